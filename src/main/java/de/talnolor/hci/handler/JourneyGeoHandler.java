/*
 * Builds HCI requests for three journey lookups: vehicles inside a bounding box, vehicles around a
 * point, and journeys matched by name or number. Each query method copies the set fields of a
 * JourneyRequest into an HCI action, leaving out optional fields that are unset or not positive.
 * It then wraps the action with buildSingleRequest under JOURNEY_GEO_POS or JOURNEY_MATCH. The
 * handler keeps no per-request state apart from the inherited session id, and getParser returns
 * the one parser instance.
 */
package de.talnolor.hci.handler;

import android.text.TextUtils;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.TalnolorDataTypes.ZugPosMode;
import de.talnolor.data.Journey2;
import de.talnolor.data.Location;
import de.talnolor.data.hci.HciConvertersKt;
import de.talnolor.data.request.journey.JourneyRequest;
import de.talnolor.hci.delegate.HciCallDelegate;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.JourneyFilter;
import de.talnolor.hci.model.FilterType;
import de.talnolor.hci.model.JourneyGeoPos;
import de.talnolor.hci.model.JourneyMatchRequest;
import de.talnolor.hci.model.TrainPosMode;
import de.talnolor.hci.parser.HciLocationListParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * An HCI request handler for retrieving journey positions and matching journeys.
 */
public class JourneyGeoHandler extends BaseHciHandler {

    /**
     * Created once per handler; getParser hands out this same instance on every call.
     */
    public final HciLocationListParser parser = new HciLocationListParser();

    /**
     * Creates a new journey geo handler.
     *
     * @param endpoint         Endpoint with version information
     * @param language         The language for this request
     * @param auth             Authentication data
     * @param configuration    Interface configuration
     * @param client           Information about the client
     * @param delegate         Call delegate
     */
    public JourneyGeoHandler(String endpoint, String language, HciInterfaceAuthentication auth,
                      HciInterfaceConfiguration configuration, HciInterfaceClient client, HciCallDelegate delegate) {
        super(endpoint, language, auth, configuration, client, delegate);
    }

    /**
     * Creates an HCI request to get the train positions by geo rectangle.
     *
     * @param journeyGeoRectRequest request data
     */
    public HCIRequest queryJourneyGeoRect(JourneyRequest journeyGeoRectRequest) {
        // The bounding box is the only required field; the request object itself must be non-null
        // because it is dereferenced directly.
        if (journeyGeoRectRequest.getBoundingBox() == null) {
            throw new IllegalArgumentException("bounding box must not be null");
        }
        JourneyGeoPos action = new JourneyGeoPos();
        action.setRect(HciConvertersKt.toHciGeoRect(journeyGeoRectRequest.getBoundingBox()));

        DateTimeValue date = journeyGeoRectRequest.getDate();
        // One value supplies both time and date.
        if (date != null) {
            action.setTime(HciConvertersKt.toHciTime(date));
            action.setDate(HciConvertersKt.toHciDate(date));
        }

        final int maxBusses = journeyGeoRectRequest.getMaxTrains();
        // A limit of 0 or less leaves the journey maximum unset.
        if (maxBusses > 0) {
            action.setMaxJny(maxBusses);
        }

        Journey2 journey = journeyGeoRectRequest.getJourneyFilter();
        Connection connection = journeyGeoRectRequest.getConnectionFilter();
        String prodFilter = journeyGeoRectRequest.getProductsString();
        String stationFilter = journeyGeoRectRequest.getStationFilter();

        // The filter list is built only when a journey, a connection, a product string or a
        // station filter is present; a UIC filter alone does not open this block.
        if (connection != null || journey != null || !TextUtils.isEmpty(prodFilter) || !TextUtils.isEmpty(stationFilter)) {
            List<JourneyFilter> journeyFilters = new LinkedList<>();

            boolean filterProd = false;

            // Precedence is journey, then connection, then station; e.g. with both a journey and a
            // station filter, only the JID filter is sent.
            if (journey != null) {
                JourneyFilter filter = new JourneyFilter(FilterType.JID);
                filter.setMode(HCIJourneyFilterMode.INC);
                filter.setValue(journey.getHandle().getData());
                journeyFilters.add(filter);
            } else if (connection != null) {
                JourneyFilter filter = new JourneyFilter(FilterType.CTX_RECON);
                filter.setMode(HCIJourneyFilterMode.INC);
                filter.setValue(connection.getReconstructionKey());
                journeyFilters.add(filter);
            } else {
                if (!TextUtils.isEmpty(stationFilter)) {
                    JourneyFilter filter = new JourneyFilter(FilterType.STATIONS);
                    filter.setMode(HCIJourneyFilterMode.INC);
                    filter.setValue(stationFilter);
                    journeyFilters.add(filter);
                }
                // Products are filtered only in the branch without a journey or connection; with
                // either, the product string is dropped.
                filterProd = true;
            }

            // filter products if set
            if (filterProd && !TextUtils.isEmpty(prodFilter)) {
                JourneyFilter filter = new JourneyFilter(FilterType.PROD);
                filter.setMode(HCIJourneyFilterMode.BIT);
                filter.setValue(prodFilter);
                journeyFilters.add(filter);
            }

            // filter UIC if set
            if (!TextUtils.isEmpty(journeyGeoRectRequest.getUicFilter())) {
                // Added in every branch once the block is entered.
                JourneyFilter filter = new JourneyFilter(FilterType.UIC);
                filter.setMode(HCIJourneyFilterMode.INC);
                filter.setValue(journeyGeoRectRequest.getUicFilter());
                journeyFilters.add(filter);
            }

            // Never empty here: each way into the block adds at least one of the JID, CTX_RECON,
            // STATIONS or PROD filters.
            action.setJnyFltrL(journeyFilters);
        }

        final int interval = journeyGeoRectRequest.getInterval();
        final int intervalStep = journeyGeoRectRequest.getIntervalStep();
        // Both values must be positive, e.g. interval 60 with step 10 sets both; if either is 0,
        // neither is sent.
        if (interval > 0 && intervalStep > 0) {
            action.setPerSize(interval);
            action.setPerStep(intervalStep);
        }

        final ZugPosMode zugPosMode = journeyGeoRectRequest.getZugPosMode();

        // Each mode maps to the TrainPosMode of the same name; null or any other value leaves the
        // mode unset.
        if (zugPosMode == ZugPosMode.CALC) {
            action.setTrainPosMode(TrainPosMode.CALC);
        } else if (zugPosMode == ZugPosMode.CALC_REPORT) {
            action.setTrainPosMode(TrainPosMode.CALC_REPORT);
        } else if (zugPosMode == ZugPosMode.CALC_FOR_REPORT) {
            action.setTrainPosMode(TrainPosMode.CALC_FOR_REPORT);
        } else if (zugPosMode == ZugPosMode.CALC_FOR_REPORT_START) {
            action.setTrainPosMode(TrainPosMode.CALC_FOR_REPORT_START);
        } else if (zugPosMode == ZugPosMode.CALC_ONLY) {
            action.setTrainPosMode(TrainPosMode.CALC_ONLY);
        } else if (zugPosMode == ZugPosMode.REPORT_ONLY) {
            action.setTrainPosMode(TrainPosMode.REPORT_ONLY);
        } else if (zugPosMode == ZugPosMode.REPORT_ONLY_WITH_STOPS) {
            action.setTrainPosMode(TrainPosMode.REPORT_ONLY_WITH_STOPS);
        }

        return buildSingleRequest(action, HCIServiceMethod.JOURNEY_GEO_POS);
    }

    /**
     * Creates an HCI request to get the train positions in a radius.
     * It requests up to 15 journeys.
     *
     * @param journeyGeoRequest request data
     */
    public HCIRequest queryJourneyGeoPoint(JourneyRequest journeyGeoRequest) {
        // Only the start location is required; its geo point must be available for
        // requireGeoPoint.
        Location center = journeyGeoRequest.getStartLocation();
        if (center == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        // The coordinate takes longitude first, then latitude, both in E6 units, e.g. 52.5 degrees as
        // 52500000.
        HCICoord targetPos = HciConvertersKt.toHciCoord(center.requireGeoPoint());
        // The -1 distance is kept when the radius is 0 or less; a positive radius replaces it.
        HCIGeoRing action = new HCIGeoRing(targetPos, -1);

        int radius = journeyGeoRequest.getRadius();
        if (radius > 0) {
            action.setMaxDist(radius);
        }

        JourneyGeoPos act = new JourneyGeoPos();
        // The cap is fixed at 15 whatever maxTrains says, and no date, bounding box or filters are
        // sent with a point query.
        act.setMaxJny(15);
        act.setRing(action);

        return buildSingleRequest(act, HCIServiceMethod.JOURNEY_GEO_POS);
    }

    /**
     * Creates an HCI request to find a train by name / number.
     */
    public HCIRequest queryJourneyMatch(JourneyRequest r) {

        // The journey name is the only required field.
        if (r.getJourneyName() == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        JourneyMatchRequest action = new JourneyMatchRequest();
        action.setInput(r.getJourneyName());

        DateTimeValue date = r.getDate();
        if (date != null) {
            // The two flags work independently; e.g. ignoreTime true with ignoreDate false sends
            // the date only.
            if (!r.isIgnoreTime()) {
                action.setTime(HciConvertersKt.toHciTime(r.getDate()));
            }

            if (!r.isIgnoreDate()) {
                action.setDate(HciConvertersKt.toHciDate(r.getDate()));
            }
        }

        // The station number is sent only when the start location has a non-empty name;
        // concatenating with "" turns it into text, e.g. 123 becomes "123".
        if (r.getStartLocation() != null && !TextUtils.isEmpty(r.getStartLocation().getName())) {
            action.setExtId("" + r.getStartLocation().getStationNumber());
        }

        List<JourneyFilter> filters = new LinkedList<>();

        // filter UIC if set
        if (r.getUicFilter() != null) {
            // Only null is checked here, so an empty UIC string still adds a filter, unlike the
            // bounding box query, which skips empty strings.
            JourneyFilter f = new JourneyFilter(FilterType.UIC);
            f.setMode(HCIJourneyFilterMode.INC);
            f.setValue(r.getUicFilter());
            filters.add(f);
        }

        // filter products if set
        if (r.getProductsString() != null && r.getProductsString().length() > 0) {
            // Unlike the bounding box query, products are filtered here whatever else is set.
            JourneyFilter f = new JourneyFilter(FilterType.PROD);
            f.setMode(HCIJourneyFilterMode.BIT);
            f.setValue(r.getProductsString());
            filters.add(f);
        }

        // Set even when no filter was added, so an empty list is sent.
        action.setJnyFltrL(filters);

        return buildSingleRequest(action, HCIServiceMethod.JOURNEY_MATCH);
    }

    /**
     * Returns the parser that should be used to parse this request.
     *
     * @return the parser instance used to parse that request
     */
    public HciLocationListParser getParser() {
        return parser;
    }

}
