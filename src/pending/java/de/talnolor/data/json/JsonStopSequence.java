/*
 * Adapts a stop sequence to a JsonObject. Each stop is nested as the JSON produced by JsonStop,
 * and getStop wraps that nested object in a new JsonStop. Lists such as names, numbers, directions
 * and operation days are written and read with shared generic types. Attributes use a type built
 * from this instance. Progress and previous stop are only read and never written. The GIS route is
 * not kept: its getters return fixed values and its setter and loader do nothing.
 */
package de.talnolor.data.json;

import de.talnolor.data.Attribute;
import de.talnolor.data.GisRoute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;
import de.talnolor.data.callbacks.LoadDataCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.talnolor.net.DataLoaderTaskFactory;

import java.lang.reflect.Type;

public class JsonStopSequence implements StopSequence {
    /**
     * Built once and shared by all instances, for writing and reading the list keys.
     */
    private static final Type stringListType = new StringListType().getType();
    private static final Type operationDayListType = new OperationDayListType().getType();

    private final Gson gson;
    private final JsonObject json;

    public JsonStopSequence(StopSequence stopSeq) {
        this.gson = TalnolorSerializer.getGson();

        json = new JsonObject();
        json.add("depDate", gson.toJsonTree(stopSeq.getDepartureDate(), MyCalendar.class));

        JsonArray stops = new JsonArray();
        for (int i = 0; i < stopSeq.getStopCount(); i++) {
            // Each stop goes through JsonStop's copy constructor, so the nested objects carry
            // exactly the keys that JsonStop's getters read.
            JsonStop jsonStop = new JsonStop(stopSeq.getStop(i));
            stops.add(jsonStop.toJson());
        }
        json.add("stops", stops);
        // The attribute type is built from this instance; getAttributes reads with
        // StopSequenceAttributeListType2, also built from this.
        Type stopSequenceAttributeListType = new StopSequenceAttributeListType(this).getType();
        json.add("attr", gson.toJsonTree(stopSeq.getAttributes(), stopSequenceAttributeListType));
        json.add("opDays", gson.toJsonTree(stopSeq.getOperationDays(), operationDayListType));
        json.add("names", gson.toJsonTree(stopSeq.getNames(), stringListType));
        json.add("numbers", gson.toJsonTree(stopSeq.getJourneyNumbers(), stringListType));
        json.add("dirs", gson.toJsonTree(stopSeq.getDirections(), stringListType));

        JsonArray messages = new JsonArray();
        // Always present, even when empty, so getMessageCount works on copies.
        json.add("msg", messages);
        for (int i = 0; i < stopSeq.getMessageCount(); i++) {
            messages.add(gson.toJsonTree(stopSeq.getMessage(i), Message.class));
        }
    }

    /**
     * Shares the given object without copying or checking it.
     */
    public JsonStopSequence(JsonObject json) {
        this.gson = TalnolorSerializer.getGson();

        this.json = json;
    }

    public JsonElement toJson() {
        return json;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Override
    public MyCalendar getDepartureDate() {
        return gson.fromJson(json.get("depDate"), MyCalendar.class);
    }

    @Override
    public int getStopCount() {
        JsonArray stops = json.getAsJsonArray("stops");
        return stops.size();
    }

    @Override
    public Stop getStop(int index) {
        JsonArray stops = json.getAsJsonArray("stops");
        // A new JsonStop is made on each call over the same nested object, so nothing is copied.
        JsonObject jsonObject = stops.get(index).getAsJsonObject();
        return new JsonStop(jsonObject);
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        Type stopSequenceAttributeListType = new StopSequenceAttributeListType2(this).getType();
        JourneyPropertyList<Attribute> result = gson.fromJson(json.get("attr"), stopSequenceAttributeListType);
        return result;
    }

    @Override
    public JourneyPropertyList<OperationDays> getOperationDays() {
        // Deserialized anew on each call; the result is not cached.
        JourneyPropertyList<OperationDays> result = gson.fromJson(json.get("opDays"), operationDayListType);
        return result;
    }

    @Override
    public JourneyPropertyList<String> getNames() {
        JourneyPropertyList<String> result = gson.fromJson(json.get("names"), stringListType);
        return result;
    }

    @Override
    public JourneyPropertyList<String> getJourneyNumbers() {
        JourneyPropertyList<String> result = gson.fromJson(json.get("numbers"), stringListType);
        return result;
    }

    @Override
    public JourneyPropertyList<String> getDirections() {
        JourneyPropertyList<String> result = gson.fromJson(json.get("dirs"), stringListType);
        return result;
    }

    @Override
    public int getProgress() {
        // The copy constructor never writes "prog" or "prevStop", so copies return -1 unless the
        // JSON came from elsewhere.
        return JsonUtils.getIntProperty(json, "prog", -1);
    }

    @Override
    public int getPreviousStopIndex() {
        return JsonUtils.getIntProperty(json, "prevStop", -1);
    }

    @Override
    public int getMessageCount() {
        JsonArray messages = json.getAsJsonArray("msg");
        return messages.size();
    }

    @Override
    public Message getMessage(int index) {
        JsonArray messages = json.getAsJsonArray("msg");
        // The index must lie in 0 to getMessageCount()-1, otherwise JsonArray.get throws.
        return gson.fromJson(messages.get(index), Message.class);
    }

    @Override
    public GisRoute getGisRoute() {
        return null;
    }

    @Override
    public boolean hasGisRoute() {
        return false;
    }

    @Override
    public void setGisRoute(GisRoute gisRoute) {
        // Ignored; nothing is kept, so getGisRoute still returns null.
        return;
    }

    @Override
    public void loadGisRoute(DataLoaderTaskFactory dataLoaderTaskFactory, LoadDataCallback dataCallback) {
        // No loading happens and the callback is never called.
        return;
    }
}
