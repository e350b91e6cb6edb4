package de.talnolor.notification.messaging;

/**
 * Told by {@link PushMessageHandler} when the processing of a received push message has ended,
 * so that the receiver (the messaging service) can release what it holds for it.
 */
public interface PushMessageProcessingListener {

    /**
     * Processing ended; this also covers a failed sync, after which the message is not handled.
     */
    void onSuccess();

    /**
     * The message could not be processed.
     */
    void onError();
}
