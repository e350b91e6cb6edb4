/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package de.talnolor.ui.screen;

public interface SearchScreenListener {
}
