/*
 * Loads the built-in placeholder drawable for a contact from the held Context's resources.
 */
package de.talnolor.emergencycontact;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

/**
 * Handles fetching of a default image for EmergencyContacts.
 */
public class EmergencyContactImage {
    /**
     * The edit ViewModel also reads this context directly to resolve its title strings.
     */
    public final Context context;

    public EmergencyContactImage(Context context) {
        this.context = context;
    }

    public Drawable getDefaultImage() {
        return ContextCompat.getDrawable(context, R.drawable.haf_onboarding_contact);
    }
}
