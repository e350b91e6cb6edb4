/*
 * Feeds the preset grid and owns the single-choice state that its cell view models share. It keeps
 * the current avatar by value and the selected cell view model by reference. Binding a position
 * creates a fresh AvatarSelectionViewModel, and when that cell's avatar equals the current one by
 * name, it is recorded as the selected cell so it renders highlighted. Clicks go through
 * setSelectedViewModel, which updates both fields together.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.ui.adapter.base.SingleLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class KidsAppAvatarAdapter extends SingleLayoutAdapter {
    private List<KidsAppAvatar> avatars = new ArrayList<>();
    private final AvatarSelectionListener listener;
    private KidsAppAvatar currentAvatar;
    private AvatarSelectionViewModel selectedViewModel = null;
    private final Context adapterContext;

    public KidsAppAvatarAdapter(@NonNull Context context, @Nullable KidsAppAvatar selected, @NonNull AvatarSelectionListener listener) {
        super(R.layout.haf_kidsapp_avatar);
        this.adapterContext = context;
        currentAvatar = selected;
        this.listener = listener;
    }

    @Override
    public Object getItemViewModelForPosition(int position) {
        // A new view model is made on every bind. Rebinding the current avatar's position replaces
        // the stored reference, so only the newest cell passes the identity check.
        AvatarSelectionViewModel avatarSelectionViewModel = new AvatarSelectionViewModel(this, avatars.get(position));
        // When currentAvatar is null, equals returns false, so no cell is marked.
        if (avatarSelectionViewModel.getKidsAppAvatar().equals(currentAvatar)) {
            selectedViewModel = avatarSelectionViewModel;
        }
        return avatarSelectionViewModel;
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    public void setAvatarsAndUpdate(@NonNull List<KidsAppAvatar> avatars) {
        // The list is kept as given, not copied, and the whole grid is redrawn.
        this.avatars = avatars;
        notifyDataSetChanged();
    }

    Context getAdapterContext() {
        return adapterContext;
    }

    AvatarSelectionViewModel getSelectedViewModel() {
        return selectedViewModel;
    }

    void setSelectedViewModel(AvatarSelectionViewModel selectedViewModel) {
        this.selectedViewModel = selectedViewModel;
        // Keeping currentAvatar in step means later binds, such as after scrolling, find and
        // re-mark the same avatar.
        currentAvatar = selectedViewModel.getKidsAppAvatar();
    }

    AvatarSelectionListener getListener() {
        return listener;
    }

    public KidsAppAvatar getCurrentKidsAppAvatar() {
        return currentAvatar;
    }

    public interface AvatarSelectionListener {
        void onAvatarSelected(KidsAppAvatar avatar);
    }
}
