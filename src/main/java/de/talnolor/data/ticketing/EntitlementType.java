/*
 * Names the two kinds of entitlement, HTML and LIB.
 */
package de.talnolor.data.ticketing;

public enum EntitlementType {
    HTML,
    LIB,
}
