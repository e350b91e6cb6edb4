/*
 * Read/write access to a shared date value; null is used by callers to mean "now".
 */
package de.talnolor.proxy.datetime;

import de.talnolor.data.DateTimeValue;

public interface DateTimeProvider {
    DateTimeValue getDate();
    void setDate(DateTimeValue date);
}
