/*
 * Stores a profile as a flat org.json object whose reqParams field holds the request's own
 * serialize2 text and whose createTime is a string; deserialize reverses this. JSON errors in
 * either direction become RequestProfileSerializationException carrying the profile or the input
 * text.
 */
package de.talnolor.storage.profile;

import org.json.JSONException;
import org.json.JSONObject;

import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;

/**
 * Serializer for saved profiles using raw JSON.
 */
public class JsonProfileSerializer implements RequestProfileSerializer {
    @Override
    public String serialize(RequestProfile profile) {
        JSONObject sob = new JSONObject();
        try {
            sob.put("name", profile.getName());
            sob.put("reqParams", profile.getParams().serialize2());
            // Written as a string, which deserialize reads back with optString.
            sob.put("createTime", String.valueOf(profile.getTimestamp()));
            sob.put("id", profile.getId());
            return sob.toString();
        } catch (JSONException e) {
            throw new RequestProfileSerializationException("Unable to serialize profile! " + profile, e);
        }
    }

    @Override
    public RequestProfile deserialize(String serializedData) {
        try {
            JSONObject job = new JSONObject(serializedData);
            // name and createTime are optional and default to empty and 0, while reqParams and id
            // must be present or getString throws.
            String name = job.optString("name", "");
            ConnectionRequest req = BaseRequest.parseTyped(ConnectionRequest.class, job.getString("reqParams"));
            long timestamp = Long.valueOf(job.optString("createTime", "0"));
            String id = job.getString("id");
            return new RequestProfile(id, name, req, timestamp);
        } catch (JSONException e) {
            throw new RequestProfileSerializationException("Unable to deserialize profile! " + serializedData, e);
        }
    }
}
