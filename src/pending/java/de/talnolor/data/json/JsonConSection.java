/*
 * Abstract connection section backed by a Gson JsonObject. One constructor wraps an existing
 * object. The other writes a ConSection's name, stops, distance, durations, change rating,
 * preferred-route flag, attributes and messages into a new object under short keys. The getters
 * read those keys back and rebuild stops, enum values, attributes and messages on every call. GIS
 * route, subscription and altitude data are not stored, so those methods return fixed values, and
 * loadGisRoute reports completion at once.
 */
package de.talnolor.data.json;

import androidx.annotation.Nullable;

import de.talnolor.data.Attribute;
import de.talnolor.data.ConSection;
import de.talnolor.data.GisRoute;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Message;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.talnolor.gson.reflect.TypeToken;
import de.talnolor.net.DataLoaderTaskFactory;

import java.lang.reflect.Type;

public abstract class JsonConSection implements ConSection {

    protected static final String CLASS = "class";

    protected final Gson gson;
    protected final JsonObject json;

    protected JsonConSection(JsonObject json) {
        this.gson = TalnolorSerializer.getGson();
        this.json = json;
    }

    protected JsonConSection(ConSection consection) {
        this.gson = TalnolorSerializer.getGson();
        this.json = new JsonObject();

        // The name key is written only when a name exists, so unnamed sections carry no name
        // entry.
        if (consection.getName() != null) {
            json.addProperty("name", consection.getName());
        }
        // Stops are nested as their own objects, and the getters wrap a new JsonStop around the
        // nested object on each call.
        json.add("depSt", new JsonStop(consection.getDepartureStop()).toJson());
        json.add("arrSt", new JsonStop(consection.getArrivalStop()).toJson());
        json.addProperty("dist", consection.getDistance());
        json.addProperty("dur", consection.getDuration());
        // Typed values go through the shared Gson with an explicit class, and the matching getter
        // decodes them with that same class.
        json.add("chgRating", gson.toJsonTree(consection.getChangeRating(),TalnolorDataTypes.ChangeRating.class));
        json.addProperty("prefRote", consection.isPreferredRoute());
        json.addProperty("chgDur", consection.getChangeDuration());

        // The TypeToken keeps the list's generic element type, which a plain class literal would
        // lose to erasure. getAttributes builds the same type to read the list back.
        Type stringMapType = new TypeToken<JourneyPropertyList<Attribute>>() {}.getType();
        json.add("attr", gson.toJsonTree(consection.getAttributes(),stringMapType));

        // The array is attached before it is filled; the object holds it by reference, so the
        // later adds still appear in json.
        JsonArray messages = new JsonArray();
        json.add("msg", messages);
        for (int i = 0; i < consection.getMessageCount(); i++) {
            messages.add(gson.toJsonTree(consection.getMessage(i),Message.class));
        }
    }


    public JsonElement toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Nullable
    @Override
    public String getName() {
        return JsonUtils.getStringProperty(json, "name");
    }

    @Override
    public Stop getDepartureStop() {
        return new JsonStop(json.getAsJsonObject("depSt"));
    }

    @Override
    public Stop getArrivalStop() {
        return new JsonStop(json.getAsJsonObject("arrSt"));
    }

    @Override
    public int getDistance() {
        // A required key: if it is missing, getAsJsonPrimitive yields null and the call on it
        // throws. The name, by contrast, may be absent.
        return json.getAsJsonPrimitive("dist").getAsInt();
    }

    @Override
    public int getDuration() {
        return json.getAsJsonPrimitive("dur").getAsInt();
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return gson.fromJson(json.get("chgRating"),TalnolorDataTypes.ChangeRating.class);
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        Type stringMapType = new TypeToken<JourneyPropertyList<Attribute>>() {}.getType();
        Object m = gson.fromJson(json.get("attr"), stringMapType);
        return (JourneyPropertyList<Attribute>) m;
    }

    @Override
    public boolean isPreferredRoute() {
        return json.getAsJsonPrimitive("prefRote").getAsBoolean();
    }

    @Override
    public int getChangeDuration() {
        return json.getAsJsonPrimitive("chgDur").getAsInt();
    }

    @Override
    public boolean hasGisRoute() {
        return false;
    }

    @Override
    public void loadGisRoute(DataLoaderTaskFactory dataLoaderTaskFactory, LoadDataCallback progressCallback) {
        // A null callback is allowed. Otherwise it is told at once that loading is done, since no
        // route is ever fetched.
        if (progressCallback != null) {
            progressCallback.onLoadingComplete();
        }
    }

    @Override
    public GisRoute getGisRoute() {
        return null;
    }

    @Override
    public void setGisRoute(GisRoute route) {
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public int getMinAltitude() {
        return -1;
    }

    @Override
    public int getMaxAltitude() {
        return -1;
    }

    @Override
    public int getNegativeAltitude() {
        return -1;
    }

    @Override
    public int getPositiveAltitude() {
        return -1;
    }

    @Override
    public int getMessageCount() {
        // Throws if msg is missing; the copying constructor always writes it, but the wrapping
        // constructor does not check for it.
        return json.getAsJsonArray("msg").size();
    }

    @Override
    public Message getMessage(int idx) {
        // idx must be below getMessageCount, or JsonArray.get throws.
        return gson.fromJson(json.getAsJsonArray("msg").get(idx),Message.class);
    }
}
