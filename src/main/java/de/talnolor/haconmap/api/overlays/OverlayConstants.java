/*
 * An empty final class in the overlays package that declares no members.
 */
package de.talnolor.haconmap.api.overlays;

public final class OverlayConstants {
}
