/*
 * Turns subscription-service responses into app subscription objects, channel alerts, id lists and
 * success flags. Most public entry points call checkNotEmpty and then checkServiceStatus before
 * handing off to a parser for the expected result type. That order matters, because
 * checkServiceStatus walks the frame list with no null check. Non-OK result statuses go through
 * throwResultError, which gives two external errors their own codes. parseAboResult picks a
 * per-kind builder, and the builders share the weekday, monitor-flag and notification-option
 * helpers; the class keeps no fields.
 */
package de.talnolor.hci.parser;

import de.talnolor.app.CodedException;
import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Journey2;
import de.talnolor.data.Location;
import de.talnolor.data.LinePushAbo;
import de.talnolor.data.NamePair;
import de.talnolor.data.PushAbo;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.SimpleNamedItem;
import de.talnolor.data.TrainIdentifier;
import de.talnolor.data.Alert;
import de.talnolor.data.BaimAware;
import de.talnolor.data.dummy.DummyData;
import de.talnolor.data.hci.HciConvertersKt;
import de.talnolor.data.hci.HciSearchResults;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.hci.model.HciSubscrResultCon;
import de.talnolor.hci.model.HCISubscrResultIntvl;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrResultJourney;
import de.talnolor.hci.model.ServiceResultSubscrChannel;
import de.talnolor.hci.model.SubscrChannelOption;
import de.talnolor.hci.model.SubscrResultRss;
import de.talnolor.hci.model.SubscrChannelDeleteResult;
import de.talnolor.hci.model.HCISubscrResultStatistics;
import de.talnolor.hci.model.HCISubscrResultStatus;
import de.talnolor.hci.model.SubscrChannelUpdateResult;
import de.talnolor.hci.model.SubscribedConnection;
import de.talnolor.hci.model.HCIServiceResultSubscrCreate;
import de.talnolor.hci.model.StatSubscr;
import de.talnolor.hci.model.SubscrDelete;
import de.talnolor.hci.model.ServiceDays;
import de.talnolor.hci.model.StatusCode;
import de.talnolor.hci.model.ServiceResultSubscrDetails;
import de.talnolor.hci.model.ServiceDetails;
import de.talnolor.hci.model.ErrorCode2;
import de.talnolor.hci.model.HciServiceResultSubscrSearch;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.SubscrType;
import de.talnolor.hci.model.SubscrUpdateResult;
import de.talnolor.hci.model.SubscrDetails;
import de.talnolor.hci.model.SubscrUserCreateResult;
import de.talnolor.hci.model.HCISubscrHysteresisCon;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.SubscrUserDeleteResult;
import de.talnolor.hci.model.HCISubscrIntvl;
import de.talnolor.hci.model.ServiceResultFrame;
import de.talnolor.hci.model.ServiceResultSubscrUserDetails;
import de.talnolor.hci.model.SubscrJourney;
import de.talnolor.hci.model.SubscrUserUpdateResult;
import de.talnolor.hci.model.MonitorFlag;
import de.talnolor.hci.model.JourneyFilter;
import de.talnolor.hci.model.FilterType;
import de.talnolor.hci.model.ErrorCode3;
import de.talnolor.hci.model.ResultCode;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class PushAboParser {

    /**
     * Builds a line subscription from a statistics subscription. It copies the end date, the
     * selected weekdays and, when both times are present, a daily time window, and takes its name
     * from a PID journey filter.
     */
    public final LinePushAbo parseAboRequest(StatSubscr subscr) {
        LinePushAbo push = new LinePushAbo();
        ServiceDays serviceDays = subscr.getServiceDays();
        if (serviceDays != null) {
            String endDate = serviceDays.getEndDate();
            if (endDate != null) {
                push.setEndDate(HciConvertersKt.parseDate(endDate));
            }
            push.setSelectedWeekdays(parseWeekdays(serviceDays.getWeekdays()));
            // Begin and end are set only as a pair and are parsed against the date string "0", so
            // only their time part carries meaning.
            if (serviceDays.getStartTime() != null && serviceDays.getEndTime() != null) {
                push.setIntervalBegin(HciConvertersKt.parseDateTime("0", serviceDays.getStartTime()));
                push.setIntervalEnd(HciConvertersKt.parseDateTime("0", serviceDays.getEndTime()));
            }
        }
        JourneyFilter pidFilter = null;
        // The loop does not break, so when several PID filters exist the last one supplies the
        // name.
        for (JourneyFilter jf : subscr.getJourneyFilters()) {
            if (jf.getType() == FilterType.PID) {
                pidFilter = jf;
            }
        }
        if (pidFilter != null) {
            push.setName(pidFilter.getValue());
        }
        return push;
    }


    /**
     * Joins the flag enum names with commas and no trailing separator. For example [A, B] gives
     * "A,B", and an empty list gives "".
     */
    public final String joinMonitorFlags(List<MonitorFlag> monitorFlags) {
        StringBuilder flags = new StringBuilder();
        for (MonitorFlag monitorFlag : monitorFlags) {
            if (flags.length() == 0) {
                flags.append(monitorFlag.name());
            } else {
                flags.append(",").append(monitorFlag.name());
            }
        }
        return flags.toString();
    }


    /**
     * Collects subscription ids from a subscription search result in a fixed order: connection,
     * interval, RSS, journey, then statistics ids. Only the first frame is read.
     */
    public final List<String> parseNotificationIds(HCIResult response) throws CodedException {
        List<String> ids = new ArrayList<>();
        ServiceResultFrame frame = response.getSvcResL().get(0);
        HCIServiceResult serviceResult = frame.getResult();
        if (!(serviceResult instanceof HciServiceResultSubscrSearch)) {
            // Any result other than a subscription search result, null included, fails with code
            // -2.
            throw new CodedException(-2, "Invalid result");
        }
        HciServiceResultSubscrSearch result = (HciServiceResultSubscrSearch) serviceResult;
        HCISubscrResultStatus statusInfo = result.getResult();
        if (statusInfo.getResultCode() != ResultCode.OK) {
            // throwResultError always throws, so a non-OK status never reaches the id extraction
            // below.
            throwResultError(statusInfo, "Result error");
        }
        List<HciSubscrResultCon> consL = result.getConSubscrList();
        ids.addAll(extractConIds(consL));
        List<HCISubscrResultIntvl> intvlSubscrL = result.getIntvlSubscrList();
        ids.addAll(extractIntervalIds(intvlSubscrL));
        List<SubscrResultRss> rssSubscrL = result.getRssSubscrList();
        ids.addAll(extractRssIds(rssSubscrL));
        List<HCISubscrResultJourney> jnySubscrL = result.getJnySubscrList();
        ids.addAll(extractJourneyIds(jnySubscrL));
        List<HCISubscrResultStatistics> statSubscrL = result.getStatSubscrList();
        ids.addAll(extractStatisticsIds(statSubscrL));
        return ids;
    }


    /**
     * Builds one PushAbo per subscription-details frame and skips frames of other types. A non-OK
     * status in any details frame aborts the whole call. Details that parseAboResult cannot map
     * come back as null and are dropped.
     */
    public final List<PushAbo> parseAboResults(HCIResult response) throws CodedException {
        List<PushAbo> alerts = new ArrayList<>();
        List<ServiceResultFrame> resultFrames = response.getSvcResL();
        for (ServiceResultFrame frame : resultFrames) {
            HCIServiceResult result = frame.getResult();
            if (!(result instanceof ServiceResultSubscrDetails)) {
                continue;
            }
            ServiceResultSubscrDetails response_realtime_info = (ServiceResultSubscrDetails) result;
            HCISubscrResultStatus statusInfo = response_realtime_info.getResult();
            if (statusInfo.getResultCode() != ResultCode.OK) {
                throwResultError(statusInfo, "Result error");
            }
            PushAbo alert = parseAboResult(response_realtime_info);
            if (alert != null) {
                alerts.add(alert);
            }
        }
        return alerts;
    }

    /**
     * Accepts either a channel result or a channel update result and turns its channel into an
     * Alert. A non-OK status fails with -2 "Result error", without the channel and user error
     * mapping of throwResultError. Any other result type, or a missing channel, fails with
     * "Invalid result".
     */
    public final Alert parseJourneyResult(HCIServiceResult response) throws CodedException {
        HCISubscrChannel channel = null;
        if (response instanceof ServiceResultSubscrChannel) {
            ServiceResultSubscrChannel channelResult = (ServiceResultSubscrChannel) response;
            if (channelResult.getResult().getResultCode() != ResultCode.OK) {
                throw new CodedException(-2, "Result error");
            }
            channel = channelResult.getChannel();
        } else if (response instanceof SubscrChannelUpdateResult) {
            SubscrChannelUpdateResult channelResult = (SubscrChannelUpdateResult) response;
            if (channelResult.getResult().getResultCode() != ResultCode.OK) {
                throw new CodedException(-2, "Result error");
            }
            channel = channelResult.getChannel();
        }
        if (channel == null) {
            throw new CodedException(-2, "Invalid result");
        }
        return createJourney(channel);
    }

    /**
     * The region id comes straight from the request, and the monitor flags are added as one
     * comma-joined string.
     */
    public final RegionPushAbo createRegionAbo(StatSubscr subscr) {
        RegionPushAbo push = new RegionPushAbo(subscr.getRegionId());
        push.addMonitorFlags(joinMonitorFlags(subscr.getMonitorFlags()));
        return push;
    }

    /**
     * Returns the deleted subscription id as a string, or null rather than throwing. It requires
     * exactly one frame, a delete result and an OK frame error code. The delete result's own
     * status code is not consulted.
     */
    public String parseRemoveSubscription(HCIResult response) {
        if (response != null && response.getSvcResL().size() == 1) {
            HCIServiceResult serviceResult = response.getSvcResL().get(0).getResult();
            if (serviceResult instanceof SubscrDelete && response.getSvcResL().get(0).getErrorCode() == ErrorCode3.OK) {
                // Concatenating with "" turns the id into its decimal text, whatever its numeric
                // type.
                return ((SubscrDelete) serviceResult).getSubscrId() + "";
            }
        }
        return null;
    }

    /**
     * Maps each RSS subscription to its id as text and keeps the input order.
     */
    public final List<String> extractRssIds(List<SubscrResultRss> subscrL) {
        List<String> alarmIds = new ArrayList<>();
        for (SubscrResultRss sub : subscrL) {
            alarmIds.add(String.valueOf(sub.getSubscrId()));
        }
        return alarmIds;
    }

    /**
     * Pairs each feed subscription's name with its subscription id. Entries without details or
     * without a feed subscription are skipped.
     */
    public final List<NamePair> parseChannelEntries(HCIResult response) throws CodedException {
        List<NamePair> entries = new ArrayList<>();
        List<ServiceResultFrame> resultFrames = response.getSvcResL();
        for (ServiceResultFrame frame : resultFrames) {
            HCIServiceResult result = frame.getResult();
            if (!(result instanceof ServiceResultSubscrDetails)) {
                continue;
            }
            ServiceResultSubscrDetails response_realtime_info = (ServiceResultSubscrDetails) result;
            // A non-OK status ends the whole listing with an exception instead of skipping that
            // entry.
            if (response_realtime_info.getResult().getResultCode() != ResultCode.OK) {
                throwResultError(response_realtime_info.getResult(), "Result error");
            }
            ServiceDetails details = response_realtime_info.getDetails();
            if (details == null || details.getRss() == null) {
                continue;
            }
            entries.add(new NamePair(details.getName(), String.valueOf(details.getId())));
        }
        return entries;
    }


    /**
     * Validates the response frame by frame, then pairs feed names with their subscription ids.
     */
    public List<NamePair> parseChannelList(HCIResult response) throws CodedException {
        checkNotEmpty(response);
        checkServiceStatus(response);
        return parseChannelEntries(response);
    }

    // A weekday counts as selected only if it occurs more than once in the day pattern.
    public final boolean[] parseWeekdaysFromPattern(ServiceDays service_days) {
        int[] week = new int[]{0, 0, 0, 0, 0, 0, 0};
        // week_offset is the weekday index of the pattern's first day, counted from the base date
        // of daysSinceBase; pattern character i belongs to weekday (i + week_offset) % 7.
        int week_offset = (HciConvertersKt.parseDate(service_days.getStartDate()).daysSinceBase() % 7);
        String pattern = service_days.getPattern();

        // A null pattern gives length 0, so every weekday stays false. Example: offset 3 and
        // pattern "10000001" count weekday 3 twice (i=0 and i=7), so only index 3 ends up true.
        for (int i = 0, length = pattern != null ? pattern.length() : 0; i < length; i++) {
            int weekday = (i + week_offset) % 7;
            if (pattern.charAt(i) == '1')
                week[weekday]++;
        }
        boolean[] journeysIntervalData = new boolean[]{false, false, false, false, false, false, false};
        for (int i = 0; i < 7; i++)
            if (week[i] > 1)
                journeysIntervalData[i] = true;
        return journeysIntervalData;
    }


    /**
     * Character i selects weekday i when it is '1'. A null or short string leaves the remaining
     * days false, so "11" marks indexes 0 and 1 only. The input must not be longer than seven
     * characters.
     */
    public final boolean[] parseWeekdays(String aboData) {
        boolean[] weekDays = new boolean[7];

        if (aboData == null)
            return weekDays;

        for (int i = 0; i < aboData.length(); i++)
            weekDays[i] = aboData.charAt(i) == '1';

        return weekDays;
    }


    /**
     * Returns true only when the first frame is a subscription update result with an OK status. A
     * non-OK status throws only for the no-such-channel and no-such-user errors; other failures,
     * and other result types, return false.
     */
    public boolean checkAboResult(HCIResult response) throws CodedException {
        checkNotEmpty(response);
        checkServiceStatus(response);
        ServiceResultFrame frame = response.getSvcResL().get(0);
        HCIServiceResult serviceResult = frame.getResult();
        boolean unsubscribed = false;
        if (serviceResult instanceof SubscrUpdateResult) {
            SubscrUpdateResult unsub_result = (SubscrUpdateResult) serviceResult;
            HCISubscrResultStatus statusInfo = unsub_result.getResult();
            if (statusInfo.getResultCode() != ResultCode.OK
                    && (statusInfo.getExternalError() == ErrorCode2.NO_SUCH_CHANNEL || statusInfo.getExternalError() == ErrorCode2.NO_SUCH_USER))
                throwResultError(statusInfo, "Result error");
            if (statusInfo.getResultCode() == ResultCode.OK)
                unsubscribed = true;
        }
        return unsubscribed;
    }

    /**
     * A non-zero region id takes precedence and gives a region subscription. Otherwise a PID
     * journey filter gives a line subscription, and anything else returns null, which
     * parseAboResult treats as no subscription.
     */
    public final PushAbo createAboFromRequest(StatSubscr statSubscr) {
        if (statSubscr.getRegionId() != 0) {
            return this.createRegionAbo(statSubscr);
        } else if (containsType(statSubscr.getJourneyFilters(), FilterType.PID)) {
            return this.parseAboRequest(statSubscr);
        }
        return null;
    }

    public final List<String> extractStatisticsIds(List<HCISubscrResultStatistics> statSubscrL) {
        List<String> alarmIds = new ArrayList<>();
        for (HCISubscrResultStatistics sub : statSubscrL) {
            alarmIds.add(String.valueOf(sub.getSubscrId()));
        }
        return alarmIds;
    }

    /**
     * Maps each service status code to the app status of the same name; any code not listed falls
     * back to NONE.
     */
    public final PushAbo.PushAboStatus toMonitoringState(StatusCode status_code) {
        switch (status_code) {
            case ACTIVE:
                return PushAbo.PushAboStatus.ACTIVE;
            case DEACTIVATED_BY_USER:
                return PushAbo.PushAboStatus.DEACTIVATED_BY_USER;
            case END_OF_MONITORING:
                return PushAbo.PushAboStatus.END_OF_MONITORING;
            case EXPIRED:
                return PushAbo.PushAboStatus.EXPIRED;
            case INVALID:
                return PushAbo.PushAboStatus.INVALID;
            case MONITORING:
                return PushAbo.PushAboStatus.MONITORING;
            case NOT_MATCHING:
                return PushAbo.PushAboStatus.NOT_MATCHING;
            case SNOOZED_TODAY:
                return PushAbo.PushAboStatus.SNOOZED_TODAY;
            default:
                return PushAbo.PushAboStatus.NONE;
        }
    }


    /**
     * Validates the response and then lists every subscription id found in its first frame.
     */
    public List<String> parseResultIds(HCIResult response) throws CodedException {
        checkNotEmpty(response);
        checkServiceStatus(response);
        return parseNotificationIds(response);
    }


    /**
     * Validates the response and then builds a PushAbo from each subscription-details frame.
     */
    public List<PushAbo> parseAbosChecked(HCIResult response) throws CodedException {
        checkNotEmpty(response);
        checkServiceStatus(response);
        return parseAboResults(response);
    }


    public String parseUserId(HCIResult response) {
        checkNotEmpty(response);
        checkServiceStatus(response);

        HCIServiceResult serviceResult = response.getSvcResL().get(0).getResult();
        return parseStringPayload(serviceResult);
    }

    @SneakyThrows
    public final String parseStringPayload(HCIServiceResult serviceResult) {
        if (serviceResult instanceof SubscrUserCreateResult) {
            SubscrUserCreateResult userCreateResult = (SubscrUserCreateResult) serviceResult;
            HCISubscrResultStatus statusInfo = userCreateResult.getResult();
            if (statusInfo.getResultCode() != ResultCode.OK) {
                throwResultError(statusInfo, "Result error");
            }
            return userCreateResult.getUserId();
        } else if (serviceResult instanceof SubscrUserUpdateResult) {
            SubscrUserUpdateResult result = (SubscrUserUpdateResult) serviceResult;
            HCISubscrResultStatus statusInfo = result.getResult();
            if (statusInfo.getResultCode() != ResultCode.OK) {
                throwResultError(statusInfo, "Result error");
            }
            return result.getUserId();
        }
        throw new CodedException(-2, "Invalid result");
    }

    /**
     * Always throws. NO_SUCH_CHANNEL becomes -10 and NO_SUCH_USER becomes -9, each with a fixed
     * message. Every other error uses -2 with the caller's message, so a caller's code after this
     * call is never reached.
     */
    public final void throwResultError(HCISubscrResultStatus statusInfo, String message) throws CodedException {
        int errorCode = -2;
        if (statusInfo.getExternalError() == ErrorCode2.NO_SUCH_CHANNEL) {
            errorCode = -10;
            message = "No such channel";
        } else if (statusInfo.getExternalError() == ErrorCode2.NO_SUCH_USER) {
            errorCode = -9;
            message = "No such user";
        }
        throw new CodedException(errorCode, message);
    }


    @SneakyThrows
    public void checkResult(HCIResult response) {
        checkNotEmpty(response);
        checkServiceStatus(response);
        for (ServiceResultFrame frame : response.getSvcResL()) {
            HCIServiceResult serviceResult = frame.getResult();
            if (!(serviceResult instanceof SubscrDelete)) {
                continue;
            }
            SubscrDelete result = (SubscrDelete) serviceResult;
            if (result.getResult().getResultCode() != ResultCode.OK) {
                throw new CodedException(-2, "Result error");
            }
        }
    }


    @SneakyThrows
    public void checkDeleteUserResult(HCIResult response) {
        checkNotEmpty(response);
        checkServiceStatus(response);
        HCIServiceResult serviceResult = response.getSvcResL().get(0).getResult();
        if (serviceResult instanceof SubscrUserDeleteResult) {
            SubscrUserDeleteResult deleteResult = (SubscrUserDeleteResult) serviceResult;
            if (deleteResult.getResult().getResultCode() != ResultCode.OK) {
                throw new CodedException(-2, "Result error");
            }
        }
    }

    @SneakyThrows
    public final void checkNotEmpty(HCIResult response) {
        if (response == null || response.getSvcResL().size() == 0) {
            throw new CodedException(-2, "Empty result");
        }
    }

    @SneakyThrows
    public final void checkServiceStatus(HCIResult response) {
        for (ServiceResultFrame frame : response.getSvcResL()) {
            if (frame.getErrorCode() != ErrorCode3.OK) {
                throw new CodedException(-2, "Service error");
            }
        }
    }

    /**
     * Returns on the first filter of the given type; an empty list gives false.
     */
    public final boolean containsType(List<JourneyFilter> filters, FilterType type) {
        for (JourneyFilter filter : filters) {
            if (filter.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each channel to its channel id and keeps the channel order.
     */
    public final List<String> extractChannelIds(List<HCISubscrChannel> channelsL) {
        List<String> channelIds = new ArrayList<>();
        for (HCISubscrChannel channel : channelsL) {
            channelIds.add(channel.getChannelId());
        }
        return channelIds;
    }

    /**
     * Each option type is mapped by enum name, so every type name must exist in
     * Alert.Entry.EntryType or valueOf throws IllegalArgumentException.
     */
    public final List<Alert.Entry> parseAttributes(List<SubscrChannelOption> options) {
        List<Alert.Entry> attributesList = new ArrayList<>();
        for (SubscrChannelOption option : options) {
            attributesList.add(new Alert.Entry(Alert.Entry.EntryType.valueOf(option.getType().name()), option.getValue()));
        }
        return attributesList;
    }

    /**
     * Subscription types map to alert categories by enum name; an unmatched name makes valueOf
     * throw IllegalArgumentException.
     */
    public final List<Alert.Category> parseFlags(List<SubscrType> flags) {
        List<Alert.Category> flagsList = new ArrayList<>();
        for (SubscrType flag : flags) {
            flagsList.add(Alert.Category.valueOf(flag.name()));
        }
        return flagsList;
    }

    /**
     * Builds the Alert for a channel, with the platform taken from the channel type's name and
     * with categories and entries converted by the two helpers above.
     */
    public final Alert createJourney(HCISubscrChannel channel) {
        return new SimpleNamedItem(channel.getChannelId(), channel.getName(), channel.getAddress(), channel.getActive(),
                Alert.Platform.valueOf(channel.getType().name()), parseFlags(channel.getSubscrTypes()),
                channel.getLanguage(), parseAttributes(channel.getOptions()));
    }

    /**
     * Chooses a builder by the first detail present, in the order connection, interval, journey,
     * statistics. It then sets the shared id, status and channel ids on the result. It returns
     * null when details are missing or no builder applies.
     */
    public final PushAbo parseAboResult(ServiceResultSubscrDetails response_realtime_info) {
        ServiceDetails details = response_realtime_info.getDetails();
        PushAbo push = null;
        if (details != null) {
            if (details.getConnection() != null) {
                push = this.createConnectionAbo(details.getConnection());
            } else if (details.getInterval() != null) {
                push = this.createIntervalAbo(details.getInterval());
            } else if (details.getJourney() != null) {
                push = this.createJourneyAbo(details.getJourney());
            } else if (details.getStatistics() != null) {
                push = this.createAboFromRequest(details.getStatistics());
            }
            if (push != null) {
                push.setId(String.valueOf(details.getId()));
                push.setStatus(toMonitoringState(details.getStatusCode()));
                push.setSubscribedChannelIds(extractChannelIds(details.getChannels()));
                // The BAIM flag is only ever switched on, and only for subscription kinds that
                // implement BaimAware.
                if (details.isBaimEnabled() && push instanceof BaimAware) {
                    ((BaimAware) push).setBaimEnabled(true);
                }
            }
        }
        return push;
    }

    /**
     * Returns the subscription id of a create or update result. The response needs exactly one
     * frame with an OK frame error code and an OK status. A non-OK status throws through
     * throwResultError, with the service's internal error as the message unless it is a mapped
     * user or channel error. Every other shape ends in -2 "missing result".
     */
    public String requireResultString(HCIResult response) throws CodedException {
        if (response != null && response.getSvcResL().size() == 1) {
            HCIServiceResult serviceResult = response.getSvcResL().get(0).getResult();
            if (serviceResult instanceof HCIServiceResultSubscrCreate || serviceResult instanceof SubscrUpdateResult) {
                if (response.getSvcResL().get(0).getErrorCode() == ErrorCode3.OK) {
                    if (serviceResult instanceof SubscrUpdateResult) {
                        SubscrUpdateResult updateResult = (SubscrUpdateResult) serviceResult;
                        HCISubscrResultStatus statusInfo = updateResult.getResult();
                        if (statusInfo.getResultCode() == ResultCode.OK) {
                            return updateResult.getSubscrId() + "";
                        } else {
                            throwResultError(updateResult.getResult(), updateResult.getResult().getInternalError());
                        }
                    } else {
                        HCISubscrResultStatus statusInfo = null;
                        statusInfo = ((HCIServiceResultSubscrCreate) serviceResult).getResult();
                        if (statusInfo.getResultCode() == ResultCode.OK) {
                            return ((HCIServiceResultSubscrCreate) serviceResult).getSubscrId() + "";
                        } else {
                            throwResultError(statusInfo, statusInfo.getInternalError());
                        }
                    }
                }
            }
        }
        throw new CodedException(-2, "missing result");
    }

    /**
     * Combines the day count of the service start date with the parsed arrival time in minutes.
     * The date is always the start date, whatever the time of day.
     */
    public final DateTimeValue parseArrivalTime(SubscrJourney subscrJourney) {
        int days = HciConvertersKt.parseDate(subscrJourney.getServiceDays().getStartDate()).daysSinceBase();
        int minutes = HciConvertersKt.parseTime(subscrJourney.getATime());
        return new DateTimeValue(days, minutes);
    }

    /**
     * Validates the response and converts the channel in its first frame into an Alert.
     */
    public Alert createChannelResult(HCIResult response) throws CodedException {
        checkNotEmpty(response);
        checkServiceStatus(response);
        HCIServiceResult serv_res = response.getSvcResL().get(0).getResult();
        return parseJourneyResult(serv_res);
    }


    /**
     * Validates the response and reports whether the first frame's channel delete succeeded.
     */
    public boolean deleteChannelResult(HCIResult response) throws CodedException {
        checkNotEmpty(response);
        checkServiceStatus(response);
        return parseSuccessFlag(response);
    }


    /**
     * Validates the response and lists every channel the user can choose from.
     */
    public List<Alert> parseJourneyListResponse(HCIResult response) throws CodedException {
        checkNotEmpty(response);
        checkServiceStatus(response);
        return parseJourneyList(response);
    }

    /**
     * Reads only the first frame, which must be a user-details result. A non-OK status throws.
     * Missing details or a missing channel list give an empty list rather than an error.
     */
    public final List<Alert> parseJourneyList(HCIResult response) throws CodedException {
        List<Alert> channels = new ArrayList<>();
        HCIServiceResult serviceResult = response.getSvcResL().get(0).getResult();
        if (!(serviceResult instanceof ServiceResultSubscrUserDetails)) {
            throw new CodedException(-2, "Invalid result");
        }
        ServiceResultSubscrUserDetails result = (ServiceResultSubscrUserDetails) serviceResult;
        HCISubscrResultStatus statusInfo = result.getResult();
        if (statusInfo.getResultCode() != ResultCode.OK) {
            throwResultError(statusInfo, "Result error");
        }
        SubscrDetails details = result.getDetails();
        List<HCISubscrChannel> availableChannels = details != null ? details.getAvailableChannels() : null;
        if(availableChannels != null) {
            for (HCISubscrChannel channel : availableChannels) {
                channels.add(createJourney(channel));
            }
        }
        return channels;
    }

    /**
     * Rebuilds the connection request from the serialized reconstruction context. Weekdays come
     * from the service-day pattern, which needs at least two matching days per weekday.
     */
    public final ConnectionPushAbo createConnectionAbo(SubscribedConnection connection) {
        ConnectionRequest connectionRequest = ConnectionRequest.fromSerialized(connection.getCtxRecon());
        Connection trip = DummyData.getDummyTrip();
        ConnectionPushAbo push = new ConnectionPushAbo(trip, connectionRequest, null);
        push.setSelectedWeekdays(parseWeekdaysFromPattern(connection.getServiceDays()));
        push.addMonitorFlags(joinMonitorFlags(connection.getMonitorFlags()));
        // Without hysteresis data the notification settings keep whatever the constructor set, and
        // applyNotifyOptions does not run.
        if (connection.getHysteresis() != null) {
            applyNotifyOptions(push, connection.getHysteresis());
        }
        return push;
    }

    public final List<String> extractConIds(List<HciSubscrResultCon> subscrL) {
        List<String> alarmIds = new ArrayList<>();
        for (HciSubscrResultCon sub : subscrL) {
            alarmIds.add(String.valueOf(sub.getSubscrId()));
        }
        return alarmIds;
    }

    /**
     * The first frame must be a channel delete result, or the call fails with -2. A non-OK status
     * returns false instead of throwing.
     */
    public final boolean parseSuccessFlag(HCIResult response) throws CodedException {
        ServiceResultFrame frame = response.getSvcResL().get(0);
        HCIServiceResult serviceResult = frame.getResult();
        boolean deleted = false;
        if (!(serviceResult instanceof SubscrChannelDeleteResult)) {
            throw new CodedException(-2, "Invalid result");
        }
        SubscrChannelDeleteResult deleteResult = (SubscrChannelDeleteResult) serviceResult;
        deleted = deleteResult.getResult().getResultCode() == ResultCode.OK;
        return deleted;
    }

    /**
     * Returns null for a null response instead of wrapping it.
     */
    public HciSearchResults wrapResponse(HCIResult response) {
        if (response != null) {
            return new HciSearchResults(response);
        }
        return null;
    }


    /**
     * Returns true only for a channel update result with an OK status. A non-OK status throws only
     * for no-such-channel or no-such-user. Other failures and other result types return false.
     */
    public boolean checkCancelResult(HCIResult response) throws CodedException {
        checkNotEmpty(response);
        checkServiceStatus(response);
        ServiceResultFrame frame = response.getSvcResL().get(0);
        HCIServiceResult serviceResult = frame.getResult();
        boolean updated = false;
        if (serviceResult instanceof SubscrChannelUpdateResult) {
            SubscrChannelUpdateResult updateResult = (SubscrChannelUpdateResult) serviceResult;
            HCISubscrResultStatus statusInfo = updateResult.getResult();
            if (statusInfo.getResultCode() != ResultCode.OK
                    && (statusInfo.getExternalError() == ErrorCode2.NO_SUCH_CHANNEL || statusInfo.getExternalError() == ErrorCode2.NO_SUCH_USER))
                throwResultError(statusInfo, "Result error");
            if (statusInfo.getResultCode() == ResultCode.OK)
                updated = true;
        }
        return updated;
    }

    /**
     * Each setting that is missing falls back to a default: 20 for the notification start, 5 for
     * the minimum deviation interval and -1 for departures without real-time data.
     */
    public final void applyNotifyOptions(PushAbo push, HCISubscrHysteresisCon hysteresis) {
        push.setNotifyLeadTime(hysteresis.getNotificationStart() != null ? hysteresis.getNotificationStart() : 20);
        push.setNotifyInitialDelay(hysteresis.getMinDeviationInterval() != null ? hysteresis.getMinDeviationInterval() : 5);
        push.setNotifyDepartureWithoutRTMin(hysteresis.getNotifyDepartureWithoutRT() != null ? hysteresis.getNotifyDepartureWithoutRT() : -1);
    }

    public final IntervalPushAbo createIntervalAbo(HCISubscrIntvl interval) {
        LocationParser2 parser = new LocationParser2();
        Location dep_loc = parser.toLocation(interval.getDepLoc(), null);
        Location arr_loc = parser.toLocation(interval.getArrLoc(), null);
        // The via array always has the configured default length. Extra vias are dropped and
        // missing ones stay null: with length 3 and one via, the array is [via0, null, null].
        Location aVias[] = new Location[ConfigAccessor.getInstance().getDefaultLevel()];
        for (int i = 0; i < ConfigAccessor.getInstance().getDefaultLevel(); i++) {
            if (i < interval.getViaLocL().size())
                aVias[i] = parser.toLocation(interval.getViaLocL().get(i), null);
        }
        // The pivot date and time come from the service start date combined with the interval's
        // time.
        DateTimeValue pivotInfo = HciConvertersKt.parseDateTime(interval.getServiceDays().getStartDate(), interval.getTime());
        ConnectionRequest connectionRequest = new ConnectionRequest(dep_loc, arr_loc,
                aVias, pivotInfo);
        connectionRequest.setPeriod(interval.getPeriod());

        List<TrainIdentifier> filters = new ArrayList<>();
        // Each filter's type, mode, value, meta and location index go in that order into category,
        // number, operator, line and index.
        for (JourneyFilter filter : interval.getJnyFltrL()) {
            TrainIdentifier identifier = new TrainIdentifier();
            identifier.setCategory(filter.getType().toString());
            identifier.setNumber(filter.getMode().toString());
            identifier.setOperator(filter.getValue());
            identifier.setLine(filter.getMeta());
            identifier.setIndex(filter.getLocIdx());
            filters.add(identifier);
        }
        connectionRequest.setPushJourneyFilters(filters);

        IntervalPushAbo push = new IntervalPushAbo(connectionRequest, null);
        // Unlike connection and journey subscriptions, weekdays here come from the plain weekday
        // string and not from the day pattern.
        push.setSelectedWeekdays(parseWeekdays(interval.getServiceDays().getWeekdays()));
        push.addMonitorFlags(joinMonitorFlags(interval.getMonitorFlags()));
        String endDate = interval.getServiceDays().getEndDate();
        String pauseLimit = interval.getServiceDays().getPauseLimit();
        if (endDate != null) {
            push.setEndDate(HciConvertersKt.parseDate(endDate));
        }
        if (pauseLimit != null) {
            // Every "Z" is removed before parsing, because DateTimeValue.parse receives the limit
            // without it.
            push.setPauseLimit(DateTimeValue.parse(pauseLimit.replace("Z", "")));
        }
        if (interval.getHysteresis() != null) {
            applyNotifyOptions(push, interval.getHysteresis());
        }
        return push;
    }

    public final List<String> extractIntervalIds(List<HCISubscrResultIntvl> subscrL) {
        List<String> alarmIds = new ArrayList<>();
        for (HCISubscrResultIntvl sub : subscrL) {
            alarmIds.add(String.valueOf(sub.getSubscrId()));
        }
        return alarmIds;
    }

    /**
     * Starts from an empty journey and fills in the journey id, departure and arrival times and
     * locations. Departure pairs the start date with the departure time, and arrival uses
     * parseArrivalTime. Weekdays come from the service-day pattern.
     */
    public final JourneyPushAbo createJourneyAbo(SubscrJourney journey) {
        JourneyPushAbo push = new JourneyPushAbo(Journey2.Companion.empty());
        LocationParser2 parser2 = new LocationParser2();
        push.setJourneyId(journey.getJid());
        push.setJourneyDepartureTime(HciConvertersKt.parseDateTime(journey.getServiceDays().getStartDate(), journey.getDTime()));
        push.setJourneyDepartureLocation(parser2.toLocation(journey.getDLoc(), null));
        push.setJourneyArrivalTime(parseArrivalTime(journey));
        push.setJourneyArrivalLocation(parser2.toLocation(journey.getALoc(), null));

        push.setSelectedWeekdays(parseWeekdaysFromPattern(journey.getServiceDays()));
        push.addMonitorFlags(joinMonitorFlags(journey.getMonitorFlags()));

        if (journey.getHysteresis() != null) {
            applyNotifyOptions(push, journey.getHysteresis());
        }
        return push;
    }

    /**
     * Maps each journey subscription to its id as text and keeps the input order.
     */
    public final List<String> extractJourneyIds(List<HCISubscrResultJourney> subscrL) {
        List<String> alarmIds = new ArrayList<>();
        for (HCISubscrResultJourney sub : subscrL) {
            alarmIds.add(String.valueOf(sub.getSubscrId()));
        }
        return alarmIds;
    }
}
