/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package de.talnolor.android;

public class DataBindingInfo
{
}
