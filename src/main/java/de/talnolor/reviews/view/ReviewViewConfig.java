/*
 * Empty final class that declares no fields, constructors or methods.
 */
package de.talnolor.reviews.view;

public final class ReviewViewConfig {
}
