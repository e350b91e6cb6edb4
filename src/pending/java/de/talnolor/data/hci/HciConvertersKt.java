/*
 * Gathers conversion, parsing, formatting and request-flag helpers between the hci model types and
 * the data-layer types behind one static class, so callers reach functions spread over
 * HciConvertersKt2 and ConverterKt through a single name. Each method is a one-line delegation,
 * and the class has no fields, so calls share no state and need no particular order. Nine methods
 * go to ConverterKt and all others to HciConvertersKt2. Methods named to… mostly turn hci model
 * objects into data-layer values, while toHciCoord, toHciRect and toHciGeoFeatureGeoType go the
 * other way, and many conversions also take a CommonInfo that is handed through untouched.
 */
package de.talnolor.data.hci;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.data.TalnolorDataTypes.LocationMapDisplayMode;
import de.talnolor.data.TalnolorDataTypes.MessageStyleType;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.ShapeType;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.Message2;
import de.talnolor.data.SectionSelector;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.SotState;
import de.talnolor.data.OperationDays2;
import de.talnolor.data.Stop2;
import de.talnolor.data.ContentStyle;
import de.talnolor.data.StyledLine;
import de.talnolor.data.Journey2;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.app.ClientInfo;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.ConnectionSection;
import de.talnolor.hci.model.DrawableLineStyleType;
import de.talnolor.hci.model.HCIColor;
import de.talnolor.hci.model.HCIDefaults;
import de.talnolor.hci.model.HciSubscriptionState;
import de.talnolor.hci.model.JourneyFreq;
import de.talnolor.hci.model.HciShapeType;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HciProduct;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HciTrafficRef;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUpdate;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.ReservationState;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.ConnectionErrorType;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.LocationFilter;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIIntvlSubscriptionState;
import de.talnolor.hci.model.HCISOTContext;
import de.talnolor.hci.model.HCITariffFare;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCITariffFareSet;
import de.talnolor.hci.model.HciGeoFeatureGeoPosRequest;
import de.talnolor.hci.model.ReconstructionContext2;
import de.talnolor.hci.model.HCIServiceDays;
import de.talnolor.hci.model.HCITariffInfoBox;
import de.talnolor.hci.model.HCIConnectionScoringType;
import de.talnolor.hci.model.GeoFeatureType;
import de.talnolor.hci.model.ErrorCode3;
import de.talnolor.hci.model.SubscrCreateRequest;

import java.util.List;

/**
 * Static facade. Every method passes its arguments unchanged to HciConvertersKt2 or ConverterKt
 * and returns the result as is. Null handling and exceptions are therefore those of the target. A
 * parameter named $receiver is the receiver of the underlying extension function and is passed
 * first.
 */
public final class HciConvertersKt {
    /**
     * Kotlin default-argument bridge. The int is a bitmask of parameters that take their defaults,
     * and the trailing Object is unused. Call formatTimeOffset when every argument is known.
     */
    public static String formatTimeOffset$default(DateTimeValue ref, DateTimeValue time, boolean time24h, int i, Object obj) {
        // ref, time, time24h, the mask i and obj travel in the order received; which of them are
        // replaced by defaults is decided in HciConvertersKt2, never here.
        return HciConvertersKt2.formatTimeOffset$default(ref, time, time24h, i, obj);
    }

    /**
     * Same bridge form as formatTimeOffset$default, for formatHms.
     */
    public static String formatHms$default(DateTimeValue ref, boolean time24h, int i, Object obj) {
        // Same pass-through: ref, time24h, mask i and obj reach HciConvertersKt2 unaltered and in
        // this order.
        return HciConvertersKt2.formatHms$default(ref, time24h, i, obj);
    }

    /**
     * Nothing is computed here; the HCIMessage receiver goes straight to HciConvertersKt2, which
     * alone picks the TalnolorDataTypes.MessageStyleType returned.
     */
    public static final TalnolorDataTypes.MessageStyleType toMessageStyleType(HCIMessage $receiver) {
        return HciConvertersKt2.toMessageStyleType($receiver);
    }

    /**
     * Paired with getCommonIconName: both take the same CommonInfo and boxed Integer ref, so a
     * caller can pass identical arguments to get an icon's color and its name, and a null ref
     * reaches the target unchanged in each.
     */
    public static final int getCommonIconColor(CommonInfo $receiver, Integer ref) {
        return HciConvertersKt2.getCommonIconColor($receiver, ref);
    }

    public static final String getCommonIconName(CommonInfo $receiver, Integer ref) {
        return HciConvertersKt2.getCommonIconName($receiver, ref);
    }

    /**
     * Neither parameter is named $receiver here, so the order is simply message first, then
     * common, matching the target's plain parameter list.
     */
    public static final StyledProductIcon getProductIcon(HCIMessage message, CommonInfo common) {
        return HciConvertersKt2.getProductIcon(message, common);
    }

    /**
     * getOrNull and getElement have the same signature but go to separate targets. Keep each
     * forwarder pointing at its own target.
     */
    public static final <T> T getOrNull(List<? extends T> $receiver, Integer ref) {
        // getOrNull and getElement share a signature, so pointing either at the other's target
        // would still compile; only the call line tells them apart.
        return HciConvertersKt2.getOrNull($receiver, ref);
    }

    /**
     * Unlike getCommonIconColor and getCommonIconName, ref here is an HCILocation rather than a
     * boxed Integer, and a String comes back.
     */
    public static final String getCommonText(CommonInfo $receiver, HCILocation ref) {
        return HciConvertersKt2.getCommonText($receiver, ref);
    }

    /**
     * timeBegin and timeEnd are forwarded as raw strings; any parsing or format check happens in
     * the target, not in this class.
     */
    public static final OperationDays2 createTimeSpan(HCIServiceDays $receiver, String timeBegin, String timeEnd) {
        return HciConvertersKt2.createTimeSpan($receiver, timeBegin, timeEnd);
    }

    /**
     * includeFrom is passed as given; the choice of text it controls lives in HciConvertersKt2.
     */
    public static final String getDirectionText(ConnectionSection $receiver, boolean includeFrom) {
        return HciConvertersKt2.getDirectionText($receiver, includeFrom);
    }

    /**
     * HciStationBoard passes the error code of the first service frame of the response.
     */
    public static final ErrorInfo toRequestError(HCIResult $receiver, ErrorCode3 error) {
        return HciConvertersKt2.toRequestError($receiver, error);
    }

    /**
     * This forwards to ConverterKt, not HciConvertersKt2. So do toSortType, the six filter
     * builders and buildBoundsRequest. Moving a function between those two files means changing
     * its forwarder here.
     */
    public static final String getDisplayName(ConnectionSection $receiver) {
        return ConverterKt.getDisplayName($receiver);
    }

    public static final ShapeType toShapeType(HciShapeType $receiver) {
        // Only the hci-to-data direction exists here: no method in this class turns a ShapeType
        // back into an HciShapeType.
        return HciConvertersKt2.toShapeType($receiver);
    }

    public static final TalnolorDataTypes.ConnectionSortType toSortType(HCIConnectionScoringType $receiver) {
        // As with toShapeType, no reverse mapping from a sort type back to
        // HCIConnectionScoringType is offered in this class.
        return ConverterKt.toSortType($receiver);
    }

    /**
     * Order differs from toContentStyle and toJourney: common comes first and the HCISOTContext
     * receiver second, and the target receives them in that same order.
     */
    public static final SotState toSotInfo(CommonInfo common, HCISOTContext $receiver) {
        return HciConvertersKt2.toSotInfo(common, $receiver);
    }

    public static final SectionSelector toDurationFilter(HCITariffFare $receiver) {
        // The six SectionSelector builders pair up by input type: HCITariffFare feeds this and
        // toPriceFilter, HCITariffFareSet feeds toChangeFilter and toTimeFilter, HCITariffInfoBox
        // feeds toWalkFilter and toDelayFilter.
        return ConverterKt.toDurationFilter($receiver);
    }

    public static final SectionSelector toChangeFilter(HCITariffFareSet $receiver) {
        return ConverterKt.toChangeFilter($receiver);
    }

    public static final SectionSelector toWalkFilter(HCITariffInfoBox $receiver) {
        return ConverterKt.toWalkFilter($receiver);
    }

    /**
     * The wildcard HciOptionHandler<?> accepts a handler of any option type; it is passed on next
     * to the request without being read here.
     */
    public static final boolean hasBarrierFree(ConnectionRequest $receiver, HciOptionHandler<?> optionHandler) {
        return HciConvertersKt2.hasBarrierFree($receiver, optionHandler);
    }

    public static final boolean hasReconstructionContext(ReconstructionContext2 $receiver) {
        return HciConvertersKt2.hasReconstructionContext($receiver);
    }

    /**
     * toContentStyle and toMapDisplayMode take the same HCILocation and CommonInfo pair and differ
     * only in target function and return type.
     */
    public static final ContentStyle toContentStyle(HCILocation $receiver, CommonInfo common) {
        return HciConvertersKt2.toContentStyle($receiver, common);
    }

    public static final TalnolorDataTypes.LocationMapDisplayMode toMapDisplayMode(HCILocation $receiver, CommonInfo common) {
        return HciConvertersKt2.toMapDisplayMode($receiver, common);
    }

    /**
     * value is a boxed Integer, so a null reaches the target unchanged.
     */
    public static final void setCoordValue(HCICoord $receiver, Integer value) {
        HciConvertersKt2.setCoordValue($receiver, value);
    }

    /**
     * Pairs with setUpdateRequestFlag: the same boolean on is forwarded, here for a
     * SubscrCreateRequest and there for an HCIServiceRequest_SubscrUpdate; neither returns a
     * value.
     */
    public static final void setCreateRequestFlag(SubscrCreateRequest $receiver, boolean on) {
        HciConvertersKt2.setCreateRequestFlag($receiver, on);
    }

    public static final void setUpdateRequestFlag(HCIServiceRequest_SubscrUpdate $receiver, boolean on) {
        HciConvertersKt2.setUpdateRequestFlag($receiver, on);
    }

    /**
     * applyRemark returns void while applyTrafficMessage returns a Message2.Builder, so only the
     * latter can be used in a chained builder expression.
     */
    public static final void applyRemark(Message2.Builder $receiver, HCIRemark remark, CommonInfo common) {
        HciConvertersKt2.applyRemark($receiver, remark, common);
    }

    /**
     * Inverse direction of toHciCoord; the two convert between HCICoord and GeoPoint, just as
     * toGeoRect and toHciRect do for rectangles.
     */
    public static final GeoPoint toGeoPoint(HCICoord $receiver) {
        return HciConvertersKt2.toGeoPoint($receiver);
    }

    public static final Message2.Builder applyTrafficMessage(Message2.Builder $receiver, HciTrafficRef trafficRef, CommonInfo common) {
        return HciConvertersKt2.applyTrafficMessage($receiver, trafficRef, common);
    }

    public static final GeoRect toGeoRect(HCIGeoRect $receiver) {
        return HciConvertersKt2.toGeoRect($receiver);
    }

    /**
     * Two types share the name ConnectionErrorType: the parameter is the imported hci model type,
     * the return is the one nested in TalnolorDataTypes.
     */
    public static final TalnolorDataTypes.ConnectionErrorType toConnectionErrorType(ConnectionErrorType $receiver) {
        return HciConvertersKt2.toConnectionErrorType($receiver);
    }

    /**
     * HciLocationInfo calls this with onlyIncluded false and HciStationBoard with true, both with
     * a null section. A change in the target affects both callers.
     */
    public static final void addMessages(List<Message2> list, List<? extends HCIMessage> $receiver, CommonInfo common, boolean onlyIncluded, String section) {
        // Here the receiver is the second argument: the Message2 list comes first and keeps that
        // position in the call to the target.
        HciConvertersKt2.addMessages(list, $receiver, common, onlyIncluded, section);
    }

    public static final TalnolorDataTypes.LineStyle toLineStyle(DrawableLineStyleType $receiver) {
        return HciConvertersKt2.toLineStyle($receiver);
    }

    /**
     * Same arguments as addMessages with an int offset added last, forwarded in that order.
     */
    public static final void addMessagesWithOffset(List<Message2> list, List<? extends HCIMessage> $receiver, CommonInfo common, boolean onlyIncluded, String section, int offset) {
        HciConvertersKt2.addMessagesWithOffset(list, $receiver, common, onlyIncluded, section, offset);
    }

    /**
     * Both names read ReservationState: the parameter is the imported hci model type and the
     * result the TalnolorDataTypes one.
     */
    public static final TalnolorDataTypes.ReservationState toReservationState(ReservationState $receiver) {
        return HciConvertersKt2.toReservationState($receiver);
    }

    /**
     * The raw List parameters keep the bridge's erased signature. The first int is the offset and
     * the second the default-argument mask.
     */
    public static void addMessagesWithOffset$default(List list, List list2, CommonInfo commonInfo, boolean z, String str, int i, int i2, Object obj) {
        HciConvertersKt2.addMessagesWithOffset$default(list, list2, commonInfo, z, str, i, i2, obj);
    }

    /**
     * Two hci sources map to the same TalnolorDataTypes.SubscriptionState: HciSubscriptionState
     * here and HCIIntvlSubscriptionState through toSubscriptionStateSimple.
     */
    public static final TalnolorDataTypes.SubscriptionState toSubscriptionState(HciSubscriptionState $receiver) {
        return HciConvertersKt2.toSubscriptionState($receiver);
    }

    /**
     * createIconMessage and createTrafficMessage accept the same builder, message and common and
     * both return a Message2; only the target differs.
     */
    public static final Message2 createIconMessage(Message2.Builder builder, HCIMessage message, CommonInfo common) {
        return HciConvertersKt2.createIconMessage(builder, message, common);
    }

    public static final TalnolorDataTypes.SubscriptionState toSubscriptionStateSimple(HCIIntvlSubscriptionState $receiver) {
        return HciConvertersKt2.toSubscriptionStateSimple($receiver);
    }

    public static final Message2 createTrafficMessage(Message2.Builder builder, HCIMessage message, CommonInfo common) {
        return HciConvertersKt2.createTrafficMessage(builder, message, common);
    }

    /**
     * Besides the drawable style and common, a HciProduct is a third input; all three are
     * forwarded in this order.
     */
    public static final StyledLine toTripSettings(HCIDrawableLineStyle $receiver, CommonInfo common, HciProduct product) {
        return HciConvertersKt2.toTripSettings($receiver, common, product);
    }

    public static final void throwIfError(HCIResult $receiver) {
        HciConvertersKt2.throwIfError($receiver);
    }

    /**
     * The parameter is the fully qualified de.talnolor.data.GeoFeatureType because the imported
     * GeoFeatureType is the hci model type returned here. Importing both would clash.
     */
    public static final GeoFeatureType toHciGeoFeatureType(de.talnolor.data.GeoFeatureType $receiver) {
        return HciConvertersKt2.toHciGeoFeatureType($receiver);
    }

    public static final <T> T getElement(List<? extends T> $receiver, Integer ref) {
        // See getOrNull: with identical signatures, the target named on this line is the only
        // difference between the two methods.
        return HciConvertersKt2.getElement($receiver, ref);
    }

    public static final Journey2 toJourney(HCIJourney $receiver, CommonInfo common) {
        // Unlike toJourneyGroup, the journey is the receiver here, while the frequency group there
        // is an ordinary first parameter.
        return HciConvertersKt2.toJourney($receiver, common);
    }

    public static final HCIDefaults createDefaults() {
        // Takes no input, so every HCIDefaults comes from HciConvertersKt2 alone; whether a fresh
        // object is built per call is up to the target.
        return HciConvertersKt2.createDefaults();
    }

    public static final JourneyFrequency toJourneyGroup(JourneyFreq group, CommonInfo common) {
        return HciConvertersKt2.toJourneyGroup(group, common);
    }

    /**
     * ProductIconFactory calls this for foreground, border and background colors, and only after
     * checking the color for null.
     */
    public static final int toColorInt(HCIColor $receiver) {
        return HciConvertersKt2.toColorInt($receiver);
    }

    /**
     * Returns the same StyledProductIcon type as getProductIcon, but starts from an HCIIcon
     * instead of an HCIMessage.
     */
    public static final StyledProductIcon toStyledProductIcon(HCIIcon $receiver, CommonInfo common) {
        return HciConvertersKt2.toStyledProductIcon($receiver, common);
    }

    /**
     * Reads the same HCIResult type that toRequestError and throwIfError take, yielding a
     * ClientInfo instead.
     */
    public static final ClientInfo toAuthInfo(HCIResult $receiver) {
        return HciConvertersKt2.toAuthInfo($receiver);
    }

    /**
     * Works on a whole HCIConnection and returns a List<Stop2>, whereas getDirectionText and
     * getDisplayName work on one ConnectionSection.
     */
    public static final List<Stop2> toSectionList(HCIConnection connection, CommonInfo common) {
        return HciConvertersKt2.toSectionList(connection, common);
    }

    public static final SectionSelector toPriceFilter(HCITariffFare $receiver) {
        return ConverterKt.toPriceFilter($receiver);
    }

    public static final SectionSelector toTimeFilter(HCITariffFareSet $receiver) {
        return ConverterKt.toTimeFilter($receiver);
    }

    public static final SectionSelector toDelayFilter(HCITariffInfoBox $receiver) {
        return ConverterKt.toDelayFilter($receiver);
    }

    /**
     * ref is also the data-layer GeoFeatureType, not the imported hci one.
     */
    public static final HciGeoFeatureGeoPosRequest buildBoundsRequest(GeoRect $receiver, String date, String time, LocationFilter filter, de.talnolor.data.GeoFeatureType ref) {
        // date and time go on as unparsed strings, and the argument order bounds, date, time,
        // filter, feature type is kept for the target.
        return ConverterKt.buildBoundsRequest($receiver, date, time, filter, ref);
    }

    /**
     * Takes a boxed Integer, so null is passed through unchanged.
     */
    public static final TalnolorDataTypes.ChangeRating toChangeRating(Integer $receiver) {
        return HciConvertersKt2.toChangeRating($receiver);
    }

    /**
     * Used for subscription event dates and station board journey dates, both of which arrive as
     * strings.
     */
    public static final DateTimeValue parseDate(String s) {
        return HciConvertersKt2.parseDate(s);
    }

    /**
     * The two strings are combined into one DateTimeValue by the target; their meaning follows its
     * parameter order, so s and s1 must not be swapped.
     */
    public static final DateTimeValue parseDateTime(String s, String s1) {
        return HciConvertersKt2.parseDateTime(s, s1);
    }

    /**
     * Returns a primitive int, so unlike the boxed Integer inputs elsewhere there is no null
     * result to check for.
     */
    public static final int parseHourOfTime(String s) {
        return HciConvertersKt2.parseHourOfTime(s);
    }

    public static final HCICoord toHciCoord(GeoPoint geoPoint) {
        return HciConvertersKt2.toHciCoord(geoPoint);
    }

    /**
     * formatDateCompact, formatTime and formatHms all take a DateTimeValue receiver and return a
     * String; only formatHms has the time24h switch.
     */
    public static final String formatDateCompact(DateTimeValue $receiver) {
        return HciConvertersKt2.formatDateCompact($receiver);
    }

    public static final HCIGeoRect toHciRect(GeoRect geoRect) {
        return HciConvertersKt2.toHciRect(geoRect);
    }

    public static final String formatTime(DateTimeValue $receiver) {
        return HciConvertersKt2.formatTime($receiver);
    }

    /**
     * Full-argument form of formatTimeOffset$default: ref, time and time24h are all required here
     * and no mask is involved.
     */
    public static final String formatTimeOffset(DateTimeValue ref, DateTimeValue time, boolean time24h) {
        return HciConvertersKt2.formatTimeOffset(ref, time, time24h);
    }

    public static final String formatHms(DateTimeValue $receiver, boolean time24h) {
        return HciConvertersKt2.formatHms($receiver, time24h);
    }
}
