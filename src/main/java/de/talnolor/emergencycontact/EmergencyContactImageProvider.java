package de.talnolor.emergencycontact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.storage.StorageFactory;

/* Provides some common image functions for Emergency contacts. */
public class EmergencyContactImageProvider {

    private Context context;

    public EmergencyContactImageProvider(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Synchronously loads an (emergency contact) photo from storage
     * and returns it as a Drawable or a default drawable if no image is found.
     * @param id the id of the photo in storage
     * @param fallbackResId resource id of a generic contact icon which shall be used if the storage does not have a photo
     * @return an image to display in the UI
     */
    public synchronized Drawable loadImageForBitmapStorageId(int id, @DrawableRes int fallbackResId) {
        // Runs on the calling thread and is serialised by the instance lock. If storage has no
        // bitmap for the id, the fallback resource is returned instead.
        Bitmap loadedBitmap = StorageFactory.getBitmapStorage().loadBitmap(id);
        Drawable icon;

        if (loadedBitmap != null) {
            icon = new BitmapDrawable(context.getResources(), loadedBitmap);
        } else {
            icon = ContextCompat.getDrawable(context, fallbackResId);
        }
        return icon;
    }

    /**
     * The edit view model uses this icon as the photo of a new contact.
     */
    public Drawable getDefaultContactIcon() {
        return ContextCompat.getDrawable(context, R.drawable.haf_onboarding_contact);
    }




}
