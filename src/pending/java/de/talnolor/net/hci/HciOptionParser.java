/*
 * Parses a JSON object of option handler definitions into a map keyed by option name. The given
 * request options decide each entry's value type. The constructor starts from the common HCI Gson
 * setup and registers OptionHandlerDeserializer for the map type, so parse sends the whole
 * document through that deserializer.
 */
package de.talnolor.net.hci;

import androidx.annotation.Nullable;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.StringRequestOption;
import com.google.gson.Gson;
import de.talnolor.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.talnolor.gson.reflect.TypeToken;
import de.talnolor.hci.handler.options.HciOptionHandler;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HciOptionParser {

    private Gson gson;

    HciOptionParser(@Nullable Map<String, RequestOption> requestOptions) {
        // Starting from the shared HCI builder keeps the usual HCI adapters active for the handler
        // objects read inside the map.
        GsonBuilder builder = HciCommunicator.prepareHciParser();

        // The anonymous TypeToken subclass captures the full generic map type, so Gson applies
        // this deserializer only to that type.
        builder.registerTypeAdapter(new TypeToken<Map<String, HciOptionHandler>>() {
                                    }.getType(),
            new OptionHandlerDeserializer(requestOptions));

        gson = builder.create();
    }

    public Map<String, HciOptionHandler> parse(Reader reader) {
        Type type = new TypeToken<Map<String, HciOptionHandler>>() {
        }.getType();

        return gson.fromJson(reader, type);
    }

    /**
     * Deserializes a map of HCI option handlers, choosing the handler type
     * from the matching request option
     */
    static class OptionHandlerDeserializer implements JsonDeserializer<Map<String, HciOptionHandler>> {

        private final Map<String, RequestOption> requestOptions;

        private OptionHandlerDeserializer(@Nullable Map<String, RequestOption> requestOptions) {
            this.requestOptions = requestOptions;
        }

        /**
         * Drops entries whose key is missing from requestOptions, and entries whose option is not
         * a string, int or bool option. A null requestOptions gives an empty map. For example, a
         * key mapped to an IntRequestOption is read as HciOptionHandler<Integer>.
         */
        @Override
        public Map<String, HciOptionHandler> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Map<String, HciOptionHandler> handlers = new HashMap<>();

            if (requestOptions == null) {
                return handlers;
            }

            JsonObject jsonObject = json.getAsJsonObject();

            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                Type type;
                if (requestOptions.containsKey(entry.getKey())) {
                    // Each kept value must be a JSON object; Gson's getAsJsonObject throws
                    // IllegalStateException otherwise.
                    JsonObject object = entry.getValue().getAsJsonObject();
                    if (requestOptions.get(entry.getKey()) instanceof StringRequestOption) {
                        type = new TypeToken<HciOptionHandler<String>>() {}.getType();
                    } else if (requestOptions.get(entry.getKey()) instanceof IntRequestOption) {
                        type = new TypeToken<HciOptionHandler<Integer>>() {}.getType();
                    } else if (requestOptions.get(entry.getKey()) instanceof BoolRequestOption) {
                        type = new TypeToken<HciOptionHandler<Boolean>>() {}.getType();
                    } else {
                        continue;
                    }
                    // The context reads the object with the chosen generic type, so the handler's
                    // values come out as String, Integer or Boolean.
                    HciOptionHandler handler = context.deserialize(object, type);
                    handlers.put(entry.getKey(), handler);
                }
            }

            return handlers;
        }

    }
}
