/*
 * Reads a JSON object of request options into a RequestOptionMap. Each member name is the option
 * key, and each member value is an object whose "type" picks the bool, int or string option class.
 * The Gson instance is built with a custom deserializer for RequestOptionMap, which deserializes
 * each member as the chosen class and stores it under its key.
 */
package de.talnolor.data.request.options;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.talnolor.data.json.JsonHelper;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.model.StringRequestOption;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RequestOptionParser {


    public final Gson gson;

    public RequestOptionParser() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(RequestOptionMap.class, new RequestOptionMapDeserializer());
        gson = builder.create();
    }

    public RequestOptionMap parse(Reader reader) {
        return gson.fromJson(reader, RequestOptionMap.class);
    }


    /**
     * Deserializer for a {@link RequestOptionMap}, picking the {@link RequestOption} class by its "type".
     */
    public static class RequestOptionMapDeserializer implements JsonDeserializer<RequestOptionMap> {

        /**
         * Maps the "type" text to an option class; an entry whose type is not in this map is
         * skipped.
         */
        public static Map<String, Class> classes;

        static {
            classes = new HashMap<>();
            classes.put("bool", BoolRequestOption.class);
            classes.put("int", IntRequestOption.class);
            classes.put("string", StringRequestOption.class);
        }

        public RequestOptionMapDeserializer() {
        }

        @Override
        public RequestOptionMap deserialize(final JsonElement json, Type typeOfT, final JsonDeserializationContext context) {
            RequestOptionMap map = new RequestOptionMap();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                // Throws if a member value is not a JSON object, as getAsJsonObject does for any
                // other element.
                JsonObject object = entry.getValue().getAsJsonObject();
                Class optionClass = classes.get(JsonHelper.getString(object, "type"));
                if (optionClass == null) {
                    continue;
                }
                RequestOption replacement = context.deserialize(object, optionClass);
                // The member name overrides any key set from the object body, so {"night":
                // {"type": "bool"}} yields a BoolRequestOption keyed "night".
                replacement.setKey(entry.getKey());
                map.put(replacement.getKey(), replacement);
            }
            return map;
        }
    }

}
