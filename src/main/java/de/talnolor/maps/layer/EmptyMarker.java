package de.talnolor.maps.layer;

/**
 * Holds no fields or methods; its only content is its name.
 */
public final class EmptyMarker {
}
