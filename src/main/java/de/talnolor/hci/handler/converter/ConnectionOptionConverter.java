package de.talnolor.hci.handler.converter;

import com.google.gson.Gson;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.FilterType;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.JourneyFilter;
import de.talnolor.utils.ByteArrayTools;

import java.util.List;
import java.util.Map;

/**
 * The journey filters of connection request parameters: the request variant (group), the
 * products, the lines (when CONN_OPTIONS_ENABLE_LINE_FILTER is set) and the filters of the option
 * handler of each option that is set.
 */
public final class ConnectionOptionConverter {

    private ConnectionOptionConverter() {
    }

    /**
     * Appends the filters to the list. An option counts when it has a handler and a non-empty
     * value (only a value other than the default for handlers that omit defaults) that matches
     * the handler's trigger value, if it has one; the handler's replace value in its filters
     * becomes the option's value.
     */
    public static void collectJourneyFilters(List<JourneyFilter> list, TalnolorConnectionRequestParams params,
                                             Map<String, HciOptionHandler> optionHandlers) {
        if (params.getRequestVariant() != null) {
            add(list, FilterType.GROUP, HCIJourneyFilterMode.INC, params.getRequestVariant());
        }
        String products = params.getProducts();
        if (products != null && !products.isEmpty()) {
            add(list, FilterType.PROD, HCIJourneyFilterMode.BIT, products);
        }
        if (ConfigAccessor.getInstance().getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false)
                && params.getJourneyFilterLines() != null) {
            add(list, FilterType.LINE, params.isJourneyFilterLinesInclude() ? HCIJourneyFilterMode.INC : HCIJourneyFilterMode.EXC,
                    ByteArrayTools.toString(params.getJourneyFilterLines(), ","));
        }
        for (String key : params.getAvailableOptions().keySet()) {
            HciOptionHandler<?> handler = optionHandlers.get(key);
            if (handler == null) {
                continue;
            }
            Object value = handler.isOmitDefault() ? params.getModifiedOption(key) : params.getOption(key);
            if (value != null && !"".equals(value)
                    && (handler.getTriggerValue() == null || handler.getTriggerValue().equals(value))) {
                list.addAll(withValue(handler, value).getJnyFltrL());
            }
        }
    }

    private static void add(List<JourneyFilter> list, FilterType type, HCIJourneyFilterMode mode, String value) {
        JourneyFilter filter = new JourneyFilter(type);
        filter.setMode(mode);
        filter.setValue(value);
        list.add(filter);
    }

    /** The handler with its replace value's text in its filters replaced by the option's value. */
    private static HciOptionHandler<?> withValue(HciOptionHandler<?> handler, Object value) {
        if (handler.getReplaceByValue() == null || handler.getJnyFltrL().isEmpty()) {
            return handler;
        }
        Gson gson = new Gson();
        String json = gson.toJson(handler).replace(handler.getReplaceByValue().toString(), value.toString());
        return gson.fromJson(json, HciOptionHandler.class);
    }
}
