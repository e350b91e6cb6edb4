package de.talnolor.proxy.datetime;

import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;

public class DateTimeProxyFactory {
    /**
     * get a date/time proxy of default type. this is to prevent having to give
     * that type explicitly.
     *
     * @param context  the context
     * @param talnolorView   our view
     * @param dateTimeData the data object the proxy knows and works on
     * @return a date/time proxy
     */
    public static AbstractDateTimeProxy getProxy(TalnolorContext context,
            TalnolorView talnolorView, DateTimeData dateTimeData) {
        // Always returns a SimpleDateTimeProxy; a null dateTimeData makes its constructor throw
        // IllegalArgumentException.
        return new SimpleDateTimeProxy(context, talnolorView, dateTimeData);
    }
}
