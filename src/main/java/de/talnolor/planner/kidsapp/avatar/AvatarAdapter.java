/*
 * Shows the avatar pictures from an AvatarStore as image rows and tracks one selected position.
 * The selection starts at the store's selected index, or -1 when the store has none. Tapping a row
 * moves the selection and redraws the old and new rows, and each bind draws the highlight
 * background only on the selected position.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.ui.adapter.base.LifecycleAdapter;

import java.util.List;

public class AvatarAdapter extends LifecycleAdapter {

    public final List<AvatarPicture> avatars;
    /**
     * -1 means nothing is selected. The value is a list index, not an avatar id.
     */
    public int selectedPosition = -1;

    public AvatarAdapter(AvatarStore repository) {
        super(R.layout.haf_kidsapp_avatar);
        avatars = repository.getAvatars();

        Integer position = repository.indexOfSelectedAvatar();
        if (position != null) {
            selectedPosition = position;
        }
    }

    @Override
    public void bindItem(@NonNull View view, int position) {
        ImageView iv = (ImageView) view;
        // The click captures the position given to this bind. The listener is replaced on every
        // bind, so it always matches the row's current position.
        iv.setOnClickListener((button) -> selectAvatar(position, button));
        iv.setImageDrawable(avatars.get(position).getDrawable());
        iv.setBackground(position == selectedPosition ? ContextCompat.getDrawable(view.getContext(), R.drawable.haf_circle_highlight) : null);
    }

    private void selectAvatar(int position, View button) {
        int lastSelectedPos = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(lastSelectedPos);
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
