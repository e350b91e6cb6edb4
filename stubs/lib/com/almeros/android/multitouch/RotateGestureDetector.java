package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Stand-in for the RotateGestureDetector of the "android-gesture-detectors" library, which no
 * Maven registry serves. Detects a two-finger rotation: the gesture begins when a second finger
 * goes down, reports each change of the angle of the line through the first two fingers while
 * they move, and ends when one of them is lifted or the event stream is cancelled.
 */
public class RotateGestureDetector {

    /** Receives the phases of a rotation gesture. */
    public interface OnRotateGestureListener {
        /** The angle changed; true consumes the change. */
        boolean onRotate(RotateGestureDetector detector);

        /** A rotation starts; false ignores this gesture. */
        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private float previousAngle;
    private float currentAngle;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Feeds a touch event to the detector.
     *
     * @return always true, so the caller keeps receiving the events of the gesture
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() >= 2) {
                    previousAngle = angleOf(event);
                    currentAngle = previousAngle;
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    currentAngle = angleOf(event);
                    // The listener may let small changes add up: the reference angle moves on
                    // only once a change is consumed.
                    if (listener.onRotate(this)) {
                        previousAngle = currentAngle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger other than a third one ends the rotation.
                if (inProgress && event.getActionIndex() < 2) {
                    finish();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The rotation since the last consumed change, in degrees, in (-180, 180]; positive when the
     * fingers turn counter-clockwise on the screen.
     */
    public float getRotationDegreesDelta() {
        float delta = previousAngle - currentAngle;
        while (delta > 180f) {
            delta -= 360f;
        }
        while (delta <= -180f) {
            delta += 360f;
        }
        return delta;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    private void finish() {
        inProgress = false;
        listener.onRotateEnd(this);
    }

    /** Screen angle, in degrees, of the line from the first to the second finger. */
    private static float angleOf(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
