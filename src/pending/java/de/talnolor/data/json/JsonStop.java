/*
 * Adapts a stop to a JsonObject with short keys. The copy constructor turns complex values
 * (location, platforms, attributes, messages) into JSON trees with the shared Gson instance. The
 * other constructor wraps existing JSON without copying it. Getters deserialize on every call, so
 * each call returns a new object. Hide-time flags, delay colours and indoor locations are not
 * stored: their getters return fixed values.
 */
package de.talnolor.data.json;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class JsonStop implements Stop {

    /**
     * The full generic type of the attribute list, built once and used both to write and to read
     * "attr".
     */
    private static final Type attributeListType = new AttributeListType().getType();

    /**
     * Taken from TalnolorSerializer in both constructors so that writing and reading use the same
     * adapters.
     */
    private final Gson gson;
    private final JsonObject json;

    public JsonStop(Stop stop) {
        this.gson = TalnolorSerializer.getGson();

        json = new JsonObject();
        // Gson turns a null value into JsonNull, and setElementProperty below still stores that
        // JsonNull; the platform getters treat it as no platform.
        json.add("loc", gson.toJsonTree(stop.getLocation(), Location.class));
        JsonUtils.setElementProperty(json, "depPl", gson.toJsonTree(stop.getDeparturePlatform(), Platform.class));
        JsonUtils.setElementProperty(json, "arrPl", gson.toJsonTree(stop.getArrivalPlatform(), Platform.class));
        // Only true flags are stored; a false flag leaves the key absent.
        JsonUtils.setBooleanProperty(json, "depPlCh", stop.hasDeparturePlatformChange());
        JsonUtils.setBooleanProperty(json, "arrPlCh", stop.hasArrivalPlatformChange());
        // Scheduled times are always written; their getters read them with no default, so wrapped
        // JSON must contain them.
        json.addProperty("arrTime", stop.getArrivalTime());
        json.addProperty("depTime", stop.getDepartureTime());
        json.addProperty("depTimezoneOffset", stop.getDepartureTimeZoneOffset());
        json.addProperty("arrTimezoneOffset", stop.getArrivalTimeZoneOffset());
        // Always written here, so a copy made by this constructor never falls back to the -1
        // default; only JSON without these keys does.
        json.addProperty("arrRT", stop.getRtArrivalTime());
        json.addProperty("depRT", stop.getRtDepartureTime());
        JsonUtils.setBooleanProperty(json, "arrApprDel", stop.hasArrivalApproxDelay());
        JsonUtils.setBooleanProperty(json, "depApprDel", stop.hasDepartureApproxDelay());
        json.add("attr", gson.toJsonTree(stop.getAttributes(), attributeListType));
        JsonUtils.setBooleanProperty(json, "depCancel", stop.isDepartureCanceled());
        JsonUtils.setBooleanProperty(json, "arrCancel", stop.isArrivalCanceled());
        JsonUtils.setBooleanProperty(json, "addStop", stop.isAdditionalStop());

        // Always present, even when empty, so getMessageCount works on any copy made here.
        JsonArray jsonMessages = new JsonArray();
        json.add("msg", jsonMessages);

        for (int i = 0; i < stop.getMessageCount(); i++) {
            jsonMessages.add(gson.toJsonTree(stop.getMessage(i), Message.class));
        }
    }


    /**
     * Shares the given object; nothing is checked until a getter runs.
     */
    public JsonStop(JsonObject json) {
        this.gson = TalnolorSerializer.getGson();

        this.json = json;
    }

    public JsonElement toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Override
    public Location getLocation() {
        return gson.fromJson(json.get("loc"), Location.class);
    }

    @Override
    public Platform getDeparturePlatform() {
        JsonElement element = json.get("depPl");
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Two shapes are accepted: a full Platform object, or a bare string that becomes new
        // Platform(string).
        if (element.isJsonObject()) {
            return JsonUtils.getProperty(gson, json, "depPl", Platform.class);
        }
        return new Platform(element.getAsString());
    }

    @Override
    public Platform getArrivalPlatform() {
        JsonElement element = json.get("arrPl");
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return JsonUtils.getProperty(gson, json, "arrPl", Platform.class);
        }
        return new Platform(element.getAsString());
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return JsonUtils.getBooleanProperty(json, "arrPlCh");
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return JsonUtils.getBooleanProperty(json, "depPlCh");
    }

    @Override
    public int getArrivalTime() {
        // Throws if "arrTime" is missing, because there is no default.
        return json.getAsJsonPrimitive("arrTime").getAsInt();
    }

    @Override
    public int getDepartureTime() {
        return json.getAsJsonPrimitive("depTime").getAsInt();
    }

    @Override
    public int getRtArrivalTime() {
        // -1 when the key is absent.
        return JsonUtils.getIntProperty(json, "arrRT", -1);
    }

    @Override
    public int getRtDepartureTime() {
        return JsonUtils.getIntProperty(json, "depRT", -1);
    }

    @Override
    public boolean hasArrivalApproxDelay() {
        return JsonUtils.getBooleanProperty(json, "arrApprDel");
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return JsonUtils.getBooleanProperty(json, "depApprDel");
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        // A new list is deserialized on each call; changing it does not change the JSON.
        JourneyPropertyList<Attribute> result = gson.fromJson(json.get("attr"), attributeListType);
        return result;
    }

    @Override
    public boolean isDepartureCanceled() {
        return JsonUtils.getBooleanProperty(json, "depCancel");
    }

    @Override
    public boolean isArrivalCanceled() {
        return JsonUtils.getBooleanProperty(json, "arrCancel");
    }

    @Override
    public boolean isAdditionalStop() {
        return JsonUtils.getBooleanProperty(json, "addStop");
    }

    /**
     * Not stored; always false.
     */
    @Override
    public boolean isArrivalHideTime() {
        return false;
    }

    @Override
    public boolean isDepartureHideTime() {
        return false;
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        // 0 when the key is absent.
        return JsonUtils.getIntProperty(json, "depTimezoneOffset", 0);
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        return JsonUtils.getIntProperty(json, "arrTimezoneOffset", 0);
    }

    /**
     * Not stored; always 0.
     */
    @Override
    public int getArrivalDelayColor() {
        return 0;
    }

    @Override
    public int getDepartureDelayColor() {
        return 0;
    }

    /**
     * Not stored; always null.
     */
    @Override
    public Location getIndoorStart() {
        return null;
    }

    @Override
    public Location getIndoorTarget() {
        return null;
    }

    @Override
    public int getMessageCount() {
        // Needs the "msg" array, which the copy constructor always writes.
        JsonArray jsonMessages = json.getAsJsonArray("msg");
        return jsonMessages.size();
    }

    @Override
    public Message getMessage(int index) {
        JsonArray jsonMessages = json.getAsJsonArray("msg");
        // The index must lie in 0 to getMessageCount()-1, otherwise JsonArray.get throws
        // IndexOutOfBoundsException.
        return gson.fromJson(jsonMessages.get(index), Message.class);
    }
}
