/*
 * Empty interface with no methods, so any class can implement it as a type tag.
 */
package de.talnolor.data;

public interface Location2 {}
