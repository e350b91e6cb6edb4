/*
 * Handles user actions on the emergency contact screens: opening the edit screen for a contact,
 * saving and then navigating, and replacing the contact image from the camera or the gallery.
 * Every action works on the single edit view model kept by EmergencyContactViewModelHolder, so the
 * screen and the image callbacks see the same contact state. Navigation goes through the
 * TalnolorContext, which also supplies the permission and activity-result helpers that the photo
 * pickers need. A chosen image travels from PhotoShooter or GalleryImagePicker back into
 * ContactImageMenuHandler, and from there into the view model as a drawable.
 */
package de.talnolor.emergencycontact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.navigation.NavigationView;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.view.MenuItem;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.emergencycontact.edit.EmergencyContactEditScreen;
import de.talnolor.emergencycontact.edit.EmergencyContactEditViewModel;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.framework.TalnolorView;
import de.talnolor.utils.GalleryImagePicker;
import de.talnolor.utils.PhotoCallback;
import de.talnolor.utils.PhotoShooter;

/**
 * This class contains all user actions for the Emergency Contact views
 * to provide navigation within the different views (see {@link EmergencyContactViewModelHolder}).
 */

public class EmergencyContactActions {

    /**
     * Supplies the Android context, view navigation, permission checks and activity results that
     * the actions rely on.
     */
    @NonNull
    private final TalnolorContext talnolorContext;

    @NonNull
    private final Activity activity;

    @NonNull
    private final EmergencyContactViewModelHolder viewModelHolder;

    public EmergencyContactActions(
            @NonNull TalnolorContext talnolorContext,
            @NonNull Activity activity,
            @NonNull EmergencyContactViewModelHolder viewModelHolder
    ) {
        this.talnolorContext = talnolorContext;
        this.activity = activity;
        this.viewModelHolder = viewModelHolder;
    }

    /**
     * Loads the contact into the shared edit view model before creating the screen, so the screen
     * binds to that contact's data; parentView is also passed on to the screen and to navigation.
     */
    public void showEdit(TalnolorView parentView, EmergencyContact contact) {
        EmergencyContactEditViewModel viewModel = viewModelHolder.getOrCreateEditViewModel();
        viewModel.setContact(contact);
        EmergencyContactEditScreen view = new EmergencyContactEditScreen(parentView, this, viewModel);
        talnolorContext.getTalnolorViewNavigation().showView(view, parentView, 7);
    }

    public void saveContactInfoAndShowScreen(TalnolorView screenToShow) {
        // Saves first, so the contact is stored before the next screen appears; navigation here
        // passes no parent view.
        viewModelHolder.getOrCreateEditViewModel().save();
        talnolorContext.getTalnolorViewNavigation().showView(
                screenToShow,
                null,
                9
        );
    }

    public void showScreen(TalnolorView screenToShow) {
        talnolorContext.getTalnolorViewNavigation().showView(
                screenToShow,
                null,
                9
        );
    }

    public void showEditContactImageMenu(FragmentManager childFragmentManager) {
        // One handler serves both as the menu's item listener and as the photo callback for
        // whichever picker it starts.
        TalnolorBottomSheetMenu menu = new TalnolorBottomSheetMenu(R.menu.haf_emergency_contacts_edit_contact_image_menu, new ContactImageMenuHandler());
        menu.show(childFragmentManager, "editContactIconMenu");
    }

    class ContactImageMenuHandler implements NavigationView.OnNavigationItemSelectedListener, PhotoCallback {

        private ContactImageMenuHandler() {
        }

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int id = item.getItemId();

            if (id == de.talnolor.common.R.id.emergency_contact_action_camera) {
                takePhoto();
            } else if (id == de.talnolor.common.R.id.emergency_contact_action_gallery) {
                pickFromGallery();
            }

            // Returns true for any id, including ids that match neither action.
            return true; // event consumed here
        }

        private void takePhoto() {
            // The mask drawable goes to PhotoShooter together with this handler as callback, so a
            // taken photo comes back through onPhotoTaken.
            Drawable mask = ContextCompat.getDrawable(talnolorContext.getContext(), R.drawable.haf_emoji_mask);
            PhotoShooter photoShooter = new PhotoShooter(activity, talnolorContext.getPermissionCheckObservable(), talnolorContext.getActivityResultProvider(), this, mask);
            photoShooter.checkPermissionsAndTakePhoto();
        }

        private void pickFromGallery() {
            GalleryImagePicker imagePicker = new GalleryImagePicker(activity, talnolorContext.getActivityResultProvider(), talnolorContext.getTalnolorViewNavigation(), this);
            // The gallery picker gets the same mask, but as a resource id rather than as a
            // drawable.
            imagePicker.setMaskResourceId(R.drawable.haf_emoji_mask).chooseImage();

        }

        @Override
        public void onPhotoTaken(Bitmap bitmap) {
            updateContactPhoto(bitmap);
        }

        @Override
        public void onPhotoError(ErrorCode errorCode) {
            // Every error code produces the same long toast.
            Toast.makeText(talnolorContext.getContext(), de.talnolor.common.R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG).show();
        }
    }

    private void updateContactPhoto(@Nullable Bitmap photo) {
        // A null bitmap leaves the view model's current drawable unchanged.
        if (photo != null) {
            viewModelHolder.getOrCreateEditViewModel().setDrawable(new BitmapDrawable(talnolorContext.getContext().getResources(), photo));
        }
    }



}
