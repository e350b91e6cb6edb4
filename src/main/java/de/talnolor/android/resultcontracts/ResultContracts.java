/*
 * Declares a final class with no members, so it holds no behavior.
 */
package de.talnolor.android.resultcontracts;

public final class ResultContracts
{

}
