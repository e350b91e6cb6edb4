/*
 * Placeholder stop entry that yields the shared dummy stop from DummyData, an empty journey and a
 * new DateTimeValue on each call.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Journey2;
import de.talnolor.data.StopEntry;
import de.talnolor.data.Stop2;

public class DummyConnectionDetails implements StopEntry {

    @Override
    public Stop2 getStop() {
        return DummyData.getDummySection();
    }

    @Override
    public Journey2 getJourney() {
        return Journey2.Companion.empty();
    }

    @Override
    public DateTimeValue getTime() {
        return new DateTimeValue();
    }
}
