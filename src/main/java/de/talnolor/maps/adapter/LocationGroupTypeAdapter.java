/*
 * Resolves LocationGroup JSON for Gson, either by id from the stored map or by inline parsing. A
 * group found by id gets its layer list rebuilt: the list is turned back into a JSON tree, then
 * deserialized through the calling context. This lets the adapters registered on the calling Gson
 * process each layer. Inline groups are parsed by a private Gson that only adds
 * HciCollectionAdapter for collections.
 */
package de.talnolor.maps.adapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import de.talnolor.maps.pojo.LocationGroup;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.net.hci.HciCollectionAdapter;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LocationGroupTypeAdapter implements JsonDeserializer<LocationGroup> {

    private Map<String, LocationGroup> locationGroups;
    private Gson gson;
    /**
     * Type token for List<LocationLayer>; it is needed because a generic list type cannot be named
     * with a class literal.
     */
    private Type groupListType = new TypeToken<List<LocationLayer>>() {}.getType();

    public LocationGroupTypeAdapter(Map<String, LocationGroup> locationGroups) {
        this.locationGroups = locationGroups;
        gson = new GsonBuilder().registerTypeHierarchyAdapter(Collection.class, new HciCollectionAdapter()).create();
    }

    @Override
    public LocationGroup deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.getAsJsonObject() == null) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.entrySet().size() == 1 && jsonObject.has("id")) { // Reference by id.
            String key = jsonObject.get("id").getAsString();
            // The group object from the map is changed in place. Every later reference to the same
            // id repeats the round trip on the already rebuilt list.
            LocationGroup group = locationGroups.get(key);

            // A missing group, or one without layers, is returned as is. An unknown id therefore
            // yields the map's result for a missing key.
            if (group == null || group.getLocationLayer() == null || group.getLocationLayer().isEmpty()) {
                return group;
            }

            // The round trip goes through context.deserialize, so the layers are read with the
            // outer Gson's adapters and not with the private one.
            group.setLocationLayer(context.deserialize(gson.toJsonTree(group.getLocationLayer()), groupListType));
            return group;
        }
        else { // Inline
            return gson.fromJson(json, LocationGroup.class);
        }
    }
}
