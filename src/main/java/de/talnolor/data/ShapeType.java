/*
 * Lists shape kinds; all() builds a new array in declaration order on each call.
 */
package de.talnolor.data;

import de.talnolor.proguard.Keep;

@Keep
public enum ShapeType {
    Unknown,
    Rectangle,
    Circle,
    Resource,
    Stroke;

    public static ShapeType[] all() { return new ShapeType[]{Unknown, Rectangle, Circle, Resource, Stroke}; }
}
