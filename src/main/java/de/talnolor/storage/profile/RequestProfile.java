/*
 * A named, timestamped profile around a connection request, identified by an id string.
 */
package de.talnolor.storage.profile;

import de.talnolor.data.request.connection.ConnectionRequest;

/**
 * Wrapper for a {@link ConnectionRequest} object with a name and an id.
 */
public class RequestProfile implements Comparable<RequestProfile> {
    private final String id;
    private final long timestamp;
    private String name = "";
    private ConnectionRequest params;

    /**
     * Fresh profiles take the current time. Their id comes from
     * RequestProfileHelper.computeProfileId, which hashes this profile's serialized form as it
     * stands after setParams and before the id is assigned.
     */
    public RequestProfile(ConnectionRequest request) {
        this.timestamp = System.currentTimeMillis();
        setParams(request);
        this.id = RequestProfileHelper.computeProfileId(this);
    }

    /**
     * Used for restoring; params are stored as given, without the null check or version wrapping
     * of setParams.
     */
    public RequestProfile(String id, String name, ConnectionRequest request, long timestamp) {
        this.id = id;
        this.name = name;
        this.params = request;
        this.timestamp = timestamp;
    }

    private static int getParamsVersion() {
        return 351;
    }

    /**
     * Builds a new request from the stored params, then takes start, target, date, departure flag,
     * via locations and each via duration from fromRequest; everything else comes from the
     * profile. Example: a fromRequest with 2 vias copies the durations at indexes 0 and 1.
     */
    public ConnectionRequest copyParams(ConnectionRequest fromRequest) {
        ConnectionRequest connectionRequest = new ConnectionRequest(params);
        connectionRequest.setStartLocation(fromRequest.getStartLocation());
        connectionRequest.setTargetLocation(fromRequest.getTargetLocation());
        connectionRequest.setDate(fromRequest.getDate());
        connectionRequest.setDeparture(fromRequest.isDeparture());

        connectionRequest.setViaLocations(fromRequest.getViaLocations());
        for (int i = 0; i < fromRequest.getViaCount(); i++) {
            connectionRequest.setViaDuration(i, fromRequest.getViaDuration(i));
        }

        return connectionRequest;
    }

    @Override
    public int compareTo(RequestProfile o) {
        // Orders by creation time, oldest first.
        return Long.compare(getTimestamp(), o.getTimestamp());
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode use the id alone, so two profiles with different names but the
        // same id are equal.
        return obj instanceof RequestProfile
                && getId().equals(((RequestProfile) obj).getId());
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ConnectionRequest getParams() {
        return params;
    }

    public RequestProfile withName(String name) {
        // Mutates this profile and returns it for chaining; null becomes an empty name.
        this.name = name != null ? name : "";
        return this;
    }

    public void setParams(ConnectionRequest params) {
        if (params == null) {
            throw new IllegalArgumentException("RequestParams dürfen nicht null sein!");
        }
        this.params = new ConnectionRequest(params, getParamsVersion());
    }

    @Override
    public String toString() {
        return "RequestProfile{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
