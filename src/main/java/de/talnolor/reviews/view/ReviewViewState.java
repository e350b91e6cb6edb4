/*
 * Final class with no fields and only a public no-argument constructor.
 */
package de.talnolor.reviews.view;

public final class ReviewViewState {
    public ReviewViewState() {}
}
