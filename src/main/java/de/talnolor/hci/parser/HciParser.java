/*
 * Marker interface with no methods, implemented by each HCI result parser.
 */
package de.talnolor.hci.parser;

public interface HciParser {
}
