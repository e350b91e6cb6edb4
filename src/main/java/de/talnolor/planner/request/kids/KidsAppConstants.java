/*
 * Declares no members, and being final it cannot be subclassed.
 */
package de.talnolor.planner.request.kids;

public final class KidsAppConstants {
}
