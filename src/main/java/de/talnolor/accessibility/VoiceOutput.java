package de.talnolor.accessibility;

import androidx.annotation.NonNull;

import de.talnolor.data.MyCalendar;

/**
 * Holds an accessibility message that is announced using text to speech
 */
public class VoiceOutput implements Comparable<VoiceOutput> {

    private String message;
    private int priority;
    /**
     * Set once at construction. It orders messages of equal priority.
     */
    private final long creationTime;
    /**
     * -1 means there is no deadline.
     */
    private long deadline;

    private boolean announced = false;

    /**
     * creates a new accessibility announcement msg
     *
     * @param msg message text that should be spoken
     * @param priority priority of the message
     * @param deadline timestamp until the message should be discarded if it has not yet been outputted
     */
    public VoiceOutput(String msg, int priority, long deadline) {
        this.message = msg;
        this.priority = priority;
        this.creationTime = new MyCalendar().getTimeInMillisUTC();
        this.deadline = deadline;
    }

    /**
     * creates a new accessibility announcement msg without a deadline
     *
     * @param msg message text that should be spoken
     * @param priority priority of the message
     */
    public VoiceOutput(String msg, int priority) {
        this(msg, priority, -1);
    }

    /**
     * creates a copy of an accessibility announcement with the same message and priority
     * but without a deadline
     * @return the copy
     */
    public VoiceOutput recreate() {
        // The copy gets a new creation time, has no deadline and is not marked as announced.
        return new VoiceOutput(message, priority);
    }

    @Override
    public int compareTo(@NonNull VoiceOutput voiceOutput) {
        // Equal objects compare as 0 before priority and age are considered.
        if (this.equals(voiceOutput)) {
            return 0;
        }

        // With equal priority the older message sorts first. Otherwise the lower priority number
        // sorts first.
        if (voiceOutput.getPriority() == this.getPriority()) {
            return (int) (this.getCreationTime() - voiceOutput.getCreationTime());
        } else {
            return this.getPriority() - voiceOutput.getPriority();
        }
    }

    /**
     * @return the message that should be spoken using TTS
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param msg set or updates the message
     */
    public void setMessage(String msg) {
        this.message = msg;
    }

    /**
     * @return priority of the message
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param priority any number >= 1
     */
    public void setPriority(int priority) {
        // Values below 1 are rejected here. The constructors do not check this.
        if (priority < 1) {
            throw new IllegalArgumentException("Message priority must be at least 1!");
        }
        this.priority = priority;
    }

    /**
     * @return timestamp (MyCalendar.getTimeInMillisUTC()) at which this accessibility message
     * was created
     */
    public long getCreationTime() {
        return creationTime;
    }

    /**
     * @return true if the message was successfully outputted once
     */
    public boolean wasAnnounced() {
        return announced;
    }

    /**
     * mark the message as outputted
     *
     * @param wasAnnounced set to true when this message was outputted
     */
    public void setWasAnnounced(boolean wasAnnounced) {
        // Once true, this flag stays true. Passing false never clears it.
        this.announced = wasAnnounced || this.announced;
    }

    /**
     * @return timestamp until which this accessibility message
     * is allowed to be announced or -1 if no deadline is defined
     */
    public long getDeadline() {
        return deadline;
    }

    /**
     * change or set the deadline of the message
     * @param deadline timestamp until which this accessibility message
     * is allowed to be announced.
     * set to -1 to remove the deadline
     */
    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
