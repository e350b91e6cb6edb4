/*
 * Turns a JSON object of option definitions into a RequestOptionMap through Gson with one custom
 * deserializer. Each top-level member is an option: its "type" string picks the option class,
 * Gson's context builds the object, and the member name becomes its key. Members with a type that
 * is not in the lookup table are dropped rather than failing the parse.
 */
package de.talnolor.data.request.options;

import de.talnolor.data.json.JsonUtils;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.model.StringRequestOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RequestOptionsParser {
    private final Gson gson;

    public RequestOptionsParser() {
        GsonBuilder builder = new GsonBuilder();

        // Registering the adapter makes every fromJson call for RequestOptionMap, including the
        // one in parse, go through OptionMapDeserializer instead of reflection.
        builder.registerTypeAdapter(RequestOptionMap.class, new OptionMapDeserializer());

        gson = builder.create();
    }

    public RequestOptionMap parse(Reader reader) {
        return gson.fromJson(reader, RequestOptionMap.class);
    }

    static class OptionMapDeserializer implements JsonDeserializer<RequestOptionMap> {
        /**
         * Static table filled once when the class loads; a new option kind needs a new entry here,
         * or its options are silently skipped.
         */
        private static Map<String, Class> typeMap = new HashMap<>();

        static {
            typeMap.put("bool", BoolRequestOption.class);
            typeMap.put("int", IntRequestOption.class);
            typeMap.put("string", StringRequestOption.class);
        }

        /**
         * Private, so only the enclosing parser creates instances.
         */
        private OptionMapDeserializer() {
        }

        @Override
        public RequestOptionMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return parseOptions(json, typeOfT, context);
        }

        public RequestOptionMap parseOptions(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            RequestOptionMap optionMap = new RequestOptionMap();

            JsonObject root = json.getAsJsonObject();

            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {

                // Each member value must be a JSON object; a primitive or array here makes
                // getAsJsonObject throw and aborts the whole parse.
                JsonObject optionObj = entry.getValue().getAsJsonObject();

                Class optionClass = typeMap.get(JsonUtils.getStringProperty(optionObj, "type"));
                // Example: {"x":{"type":"float"}} finds no class for "float", so "x" never reaches
                // the map.
                if (optionClass == null) {
                    continue;
                }
                RequestOption opt =
                    context.deserialize(optionObj, optionClass);
                // The key is set after deserializing, so the JSON member name wins over any key
                // stored inside the option object.
                opt.setKey(entry.getKey());
                optionMap.put(opt.getKey(), opt);
            }

            return optionMap;
        }
    }
}
