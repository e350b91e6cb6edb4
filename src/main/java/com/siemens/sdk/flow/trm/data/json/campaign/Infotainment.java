/*
 * A data holder filled from JSON, plus two screen-state flags. TtsController sets ttsPlaying, and
 * MediaPlayerController sets audioPlaying, for as long as they play the element, and each reports
 * the change to its listener. Setters for id, group, element type, language, title, text and the
 * image, audio and web refs let an element also be built or changed in code. infotainmentType and
 * quizTimer are nullable Integers; the other numbers are ints that default to 0.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.List;

/**
 * One content element of a campaign (text, image, audio, web or video link, quiz or
 * voting), as the content backend sends it. audioPlaying and ttsPlaying are screen state only
 * and stay out of the JSON.
 */
public class Infotainment {

    /**
     * Also used by TtsController as the utterance id.
     */
    private int id;
    private int groupRef;
    private int elementType;
    private Integer infotainmentType;
    private String language;
    private String title;
    private String text;
    private String imageRef;
    /**
     * Passed straight to MediaPlayer.setDataSource; a value the player cannot open takes the
     * controller's failure path and shows the error dialog.
     */
    private String audioRef;
    private String webRef;
    private String youtubeRef;
    private String copyrightLabel;
    private String rewardLabel;
    private String latlng;
    /**
     * May be null, and unboxing it into an int then throws NullPointerException.
     */
    private Integer quizTimer;
    private int ratingUnits;
    private int storeRef;
    private String votingOptions;
    private boolean showInList;
    /**
     * Null when absent; FeedbackElement sorts by id when a list of them is sorted.
     */
    private List<FeedbackElement> feedbackElements;
    /**
     * transient fields are skipped by Java serialization and by Gson by default, so a parsed or
     * deserialized copy starts with both flags false.
     */
    private transient boolean audioPlaying;
    private transient boolean ttsPlaying;

    public int getId() {
        return id;
    }

    public int getGroupRef() {
        return groupRef;
    }

    public int getElementType() {
        return elementType;
    }

    public Integer getInfotainmentType() {
        return infotainmentType;
    }

    /**
     * May be null; TtsController reads it as empty.
     */
    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageRef() {
        return imageRef;
    }

    public String getAudioRef() {
        return audioRef;
    }

    public String getWebRef() {
        return webRef;
    }

    public String getYoutubeRef() {
        return youtubeRef;
    }

    public String getCopyrightLabel() {
        return copyrightLabel;
    }

    public String getRewardLabel() {
        return rewardLabel;
    }

    public String getLatlng() {
        return latlng;
    }

    public Integer getQuizTimer() {
        return quizTimer;
    }

    public int getRatingUnits() {
        return ratingUnits;
    }

    public int getStoreRef() {
        return storeRef;
    }

    public String getVotingOptions() {
        return votingOptions;
    }

    public boolean isShowInList() {
        return showInList;
    }

    public List<FeedbackElement> getFeedbackElements() {
        return feedbackElements;
    }

    /**
     * True from MediaPlayerController.play until finished, including while the audio is still
     * preparing.
     */
    public boolean isAudioPlaying() {
        return audioPlaying;
    }

    /**
     * Set only by TtsController.speak once the engine is ready; cleared on done, error, stop or
     * shutdown.
     */
    public boolean isTtsPlaying() {
        return ttsPlaying;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGroupRef(int groupRef) {
        this.groupRef = groupRef;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public void setAudioRef(String audioRef) {
        this.audioRef = audioRef;
    }

    public void setWebRef(String webRef) {
        this.webRef = webRef;
    }

    /**
     * Changes only screen state; the controllers call this around playback and then notify their
     * listener.
     */
    public void setAudioPlaying(boolean audioPlaying) {
        this.audioPlaying = audioPlaying;
    }

    public void setTtsPlaying(boolean ttsPlaying) {
        this.ttsPlaying = ttsPlaying;
    }

}
