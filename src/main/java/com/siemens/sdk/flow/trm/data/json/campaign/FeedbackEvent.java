/*
 * Filled through setters and then sent. Only infotainmentRef, feedbackElementRef and multiFeedback
 * can be read back here; the type, user and timestamp have setters only.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.Date;

/**
 * An answer given to a feedback element, as sent to the content backend.
 */
public class FeedbackEvent {

    private int infotainmentRef;
    private int feedbackElementRef;
    /**
     * The int refs and type read 0 until set.
     */
    private int feedbackElementType;
    private String multiFeedback;
    private String userRef;
    private Date eventTimestamp;

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

    public int getFeedbackElementRef() {
        return feedbackElementRef;
    }

    public String getMultiFeedback() {
        return multiFeedback;
    }

    public void setInfotainmentRef(int infotainmentRef) {
        this.infotainmentRef = infotainmentRef;
    }

    public void setFeedbackElementRef(int feedbackElementRef) {
        this.feedbackElementRef = feedbackElementRef;
    }

    public void setFeedbackElementType(int feedbackElementType) {
        this.feedbackElementType = feedbackElementType;
    }

    public void setMultiFeedback(String multiFeedback) {
        this.multiFeedback = multiFeedback;
    }

    public void setUserRef(String userRef) {
        this.userRef = userRef;
    }

    /**
     * The Date is stored as given, not copied, so changing it afterwards also changes this event's
     * timestamp.
     */
    public void setEventTimestamp(Date eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

}
