/*
 * Lets the user name and pin a home-screen launcher shortcut for a connection or station-table
 * request. newInstance serializes the request into the arguments, onAttach parses it back into a
 * ShortcutSpec, and onCreateView prefills the name with the spec's full label. The add button is
 * enabled only while the name is non-empty. A click asks ShortcutManagerCompat to pin a shortcut
 * that carries the two checkbox options, then leaves the screen through the back action.
 */
package de.talnolor.ui.screen;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.shortcuts.ShortcutSpec;
import de.talnolor.utils.AppUtils;

public class ShortcutEditorFragment extends TalnolorViewFragment {
    /**
     * Set in onAttach only for ConnectionRequest or StationTableRequest; any other request type
     * leaves it unset.
     */
    public ShortcutSpec shortcut;
    public CheckBox currentTimeCheck;
    public CheckBox autoRequestCheck;
    public EditText nameInput;
    public Button addButton;

    public View rootView;

    /**
     * The request crosses into the fragment as the string from serialize2, which onAttach turns
     * back into a request with BaseRequest.parse.
     */
    public static ShortcutEditorFragment newInstance(BaseRequest req) {
        ShortcutEditorFragment fragment = new ShortcutEditorFragment();

        Bundle args = new Bundle();
        String reqParams = req.serialize2();
        args.putString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS", reqParams);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();

        if (args != null) {
            String reqParams = args.getString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS");
            BaseRequest req = BaseRequest.parse(reqParams);
            if (req instanceof ConnectionRequest) {
                this.shortcut = new ShortcutSpec((ConnectionRequest) req);
            } else if (req instanceof StationTableRequest) {
                this.shortcut = new ShortcutSpec((StationTableRequest) req);
            }
        }

        // The default menu actions and the screen title are set on attach, even when no arguments
        // were given.
        enableDefaultMenuActions();
        setTitle(context.getString(R.string.haf_shortcut_editor_screen_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.haf_screen_shortcut_editor, container, false);

        autoRequestCheck = rootView.findViewById(R.id.check_auto_request);
        currentTimeCheck = rootView.findViewById(R.id.check_current_time);
        addButton = rootView.findViewById(R.id.btn_shortcut_add);

        nameInput = rootView.findViewById(R.id.input_shortcut_name);
        // Prefilling the label means the field starts non-empty, so onResume enables the add
        // button.
        nameInput.setText(shortcut.getFullLabel(requireContext()));

        watchNameInput(nameInput);
        setAddClickListener(addButton);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        AppUtils.hideKeyboard(requireContext(), rootView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Syncs the button on resume, since the text watcher fires only when the text changes.
        addButton.setEnabled(nameInput.getText().length() != 0);
    }

    public final void setAddClickListener(Button btnAdd) {
        btnAdd.setOnClickListener(this::onAddClicked);
    }

    private void onAddClicked(View v) {
        // The back action runs whether or not pinning was supported and a request was made.
        createShortcut();
        this.handleBackAction();
    }

    public final void createShortcut() {
        // On launchers that cannot pin, nothing is created and no feedback is given.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(requireContext())) {
            // The checkbox choices are stored in the spec before createIntent runs, so the
            // shortcut's intent carries them.
            shortcut.setSearch(autoRequestCheck.isChecked());
            shortcut.setTime(currentTimeCheck.isChecked());

            // The shortcut id is the current epoch time in milliseconds as text, so pins made at
            // different milliseconds get different ids. Kind 2 gets the connection icon and any
            // other kind gets the station icon.
            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(requireContext(), "" + new DateTimeValue().toEpochMillis())
                            .setShortLabel(nameInput.getText().toString())
                            .setIcon(IconCompat.createWithResource(requireContext(),
                                    shortcut.getKind() == 2 ? R.mipmap.haf_icon_connection
                                            : R.mipmap.haf_icon_station))
                            .setIntent(shortcut.createIntent(requireContext()))
                            .build();

            Intent pinnedShortcutCallbackIntent =
                    ShortcutManagerCompat.createShortcutResultIntent(requireContext(), pinShortcutInfo);

            // The result intent is wrapped in an immutable broadcast PendingIntent with request
            // code 0, and its sender is called back once the pin succeeds.
            PendingIntent successCallback = PendingIntent.getBroadcast(getContext(), 0,
                    pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);

            ShortcutManagerCompat.requestPinShortcut(requireContext(), pinShortcutInfo, successCallback.getIntentSender());
        }
    }

    /**
     * Re-evaluates the add button after every edit; clearing the field disables it, and any
     * character enables it again.
     */
    public final void watchNameInput(EditText nameInput) {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                addButton.setEnabled(s.length() != 0);
            }
        });
    }
}
