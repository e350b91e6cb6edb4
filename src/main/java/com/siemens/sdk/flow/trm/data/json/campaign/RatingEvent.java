package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A rating given to a content element, as sent to the content backend.
 */
public class RatingEvent {

    private int infotainmentRef;

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

}
