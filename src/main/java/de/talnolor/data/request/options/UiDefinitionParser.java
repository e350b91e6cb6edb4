/*
 * Parses a UI layout JSON into an OptionUiGroup tree and prunes it against a set of known option
 * keys. A custom deserializer handles every List<OptionUiDefinition> Gson meets, including lists
 * inside nested groups, because nested groups are deserialized back through the same Gson context.
 * Option entries whose key is not known are removed, and groups left with no children are removed
 * too, so the pruning works from the innermost groups outward.
 */
package de.talnolor.data.request.options;

import de.talnolor.data.json.JsonUtils;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UiDefinitionParser {
    private final Gson gson;

    /**
     * Only the key set of optionKeys is read, to decide which option elements survive.
     */
    public UiDefinitionParser(Map<String, RequestOption> optionKeys) {
        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(new TypeToken<List<OptionUiDefinition>>() {}.getType(), new OptionUiDefinitionDeserializer(optionKeys));

        gson = builder.create();
    }

    public OptionUiGroup parse(Reader reader) {
        return gson.fromJson(reader, OptionUiGroup.class);
    }

    /**
     * Entries are typed by their "type" string: "GROUP" becomes a group, "OPTION" or a missing
     * type becomes an option element, and anything else becomes a plain definition.
     */
    static class OptionUiDefinitionDeserializer implements JsonDeserializer<List<OptionUiDefinition>> {

        private final Map<String, RequestOption> optionKeys;

        private OptionUiDefinitionDeserializer(Map<String, RequestOption> optionKeys) {
            this.optionKeys = optionKeys;
        }

        @Override
        public List<OptionUiDefinition> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return parseDefinitions(json, typeOfT, context);
        }

        public List<OptionUiDefinition> parseDefinitions(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonArray arr = json.getAsJsonArray();

            // Pre-sized to the array length, the most entries the result can hold after filtering.
            List<OptionUiDefinition> defs = new ArrayList<>(arr.size());

            for (JsonElement o : arr) {
                JsonObject def = o.getAsJsonObject();
                String defType = JsonUtils.getStringProperty(def, "type");

                // A null type falls into the else branch, so an entry without "type" is treated
                // exactly like "OPTION".
                if (defType != null && !defType.equals("OPTION")) {
                    if (defType.equals("GROUP")) {
                        // Deserializing through the context filters this group's own child list
                        // first, so its size below already reflects removed entries.
                        OptionUiGroup g = context.deserialize(o, OptionUiGroup.class);
                        // Example: a group whose two children both reference unknown keys ends up
                        // with zero children and is dropped.
                        if (g.getChildren().size() > 0) {
                            defs.add(g);
                        }
                    }
                    else {
                        // fall back
                        defs.add(context.deserialize(o, OptionUiDefinition.class));
                    }
                }
                else {
                    OptionUiElement e = context.deserialize(o, OptionUiElement.class);
                    // Example: with known keys {"walkSpeed"}, an element for "carSpeed" is dropped
                    // and one for "walkSpeed" is kept.
                    if (optionKeys.containsKey(e.getOptionKey())) {
                        defs.add(e);
                    }
                }
            }

            return defs;
        }
    }
}
