/*
 * Names the four outcomes a dialog can report: cancelled, negative, neutral or positive.
 */
package de.talnolor.utils.concurrency;

public enum DialogResult {

    CANCELLED, NEGATIVE, NEUTRAL, POSITIVE

}
