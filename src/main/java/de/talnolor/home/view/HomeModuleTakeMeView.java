/*
 * Home card that wraps a take me there view, plus a location search entry that starts a take me
 * there flow. The constructor inflates the layout and wires the target input according to app
 * configuration. setup must then supply the navigator and lifecycle owner, which both the
 * candidate click listener and openTakeMeThere use. Tapping the input starts the simple flow when
 * location permission is granted and the location service is on, and the full flow otherwise.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.ui.history.listener.ConnectionTakeMeThereItemListener;
import de.talnolor.ui.takemethere.view.TakeMeThereHelper;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereEditListener;

public class HomeModuleTakeMeView extends HomeModuleView {

    public TakeMeThereView takeMeThereView;
    public ViewNavigation navigator;
    public LifecycleOwner lifecycleOwner;

    public HomeModuleTakeMeView(Context context) {
        this(context, null);
    }

    public HomeModuleTakeMeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleTakeMeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        inflateLayout(R.layout.haf_view_home_module_takeme);
        takeMeThereView = layoutView.findViewById(R.id.home_module_takeme_view);
        // Set target input click listener
        View targetInput = layoutView.findViewById(R.id.input_target);

        // The target input is optional in the layout. When present, the configuration flag, which
        // defaults to true, decides whether it is shown and clickable or removed with GONE.
        if (targetInput != null) {
            if (AppConfig.getInstance().getBoolean("HOME_MODULE_TAKE_ME_SHOW_LOCATION_SEARCH", true)) {
                targetInput.setOnClickListener((View v) -> onLocationSearchClicked(v));
                targetInput.setVisibility(VISIBLE);
            } else {
                targetInput.setVisibility(GONE);
            }
        }
    }

    public void setup(Context context, ViewNavigation navigator, LifecycleOwner lifecycleOwner) {
        this.navigator = navigator;
        this.lifecycleOwner = lifecycleOwner;

        // If the layout has no take me there view, setup only stores the navigator and the owner.
        if (takeMeThereView != null) {
            // Built once per setup call and shared by every candidate click; selections use the
            // SEARCH behaviour.
            ConnectionTakeMeThereItemListener candidateClickListener = new ConnectionTakeMeThereItemListener(
                    getContext(),
                    navigator,
                    this.lifecycleOwner,
                    MainConfig.HistoryItemSelectionBehaviour.SEARCH
            );
            // Each candidate click is tracked before it is passed to the shared listener. The edit
            // listener gets the context argument, not getContext().
            this.takeMeThereView.setListener((v, candidate) -> onCandidateClicked(candidateClickListener, v, candidate), new TakeMeThereEditListener(context), "homemodule");
        }
    }

    private void onLocationSearchClicked(View v) {
        openTakeMeThere();
    }

    /**
     * Opens a take me there screen
     */
    public void openTakeMeThere() {
        // Tracking runs before either flow starts and uses the module tracking name set on the
        // base view.
        trackPress();

        Context context = getContext();

        // Both checks must pass, so a granted permission with location services switched off still
        // leads to the full flow.
        boolean isPermissionEnabled = new LocationPermissionChecker(context).areAllPermissionsGranted() &&
                LocationServiceFactory.getLocationService(context).isLocationServiceEnabled();

        if (isPermissionEnabled) {
            TakeMeThereHelper.startTakeMeThereSimple(context, lifecycleOwner, navigator);
        } else {
            TakeMeThereHelper.startTakeMeThere(context, lifecycleOwner, navigator);
        }
    }

    private void onCandidateClicked(ConnectionTakeMeThereItemListener clickListener, View v, SmartLocationCandidate candidate) {
        trackPress();

        clickListener.onItemSelected(v, candidate);
    }
}
