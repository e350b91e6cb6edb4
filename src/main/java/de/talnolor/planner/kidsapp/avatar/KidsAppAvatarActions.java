/*
 * Connects the avatar screens to navigation and to the shared KidsAppAvatarViewModel.
 * showAvatarEditScreen opens the edit screen, which calls showEditAvatarImageMenu; the bottom
 * sheet then routes the chosen item through AvatarImageMenuListener to the preset picker, the
 * camera or the gallery. The camera and gallery helpers both receive that listener as their
 * callback, so a resulting bitmap becomes a new unnamed avatar that is selected but not stored.
 * Only saveAvatarImageAndShowScreen persists the selection before it navigates back to the given
 * screen.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.navigation.NavigationView;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.framework.TalnolorView;
import de.talnolor.utils.GalleryImagePicker;
import de.talnolor.utils.PhotoCallback;
import de.talnolor.utils.PhotoShooter;

public class KidsAppAvatarActions {
    @NonNull
    private final TalnolorContext talnolorContext;
    @NonNull
    private final KidsAppAvatarViewModel viewModel;

    public KidsAppAvatarActions(@NonNull TalnolorContext talnolorContext, @NonNull KidsAppAvatarViewModel viewModel) {
        this.talnolorContext = talnolorContext;
        this.viewModel = viewModel;
    }

    public void showAvatarEditScreen(@NonNull TalnolorView returnView) {
        // The edit screen keeps returnView so its back and save paths can navigate to it later.
        KidsAppAvatarEditScreen screen = new KidsAppAvatarEditScreen(returnView, viewModel, this);
        talnolorContext.getTalnolorViewNavigation().showView(screen, returnView, 7);
    }

    public void showEditAvatarImageMenu(FragmentManager fragmentManager, TalnolorView parent) {
        TalnolorBottomSheetMenu avatarIconMenu = new TalnolorBottomSheetMenu(R.menu.haf_kidsapp_edit_avatar_image_menu,
                new AvatarImageMenuListener(parent));
        // The tag identifies this bottom sheet inside the given fragment manager.
        avatarIconMenu.show(fragmentManager, "editAvatarIconMenu");
    }

    public void saveAvatarImageAndShowScreen(@NonNull TalnolorView parent) {
        // Saving runs before navigation, so the stored avatar and the cleared avatarChanged flag
        // are already in place when the return screen is shown.
        viewModel.saveCurrentlySelectedAvatar();
        talnolorContext.getTalnolorViewNavigation().showView(parent, null, 9);
    }

    /**
     * One instance serves both as the menu's item listener and as the photo callback; it holds the
     * screen the picker returns to.
     */
    class AvatarImageMenuListener implements NavigationView.OnNavigationItemSelectedListener, PhotoCallback {
        private final TalnolorView view;

        public AvatarImageMenuListener(TalnolorView view) {
            this.view = view;
        }

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            int id = menuItem.getItemId();
            // Item ids come from the common resources, while the menu layout itself comes from the
            // android resources.
            if (id == de.talnolor.common.R.id.kidsapp_action_choose_avatar) {
                openAvatarPicker();
            } else if (id == de.talnolor.common.R.id.kidsapp_action_camera) {
                takePhoto();
            } else if (id == de.talnolor.common.R.id.kidsapp_action_gallery) {
                chooseFromGallery();
            }
            // Returns true for every item, including ids that match none of the three branches.
            return true;
        }

        private void openAvatarPicker() {
            // The picker shares this view model, so confirming there changes the selection that
            // the edit screen shows.
            KidsAppAvatarPickerScreen kidsAppAvatarPickerScreen = new KidsAppAvatarPickerScreen(view, viewModel);
            talnolorContext.getTalnolorViewNavigation().showView(kidsAppAvatarPickerScreen, view, 7);
        }

        protected void takePhoto() {
            // The camera path passes the mask as a drawable, while the gallery path passes the
            // same mask by resource id.
            Drawable mask = ContextCompat.getDrawable(talnolorContext.getContext(), R.drawable.haf_emoji_mask);
            new PhotoShooter(
                    talnolorContext.getContext(),
                    talnolorContext.getPermissionCheckObservable(),
                    talnolorContext.getActivityResultProvider(),
                    this, mask)
                    .checkPermissionsAndTakePhoto();
        }

        /**
         * Uses the activity, result provider and navigation from the context, and reports the
         * picked image to this listener as a photo.
         */
        protected void chooseFromGallery() {
            new GalleryImagePicker(
                    talnolorContext.getAppCompatActivity(),
                    talnolorContext.getActivityResultProvider(),
                    talnolorContext.getTalnolorViewNavigation(),
                    this)
                    .setMaskResourceId(R.drawable.haf_emoji_mask)
                    .chooseImage();
        }

        @Override
        public void onPhotoTaken(Bitmap bitmap) {
            applyBitmapAvatar(bitmap);
        }

        @Override
        public void onPhotoError(ErrorCode errorCode) {
            // A failure only shows a toast and logs; the current selection is left unchanged.
            Toast.makeText(talnolorContext.getContext(), de.talnolor.common.R.string.haf_takemethere_photo_error,
                    Toast.LENGTH_LONG).show();
            Log.e("KidsAppAvatar", "cant take photo");
        }
    }

    /**
     * A null bitmap is ignored. Otherwise the one-argument KidsAppAvatar constructor generates a
     * fresh name, so selectAvatar sets avatarChanged to true, because that name cannot match the
     * saved avatar's name.
     */
    private void applyBitmapAvatar(@Nullable Bitmap bitmap) {
        if (bitmap != null) {
            viewModel.selectAvatar(new KidsAppAvatar(new BitmapDrawable(talnolorContext.getContext().getResources(), bitmap)));
        }
    }
}
