/*
 * Turns a plain View into a ShowcaseView target, giving its point through ViewTarget, or the point
 * of Target.NONE when the view is null.
 */
package com.siemens.sdk.flow.utils;

import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ViewActionItemTarget implements Target {
    private final View v;

    public ViewActionItemTarget(View v) {
        this.v = v;

    }

    @Override
    public Point getPoint() {
        if(v != null) {
            return new ViewTarget(v).getPoint();
        }else {
            return Target.NONE.getPoint();
        }
    }
}
