/*
 * Converts domain objects to and from Strings and Long epoch-millisecond timestamps, in matching
 * pairs such as connectionToString and connectionFromString. Every converter maps null to null and
 * otherwise hands the work to TalnolorJson, BaseRequest, the request's serialize2, DateTimeValue,
 * Date or Location.
 */
package de.talnolor.data;

import de.talnolor.data.json.TalnolorJson;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;

import java.util.Date;

public class DataConverters {
    public static Connection connectionFromString(String param) {
        if (param == null) {
            return null;
        }
        return TalnolorJson.parseConnection(param);
    }

    public static Journey2 journeyFromString(String param) {
        if (param == null) {
            return null;
        }
        return TalnolorJson.parseJourney(param);
    }

    public String journeyToString(Journey2 param) {
        return param == null ? null : TalnolorJson.journeyToJson(param);
    }

    public static ConnectionRequest connectionRequestParamsFromString(String param) {
        if (param == null) {
            return null;
        }
        // parseTyped is given the target class, so the result comes back typed as
        // ConnectionRequest without a cast.
        return BaseRequest.parseTyped(ConnectionRequest.class, param);
    }

    public static String connectionRequestParamsToString(ConnectionRequest param) {
        return param == null ? null : param.serialize2();
    }

    public static String connectionToString(Connection param) {
        return param == null ? null : TalnolorJson.connectionToJson(param);
    }

    public static DateTimeValue myCalendarFromTimestamp(Long param) {
        // Whatever time the new DateTimeValue starts with is replaced by the given epoch
        // milliseconds.
        return param == null ? null : new DateTimeValue().setTimeMillis(param);
    }

    public static Long myCalendarToTimestamp(DateTimeValue param) {
        return param == null ? null : param.toEpochMillis();
    }

    public static Date dateFromTimestamp(Long param) {
        return param == null ? null : new Date(param);
    }

    public static Long dateToTimestamp(Date param) {
        return param == null ? null : param.getTime();
    }

    public static Location locationFromString(String param) {
        return param == null ? null : Location.deserialize(param);
    }

    public static String locationToString(Location param) {
        return param == null ? null : param.serialize();
    }
}
