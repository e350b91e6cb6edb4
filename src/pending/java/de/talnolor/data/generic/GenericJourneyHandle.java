/*
 * Holds journey handle data as a string, with an optional reference stop and reference date.
 */
package de.talnolor.data.generic;

import de.talnolor.data.JourneyHandle;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Stop;

public class GenericJourneyHandle extends JourneyHandle
{

    /**
     * All three fields are final and are set once by a constructor.
     */
    private final String data;
    private final Stop referenceStop;
    private final MyCalendar referenceDate;

    public GenericJourneyHandle(String data, Stop referenceStop, MyCalendar referenceDate)
    {
        this.data = data;
        this.referenceStop = referenceStop;
        this.referenceDate = referenceDate;
    }

    public GenericJourneyHandle(String data)
    {
        // Both reference values stay null.
        this(data, null, null);
    }

    @Override
    public Stop getReferenceStop()
    {
        return referenceStop;
    }

    @Override
    public MyCalendar getReferenceDate()
    {
        return referenceDate;
    }

    public GenericJourneyHandle(JourneyHandle jid)
    {
        this.data = jid.getData();
        this.referenceStop = jid.getReferenceStop();
        // Data and stop are kept as returned, while the date goes through the MyCalendar
        // constructor instead of being stored directly.
        this.referenceDate = new MyCalendar(jid.getReferenceDate());
    }

    @Override
    public String getData()
    {
        return data;
    }
}
