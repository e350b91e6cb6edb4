package com.siemens.sdk.flow.trm.data.event;

/**
 * An event posted on the EventBus. message names what happened ("CONTENT_CACHE", "UPDATE_FCM",
 * "updateConList", ...); messageType carries an optional value, such as the new token for
 * "UPDATE_FCM".
 */
public class MessageEvent {

    private final String message;
    private final String messageType;

    public MessageEvent(String message) {
        this(message, null);
    }

    public MessageEvent(String message, String messageType) {
        this.message = message;
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }
}
