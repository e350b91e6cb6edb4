/*
 * Holds the avatar editing state that the edit and picker screens share: the preset list, the
 * saved avatar, the current selection, an unsaved-change flag, and the selection's icon derived
 * from it through Transformations.map. The constructor loads the presets, resolves the saved
 * avatar from AvatarStore or falls back to the provider's default, then selects it. selectAvatar
 * recomputes the flag by comparing names, reset restores the saved selection, and
 * saveCurrentlySelectedAvatar stores the selection and makes it the new saved avatar.
 */
package de.talnolor.planner.kidsapp.avatar;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.planner.kidsapp.onboarding.OnboardingPageViewModel;
import de.talnolor.utils.livedata.DefaultValueLiveData;

import java.util.List;

public class KidsAppAvatarViewModel extends ViewModel implements OnboardingPageViewModel {
    private final MutableLiveData<KidsAppAvatar> selectedAvatar = new MutableLiveData<>();
    private final MutableLiveData<KidsAppAvatar> savedAvatar = new MutableLiveData<>();
    private final MutableLiveData<List<KidsAppAvatar>> presetAvatars = new MutableLiveData<>();
    private final MutableLiveData<Boolean> avatarChanged = new DefaultValueLiveData<>(false);
    /**
     * The icon follows selectedAvatar, so any selection change updates views bound to it.
     */
    private final LiveData<Drawable> selectedAvatarIcon = Transformations.map(selectedAvatar, input -> input.getIcon());

    private AvatarStore avatarStore;

    public KidsAppAvatarViewModel(AvatarStore avatarStore, @NonNull KidsAppAvatarResourceProvider resourceProvider) {
        this.avatarStore = avatarStore;
        presetAvatars.setValue(resourceProvider.getAvatarPresets());
        savedAvatar.setValue(resolveInitialAvatar(resourceProvider));
        // Selecting the saved avatar compares its name with itself, so avatarChanged starts out
        // false.
        selectAvatar(savedAvatar.getValue());
    }

    @NonNull
    private KidsAppAvatar resolveInitialAvatar(KidsAppAvatarResourceProvider provider) {
        AvatarPicture saved = avatarStore.getSelectedAvatar().getValue();
        // When the store reports a selected index, the saved picture is rebuilt under its picture
        // id with its drawable; otherwise the first preset is used.
        return avatarStore.indexOfSelectedAvatar() != null ? new KidsAppAvatar(saved.getPictureId(), saved.getDrawable()) : provider.getDefaultAvatar();
    }

    void selectAvatar(@NonNull KidsAppAvatar avatar) {
        selectedAvatar.setValue(avatar);
        // For example, with a saved avatar named "cat", selecting a preset named "cat" gives
        // false, while a camera avatar with a generated name gives true. Without a saved avatar,
        // the flag is always true.
        avatarChanged.setValue(savedAvatar.getValue() == null || !avatar.getName().equals(savedAvatar.getValue().getName()));
    }

    public void reset() {
        avatarChanged.setValue(false);
        // The selection is set back to the saved avatar directly, without going through
        // selectAvatar.
        selectedAvatar.setValue(savedAvatar.getValue());
    }

    public void saveCurrentlySelectedAvatar() {
        // Does nothing when there is no selection.
        if (selectedAvatar.getValue() != null) {
            avatarStore.saveAvatar(new AvatarPicture(selectedAvatar.getValue().getName(), selectedAvatar.getValue().getIcon()));
            savedAvatar.setValue(selectedAvatar.getValue());
            avatarChanged.setValue(false);
        }
    }

    @Override
    @NonNull
    public LiveData<Boolean> getPageInputComplete() {
        // Returns a new LiveData on each call that reports the input as complete unconditionally.
        return new DefaultValueLiveData<>(true);
    }

    public MutableLiveData<KidsAppAvatar> getSelectedAvatar() {
        return selectedAvatar;
    }

    public LiveData<KidsAppAvatar> getSavedAvatar() {
        return savedAvatar;
    }

    public LiveData<Drawable> getSelectedAvatarIcon() {
        return selectedAvatarIcon;
    }

    public MutableLiveData<Boolean> getAvatarChanged() {
        return avatarChanged;
    }

    public MutableLiveData<List<KidsAppAvatar>> getAvailablePresetAvatars() {
        return presetAvatars;
    }
}
