/*
 * Interface for a line that exposes only its Product.
 */
package de.talnolor.data;

public interface Line {
    Product getProduct();
}
