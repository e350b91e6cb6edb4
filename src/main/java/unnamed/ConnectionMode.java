/*
 * Lists the two connection modes, STRICT and BROWSER_COMPATIBLE, for callers to choose from.
 */
package unnamed;

public enum ConnectionMode { STRICT, BROWSER_COMPATIBLE, }
