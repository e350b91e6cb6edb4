package com.siemens.sdk.flow.trm.listener;

import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

/**
 * Starts and stops reading out and audio from the icons of a campaign list. Only one of the two
 * runs at a time; a click on the running one stops it.
 */
public class InfotainmentMediaClickListener implements CampaignsAdapter.OnInfotainmentMediaClickListener {

    private final TtsController ttsController;
    private final MediaPlayerController mediaPlayerController;

    public InfotainmentMediaClickListener(TtsController ttsController, MediaPlayerController mediaPlayerController) {
        this.ttsController = ttsController;
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onTtsClicked(Infotainment inf) {
        if (mediaPlayerController.isPlaying()) mediaPlayerController.stop();
        if (inf.isTtsPlaying()) {
            ttsController.stop();
        } else {
            ttsController.speak(inf);
        }
    }

    @Override
    public void onAudioClicked(Infotainment inf) {
        if (ttsController.isSpeaking()) ttsController.stop();
        if (inf.isAudioPlaying()) {
            mediaPlayerController.stop();
        } else {
            mediaPlayerController.play(inf);
        }
    }
}
