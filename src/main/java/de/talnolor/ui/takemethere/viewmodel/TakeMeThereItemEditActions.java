/*
 * Handles the user actions of the item edit screen and routes their results back into the edit
 * model. Location, icon and initials are chosen on pushed screens, whose answers return through
 * result listeners registered on this screen under fixed keys. Contacts return through an activity
 * result listener, and photos through PhotoResultHandler. Location answers are posted to the main
 * looper before the model changes. Saving, deleting and leaving go through confirmation hooks that
 * subclasses can replace, and a completed save ends in goBack.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.OnActivityResultListener;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.ContactsPermissionChecker;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.data.contacts.Contact;
import de.talnolor.data.contacts.ContactsProvider;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.locationsearch.LocationResultTarget;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.positioning.CurrentLocationHandler;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.proxy.location.LocationResultCallback;
import de.talnolor.shortcuts.DynamicShortcutManager;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.ui.screen.LocationVerifyFragment;
import de.talnolor.ui.takemethere.screen.TakeMeThereIconSelectionScreen;
import de.talnolor.ui.takemethere.screen.TakeMeThereInitialsEditScreen;
import de.talnolor.utils.GalleryImagePicker;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.PhotoCallback;
import de.talnolor.utils.PhotoShooter;
import de.talnolor.utils.TakeMeThereResourceProvider;
import de.talnolor.utils.ViewUtils;

@KeepViewModel
public class TakeMeThereItemEditActions {

    @NonNull
    protected final TalnolorView screen;
    /**
     * Target of goBack; it is passed to showView as it is.
     */
    private final TalnolorView previousScreen;
    @NonNull
    protected final TakeMeThereItemEditModel viewModel;
    @NonNull
    protected final TalnolorContext talnolorContext;
    private final LocationPermissionChecker locationPermissions;
    private final ContactsPermissionChecker contactsPermissions;

    /**
     * Built once in the constructor; camera photos reach applyPhoto through its
     * PhotoResultHandler.
     */
    private PhotoShooter photoShooter;

    /**
     * saveItemChecked refreshes all shortcuts through this manager when an item that was saved
     * before is saved again.
     */
    final DynamicShortcutManager shortcutManager;

    public TakeMeThereItemEditActions(@NonNull TalnolorContext talnolorContext, @NonNull TakeMeThereItemEditModel viewModel,
                                      @NonNull TalnolorView screen, TalnolorView prevScreen) {
        this.talnolorContext = talnolorContext;
        this.screen = screen;
        previousScreen = prevScreen;
        this.viewModel = viewModel;
        locationPermissions = new LocationPermissionChecker(talnolorContext.getContext());
        contactsPermissions = new ContactsPermissionChecker(talnolorContext.getContext());
        // The same emoji mask is used for camera, gallery and contact photos, so every photo icon
        // gets one shape.
        Drawable mask = ContextCompat.getDrawable(talnolorContext.getContext(), R.drawable.haf_emoji_mask);
        photoShooter = new PhotoShooter(screen.getContext(), screen, screen, new PhotoResultHandler(), mask);
        shortcutManager = new DynamicShortcutManager(talnolorContext.getContext());
    }

    /**
     * Shows the screen given at construction, with no second screen argument. It runs after
     * saving, after a failed save and on a cancel without changes.
     */
    public void goBack() {
        talnolorContext.getTalnolorViewNavigation().showView(previousScreen, null, 9);
    }

    /**
     * Prefills the search with the current location name. The result listener is registered before
     * the push, so the answer under LOCATION_RESULT_KEY, with result id 0, reaches
     * onLocationResult.
     */
    public void selectLocation(View v) {
        LocationSearchConfiguration config = new LocationSearchConfiguration();
        config.setDefaultInput(viewModel.getLocationName());
        LocationSearchScreen locationSearchScreen = new LocationSearchScreen();
        registerLocationResult();
        LocationSearchArguments.attachLocationSearchWithResult(locationSearchScreen, config, LOCATION_RESULT_KEY, 0);
        ViewNavigationKt.getViewNavigation(screen).pushScreen(locationSearchScreen, 7);
    }

    /**
     * The location search and the location check answer under this key; a chosen location goes to
     * LocationSearchCallback with the result id as index.
     */
    private static final String LOCATION_RESULT_KEY = "TakeMeThereItemEdit.location";

    private void registerLocationResult() {
        // The listener is tied to this screen; it is registered again for each search or contact
        // address check that expects an answer.
        FragmentResultManager.INSTANCE.registerListener(LOCATION_RESULT_KEY, screen, (key, bundle) -> onLocationResult(bundle));
    }

    private void onLocationResult(Bundle bundle) {
        // A canceled search leaves the model untouched. Otherwise the location and the result id,
        // which defaults to 0, go to a new LocationSearchCallback.
        if (!bundle.getBoolean("LocationSearch.Canceled")) {
            new LocationSearchCallback().onLocationResult(ParcelUtilsKt.getLocation(bundle, "LocationSearch.ResultLocation"), bundle.getInt("LocationSearch.ResultId", 0));
        }
    }

    public void setCurrentPosition(View v) {
        setCurrentLocation(new CurrentPositionCallback());
    }

    /**
     * Shared by the position button and subclasses. The callback gets the device position only
     * when all location permissions are held; otherwise a snackbar with a permission action is
     * shown and this method never calls the callback.
     */
    protected void setCurrentLocation(LocationResultCallback editItemScreen) {
        if(locationPermissions.areAllPermissionsGranted()) {
            new CurrentLocationHandler(talnolorContext.getContext(), editItemScreen, 0).getCurrentLocation();
        } else {
            showPermissionSnackbar(de.talnolor.common.R.string.haf_permission_location_snackbar, de.talnolor.common.R.string.haf_permission_location_snackbar_action);
        }
    }

    private void showPermissionSnackbar(int textResource, int buttonResource) {
        Snackbar sb = ViewUtils.createSnackbar(screen.getView(), textResource, Snackbar.LENGTH_LONG);
        // When createSnackbar gives null, nothing is shown.
        if (sb != null) {
            sb.setAction(buttonResource, new PermissionActionListener(this))
                    .show();
        }
    }

    /**
     * Only IllegalArgumentException from the save path is caught. The user then sees a short toast
     * and the editor closes.
     */
    public void saveItem(View v) {
        try {
            saveItemChecked();
        } catch (IllegalArgumentException e) {
            // if for some reason saving fails, just abort
            Toast.makeText(talnolorContext.getContext(),
                    talnolorContext.getContext().getString(de.talnolor.common.R.string.haf_takemethere_saving_error), Toast.LENGTH_SHORT).show();
            goBack();
        }
    }

    /**
     * Checks run in order. Incomplete input switches the model into check-input mode and stays on
     * screen. A name clash asks first and hands OverwriteItemTask to the dialog. Otherwise the
     * saved name, null for a new item, goes to the model's saveItem and the screen closes.
     * Shortcuts are refreshed only for an item saved before.
     */
    private void saveItemChecked() {
        if(!viewModel.isInputComplete()) {
            viewModel.setCheckInputMode(true);
            return;
        }
        if(viewModel.wouldOverwriteOtherItem()) {
            askForOverwrite(new OverwriteItemTask(this));
            return;
        }
        String oldName = viewModel.getSavedName();
        if (oldName != null) {
            shortcutManager.updateAllShortcuts();
        }
        viewModel.saveItem(oldName);
        goBack();
    }

    public void importContact() {
        // With contacts permission, the system contact picker opens under request code 555, which
        // ContactPickListener checks; without it, a snackbar is shown.
        if(contactsPermissions.areAllPermissionsGranted()) {
            startPickIntent(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 555,
                    new ContactPickListener());
        } else {
            showPermissionSnackbar(de.talnolor.common.R.string.haf_permission_contacts_snackbar, de.talnolor.common.R.string.haf_permission_contacts_snackbar_action);
        }
    }

    /**
     * An item with no saved name has nothing to delete, so no dialog appears. Otherwise
     * askForDelete decides whether DeleteItemTask is handed on.
     */
    public void deleteItem(View v) {
        if (viewModel.getSavedName() == null) {
            // item was not saved
            return;
        }
        askForDelete(new DeleteItemTask(this));
    }

    /**
     * Inflates the icon edit menu. When the menu holds a single entry, that entry's handler runs
     * at once instead of showing a one-item menu.
     */
    public void selectImage(View v) {
        PopupMenu menu = new PopupMenu(talnolorContext.getContext(), v);
        menu.getMenuInflater().inflate(R.menu.haf_takemethere_icon_edit, menu.getMenu());
        PopupMenu.OnMenuItemClickListener listener = new IconMenuClickListener(this);
        menu.setOnMenuItemClickListener(listener);
        if(menu.getMenu().size() == 1) {
            listener.onMenuItemClick(menu.getMenu().getItem(0));
        } else {
            menu.show();
        }
    }

    void selectIcon() {
        // The icon screen receives the saved icon key and answers under the icon key. The listener
        // is registered on this screen before the push.
        TakeMeThereIconSelectionScreen iconSelectionScreen = TakeMeThereIconSelectionScreen.newInstance(viewModel.getSavedIconKey(), "TakeMeThereItemEdit.icon");
        TakeMeThereIconSelectionScreen.registerResultListener("TakeMeThereItemEdit.icon", screen, new IconSelectedListener(this));
        ViewNavigationKt.getViewNavigation(screen).pushScreen(iconSelectionScreen, 7);
    }

    void takePhoto() {
        photoShooter.checkPermissionsAndTakePhoto();
    }

    void pickFromGallery() {
        // Gallery images go through the same PhotoResultHandler as camera photos and are masked
        // with the emoji mask resource.
        new GalleryImagePicker(talnolorContext.getAppCompatActivity(),
                talnolorContext.getActivityResultProvider(),
                talnolorContext.getTalnolorViewNavigation(),
                new PhotoResultHandler()).setMaskResourceId(R.drawable.haf_emoji_mask)
                .chooseImage();
    }

    private void startPickIntent(Intent intent, int code, OnActivityResultListener target) {
        // The listener is added and the activity started only when some activity can handle the
        // intent. Otherwise nothing happens, and no listener is left waiting.
        if(!talnolorContext.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            screen.addOnActivityResultListener(target);
            screen.startActivityForResult(intent, code);
        }
    }

    void editInitials() {
        // With no initials yet but a name, the editor starts from makeInitials of the name;
        // existing initials are passed on unchanged.
        String initials = viewModel.getInitials();
        if((initials == null || initials.length() == 0) && viewModel.getName() != null) {
            initials = TakeMeThereResourceProvider.makeInitials(viewModel.getName());
        }
        // This local variable hides the screen field, so the listener and the push use
        // this.screen, the edit screen itself.
        TakeMeThereInitialsEditScreen screen = TakeMeThereInitialsEditScreen.createInstance(initials, "TakeMeThereItemEdit.initials");
        TakeMeThereInitialsEditScreen.registerResultListener("TakeMeThereItemEdit.initials", this.screen, new InitialsFinishedListener(this));
        ViewNavigationKt.getViewNavigation(this.screen).pushScreen(screen, 7);
    }

    public void cancelEditing() {
        // Unchanged input closes at once; changed input asks first and hands LeaveEditTask to the
        // dialog.
        if(viewModel.isChanged()) {
            askForCancel(new LeaveEditTask(this));
        } else {
            goBack();
        }
    }

    /**
     * The three default hooks share one yes/no dialog and differ only in their text; the overwrite
     * text includes the current name.
     */
    protected void askForOverwrite(Runnable overwriteAction) {
        showConfirmDialog(overwriteAction, talnolorContext.getContext().getString(de.talnolor.common.R.string.haf_takemethere_edit_name_exists, viewModel.getName()));
    }

    protected void askForCancel(Runnable cancelAction) {
        showConfirmDialog(cancelAction, talnolorContext.getContext().getString(de.talnolor.common.R.string.haf_takemethere_edit_confirm_cancel));
    }

    protected void askForDelete(Runnable deleteAction) {
        showConfirmDialog(deleteAction, talnolorContext.getContext().getString(de.talnolor.common.R.string.haf_takemethere_edit_confirm_delete));
    }

    /**
     * The action goes to ConfirmClickListener on the yes button; the no button has no listener and
     * only closes the dialog.
     */
    private void showConfirmDialog(Runnable action, String message) {
        new AlertDialog.Builder(talnolorContext.getContext())
                .setMessage(message)
                .setPositiveButton(R.string.haf_yes, new ConfirmClickListener(this, action))
                .setNegativeButton(R.string.haf_no, null)
                .show();
    }

    /**
     * Receives the device position from CurrentLocationHandler. A null position is ignored; any
     * other is posted to the main looper, so the model changes on the main thread.
     */
    class CurrentPositionCallback implements LocationResultCallback {

        private CurrentPositionCallback() {}

        @Override
        public void onLocationResult(final Location location, int index) {
            if (location != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new CurrentPositionPostTask(this, location));
            }
        }

    }

    class LocationSearchCallback implements LocationResultCallback {

        private LocationSearchCallback() {}

        @Override
        public void onLocationResult(final Location location, int index) {
            if (location != null) {
                // A type 98 result is not taken as it is: the device position is requested with
                // this same callback and index, and that answer comes back into this method.
                if (location.getType() == 98) {
                    new CurrentLocationHandler(talnolorContext.getContext(), this, index).getCurrentLocation();
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new LocationSearchPostTask(this, location));
                }
            }
        }

    }

    /**
     * Camera and gallery results share this handler. Errors show a long toast and a log line and
     * leave the model unchanged.
     */
    class PhotoResultHandler implements PhotoCallback {

        @Override
        public void onPhotoTaken(Bitmap image) {
            applyPhoto(image);
        }

        @Override
        public void onPhotoError(ErrorCode errorCode) {
            Toast.makeText(talnolorContext.getContext(), de.talnolor.common.R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG).show();
            Log.e("TMT", "canot take photo");
        }

    }

    class ContactPickListener implements OnActivityResultListener {

        private ContactPickListener() {}

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for other request codes are ignored and keep the listener registered. Code
            // 555 removes it before the result code is checked, so a canceled pick also
            // unregisters it.
            if (requestCode == 555) {
                screen.removeOnActivityResultListener(this);
                if(resultCode == Activity.RESULT_OK) {
                    Uri contactUri = data.getData();
                    Contact contact = new ContactsProvider(talnolorContext.getContext()).getContactFromUri(contactUri);
                    if (contact != null) {
                        applyContact(contact.getName(), contact.getAddress(), contact.getPhoto());
                    }
                }
            }
        }

        /**
         * The name is always taken, even when null. A non-empty address starts the location check,
         * and a photo is masked and becomes the icon. If there is no photo, or masking gives null,
         * the initials of a non-null name are used instead.
         */
        private void applyContact(@Nullable String name, @Nullable String address, @Nullable Bitmap photo) {
            viewModel.setName(name);
            if (!TextUtils.isEmpty(address)) {
                verifyLocation(new Location(address));
            }
            if (photo != null) {
                photo = ImageUtils.maskBitmap(photo, BitmapFactory.decodeResource(talnolorContext.getContext().getResources(), R.drawable.haf_emoji_mask, null));
            }
            if (photo != null) {
                viewModel.setIcon(photo);
            } else if (name != null) {
                viewModel.setInitials(TakeMeThereResourceProvider.makeInitials(name));
            }
        }

        /**
         * The check answers under LOCATION_RESULT_KEY with id 0, so a confirmed address ends in
         * onLocationResult just like a search result.
         */
        private void verifyLocation(@NonNull Location location) {
            registerLocationResult();
            LocationVerifyFragment.showLocationVerify(ViewNavigationKt.getViewNavigation(screen), location, new LocationResultTarget(LOCATION_RESULT_KEY, 0), 0, false);
        }

    }

    /**
     * A null photo is ignored, so the current icon stays.
     */
    private void applyPhoto(@Nullable Bitmap photo) {
        if (photo != null) {
            viewModel.setIcon(photo);
        }
    }

    /**
     * Takes the current position, delivered by CurrentPositionCallback, as the item's location.
     */
    class CurrentPositionPostTask implements Runnable {

        private final Location location;

        CurrentPositionPostTask(LocationResultCallback callback, Location location) {
            this.location = location;
        }

        @Override
        public void run() {
            viewModel.setLocation(location);
        }
    }

    /**
     * Takes the location chosen in the location search or check as the item's location.
     */
    class LocationSearchPostTask implements Runnable {

        private final Location location;

        LocationSearchPostTask(LocationResultCallback callback, Location location) {
            this.location = location;
        }

        @Override
        public void run() {
            viewModel.setLocation(location);
        }
    }

}
