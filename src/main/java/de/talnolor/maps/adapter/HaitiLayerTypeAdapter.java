/*
 * Resolves HaitiLayer JSON for Gson. An object holding only "id" is looked up in the stored map.
 * Any other object is parsed inline with a plain Gson instance. The id lookup only applies when
 * the requested type is exactly HaitiLayer.
 */
package de.talnolor.maps.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.talnolor.maps.pojo.HaitiLayer;

import java.lang.reflect.Type;
import java.util.Map;

public class HaitiLayerTypeAdapter implements JsonDeserializer<HaitiLayer> {

    private Map<String, HaitiLayer> haitiLayers;
    private Gson gson;

    public HaitiLayerTypeAdapter(Map<String, HaitiLayer> haitiLayers) {
        this.haitiLayers = haitiLayers;
        gson = new Gson();
    }

    @Override
    public HaitiLayer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.getAsJsonObject() == null) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        // When typeOfT is any other type, even an id-only object is parsed inline as that
        // requested type.
        if (jsonObject.entrySet().size() == 1 && jsonObject.has("id") && typeOfT == HaitiLayer.class) { // Reference by id.
            String key = jsonObject.get("id").getAsString();
            return haitiLayers.get(key);
        }
        else { // Inline
            // Parsing with typeOfT rather than HaitiLayer.class keeps the requested type for the
            // result.
            return gson.fromJson(json, typeOfT);
        }
    }
}
