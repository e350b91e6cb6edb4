/*
 * Holds the params, URL and time of one print-to-web request, all set in a constructor since there
 * are no setters.
 */
package de.talnolor.data.request.print2web;

import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.utils.CalendarUtils;

public class Request {
    private MyCalendar time;
    private String url;
    private final TalnolorRequestParams params;

    public Request(TalnolorRequestParams params, String url, MyCalendar time) {
        this.params = params;
        this.url = url;
        this.time = time;
    }

    public Request(TalnolorRequestParams params, String url, String time) {
        // A time string is converted by CalendarUtils as a relative time before delegating to the
        // main constructor.
        this(params, url,
                CalendarUtils.convRelativeStringToMyCalendar(time));
    }

    public TalnolorRequestParams getRequestParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public MyCalendar getTime() {
        return time;
    }
}
