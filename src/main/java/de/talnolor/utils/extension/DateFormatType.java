/*
 * Names six date format styles that can be chosen between; their rendering is defined elsewhere.
 */
package de.talnolor.utils.extension;

public enum DateFormatType {
    NORMAL,
    DESCRIPTION,
    SHORT,
    SHORT_NODAY,
    VERY_SHORT,
    LONG,
}
