package de.talnolor.data.request.connection.groups;

/**
 * One connection request of the group configuration: its id, under which the groups name it, and
 * whether it is sent as soon as the overview opens.
 */
public class RequestConfiguration {

    private String id;
    private boolean autosend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAutosend() {
        return autosend;
    }

    public void setAutosend(boolean autosend) {
        this.autosend = autosend;
    }
}
