/*
 * Exposes an integer width and height for anything that has a size.
 */
package de.talnolor.data;

public interface Sized {
    int getWidth();

    int getHeight();
}
