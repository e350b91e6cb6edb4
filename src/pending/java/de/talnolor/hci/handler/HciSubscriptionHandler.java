/*
 * Builds the HCI request objects for push subscriptions: creating, updating and deleting
 * subscription users, their notification channels and their subscriptions, plus search and detail
 * lookups. Each public method fills a service-specific request, wraps it in one or more frames
 * that carry the shared config and a service method, and passes the frames to the inherited
 * createRequest. Subscription creation first turns a GenericPushAbo into one of four subscription
 * shapes (interval, journey, connection, statistics). Their monitor flags, hysteresis settings and
 * service-day bitfields come from private helpers. The parser made in the constructor is handed
 * back to the base class through getParser.
 */
package de.talnolor.hci.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import de.talnolor.app.SimpleConfig;
import de.talnolor.data.GenericPushAbo;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.PushChannel;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.hci.handler.converter.LocationConverter;
import de.talnolor.hci.handler.converter.TripSearchRequestConverter;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelDelete;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelUpdate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDetails;
import de.talnolor.hci.model.HCIServiceRequest_SubscrSearch;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUpdate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserDetails;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserUpdate;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrChannelOption;
import de.talnolor.hci.model.HCISubscrChannelOptionType;
import de.talnolor.hci.model.HCISubscrChannelType;
import de.talnolor.hci.model.HCISubscrCon;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrHysteresisCon;
import de.talnolor.hci.model.HCISubscrIntvl;
import de.talnolor.hci.model.HCISubscrJourney;
import de.talnolor.hci.model.HCISubscrMonitorFlags;
import de.talnolor.hci.model.HCISubscrRSS;
import de.talnolor.hci.model.HCISubscrStatistics;
import de.talnolor.hci.model.HCISubscrStatus;
import de.talnolor.hci.model.HCISubscrType;
import de.talnolor.hci.model.HCIViaLocation;
import de.talnolor.hci.parser.HciSubscriptionParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HciSubscriptionHandler extends HciHandler
{

    /**
     * Option handlers given by the caller, used only to build the trip-search converter in
     * createIntervalSubscr.
     */
    private final Map<String, HciOptionHandler> optionHandlers;
    /**
     * Made once per handler in the constructor and returned unchanged by every getParser call.
     */
    private HciSubscriptionParser parser;

    public HciSubscriptionHandler(String id, String url, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client, Map<String, HciOptionHandler> optionHandlers)
    {
        super(id, url, authentication, configuration, client, null);
        this.optionHandlers = optionHandlers;
        this.parser = new HciSubscriptionParser();
    }

    @Override
    public HciSubscriptionParser getParser()
    {
        return parser;
    }

    /**
     * Returns a request with a single SUBSCR_USER_CREATE frame with frame id "0", carrying only
     * the user id.
     */
    public HCIRequest createUserCreateRequest(String userId)
    {
        List<HCIServiceRequestFrame> requestFrames = new LinkedList<>();
        HCIServiceRequestFrame subFrame = new HCIServiceRequestFrame();
        subFrame.setConfig(createConfig());
        subFrame.setMeth(HCIServiceMethod.SUBSCR_USER_CREATE);
        HCIServiceRequest_SubscrUserCreate subReq = new HCIServiceRequest_SubscrUserCreate();
        subReq.setUserId(userId);
        subFrame.setReq(subReq);
        subFrame.setId("0");
        requestFrames.add(subFrame);
        return createRequest(requestFrames);
    }

    /**
     * Builds one SUBSCR_USER_UPDATE frame keyed by the user id, with the same single-frame layout
     * and frame id "0" as user creation.
     */
    public HCIRequest createUserUpdateRequest(String userId, String name)
    {
        List<HCIServiceRequestFrame> requestFrames = new LinkedList<>();
        HCIServiceRequestFrame subFrame = new HCIServiceRequestFrame();
        subFrame.setConfig(createConfig());
        subFrame.setMeth(HCIServiceMethod.SUBSCR_USER_UPDATE);
        HCIServiceRequest_SubscrUserUpdate subReq = new HCIServiceRequest_SubscrUserUpdate();
        subReq.setUserId(userId);
        subFrame.setReq(subReq);
        subFrame.setId("0");
        requestFrames.add(subFrame);
        return createRequest(requestFrames);
    }

    /**
     * Creates an RSS subscription bound to exactly one channel id. The reply is matched through
     * frame id "0" like the other single-frame requests.
     */
    public HCIRequest createAddRSSFeedRequest(String userId, String channelId, String rssAddress)
    {
        List<HCIServiceRequestFrame> requestFrames = new LinkedList<>();
        HCIServiceRequestFrame subFrame = new HCIServiceRequestFrame();
        subFrame.setConfig(createConfig());
        subFrame.setMeth(HCIServiceMethod.SUBSCR_CREATE);
        HCIServiceRequest_SubscrCreate subReq = new HCIServiceRequest_SubscrCreate();
        subReq.setUserId(userId);
        HCISubscrRSS rssSubscr = new HCISubscrRSS();
        rssSubscr.setRssAddress(rssAddress);
        subReq.setRssSubscr(rssSubscr);
        List<HCISubscrChannel> channels = new ArrayList<>();
        HCISubscrChannel channel = new HCISubscrChannel();
        channel.setChannelId(channelId);
        channels.add(channel);
        subReq.setChannels(channels);
        subFrame.setReq(subReq);
        subFrame.setId("" + 0);
        requestFrames.add(subFrame);
        return createRequest(requestFrames);
    }

    /**
     * The subscription id must be a decimal integer string. Integer.parseInt throws
     * NumberFormatException for null, empty or non-numeric input, before any request is built.
     */
    public HCIRequest createRemoveSubscriptionRequest(String userId, String aboId)
    {
        List<HCIServiceRequestFrame> requestFrames = new LinkedList<>();
        HCIServiceRequestFrame subFrame = new HCIServiceRequestFrame();
        subFrame.setConfig(createConfig());
        subFrame.setMeth(HCIServiceMethod.SUBSCR_DELETE);
        HCIServiceRequest_SubscrDelete subReq = new HCIServiceRequest_SubscrDelete();
        subReq.setUserId(userId);
        subReq.setSubscrId(Integer.parseInt(aboId));
        subFrame.setReq(subReq);
        subFrame.setId("" + 0);
        requestFrames.add(subFrame);
        return createRequest(requestFrames);
    }

    /**
     * Batches one SUBSCR_DELETE frame per id into a single request. An empty iterable gives a
     * request with no frames, and one unparsable id aborts the whole batch with
     * NumberFormatException.
     */
    public HCIRequest createRemoveSubscriptionsRequest(String userId, Iterable<String> aboIds)
    {
        List<HCIServiceRequestFrame> requestFrames = new LinkedList<>();
        int nId = 0;
        for (String aboId : aboIds)
        {
            HCIServiceRequestFrame subFrame = new HCIServiceRequestFrame();
            subFrame.setConfig(createConfig());
            subFrame.setMeth(HCIServiceMethod.SUBSCR_DELETE);
            HCIServiceRequest_SubscrDelete subReq = new HCIServiceRequest_SubscrDelete();
            subReq.setUserId(userId);
            subReq.setSubscrId(Integer.parseInt(aboId));
            subFrame.setReq(subReq);
            // The post-increment numbers frames in iteration order: ids "5", "8", "2" get frame
            // ids "0", "1", "2".
            subFrame.setId("" + nId++);
            requestFrames.add(subFrame);
        }
        return createRequest(requestFrames);
    }

    /**
     * Creates a new subscription or updates an existing one, chosen by whether the abo already has
     * an id. Exactly one of the four subscription fields is filled, matching abo.getType(), and
     * the other three stay null. For example, type 2 with abo id "17" yields a SUBSCR_UPDATE frame
     * with subscrId 17 and only conSubscr set. The locale parameter is not put into the request.
     */
    public HCIRequest createAddSubscriptionRequest(String userId, GenericPushAbo abo, List<PushChannel> channels, String locale)
    {
        List<HCIServiceRequestFrame> requestFrames = new LinkedList<>();
        HCIServiceRequestFrame subFrame = new HCIServiceRequestFrame();
        subFrame.setConfig(createConfig());
        HCISubscrIntvl intvlSubscr = null;
        HCISubscrJourney jnySubscr = null;
        HCISubscrCon conSubscr = null;
        HCISubscrStatistics statSubscr = null;

        // Either result may be null (flags) or unused (hysteresis only goes to journey and
        // connection subscriptions). Both are computed before the type switch so every branch
        // shares them.
        List<HCISubscrMonitorFlags> monitorFlags = getMonitorFlags(abo);
        HCISubscrHysteresisCon hysteresis = createHysteresisCon(abo);

        // push types: 3 = interval, 1 = journey, 2 = connection, 4 = statistics
        if (abo.getType() == 3)
        {
            intvlSubscr = createIntervalSubscr(abo, monitorFlags);

        }
        else if (abo.getType() == 1)
        {
            jnySubscr = createJourneySubscr(abo, monitorFlags, hysteresis);

        }
        else if (abo.getType() == 2)
        {
            conSubscr = createConnectionSubscr(abo, monitorFlags, hysteresis);

        }
        else if (abo.getType() == 4)
        {
            statSubscr = createStatisticsSubscr(abo, monitorFlags);
        }
        else
        {
            // Any type other than 1 to 4 fails here, before channels are converted or a frame is
            // added.
            throw new IllegalArgumentException("Push Type not Supported");
        }

        // Only the channel ids are sent. Other PushChannel fields are not copied into the
        // subscription's channel list.
        List<HCISubscrChannel> subscrChannels = new ArrayList<>();
        for (PushChannel channel : channels)
        {
            HCISubscrChannel subscrChannel = new HCISubscrChannel();
            subscrChannel.setChannelId(channel.getId());
            subscrChannels.add(subscrChannel);
        }
        // A null abo id means the subscription is not yet known to the server, so SUBSCR_CREATE is
        // used. Otherwise the id is parsed and sent with SUBSCR_UPDATE.
        if (null == abo.getAboId())
        {
            subFrame.setMeth(HCIServiceMethod.SUBSCR_CREATE);
            HCIServiceRequest_SubscrCreate subReq = new HCIServiceRequest_SubscrCreate();
            subReq.setUserId(userId);
            subReq.setIntvlSubscr(intvlSubscr);
            subReq.setJnySubscr(jnySubscr);
            subReq.setConSubscr(conSubscr);
            subReq.setStatSubscr(statSubscr);
            subReq.setChannels(subscrChannels);
            subFrame.setReq(subReq);
        }
        else
        {
            subFrame.setMeth(HCIServiceMethod.SUBSCR_UPDATE);
            HCIServiceRequest_SubscrUpdate subReq = new HCIServiceRequest_SubscrUpdate();
            // Throws NumberFormatException if the stored abo id is not numeric.
            subReq.setSubscrId(Integer.parseInt(abo.getAboId()));
            subReq.setUserId(userId);
            subReq.setIntvlSubscr(intvlSubscr);
            subReq.setJnySubscr(jnySubscr);
            subReq.setConSubscr(conSubscr);
            subReq.setStatSubscr(statSubscr);
            subReq.setChannels(subscrChannels);
            subFrame.setReq(subReq);
        }
        subFrame.setId("" + 0);
        requestFrames.add(subFrame);
        return createRequest(requestFrames);
    }

    /**
     * A statistics subscription carries only the abo's region id and the shared monitor flags,
     * with no hysteresis or service days.
     */
    @NonNull
    private HCISubscrStatistics createStatisticsSubscr(GenericPushAbo abo, List<HCISubscrMonitorFlags> monitorFlags)
    {
        HCISubscrStatistics statSubscr = new HCISubscrStatistics();
        statSubscr.setRegExtId(abo.getRegionId());
        statSubscr.setMonitorFlags(monitorFlags);
        return statSubscr;
    }

    /**
     * Identifies the connection by its reconstruction key. With repetition on, the service days
     * span the abo's timetable range with a per-day bitfield. Otherwise begin and end are both the
     * request date, giving a single day with no selectedDays. Requires abo.getConnection() to be
     * non-null.
     */
    @NonNull
    private HCISubscrCon createConnectionSubscr(GenericPushAbo abo, List<HCISubscrMonitorFlags> monitorFlags, HCISubscrHysteresisCon hysteresis)
    {
        HCISubscrCon conSubscr = new HCISubscrCon();
        conSubscr.setCtxRecon(abo.getConnection().getReconstructionKey());
        conSubscr.setMonitorFlags(monitorFlags);
        conSubscr.setHysteresis(hysteresis);
        HCISubscrDays serviceDays = new HCISubscrDays();

        if (abo.isRepetitionSet())
        {
            serviceDays.setBeginDate(HciUtils.getHCIDateFormat(abo.getTimetableBegin()));
            serviceDays.setEndDate(HciUtils.getHCIDateFormat(abo.getTimetableEnd()));
            String selectedDays = buildSelectedDays(abo);
            serviceDays.setSelectedDays(selectedDays);
        }
        else
        {
            serviceDays.setBeginDate(HciUtils.getHCIDateFormat(abo.getReqParams().getDate()));
            serviceDays.setEndDate(HciUtils.getHCIDateFormat(abo.getReqParams().getDate()));
        }

        conSubscr.setServiceDays(serviceDays);
        return conSubscr;
    }

    /**
     * Unlike the connection case, this always uses the timetable range and buildSelectedDays.
     * buildSelectedDays itself switches between weekday filtering and a single marked departure
     * day depending on repetition.
     */
    @NonNull
    private HCISubscrJourney createJourneySubscr(GenericPushAbo abo, List<HCISubscrMonitorFlags> monitorFlags, HCISubscrHysteresisCon hysteresis)
    {
        HCISubscrJourney jnySubscr = new HCISubscrJourney();
        // The journey handle's data becomes the journey id, so getJourney() and its handle must be
        // non-null.
        jnySubscr.setJid(abo.getJourney().getHandle().getData());
        jnySubscr.setDLoc(LocationConverter.getHCILocation(abo.getJourneyDepartureLocation()));
        jnySubscr.setDTime(HciUtils.getHCITimeFormat(abo.getJourneyDepartureTime()));
        jnySubscr.setDDate(HciUtils.getHCIDateFormat(abo.getJourneyDepartureTime()));
        // Without an arrival time ATime is left unset. Arrival location is still set below either
        // way.
        if (abo.getJourneyArrivalTime() != null)
        {
            // The arrival is formatted through the two-argument overload that also receives the
            // departure time, unlike the departure time above.
            jnySubscr.setATime(HciUtils.getHCITimeFormat(abo.getJourneyArrivalTime(), abo.getJourneyDepartureTime()));
        }
        jnySubscr.setALoc(LocationConverter.getHCILocation(abo.getJourneyArrivalLocation()));
        jnySubscr.setMonitorFlags(monitorFlags);
        jnySubscr.setHysteresis(hysteresis);
        HCISubscrDays serviceDays = new HCISubscrDays();
        serviceDays.setBeginDate(HciUtils.getHCIDateFormat(abo.getTimetableBegin()));
        serviceDays.setEndDate(HciUtils.getHCIDateFormat(abo.getTimetableEnd()));
        String selectedDays = buildSelectedDays(abo);
        serviceDays.setSelectedDays(selectedDays);

        jnySubscr.setServiceDays(serviceDays);
        return jnySubscr;
    }

    /**
     * Built for every subscription type but only attached to journey and connection subscriptions.
     * The follow-up deviation threshold is fixed at 10, while interval and start values come from
     * the abo.
     */
    @NonNull
    private HCISubscrHysteresisCon createHysteresisCon(GenericPushAbo abo)
    {
        HCISubscrHysteresisCon hysteresis = new HCISubscrHysteresisCon();
        hysteresis.setMinDeviationFollowing(10);
        hysteresis.setMinDeviationInterval(abo.getNotifyInitialDelay());
        hysteresis.setNotificationStart(abo.getNotifyLeadTime());
        // -1 marks "not set", so the no-realtime notification field is left unset instead of being
        // sent as -1.
        if (abo.getNoRtInfoMsg() != -1)
        {
            hysteresis.setNotifyDepartureWithoutRT(abo.getNoRtInfoMsg());
        }
        return hysteresis;
    }

    /**
     * Returns null when the abo has no flag vector, so the subscription omits flags. An empty
     * vector gives an empty list. Each flag is upper-cased before HCISubscrMonitorFlags.fromValue,
     * so stored values may be in any case.
     */
    @Nullable
    private List<HCISubscrMonitorFlags> getMonitorFlags(GenericPushAbo abo)
    {
        Vector<String> monitorFlags = abo.getMonitorFlags();
        List<HCISubscrMonitorFlags> monitorFlagsList = null;
        if (monitorFlags != null)
        {
            monitorFlagsList = new ArrayList<>();
            for (int i = 0; i < monitorFlags.size(); i++)
            {
                monitorFlagsList.add(HCISubscrMonitorFlags.fromValue(monitorFlags.get(i).toUpperCase()));
            }
        }
        return monitorFlagsList;
    }

    /**
     * Reuses the trip-search conversion to translate the abo's request params into HCI locations
     * and journey filters. A throwaway HCIServiceRequest_TripSearch is filled, then its first
     * departure and arrival, all vias and the filter list are copied into the interval
     * subscription.
     */
    @NonNull
    private HCISubscrIntvl createIntervalSubscr(GenericPushAbo abo, List<HCISubscrMonitorFlags> monitorFlags)
    {
        HCISubscrIntvl intvlSubscr;
        intvlSubscr = new HCISubscrIntvl();
        HCIServiceRequest_TripSearch tripSearchRequest = new HCIServiceRequest_TripSearch();

        TripSearchRequestConverter tripSearchRequestConverter = new TripSearchRequestConverter(configuration, optionHandlers, getHCITariffRequest(), null, null);

        tripSearchRequestConverter.fillRequestFromParams(tripSearchRequest, abo.getReqParams());

        // get(0) requires the converter to have produced at least one departure and one arrival
        // location. Any further entries in these lists are ignored.
        intvlSubscr.setDepLoc(tripSearchRequest.getDepLocL().get(0));
        intvlSubscr.setArrLoc(tripSearchRequest.getArrLocL().get(0));
        List<HCILocation> locations = new ArrayList<>();
        // Via entries are unwrapped to their plain HCILocation, so any other data on
        // HCIViaLocation is not carried over.
        for (HCIViaLocation viaLoc : tripSearchRequest.getViaLocL())
        {
            locations.add(viaLoc.getLoc());
        }
        intvlSubscr.setViaLocL(locations);
        intvlSubscr.setJnyFltrL(tripSearchRequest.getJnyFltrL());

        intvlSubscr.setTime(HciUtils.getHCITimeFormat(abo.getIntervallBegin()));
        // The period is the window length in minutes: a begin of 07:00 (420 minutes) and end of
        // 08:30 (510 minutes) give 90.
        intvlSubscr.setPeriod(abo.getIntervallEnd().getTimeInMinutes() - abo.getIntervallBegin().getTimeInMinutes());

        HCISubscrDays serviceDays = new HCISubscrDays();
        if (abo.isRepetitionSet())
        {
            // One character per selected-weekday flag in array order, e.g.
            // {true,true,true,true,true,false,false} becomes "1111100". The capacity of 7 is only
            // a sizing hint.
            StringBuilder sbWeekdays = new StringBuilder(7);
            for (boolean selectDay : abo.getSelectedWeekdays())
            {
                sbWeekdays.append(selectDay ? "1" : "0");
            }
            MyCalendar now = new MyCalendar();
            serviceDays.setBeginDate(HciUtils.getHCIDateFormat(now));
            // A repeating interval subscription runs from now to one year later: 60 * 24 * 365 =
            // 525600 minutes added to now's minute count.
            serviceDays.setEndDate(HciUtils.getHCIDateFormat(new MyCalendar(now.getTimeInMinutes() + 60 * 24 * 365)));
            serviceDays.setSelectedWeekdays(sbWeekdays.toString());
        }
        else
        {
            serviceDays.setBeginDate(HciUtils.getHCIDateFormat(abo.getReqParams().getDate()));
            serviceDays.setEndDate(HciUtils.getHCIDateFormat(abo.getReqParams().getDate()));
        }

        intvlSubscr.setServiceDays(serviceDays);

        intvlSubscr.setMonitorFlags(monitorFlags);
        return intvlSubscr;
    }

    /**
     * Produces a '0'/'1' string as long as the operation-day bitfield, one character per day
     * starting at the timetable begin. With repetition a day is '1' only if the service runs that
     * day and its weekday is selected. Without repetition only the departure day is '1'. Throws
     * IllegalArgumentException when no bitfield or departure date can be found.
     */
    private String buildSelectedDays(GenericPushAbo abo)
    {
        StringBuilder bfString = new StringBuilder();
        String opdayField = null;
        // The connection is checked first, so when both a connection and a journey are present the
        // connection's bitfield wins.
        if (abo.getConnection() != null)
        {
            opdayField = abo.getConnection().getOperationDays().getBitfield();
        }
        else if (abo.getJourney() != null)
        {
            JourneyPropertyList<OperationDays> opDayField = abo.getJourney().getAllStops().getOperationDays();
            // An empty operation-days list leaves the bitfield null, which triggers the exception
            // below. Only the first entry's bitfield is used.
            if (opDayField.size() != 0)
            {
                opdayField = opDayField.get(0).getItem().getBitfield();
            }
        }
        if (opdayField == null)
        {
            throw new IllegalArgumentException("Bitfield not available");
        }
        if (abo.isRepetitionSet())
        {
            boolean[] aboBf = abo.getSelectedWeekdays();
            for (int i = 0; i < opdayField.length(); i++)
            {
                // Offsets the weekday by the timetable begin's day count. With a begin where
                // getDaysInt() % 7 is 3, position i = 5 gives 5 + 3 = 8, reduced to 1. For
                // non-negative day counts both terms are 0 to 6, so a single subtraction of 7 is
                // enough.
                int weekday = (i % 7 + abo.getTimetableBegin().getDaysInt() % 7);
                if (weekday >= 7)
                {
                    weekday -= 7;
                }
                // aboBf is indexed by weekday 0 to 6, so the selected-weekday array needs at least
                // seven entries.
                if (opdayField.charAt(i) == '1' && aboBf[weekday])
                {
                    bfString.append("1");
                }
                else
                {
                    bfString.append("0");
                }
            }
        }
        else
        {
            int connectionDay;
            if (abo.getConnection() != null)
            {
                // Day counts are compared as plain integers, so connection departure and timetable
                // begin must use the same day numbering from getDaysInt().
                connectionDay = abo.getConnection().getDepartureDate().getDaysInt();
            }
            else if (abo.getJourney() != null)
            {
                connectionDay = abo.getJourney().getAllStops().getDepartureDate().getDaysInt();
            }
            else
            {
                throw new IllegalArgumentException("date not available");
            }

            for (int i = 0; i < opdayField.length(); i++)
            {
                // Only the offset equal to departure day minus begin day is marked. A begin of day
                // 100, a departure on day 102 and a five-day bitfield give "00100". A departure
                // outside the range yields all zeros.
                if (connectionDay == abo.getTimetableBegin().getDaysInt() + i)
                {
                    bfString.append("1");
                }
                else
                {
                    bfString.append("0");
                }

            }
        }
        return bfString.toString();
    }

    /**
     * Registers the device token as an ANDROID channel address in the given language, with the
     * listed subscription types. A CUSTOMER_TYPE option is added when the PUSH_CUSTOMER_TYPE
     * setting from SimpleConfig is non-empty.
     */
    public HCIRequest createSubscrChannelCreateRequest(String userId, String deviceToken, List<PushChannel.SupportedSubscription> subscrTypes, String locale)
    {
        HCIServiceRequest_SubscrChannelCreate request = new HCIServiceRequest_SubscrChannelCreate();
        request.setUserId(userId);
        request.setAddress(deviceToken);
        request.setType(HCISubscrChannelType.ANDROID);
        List<HCISubscrType> hciSubscrTypes = createSubscrTypes(subscrTypes);
        request.setSubscrTypes(hciSubscrTypes);
        request.setLanguage(locale);

        List<HCISubscrChannelOption> options = new ArrayList<>();
        String customerType = SimpleConfig.getInstance().getString("PUSH_CUSTOMER_TYPE");
        if (!TextUtils.isEmpty(customerType))
        {
            HCISubscrChannelOption option = new HCISubscrChannelOption();
            option.setType(HCISubscrChannelOptionType.CUSTOMER_TYPE);
            option.setValue(customerType);

            options.add(option);
        }

        // Options are attached only when at least one exists, so an empty setting leaves the
        // request's options field untouched rather than set to an empty list.
        if (!options.isEmpty())
        {
            request.setOptions(options);
        }

        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());
        frame.setMeth(HCIServiceMethod.SUBSCR_CHANNEL_CREATE);
        frame.setReq(request);
        frame.setId("0");

        List<HCIServiceRequestFrame> frames = new ArrayList<>();
        frames.add(frame);

        return createRequest(frames);
    }

    /**
     * Sends the complete current state of the channel (options, types, active flag, address, id,
     * language, name, type) converted by createChannelSubscr, in one SUBSCR_CHANNEL_UPDATE frame.
     */
    public HCIRequest createSubscrChannelUpdateRequest(String userId, PushChannel channel)
    {
        HCIServiceRequest_SubscrChannelUpdate request = new HCIServiceRequest_SubscrChannelUpdate();
        request.setUserId(userId);
        HCISubscrChannel subscrChannel = createChannelSubscr(channel);
        request.setChannel(subscrChannel);

        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());
        frame.setMeth(HCIServiceMethod.SUBSCR_CHANNEL_UPDATE);
        frame.setReq(request);
        frame.setId("0");

        List<HCIServiceRequestFrame> frames = new ArrayList<>();
        frames.add(frame);

        return createRequest(frames);
    }

    private HCISubscrChannel createChannelSubscr(PushChannel channel)
    {
        HCISubscrChannel subscrChannel = new HCISubscrChannel();
        List<HCISubscrChannelOption> options = createChannelOptions(channel.getChannelOptions());
        subscrChannel.setOptions(options);
        List<HCISubscrType> subscrTypes = createSubscrTypes(channel.getSupportedSubscriptionTypes());
        subscrChannel.setSubscrTypes(subscrTypes);
        subscrChannel.setActive(channel.isActive());
        subscrChannel.setAddress(channel.getAddress());
        subscrChannel.setChannelId(channel.getId());
        subscrChannel.setLanguage(channel.getLanguage());
        subscrChannel.setName(channel.getName());
        // The channel type is converted by enum name, so PushChannel's type names must match
        // values HCISubscrChannelType.fromValue accepts.
        subscrChannel.setType(HCISubscrChannelType.fromValue(channel.getType().name()));
        return subscrChannel;
    }

    /**
     * Converts options one by one in list order. An empty input gives an empty list, which is
     * still set on the channel.
     */
    private List<HCISubscrChannelOption> createChannelOptions(List<PushChannel.ChannelOption> channelOptions)
    {
        List<HCISubscrChannelOption> options = new ArrayList<>();
        for (PushChannel.ChannelOption channelOption : channelOptions)
        {
            HCISubscrChannelOption subscrChannelOption = createChannelOption(channelOption);
            options.add(subscrChannelOption);
        }
        return options;
    }

    private HCISubscrChannelOption createChannelOption(PushChannel.ChannelOption channelOption)
    {
        HCISubscrChannelOption subscrChannelOption = new HCISubscrChannelOption();
        // Like the channel type, the option type is mapped through its enum name, while the value
        // is copied as is.
        subscrChannelOption.setType(HCISubscrChannelOptionType.fromValue(channelOption.type.name()));
        subscrChannelOption.setValue(channelOption.value);
        return subscrChannelOption;
    }

    /**
     * Maps each supported subscription to the HCI enum with the same name, keeping order and
     * duplicates.
     */
    private List<HCISubscrType> createSubscrTypes(List<PushChannel.SupportedSubscription> subscrTypes)
    {
        List<HCISubscrType> hciTypes = new ArrayList<>();
        for (PushChannel.SupportedSubscription type : subscrTypes)
        {
            hciTypes.add(HCISubscrType.fromValue(type.name()));
        }
        return hciTypes;
    }

    /**
     * Deletes one channel of the user by id in a single SUBSCR_CHANNEL_DELETE frame with frame id
     * "0".
     */
    public HCIRequest createSubscrChannelDeleteRequest(String userId, String channelId)
    {
        HCIServiceRequest_SubscrChannelDelete request = new HCIServiceRequest_SubscrChannelDelete();
        request.setUserId(userId);
        request.setChannelId(channelId);

        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());
        frame.setMeth(HCIServiceMethod.SUBSCR_CHANNEL_DELETE);
        frame.setReq(request);
        frame.setId("0");

        List<HCIServiceRequestFrame> frames = new ArrayList<>();
        frames.add(frame);

        return createRequest(frames);
    }

    /**
     * Requests the stored details of one subscription user in a single SUBSCR_USER_DETAILS frame.
     */
    public HCIRequest createSubscrUserDetailsRequest(String userId)
    {
        HCIServiceRequest_SubscrUserDetails request = new HCIServiceRequest_SubscrUserDetails();
        request.setUserId(userId);

        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());
        frame.setMeth(HCIServiceMethod.SUBSCR_USER_DETAILS);
        frame.setReq(request);
        frame.setId("0");

        List<HCIServiceRequestFrame> frames = new ArrayList<>();
        frames.add(frame);

        return createRequest(frames);
    }

    /**
     * Lists the user's subscriptions with a single SUBSCR_SEARCH frame with frame id "0".
     */
    public HCIRequest createSubscrSearchRequest(String userId)
    {
        HCIServiceRequest_SubscrSearch request = new HCIServiceRequest_SubscrSearch();
        request.setUserId(userId);

        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setConfig(createConfig());
        frame.setMeth(HCIServiceMethod.SUBSCR_SEARCH);
        frame.setReq(request);
        frame.setId("0");

        List<HCIServiceRequestFrame> frames = new ArrayList<>();
        frames.add(frame);

        return createRequest(frames);
    }

    /**
     * Combines a subscription search with per-subscription detail lookups in one request. The
     * search frame comes first, then one SUBSCR_DETAILS frame per id in list order. Ids ["5", "9"]
     * give three frames: search, details 5, details 9. Unlike the other builders, no frame ids are
     * set here.
     */
    public HCIRequest createSubscrDetailsRequest(@NonNull String userId, @NonNull List<String> aboIds, @Nullable String channelId)
    {
        List<HCIServiceRequestFrame> frames = new ArrayList<>();

        {
            HCIServiceRequest_SubscrSearch request = new HCIServiceRequest_SubscrSearch();
            request.setUserId(userId);

            HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
            frame.setConfig(createConfig());
            frame.setMeth(HCIServiceMethod.SUBSCR_SEARCH);
            frame.setReq(request);

            frames.add(frame);
        }

        for (String aboId : aboIds)
        {
            HCIServiceRequest_SubscrDetails request = new HCIServiceRequest_SubscrDetails();
            request.setUserId(userId);
            // Integer.valueOf throws NumberFormatException on a non-numeric id, so one bad id
            // aborts the whole request.
            request.setSubscrId(Integer.valueOf(aboId));
            // The same possibly null channel id goes to every detail frame.
            request.setChannelId(channelId);

            HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
            frame.setConfig(createConfig());
            frame.setMeth(HCIServiceMethod.SUBSCR_DETAILS);
            frame.setReq(request);

            frames.add(frame);
        }

        return createRequest(frames);
    }

    /**
     * Toggles the "snoozed today" state by resending the full interval subscription with a status.
     * snooze true sends SNOOZED_TODAY and false sends ACTIVE. The abo must already have a numeric
     * id, since this always issues SUBSCR_UPDATE, and no frame id is set on the frame.
     */
    public HCIRequest createSnoozeTodayRequest(String userId, boolean snooze, GenericPushAbo abo, List<PushChannel> channels, String locale)
    {
        int type = abo.getType();
        final HCISubscrIntvl intvlSubscr;
        // only interval subscriptions (type 3) can be snoozed
        if (type == 3)
        {
            HCIServiceRequest_SubscrUpdate request = new HCIServiceRequest_SubscrUpdate();
            List<HCISubscrChannel> subscrChannels = new ArrayList<>();
            for (PushChannel channel : channels)
            {
                HCISubscrChannel subscrChannel = new HCISubscrChannel();
                subscrChannel.setChannelId(channel.getId());
                subscrChannels.add(subscrChannel);
            }
            request.setUserId(userId);
            request.setSubscrId(Integer.parseInt(abo.getAboId()));
            List<HCISubscrMonitorFlags> monitorFlags = getMonitorFlags(abo);
            // The interval subscription is rebuilt from the abo as in
            // createAddSubscriptionRequest, so a repeating one also gets a fresh one-year range
            // starting now.
            intvlSubscr = createIntervalSubscr(abo, monitorFlags);
            request.setIntvlSubscr(intvlSubscr);
            request.setChannels(subscrChannels);

            request.setStatus(snooze ? HCISubscrStatus.SNOOZED_TODAY : HCISubscrStatus.ACTIVE);

            HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
            frame.setConfig(createConfig());
            frame.setMeth(HCIServiceMethod.SUBSCR_UPDATE);
            frame.setReq(request);

            List<HCIServiceRequestFrame> frames = new ArrayList<>();
            frames.add(frame);

            return createRequest(frames);

        }
        else
        {
            // Other types are rejected before any conversion is done.
            throw new IllegalArgumentException("Snooze today only supported by interval subscriptions");
        }
    }

    /**
     * Deletes the whole subscription user by sending SUBSCR_USER_DELETE with a
     * HCIServiceRequest_SubscrDelete body that carries only the user id and no subscription id.
     */
    public HCIRequest createRemoveUserRequest(String userId)
    {
        List<HCIServiceRequestFrame> requestFrames = new LinkedList<>();
        HCIServiceRequestFrame subFrame = new HCIServiceRequestFrame();
        subFrame.setConfig(createConfig());
        subFrame.setMeth(HCIServiceMethod.SUBSCR_USER_DELETE);
        HCIServiceRequest_SubscrDelete subReq = new HCIServiceRequest_SubscrDelete();
        subReq.setUserId(userId);
        subFrame.setReq(subReq);
        subFrame.setId("0");
        requestFrames.add(subFrame);
        return createRequest(requestFrames);
    }
}
