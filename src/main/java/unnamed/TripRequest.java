/*
 * Builds trip (auskunft) request objects from the app's ticket configuration. Each factory reads
 * the first VBA or HSM entry from TicketConfig, writes usage and PV values into
 * AuskunftResponseHandler's static state, and chains Builder setters before build copies the
 * builder into a new request. These static writes are a side effect of every factory, so in
 * createForSelection any later write must come after createBuilder to take effect. Request fields
 * are public and can still be changed after construction.
 */
package unnamed;

import android.content.Context;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.Vector;

/**
 * Value object describing a trip (auskunft) request.
 * Built via the nested {@link Builder} or convenience factory methods.
 */
final public class TripRequest
{

    public String departureName;
    public String departureId;
    public String arrivalName;
    public String arrivalId;
    public String routeFilter;
    public Point startPoint;
    public Vector<Point> routePoints;
    public int tripLimit;
    public int requestType;
    public String extraInfo;
    public boolean useQuickSearch;
    public boolean allowTransfers;
    public boolean personalOnly;
    public boolean preferLowFloor;
    public boolean includeSpecial;
    public boolean avoidStairs;
    public boolean includeNight;
    public boolean ignoreTimetable;

    /**
     * Copies builder values into the request field by field; the request keeps the builder's Point
     * and Vector references, not copies of them.
     */
    public TripRequest(Builder builder)
    {
        requestType = builder.type;
        departureName = builder.departureName;
        departureId = builder.departureId;
        arrivalName = builder.arrivalName;
        arrivalId = builder.arrivalId;
        routeFilter = builder.routeFilter;
        includeSpecial = builder.personalOnly;
        avoidStairs = builder.allowTransfers;
        preferLowFloor = builder.includeNight;
        useQuickSearch = builder.includeSpecial;
        ignoreTimetable = builder.useQuickSearch;
        // tripLimit takes the builder's tariffId, which the factories set to 4 or 6.
        tripLimit = builder.tariffId;
        startPoint = builder.startPoint;
        extraInfo = builder.extraInfo;
        routePoints = builder.routePoints;
        allowTransfers = builder.ignoreTimetable;
        personalOnly = builder.avoidStairs;
        includeNight = builder.preferLowFloor;
    }

    /**
     * Maps the quick-search flag to a type code, 6 for true and 4 for false; the factories use it
     * both as tariff id and as the default start-point type.
     */
    public static int getTripTypeCode(boolean useQuickSearch)
    {
        return useQuickSearch ? 6 : 4;
    }

    /**
     * Shortcut for createBuilder(...).build() with no further changes.
     */
    public static TripRequest build(String extraInfo, int type, Point point)
    {
        return createBuilder(extraInfo, type, point).build();
    }

    public static TripRequest createDefault(Context context, String extraInfo)
    {
        // Index 0 means the configuration must hold at least one HSM item, or an
        // ArrayIndexOutOfBoundsException is thrown.
        HsmConfig config = TicketConfig.fromContext(context).getHstmonItems()[0];
        // Writes PV and usage 2 into the handler's static state as a side effect of building.
        AuskunftResponseHandler.setPvValue(config.getPv());
        AuskunftResponseHandler.setUsage(2);
        // No start point, arrival or route filter is set here, so startPoint stays null and the
        // arrival and filter strings keep the builder's empty defaults; the type is fixed to 1.
        return new Builder().withPersonalOnly(config.isFlag1())
                .withType(1)
                .withDepartureName(config.getEf1())
                .withDepartureId(config.getEf2())
                .withAllowTransfers(config.isFlag2())
                .withIncludeNight(config.isFlag8())
                .withUseQuickSearch(config.isFlag16())
                .withTariffId(getTripTypeCode(config.isFlag16()))
                .withExtraInfo(extraInfo)
                .withIgnoreTimetable(true)
                .build();
    }

    public static Builder createBuilder(String extraInfo, int type, Point startPoint)
    {
        // Reads the first VBA item through the application context, not a passed-in one, so at
        // least one VBA item must be configured.
        VbaConfig config = TicketConfig.fromContext(AppContext.getContext()).getVbaItems()[0];
        AuskunftResponseHandler.setUsage(2);
        AuskunftResponseHandler.setPvValue(config.getPv());
        Builder builder = new Builder().withPersonalOnly(config.isFlag1Set())
                .withType(type)
                .withDepartureName(config.getEf1())
                .withDepartureId(config.getEf2())
                .withArrivalName(config.getRbHst())
                .withArrivalId(config.getRbAdr())
                .withRouteFilter(config.getRbPoi())
                .withAllowTransfers(config.isFlag2Set())
                .withIncludeNight(config.isFlag8Set())
                .withIncludeSpecial(config.isFlag4Set())
                .withUseQuickSearch(config.isFlag16Set())
                .withTariffId(getTripTypeCode(config.isFlag16Set()))
                .withExtraInfo(extraInfo);
        // A null or empty start point is replaced by a new Point whose type follows the search
        // mode. Since tariffId is already 6 when quick search is on, the type comes out as 6 with
        // flag16 set and 4 without it. For example, flag16 off and flag4 on gives 4.
        if ((startPoint == null) || startPoint.isEmpty())
        {
            startPoint = new Point();
            startPoint.setTyp((builder.useQuickSearch) && (builder.includeSpecial) ? 6 : builder.tariffId);
        }
        // A non-empty start point from the caller is kept as given.
        return builder.withStartPoint(startPoint);
    }

    public static TripRequest createForSelection(Context context, String extraInfo, int typeCurrentAddress)
    {
        TicketConfig c = TicketConfig.fromContext(context);
        // AppPrefs.lowestSetBitIndex on the external ticket request's first bitmask gives the
        // segment, which selects a row of getBehaviours().
        int segment = AppPrefs.lowestSetBitIndex(ExternalStartHelper.getTicketRequest().bitmasks[0]);
        Builder builder = createBuilder(extraInfo, typeCurrentAddress, null).withPreferLowFloor(true)
                .withIncludeNight(false);
        // Column 0 of that row applies when the builder is personal-only (set from the VBA flag1),
        // and column 2 otherwise.
        int protocol = c.getBehaviours()[segment][0];
        if (!builder.personalOnly)
        {
            protocol = c.getBehaviours()[segment][2];
        }
        // Bit 2 of the protocol together with bit 4 of the function count sets night inclusion
        // from the HSM item's flag8; otherwise it stays false, as set above. Example: protocol 34
        // has bits 2 and 32, so with function bit 4 both this branch and the next run.
        if ((protocol & 2) == 2 && (c.getFunctionCount() & 4) == 4)
        {
            builder.withIncludeNight(c.getHstmonItems()[0].isFlag8());
        }
        if ((protocol & 32) == 32)
        {
            builder.withAvoidStairs(true);
            // Replaces the usage 2 that createBuilder just set, which is why this call must come
            // after createBuilder.
            AuskunftResponseHandler.setUsage(1);
        }
        // startPoint is non-null here because createBuilder was given null and so created a new
        // Point; its type is forced to 4 whatever the search mode.
        builder.startPoint.setTyp(4);
        // Final overrides: special off, timetable ignored and tariff 4, whatever the VBA flags set
        // earlier.
        return builder.withIncludeSpecial(false)
                .withIgnoreTimetable(true)
                .withTariffId(4)
                .build();
    }

    public String getDepartureName()
    {
        return departureName;
    }

    public String getDepartureId()
    {
        return departureId;
    }

    public String getArrivalName()
    {
        return arrivalName;
    }

    public String getArrivalId()
    {
        return arrivalId;
    }

    public String getRouteFilter()
    {
        return routeFilter;
    }

    public Vector<Point> getRoutePoints()
    {
        return routePoints;
    }

    public String getExtraInfo()
    {
        return extraInfo;
    }

    public int getTripLimit()
    {
        return tripLimit;
    }

    public int getRequestType()
    {
        return requestType;
    }

    public boolean isUseQuickSearch()
    {
        return ignoreTimetable;
    }

    public boolean isAllowTransfers()
    {
        return allowTransfers;
    }

    public boolean isPersonalOnly()
    {
        return personalOnly;
    }

    public boolean isIncludeSpecial()
    {
        return includeSpecial;
    }

    public boolean isAvoidStairs()
    {
        return avoidStairs;
    }

    public boolean isPreferLowFloor()
    {
        return useQuickSearch;
    }

    public boolean isIncludeNight()
    {
        return includeNight;
    }

    public boolean isIgnoreTimetable()
    {
        return preferLowFloor;
    }

    public static final class Builder
    {
        /**
         * The departure strings stay null until set, while the arrival and route-filter strings
         * default to empty.
         */
        public String departureName;
        public String departureId;
        public String arrivalName = "";
        public String arrivalId = "";
        public String routeFilter = "";
        public String extraInfo;
        public int type;
        public int tariffId;
        public Point startPoint = null;
        /**
         * Starts as an empty Vector that no with-method replaces; the built request receives this
         * same instance.
         */
        public Vector<Point> routePoints = new Vector<Point>();
        public boolean allowTransfers;
        /**
         * personalOnly and includeNight default to true, and every other flag defaults to false.
         */
        public boolean personalOnly = true;
        public boolean includeNight = true;
        public boolean includeSpecial = false;
        public boolean avoidStairs = false;
        public boolean preferLowFloor = false;
        public boolean useQuickSearch = false;
        public boolean ignoreTimetable = false;

        public Builder withTariffId(int tariffId)
        {
            this.tariffId = tariffId;
            return this;
        }

        public Builder withStartPoint(Point startPoint)
        {
            this.startPoint = startPoint;
            return this;
        }

        public Builder withDepartureName(String departureName)
        {
            this.departureName = departureName;
            return this;
        }

        public Builder withIgnoreTimetable(boolean ignoreTimetable)
        {
            this.ignoreTimetable = ignoreTimetable;
            return this;
        }

        /**
         * Each call creates a new request from the current builder state. Later builder changes do
         * not alter requests already built, except through the shared startPoint and routePoints
         * objects.
         */
        public TripRequest build()
        {
            return new TripRequest(this);
        }

        public Builder withType(int type)
        {
            this.type = type;
            return this;
        }

        public Builder withDepartureId(String departureId)
        {
            this.departureId = departureId;
            return this;
        }

        public Builder withAvoidStairs(boolean avoidStairs)
        {
            this.avoidStairs = avoidStairs;
            return this;
        }

        public Builder withArrivalId(String arrivalId)
        {
            this.arrivalId = arrivalId;
            return this;
        }

        public Builder withPreferLowFloor(boolean preferLowFloor)
        {
            this.preferLowFloor = preferLowFloor;
            return this;
        }

        public Builder withArrivalName(String arrivalName)
        {
            this.arrivalName = arrivalName;
            return this;
        }

        public Builder withIncludeSpecial(boolean includeSpecial)
        {
            this.includeSpecial = includeSpecial;
            return this;
        }

        public Builder withRouteFilter(String routeFilter)
        {
            this.routeFilter = routeFilter;
            return this;
        }

        public Builder withUseQuickSearch(boolean useQuickSearch)
        {
            this.useQuickSearch = useQuickSearch;
            return this;
        }

        public Builder withExtraInfo(String extraInfo)
        {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder withPersonalOnly(boolean personalOnly)
        {
            this.personalOnly = personalOnly;
            return this;
        }

        public Builder withAllowTransfers(boolean allowTransfers)
        {
            this.allowTransfers = allowTransfers;
            return this;
        }

        public Builder withIncludeNight(boolean includeNight)
        {
            this.includeNight = includeNight;
            return this;
        }
    }
}
