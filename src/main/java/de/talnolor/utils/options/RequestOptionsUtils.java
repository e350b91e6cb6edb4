/*
 * Static helpers for option UI definitions. They load and cache option group trees from raw
 * resources, look up enum options on a request, and resolve the resource strings used as option
 * names and labels. The description providers use these helpers for labels and enum lookups.
 */
package de.talnolor.utils.options;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.JsonParseException;

import de.talnolor.app.MainConfig;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.options.OptionUiGroupParser;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.TalnolorTextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class RequestOptionsUtils {
    /**
     * Created once, during class initialization, from the request options held by MainConfig.
     * Every parse call reuses this parser.
     */
    public static final OptionUiGroupParser parser
            = new OptionUiGroupParser((Map) MainConfig.getInstance().getRequestOptions());

    /**
     * Parsed groups are kept by raw resource id with no eviction, so each resource is parsed at
     * most once while this cache holds it.
     */
    public static final SparseArray<OptionUiGroup> groupCache = new SparseArray<>();

    /**
     * Returns null for a null request, a missing key, or an option not marked as an enum. Callers
     * fall back to plain formatting on null.
     */
    public static <RP extends BaseRequest> EnumerableRequestOption<?> getEnumOption(RP request, String key) {
        if(request == null) {
            return null;
        }

        RequestOption<?> option = (RequestOption<?>) request.getOptionMap().get(key);
        if (option == null || !option.isEnum()) {
            return null;
        }

        return (EnumerableRequestOption<?>) option;
    }

    /**
     * On a cache hit, the same OptionUiGroup instance is returned, so callers share it and any
     * changes they make to it.
     */
    public static OptionUiGroup getUiDefinitions(Context context, int resId) {
        if(groupCache.get(resId) != null) {
            return groupCache.get(resId);
        }

        // The reader is closed by try-with-resources on both success and failure.
        try (InputStreamReader streamReader = new InputStreamReader(context.getResources().openRawResource(resId))) {
            OptionUiGroup group = parser.parse(streamReader);
            groupCache.put(resId, group);
            return group;
        } catch (IOException | JsonParseException ex) {
            // I/O and JSON errors are wrapped as an unchecked IllegalArgumentException, and
            // nothing is cached on failure.
            throw new IllegalArgumentException("Could not parse option UI definitions", ex);
        }

    }

    public static String getOptionName(Context context, OptionUiDefinition definition) {
        // The name id is resolved with -1 passed as the third argument.
        return TalnolorTextUtils.getResourceStringByName(context, definition.getNameId(), -1);
    }

    /**
     * The content description id is resolved with the plain option name passed as the third
     * argument.
     */
    public static String getOptionDescription(Context context, OptionUiDefinition definition) {
        return TalnolorTextUtils.getResourceStringByName(
                context,
                definition.getContentDescriptionId(),
                getOptionName(context, definition)
        );
    }

    /**
     * Resolves the label from the description id when one is set. If no description id is set, or
     * the lookup returns null, the option name is used instead.
     */
    public static String getOptionDescriptionLabel(Context context, OptionUiDefinition definition) {
        String description = null;

        if(definition.getDescriptionId() != null) {
            description = TalnolorTextUtils.getResourceStringByName(
                    context,
                    definition.getDescriptionId(),
                    getOptionName(context, definition)
            );
        }

        return description != null ? description : getOptionName(context, definition);
    }

}
