/*
 * Adapts a push channel to a Gson JsonObject that holds all of its state, so each getter reads
 * from that object and each setter writes into it. One constructor copies another PushChannel into
 * a fresh object, field by field. The other constructor keeps the given object by reference, so
 * setter changes also show up in the caller's object and in toJson. Booleans are stored as the
 * strings "true"/"false" and enums by their name, and they are read back through JsonUtils and
 * valueOf.
 */
package de.talnolor.data.json;

import androidx.annotation.NonNull;

import de.talnolor.data.PushChannel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class JsonPushChannel implements PushChannel {
    /**
     * The only state: every accessor works on this object, and toJson returns it as it is.
     */
    private final JsonObject json;

    public JsonPushChannel(PushChannel channel) {
        json = new JsonObject();
        fillFromChannel(channel);
    }

    /**
     * A null id, name, address or language is left out rather than stored, because
     * setStringProperty skips nulls; the matching getter then returns null.
     */
    private void fillFromChannel(PushChannel channel) {
        JsonUtils.setStringProperty(json, "id", channel.getId());
        JsonUtils.setStringProperty(json, "name", channel.getName());
        JsonUtils.setStringProperty(json, "address", channel.getAddress());
        // Stored as text, e.g. "true"; isActive reads it with getAsBoolean, which parses that
        // string.
        JsonUtils.setStringProperty(json, "active", "" + channel.isActive());
        JsonUtils.setStringProperty(json, "type", channel.getType().name());
        JsonArray supportedSubscriptions = new JsonArray();
        // The array is attached before it is filled; the object holds this same array, so the adds
        // below end up in the stored JSON.
        json.add("subscription_types", supportedSubscriptions);
        List<SupportedSubscription> types = channel.getSupportedSubscriptionTypes();
        for (SupportedSubscription type : types) {
            supportedSubscriptions.add(new JsonPrimitive(type.name()));
        }
        JsonUtils.setStringProperty(json, "language", channel.getLanguage());

        // setChannelOptions always puts a fresh "options" array in place, so it also works here
        // during construction.
        setChannelOptions(channel.getChannelOptions());
    }

    /**
     * Wraps the object without checking it; the getters expect "subscription_types" and "options"
     * arrays and a valid "type" name, and a missing array makes them throw.
     */
    public JsonPushChannel(JsonObject json) {
        this.json = json;
    }

    public JsonElement toJson() {
        return json;
    }

    @Override
    public String getId() {
        return JsonUtils.getStringProperty(json, "id");
    }

    @Override
    public String getName() {
        return JsonUtils.getStringProperty(json, "name");
    }

    @Override
    public void setName(String name) {
        JsonUtils.setStringProperty(json, "name", name);
    }

    @Override
    public String getAddress() {
        return JsonUtils.getStringProperty(json, "address");
    }

    @Override
    public void setAddress(String address) {
        JsonUtils.setStringProperty(json, "address", address);
    }

    @Override
    public boolean isActive() {
        return JsonUtils.getBooleanProperty(json, "active");
    }

    @Override
    public void setActive(boolean active) {
        JsonUtils.setStringProperty(json, "active", "" + active);
    }

    @Override
    public Type getType() {
        String stringProperty = JsonUtils.getStringProperty(json, "type");
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException when "type" is absent, because getStringProperty then returns null.
        return PushChannel.Type.valueOf(stringProperty);
    }

    @Override
    public List<SupportedSubscription> getSupportedSubscriptionTypes() {
        // A new list is built on each call, so changing it does not change the JSON; use
        // setSupportedSubscriptionTypes for that.
        List<SupportedSubscription> types = new ArrayList<>();
        JsonArray supportedSubscriptions = json.get("subscription_types").getAsJsonArray();
        for (JsonElement element : supportedSubscriptions) {
            String type = element.getAsString();
            SupportedSubscription subscription = SupportedSubscription.valueOf(type);
            types.add(subscription);
        }
        return types;
    }

    @Override
    public void setSupportedSubscriptionTypes(List<SupportedSubscription> types) {
        JsonArray supportedSubscriptions = new JsonArray();
        for (SupportedSubscription type : types) {
            supportedSubscriptions.add(new JsonPrimitive(type.name()));
        }
        // add replaces any earlier array under this key.
        json.add("subscription_types", supportedSubscriptions);
    }

    @Override
    public void setLanguage(String language) {
        JsonUtils.setStringProperty(json, "language", language);
    }

    @Override
    public String getLanguage() {
        return JsonUtils.getStringProperty(json, "language");
    }


    @Override
    public List<ChannelOption> getChannelOptions() {
        List<ChannelOption> options = new ArrayList<>();
        // Every element must be a JSON object; ChannelOption.fromJson turns each one back into an
        // option.
        JsonArray optionsJson = json.get("options").getAsJsonArray();
        for (JsonElement element : optionsJson) {
            ChannelOption channelOption = ChannelOption.fromJson(element.getAsJsonObject());
            options.add(channelOption);
        }
        return options;
    }

    @Override
    public void setChannelOptions(@NonNull List<ChannelOption> options) {
        JsonArray jsonArray = new JsonArray();
        json.add("options", jsonArray);

        for (ChannelOption channelOption : options) {
            jsonArray.add(channelOption.toJson());
        }
    }
}
