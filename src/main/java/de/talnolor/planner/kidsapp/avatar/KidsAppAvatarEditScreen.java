/*
 * Shows the currently selected avatar with a save button, using the shared KidsAppAvatarViewModel.
 * The avatar image is bound to selectedAvatarIcon and the save button's enabled state to
 * avatarChanged, so saving is possible only while the selection differs by name from the saved
 * avatar. Tapping either image opens the image menu through KidsAppAvatarActions, and save
 * persists the selection and returns to returnView. Back navigation first asks whether to discard
 * unsaved changes, and confirming resets the view model to the saved avatar.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import de.talnolor.common.R;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;

public class KidsAppAvatarEditScreen extends BindingSupportTalnolorView {
    private final KidsAppAvatarViewModel viewModel;
    KidsAppAvatarActions actions;
    TalnolorView returnView;

    private ImageView avatarIconView;
    private ImageView iconView;
    private Button saveButton;

    public KidsAppAvatarEditScreen(TalnolorView returnView, KidsAppAvatarViewModel viewModel, KidsAppAvatarActions actions) {
        this.returnView = returnView;
        this.viewModel = viewModel;
        this.actions = actions;
        addDefaultMenuActions();
        // Replaces the plain back behaviour so that unsaved changes are checked before leaving.
        setBackAction(this::addDefaultActions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getContext().getString(R.string.haf_kids_avatar_edit_screen_title));
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_avatar_edit, container, false);
        avatarIconView = view.findViewById(R.id.kidsapp_avatar_icon);
        saveButton = view.findViewById(R.id.kidsapp_avatar_save_button);
        iconView = view.findViewById(R.id.kidsapp_avatar_edit_icon);
        // The views are looked up first because both calls use the fields found just above.
        layoutTabletContent();
        setupToolbar();
        return view;
    }


    private void layoutTabletContent() {
        bindDrawable(avatarIconView, viewModel.getSelectedAvatarIcon());
        bindEnabled(saveButton, viewModel.getAvatarChanged());
    }

    private void setupToolbar() {
        // Listeners are attached only to views the inflated layout actually contains.
        if (avatarIconView != null) {
            avatarIconView.setOnClickListener(new EditIconClickListener());
        }
        if (iconView != null) {
            iconView.setOnClickListener(new EditIconClickListener());
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(v -> actions.saveAvatarImageAndShowScreen(returnView));
        }
    }

    class EditIconClickListener implements View.OnClickListener {
        private EditIconClickListener() {
        }

        @Override
        public void onClick(View v) {
            actions.showEditAvatarImageMenu(getChildFragmentManager(), KidsAppAvatarEditScreen.this);
        }
    }

    private void addDefaultActions() {
        // The flag starts false through DefaultValueLiveData; the null check still guards a null
        // value.
        Boolean avatarChanged = viewModel.getAvatarChanged().getValue();
        if (avatarChanged != null && avatarChanged) {
            // The negative button has no handler, so it only closes the dialog and the user stays
            // on this screen.
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.haf_kids_dialog_warning)
                    .setPositiveButton(de.talnolor.android.R.string.haf_yes,
                            (dialog, i) -> onDiscardConfirmed(dialog, i))
                    .setNegativeButton(de.talnolor.android.R.string.haf_no, null)
                    .show();
        } else {
            provideTalnolorViewNavigation().showView(returnView, null, 9);
        }
    }

    private void onDiscardConfirmed(DialogInterface dialog, int i) {
        dialog.dismiss();
        // Resetting before navigating means the return screen and the next edit visit show the
        // saved avatar, not the discarded one.
        viewModel.reset();
        provideTalnolorViewNavigation().showView(returnView, null, 9);
    }
}
