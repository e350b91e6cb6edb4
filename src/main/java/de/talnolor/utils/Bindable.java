package de.talnolor.utils;

/**
 * A view holder that shows one item of type T; adapters call bind for every position they show.
 */
public interface Bindable<T> {

    void bind(T content);
}
