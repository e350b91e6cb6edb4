/*
 * A WebView that reports itself as a text editor so an input method can attach to it. On each
 * touch it takes focus and enables zoom with built-in zoom controls.
 */
package de.norlalin.htd.android.lib.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that always reports itself as a text editor and enables zoom on touch.
 */
public class HtdWebView extends WebView {

    public HtdWebView(Context context) {
        super(context);
    }

    public HtdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        requestFocusFromTouch();
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        // Returns true whatever the superclass returned, so every touch counts as handled.
        return true;
    }
}
