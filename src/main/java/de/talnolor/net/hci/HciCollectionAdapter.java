package de.talnolor.net.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Serializes collections as JSON arrays. Null and empty collections are
 * serialized as null, so they are left out of the request instead of being
 * sent as empty arrays.
 */
public class HciCollectionAdapter implements JsonSerializer<Collection<?>> {

    @Override
    public JsonElement serialize(Collection<?> src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null || src.isEmpty()) return null;
        
        JsonArray array = new JsonArray();
        // Each element goes through the context, so adapters registered for the element types
        // still apply.
        for (Object o : src) {
            JsonElement element = context.serialize(o);
            array.add(element);
        }
        
        return array;
    }

}
