/*
 * Resolves bounding box JSON for Gson. An object whose only member is "id" is looked up by that id
 * in the map given to the constructor. Any other object is parsed field by field. The map is
 * stored, not copied, so entries added later are still found.
 */
package de.talnolor.maps.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.talnolor.maps.pojo.BoundingBox;

import java.lang.reflect.Type;
import java.util.Map;

public class BoundingBoxTypeAdapter implements JsonDeserializer<BoundingBox> {

    private Map<String, BoundingBox> boundingBoxes;
    private Gson gson;

    public BoundingBoxTypeAdapter(Map<String, BoundingBox> boundingBoxes) {
        this.boundingBoxes = boundingBoxes;
        gson = new Gson();
    }

    @Override
    public BoundingBox deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.getAsJsonObject() == null) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        // An object such as {"id":"b1"} counts as a reference. {"id":"b1","w":2} has two members
        // and is parsed inline.
        if (jsonObject.entrySet().size() == 1 && jsonObject.has("id")) { // Reference by id.
            String key = jsonObject.get("id").getAsString();
            return boundingBoxes.get(key);
        }
        else { // Inline
            // A separate Gson without this adapter is used, so inline parsing does not call back
            // into deserialize.
            return gson.fromJson(json, BoundingBox.class);
        }
    }
}
