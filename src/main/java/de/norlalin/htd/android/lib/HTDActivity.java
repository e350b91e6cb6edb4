/*
 * Main screen host that wires a drawer menu, a header, an active-ride banner and a
 * NavigationManager, then routes clicks, intents, external-start extras and activity results to
 * it. onCreate builds the views and navigator, handles checkout actions and extras, and shows the
 * start screen. onStart and onNewIntent set nextFragment, which showNextFragment shows directly
 * from onStart, or on the next onResume through hasPendingFragment. While resumed, a timer
 * refreshes ride state every minute, and onPause cancels it. Several callbacks chain into each
 * other: refresh, onRegionChanged and onOrgSwitched all end in onSettingsChanged followed by a
 * drawer rebuild.
 */
package de.norlalin.htd.android.lib;

import unnamed.UrlOpener;
import net.belteria.cibo.CheckInData;
import unnamed.MessageDialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.norlalin.htd.android.lib.cibo.CiboCheckoutFragment;
import de.norlalin.htd.android.lib.config.ExternalConnector;
import de.norlalin.htd.android.lib.ui.view.header.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import unnamed.AccountKeys;
import unnamed.ActionCallback;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.AppTheme;
import unnamed.BrightnessManager;
import unnamed.CheckInManager;
import unnamed.DateSelectionListener;
import unnamed.EventDispatcher;
import unnamed.ExternalPageArgs;
import unnamed.FragmentNavigator;
import unnamed.HeaderClickListener;
import unnamed.LocationSettingsHelper;
import unnamed.MenuBuilder;
import unnamed.MenuListener;
import unnamed.NavOptions;
import unnamed.NavigationConfig;
import unnamed.NavigationHost;
import unnamed.NavigationListener;
import unnamed.NavigationManager;
import unnamed.NoOpCallback;
import unnamed.NotificationHelper;
import unnamed.OnSelectionListener;
import unnamed.OrgSwitchCallback;
import unnamed.OrgSwitcher;
import unnamed.ParamSelector;
import unnamed.PassengerTicketFragment;
import unnamed.ProduktReadyFragment;
import unnamed.ProductFilter2;
import unnamed.ProductKvp;
import unnamed.PurchaseCouponFragment;
import unnamed.Rc4Cipher;
import unnamed.RouteTask;
import unnamed.SearchSession;
import unnamed.SettingsCache;
import unnamed.StringUtils2;
import unnamed.TemplateUpdater;
import unnamed.TicketConfig;
import unnamed.MainScreenHost;
import unnamed.RegionChangeHandler;
import unnamed.TicketCallback;
import unnamed.TicketScreenHost;
import unnamed.TicketDatabase;
import unnamed.TitleBarHost;
import unnamed.UpdateManager;

public class HTDActivity extends BaseActivity implements DateSelectionListener,
		OnSelectionListener, View.OnClickListener, NavigationListener,
		ActionCallback, SearchSession,
		NavigationHost,
		FragmentNavigator,
		MenuListener,
		HeaderClickListener,
		TitleBarHost,
		TicketCallback,
		OrgSwitchCallback,
		RegionChangeHandler,
		MainScreenHost,
		TicketScreenHost
{
	public View mainViewGroup;
	public DrawerLayout drawerLayout;
	public ListView drawerList;
	public HeaderView headerView;
	public View activeRideContainer;

	/**
	 * Fragment to show at the next showNextFragment, reset to null after each showing. It is set
	 * by extras handling, organisation switches, onStart and onNewIntent.
	 */
	public Fragment nextFragment = null;
	/**
	 * When set, onBackPressed gives the back press to this fragment instead of popping; reset
	 * clears it.
	 */
	public BaseTicketFragment backHandler = null;
	/**
	 * Taken from the external connector. While false, back never finishes the activity directly,
	 * even at the last back-stack entry.
	 */
	public boolean backButtonEnabled = false;

	/**
	 * Created lazily by getRideManager and reused for the startup task and the periodic refresh.
	 */
	public UpdateManager rideManager;
	/**
	 * Both are non-null only between startRefreshTimer and the next cancelRefreshTimer.
	 */
	public Timer refreshTimer;
	public TimerTask refreshTask;

	/**
	 * Organisation id from an external connector; 0 means none was given. In that case onStart
	 * falls back to region selection when no tariffs are stored.
	 */
	public int organisationKvp = 0;
	/**
	 * Hide-header value from extras; isRootIndex treats only 0 as root, and that drives the
	 * header's initial and updated state.
	 */
	public int pendingIndex = 0;
	/**
	 * Set by onNewIntent so that the next onResume shows nextFragment.
	 */
	public boolean hasPendingFragment = false;

	public NavigationManager navigator;
	/**
	 * Holds queued location requests; stop clears their pending listeners.
	 */
	public LocationSettingsHelper orderHandler;

	@Override
	public void onSelected(int paramInt) {
		View localView;
		if ((localView = findViewById(paramInt)) != null)
			localView.setBackgroundResource(de.norlalin.htd.android.lib.R.drawable.footer_button_selected);
	}

	/**
	 * NavigationManager tells the id of the screen it opened; its footer button is marked.
	 */
	@Override
	public void onNavigated(int id) {
		onSelected(id);
	}

	/**
	 * An organisation switch started by NavigationManager is done: theme, header and menu follow
	 * the new organisation.
	 */
	@Override
	public void onOrgSwitched() {
		onSettingsChanged();
		onDismissed();
	}

	/** The region changed: theme, header and menu follow it. */
	@Override
	public void onRegionChanged() {
		onOrgSwitched();
	}

	@Override
	public void refresh() {
		// Goes through onRegionChanged and onOrgSwitched, so it ends in onSettingsChanged and
		// setupDrawer.
		onRegionChanged();
	}

	/** The screen stays on while a ticket is shown, so it can be checked. */
	@Override
	public void onTicketScreenShown() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onTicketScreenHidden() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** An input screen stopped: location requests it queued no longer get an answer. */
	@Override
	public void stop() {
		orderHandler.pendingListeners.clear();
	}

	@Override
	public void setBrightness(boolean maxBright) {
        BrightnessManager.applyBrightness(this, maxBright);
	}

	@Override
	public void onClick(View paramView) {
		// Clickable views navigate by their own view id.
		openById(paramView.getId());
	}

	@Override
	public void openById(int id) {
		navigator.navigateToId(id);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppTheme.loadCustomFont(this);
		setContentView(de.norlalin.htd.android.lib.R.layout.main_drawer);

        // Created before anything can call requestLocation or stop, since both use it.
        orderHandler = new LocationSettingsHelper(this);

        drawerLayout = (DrawerLayout) findViewById(de.norlalin.htd.android.lib.R.id.drawer_layout);
        drawerList = (ListView) findViewById(de.norlalin.htd.android.lib.R.id.left_drawer);

        headerView = (HeaderView) findViewById(de.norlalin.htd.android.lib.R.id.header);

		mainViewGroup = findViewById(de.norlalin.htd.android.lib.R.id.main_view_group);
        activeRideContainer = findViewById(de.norlalin.htd.android.lib.R.id.active_ride_container);

		// Credentials are loaded only when the database already holds a uid.
		if (TicketDatabase.getInstance(this).hasUid()) {
			Rc4Cipher.getInstance().loadCredentials();
		}

		// -1 means no organisation is cached; in that case no startup ride update or template
		// download runs.
		int kvp = SettingsCache.getCachedValue();

		// wenn eine KVP selektiert ist
		UpdateManager manager = getRideManager();
		if (kvp != -1) {
			// Start, execute and finish run back to back; start and finish act only while the
			// manager reports itself active.
			startRideTask(manager);
			manager.execute();
			finishRideTask(manager);

			new TemplateUpdater(this, SettingsCache.getCachedValue())
				.requestTemplateDownload();
		}

        // The navigator must exist before checkout actions and extras are handled, because both
        // can navigate through it.
        navigator = new NavigationManager(buildConfig());

        String action = getIntent().getAction();
        handleCheckoutAction(action);

        Bundle extras = getIntent().getExtras();
        // An organisation switch that finishes this activity with a result returns here, skipping
        // header, drawer and start-screen setup.
        if (handleExtras(extras)) return;

        // isRootIndex reads pendingIndex, so the extras must be handled first.
        headerView.initialize(isRootIndex());
		headerView.setHeaderClickListener(this);

		// Builds the drawer menu for the current organisation before the start screen appears.
		onDismissed();
        navigator.showStartScreen(savedInstanceState);

        CheckInManager.INSTANCE.reinitialize();
        setupActiveRideBanner();
        requestNotificationPermission();
    }

    /**
     * Requests notification permission only on Android 13 and later, with request code 11; older
     * versions need no runtime request.
     */
    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean granted = (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
            if (!granted) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 11);
            }
        }
    }

	/**
	 * Makes this activity the navigator's activity, handler and listener, using the
	 * organisationKvp value at build time.
	 */
	public final NavigationConfig buildConfig() {
		return new NavigationConfig.Builder()
			.setActivity(this)
			.setHandler(this)
			.setListener(this)
			.setOrganisationKvp(organisationKvp)
			.build();
	}

	/**
	 * Created once and then reused, so the startup task and the minute refresh share one instance.
	 */
	public final UpdateManager getRideManager() {
		if (rideManager == null) {
			rideManager = new UpdateManager(this, null);
		}
		return rideManager;
	}

    public final void setupActiveRideBanner() {
        // The banner observes the check-in LiveData, and the observation is tied to this
        // activity's lifecycle.
        CheckInManager.INSTANCE.getCheckInLiveData().observe(this, this::updateActiveRideBanner);
        activeRideContainer.setBackgroundColor(AppTheme.getButtonColor(this));

        TextView textActiveRide = (TextView) activeRideContainer.findViewById(de.norlalin.htd.android.lib.R.id.text_active_ride);
        AppTheme.applyTextColor(textActiveRide);

        // The region name is read only once here; the observer later changes only the colour and
        // visibility, not the label.
        String activeRegion = ProductFilter2.getRegionName();
        textActiveRide.setText(getString(de.norlalin.htd.android.lib.R.string.lbl_active_ride, activeRegion));

        activeRideContainer.setOnClickListener(this::onActiveRideClick);
    }

    private void updateActiveRideBanner(CheckInData checkInData) {
		// Shown only when a check-in exists and the ticket region check passes; otherwise GONE,
		// taking no layout space.
		if (checkInData != null && ProductFilter2.isTicketRegionA()) {
            activeRideContainer.setBackgroundColor(AppTheme.getButtonColor(this));
            activeRideContainer.setVisibility(View.VISIBLE);
        } else {
            activeRideContainer.setVisibility(View.GONE);
        }
    }

    private void onActiveRideClick(View view) {
        // A click while no check-in is present does nothing.
        if (CheckInManager.INSTANCE.getCheckInLiveData().getValue() != null) {
            navigator.navigateToFragment(new CiboCheckoutFragment());
        }
    }

    /**
     * Does nothing unless the manager is active.
     */
    public final void finishRideTask(UpdateManager manager) {
		if (manager.isActive()) {
			manager.finish();
		}
	}

	/**
	 * Does nothing unless the manager is active.
	 */
	public final void startRideTask(UpdateManager manager) {
		if (manager.isActive()) {
			manager.start();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
        AppTheme.loadCustomFont(this);

		// With stored tariffs, the active organisation from preferences is cached and its tariff
		// XML is parsed through ExternalStartHelper. When the tariff's reg URL is empty, a fresh
		// UpdateManager also runs update(false).
		if (TicketDatabase.getInstance(this).countTarife() >0) {
			int currentOrg = AppPrefs.getActiveKvp();
			SettingsCache.setCachedValue(currentOrg);
			ProductKvp tarif = TicketDatabase.getInstance(this).getTarifRecord(currentOrg);
			TicketConfig config = TicketConfig.load( this, false);
			ExternalStartHelper.setManager( config );
			ExternalStartHelper.getManager( this ).parseConfig( tarif.getXmlData() );

			if ( TextUtils.isEmpty( tarif.getRegUrl() ) ) {
				UpdateManager um = new UpdateManager(this, null);
				um.update( false );
			}
		}
		else {
			if(organisationKvp != 0) {
				nextFragment = new MainMenuFragment();
			}
			else if(AppConfig.getInstance(this).isShowRegionSelection()) {
			    nextFragment = new RegionListFragment();
            }
		}

		// Runs on every start, so a nextFragment queued earlier, for example by extras in
		// onCreate, is shown here unless the branch above replaced it.
		showNextFragment();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases AppTheme state; the next onStart loads the custom font again.
		AppTheme.release();
	}

	public final void showNextFragment() {
		AppLog.debug(getTag(), "Next Fragment: " + nextFragment);
		// Wenn man in Tickets wechselt und es is nur 1 Ticket vorhanden, dann zeige das Ticket sofort an
		if (nextFragment instanceof BoughtTicketsFragment) {
			onSelected(de.norlalin.htd.android.lib.R.id.btn_GekaufteTickets);
			Vector<String> v = TicketDatabase.getInstance(this).getTicketIdsWithBarcode();
			AppLog.debug(getTag(), "v.size() = " + v.size());
			// For example, exactly one ticket id with a barcode opens its detail screen; zero, or
			// two or more, open the list.
			if (v.size() == 1) {
				showFragment((Fragment) TicketDetailFragment.newInstance(v.get(0)));
			}else
				showFragment(nextFragment);
		}else
			showFragment(nextFragment);
		// Cleared after each showing so the same fragment is not shown again on a later call.
		nextFragment = null;
		refreshHeader();
	}

	@Override
	public void showFragmentWithTransition(Fragment fragment, NavOptions navOptions) {
		// Without options this is plain navigation. A non-zero popUpTo is not passed to the
		// navigator: the fragment is shown normally, and popUpTo only names the footer button to
		// highlight.
		if (navOptions == null) {
			navigator.navigateToFragment(fragment);
			return;
		}
		if (navOptions.getPopUpTo() != 0) {
			showFragment(fragment);
			onSelected(navOptions.getPopUpTo());
		} else {
			navigator.navigateWithOptions(fragment, navOptions);
		}
	}

	public final void startRouteTask() {
		// Runs only when an organisation is cached. This activity is set as the task's listener,
		// and onSelected(RouteTask.Event) checks for the FROM_BACKGROUND event set here.
		if (SettingsCache.getCachedValue() != -1) {
			RouteTask routeTask = new RouteTask(this, this.getWindowManager().getDefaultDisplay(), null, true, false);
			routeTask.setEvent(RouteTask.Event.FROM_BACKGROUND);
			routeTask.setListener(this);
			routeTask.start();
		}
	}

	/**
	 * HTDExtAuskActivity replaces this. Here it reapplies theme, status bar, the default title and
	 * the header.
	 */
	public void onSettingsChanged() {
		AppTheme.reloadActiveSettings(this);
		updateStatusBar();
		// An empty title makes updateTitle fall back to the default title string.
		updateTitle("");
		refreshHeader();
	}

	public void updateStatusBar() {
		// Applies only when styling is downloaded; otherwise the window keeps its theme's status
		// bar.
		if( AppConfig.getInstance(this).isDownloadStyling()){
			headerView.applyStyling();
			AppTheme.setWhiteBackground(this, mainViewGroup);

			Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Drawing system bar backgrounds must be enabled for setStatusBarColor to take effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(AppTheme.getButtonColor(this));
		}
	}

	@Override
	public void updateHeader() {
		if(headerView!=null) headerView.update(isRootIndex());
	}

	@Override
	public void onHeaderBackClicked() {
		if(headerView!=null) headerView.performBack();
	}

	@Override
	public void onMenuAction(int id) {
		// Only action id 0 is handled, and it toggles the drawer.
		if (id == 0) {
			toggleDrawer();
		}
	}

	public final void toggleDrawer() {
		// Does nothing if either drawer view is missing.
		if(drawerLayout!=null && drawerList!=null) {
			if (drawerLayout.isDrawerOpen(drawerList)) {
				drawerLayout.closeDrawer(drawerList);
			} else {
				drawerLayout.openDrawer(drawerList);
			}
		}
	}

	public void refreshHeader() {
		if(headerView!=null) headerView.refresh();
	}

	@Override
	public void onResume() {

		super.onResume();
		updateStatusBar();
		// A null title also shows the default title.
		updateTitle(null);
		onDismissed();

		// The flag is cleared before showing, so a later resume does not show the fragment again.
		if( hasPendingFragment ) {
			hasPendingFragment = false;
			showNextFragment();
		}

		NotificationHelper.getInstance( this ).updateNotifications( "" );

		// Refreshes ride state once now, then every minute until onPause cancels the timer.
		startRouteTask();
		refreshRideState();
		startRefreshTimer();
	}

	


	@Override
	public void onPause() {
		super.onPause();
		// Stops the minute refresh while the activity is not in the foreground.
		cancelRefreshTimer();
	}
	
	@Override
	public void onDismissed() {
		// Rebuilds the drawer; onCreate, onResume and onOrgSwitched also call this.
		setupDrawer();
	}

	public final void setupDrawer() {
		if( drawerLayout!=null ) {
			// Removing the listener first keeps it from being registered twice when the drawer is
			// rebuilt repeatedly.
			drawerLayout.removeDrawerListener( drawerListener );
			drawerLayout.addDrawerListener( drawerListener );
			AppTheme.setWhiteBackground(this, drawerList);
			ArrayList<HashMap<String, Object>> list = MenuBuilder.getMainMenuItems(this);
					new SimpleAdapter(
							this,
							list,
							de.norlalin.htd.android.lib.R.layout.menu_row,
							new String[] { "title", "icon" },
							new int[] {
									de.norlalin.htd.android.lib.R.id.txt_title,
									de.norlalin.htd.android.lib.R.id.img_user
							}
					);
			// Each rebuild reads the menu items again and installs a new adapter and click
			// listener over the same list.
			drawerList.setAdapter( new MenuAdapter(this, list) );
			drawerList.setOnItemClickListener(new DrawerItemClickListener(this, list, drawerLayout, drawerList));
		}
	}

    /**
     * onDrawerSlide fires on every slide step, so the keyboard hides as soon as the drawer moves.
     */
    public final DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			hideKeyboard();
		}
	};

	public void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
		View v = getCurrentFocus();
		// With no focused view or no input service, there is nothing to hide.
		if( imm !=null && v!=null )
			imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );
	}

	public final void startRefreshTimer() {
		// Cancels any running timer first, so repeated resumes leave only one timer.
		cancelRefreshTimer();

		refreshTimer = new Timer();
		// A TimerTask runs on the timer's background thread, not on the main thread.
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				refreshRideState();
			}
		};

		// The first run comes after 60000 ms and then every 60000 ms; onResume has already
		// refreshed once.
		refreshTimer.scheduleAtFixedRate(refreshTask, 60000, 60000);
	}

	public final void cancelRefreshTimer() {
		// A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped here and
		// startRefreshTimer recreates them.
		if(refreshTimer !=null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}
		if (refreshTask !=null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	public final void refreshRideState() {
		UpdateManager manager = getRideManager();
		manager.refresh(false);
	}

	@Override
	public void onSelected(RouteTask.Event trigger) {
		// Only a route task started from the background while ParamSelector is selecting sends the
		// user to the home screen.
		if( trigger.compareTo( RouteTask.Event.FROM_BACKGROUND ) == 0
				&& ParamSelector.isSelecting() ) {
			openById(de.norlalin.htd.android.lib.R.id.btn_Home);
		}
	}

	public final void finishWithConnector(ExternalConnector externalConnector) {
		// The connector returned by ExternalStartHelper goes into the result under
		// EXTERNAL_CONNECTOR, and the activity then finishes with RESULT_OK.
		externalConnector = ExternalStartHelper.handleConnector(HTDActivity.this, externalConnector);
		AppLog.verbose(getTag(), "finishForResult!");
		Intent data = new Intent();
		data.putExtra("EXTERNAL_CONNECTOR", externalConnector);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void requestLocation(LocationSettingsHelper.OnLocationReceivedListener listener) {
		orderHandler.requestLocation(listener);
	}

	@Override
	public void openUrl(String url) {
		navigator.openUrl(url);
	}

	public final boolean isRootIndex() {
		// True only while pendingIndex is 0, meaning no non-zero hide-header value came from
		// extras.
		return pendingIndex == 0;
	}

	@Override
	public void showFragment(Fragment fragment) {
		navigator.navigateToFragment(fragment);
	}

	@Override
	public void openScreen(int resId, Bundle bundle) {
		navigator.navigateToIdWithState(resId, bundle);
	}

	@Override
	public void updateTitle(String title) {
		if(headerView!=null)
			headerView.setTitle(TextUtils.isEmpty(title)? getString(R.string.title_HT):title);
	}

	@Override
	public void navigateTo(String tag) {
		// Passes the tag to cleanupBackstack; no new screen is opened here.
		navigator.cleanupBackstack(tag);
	}

	@Override
	public void setBackHandler(BaseTicketFragment fragment) {
		backHandler = fragment;
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// Example: with two or more back-stack entries, or with the back button disabled, back
		// goes to backHandler if one is set; otherwise listeners are told and the default back
		// runs. With backButtonEnabled true and at most one entry, the activity finishes.
		if (fm.getBackStackEntryCount() > 1 || backButtonEnabled == false) {
			// backHandler takes the whole press: neither the listeners nor the default back run.
			if (backHandler != null) {
				backHandler.handleBackPressed();
				return;
			}
			EventDispatcher.getInstance().notifyBackPressed(this);
            super.onBackPressed();
		} else {
			this.finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// For request code 1, a grant retries requestLocation with no listener, and a denial
			// or cancelled request shows the no-location dialog.
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					requestLocation(null);
				} else {
					UrlOpener.ErrorDialogs.showNoLocPermission(this);
				}
			}
		}
	}

    @Override
    public void reset() {
        backHandler = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 retries location, 991 and 992 go to the navigator's fragment with the matching
        // simple class name, and 11 refreshes notifications only on RESULT_OK.
        if (requestCode == 1) {
            requestLocation(null);
        } else if (requestCode == 991 || requestCode == 992) {
            // 991 goes to ProduktReadyFragment, and 992 goes to PurchaseCouponFragment.
            Class<?> targetClass = (requestCode == 991) ?
                    ProduktReadyFragment.class : PurchaseCouponFragment.class;
            navigator.forwardActivityResult(targetClass.getSimpleName(), requestCode, resultCode, data);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            NotificationHelper.getInstance(this).updateNotifications("");
        }
    }

	/**
	 * The suggest and show actions open a checkout dialog, and show selects the full one;
	 * action_checkout opens the checkout fragment directly. Returns true when the action was
	 * handled, and false for null or any other action.
	 */
	public final boolean handleCheckoutAction(String action) {
        if (action != null && isCheckoutAction(action)){
            showCheckout(action.equals(CHECKOUT_FULL));
            return true;
        }

        if (action != null && action.equals(ACTION_CHECKOUT)){
            navigator.navigateToFragment(new CiboCheckoutFragment());
            return true;
        }

        return false;
    }

	/**
	 * Returns true only when an organisation switch has finished this activity. Otherwise it
	 * stores the URL, back-stack mode, pendingIndex and possibly nextFragment from the extras.
	 */
	public final boolean handleExtras(Bundle extras) {
		if (extras != null) {
			AppLog.verbose(getTag(), "withExtras");
			ExternalPageArgs externalPageArgs = ExternalPageArgs.fromBundle(extras);

			if (!TextUtils.isEmpty(externalPageArgs.getUrl())) {
				AccountKeys.setUrl(externalPageArgs.getUrl());
			}
            navigator.setBackStackMode(externalPageArgs.getHideMainFragment());
            pendingIndex = externalPageArgs.getHideHeader();
			ExternalConnector externalConnector = externalPageArgs.getExternalConnector();

			// After a switch that did not finish, nextFragment is already set, so the start-with
			// value below is used only when no connector was given.
			if (externalConnector != null && switchOrganisation(externalConnector)) return true;

			if (nextFragment == null) {
				nextFragment = ExternalStartHelper.createFragment(this, externalPageArgs.getStartWithFragment());
			}
		} else {
			AppLog.verbose(getTag(), "no Extras");
			// With no extras nothing is queued, and onStart picks the first fragment.
			nextFragment = null;
		}

        return false;
    }

	public final boolean switchOrganisation(ExternalConnector externalConnector) {
		AppLog.verbose(getTag(), "Switch to Org: " + externalConnector.getInitialKvp());
		new OrgSwitcher(this, this).switchToOrg(externalConnector.getInitialKvp());
		nextFragment = ExternalStartHelper.createFragment(this, externalConnector);
		organisationKvp = externalConnector.getInitialKvp();

		backButtonEnabled = externalConnector.isBackButtonDefault();
		AppTheme.setTextColorOverride(externalConnector.getColor());

		// No fragment for the connector means there is nothing to show, so the activity returns
		// its result and finishes.
		if (nextFragment == null ) {
			finishWithConnector(externalConnector);
			return true;
		}
		return false;
	}

	@Override
	public void onNewIntent(Intent paramIntent) {
		super.onNewIntent(paramIntent);
		// Replaces the stored intent so that later getIntent calls, such as the subclass's
		// onStart, see this one.
		setIntent(paramIntent);
		// A checkout action is handled at once, and no pending fragment is queued.
		if (handleCheckoutAction(paramIntent.getAction())) return;

		Bundle localBundle;
		if ((localBundle = paramIntent.getExtras()) != null)
		{
			AppLog.verbose(getTag(), "withExtras");
			ExternalPageArgs externalPageArgs = ExternalPageArgs.fromBundle(localBundle);
			if(!StringUtils2.isEmpty(externalPageArgs.getUrl())) {
				AccountKeys.setUrl(externalPageArgs.getUrl());
			}

			int startWithFragment = externalPageArgs.getStartWithFragment();
            // Unlike handleExtras, this always replaces nextFragment and ignores any external
            // connector.
            nextFragment = ExternalStartHelper.createFragment(this, startWithFragment);
            navigator.setBackStackMode(externalPageArgs.getHideMainFragment());
            pendingIndex = externalPageArgs.getHideHeader();
		}
		// Set even without extras, so the next onResume calls showNextFragment with whatever
		// nextFragment holds.
		hasPendingFragment = true;
	}

    private boolean isCheckoutAction(String paramIntent) {
        return paramIntent.equals(CHECKOUT_PARTLY) || paramIntent.equals(CHECKOUT_FULL);
    }

    /**
     * Intent actions matched by handleCheckoutAction: the first two show a dialog, and the third
     * opens checkout directly.
     */
    private static final String CHECKOUT_PARTLY = "action_suggest_checkout";
    private static final String CHECKOUT_FULL = "action_show_checkout";
    private static final String ACTION_CHECKOUT = "action_checkout";

    public final void showCheckout(boolean isFullCheckout) {
	    // The checkout notification is cancelled before either dialog is shown.
	    NotificationHelper.getInstance(AppContext.getContext()).cancelCheckoutNotification();
		if (isFullCheckout) {
            // Full checkout: closing the dialog opens the passenger ticket screen whenever the
            // navigator exists.
            MessageDialogs.showCiboCheckout(this, new NoOpCallback() {
                @Override
                public void onDismiss() {
                    super.onDismiss();
                    if (navigator != null) {
                        navigator.navigateToFragment(new PassengerTicketFragment());
                    }
                }
            });
        } else {
            MessageDialogs.showCiboSuggestedCheckout(this, new NoOpCallback() {
                @Override
                public void onDismiss() {
                    super.onDismiss();
                    // Suggested checkout: only when a check-in notification with text is still
                    // present does closing the dialog call stopFromNotification and open the
                    // passenger ticket screen.
                    if (navigator != null && CheckInManager.INSTANCE.getNotification() != null
                            && CheckInManager.INSTANCE.getNotification().getText() != null) {
                        CheckInManager.INSTANCE.stopFromNotification();
                        navigator.navigateToFragment(new PassengerTicketFragment());
                    }
                }
            });
        }
    }


}
