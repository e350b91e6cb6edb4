/*
 * A seek bar used as the draggable thumb of a SlideView. A drag starts only on the thumb, and a
 * release past progress 85 reports a completed slide, after which the bar snaps back to 0.
 * setThumb keeps the drawable so onTouchEvent can hit-test its bounds, and setSlideCallbacks
 * supplies the listener and the SlideView handed back to it.
 */
package de.norlalin.htd.android.lib.ui.view.slide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The slide thumb (the slider to be dragged by the user).
 */
public class Slider extends AppCompatSeekBar {

    public SlideView.OnSlideCompleteListener callback;

    public SlideView slideView;

    public Drawable thumb;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideCallbacks(SlideView.OnSlideCompleteListener callback, SlideView slideView) {
        this.callback = callback;
        this.slideView = slideView;
    }

    @Override
    public Drawable getThumb() {
        return super.getThumb();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only start dragging when the touch hits the thumb
            boolean contains =  thumb.getBounds().contains((int) event.getX(), (int) event.getY());
            // Returning false for a down event outside the thumb means this view gets none of the
            // rest of that gesture.
            if (!contains) {
                return false;
            }

            // Keeps the parent from taking over the gesture while dragging; this is released again
            // on ACTION_UP.
            getParent().requestDisallowInterceptTouchEvent(true);
            super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Progress is read before the up event is processed; with a max of 100, releasing at
            // 90 completes the slide, while 85 does not.
            if (getProgress() > 85) {
                if (callback != null) {
                    callback.onSlideComplete(slideView);
                }
            }

            super.onTouchEvent(event);
            getParent().requestDisallowInterceptTouchEvent(false);
            // Runs on every release, completed or not.
            setProgress(0);
        } else {
            super.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public void setThumb(Drawable drawable) {
        thumb = drawable;
        super.setThumb(drawable);
    }
}
