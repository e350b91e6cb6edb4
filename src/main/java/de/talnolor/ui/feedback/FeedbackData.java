/*
 * Mutable holder for one passenger's answers about a journey: an identifier fixed at construction
 * plus free text, category, delay, total rating and three integer scores. Nothing is validated;
 * unset strings stay null and unset numbers stay 0. FeedbackConnectionScreen passes the journey ID
 * as the identifier.
 */
package de.talnolor.ui.feedback;

public class FeedbackData {
    /**
     * Used by FeedbackServerCommunicatorMock as its map key, so entries with equal IDs end up in
     * one list.
     */
    private final String feedbackId;
    private String freeText;
    private String category;

    /**
     * The only value the result views average.
     */
    private float totalRating;
    private String delay;

    private int temperature;
    private int cleanness;
    private int friendliness;

    public String getFeedbackID() {
        return feedbackId;
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public float getTotalRating() {
        return totalRating;
    }

    public void setTotalRating(float totalRating) {
        this.totalRating = totalRating;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getCleanness() {
        return cleanness;
    }

    public void setCleanness(int cleanness) {
        this.cleanness = cleanness;
    }

    public int getFriendliness() {
        return friendliness;
    }

    public void setFriendliness(int friendliness) {
        this.friendliness = friendliness;
    }

    public FeedbackData(String id) {
        feedbackId = id;
    }
}
