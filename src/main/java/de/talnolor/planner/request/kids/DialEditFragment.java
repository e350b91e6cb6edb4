/*
 * Screen for editing the dial. It inflates the layout and builds a DialEditAdapter sized from the
 * configured maximum item count, then attaches it to the circular layout. It observes the
 * quick-access history and the saved avatar to fill that adapter. Center taps push the avatar
 * editor; ring taps push a location editor for the tapped candidate. setupDialView must run before
 * observeQuickAccess because the observers call into the adapter, and both references are cleared
 * when the view is destroyed.
 */
package de.talnolor.planner.request.kids;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.planner.kidsapp.avatar.AvatarEditFragment;
import de.talnolor.planner.kidsapp.avatar.AvatarPicture;
import de.talnolor.planner.kidsapp.avatar.AvatarViewModel;
import de.talnolor.ui.takemethere.screen.TakeMeThereEditFragment;
import de.talnolor.ui.view.CircularLayout;

import java.util.List;

public class DialEditFragment extends TalnolorViewFragment {
    public View dialView;
    public DialEditAdapter dialAdapter;

    private void setAvatarImage(AvatarPicture avatarPicture) {
        // A null picture leaves the current avatar image unchanged.
        if (avatarPicture != null) {
            dialAdapter.setAvatarImage(avatarPicture.getDrawable());
        }
    }


    public static ViewNavigation getNavigatorForAvatar(final DialEditFragment parent) {
        // Both navigator helpers return the same view-model scope.
        return parent.getViewModelScope();
    }

    public static ViewNavigation getNavigatorForTakeMeThere(final DialEditFragment parent) {
        return parent.getViewModelScope();
    }

    private void updateQuickAccess(List<HistoryItem<SmartLocation>> candidates) {
        dialAdapter.setCandidates(candidates);
    }

    public class DialEditActionListener implements DialAdapter.DialActionListener {
        @Override
        public void onEditClicked() {
            getNavigatorForTakeMeThere(DialEditFragment.this).pushScreen(new AvatarEditFragment(), 7);
        }

        @Override
        public void onTakeMeThereClicked(SmartLocationCandidate candidate) {
            // A null candidate pushes no screen.
            if (candidate != null) {
                getNavigatorForAvatar(DialEditFragment.this).pushScreen(TakeMeThereEditFragment.create(candidate), null, 7);
            }
        }
    }

    public final void observeQuickAccess() {
        // Both observers are bound to the view lifecycle, so LiveData stops delivering once the
        // view is destroyed and the adapter reference is cleared.
        History.getQuickAccessLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), this::updateQuickAccess);
        AvatarViewModel avatarViewModel = AvatarViewModel.obtain(requireActivity(), this);
        avatarViewModel.getSavedAvatar().observe(getViewLifecycleOwner(), this::setAvatarImage);
    }


    public final void setupDialView() {
        final CircularLayout layout = dialView.findViewById(R.id.kidsapp_selection_circle);
        dialAdapter = new DialEditAdapter(getContext(), AppConfig.getInstance2().getTakeMeThereMaxItemCount());

        // The slot count also fixes how many children the circle lays out, including the empty
        // edit slot.
        layout.setFixedChildCount(dialAdapter.getCount());
        // Rotates the circle by half a slot plus 270 degrees; example: 6 slots give 360 / 6 / 2 +
        // 270 = 300 degrees.
        layout.setStartAngle(360f / dialAdapter.getCount() / 2f + 270f);
        DialEditActionListener dialActionListener = new DialEditActionListener();
        dialAdapter.setListener(dialActionListener);
        layout.setAdapter(dialAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialView = inflater.inflate(R.layout.haf_screen_dial_edit, container, false);
        setTitle(getString(R.string.haf_kids_dial_edit_screen_title));
        setupDialView();
        observeQuickAccess();
        return dialView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping both references keeps the destroyed view hierarchy from being retained by the
        // fragment.
        dialView = null;
        dialAdapter = null;
    }

    @Override
    public boolean supportsBottomNavigation() {
        return false;
    }

    @Override
    public boolean supportsNavigationDrawer() {
        return false;
    }

}
