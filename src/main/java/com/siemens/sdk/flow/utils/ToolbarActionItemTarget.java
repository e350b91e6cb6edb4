/*
 * Gives ShowcaseView the screen point of a toolbar menu item, which it finds by view id inside the
 * given toolbar.
 */
package com.siemens.sdk.flow.utils;

import android.graphics.Point;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ToolbarActionItemTarget implements Target {

    private final Toolbar toolbar;
    private final int menuItemId;

    public ToolbarActionItemTarget(Toolbar toolbar, int menuItemId) {
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
    }

    /**
     * The item is looked up on each call, so the point follows the current layout. If no view with
     * menuItemId exists, the point of Target.NONE is returned.
     */
    @Override
    public Point getPoint() {
        final View targetView = toolbar.findViewById(menuItemId);
        if (targetView != null) {
            return new ViewTarget(targetView).getPoint();
        } else {
            return Target.NONE.getPoint();
        }
    }
}
