/*
 * Final class with no members, so it cannot be subclassed.
 */
package de.talnolor.haconmap.component;

public final class MapComponentTags {
}
