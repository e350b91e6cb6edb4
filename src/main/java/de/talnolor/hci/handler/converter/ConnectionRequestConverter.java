/*
 * Translates a ConnectionRequest into HCI connection-search fields. Origins, destinations,
 * direction and indoor go through ConnectionRequestTarget; vias, anti-vias, pass list, change
 * limits, tariff and filters go through ConnectionOptionsTarget. Journey filters come from three
 * sources: basic request fields (group, products, lines), option handlers keyed by option name,
 * and raw push filters stored earlier as TrainIdentifiers. fillRequest runs pass lists, then
 * options, then appends basic and handler filters to what the target already holds.
 * fillTargetRequest instead uses the raw push filters whenever the request has them. The
 * configuration, handler map and tariff context are fixed at construction and shared by all calls.
 */
package de.talnolor.hci.handler.converter;

import com.google.gson.Gson;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.Location;
import de.talnolor.data.TrainIdentifier;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIViaLocation;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.JourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.FilterType;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ConnectionRequestConverter {

    /**
     * Keys are request option names. Options without a handler here add no filters.
     */
    public final Map<String, HciOptionHandler<?>> optionHandlers;
    public final HciInterfaceConfiguration configuration;
    public final HCITariffRequest context;

    public ConnectionRequestConverter(HciInterfaceConfiguration options,
                                      Map<String, HciOptionHandler<?>> o,
                                      HCITariffRequest tariffContext) {
        this.configuration = options;
        this.optionHandlers = o;
        this.context = tariffContext;
    }

    public static void addFilters(List<JourneyFilter> j, List<HCIGisFilter> g, ConnectionRequest request,
                                  Map<String, HciOptionHandler<?>> optionHandlers) {
        // Filters are appended in the iteration order of the request's option keys.
        for (String optionKey : request.getOptionMap().keySet()) {
            HciOptionHandler<?> optionHandler = optionHandlers.get(optionKey);
            if (optionHandler == null) {
                continue;
            }

            final Object value;
            // Handlers flagged to omit defaults read only the option as stored. Others read it
            // through getOptionValue.
            if (optionHandler.isOmitDefault()) {
                value = request.getOption(optionKey);
            } else {
                value = request.getOptionValue(optionKey);
            }
            // A null or empty-string value adds nothing. When the handler has a trigger value,
            // only an equal value activates it. Example: trigger "1" with value "2" is skipped.
            if (value != null && !"".equals(value) &&
                    (optionHandler.getTriggerValue() == null || optionHandler.getTriggerValue().equals(value))) {

                optionHandler = replaceOptionValue(optionHandler, value);
                // Either list may be null, so a caller can collect just one kind of filter;
                // addAllFilters passes null for GIS filters.
                if (j != null) {
                    j.addAll(optionHandler.getJnyFltrL());
                }
                if (g != null) {
                    g.addAll(optionHandler.getGisFltrL());
                }
            }
        }
    }

    /**
     * Up to three filters are appended, in fixed order: GROUP as INC, PROD as BIT, then LINE.
     */
    public static void addBasicFilters(List<JourneyFilter> list, final ConnectionRequest request) {
        if (request.getRequestVariant() != null) {
            addFilter(list, FilterType.GROUP, HCIJourneyFilterMode.INC, request.getRequestVariant());
        }

        if (request.getProductsString() != null && request.getProductsString().length() > 0) {
            addFilter(list, FilterType.PROD, HCIJourneyFilterMode.BIT, request.getProductsString());
        }

        // The line filter is sent only when this configuration flag is on (default off). The lines
        // are joined with commas and included or excluded according to the request flag.
        if (ConfigAccessor.getInstance().getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false)) {
            if (request.getJourneyFilterLines() != null) {
                addFilter(list, FilterType.LINE, request.isJourneyFilterLinesInclude() ? HCIJourneyFilterMode.INC : HCIJourneyFilterMode.EXC, ByteArrayTools.toString(request.getJourneyFilterLines(), ","));
            }
        }
    }

    public static void addFilter(List<JourneyFilter> list, FilterType type, HCIJourneyFilterMode mode, String filter) {
        JourneyFilter jnyFltr = new JourneyFilter(type);
        jnyFltr.setMode(mode);
        jnyFltr.setValue(filter);
        list.add(jnyFltr);
    }

    public static void addAllFilters(List<JourneyFilter> list, ConnectionRequest request, Map<String, HciOptionHandler<?>> optionHandlers) {
        addBasicFilters(list, request);
        addFilters(list, null, request, optionHandlers);
    }

    public static void addRawFilters(List<JourneyFilter> list, ConnectionRequest request) {
        // The request's push filter list must be non-null. fillTargetRequest checks this before
        // calling.
        for (TrainIdentifier ident : request.getPushJourneyFilters()) {
            try {
                // The fields map as category to type, number to mode, operator to value, line to
                // meta and index to location index. This is the reverse of the string built in
                // ConnectionFilterComparator.
                JourneyFilter jnyFltr = new JourneyFilter(FilterType.fromValue(ident.getCategory()));
                jnyFltr.setMode(HCIJourneyFilterMode.fromValue(ident.getNumber()));
                jnyFltr.setValue(ident.getOperator());
                jnyFltr.setMeta(ident.getLine());
                // -1 means no index, so the location index stays unset.
                if (ident.getIndex() != -1) {
                    jnyFltr.setLocIdx(ident.getIndex());
                }
                list.add(jnyFltr);
            } catch (Exception e) {
                // invalid filters are skipped
            }
        }
    }

    /**
     * Returns the handler unchanged when it has no placeholder or no filters. Otherwise it
     * serialises the handler to JSON, replaces every occurrence of the placeholder text with the
     * selected value, and reads the result back as a new handler, leaving the one in the map
     * untouched. Example: with placeholder X and value 7, every X in the JSON becomes 7, including
     * occurrences outside the filter values.
     */
    public static HciOptionHandler<?> replaceOptionValue(HciOptionHandler<?> handler, Object selectedValue) {
        if (handler.getReplaceByValue() == null) {
            return handler;
        }

        if (handler.getGisFltrL().isEmpty() && handler.getJnyFltrL().isEmpty()) {
            return handler;
        }

        Gson gson = new Gson();
        String serialized = gson.toJson(handler);
        serialized = serialized.replace(handler.getReplaceByValue().toString(), selectedValue.toString());

        return gson.fromJson(serialized, HciOptionHandler.class);
    }

    public void fillRequest(ConnectionRequestTarget targetSimple, ConnectionOptionsTarget targetOptions,
                            final ConnectionRequest request) {
        fillPassLists(targetSimple, targetOptions, request);
        fillOptions(targetSimple, targetOptions, request);

        // The target's lists are copied, extended and then set back, so new filters come after the
        // ones the target already had. Pass lists and options are filled before this step.
        List<JourneyFilter> journeyFilters = new ArrayList<>(targetOptions.getJourneyFilters());
        List<HCIGisFilter> gisFilters = new ArrayList<>(targetOptions.getGisFilters());
        addBasicFilters(journeyFilters, request);
        addFilters(journeyFilters, gisFilters, request, optionHandlers);
        targetOptions.setJourneyFilters(journeyFilters);
        targetOptions.setGisFilters(gisFilters);
    }

    public final void fillPassLists(ConnectionRequestTarget simpleConverter, ConnectionOptionsTarget optionsConverter,
                                    ConnectionRequest request) {
        // Only the request must be non-null. A null simple target skips origins and destinations,
        // which PartialSearchConverter relies on.
        if (request == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        if (simpleConverter != null) {
            List<HCILocation> origins = new LinkedList<>();
            // Origins and destinations each hold exactly one entry; a null location gives a null
            // element, because toLocationRef returns null for null.
            origins.add(LocationConverter.toLocationRef(request.getStartLocation()));
            simpleConverter.setOrigins(origins);

            List<HCILocation> targets = new LinkedList<>();
            targets.add(LocationConverter.toLocationRef(request.getTargetLocation()));
            simpleConverter.setDestinations(targets);
        }

        List<HCIViaLocation> locs = new LinkedList<>();
        // Every via slot up to the configured count is checked, and empty slots are skipped. Each
        // via found carries the request's duration for the same slot.
        for (int i = 0; i < ConfigAccessor.getInstance().getDefaultLevel(); i++) {
            Location viaLoc = request.getViaLocation(i);
            if (viaLoc != null) {
                HCIViaLocation viaLocation = new HCIViaLocation(LocationConverter.toLocationRef(viaLoc));
                locs.add(viaLocation);
                viaLocation.setMin(request.getViaDuration(i));
            }
        }
        // Vias are set only when at least one exists; otherwise the target keeps whatever it had.
        if (locs.size() > 0) {
            optionsConverter.setViaLocations(locs);
        }

        // An explicit request value overrides the configuration default.
        if (request.getIncludeUnknown() != null) {
            optionsConverter.setPassList(request.getIncludeUnknown());
        } else {
            optionsConverter.setPassList(configuration.isPasslistRequestAvailable());
        }

        if (request.getIncludeAlternatives() != null) {
            optionsConverter.setAlternatives(request.getIncludeAlternatives());
        }

        // Both flags are always written from the configuration, whatever the request says.
        optionsConverter.setTariffRequested(configuration.isTariffRequestAvailable());
        optionsConverter.setEcoRequested(configuration.isEcoRequestAvailable());
    }

    /**
     * The builder serves as both target types. Its own filter list is extended in place and set
     * back. Stored push filters take precedence over rebuilding filters, and on this path no GIS
     * filters are added.
     */
    public void fillTargetRequest(ConnectionRequestBuilder converter,
                                  ConnectionRequest request) {

        fillPassLists(converter, converter, request);
        List<JourneyFilter> list = converter.getJourneyFilters();

        if (request.getPushJourneyFilters() != null) {
            addRawFilters(list, request);
        } else {
            addAllFilters(list, request, optionHandlers);
        }
        converter.setJourneyFilters(list);

    }

    public final void fillOptions(ConnectionRequestTarget simpleTarget, ConnectionOptionsTarget targetOptions, ConnectionRequest request) {
        if (simpleTarget != null) {
            // Outward and return direction both follow isDeparture.
            simpleTarget.setOutwardForward(request.isDeparture());
            simpleTarget.setReturnForward(request.isDeparture());
            simpleTarget.setIndoor(request.isOptionTrue("indoor"));
        }

        List<HCIAntiViaLocation> alvs = new LinkedList<>();
        // Anti-via slots are scanned up to the configured count; empty slots are skipped, and the
        // list is set only when at least one is found.
        for (int i = 0; i < ConfigAccessor.getInstance().getDefaultValue(); i++) {
            Location antiViaLoc = request.getAntiViaLocation(i);
            if (antiViaLoc != null) {
                alvs.add(new HCIAntiViaLocation(LocationConverter.toLocationRef(antiViaLoc)));
            }
        }
        if (alvs.size() > 0) {
            targetOptions.setAntiViaLocations(alvs);
        }

        targetOptions.setLowCost(request.isOptionTrue("lowCost"));

        if (request.getOption("minChangeTime") != null) {
            // These options must be stored as Integer; any other type throws ClassCastException
            // here.
            targetOptions.setMinChangeTime((Integer) request.getOption("minChangeTime"));
        }

        if (request.getOption("changeSpeed") != null) {
            targetOptions.setChangeSpeed((Integer) request.getOption("changeSpeed"));
        }

        if (request.getOption("additionalChangeTime") != null) {
            targetOptions.setAdditionalChangeTime((Integer) request.getOption("additionalChangeTime"));
        }

        // directConnection forces zero changes, overriding any maxChangeCount option.
        Integer changeCount = request.isOptionTrue("directConnection") ? Integer.valueOf(0) : (Integer) request.getOption("maxChangeCount");
        if (changeCount != null) {
            targetOptions.setMaxChangeCount(changeCount);
        }

        if (configuration.isTariffRequestAvailable()) {
            targetOptions.setTariffRequest(context);
        }

        // Only true is ever written; without the option the target keeps its own value.
        if (request.isOptionTrue("unsharpSearch")) {
            targetOptions.setUnsharpSearch(true);
        }
    }
}
