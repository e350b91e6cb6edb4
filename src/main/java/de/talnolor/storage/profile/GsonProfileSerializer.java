/*
 * Converts request profiles to and from Gson trees. A profile becomes an object with name,
 * options, createTime and id, and a profile list wraps such objects under profiles next to a
 * dataVersion string. Options are copied between named JSON fields and ConnectionRequest option
 * keys in both directions. Absent values are skipped on both sides, so a missing field leaves the
 * request's starting value untouched. Parse failures surface as
 * RequestProfileSerializationException.
 */
package de.talnolor.storage.profile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import de.talnolor.data.json.JsonHelper;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.TalnolorProductsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serializer for saved profiles using GSON.
 */
public class GsonProfileSerializer implements RequestProfileSerializer {
    @Override
    public String serialize(RequestProfile profile) {
        // Produces the same object used for each element of a serialized profile list, without the
        // dataVersion wrapper.
        return buildProfileJson(profile).toString();
    }

    @Override
    public RequestProfile deserialize(String serializedData) {
        // Any failure is rethrown wrapped as a RequestProfileSerializationException, including a
        // missing name or id field that leaves parseProfile calling getAsString on null.
        try {
            JsonObject root = JsonParser.parseString(serializedData).getAsJsonObject();
            return parseProfile(root);
        } catch (Exception e) {
            throw new RequestProfileSerializationException("Parse error", e);
        }
    }

    /**
     * Picks walkMaxPath when the request's option map holds a non-null value for it and
     * walkMaxPathContinuous otherwise; both directions use this, so a value is read from and
     * written to the same key.
     */
    public static String getWalkPathKey(ConnectionRequest options) {
        return options.getOptionMap().get("walkMaxPath") == null ? "walkMaxPathContinuous" : "walkMaxPath";
    }

    /**
     * Same rule as getWalkPathKey, applied to the bicycle keys.
     */
    public static String getBicyclePathKey(ConnectionRequest options) {
        return options.getOptionMap().get("bicycleMaxPath") == null ? "bicycleMaxPathContinuous" : "bicycleMaxPath";
    }

    public final RequestProfile parseProfile(JsonObject root) {
        String name = root.getAsJsonPrimitive("name").getAsString();

        JsonObject options = root.getAsJsonObject("options");
        ConnectionRequest connReq = parseOptions(options);

        JsonPrimitive createTimeJson = root.getAsJsonPrimitive("createTime");
        // A missing or non-numeric createTime gives 0 instead of failing, while name and id are
        // required.
        long timestamp = createTimeJson != null && createTimeJson.isNumber() ? createTimeJson.getAsLong() : 0;

        String id = root.getAsJsonPrimitive("id").getAsString();

        return new RequestProfile(id, name, connReq, timestamp);
    }

    public final ConnectionRequest parseOptions(JsonObject root) {
        // The walk and bicycle keys below are chosen against this freshly built request, so the
        // choice depends on the options it starts with, not on the JSON.
        ConnectionRequest connReq = new ConnectionRequest(null, null, null);
        // products is required and is stored in JSON as an integer, turned here into the request's
        // product string; buildOptionsJson does the reverse.
        connReq.setProducts(TalnolorProductsUtils.getProductSetAsString(root.getAsJsonPrimitive("products").getAsInt()));
        copyStringOption(root, "footSpeedMetaFilter", connReq, "walkSpeed");
        copyStringOption(root, "bikeSpeedMetaFilter", connReq, "bicycleSpeed");
        copyStringOption(root, "carSpeedMetaFilter", connReq, "carSpeed");
        copyPrimitiveOption(root, "maximumDistanceFoot", connReq, getWalkPathKey(connReq));
        copyPrimitiveOption(root, "maximumDistanceBike", connReq, getBicyclePathKey(connReq));
        copyPrimitiveOption(root, "maximumDistanceCar", connReq, "carMaxPath");
        copyPrimitiveOption(root, "maximumChanges", connReq, "maxChangeCount");
        copyPrimitiveOption(root, "minimumChangeTime", connReq, "minChangeTime");
        // bicycleCarriage is always set, whereas the options above are only set when their field
        // is present.
        connReq.setOptionSilently("bicycleCarriage", JsonHelper.getBoolean(root, "bikeCarriage"));

        JsonObject userOptions = root.getAsJsonObject("genericUserOptions");
        parseBarrierFree(userOptions, connReq);

        return connReq;
    }

    public final void parseBarrierFree(JsonObject root, ConnectionRequest connReq) {
        // genericUserOptions may be absent, since buildOptionsJson omits it when it would be
        // empty.
        if (root == null) {
            return;
        }
        copyStringOption(root, "barrierFree", connReq, "baim");
    }

    public final void copyStringOption(JsonObject root, String key, ConnectionRequest connReq, String key2) {
        String value = JsonHelper.getString(root, key);
        if (value != null) {
            connReq.setOptionSilently(key2, value);
        }
    }

    public final void copyPrimitiveOption(JsonObject root, String key, ConnectionRequest connReq, String key2) {
        // Only a present key is copied, and its value must be a primitive readable as an int.
        if (root.get(key) != null) {
            int val = root.getAsJsonPrimitive(key).getAsInt();
            connReq.setOptionSilently(key2, val);
        }
    }

    public List<RequestProfile> parseProfileList(String serializedData) {
        List<RequestProfile> profiles = new ArrayList<>();
        // A null input gives an empty list rather than an error.
        if (serializedData == null) {
            return profiles;
        }

        try {
            JsonObject root = JsonParser.parseString(serializedData).getAsJsonObject();

            final String dataVersion = root.getAsJsonPrimitive("dataVersion").getAsString();
            // Only majors up to 3 are accepted: "3.0" gives 3 and passes, while "4.1" gives 4 and
            // is rejected before any profile is read.
            if (parseDataVersionMajor(dataVersion) > 3) {
                throw new RequestProfileSerializationException("Unknown data version from server: " + dataVersion, null);
            }

            for (JsonElement profileElement : root.getAsJsonArray("profiles")) {
                RequestProfile profile = parseProfile(profileElement.getAsJsonObject());
                profiles.add(profile);
            }
        } catch (RequestProfileSerializationException rpe) {
            throw rpe;
        } catch (Exception e) {
            throw new RequestProfileSerializationException("Parse error", e);
        }
        return profiles;
    }

    public final int parseDataVersionMajor(String dataVersion) {
        // find() matches the first digits-dot-digits run anywhere in the text, so "v3.2" gives 3,
        // while "3" without a minor part matches nothing and throws.
        Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)").matcher(dataVersion);
        if (matcher.find()) {
            String digits = matcher.group(1);
            if (digits != null) {
                return Integer.parseInt(digits);
            }
        }
        throw new RequestProfileSerializationException("Unknown data version from server: " + dataVersion, null);
    }

    public String serializeProfileList(List<RequestProfile> profiles) {
        JsonObject root = new JsonObject();
        // Written as 3.0, which parseDataVersionMajor reads as major 3 and so accepts.
        root.addProperty("dataVersion", "3.0");
        JsonArray array = new JsonArray();
        for (RequestProfile profile : profiles) {
            array.add(buildProfileJson(profile));
        }
        root.add("profiles", array);
        return root.toString();
    }

    public final JsonObject buildProfileJson(RequestProfile profile) {
        JsonObject out = new JsonObject();
        out.addProperty("name", profile.getName());
        out.add("options", buildOptionsJson(profile.getParams()));
        out.addProperty("createTime", profile.getTimestamp());
        out.addProperty("id", profile.getId());
        return out;
    }

    public final JsonObject buildOptionsJson(ConnectionRequest options) {
        JsonObject out = new JsonObject();

        putIntOption(TalnolorProductsUtils.getProductSetAsInt(options.getProductsString()), out, "products");
        putStringOption((String) options.getOptionValue("walkSpeed"), out, "footSpeedMetaFilter");
        putStringOption((String) options.getOptionValue("bicycleSpeed"), out, "bikeSpeedMetaFilter");
        putStringOption((String) options.getOptionValue("carSpeed"), out, "carSpeedMetaFilter");
        // Read through the same key choice that parseOptions uses, so the distance round-trips.
        putIntOption((Integer) options.getOptionValue(getWalkPathKey(options)), out, "maximumDistanceFoot");
        putIntOption((Integer) options.getOptionValue(getBicyclePathKey(options)), out, "maximumDistanceBike");
        putIntOption((Integer) options.getOptionValue("carMaxPath"), out, "maximumDistanceCar");
        putIntOption((Integer) options.getOptionValue("maxChangeCount"), out, "maximumChanges");
        putIntOption((Integer) options.getOptionValue("minChangeTime"), out, "minimumChangeTime");
        out.addProperty("bikeCarriage", options.isOptionTrue("bicycleCarriage"));

        JsonObject genericUserOptions = buildGenericOptionsJson(options);
        // Left out when empty, so a request without baim writes no genericUserOptions field.
        if (!genericUserOptions.entrySet().isEmpty()) {
            out.add("genericUserOptions", genericUserOptions);
        }

        return out;
    }

    public final JsonObject buildGenericOptionsJson(ConnectionRequest options) {
        JsonObject out = new JsonObject();

        String baim = (String) options.getOptionValue("baim");
        putStringOption(baim, out, "barrierFree");

        return out;
    }

    /**
     * A null value adds no field, which matches the parse side skipping absent fields.
     */
    public final void putStringOption(String value, JsonObject out, String key) {
        if (value != null) {
            out.addProperty(key, value);
        }
    }

    public final void putIntOption(Integer value, JsonObject out, String key) {
        if (value != null) {
            out.addProperty(key, value);
        }
    }
}
