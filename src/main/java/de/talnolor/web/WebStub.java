/*
 * Declares an empty final class with no fields or methods.
 */
package de.talnolor.web;

public final class WebStub
{
}
