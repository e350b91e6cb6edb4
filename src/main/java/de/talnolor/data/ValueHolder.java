/*
 * Exposes one Product through getValue for any holder type.
 */
package de.talnolor.data;

public interface ValueHolder {
    Product getValue();
}
