/*
 * Turns a JSON description of an option screen into an OptionUiGroup tree, dropping entries that
 * cannot be shown. The constructor registers a deserializer for the List<OptionUiDefinition> type,
 * so Gson calls it for every children list while it fills each OptionUiGroup, nested ones
 * included. Each element is deserialized according to its "type" and kept only if isAvailable
 * accepts it. Nested groups are finished before their parent's list is filtered, so a group whose
 * children were all removed is dropped as well.
 */
package de.talnolor.data.request.options;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.json.JsonHelper;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parses a OptionUiGroup from json data.
 */
public class OptionUiGroupParser {

    public final Gson gson;

    public OptionUiGroupParser(Map<String, RequestOption<?>> availableOptions) {
        GsonBuilder builder = new GsonBuilder();
        // The TypeToken captures the generic list type; the adapter applies to fields declared
        // with exactly this type.
        Type type = new TypeToken<List<OptionUiDefinition>>() {
        }.getType();
        builder.registerTypeAdapter(type, new OptionUiListDeserializer(availableOptions));
        gson = builder.create();
    }

    public Gson getGson() {
        return gson;
    }

    public OptionUiGroup parse(Reader reader) {
        // The root group itself never passes through isAvailable, so it is returned even when it
        // is empty.
        return gson.fromJson(reader, OptionUiGroup.class);
    }

    public static class OptionUiListDeserializer implements JsonDeserializer<List<OptionUiDefinition>> {

        public final Map<String, RequestOption<?>> options;

        public OptionUiListDeserializer(Map<String, RequestOption<?>> options) {
            this.options = options;
        }

        @Override
        public List<OptionUiDefinition> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonArray array = json.getAsJsonArray();
            List<OptionUiDefinition> list = new ArrayList<>(array.size());
            for (JsonElement jsonElement : array) {
                String entryType = JsonHelper.getString(jsonElement.getAsJsonObject(), "type");
                final Class definitionClazz;
                // A null type is read as OPTION, and any other unrecognised value is deserialized
                // as the base OptionUiDefinition class.
                if (entryType == null || entryType.equals("OPTION")) {
                    definitionClazz = OptionUiElement.class;
                } else if (entryType.equals("GROUP")) {
                    definitionClazz = OptionUiGroup.class;
                } else {
                    definitionClazz = OptionUiDefinition.class;
                }
                OptionUiDefinition definition = context.deserialize(jsonElement, definitionClazz);
                if (isAvailable(definition)) {
                    list.add(definition);
                }
            }
            return list;
        }

        /**
         * Decides by the parsed type. An option needs its key in the map of available options, a
         * group needs at least one child left after filtering, VIA, LINE_FILTER and ANTI_VIA
         * depend on ConfigAccessor values, and every other type is kept.
         */
        public final boolean isAvailable(OptionUiDefinition definition) {
            switch (definition.getType()) {
                default:
                    return true;
                case GROUP:
                    return ((OptionUiGroup) definition).getChildren().size() > 0;
                case OPTION:
                    return options.containsKey(((OptionUiElement) definition).getOptionKey());
                case VIA:
                    return ConfigAccessor.getInstance().getDefaultLevel() > 0;
                case LINE_FILTER:
                    return ConfigAccessor.getInstance().getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false);
                case ANTI_VIA:
                    return ConfigAccessor.getInstance().getDefaultValue() > 0;
            }
        }

    }

}
