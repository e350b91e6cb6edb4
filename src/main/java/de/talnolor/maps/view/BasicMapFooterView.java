/*
 * Abstract footer view for a map screen; each subclass supplies how it attaches to a
 * BasicMapScreen.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.maps.screen.BasicMapScreen;

public abstract class BasicMapFooterView extends View {

    public BasicMapFooterView(Context context) {
        super(context);
    }

    public BasicMapFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicMapFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives the screen the footer belongs to; each subclass decides what to keep from it.
     */
    public abstract void registerMapScreen(BasicMapScreen mapScreen);
}
