/*
 * Keeps two avatars for the editing screens. The saved one is a LiveData taken from AvatarStore.
 * The pending one has been picked but not saved, and its drawable is mapped out for binding.
 * setPendingAvatar compares ids to set saveEnabled, saveAvatar writes the pending avatar to the
 * store, and cancelEdit resets it. As a PageState it reports valid from a LiveData that holds true
 * and is never changed here.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.planner.kidsapp.onboarding.PageState;

public class AvatarViewModel extends AndroidViewModel implements PageState {

    public final AvatarStore repository;

    public final MutableLiveData<Boolean> saveEnabled = new MutableLiveData<>(false);
    public final LiveData<AvatarPicture> savedAvatar;
    public final MutableLiveData<AvatarPicture> pendingAvatar = new MutableLiveData<>();
    /**
     * Follows pendingAvatar, and toDrawable maps a null pending avatar to a null drawable.
     */
    public final LiveData<Drawable> pendingDrawable = Transformations.map(pendingAvatar, AvatarViewModel::toDrawable);
    private final LiveData<Boolean> valid = new MutableLiveData<>(true);

    public AvatarViewModel(Application application) {
        super(application);
        repository = AvatarStore.obtain(application);
        savedAvatar = repository.getSelectedAvatar();
        // Takes the store's current value. If the saved LiveData has no value yet, the pending
        // avatar starts null and saveEnabled becomes true, because there is no saved avatar to
        // compare against.
        setPendingAvatar(savedAvatar.getValue());
    }

    public static Drawable toDrawable(AvatarPicture avatarPicture) {
        return avatarPicture != null ? avatarPicture.getDrawable() : null;
    }

    @NonNull
    public static AvatarViewModel obtain(ComponentActivity activity, LifecycleOwner scope) {
        return ViewModelExtensions.scopedViewModelProvider(activity, scope, "KidsAppAvatarViewModel").get(AvatarViewModel.class);
    }

    @Override
    public LiveData<Boolean> isValid() {
        // The same LiveData fixed at true on every call, so the onboarding can remove it again.
        return valid;
    }

    public MutableLiveData<Boolean> getSaveEnabled() {
        return saveEnabled;
    }

    public LiveData<AvatarPicture> getSavedAvatar() {
        return savedAvatar;
    }

    public LiveData<Drawable> getPendingDrawable() {
        return pendingDrawable;
    }

    public void saveAvatar() {
        if (pendingAvatar.getValue() != null) {
            repository.saveAvatar(pendingAvatar.getValue());
            // Save turns off only after a write. With no pending avatar nothing happens and
            // saveEnabled keeps its value.
            saveEnabled.setValue(false);
        }
    }

    public void cancelEdit() {
        saveEnabled.setValue(false);
        pendingAvatar.setValue(savedAvatar.getValue());
    }

    public void setPendingAvatar(AvatarPicture avatar) {
        pendingAvatar.setValue(avatar);
        AvatarPicture current = savedAvatar.getValue();
        // Example: with saved id a, picking a picture with id a disables Save. Picking id b, or
        // any picture while nothing is saved, enables it.
        saveEnabled.setValue(current == null || !avatar.getPictureId().equals(current.getPictureId()));
    }
}
