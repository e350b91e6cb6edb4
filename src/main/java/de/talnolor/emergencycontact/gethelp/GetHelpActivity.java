/*
 * Lists emergency contacts and lets the user text or call them, with a prepared help message that
 * names the current location and battery level. onCreate builds the layout, the adapter and a
 * GetHelpViewModel, wires taps and LiveData observers, and asks for location permission if it is
 * missing. The view model pushes the message text, a locating flag, an actions flag and the
 * contact list; the activity passes the last two into the adapter. Location lookup restarts in
 * onResume and is stopped in onPause. An SMS or call that cannot be started shows an error dialog.
 */
package de.talnolor.emergencycontact.gethelp;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.permission.KidsLocationPermissionRationale;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.app.permission.PermissionCheckResultMap;
import de.talnolor.app.permission.PermissionChecker;
import de.talnolor.app.permission.PermissionRequest;
import de.talnolor.emergencycontact.storage.ContactStorage;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.ui.utils.DarkModeUtilsKt;
import de.talnolor.ui.view.DividerItemDecoration;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.BatteryService;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.List;
import java.util.Map;

public class GetHelpActivity extends AppCompatActivity {

    public GetHelpViewModel viewModel;
    public ContactListAdapter adapter;
    public Toolbar toolbar;

    /**
     * Registered as a field initializer so that it exists before the activity starts, as the
     * Activity Result API requires.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), GetHelpActivity::onPermissionsResult);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haf_screen_get_help);
        setupStatusBar();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The key defaults to false, so the hint keeps its layout visibility unless the config
        // turns it on.
        boolean showMessageHint = AppConfig.getInstance().getBoolean("EMERGENCY_SHOW_MESSAGE_HINT", false);
        if (showMessageHint) {
            findViewById(R.id.emergency_text_message_hint).setVisibility(View.VISIBLE);
        }

        adapter = new ContactListAdapter();

        RecyclerView contactList = findViewById(R.id.emergency_contact_list);
        contactList.setAdapter(adapter);
        contactList.addItemDecoration(new DividerItemDecoration(this, R.drawable.haf_divider));

        // The formatter gets the activity for string resources, while the view model gets the
        // application context for reverse lookups.
        viewModel = new GetHelpViewModel(
                new GetHelpTextFormatter(this),
                new BatteryService(this),
                LocationServiceFactory.getLocationService(this),
                ContactStorage.getInstance(this),
                getApplicationContext()
        );

        // Both steps use the adapter and the view model, so they must run after both are created.
        setupListeners();
        bindViewModel();

        // Permission is only asked for on create; onResume still refreshes the location whatever
        // the answer.
        requestLocationPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending location request so the service is not kept bound while the screen
        // is hidden.
        viewModel.stopLocating();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen restarts location: a recent cached fix is reused, otherwise a
        // new request is sent.
        viewModel.refreshLocation();
        DarkModeUtilsKt.setDarkmodeIfAvailable();
    }

    private static void onPermissionsResult(Map<String, Boolean> result) {
    }

    public final void bindViewModel() {
        BindingUtils.bindText(findViewById(R.id.emergency_text_message), this, viewModel.getMessage());
        BindingUtils.bindVisibleOrGone(findViewById(R.id.progress_emergency_location_update), this, viewModel.getLocating());

        viewModel.getActionsEnabled().observe(this, actionsEnabled -> {
            // A null value, as before any location result, counts as disabled.
            adapter.setActionsEnabled(actionsEnabled != null && actionsEnabled);
        });

        viewModel.getContacts().observe(this, this::updateContacts);
    }

    private void updateContacts(List<EmergencyContact> contacts) {
        adapter.setContacts(contacts);
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setListener(new ContactListAdapter.ContactActionListener() {
            @Override
            public void onSmsRequested(String number) {
                // Before any message is available, the SMS is sent with empty text.
                String text = viewModel.getMessage().getValue() != null ? viewModel.getMessage().getValue().toString() : "";

                boolean success = AppUtils.sendSMS(GetHelpActivity.this, text, number);
                if (!success) {
                    showError(R.string.haf_emergency_no_sms_app);
                }
            }

            @Override
            public void onCallRequested(String number) {
                boolean success = AppUtils.dialPhoneNumber(GetHelpActivity.this, number);
                if (!success) {
                    showError(R.string.haf_emergency_no_phone_app);
                }
            }

            // Shared by both actions; the dialog's only button just dismisses it.
            private void showError(int message) {
                new AlertDialog.Builder(GetHelpActivity.this)
                        .setTitle(R.string.haf_emergency_not_possible)
                        .setMessage(message)
                        .setPositiveButton(R.string.haf_ok, null)
                        .show();
            }
        });
    }

    public final void requestLocationPermission() {
        PermissionChecker permissionChecker = new LocationPermissionChecker(getApplicationContext());

        // request location permissions unless all are granted already
        if (!permissionChecker.areAllPermissionsGranted()) {
            // The rationale object supplies the explanation for the request, and the launcher
            // registered above carries out the system prompt.
            PermissionRequest request = new PermissionRequest(permissionLauncher, permissionChecker,
                    new KidsLocationPermissionRationale(this), GetHelpActivity::onLocationPermissionResult);
            request.requestPermissionIfNecessaryJVM(this);
        }
    }

    private static void onLocationPermissionResult(PermissionCheckResultMap result) {
    }

    public final void setupStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.haf_kidsapp_statusbar_background_get_help));
    }
}
