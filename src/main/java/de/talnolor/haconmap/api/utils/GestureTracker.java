/*
 * Tells a two-finger rotate from a zoom using recorded pointer positions. onMotionEvent stores
 * pointers 0 and 1 of each two-pointer event in per-index histories and re-checks after each
 * event. Once both histories hold 14 or more samples, it compares the first and latest samples:
 * the angle of the line between the fingers, and their distance. Histories keep growing until
 * reset clears them and sets the state back to undefined.
 */
package de.talnolor.haconmap.api.utils;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A gesture tracker to detect extended multitouch gestures for two fingers only.
 * It basically tracks the changes between two fingers in order to analyze their movement
 */
public class GestureTracker {

    public enum GestureState {
        STATE_ZOOM,
        STATE_ROTATE,
        STATE_UNDEF;
        /**
         * A new array on each call with all three constants in declaration order.
         */
        public static GestureState[] allStates() {
            return new GestureState[]{STATE_ZOOM, STATE_ROTATE, STATE_UNDEF};
        }
    }

    /**
     * Keys are the string forms of pointer indices, "0" and "1".
     */
    public static final String firstPointerKey = keyOf(0);

    public static final String secondPointerKey = keyOf(1);

    public GestureState state = GestureState.STATE_UNDEF;

    /**
     * Histories are keyed by pointer index within an event, not by pointer ID.
     */
    public HashMap<String, List<MotionEvent.PointerCoords>> pointerHistory = new HashMap<>();

    /**
     * Gets the key for a pointer
     *
     * @param idx the pointer index
     * @return the string key for this pointer
     */
    public static String keyOf(int idx) {
        return Integer.toString(idx);
    }

    /**
     * Appends a copy of the coordinates of pointer i to its history, creating the list on first
     * use.
     */
    public final void recordPointer(final MotionEvent event, final int i) {
        String key = keyOf(i);

        List<MotionEvent.PointerCoords> hist = pointerHistory.get(key);

        if (hist == null) {
            hist = new ArrayList<>();
        }

        MotionEvent.PointerCoords p = new MotionEvent.PointerCoords();

        // A fresh PointerCoords per sample, so stored entries do not share one object.
        event.getPointerCoords(i, p);

        hist.add(p);

        pointerHistory.put(key, hist);
    }

    public final void updateState() {
        if (hasEnoughSamples()) {
            // retain samples
            List<MotionEvent.PointerCoords> firstFinger = pointerHistory.get(firstPointerKey);
            List<MotionEvent.PointerCoords> secondFinger = pointerHistory.get(secondPointerKey);

            // Uses the shorter history so both indices exist; through onMotionEvent both grow
            // together.
            int maxSamples = Math.min(secondFinger.size(), firstFinger.size());

            double firstAngle = computeAngle(firstFinger.get(0), secondFinger.get(0));
            double lastAngle = computeAngle(firstFinger.get(maxSamples - 1), secondFinger.get(maxSamples - 1));
            // Maps the change into [-180, 180]: 350° at first and 5° now gives 345, which becomes
            // -15.
            double diffAngle = Math.IEEEremainder(firstAngle - lastAngle, 360.0);

            // distances
            double firstDistance = computeDistance(firstFinger.get(0), secondFinger.get(0));
            double lastDistance = computeDistance(firstFinger.get(maxSamples - 1), secondFinger.get(maxSamples - 1));
            // Above 1 means the fingers moved closer, below 1 that they moved apart.
            double ratio = Math.abs(firstDistance) / Math.abs(lastDistance);

            // Rotate needs more than 4° of turn and a distance change within 25%; e.g. a 10° turn
            // with 100 px becoming 110 px (ratio 0.91) is a rotate, while a 2° turn is a zoom.
            if (Math.abs(diffAngle) > 4 && (!(ratio < .75) && !(ratio > 1.25))) {
                state = GestureState.STATE_ROTATE;
            } else {
                state = GestureState.STATE_ZOOM;
            }
        }
    }

    public void onMotionEvent(MotionEvent event) {
        // Events with any other pointer count are ignored without resetting.
        if (event.getPointerCount() == 2) {
            int i = 0;
            recordPointer(event, i++);
            recordPointer(event, i);

            updateState();
        }
    }

    /**
     * The direction from on to target in degrees in [0, 360); screen y grows downward, so a target
     * straight below gives 90.
     */
    public final double computeAngle(MotionEvent.PointerCoords on, MotionEvent.PointerCoords target) {

        // compute the movement angle
        double radians = Math.atan2(target.y - on.y, target.x - on.x);

        // we get the degrees in decimal format
        double degrees = Math.toDegrees(radians);

        // add +360 if negative
        if (degrees < 0) {
            // E.g. -90 becomes 270.
            degrees += 360.0;
        }

        return degrees;
    }

    public GestureState getState() {
        return state;
    }

    public final double computeDistance(MotionEvent.PointerCoords on, MotionEvent.PointerCoords target) {
        // Plain Euclidean distance in pixels.
        return Math.sqrt(Math.pow(target.x - on.x, 2) + Math.pow(target.y - on.y, 2));
    }

    /**
     * Resets gesture state as well as all collected samples
     */
    public void reset() {
        // Needed between gestures; without it the old first samples remain the reference.
        pointerHistory.clear();
        state = GestureState.STATE_UNDEF;
    }

    public final boolean hasEnoughSamples() {
        List<MotionEvent.PointerCoords> firstFinger = pointerHistory.get(firstPointerKey);
        List<MotionEvent.PointerCoords> secondFinger = pointerHistory.get(secondPointerKey);

        // Both fingers need at least 14 samples before the state can change.
        return (firstFinger != null) && (firstFinger.size() >= 14) && (secondFinger != null) && (secondFinger.size() >= 14);
    }

}
