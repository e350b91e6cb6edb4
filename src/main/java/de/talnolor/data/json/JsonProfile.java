/*
 * Adapts an Alert to a Gson JsonObject, which is its only storage. The copy constructor fills a
 * new object from another Alert through populate, and the other constructor wraps an existing
 * object. After that, every getter and setter reads or writes that object's properties directly.
 * Scalars are stored as strings and the enabled flag as "true" or "false". Targets are an array of
 * enum names under "subscription_types" and entries an array of their JSON form under "options".
 * Keys differ from the accessor names: the description is under "address" and the subtitle under
 * "language".
 */
package de.talnolor.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.talnolor.data.Alert;

import java.util.ArrayList;
import java.util.List;

public class JsonProfile implements Alert {

    /**
     * A JsonObject passed to the constructor is kept as the same instance, so changes made here
     * and changes made by the caller show up on both sides.
     */
    public final JsonObject jsonObject;

    public JsonProfile(Alert profile) {
        this.jsonObject = new JsonObject();
        populate(profile);
    }

    public JsonProfile(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public final void populate(Alert profile) {
        JsonHelper.putOptionalString(jsonObject, "id", profile.getId());
        JsonHelper.putOptionalString(jsonObject, "name", profile.getName());
        JsonHelper.putOptionalString(jsonObject, "address", profile.getDescription());
        // Concatenation turns the flag into "true" or "false", which getBoolean parses back.
        JsonHelper.putOptionalString(jsonObject, "active", "" + profile.isEnabled());
        // getType() must not be null here, or name() throws.
        JsonHelper.putOptionalString(jsonObject, "type", profile.getType().name());

        JsonArray subscriptionTypes = new JsonArray();
        // The array is attached before it is filled; Gson keeps it by reference, so elements added
        // afterwards still end up in the object.
        jsonObject.add("subscription_types", subscriptionTypes);
        for (Category target : profile.getTargets()) {
            subscriptionTypes.add(new JsonPrimitive(target.name()));
        }

        JsonHelper.putOptionalString(jsonObject, "language", profile.getSubtitle());
        setEntries(profile.getEntries());
    }

    public JsonElement getJsonObject() {
        return jsonObject;
    }

    @Override
    public boolean isEnabled() {
        return JsonHelper.getBoolean(jsonObject, "active");
    }

    @Override
    public void setEnabled(boolean enabled) {
        JsonHelper.putOptionalString(jsonObject, "active", "" + enabled);
    }

    @Override
    public void setId(String s) {
        JsonHelper.putOptionalString(jsonObject, "address", s);
    }

    @Override
    public List<Entry> getEntries() {
        List<Entry> entries = new ArrayList<>();
        // Needs an "options" array; without one, get returns null and this call throws.
        JsonArray subscriptionEntries = jsonObject.get("options").getAsJsonArray();
        for (JsonElement je : subscriptionEntries) {
            entries.add(Entry.fromJson(je.getAsJsonObject()));
        }
        return entries;
    }

    @Override
    public String getId() {
        return JsonHelper.getString(jsonObject, "id");
    }

    @Override
    public String getName() {
        return JsonHelper.getString(jsonObject, "name");
    }

    @Override
    public Platform getType() {
        // valueOf throws for an unknown name and also for a missing type, where getString returns
        // null.
        return Platform.valueOf(JsonHelper.getString(jsonObject, "type"));
    }

    @Override
    public void setEntries(List<Entry> entries) {
        JsonArray optionsList = new JsonArray();
        // Each call swaps in a fresh array, so repeated calls replace the entries instead of
        // adding to them.
        jsonObject.add("options", optionsList);
        for (Entry entry : entries) {
            optionsList.add(entry.toJson());
        }
    }

    @Override
    public String getDescription() {
        return JsonHelper.getString(jsonObject, "address");
    }

    @Override
    public String getSubtitle() {
        return JsonHelper.getString(jsonObject, "language");
    }

    @Override
    public List<Category> getTargets() {
        List<Category> targets = new ArrayList<>();
        JsonArray subscriptionTypeList = jsonObject.get("subscription_types").getAsJsonArray();
        for (JsonElement je : subscriptionTypeList) {
            targets.add(Category.valueOf(je.getAsString()));
        }
        return targets;
    }

    @Override
    public void setDescriptionText(String s) {
        JsonHelper.putOptionalString(jsonObject, "language", s);
    }

    @Override
    public void setTargets(List<Category> targets) {
        JsonArray subscriptionTypeList = new JsonArray();
        for (Category target : targets) {
            subscriptionTypeList.add(new JsonPrimitive(target.name()));
        }
        // Replaces the previous target array as a whole.
        jsonObject.add("subscription_types", subscriptionTypeList);
    }

    @Override
    public void setName(String s) {
        JsonHelper.putOptionalString(jsonObject, "name", s);
    }

}
