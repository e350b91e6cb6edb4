/*
 * The three states a pending location or position request can be in.
 */
package de.talnolor.positioning;

public enum PositioningStatus {
    LOCATING, SUCCESS, ERROR
}
