/*
 * Looks up named values by name or index, and as text trimmed to a maximum length, date or time.
 */
package de.talnolor.data;

import java.util.Vector;

public interface TextResources {
    Vector<String> getNames();

    int getIndex(String name);

    String getValue(String name);

    String getText(String name, int maxLength);

    DateTimeValue getTime(String s, int flags);

    DateTimeValue getDate(String s, int flags);
}
