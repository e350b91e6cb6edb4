/*
 * Binds one avatar cell in the picker grid and lets it mark itself as the chosen one. The
 * selection state lives in the shared adapter, not here: a click stores this view model there,
 * passes the adapter's new current avatar to its listener, then notifies the previous cell and
 * this cell so both re-read their bindable background. getBackgroundDrawable returns the highlight
 * circle only for the cell the adapter holds as selected, otherwise null.
 */
package de.talnolor.planner.kidsapp.avatar;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.proguard.KeepViewModel;

@KeepViewModel
public class AvatarSelectionViewModel extends BaseObservable {
    private final KidsAppAvatar avatar;
    private KidsAppAvatarAdapter avatarAdapter;

    public AvatarSelectionViewModel(KidsAppAvatarAdapter avatarAdapter, KidsAppAvatar avatar) {
        this.avatarAdapter = avatarAdapter;
        this.avatar = avatar;
    }

    public KidsAppAvatar getKidsAppAvatar() {
        return avatar;
    }

    public void onAvatarClicked(View v) {
        // Captured before it is replaced so the previously highlighted cell can be refreshed; it
        // is null when no bound cell matched the current avatar and none has been clicked.
        AvatarSelectionViewModel oldSelected = avatarAdapter.getSelectedViewModel();
        avatarAdapter.setSelectedViewModel(this);
        // setSelectedViewModel has just copied this cell's avatar into the adapter, so the
        // listener receives this cell's avatar.
        avatarAdapter.getListener().onAvatarSelected(avatarAdapter.getCurrentKidsAppAvatar());
        // 70 is the generated binding property id
        if (oldSelected != null) {
            // When the old cell is this same cell, it simply gets notified twice, which is
            // harmless.
            oldSelected.notifyPropertyChanged(70);
        }
        notifyPropertyChanged(70);
    }

    @Bindable
    public Drawable getBackgroundDrawable() {
        // Compares by reference, not equals: another view model built for the same avatar does not
        // count as selected.
        if (avatarAdapter.getSelectedViewModel() == this) {
            return ContextCompat.getDrawable(avatarAdapter.getAdapterContext(), R.drawable.haf_circle_highlight);
        } else {
            return null;
        }
    }

    public Drawable getIcon() {
        return avatar.getIcon();
    }
}
