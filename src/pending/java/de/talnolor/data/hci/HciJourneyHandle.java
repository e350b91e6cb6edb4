package de.talnolor.data.hci;

import de.talnolor.data.JourneyHandle;

import java.io.Serializable;

/**
 * HciJourneyHandle<br/>
 * Handle to reference a Journey via HCI
 */
public class HciJourneyHandle extends JourneyHandle implements Serializable {

    /**
     * Fixed so serialized handles stay readable while the class stays compatible.
     */
    private static final long serialVersionUID = -8863292072543280747L;

    /**
     * Opaque string that identifies the journey, returned unchanged by getData.
     */
    private String data;

    /**
     * Construct Handle String data
     */
    public HciJourneyHandle(String data) {
        this.data = data;
    }

    @Override
    public String getData() {
        return data;
    }
}
