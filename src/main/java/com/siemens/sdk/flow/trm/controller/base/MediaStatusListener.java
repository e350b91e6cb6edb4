package com.siemens.sdk.flow.trm.controller.base;

import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

/**
 * Told by TtsController and MediaPlayerController when reading out or playing a content element
 * starts or stops, and when it fails.
 */
public interface MediaStatusListener {

    void setPlaying(Infotainment infotainment, boolean playing);

    void onCancel();

    void showErrorDialog();
}
