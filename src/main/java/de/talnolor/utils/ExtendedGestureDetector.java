package de.talnolor.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A {@link GestureDetector} that also tells its listener when the finger is lifted
 * ({@link ExtendedOnGestureListener#onUp}) and when the gesture is cancelled
 * ({@link ExtendedOnGestureListener#onCancel}), which the plain detector does not report.
 */
public class ExtendedGestureDetector extends GestureDetector {

    /** Gesture listener with the end-of-gesture callbacks. */
    public interface ExtendedOnGestureListener extends OnGestureListener {
        boolean onUp(MotionEvent e);

        void onCancel();
    }

    /** Empty defaults for all callbacks, like {@link SimpleOnGestureListener}. */
    public static class SimpleExtendedOnGestureListener extends SimpleOnGestureListener implements ExtendedOnGestureListener {
        @Override
        public boolean onUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onCancel() {
        }
    }

    private final ExtendedOnGestureListener listener;

    public ExtendedGestureDetector(Context context, ExtendedOnGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                handled |= listener.onUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onCancel();
                break;
            default:
                break;
        }
        return handled;
    }
}
