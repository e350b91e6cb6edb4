/*
 * Screen that lets the user name a shortcut for a search and pin it to the launcher. onCreateView
 * fills the name field with the ShortcutIntentBuilder's label and wires the add button. A click
 * runs layoutTabletContent, which copies the two checkbox states into that same builder, builds
 * the launch intent from it and asks the launcher to pin a shortcut; the screen then goes back.
 * The builder is shared state, so its flags must be set before build is called.
 */
package de.talnolor.ui.screen;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.shortcuts.ShortcutIntentBuilder;
import de.talnolor.utils.AppUtils;

/**
 * Create shortcut for current search
 */
public class ShortcutEditorScreen extends TalnolorView {

    /**
     * Supplies the default label, the shortcut type and the launch intent, and receives the
     * checkbox choices on each add.
     */
    private ShortcutIntentBuilder intentBuilder;
    private EditText nameEdit;
    Button addButton;
    private View rootView;
    private CheckBox timeCheckBox;
    private CheckBox autoRequestCheckBox;

    public ShortcutEditorScreen(TalnolorView parentView, ShortcutIntentBuilder intentBuilder) {
        this.intentBuilder = intentBuilder;
        // When going back to the parent, the callback hides the soft keyboard the name field may
        // have opened; it reads rootView, which onCreateView sets.
        setBackScreen(parentView, this::setupToolbar);
    }

    private void setupToolbar() {
        AppUtils.hideKeyboard(getContext(), rootView);
    }

    @Override
    public void onAttach(Context pContext) {
        super.onAttach(pContext);
        addDefaultMenuActions();
        setTitle(pContext.getString(R.string.haf_shortcut_editor_screen_title));
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        rootView = pInflater.inflate(de.talnolor.android.R.layout.haf_screen_shortcut_editor, pContainer, false);

        autoRequestCheckBox = rootView.findViewById(R.id.check_auto_request);
        timeCheckBox = rootView.findViewById(R.id.check_current_time);
        addButton = rootView.findViewById(R.id.btn_shortcut_add);
        nameEdit = rootView.findViewById(R.id.input_shortcut_name);

        // The name starts filled, so onShow can enable the add button right away; the text watcher
        // registered next receives this screen for later changes.
        nameEdit.setText(intentBuilder.getShortcutLabel(requireContext()));
        addNameWatcher(nameEdit);
        setupButtonListener(addButton);
        return rootView;
    }

    private void setupButtonListener(Button button) {
        button.setOnClickListener(this::onAddClicked);
    }

    private void onAddClicked(View view) {
        layoutTabletContent();
        // Goes back whether or not the launcher supports pinning, so on an unsupported launcher
        // the press only closes the screen.
        handleBackAction();
    }

    private void layoutTabletContent() {
        // Nothing is built when pinning isn't supported.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(requireContext())) {
            // These flags must be set before build is called below, since build turns them into
            // the intent.
            intentBuilder.setAutoSearch(autoRequestCheckBox.isChecked());
            intentBuilder.setSearchWithCurrentTime(timeCheckBox.isChecked());
            // shortcut type 2 is a connection shortcut, everything else uses the station icon
            ShortcutInfoCompat.Builder shortCutBuilder = new ShortcutInfoCompat.Builder(requireContext(), (new MyCalendar()).getTimeInMillis() + "")
                    .setShortLabel(nameEdit.getText().toString())
                    .setIcon(IconCompat.createWithResource(requireContext(),
                            intentBuilder.getShortcutType() == 2
                                    ? de.talnolor.android.R.mipmap.haf_icon_connection
                                    : de.talnolor.android.R.mipmap.haf_icon_station))
                    .setIntent(intentBuilder.build(requireContext()));


            // The shortcut id is the current time in milliseconds as text, so an add in a later
            // millisecond gets a new id and doesn't replace an earlier shortcut.
            ShortcutInfoCompat scInfo = shortCutBuilder.build();

            // The result intent is wrapped in an immutable broadcast PendingIntent with request
            // code 0, whose sender is given to requestPinShortcut as the callback for a successful
            // pin.
            Intent pinnedShortcutCallbackIntent = ShortcutManagerCompat.createShortcutResultIntent(requireContext(), scInfo);
            PendingIntent successCallback = PendingIntent.getBroadcast(getContext(), /* request code */ 0,
                    pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);

            ShortcutManagerCompat.requestPinShortcut(requireContext(), scInfo, successCallback.getIntentSender());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // An empty name disables adding.
        addButton.setEnabled(nameEdit.getText().length() != 0);
    }

    private void addNameWatcher(EditText editText) {
        editText.addTextChangedListener(new ShortcutNameTextWatcher(this));
    }


}
