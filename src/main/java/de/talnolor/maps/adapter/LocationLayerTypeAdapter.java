/*
 * Resolves LocationLayer JSON for Gson. An object whose only member is "id" is looked up in the
 * stored map. Any other object is parsed inline by a plain Gson that lacks this adapter, so inline
 * parsing does not recurse into it.
 */
package de.talnolor.maps.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.talnolor.maps.pojo.LocationLayer;

import java.lang.reflect.Type;
import java.util.Map;

public class LocationLayerTypeAdapter implements JsonDeserializer<LocationLayer> {

    private Map<String, LocationLayer> locationLayers;
    private Gson gson;

    public LocationLayerTypeAdapter(Map<String, LocationLayer> locationLayers) {
        this.locationLayers = locationLayers;
        gson = new Gson();
    }

    @Override
    public LocationLayer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.getAsJsonObject() == null) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        // {"id":"x"} is a reference. Adding any second member, even alongside "id", makes the
        // object inline.
        if (jsonObject.entrySet().size() == 1 && jsonObject.has("id")) { // Reference by id.
            String key = jsonObject.get("id").getAsString();
            return locationLayers.get(key);
        }
        else { // Inline
            return gson.fromJson(json, LocationLayer.class);
        }
    }
}
