package de.talnolor.hci.parser;

import androidx.annotation.Nullable;

import de.talnolor.app.PushException;
import de.talnolor.app.SimpleConfig;
import de.talnolor.data.GenericPushAbo;
import de.talnolor.data.GenericPushChannel;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushChannel;
import de.talnolor.data.PushEvents;
import de.talnolor.data.PushJourneyFilter;
import de.talnolor.data.RssPushAbo;
import de.talnolor.data.hci.HciPushEvents;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelDelete;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelUpdate;
import de.talnolor.hci.model.HCIServiceResult_SubscrCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrDelete;
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails;
import de.talnolor.hci.model.HCIServiceResult_SubscrSearch;
import de.talnolor.hci.model.HCIServiceResult_SubscrUpdate;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserDelete;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserDetails;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserUpdate;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrChannelOption;
import de.talnolor.hci.model.HCISubscrCon;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrHysteresisCon;
import de.talnolor.hci.model.HCISubscrIntvl;
import de.talnolor.hci.model.HCISubscrJourney;
import de.talnolor.hci.model.HCISubscrMonitorFlags;
import de.talnolor.hci.model.HCISubscrResultCode;
import de.talnolor.hci.model.HCISubscrResultCon;
import de.talnolor.hci.model.HCISubscrResultIntvl;
import de.talnolor.hci.model.HCISubscrResultJourney;
import de.talnolor.hci.model.HCISubscrResultRSS;
import de.talnolor.hci.model.HCISubscrResultStatistics;
import de.talnolor.hci.model.HCISubscrStatistics;
import de.talnolor.hci.model.HCISubscrType;

import java.util.ArrayList;
import java.util.List;

/**
 * The HciSubscriptionParser provides all necessary implementations to parse
 * an {@link HCIResult} for a specific implementation detail and propagates
 * matching errors using {@link PushException}.
 */
public class HciSubscriptionParser implements HciParser {

    /**
     * <p>
     * Extracts the push user id from the given {@link HCIResult} if all
     * service responses OK.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return Push user id if all service responses OK
     * @throws PushException If service result not OK of type is unexpected
     */
    @SuppressWarnings("unused")
    public String parseUserId(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);
        // Only the first frame's result is read. The checks above have already covered every frame
        // for errors.
        return extractUserId(result.getSvcResL().get(0).getResult());
    }

    /**
     * A result code other than OK and an unexpected result type both throw code -2; only the
     * message tells them apart.
     */
    private String extractUserId(HCIServiceResult svcResA) throws PushException {
        if (svcResA instanceof HCIServiceResult_SubscrUserCreate) {
            HCIServiceResult_SubscrUserCreate res = (HCIServiceResult_SubscrUserCreate) svcResA;
            if (res.getResult().getResultCode() == HCISubscrResultCode.OK) {
                return res.getUserId();
            } else {
                throw new PushException(-2, "Result error");
            }
        } else if (svcResA instanceof HCIServiceResult_SubscrUserUpdate) {
            HCIServiceResult_SubscrUserUpdate res = (HCIServiceResult_SubscrUserUpdate) svcResA;
            if (res.getResult().getResultCode() == HCISubscrResultCode.OK) {
                return res.getUserId();
            } else {
                throw new PushException(-2, "Result error");
            }
        } else {
            throw new PushException(-2, "Invalid result");
        }
    }

    /**
     * <p>
     * Extracts the id of the created subscription from the given {@link HCIResult}
     * if all service responses OK.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return Id of the created subscription
     * @throws PushException If service result not OK or of type is unexpected
     */
    @SuppressWarnings("unused")
    public String parseAddSubscription(HCIResult result) throws PushException {
        // This method requires exactly one service frame and does not use checkResultNotEmpty. A
        // null result, any other frame count, a frame error or an unexpected type all end in
        // "missing result" below.
        if (result != null && result.getSvcResL().size() == 1) {
            HCIServiceResult svcResSub = result.getSvcResL().get(0).getResult();
            if (svcResSub instanceof HCIServiceResult_SubscrCreate || svcResSub instanceof HCIServiceResult_SubscrUpdate) {
                if (result.getSvcResL().get(0).getErr() == HCIServiceError.OK) {
                    if(svcResSub instanceof HCIServiceResult_SubscrUpdate){
                        HCIServiceResult_SubscrUpdate realResSubUpdate = (HCIServiceResult_SubscrUpdate) svcResSub;
                        if(realResSubUpdate.getResult().getResultCode() == HCISubscrResultCode.OK){
                            // The id is converted to text by concatenation with "".
                            return "" + realResSubUpdate.getSubscrId();
                        } else {
                            // The message carries the server's internal error text, not a fixed
                            // string.
                            throw new PushException(-2, realResSubUpdate.getResult().getInternalError());
                        }
                    } else {
                        HCIServiceResult_SubscrCreate realResSub = (HCIServiceResult_SubscrCreate) svcResSub;
                        if(realResSub.getResult().getResultCode() == HCISubscrResultCode.OK){
                            return "" + realResSub.getSubscrId();
                        } else {
                            throw new PushException(-2, realResSub.getResult().getInternalError());
                        }
                    }
                }
            }
        }
        throw new PushException(-2, "missing result");
    }

    /**
     * <p>
     * Extracts the id of the deleted subscription from the given {@link HCIResult}
     * if all service responses OK.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return Id of the deleted subscription if of type OK, null in any other case
     */
    @SuppressWarnings("unused")
    public String parseRemoveSubscription(HCIResult result) {
        // Failure is reported as null, never as an exception. Null, a frame count other than one,
        // a frame error or a type other than SubscrDelete all give null.
        if (result != null && result.getSvcResL().size() == 1) {
            HCIServiceResult svcRes = result.getSvcResL().get(0).getResult();
            if (svcRes instanceof HCIServiceResult_SubscrDelete) {
                if (result.getSvcResL().get(0).getErr() == HCIServiceError.OK) {
                    return "" + ((HCIServiceResult_SubscrDelete) svcRes).getSubscrId();
                }
            }
        }
        return null;
    }

    /**
     * <p>Extracts if deletion of all selected id of the deleted subscription from the
     * given {@link HCIResult} were of type OK.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @throws PushException If service result not OK or of type is unexpected
     */
    @SuppressWarnings("unused")
    public void assertRemoveSubscriptions(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);
        // only subscription deletion results are checked
        for (HCIServiceResultFrame svcResFrame : result.getSvcResL()) {
            HCIServiceResult svcRes = svcResFrame.getRes();
            if (svcRes instanceof HCIServiceResult_SubscrDelete) {
                if (((HCIServiceResult_SubscrDelete) svcRes).getResult().getResultCode() != HCISubscrResultCode.OK) {
                    throw new PushException(-2, "Result error");
                }
            }
        }
    }

    /**
     * <p>
     * Extracts the received {@link PushEvents} from the given {@link HCIResult}.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return Parsed {@link PushEvents}
     */
    @SuppressWarnings("unused")
    public PushEvents parseEvents(HCIResult result) {
        // A null result gives null rather than an exception.
        PushEvents output = null;
        if (result != null) {
            output = new HciPushEvents(result);
        }
        return output;
    }

    /**
     * <p>
     * Extracts the created or updated channel from the given {@link HCIResult}
     * if all service responses OK.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return {@link PushChannel} if the channel creation or update was successful
     * @throws PushException If service result not OK or of type is unexpected
     */
    @SuppressWarnings("unused")
    public PushChannel parseChannel(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);
        return extractChannel(result.getSvcResL().get(0).getResult());
    }


    private void checkResultNotEmpty(HCIResult result) throws PushException {
        if (result == null || result.getSvcResL().size() == 0) {
            throw new PushException(-2, "Empty result");
        }
    }

    /**
     * An error in any frame fails the whole result, even for frames the caller never reads.
     */
    private void checkServiceErrors(HCIResult result) throws PushException {
        for (HCIServiceResultFrame srf : result.getSvcResL()) {
            if (srf.getErr() != HCIServiceError.OK) {
                throw new PushException(-2, "Service error");
            }
        }
    }

    /**
     * Types other than channel create or update leave the channel null, and so does an OK result
     * without a channel. Both end in "Invalid result".
     */
    private PushChannel extractChannel(HCIServiceResult svcRes) throws PushException {
        HCISubscrChannel subsc = null;
        if (svcRes instanceof HCIServiceResult_SubscrChannelCreate) {
            HCIServiceResult_SubscrChannelCreate res = (HCIServiceResult_SubscrChannelCreate) svcRes;
            if (res.getResult().getResultCode() == HCISubscrResultCode.OK) {
                subsc = res.getChannel();
            } else {
                throw new PushException(-2, "Result error");
            }
        } else if (svcRes instanceof HCIServiceResult_SubscrChannelUpdate) {
            HCIServiceResult_SubscrChannelUpdate res = (HCIServiceResult_SubscrChannelUpdate) svcRes;
            if (res.getResult().getResultCode() == HCISubscrResultCode.OK) {
                subsc = res.getChannel();
            } else {
                throw new PushException(-2, "Result error");
            }
        }
        if (subsc == null) {
            throw new PushException(-2, "Invalid result");
        }
        return createChannel(subsc);
    }

    /**
     * The enum conversions use valueOf on the HCI enum name. A name without a matching PushChannel
     * constant throws IllegalArgumentException.
     */
    private PushChannel createChannel(HCISubscrChannel channel) {
        return new GenericPushChannel(channel.getChannelId(), channel.getName(), channel.getAddress(), channel.getActive(),
                PushChannel.Type.valueOf(channel.getType().name()), convertSubscrTypes(channel.getSubscrTypes()),
                channel.getLanguage(), convertChannelOptions(channel.getOptions()));
    }

    private List<PushChannel.SupportedSubscription> convertSubscrTypes(List<HCISubscrType> subscrTypes) {
        List<PushChannel.SupportedSubscription> output = new ArrayList<>();
        // This also uses valueOf by name, so every HCI subscription type must exist in
        // SupportedSubscription.
        for (HCISubscrType type : subscrTypes) {
            output.add(PushChannel.SupportedSubscription.valueOf(type.name()));
        }
        return output;
    }

    private List<PushChannel.ChannelOption> convertChannelOptions(List<HCISubscrChannelOption> options) {
        List<PushChannel.ChannelOption> output = new ArrayList<>();
        for (HCISubscrChannelOption option : options) {
            // Option types are matched by name in the same way.
            output.add(new PushChannel.ChannelOption(PushChannel.ChannelOption.Type.valueOf(option.getType().name()), option.getValue()));
        }
        return output;
    }

    /**
     * <p>Extracts the received list of {@link PushChannel} from the given {@link HCIResult}
     * if all service responses OK. If not {@link PushException} is thrown.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return List of {@link PushChannel}, can be empty
     * @throws PushException If service result not OK or of type is unexpected
     */
    @SuppressWarnings("unused")
    public List<PushChannel> parseChannelList(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);
        return getChannelList(result);
    }

    private List<PushChannel> getChannelList(HCIResult result) throws PushException {
        List<PushChannel> output = new ArrayList<>();
        // Only the first frame is read, and it must be the user details result.
        HCIServiceResult svcRes = result.getSvcResL().get(0).getResult();
        if (svcRes instanceof HCIServiceResult_SubscrUserDetails) {
            HCIServiceResult_SubscrUserDetails res = (HCIServiceResult_SubscrUserDetails) svcRes;
            if (res.getResult().getResultCode() == HCISubscrResultCode.OK) {
                for (HCISubscrChannel channel : res.getAvailableChannels()) {
                    output.add(createChannel(channel));
                }
            } else {
                throw new PushException(-2, "Result error");
            }
        } else {
            throw new PushException(-2, "Invalid result");
        }
        return output;
    }

    /**
     * <p>Extracts the received list of subscription ids from the given
     * {@link HCIResult} if all service responses OK. If not {@link PushException}
     * is thrown.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return List of subscription ids, can be empty
     * @throws PushException If service result not OK or of type is unexpected
     */
    @SuppressWarnings("unused")
    public List<String> parseSubscriptionIdList(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);
        return getSubscriptionIds(result);
    }

    private List<String> getSubscriptionIds(HCIResult result) throws PushException {
        List<String> output = new ArrayList<>();
        // Ids are collected in a fixed order: connection, interval, RSS, journey, then statistics
        // subscriptions.
        HCIServiceResult svcRes = result.getSvcResL().get(0).getResult();
        if (svcRes instanceof HCIServiceResult_SubscrSearch) {
            HCIServiceResult_SubscrSearch res = (HCIServiceResult_SubscrSearch) svcRes;
            if (res.getResult().getResultCode() == HCISubscrResultCode.OK) {
                output.addAll(conIds(res.getConSubscrL()));
                output.addAll(intvlIds(res.getIntvlSubscrL()));
                output.addAll(rssIds(res.getRssSubscrL()));
                output.addAll(journeyIds(res.getJnySubscrL()));
                output.addAll(statisticsIds(res.getStatSubscrL()));
            } else {
                throw new PushException(-2, "Result error");
            }
        } else {
            throw new PushException(-2, "Invalid result");
        }
        return output;
    }

    private List<String> conIds(List<HCISubscrResultCon> conSubscrL) {
        List<String> out = new ArrayList<>();
        for (HCISubscrResultCon con : conSubscrL) {
            out.add(String.valueOf(con.getSubscrId()));
        }
        return out;
    }

    private List<String> intvlIds(List<HCISubscrResultIntvl> intervalSubscrL) {
        List<String> out = new ArrayList<>();
        for (HCISubscrResultIntvl intvl : intervalSubscrL) {
            out.add(String.valueOf(intvl.getSubscrId()));
        }
        return out;
    }

    private List<String> rssIds(List<HCISubscrResultRSS> rssSubscrL) {
        List<String> out = new ArrayList<>();
        for (HCISubscrResultRSS rss : rssSubscrL) {
            out.add(String.valueOf(rss.getSubscrId()));
        }
        return out;
    }

    private List<String> journeyIds(List<HCISubscrResultJourney> jnySubscrL) {
        List<String> out = new ArrayList<>();
        for (HCISubscrResultJourney journey : jnySubscrL) {
            out.add(String.valueOf(journey.getSubscrId()));
        }
        return out;
    }

    private List<String> statisticsIds(List<HCISubscrResultStatistics> statSubscrL) {
        List<String> out = new ArrayList<>();
        for (HCISubscrResultStatistics stat : statSubscrL) {
            out.add(String.valueOf(stat.getSubscrId()));
        }
        return out;
    }

    /**
     * <p>Extracts the received list of {@link PushAbo} objects from the given
     * {@link HCIResult} if all service responses OK. If not {@link PushException}
     * is thrown.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return List of {@link PushAbo}, can be empty
     * @throws PushException If service result not OK or of type is unexpected
     */
    @SuppressWarnings("unused")
    public List<PushAbo> parseSubscriptionList(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);
        return getSubscriptionList(result);
    }

    private List<PushAbo> getSubscriptionList(HCIResult result) throws PushException {
        List<PushAbo> output = new ArrayList<>();
        // Frames other than subscription details are skipped. One non-OK detail result discards
        // the whole list with an exception.
        for (HCIServiceResultFrame frame : result.getSvcResL()) {
            HCIServiceResult svcRes = frame.getRes();
            if (svcRes instanceof HCIServiceResult_SubscrDetails) {
                HCIServiceResult_SubscrDetails srsd = (HCIServiceResult_SubscrDetails) svcRes;
                if (srsd.getResult().getResultCode() == HCISubscrResultCode.OK) {
                    output.add(createAbo(srsd));
                } else {
                    throw new PushException(-2, "Result error");
                }
            }
        }
        return output;
    }

    /**
     * Only the first non-null of connection, interval, journey or statistics data is applied, in
     * that order. A subscription with none of them, such as an RSS one, keeps only its id, status
     * and channel ids. RSS subscriptions are read by parseRssSubscriptionList.
     */
    private PushAbo createAbo(HCIServiceResult_SubscrDetails srsd) {
        GenericPushAbo.Builder gSub = new GenericPushAbo.Builder();
        gSub.setAboId(String.valueOf(srsd.getSubscrId()))
                .setStatus(srsd.getStatus().name())
                .setSubscribedChannelIds(getChannelIds(srsd.getChannels()));
        if (srsd.getConSubscr() != null) {
            applyConnection(gSub, srsd.getConSubscr());
        } else if (srsd.getIntvlSubscr() != null) {
            applyInterval(gSub, srsd.getIntvlSubscr());
        } else if (srsd.getJnySubscr() != null) {
            applyJourney(gSub, srsd.getJnySubscr());
        } else if (srsd.getStatSubscr() != null) {
            applyStatistics(gSub, srsd.getStatSubscr());
        }
        return gSub.build();
    }

    private void applyConnection(GenericPushAbo.Builder gSub, HCISubscrCon conSubscr) {
        // Connection request parameters are rebuilt from the server's reconstruction context, not
        // from individual fields.
        gSub.setReqParams(TalnolorConnectionRequestParams.getRequestParamsFromReconstruction(conSubscr.getCtxRecon()))
                .setSelectedWeekDays(getSelectedWeekdays(conSubscr.getServiceDays()))
                .addMonitorFlags(joinMonitorFlags(conSubscr.getMonitorFlags()));
        // Hysteresis is optional. Without it the notification settings keep the builder's values.
        if (conSubscr.getHysteresis() != null) {
            applyHysteresis(gSub, conSubscr.getHysteresis());
        }
    }

    private void applyInterval(GenericPushAbo.Builder gSub, HCISubscrIntvl subscr) {
        HciLocationParser hlp = new HciLocationParser();

        Location startLoc = hlp.getTalnolorLocation(subscr.getDepLoc(), null);
        Location destLoc = hlp.getTalnolorLocation(subscr.getArrLoc(), null);
        // The via array always has the configured maximum length. Server vias beyond that length
        // are dropped, and unused slots stay null.
        Location via[] = new Location[SimpleConfig.getInstance().getMaxVias()];

        for(int i = 0; i < SimpleConfig.getInstance().getMaxVias(); i++){
            if(i < subscr.getViaLocL().size()){
                via[i] = hlp.getTalnolorLocation(subscr.getViaLocL().get(i), null);
            }
        }

        // The request date is the first service day combined with the subscription time. The end
        // date is applied separately below.
        MyCalendar date = HciUtils.getTALNOLORDateFormat(subscr.getServiceDays().getBeginDate(), subscr.getTime());

        TalnolorConnectionRequestParams reqParams = new TalnolorConnectionRequestParams(startLoc, destLoc, via, date);
        reqParams.setPeriod(subscr.getPeriod());

        List<PushJourneyFilter> pushJourneyFilters = new ArrayList<>();
        for(HCIJourneyFilter hcijf : subscr.getJnyFltrL()){
            PushJourneyFilter pushJourneyFilter = new PushJourneyFilter();
            pushJourneyFilter.setType(hcijf.getType().toString());
            pushJourneyFilter.setMode(hcijf.getMode().toString());
            pushJourneyFilter.setValue(hcijf.getValue());
            pushJourneyFilter.setMeta(hcijf.getMeta());
            pushJourneyFilter.setLocIdx(hcijf.getLocIdx());

            pushJourneyFilters.add(pushJourneyFilter);
        }

        reqParams.setPushJourneyFilters(pushJourneyFilters);

        gSub.setReqParams(reqParams)
                .setSelectedWeekDays(parseWeekdays(subscr.getServiceDays().getSelectedWeekdays()))
                .addMonitorFlags(joinMonitorFlags(subscr.getMonitorFlags()))
                .setEndDate(HciUtils.getTALNOLORDateFormat(subscr.getServiceDays().getEndDate()));
        if (subscr.getHysteresis() != null) {
            applyHysteresis(gSub, subscr.getHysteresis());
        }
    }

    /**
     * Unlike getSelectedWeekdays, this maps by position: character i sets index i directly, with
     * no offset from a begin date and no count. Interval subscriptions use this form; connection
     * and journey subscriptions use the calendar-based one.
     */
    private boolean[] parseWeekdays(@Nullable String selectedWeekdays) {
        // each '1' in the incoming string marks the weekday at that position as selected
        boolean[] bools = new boolean[7];
        if(selectedWeekdays == null){
            return bools;
        }

        // Any character other than '1' means not selected. A string shorter than 7 leaves the
        // remaining days false.
        for(int i = 0; i < selectedWeekdays.length(); i++){
            if(selectedWeekdays.charAt(i) == '1'){
                bools[i] = true;
            } else {
                bools[i] = false;
            }
        }

        return bools;
    }

    private void applyJourney(GenericPushAbo.Builder gSub, HCISubscrJourney subscr) {
        HciLocationParser hlp = new HciLocationParser();
        gSub.setJourneyId(subscr.getJid())
                .setJourneyDepartureTime(HciUtils.getTALNOLORDateFormat(subscr.getDDate(), subscr.getDTime()))
                .setJourneyDepartureLocation(hlp.getTalnolorLocation(subscr.getDLoc(), null))
                .setJourneyArrivalTime(getArrivalTime(subscr))
                .setJourneyArrivalLocation(hlp.getTalnolorLocation(subscr.getALoc(), null))
                .setSelectedWeekDays(getSelectedWeekdays(subscr.getServiceDays()))
                .addMonitorFlags(joinMonitorFlags(subscr.getMonitorFlags()));
        if (subscr.getHysteresis() != null) {
            applyHysteresis(gSub, subscr.getHysteresis());
        }
    }

    private void applyHysteresis(GenericPushAbo.Builder gSub, HCISubscrHysteresisCon hysteresis) {
        gSub.setNotifyLeadTime(hysteresis.getNotificationStart())
                .setNotifyInitialDelay(hysteresis.getMinDeviationInterval())
                .setNotifyDepartureWithoutRT(hysteresis.getNotifyDepartureWithoutRT());
    }

    /**
     * The arrival is built from the departure date's day number plus the arrival time, so the
     * arrival always carries the departure date.
     */
    private MyCalendar getArrivalTime(HCISubscrJourney subscr) {
        MyCalendar myCalendar = null;
        MyCalendar talnolorDateFormat = HciUtils.getTALNOLORDateFormat(subscr.getDDate());
        MyCalendar arrivalTime = HciUtils.getTALNOLORTimeFormat(subscr.getATime());
        myCalendar = MyCalendar.convIntDateTimeToMyCalendar(talnolorDateFormat.getDaysInt(), arrivalTime);
        return myCalendar;
    }

    private boolean[] getSelectedWeekdays(HCISubscrDays serviceDays) {
        int amountDays[] = new int[7];
        // A weekday counts as selected only when the day string marks it with '1' more than once.
        // Position i of the string is the day (begin + i), placed by its day number mod 7.
        // Example: begin day number mod 7 = 3 and string "10000001" gives count 2 at index 3 (i=0
        // and i=7), so index 3 is true. "1000000" gives count 1 at index 3, so every day stays
        // false.
        int start = HciUtils.getTALNOLORDateFormat(serviceDays.getBeginDate()).getDaysInt() % 7;
        String selectedDays = serviceDays.getSelectedDays();
        // A null day string leaves every count at zero, so all seven days come back false.
        for (int i = 0; i < ((selectedDays == null) ? 0 : selectedDays.length()); i++) {
            int currentIdx = (start + i) % 7;
            char currentChar = selectedDays.charAt(i);
            if (currentChar == '1') {
                amountDays[currentIdx]++;
            }
        }
        // The result index is the begin date's day number mod 7, not the string position, so index
        // 0 is whatever day has a number divisible by 7.
        boolean days[] = new boolean[]{false, false, false, false, false, false, false};
        for (int i = 0; i < amountDays.length; i++) {
            days[i] = amountDays[i] > 1;
        }
        return days;
    }

    private void applyStatistics(GenericPushAbo.Builder gSub, HCISubscrStatistics statSubscr) {
        // A region id of 0 is treated as absent, and then the monitor flags are not applied
        // either.
        if (statSubscr.getRegExtId() != 0) {
            gSub.setRegionId(statSubscr.getRegExtId())
                    .addMonitorFlags(joinMonitorFlags(statSubscr.getMonitorFlags()));
        }
    }

    /**
     * Flag names are joined with commas and no spaces, e.g. [A, B] gives "A,B". An empty list
     * gives "".
     */
    private String joinMonitorFlags(List<HCISubscrMonitorFlags> monitorFlags) {
        StringBuilder builder = new StringBuilder();
        for (HCISubscrMonitorFlags flags : monitorFlags) {
            if (builder.length() == 0) {
                builder.append(flags.name());
            } else {
                builder.append(",").append(flags.name());
            }
        }
        return builder.toString();
    }

    private List<String> getChannelIds(List<HCISubscrChannel> channels) {
        List<String> output = new ArrayList<>();
        for (HCISubscrChannel channel : channels) {
            output.add(channel.getChannelId());
        }
        return output;
    }

    /**
     * <p>Extracts if deletion of the selected channel from the given {@link HCIResult}
     * was OK.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return Whether the deletion of the channel was successful
     * @throws PushException If service result not OK or of type is unexpected
     */
    @SuppressWarnings("unused")
    public boolean parseChannelDeletion(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);
        return isChannelDeleted(result);
    }

    /**
     * A non-OK result code returns false, but an unexpected result type throws.
     */
    private boolean isChannelDeleted(HCIResult result) throws PushException {
        boolean output = false;
        HCIServiceResult hci = result.getSvcResL().get(0).getResult();
        if (hci instanceof HCIServiceResult_SubscrChannelDelete) {
            output = ((HCIServiceResult_SubscrChannelDelete) hci).getResult().getResultCode() == HCISubscrResultCode.OK;
        } else {
            throw new PushException(-2, "Invalid result");
        }
        return output;
    }

    /**
     * <p>Extracts if setting the global push pause was OK.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return Whether setting the global push pause was successful
     * @throws PushException If the result is empty or contains a service error
     */
    @SuppressWarnings("unused")
    public boolean parseGlobalPauseResponse(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);

        boolean success = false;
        // Unlike isChannelDeleted, an unexpected result type returns false here instead of
        // throwing.
        HCIServiceResult hci = result.getSvcResL().get(0).getResult();
        if (hci instanceof HCIServiceResult_SubscrChannelUpdate) {
            success = ((HCIServiceResult_SubscrChannelUpdate) hci).getResult().getResultCode() == HCISubscrResultCode.OK;
        }

        return success;
    }

    /**
     * Extracts if setting the snooze of today was successful
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return Whether the update of the snooze was successful
     */
    @SuppressWarnings("unused")
    public boolean parseSnoozeTodayResponse(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);

        boolean success = false;
        // Only a subscription update result can report success. Any other type returns false.
        HCIServiceResult hci = result.getSvcResL().get(0).getResult();
        if (hci instanceof HCIServiceResult_SubscrUpdate) {
            success = ((HCIServiceResult_SubscrUpdate) hci).getResult().getResultCode() == HCISubscrResultCode.OK;
        }

        return success;

    }

    /**
     * <p>Extracts the received list of {@link RssPushAbo} objects from the given
     * {@link HCIResult} if all service responses OK. If not {@link PushException}
     * is thrown.</p>
     *
     * @param result Returned {@link HCIResult} from an HCI request
     * @return List of {@link RssPushAbo}, can be empty
     * @throws PushException If service result not OK or of type is unexpected
     */
    @SuppressWarnings("unused")
    public List<RssPushAbo> parseRssSubscriptionList(HCIResult result) throws PushException {
        checkResultNotEmpty(result);
        checkServiceErrors(result);
        return getRssSubscriptionList(result);
    }

    private List<RssPushAbo> getRssSubscriptionList(HCIResult result) throws PushException {
        List<RssPushAbo> output = new ArrayList<>();
        // Detail frames without RSS data are skipped, but a non-OK detail result still aborts the
        // whole list.
        for (HCIServiceResultFrame frame : result.getSvcResL()) {
            HCIServiceResult svcRes = frame.getRes();
            if (svcRes instanceof HCIServiceResult_SubscrDetails) {
                HCIServiceResult_SubscrDetails srsd = (HCIServiceResult_SubscrDetails) svcRes;
                if (srsd.getResult().getResultCode() == HCISubscrResultCode.OK) {
                    if(srsd.getRssSubscr() != null){
                        output.add(new RssPushAbo(srsd.getRssSubscr().getRssAddress(), srsd.getSubscrId().toString()));
                    }
                } else {
                    throw new PushException(-2, "Result error");
                }
            }
        }
        return output;
    }

    @SuppressWarnings("unused")
    public void assertRemoveUser(HCIResult result) throws PushException {

        checkResultNotEmpty(result);
        checkServiceErrors(result);

        // Only a user deletion result is checked. Any other result type passes without an
        // exception.
        HCIServiceResult svcRes = result.getSvcResL().get(0).getResult();
        if (svcRes instanceof HCIServiceResult_SubscrUserDelete) {
            if (((HCIServiceResult_SubscrUserDelete) svcRes).getResult().getResultCode() != HCISubscrResultCode.OK) {
                throw new PushException(-2, "Result error");
            }
        }
    }

}
