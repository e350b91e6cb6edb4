/*
 * Grid screen for choosing one of the preset avatars. On attach it builds an adapter preset with
 * the view model's current selection and a listener that does nothing, so the adapter only tracks
 * the choice. The grid has three columns and is filled from the observed preset list. Confirm
 * copies the adapter's current avatar into the view model and returns to parentView, while back
 * goes to parentView without changing the selection.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.talnolor.common.R;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;

public class KidsAppAvatarPickerScreen extends BindingSupportTalnolorView {
    final KidsAppAvatarViewModel viewModel;
    TalnolorView parentView;
    public KidsAppAvatarAdapter avatarAdapter;

    public KidsAppAvatarPickerScreen(TalnolorView parentView, KidsAppAvatarViewModel viewModel) {
        this.viewModel = viewModel;
        this.parentView = parentView;
        addDefaultMenuActions();
        // Back goes straight to parentView and leaves the view model untouched.
        setBackScreen(parentView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the adapter exists by the time it is set on the
        // RecyclerView.
        avatarAdapter = new KidsAppAvatarAdapter(getContext(),
                viewModel.getSelectedAvatar().getValue(),
                kidsAppAvatar -> {
                });
        setTitle(getContext().getString(R.string.haf_kids_heading_choose_avatar));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_kidsapp_avatar_select, container, false);
        RecyclerView avatarSelection = view.findViewById(R.id.kidsapp_avatar_selection);
        avatarSelection.setAdapter(avatarAdapter);
        avatarSelection.setLayoutManager(new GridLayoutManager(getContext(), 3));
        setupListeners(view);
        layoutTabletContent();
        return view;
    }

    private void layoutTabletContent() {
        // Observing with the fragment as owner means each posted preset list replaces the grid's
        // contents while the screen is active.
        viewModel.getAvailablePresetAvatars().observe(this, avatars -> {
            avatarAdapter.setAvatarsAndUpdate(avatars);
        });
    }

    public void setupListeners(View view) {
        Button confirmButton = view.findViewById(R.id.kidsapp_button_avatar_confirm);

        confirmButton.setOnClickListener(v -> {
            // If no cell was clicked, the adapter still holds the avatar it was built with, so
            // confirming selects the current choice again and avatarChanged is recomputed against
            // the saved avatar.
            viewModel.selectAvatar(avatarAdapter.getCurrentKidsAppAvatar());
            provideTalnolorViewNavigation().showView(parentView, null, 9);
        });
    }
}
