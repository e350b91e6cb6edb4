/*
 * Starts the system image capture activity through the feedback screen when the button is tapped.
 * When no app on the device can handle that intent, it shows a short toast instead.
 */
package de.talnolor.ui.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import de.talnolor.android.R;

/**
 * Opens the device's camera for a photo to go with the feedback.
 */
class PhotoButtonClickListener implements View.OnClickListener {

    private final FeedbackConnectionScreen screen;
    private final View view;

    PhotoButtonClickListener(FeedbackConnectionScreen screen, View view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        try {
            screen.startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        } catch (ActivityNotFoundException e) {
            // The toast takes its context from the view given at construction, not from the
            // clicked view.
            Toast.makeText(view.getContext(), R.string.haf_feedback_photo_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
