package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A question of a rating, voting or quiz element. votingOptions is "|"-separated; correctAnswers
 * holds the ids of the right options, "," separated. Lists of them sort by id.
 */
public class FeedbackElement implements Comparable<FeedbackElement> {

    private int id;
    private int infotainmentRef;
    private int feedbackType;
    private int layoutType;
    private String text;
    private int ratingUnits;
    private String votingOptions;
    private String correctAnswers;

    public int getId() {
        return id;
    }

    public void setInfotainmentRef(int infotainmentRef) {
        this.infotainmentRef = infotainmentRef;
    }

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public String getText() {
        return text;
    }

    public int getRatingUnits() {
        return ratingUnits;
    }

    public String getVotingOptions() {
        return votingOptions;
    }

    public String getCorrectAnswers() {
        return correctAnswers;
    }

    @Override
    public int compareTo(FeedbackElement other) {
        return Integer.compare(id, other.id);
    }

}
