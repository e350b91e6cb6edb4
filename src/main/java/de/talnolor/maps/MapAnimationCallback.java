package de.talnolor.maps;

/**
 * Told when a camera animation that a caller started on the map has ended.
 */
public interface MapAnimationCallback {
    void animationFinished();
}
