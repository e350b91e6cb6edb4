/*
 * Resolves MapMode JSON for Gson. An object with "id" as its only member is looked up in the
 * stored map. Any other object is parsed inline by a plain Gson that lacks this adapter, so nested
 * parsing does not come back here.
 */
package de.talnolor.maps.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.talnolor.maps.pojo.MapMode;

import java.lang.reflect.Type;
import java.util.Map;

public class MapModeTypeAdapter implements JsonDeserializer<MapMode> {

    private Map<String, MapMode> mapModes;
    private Gson gson;

    public MapModeTypeAdapter(Map<String, MapMode> mapModes) {
        this.mapModes = mapModes;
        gson = new Gson();
    }

    @Override
    public MapMode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.getAsJsonObject() == null) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();
        // Exactly one member, and that member "id", marks a reference. {"id":"m","x":0} is parsed
        // inline.
        if (jsonObject.entrySet().size() == 1 && jsonObject.has("id")) { // Reference by id.
            String key = jsonObject.get("id").getAsString();
            MapMode mapMode = mapModes.get(key);
            return mapMode;
        }
        else {
            // Inline
            return gson.fromJson(json, MapMode.class);
        }

    }
}
