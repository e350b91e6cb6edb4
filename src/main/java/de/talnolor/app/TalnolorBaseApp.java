/*
 * Hosts the app's screens in one activity. A startup sequence runs first, and only after it has
 * finished does the activity build the drawer layout, toolbar and bottom navigation and show the
 * main stack through a ScreenNavigator. Incoming intents arrive through onNewIntent, which either
 * restarts startup or calls handleIntent. handleIntent tries registered IntentHandlers first, then
 * a fixed list of actions, geo and universal links, notifications and widget or shortcut extras;
 * each of these ends in a stack or screen being shown. The navigator's stack-change listener,
 * onStackChanged, keeps the title, drawer, bottom navigation, toolbar and options menu matched to
 * the main screen. The activity is also the TalnolorContext for TalnolorView screens: it maps
 * their named stacks and flags onto navigator stacks and steps, and it passes permission and
 * activity results on to registered listeners.
 */
package de.talnolor.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.advice.TutorialDialog;
import de.talnolor.android.R;
import de.talnolor.android.UniversalLinkBase;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.NavigationDrawerManager;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.app.menu.actions.ShowMyTrainMenuAction;
import de.talnolor.app.menu.actions.ShowTicketsMenuAction;
import de.talnolor.app.menu.actions.ShowTripPlannerMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.app.permission.ActivityPermissionResultListener;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.app.screennavigation.NavigationStep;
import de.talnolor.app.screennavigation.ScreenNavigationInterceptor;
import de.talnolor.app.screennavigation.ScreenNavigationStep;
import de.talnolor.app.screennavigation.ScreenNavigationTarget;
import de.talnolor.app.screennavigation.ScreenNavigator;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.app.screennavigation.ScreenNavigationListener;
import de.talnolor.app.startup.StartupCoordinator;
import de.talnolor.app.startup.StartupListener;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.PushAbo;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.data.request.stationtable.DepartureRequestStore;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.data.takemethere.TakeMeThereIntents;
import de.talnolor.framework.MenuAction;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.location.LocationOverviewFragment;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.location.LocationScreenTabsParams;
import de.talnolor.location.LocationTab;
import de.talnolor.location.request.StationTableLauncher;
import de.talnolor.main.LineWebViewScreen;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.mytrain.DataHolder;
import de.talnolor.navigation.NavigationService;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.navigation.map.NavigationMapScreen;
import de.talnolor.navigation.view.NavigationBannerView;
import de.talnolor.net.UrlBuilder;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.planner.kidsapp.onboarding.OnboardingNavigationInterceptor;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.reviews.SmartReviewManager;
import de.talnolor.shortcuts.QuickAccessShortcutObserver;
import de.talnolor.shortcuts.ShortcutType;
import de.talnolor.storage.StorageFacade;
import de.talnolor.ticketing.ActiveEosTicketChecker;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ticketing.web.ScreenBackHandler;
import de.talnolor.tooltip.TooltipManager;
import de.talnolor.tooltip.TooltipManagerFactory;
import de.talnolor.tooltip.TooltipResources;
import de.talnolor.tracking.ExternalUsageTracker;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmController;
import de.talnolor.ui.history.listener.ConnectionTakeMeThereItemListener;
import de.talnolor.ui.news.screen.NewsFeedScreen;
import de.talnolor.ui.screen.DebugInfoScreen;
import de.talnolor.ui.screen.LocationFavoriteHelper;
import de.talnolor.ui.screen.SearchScreenListener;
import de.talnolor.ui.takemethere.view.TakeMeThereHelper;
import de.talnolor.ui.utils.DarkModeUtilsKt;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.MessagingUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.extension.DateTimeExt;
import de.talnolor.utils.material.SnackbarUtils;
import de.talnolor.widget.WidgetSettingsFragment;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

/**
 * Base activity of the app hosting the navigation drawer, the bottom navigation and the screen navigation.
 * It handles incoming intents, the options menu and the back press behaviour.
 */
public abstract class TalnolorBaseApp extends AppCompatActivity implements
      ResultListenerRegistry, ScreenStateProvider, WebEventListener, TooltipManagerFactory,
      TalnolorContext, TalnolorViewNavigation, TalnolorTabletMapManager, PermissionRequestHandler,
      ActivityResultProvider, TalnolorNavigateBannerManager {

   /**
    * Maps an intent action to the handler registered for it through onRequest; onMessage removes
    * the entry again. handleIntent checks this map before any built-in action, so a registered
    * handler takes priority over the fixed cases below it.
    */
   public final Map<String, IntentHandler> intentActions = new HashMap<>();
   /**
    * Becomes true only in StartupCallback.onComplete and false again in onDestroy. onNewIntent
    * reads it to choose between handling an intent at once and re-entering the startup sequence,
    * and startStartupSequence returns early while it is true.
    */
   public final AtomicBoolean appReady = new AtomicBoolean(false);
   /**
    * Set in onResume and cleared in onPause; isActivityResumed reports it.
    */
   public boolean resumed = false;
   /**
    * Task running the steps that are necessary before the app can be used.
    */
   public StartupCoordinator startupTask;
   /**
    * Whether we are inside a startup sequence right now or not.
    */
   public boolean startupRunning = false;
   /**
    * Manager of the navigation drawer.
    */
   public NavigationDrawerManager navigationDrawer;

   /**
    * Provider of the bottom navigation, created at most once by setupNavigationMenu. It stays null
    * when usesNavigationDrawer returns false or the application supplies no bottom menu, and the
    * title and tag updates skip it in that case.
    */
   public NavigationMenuProvider navigationMenuProvider;
   /**
    * A replaceable navigation menu for the navigation drawer.
    */
   public NavigationMenuProvider navigationMenu;
   /**
    * Rebuilt from scratch on every onPrepareOptionsMenu call; onOptionsItemSelected looks up the
    * action for a selected item here.
    */
   public final List<MenuAction> optionsMenuActions = new ArrayList<>();
   /**
    * Object containing the currently shown screen(s) and their lifecycle callbacks.
    */
   public ScreenNavigator screenNavigation;
   /**
    * When true, handleIntent returns at once, so the current intent is not processed twice. It is
    * set after an intent has been handled or found to need nothing more, and onNewIntent clears it
    * for each new intent.
    */
   public boolean startedFromIntent;
   /**
    * Stays null until the first showMainContent inflates the drawer layout; that method uses null
    * here as the sign that the layout still has to be built.
    */
   public ViewGroup contentFrame = null;
   /**
    * Flag indicating whether a back press should be handled (<code>true</code>) or ignored (<code>false</code>)
    */
   public boolean backPressEnabled = true;
   /**
    * Flag indicating that a back press has beeen triggered and should be handled if it happens in
    * some time.
    */
   public boolean backPressPending = false;
   /**
    * The "back again to quit" toast of the "back" quit mode, kept so that the next press can
    * cancel it.
    */
   public Toast backToast = null;

   /**
    * Controller obtained from the bound NavigationService in NavigationServiceConnection;
    * showMainContent attaches it to the banner when it is already known.
    */
   public BaseNavigationManager navigationApi;
   /**
    * Non-null only between the bind in onStart and the unbind in onStop; onStop tests it so that
    * it never unbinds a service it did not bind.
    */
   public NavigationServiceConnection navigationConnection;
   public NavigationBannerView navigationBanner;
   /**
    * View taken from the bottom menu provider; onStackChanged shows it only when the main screen
    * supports bottom navigation.
    */
   public View bottomNavigationView;

   /**
    * Created lazily by the first addResultListener; onActivityResult and removeResultListener
    * therefore tolerate null.
    */
   public Vector<ActivityResultListener> activityResultListeners;

   /**
    * Last orientation seen. onConfigurationChanged compares against it so that only a real
    * rotation forces the content to be rebuilt.
    */
   public int currentOrientation;

   public LocationService locationService;
   /**
    * Token returned by locationService.bind in onStart and handed back to release in onStop.
    */
   public int locationBinding;

   /**
    * Follows the active-tickets value observed in showCurrentTicketsAction; onPrepareOptionsMenu
    * adds the tickets action only while it is true.
    */
   public boolean toolbarVisibleFlag;

   /**
    * Makes sure the active-ticket check starts only once per activity, however often
    * configureActionBar runs.
    */
   private boolean ticketsActionObserved;
   /**
    * Cleared on rotation so that the next showStackAction rebuilds the content through
    * showMainContent.
    */
   public boolean contentSetUp;

   /**
    * Hands the intents that reach this activity to the listeners of their actions (see onNewIntent).
    */
   public final IntentReceiver intentReceiver = new IntentReceiver();

   /**
    * Listeners of the permission requests issued through requestPermissionsCompat.
    */
   public final List<ActivityPermissionResultListener> permissionListeners = new CopyOnWriteArrayList<>();

   /**
    * The map screen serving as tablet map. This host's layouts have no map column beside the
    * content, so it is shown only as a screen of its stack.
    */
   public MapScreen tabletMap;

   /**
    * The older map screen serving as tablet map.
    */
   public BasicMapScreen basicTabletMap;

   /**
    * The camera permission launcher is registered at construction time, before onCreate, so it
    * already exists when the QR departure intent launches it.
    */
   public TalnolorBaseApp() {
      permissionLauncher = QrCodeScanContract.Companion.registerCameraPermission(this, this::onCameraPermissionResult);
   }

   public ActivityResultLauncher<String[]> permissionLauncher;

   public static NavigationBannerView getNavigationBanner(TalnolorBaseApp talnolorBaseApp) {
      return talnolorBaseApp.navigationBanner;
   }

   public static BaseNavigationManager getNavigationApi(TalnolorBaseApp talnolorBaseApp) {
      return talnolorBaseApp.navigationApi;
   }

   /**
    * Setters like this one let the anonymous timer in onQuitRequested and the StartupCallback
    * inner class change the activity's state.
    */
   public static void setPendingBackPress(TalnolorBaseApp talnolorBaseApp, boolean pending) {
      talnolorBaseApp.backPressPending = pending;
   }

   public static void setBackToast(TalnolorBaseApp talnolorBaseApp, Toast toast) {
      talnolorBaseApp.backToast = toast;
   }

   public static void setStartupRunning(TalnolorBaseApp talnolorBaseApp, boolean startupRunning) {
      talnolorBaseApp.startupRunning = startupRunning;
   }

   public static void setNavigationApi(TalnolorBaseApp talnolorBaseApp, BaseNavigationManager navigationManager) {
      talnolorBaseApp.navigationApi = navigationManager;
   }

   public static void setStartupTask(TalnolorBaseApp talnolorBaseApp, StartupCoordinator startupTask) {
      talnolorBaseApp.startupTask = startupTask;
   }

   /**
    * Reached from the back-press callback registered in setupScreenNavigation.
    */
   public static void quitApp(TalnolorBaseApp talnolorBaseApp) {
      talnolorBaseApp.onQuitRequested();
   }

   /**
    * Adapts the dialog click-listener signature to a plain Runnable; the dialog and button
    * arguments are ignored.
    */
   public static void runAfterConfirm(Runnable r, DialogInterface dialog, int which) {
      r.run();
   }

   /**
    * Installed on the drawer's parent view in showMainContent. The side and bottom system bar
    * insets become margins of that view, and the status bar height becomes the toolbar's top
    * padding, so the toolbar background fills the area behind the status bar.
    */
   public static WindowInsetsCompat applyWindowInsets(Toolbar toolbar, View navigationDrawer, WindowInsetsCompat insets) {
      Insets concernedInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
      Insets navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

      // Apply the insets as margins to the view. Only the bottom, left and right
      // dimensions are set here.
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) navigationDrawer.getLayoutParams();
      // The bottom margin takes the larger of the system bar and navigation bar bottoms; for
      // example, 0 and 48 pixels give a margin of 48.
      mlp.setMargins(concernedInsets.left, 0, concernedInsets.right,
            Math.max(concernedInsets.bottom, navigationBarInsets.bottom));
      navigationDrawer.setLayoutParams(mlp);

      // Apply only the top inset to the header to fill the status bar.
      toolbar.setPadding(toolbar.getPaddingLeft(), concernedInsets.top,
            toolbar.getPaddingRight(), toolbar.getPaddingBottom());

      // Return CONSUMED so the window insets are not passed down to descendant views.
      return WindowInsetsCompat.CONSUMED;
   }

   public static void openPermissionSettings(View view) {
      AppUtils.openSystemPermissionSettingsForApp(view.getContext());
   }

   /**
    * Wraps the fragment as the state of a container that is showing it; showLocationScreen stores
    * this state as the MAIN container of a navigation step.
    */
   public static ViewNavigation.ContainerState createScreenCallback(LocationOverviewFragment fragment) {
      return new ViewNavigation.ContainerState.Shown(fragment);
   }

   public static Unit showLocationScreen(LocationOverviewFragment fragment, NavigationStep step) {
      step.putMain(() -> createScreenCallback(fragment));
      return Unit.INSTANCE;
   }

   /**
    * Resolves the configured main stack tag to a navigation target. When the provider has no
    * target for the tag but the tag equals the connection search tag, the connection search
    * singleton is used. Any other tag throws, so a misconfigured main stack fails when startup
    * finishes or when the main stack is first needed.
    */
   public static ScreenNavigationTarget getMainStackAction() {
      NavigationAction mainAction = NavigationActionProvider.getActionByTag(getMainStack());
      if (mainAction instanceof ScreenNavigationTarget) {
         return (ScreenNavigationTarget) mainAction;
      } else if (de.talnolor.app.menu.navigationactions.ConnectionSearch.INSTANCE.getTag().equals(
            AppConfig.getInstance().getString("MAIN_STACK"))) {
         return de.talnolor.app.menu.navigationactions.ConnectionSearch.INSTANCE;
      } else {
         throw new IllegalStateException("Configured main stack " + getMainStack() + " ist not available");
      }
   }

   /**
    * A user-chosen main stack from the "appstack" store counts only when the setting is enabled
    * and the name is in the configured allowed list; for example, a stored name that has since
    * been removed from that list falls back to the MAIN_STACK config value.
    */
   public static String getMainStack() {
      if (AppConfig.getInstance().getBoolean("SETTINGS_MAIN_STACK", false)) {
         String userStackName = StorageFacade.openStore("appstack").get("mainstack");
         List<String> allowedStacks = Arrays.asList(
               AppConfig.getInstance().getStringArray("SETTINGS_MAIN_STACK_VALUES", ""));
         if (userStackName != null && allowedStacks.contains(userStackName)) {
            return userStackName;
         }
      }
      return AppConfig.getInstance().getString("MAIN_STACK");
   }

   /**
    * Invalidating the menu makes onPrepareOptionsMenu run again, and it adds or drops the tickets
    * action according to the new flag.
    */
   private void setToolbarVisible(Boolean toolbarVisible) {
      this.toolbarVisibleFlag = toolbarVisible;
      invalidateMenu();
   }

   private void showOnTimeScreen(String lineId) {
      String requestUrl = UrlBuilder.resolveUrl(this, AppConfig.getInstance().getStringOrDefault("INFO_URL", ""));
      String title = getString(R.string.haf_livemap_ontime);
      LineWebViewScreen freeScreen = LineWebViewScreen.newInstance(requestUrl, title, lineId);
      screenNavigation.showScreen(freeScreen, de.talnolor.app.menu.navigationactions.OnTime.INSTANCE, 12);
   }

   /**
    * The TRM controller is told about the closing only when the app is not running as a library;
    * the activity then finishes.
    */
   private void confirmQuit() {
      if (!AppUtils.isLibrary()) {
         TrmController.notifyAppClosed(this);
      }
      finish();
   }

   /**
    * Callback of the camera permission launcher. On denial a snackbar offers the system permission
    * settings; otherwise a scanned code opens its departure board. No scanned data, for example
    * when scanning is cancelled, does nothing.
    */
   private Unit onCameraPermissionResult(String scannedData, Boolean permissionDenied) {
      if (permissionDenied) {
         Snackbar snackbar = SnackbarUtils.createSnackbar(contentFrame, R.string.haf_settings_missing_permission_camera,
               Snackbar.LENGTH_LONG);
         snackbar.setAction(R.string.haf_permission_location_snackbar_action, TalnolorBaseApp::openPermissionSettings);
         snackbar.show();
         return null;
      }
      if (scannedData != null) {
         showStationTableFromQr(scannedData);
      }
      return null;
   }

   /**
    * With a drawer, the drawer gets the active tag and the title of the main screen. Without one,
    * the activity title comes from the main screen, or from the navigation action when the screen
    * has no title, and the up arrow appears once the stack holds more than one step.
    */
   private void updateTitleForStack(String tag) {
      TalnolorViewFragment screen = screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);

      // Update title set to the navigation drawer.
      if (navigationDrawer != null) {
         navigationDrawer.setActiveItem(tag);
         if (screen != null) {
            navigationDrawer.setTitle(screen.getTitle());
         }
      } else {
         // Or update title directly.
         String title = screen != null ? screen.getTitle() : null;
         if (!TextUtils.isEmpty(title)) {
            setTitle(title);
         } else {
            NavigationAction action = NavigationActionProvider.getActionByTag(tag);
            if (action != null) {
               setTitle(action.getTitle());
            }
         }
         // Show the up button when not at the root of the stack.
         final ActionBar actionBar = getSupportActionBar();
         if (actionBar != null && navigationMenuProvider != null) {
            final boolean atRoot = screenNavigation.getStepCount() <= 1;
            actionBar.setDisplayHomeAsUpEnabled(!atRoot);
         }
      }

      // The bottom navigation is told the selected tag in both cases.
      if (navigationMenuProvider != null) {
         navigationMenuProvider.onItemSelected(this, tag);
      }
   }

   private void showTutorial() {
      TutorialDialog dialog = new TutorialDialog(this);
      dialog.show();
   }

   private Context getContextForEmergency() {
      return this;
   }

   /**
    * Touch listener for the toolbar. ACTION_DOWN schedules the runnable after 5000 ms, and
    * releasing the finger or moving outside the toolbar's visible rectangle cancels it, so only an
    * unbroken five-second hold inside the toolbar runs it. Returning true consumes every event
    * given to this listener.
    */
   public static boolean onToolbarTouch(View toolbar, Handler handler, Runnable hideToolbar, View v, MotionEvent event) {
      // Holding the toolbar for five seconds runs the given action.
      Rect rect = new Rect();
      toolbar.getGlobalVisibleRect(rect);

      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         handler.postDelayed(hideToolbar, 5000);
      } else if (event.getAction() == MotionEvent.ACTION_UP
            || !rect.contains((int) event.getRawX(), (int) event.getRawY())) {
         // Touch released or moved outside of the toolbar
         handler.removeCallbacks(hideToolbar);
      }
      return true;
   }

   /**
    * Runs after the five-second toolbar hold and shows the debug info screen, unless it is already
    * the main screen, so repeated holds do not stack copies of it.
    */
   private void showDefaultScreen() {
      if (!(screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN) instanceof DebugInfoScreen)) {
         DebugInfoScreen screen = new DebugInfoScreen();
         screenNavigation.showScreen(screen, null, 7);
      }
   }

   /**
    * Reapplies the title, drawer item and bottom navigation selection for the current stack; with
    * no current stack nothing changes.
    */
   public void refreshCurrentStack() {
      if (screenNavigation.getCurrentStack() != null) {
         runTitleUpdate(
               screenNavigation.getCurrentStack().getTag());
      }
   }

   /**
    * Builds the content first when it is missing, for example after a rotation, and then makes the
    * stack both the root and the visible stack. It returns true so that handleIntent can return
    * its result directly.
    */
   public final boolean showStackAction(ScreenNavigationTarget stack) {
      if (!contentSetUp) {
         showMainContent();
      }
      screenNavigation.setRootStack(stack);
      screenNavigation.showStack(stack);
      return true;
   }

   /**
    * Enable or disable handling of the back button.
    * Do not forget to enable the back button again after usage otherwise no exit possible.
    *
    * @param enabled {@code true} to enable and {@code false} to disable back button for hosted screens.
    */
   public void setBackPressEnabled(boolean enabled) {
      backPressEnabled = enabled;
   }

   @SuppressLint("ClickableViewAccessibility")
   public final void setupToolbarTouch() {
      // The handler is created on the UI thread during showMainContent, so the delayed debug
      // screen is posted to the main looper.
      View toolbar = findViewById(R.id.toolbar);
      Handler handler = new Handler();
      Runnable showScreen = this::showDefaultScreen;
      toolbar.setOnTouchListener((v, event) -> onToolbarTouch(toolbar, handler, showScreen, v, event));
   }

   /**
    * Order of precedence: an open drawer is closed; when back handling is off, for example during
    * startup, the press is ignored; otherwise a TalnolorView gets its own back action first.
    * super.onBackPressed passes the press to the OnBackPressedDispatcher, where the callback added
    * in setupScreenNavigation asks to quit unless a callback registered later takes the press
    * first.
    */
   @Override
   public void onBackPressed() {
      // Prefer closing the drawer over performing navigating.
      if (navigationDrawer != null && navigationDrawer.isDrawerOpen()) {
         navigationDrawer.closeDrawer();
      } else if (backPressEnabled) {
         // An old-framework screen runs its own back action (setBackScreen/setBackAction) first.
         TalnolorView view = getCurrentScreen(false);
         if (view != null && view.handleBackAction()) {
            return;
         }
         super.onBackPressed();
      } // else back press should not be handled at all and thus be ignored.
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);

      if (navigationDrawer != null) {
         navigationDrawer.onConfigurationChanged(newConfig);
      }

      // A rotation marks the content as not set up, so the next showStackAction inflates fresh
      // content for the new orientation; the stack title is then refreshed.
      if (newConfig.orientation != currentOrientation) {
         currentOrientation = newConfig.orientation;
         contentSetUp = false;
         refreshCurrentStack();
      }
   }

   @SuppressLint("SourceLockedOrientationActivity")
   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The recent-tasks entry gets the app name, icon and action bar color before super.onCreate
      // runs.
      Resources resources = getResources();
      ActivityManager.TaskDescription recentTaskDescription = new ActivityManager.TaskDescription(
            getString(R.string.haf_app_name),
            BitmapFactory.decodeResource(resources, R.mipmap.haf_icon),
            ContextCompat.getColor(this, R.color.haf_actionbar_background));
      setTaskDescription(recentTaskDescription);
      super.onCreate(savedInstanceState);

      // Startup runs first; it disables back handling until StartupCallback finishes.
      startStartupSequence();

      startedFromIntent = false;
      // The splash layout appears only when configured and not for the ACTION_GET_STOP action.
      boolean showSplash = AppConfig.getInstance().getBoolean("SHOW_SPLASH", false)
            && !(getIntent() != null && getIntent().getAction() != null
            && getIntent().getAction().equals("de.talnolor.android.ACTION_GET_STOP"));

      if (showSplash) {
         setContentView(R.layout.haf_talnolor_start);

         // change statusbar color while showing splash
         getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.haf_splash_statusbar));
      }

      boolean useRegionStyle = AppConfig.getInstance().getBoolean("PERL_POSITION_START", true);
      getTheme().applyStyle(useRegionStyle ? R.style.HaConTheme_PerlStart : R.style.HaConTheme_PerlAfterTime, true);

      System.setProperty("microedition.platform", Build.MODEL);
      System.setProperty("microedition.pim.version", "1.0");
      System.setProperty("microedition.configuration", "1.1");

      currentOrientation = getResources().getConfiguration().orientation;

      // The screen navigation handles all running stacks as well as the main content screen.
      setupScreenNavigation();

      MessagingUtils.MessagingTariffHandler.init(this,
            ViewModelFactories.INSTANCE.createTariffModule(this, getScreenState()));

      AppUtils.configureRotation(this);

      // Bound in onStart and released in onStop.
      locationService = LocationServiceFactory.getLocationService(this);

      DataHolder.setData(null);

      // init transport control module
      TrmController.resetBanners(findViewById(R.id.trm_main_container_top),
            findViewById(R.id.trm_main_container_bottom));

      if (AppConfig.getInstance().getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
         new QuickAccessShortcutObserver(this).run();
      }

      ProviderInjectorKt.injectProviders(this);
   }

   @Override
   public void onDestroy() {
      appReady.set(false);
      startupRunning = false;
      super.onDestroy();
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_MENU && getSupportActionBar() != null) {
         openOptionsMenu();
         return true;
      }
      return super.onKeyUp(keyCode, event);
   }

   @Override
   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      setIntent(intent);
      // An intent whose action a screen listens for (see getIntentReceiver) goes to that screen.
      if (intentReceiver.onNewIntent(intent)) {
         return;
      }
      // if we are restarted via an intent, we always want to handle it again
      startedFromIntent = false;
      // if we are just in splash mode (the app is not ready to get called), just jump in the startup
      // sequence, that finishes after processing this intent
      if (!appReady.get()) {
         startStartupSequence();
      } else {
         handleIntent();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (navigationDrawer != null && navigationDrawer.onOptionsItemSelected(item)) {
         return true;
      }

      int id = item.getItemId();

      // The up arrow is turned into a back press; the item is still passed to the option actions
      // below.
      if (id == android.R.id.home) {
         onBackPressed();
      }

      return MenuAction.runSelectedAction(optionsMenuActions, item) || super.onOptionsItemSelected(item);
   }

   @Override
   public void onPause() {
      resumed = false;
      super.onPause();
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      optionsMenuActions.clear();
      TalnolorViewFragment screen = screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);
      if (screen != null && screen.hasDefaultMenuActions()) {

         if (AppConfig.getInstance().getBoolean("SHOW_CURRENT_TICKETS_ACTION", false) && toolbarVisibleFlag) {
            MenuAction ticketsAction = new ShowTicketsMenuAction(this);
            optionsMenuActions.add(ticketsAction.addToMenu(menu));

            if (screen.getTooltipBuilder() != null) {
               screen.getTooltipBuilder().addTargetedTooltip(ticketsAction.getTooltipKey(),
                     ticketsAction.getItemId(), 0);
            }
         }

         if (AppConfig.getInstance().getBoolean("SHOW_MY_TRAIN_TOGGLE_COMMAND", false)) {
            MenuAction action;
            // Search screens get the action that switches to the trip planner; every other screen
            // gets the one that switches to the train view.
            if (screen instanceof SearchScreenListener) {
               action = new ShowTripPlannerMenuAction(this::getScreenState);
            } else {
               action = new ShowMyTrainMenuAction(this::getScreenState);
            }
            optionsMenuActions.add(action.addToMenu(menu));
         }

         if (AppConfig.getInstance().isTutorialEnabled()) {
            optionsMenuActions.add(new SimpleMenuAction(this::showTutorial, R.string.haf_nav_title_tutorial)
                  .setTitleResId(R.string.haf_nav_title_tutorial)
                  .setPriority(15)
                  .setShowAsActionIfRoom(false)
                  .addToMenu(menu));
         }

         if (AppConfig.getInstance().isEmergencyInMenu()) {
            optionsMenuActions.add(new ShowEmergencyMenuAction(this::getContextForEmergency).addToMenu(menu));
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onResume() {
      resumed = true;
      super.onResume();

      if (navigationDrawer != null) {
         navigationDrawer.forceUpdate();
      }

      DarkModeUtilsKt.setDarkmodeIfAvailable();
   }

   @SuppressLint("MissingSuperCall")
   @Override
   public void onSaveInstanceState(Bundle outState) {
      // noop
   }

   /**
    * Each start refreshes the title and binds the background navigation service when it is
    * enabled; onStop undoes both bindings.
    */
   @Override
   public void onStart() {
      Webbug.trackEvent("app-brought-to-front");
      super.onStart();
      refreshCurrentStack();

      if (AppConfig.getInstance().isNavigationInBackground()) {
         navigationConnection = new NavigationServiceConnection();
         bindService(new Intent(this, NavigationService.class), navigationConnection, BIND_AUTO_CREATE);
      }

      locationBinding = locationService.bind();
   }

   @Override
   public void onStop() {
      super.onStop();

      if (null != navigationConnection) {
         unbindService(navigationConnection);
         navigationConnection = null;
      }

      if (navigationBanner != null) {
         navigationBanner.detachNavigator();
      }

      locationService.release(locationBinding);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // For the EOS ticketing system, when the root stack (or the main stack if there is no root
      // yet) is the ticket shop, a back-press result from the ticket connector closes the whole
      // activity and no listener is told about it.
      if (TicketingManager.isSystem(TicketingManager.TicketingSystem.EOS)
            && "ticket_shop".equals((screenNavigation.getRootStack() != null
            ? screenNavigation.getRootStack() : getMainStackAction()).getTag())) {
         TicketEosConnector connector = TicketingManager.createProvider(TicketEosConnector.class);
         if (connector != null && requestCode == connector.getRequestCode()
               && resultCode == connector.getBackPressResultCode()) {
            finish();
            return;
         }
      }
      if (activityResultListeners != null) {
         // Listeners are called by index in the order they were added; a listener that removes
         // itself during this loop shifts the indices.
         for (int i = 0; i < activityResultListeners.size(); i++) {
            activityResultListeners.elementAt(i).onActivityResult(requestCode, resultCode, data);
         }
      }
   }

   @Override
   public void attachBaseContext(Context context) {
      super.attachBaseContext(LocaleUtils.setupLocale(context));
   }

   @Override
   public void setTitle(CharSequence title) {
      // super.setTitle is called only when the text differs from the current title, with a null
      // current title treated as empty, so unchanged titles cause no update.
      CharSequence managedTitle = getTitle();
      if (!title.equals(TalnolorTextUtils.nullToEmpty(managedTitle))) {
         super.setTitle(title);
      }
   }

   /**
    * Title updates go through the UI thread, because navigator listeners may call this from
    * elsewhere.
    */
   public void runTitleUpdate(String tag) {
      AppUtils.runOnUiThreadAndWait(() -> updateTitleForStack(tag));
   }

   /**
    * Listener the navigator calls when the stack changes. It hides the keyboard and the options
    * menu, and stops early when no main screen exists. It then sets the navigation banner, menu,
    * drawer, bottom navigation, title and toolbar from what the new main screen supports.
    */
   public final void onStackChanged() {
      if (contentFrame != null) {
         AppUtils.hideKeyboard(this, contentFrame);
      }

      closeOptionsMenu();

      final TalnolorViewFragment screen = screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);
      if (screen == null) {
         return;
      }

      NavigationBannerUtils.setNavigationActivated(this, screen.supportsNavigationBanner());

      invalidateOptionsMenu();
      // With a drawer configured, the drawer is closed and its enabled state is recomputed for the
      // new step. Without one, an existing drawer manager is disabled and swiping is turned off as
      // well.
      if (hasNavigationDrawer() && navigationDrawer != null) {
         navigationDrawer.closeDrawer();
         navigationDrawer.setSwipeWhenDisabled(screen.supportsNavigationDrawer());
         updateDrawerState();
      } else if (!hasNavigationDrawer() && navigationDrawer != null) {
         navigationDrawer.setDrawerEnabled(false);
         // Also disable swiping.
         navigationDrawer.setSwipeWhenDisabled(false);
      }

      ViewUtils.setVisible(bottomNavigationView, usesNavigationDrawer() && screen.supportsBottomNavigation());

      // Update title.
      refreshCurrentStack();
      updateToolbarForScreen();
   }

   /**
    * Called once when startup finishes and again after rotations. The first call inflates the
    * drawer layout, toolbar, insets handling and navigation banner. Every call removes the
    * fragment in the first content field synchronously and replaces the first child of the content
    * frame with a freshly inflated main container.
    */
   public void showMainContent() {
      contentSetUp = true;

      FragmentManager fragmentManager = getSupportFragmentManager();
      Fragment mainView = fragmentManager.findFragmentById(R.id.content_field_view1);
      if (mainView != null) {
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         transaction.remove(mainView);
         transaction.commit();
         // Running the removal at once frees the container before the new layout is inflated.
         fragmentManager.executePendingTransactions();
      }
      if (contentFrame == null) {
         setContentView(R.layout.haf_nav_drawer);

         Toolbar toolbar = findViewById(R.id.toolbar);

         setSupportActionBar(toolbar);
         setupToolbarTouch();

         // The window draws behind the system bars, and applyWindowInsets then sets the margins
         // and toolbar padding that the layout needs.
         WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
         int color = ContextCompat.getColor(this, R.color.haf_drawer_inset_foreground);
         getWindow().setStatusBarColor(color);

         final View navigationDrawer = findViewById(R.id.drawer_layout);
         View navigationDrawerParent = (View) navigationDrawer.getParent();
         ViewCompat.setOnApplyWindowInsetsListener(navigationDrawerParent,
               (v, windowInsets) -> applyWindowInsets(toolbar, v, windowInsets));

         if (MainConfig.getInstance().getBoolean("USE_GRADIENT_TOOL_STATUS_BAR", false)) {
            toolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.haf_gradient_action_bar));
         }

         navigationBanner = findViewById(R.id.navigation_banner);
         navigationBanner.setHost(screenNavigation);
         if (navigationApi != null) {
            navigationBanner.attachNavigator(navigationApi);
         }

         contentFrame = findViewById(R.id.content_frame);

         // Asks for an insets pass right away, so the listener installed above runs before the
         // first frame.
         ViewCompat.requestApplyInsets(navigationDrawerParent);
      }

      // Remove always the current top most child from the content frame
      // to ensure  that the same content is not again added.
      if (contentFrame.getChildCount() > 0) {
         contentFrame.removeViewAt(0);
      }
      // We make sure to create a new view an always draw the contents by using the layout inflater.
      ViewGroup newMainContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.haf_mainview_content, contentFrame,
            false);
      // set up the transport control module containers
      TrmController.resetBanners(findViewById(R.id.trm_main_container_top),
            findViewById(R.id.trm_main_container_bottom));
      contentFrame.addView(newMainContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

      ActionBar actionBar = getSupportActionBar();
      // The action bar is not reconfigured while the drawer is open.
      if (actionBar != null && (this.navigationDrawer == null || !this.navigationDrawer.isDrawerOpen())) {
         configureActionBar(actionBar);
      }
   }

   /**
    * Drawer and up button follow the step count. A disabled drawer shows the up arrow beyond the
    * root. Otherwise the drawer is enabled only at the root for a screen that supports it and has
    * no back states of its own; for example, a step count of 2 disables it.
    */
   public final void updateDrawerState() {
      if (screenNavigation.getCurrentStack() == null) {
         return;
      }

      final TalnolorViewFragment screen = screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN);
      boolean atRoot = screenNavigation.getStepCount() <= 1;
      if (navigationDrawer != null) {
         if (this.navigationDrawer.isDrawerDisabled()) {
            // Show the up button in the action bar and leave the drawer disabled.
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
               actionBar.setDisplayHomeAsUpEnabled(!atRoot);
            }
         } else {
            boolean drawerEnabled = atRoot
                  && screen != null
                  && screen.supportsNavigationDrawer()
                  && !screen.hasInternalBackStates();
            navigationDrawer.setDrawerEnabled(drawerEnabled);
         }
      }
   }

   public boolean isActivityResumed() {
      return resumed;
   }

   /**
    * Starts the active-ticket check at most once, and only when the tickets action is configured;
    * each value it reports goes to setToolbarVisible.
    */
   public final void showCurrentTicketsAction() {
      if (!AppConfig.getInstance().getBoolean("SHOW_CURRENT_TICKETS_ACTION", false)) {
         return;
      }

      if (ticketsActionObserved) {
         return;
      }
      ticketsActionObserved = true;

      new ActiveEosTicketChecker(this)
            .getHasActiveTickets()
            .observe(this, this::setToolbarVisible);
   }

   /**
    * Three cases. An intent without a target opens an empty planner and the simple take-me-there
    * flow. A candidate without a location opens the planner and then the candidate's favourite
    * handling. A candidate with a location opens the planner and selects the candidate as if it
    * had been picked from the list.
    */
   public final void handleTakeMeThere(Intent intent) {
      if (TakeMeThereIntents.isWithoutTarget(intent)) {
         new PlannerScreen.Builder()
               .setRequestParams(new ConnectionRequest(null, null, null))
               .showPlanner(getScreenNavigation(), true);
         TakeMeThereHelper.startTakeMeThereSimple(this, this, screenNavigation);

         return;
      }

      SmartLocationCandidate takeMeThereCandidate = TakeMeThereIntents.extractCandidate(this, intent);

      if (takeMeThereCandidate.getLocation() == null) {
         new PlannerScreen.Builder().showPlanner(getScreenNavigation(), true);
         LocationFavoriteHelper.showSmartLocationCandidate(this, takeMeThereCandidate);
      } else {
         new PlannerScreen.Builder().showPlanner(getScreenNavigation(), true);
         new ConnectionTakeMeThereItemListener(this, this.screenNavigation, this)
               .onItemSelected(null, takeMeThereCandidate);
      }
   }

   /**
    * Returns true when the intent led to a screen or action and false otherwise. The cases are
    * tried in order: registered handlers, the named stack action, quit, data URIs, the navigate
    * action, widget configuration, notifications, the fixed show-stack actions, navigation,
    * take-me-there, the QR departure action, and finally widget or shortcut extras.
    */
   public boolean handleIntent() {
      Intent intent = getIntent();
      if (this.startedFromIntent || intent == null || null == intent.getAction()) {
         // Nothing to start
         return false;
      }

      // The drawer menu provider has to exist before any action below shows a stack.
      initNavigationMenuProvider();
      ExternalUsageTracker.registerFromIntent(intent);
      String action = intent.getAction();
      Uri data = intent.getData();

      // check if a handler is registered for this action
      IntentHandler handler = intentActions.get(action);
      if (handler != null) {
         handler.handleIntent(intent);
         return true;
      }

      if (action.equals("ACTION_SHOW_STACK")) {
         if (!intent.hasExtra("EXTRA_STACK")) {
            if (AppUtils.isDebug()) {
               new StringBuilder().append("Received showStack-Intent with missing stack-name! ").append(intent);
            }
            return true;
         }
         // A stack that is a navigation target is shown; any other navigation action runs itself;
         // an unknown tag is ignored but still counts as handled.
         NavigationAction stack = NavigationActionProvider.getActionByTag(intent.getStringExtra("EXTRA_STACK"));
         if (stack == null) {
            // do nothing we are okay without the stack
            return true;
         } else if (stack instanceof ScreenNavigationTarget) {
            screenNavigation.showStack((ScreenNavigationTarget) stack);
         } else {
            stack.execute(this);
         }
         return true;
      }

      if (action.equals("de.talnolor.android.dbmtx.intent.action.QUIT")) {
         // With ExitApp set, System.exit ends the whole process; otherwise only this activity
         // finishes.
         if (intent.getBooleanExtra("ExitApp", false)) {
            System.exit(0);
         } else {
            finish();
         }
         return true;
      }

      if (data != null) {
         // A geo URI is parsed by handleGeoUri and then removed from the intent, so later calls do
         // not plan the same trip again. Any other data URI is handled as a universal link.
         if (data.getScheme().equals("geo")) {
            String geoUri = data.getSchemeSpecificPart();
            boolean handled = handleGeoUri(geoUri);
            intent.setData(null);
            return handled;
         } else {
            return UniversalLinkBase.create(this, screenNavigation, data).handle();
         }
      }

      // Counts as handled only when a "tag" extra is present; nothing is shown here.
      if ("de.talnolor.framework.TalnolorBaseApp.NAVIGATE".equals(action)) {
         Bundle extras = intent.getExtras();
         return extras != null && extras.getString("tag") != null;
      }

      // The result is first set to cancelled, so a configuration that is left without finishing
      // adds no widget, and the action is cleared so the intent is not handled again. Without
      // extras the id stays 0, which is AppWidgetManager.INVALID_APPWIDGET_ID, and the activity
      // finishes.
      if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(action)) {
         int appWidgetId = 0;
         Bundle bundle = intent.getExtras();
         if (bundle != null) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
         }
         Intent resultValue = new Intent();
         resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
         setResult(RESULT_CANCELED, resultValue);
         intent.setAction(null);
         if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
         } else {
            WidgetSettingsFragment widgetConfigurationScreen =
                  WidgetSettingsFragment.create(intent, appWidgetId, getWidgetTabs());
            screenNavigation.showScreen(widgetConfigurationScreen, de.talnolor.app.menu.navigationactions.Favorites.INSTANCE,
                  12);
         }

         return true;
      }

      if (action.startsWith("de.talnolor.notification.NotificationAction.")) {
         return handleNotificationAction(action, intent);
      }

      // The connection search is shown only when trip search calls are allowed; otherwise false is
      // returned and nothing opens.
      if ("de.talnolor.android.ACTION_SHOW_CONNECTION".equals(action)) {
         return !AppConfig.getInstance().isPreventTripSearchCall()
               && showStackAction(de.talnolor.app.menu.navigationactions.ConnectionSearch.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_FAVORITES".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.Favorites.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_STATIONBOARD".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.StationTable.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_NEARBY".equals(action) || "de.talnolor.android.ACTION_SHOW_MOBILITYMAP".equals(
            action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.MobilityMap.INSTANCE);
      }

      if ("trafficnews".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.TrafficNews.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_LIVEMAP".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.LiveMap.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_PUSH".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.Push.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_NETWORKMAPS".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.NetworkMaps.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_ONTIME".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.OnTime.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_SETTINGS".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.Settings.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_EVENTS".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.Events.INSTANCE);
      }

      if ("de.talnolor.android.ACTION_SHOW_HOMESCREEN".equals(action)) {
         return showStackAction(de.talnolor.app.menu.navigationactions.Home.INSTANCE);
      }

      // Makes sure a root stack exists, then pushes the navigation map unless it is already the
      // main screen, so repeated intents do not stack copies of it.
      if (action.equals("de.talnolor.android.action.SHOW_NAVIGATION")) {
         if (screenNavigation.getRootStack() == null) {
            showStackAction(getMainStackAction());
         }
         if (!(screenNavigation.getScreenAt(ViewNavigation.ContainerId.MAIN) instanceof NavigationMapScreen)) {
            screenNavigation.pushScreen(new NavigationMapScreen.Builder().build(), 7);
         }
         return true;
      }


      if (TakeMeThereIntents.isTakeMeThereIntent(intent)) {
         handleTakeMeThere(intent);
         return true;
      }

      // Starts the camera permission request, which leads to scanning, and shows the departure
      // stack meanwhile. The intent is marked as consumed, yet false is returned.
      if ("de.talnolor.actions.DEPARTURE_QR".equals(action)) {
         permissionLauncher.launch(new String[]{Manifest.permission.CAMERA});
         screenNavigation.showStack(de.talnolor.app.menu.navigationactions.StationTable.INSTANCE);
         startedFromIntent = true;
         return false;
      }

      // remaining actions are handled as shortcuts

      Bundle extras = intent.getExtras();
      if (extras == null) {
         startedFromIntent = true;
         return false;
      }

      // A missing source extra reads as 0, which leaves the request parsed but opens no screen.
      int source = extras.getInt("de.talnolor.android.source");
      String requestDataString = extras.getString("de.talnolor.android.requestdata");

      if (requestDataString != null) {
         // intent originated from appWidgets or shortcuts

         BaseRequest requestData = BaseRequest.parse(requestDataString);
         // For dynamic shortcuts the stored request supplies only the target, or for departures
         // the station. The current global request is reused with its vias or destinations cleared
         // and, for trips, the start set to the current position.
         if (extras.containsKey("de.talnolor.android.dynamicshortcut.type") &&
               extras.containsKey("de.talnolor.android.dynamicshortcut.key")) {
            // is a shortcut
            ShortcutType type = ShortcutType.valueOf(extras.getString("de.talnolor.android.dynamicshortcut.type"));
            if (type == ShortcutType.CONNECTION || type == ShortcutType.TAKE_ME_THERE) {
               ConnectionRequest oldRequestData = (ConnectionRequest) requestData;
               // reuse the current connection request
               ConnectionRequest connectionRequest = ConnectionRequestHolder.getRequest();
               // remove vias, will always be focused on the target
               connectionRequest.clearVias();
               connectionRequest.setStartLocation(LocationUtils.createCurrentPosition(this));
               connectionRequest.setTargetLocation(oldRequestData.getTargetLocation());
               requestData = connectionRequest;
            } else if (type == ShortcutType.STATION_TABLE) {
               StationTableRequest oldRequestData = (StationTableRequest) requestData;
               // reuse the current departure request
               StationTableRequest connectionRequest = DepartureRequestStore.getCurrentRequest();
               connectionRequest.setPossibleDestinations(new Location[0]);
               connectionRequest.setStartLocation(oldRequestData.getStartLocation());
               requestData = connectionRequest;
            }
         }

         // The time extra defaults to true, so the stored date is dropped unless the intent sets
         // the extra to false.
         if (intent.getBooleanExtra("de.talnolor.android.time", true)) {
            requestData.setDate(null);
         }
         boolean autoStartSearch = intent.getBooleanExtra("de.talnolor.android.search", false);
         // Source 2 opens the trip planner with the request and source 1 opens the departure
         // board.
         if (source == 2) {
            new PlannerScreen.Builder()
                  .setRequestParams((ConnectionRequest) requestData)
                  .setAutoStartSearch(autoStartSearch)
                  .showPlanner(getScreenNavigation());
         } else if (source == 1) {
            StationTableLauncher.openStationTable(this.screenNavigation,
                  (StationTableRequest) requestData, autoStartSearch);
         }

         // clear extras
         intent.removeExtra("de.talnolor.android.source");
         intent.removeExtra("de.talnolor.android.requestdata");
         intent.removeExtra("de.talnolor.android.time");
         intent.removeExtra("de.talnolor.android.search");
         intent.removeExtra("de.talnolor.android.dynamicshortcut.type");
         intent.removeExtra("de.talnolor.android.dynamicshortcut.key");

         return true;
      }

      // An EmptyStartScreen extra opens the planner with empty start and target.
      if (extras.getBoolean("EmptyStartScreen", false)) {
         ConnectionRequest requestData = new ConnectionRequest(null, null, new DateTimeValue());
         new PlannerScreen.Builder().setRequestParams(requestData).showPlanner(getScreenNavigation());
         return true;
      }
      startedFromIntent = true;
      return false;
   }

   public final boolean handleGeoUri(String geoUriSpecificPart) {
      // Newlines become spaces because '.' in the pattern does not match line terminators; without
      // this, a label spanning lines would be cut at the first break.
      geoUriSpecificPart = geoUriSpecificPart.replace('\n', ' ');

      // geo:lat,long[,alt = z][?q=where = qlat,qlong(label)]
      String exp = "((-)?(\\d)+(\\.)?(\\d)*)" + "(\\s*,\\s*)" + "((-)?(\\d)+(\\.)?(\\d)*)" + "(\\?([qz])=(.*))?";

      Pattern pattern = Pattern.compile(exp);
      Matcher matcher = pattern.matcher(geoUriSpecificPart);

      Location.Builder toLocation = null;

      // find() searches anywhere in the text. Example: "52.5,13.25?q=Main+Square" gives group 1
      // "52.5", group 7 "13.25", group 13 "q" and group 14 "Main+Square", so the target is
      // labelled "Main Square" at 52500000 and 13250000. Without a q query, or with z, the label
      // becomes the navigation-target text followed by the current date and time.
      if (matcher.find()) {
         String strLat = matcher.group(1);
         String strLon = matcher.group(7);
         if (strLat != null && strLon != null) {
            try {
               float lat = Float.parseFloat(strLat);
               float lon = Float.parseFloat(strLon);
               // Degrees are scaled by one million and truncated to int, the coordinate form
               // passed to withCoordinates.
               int x = (int) (lat * 1E6);
               int y = (int) (lon * 1E6);
               String qz = matcher.group(13);
               if (qz != null && qz.equals("q")) {
                  String labelString = matcher.group(14);
                  if (labelString != null) {
                     labelString = labelString.replace('+', ' ');
                     toLocation = new Location.Builder(labelString).withCoordinates(x, y);
                  }
               } else {
                  ZonedDateTime dateTime = ZonedDateTime.now();
                  String label = getString(R.string.haf_nav_target) + " " + DateTimeExt.getDateString(dateTime,
                        this) + " " + DateTimeExt.getTimeString(dateTime, this);
                  toLocation = new Location.Builder(label, 3).withCoordinates(x, y);
               }
            } catch (NumberFormatException e) {
               // noop
            }
         }
      }

      // The target is marked for refinement and paired with a start of type 98 and a new date
      // value before the planner opens.
      if (toLocation != null) {
         toLocation.withToRefine(true);
         Location.Builder fromLocation = new Location.Builder().withType(98);
         ConnectionRequest request = new ConnectionRequest(fromLocation.build(), toLocation.build(),
               new DateTimeValue());
         new PlannerScreen.Builder().setRequestParams(request).showPlanner(getScreenNavigation());
         return true;
      }
      return false;
   }

   /**
    * The quit behaviour comes from configuration. "none" quits at once and "confirm" asks in a
    * dialog. "back" needs a second request within 2000 ms: the first sets backPressPending and
    * shows a toast, a second one while it is pending quits, and otherwise the timer clears the
    * flag and the toast reference. Any other mode ignores the request.
    */
   public final void onQuitRequested() {
      Runnable quit = this::confirmQuit;
      String mode = AppConfig.getInstance().getQuitConfirmMode();
      switch (mode) {
         case "back": {
            Toast toast = backToast;
            // The previous toast is cancelled before the check, so a quitting second press leaves
            // no toast on screen.
            if (toast != null) {
               toast.cancel();
               backToast = null;
            }
            if (backPressPending) {
               quit.run();
               return;
            }
            backPressPending = true;
            new CountDownTimer(2000L, 2000L) {
               @Override
               public void onFinish() {
                  setPendingBackPress(TalnolorBaseApp.this, false);
                  setBackToast(TalnolorBaseApp.this, null);
               }

               @Override
               public void onTick(long millisUntilFinished) {
               }
            }.start();
            backToast = Toast.makeText(this, R.string.haf_back_will_end, Toast.LENGTH_SHORT);
            backToast.show();
            break;
         }
         case "none":
            quit.run();
            break;
         case "confirm": {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.haf_app_ask_quit)
                  .setPositiveButton(R.string.haf_yes, (dialog, which) -> runAfterConfirm(quit, dialog, which))
                  .setNegativeButton(R.string.haf_no, null);
            builder.show();
            break;
         }
         default:
            break;
      }
   }

   /**
    * Shows the news overview and then the feed of the given subscription on top of it, both in the
    * news stack.
    */
   public final boolean showNewsScreen(String subscriptionId) {
      de.talnolor.ui.news.screen.NewsScreen newsScreen = new de.talnolor.ui.news.screen.NewsScreen();

      screenNavigation.showScreen(newsScreen, de.talnolor.app.menu.navigationactions.News.INSTANCE, 12);

      NewsFeedScreen newsFeedScreen = NewsFeedScreen.newInstanceForSubscriptionId(subscriptionId);
      screenNavigation.showScreen(newsFeedScreen, de.talnolor.app.menu.navigationactions.News.INSTANCE, 7);
      return true;
   }

   /**
    * Marks the entry of that tag as the current one in the drawer and the bottom navigation, for an
    * action that starts something else instead of showing a stack.
    */
   public void setCurrentNavigationTag(String tag) {
      if (navigationDrawer != null) {
         navigationDrawer.setActiveItem(tag);
      }
      if (navigationMenuProvider != null) {
         navigationMenuProvider.onItemSelected(this, tag);
      }
   }

   /**
    * Tabs offered by the widget configuration screen; the default is the departure board and
    * connection tabs.
    */
   public String[] getWidgetTabs() {
      return AppConfig.getInstance()
            .getStringArray("WIDGET_TABS", "STATIONTABLE:CONNECTION");
   }

   /**
    * Builds a departure request whose station board URL is the scanned text and opens a location
    * screen limited to the departure tab. The departure stack is shown first, stacks above
    * "bottom" are removed, and the screen is then placed in the MAIN container of a new step.
    */
   public final void showStationTableFromQr(String qrCodeContent) {
      StationTableRequest request = new StationTableRequest();
      Location location = new Location("QR-Code", 99);
      request.setStartLocation(location);
      request.setStationBoardUrl(qrCodeContent);

      LocationTab tab = LocationTab.DEPARTURE;
      LocationScreenTabsParams params = new LocationScreenTabsParams(
            new LocationTab[]{tab}, tab
      );
      LocationOverviewFragment screen = LocationScreenFactory.createForRequest(params, request);
      screenNavigation.showStack(StationTable.INSTANCE);
      screenNavigation.removeStacksAbove("bottom");
      screenNavigation.navigateWith(null, step -> showLocationScreen(screen, step));
   }

   public final Unit onScreenNavigationReady(NavigationStep navigationStep) {
      return Unit.INSTANCE;
   }

   /**
    * The notification that sent the intent is cancelled first, using id 0 when the extra is
    * missing. The action then picks the news, push centre or line screen; unknown actions return
    * false.
    */
   public final boolean handleNotificationAction(String action, Intent intent) {
      this.cancelNotification(intent.getIntExtra("notification_id", 0));
      String sid = intent.getStringExtra(PushAbo.INTENT_EXTRA_SID);
      switch (action) {
         case "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION":
            return showNewsScreen(sid);
         case "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS":
         case "de.talnolor.notification.NotificationAction.SHOW_ALTERNATIVES":
         case "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES":
         case "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER":
            return showPushScreen(action, sid);
         case "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION":
            return showLineNotification(sid);
         default:
            return false;
      }
   }

   public final boolean showPushScreen(String action, String sid) {
      de.talnolor.ui.notification.screen.PushCenterMainScreen pushCenter = de.talnolor.ui.notification.screen.PushCenterMainScreen.newInstance(
            sid, action);
      screenNavigation.showScreen(pushCenter, Push.INSTANCE, 12);
      return true;
   }

   public final boolean showLineNotification(String uic) {
      AppUtils.runOnUiThreadAndWait(() -> showOnTimeScreen(uic));
      return true;
   }

   /**
    * Any failure while cancelling is swallowed, so a notification problem never stops the intent
    * from being handled.
    */
   public final void cancelNotification(int notificationId) {
      try {
         NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         notificationManager.cancel(notificationId);
      } catch (Exception e) {
         // ignore
      }
   }

   /**
    * A web event registers a handler for an intent action, and an action with the same name
    * replaces the earlier handler.
    */
   @Override
   public void onRequest(IntentHandler handler, String action) {
      intentActions.put(action, handler);
   }

   @Override
   public void onMessage(String message) {
      intentActions.remove(message);
   }

   /**
    * Returns null when tooltips are turned off in the configuration; otherwise the manager gets
    * the key, text, count-limit and drawer-highlight arrays.
    */
   @Override
   public TooltipManager create(Window window) {
      if (!AppConfig.getInstance2().isTooltipsEnabled()) {
         return null;
      }
      return new TooltipManager(window,
            new TooltipResources(R.array.haf_tooltips_keys, R.array.haf_tooltips_texts,
                  R.array.haf_tooltips_count_limit, R.array.haf_tooltip_side_drawer_items_to_highlight));
   }

   @Override
   public void removeResultListener(ActivityResultListener listener) {
      if (activityResultListeners != null) {
         activityResultListeners.remove(listener);
      }
   }

   @Override
   public void addResultListener(ActivityResultListener listener) {
      if (activityResultListeners == null) {
         activityResultListeners = new Vector<>();
      }
      activityResultListeners.add(listener);
   }

   @Override
   public ScreenNavigator getScreenState() {
      return this.screenNavigation;
   }

   /**
    * Override this to return false to avoid a navigation bar displayed on the screen.
    */
   public boolean usesNavigationDrawer() {
      return true;
   }

   public boolean hasNavigationDrawer() {
      return true;
   }

   /**
    * Adds the bottom navigation to the main container once, and only when the drawer variant is
    * used and the application provides a bottom menu.
    */
   public final void setupNavigationMenu() {
      if (navigationMenuProvider != null) {
         return;
      }
      // just return without adding the navigation bar.
      if (!usesNavigationDrawer()) {
         return;
      }

      navigationMenuProvider = TalnolorApplication.createBottomMenuProvider(this);

      if (navigationMenuProvider != null) {
         ViewGroup container = findViewById(R.id.main_container);
         bottomNavigationView = navigationMenuProvider.getNavigationMenu(this, null);
         if (container != null && bottomNavigationView != null) {
            // The view is taken out of any earlier parent first, because a view can have only one
            // parent and addView would fail otherwise.
            if (bottomNavigationView.getParent() instanceof ViewGroup) {
               ViewGroup parent = (ViewGroup) bottomNavigationView.getParent();
               parent.removeView(bottomNavigationView);
            }
            container.addView(bottomNavigationView);
         }
      }
   }

   public final void updateToolbarForScreen() {
      final TalnolorViewFragment screen = this.screenNavigation.getScreenAt(
            ViewNavigation.ContainerId.MAIN);

      if (screen == null) {
         return;
      }

      ViewKt.setGone(findViewById(R.id.toolbar), screen.hidesAppBarOnShow());
   }

   /**
    * Chosen once in this order: a menu provider passed in the intent extra, then the application's
    * external provider, then the default drawer menu.
    */
   public final void initNavigationMenuProvider() {
      if (navigationMenu != null) {
         return;
      }
      Intent intent = getIntent();

      //check for external menu
      NavigationMenuProvider externalMenu = intent.getParcelableExtra("de.talnolor.app.menu.drawer");

      if (externalMenu == null) {
         externalMenu = TalnolorApplication.getExternalMenuProvider();
      }
      navigationMenu = (externalMenu == null ? TalnolorApplication.createDrawerMenuProvider(this) : externalMenu);
   }

   /**
    * Sets up the menus and, when the drawer is configured, creates the drawer manager once. The
    * tickets check and title refresh run after that. Without a drawer the home icon is shown but
    * cannot be pressed.
    */
   public final void configureActionBar(ActionBar actionBar) {
      contentFrame.postInvalidate();

      actionBar.setDisplayShowTitleEnabled(true);
      initNavigationMenuProvider();
      setupNavigationMenu();

      if (AppConfig.getInstance().getBoolean("USE_NAVIGATION_DRAWER", true)) {
         if (navigationDrawer == null && hasNavigationDrawer()) {
            navigationDrawer = new NavigationDrawerManager(this, screenNavigation, navigationMenu);
         }
         if (hasNavigationDrawer()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
         } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(false);
         }
      }
      showCurrentTicketsAction();
      refreshCurrentStack();
   }

   /**
    * Only the MAIN container is configured, with the first content field as its view id. The back
    * callback added here is the final handler of back presses and asks to quit. The navigator
    * reports every stack change to onStackChanged.
    */
   public final void setupScreenNavigation() {
      Map<ViewNavigation.ContainerId, ScreenNavigationStep> containerConfigs = new HashMap<>();
      containerConfigs.put(ViewNavigation.ContainerId.MAIN, new DefaultStackCallback());

      this.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
         @Override
         public void handleOnBackPressed() {
            quitApp(TalnolorBaseApp.this);
         }
      });

      screenNavigation = new ScreenNavigator(
            this,
            containerConfigs,
            createInitialStacks(),
            Collections.singletonList((ScreenNavigationListener) this::onStackChanged),
            this::onScreenNavigationReady
      );
   }

   /**
    * The interceptors are passed to the navigator in this order: onboarding first, then the back
    * handler.
    */
   public final List<ScreenNavigationInterceptor> createInitialStacks() {
      List<ScreenNavigationInterceptor> stacks = new ArrayList<>();
      stacks.add(new OnboardingNavigationInterceptor());
      stacks.add(new ScreenBackHandler());
      return stacks;
   }

   public ViewNavigation getScreenNavigation() {
      return this.screenNavigation;
   }

   /**
    * Container configuration of MAIN: begin and end do nothing, and getPriority supplies the id of
    * the view that holds the screens.
    */
   public class DefaultStackCallback implements ScreenNavigationStep {

      @Override
      public void begin() {
      }

      @Override
      public int getPriority() {
         return R.id.content_field_view1;
      }

      @Override
      public void end() {
      }
   }

   public class StartupCallback implements StartupListener {
      @Override
      public void onComplete() {
         // the activity is finishing, nothing to start
         if (isFinishing()) {
            return;
         }

         setStartupTask(TalnolorBaseApp.this, null);
         appReady.set(true);
         setStartupRunning(TalnolorBaseApp.this, false);

         SmartReviewManager reviewManager = SmartReviewManager.getInstance(TalnolorBaseApp.this);

         // The remaining work touches views, so it is posted to the UI thread.
         runOnUiThread(() -> onStartupFinished(reviewManager));
      }

      /**
       * Back handling is turned on again and the content is built; then the intent that started
       * the app is handled. Only after that are the main stack set as root and shown, and only if
       * the intent did not already provide them.
       */
      private void onStartupFinished(SmartReviewManager reviewManager) {
         setBackPressEnabled(true);

         showMainContent();

         if (handleIntent()) {
            startedFromIntent = true;
         }

         if (screenNavigation.getRootStack() == null) {
            screenNavigation.setRootStack(getMainStackAction());
         }

         if (screenNavigation.getCurrentStack() == null) {
            screenNavigation.showStack(getMainStackAction());
         }

         getWindow().getDecorView().setBackgroundResource(R.drawable.haf_background_window);
         showSmartReview(reviewManager);
      }

      /**
       * The feedback dialog appears only when the review manager wants a prompt and the dialog
       * form is configured; logPromptShown is passed to the dialog as its callback.
       */
      public final void showSmartReview(SmartReviewManager reviewManager) {
         if (reviewManager.shouldPromptFeedback()
               && AppConfig.getInstance().getBoolean("SMARTREVIEW_AS_DIALOG", false)) {
            SmartReviewManager.showFeedbackDialog(
                  TalnolorBaseApp.this, () -> reviewManager.logPromptShown());
         }
      }
   }

   public class NavigationServiceConnection implements ServiceConnection {
      @Override
      public void onServiceConnected(ComponentName name, IBinder iBinder) {
         // Only the navigation service's local binder is accepted; any other binder throws.
         if (iBinder instanceof NavigationService.LocalBinder) {
            navigationApi = ((NavigationService.LocalBinder) iBinder).getController();
            if (navigationBanner != null) {
               navigationBanner.attachNavigator(navigationApi);
            }
         } else {
            throw new IllegalArgumentException("Unexpected binder " + iBinder.getClass().getName());
         }
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {

      }
   }

   /**
    * Does nothing when the app is ready or a sequence is already running. Otherwise it starts a
    * coordinator with a StartupCallback and turns off back handling until that callback finishes.
    */
   public final void startStartupSequence() {
      if (appReady.get()) {
         return;
      }

      if (startupRunning) {
         return;
      }

      startupRunning = true;
      startupTask = new StartupCoordinator(this, new StartupCallback());
      startupTask.start();
      setBackPressEnabled(false);
   }

   // ---- TalnolorContext: this activity hosts the screens of both frameworks ----

   @Override
   public Context getContext() {
      return this;
   }

   @Override
   public AppCompatActivity getAppCompatActivity() {
      return this;
   }

   @Override
   public TalnolorViewNavigation getTalnolorViewNavigation() {
      return this;
   }

   @Override
   public PermissionRequestHandler getPermissionCheckObservable() {
      return this;
   }

   @Override
   public ActivityResultProvider getActivityResultProvider() {
      return this;
   }

   @Override
   public IntentReceiver getIntentReceiver() {
      return intentReceiver;
   }

   @Override
   public TalnolorTabletMapManager getTabletMapManager() {
      return this;
   }

   @Override
   public TalnolorNavigateBannerManager getTalnolorNavigateBannerManager() {
      return this;
   }

   // ---- PermissionRequestHandler and ActivityResultProvider ----

   @Override
   public void addPermissionCheckListener(ActivityPermissionResultListener listener) {
      // A listener is added only once, so a repeated registration does not get the same result
      // twice.
      if (!permissionListeners.contains(listener)) {
         permissionListeners.add(listener);
      }
   }

   @Override
   public void removePermissionCheckListener(ActivityPermissionResultListener listener) {
      permissionListeners.remove(listener);
   }

   @Override
   public void requestPermissionsCompat(@NonNull String[] permissions, int requestCode) {
      ActivityCompat.requestPermissions(this, permissions, requestCode);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // The list is copy-on-write, so a listener can remove itself from inside this loop.
      for (ActivityPermissionResultListener listener : permissionListeners) {
         listener.onPermissionCheckResult(requestCode, permissions, grantResults);
      }
   }

   @Override
   public void addOnActivityResultListener(OnActivityResultListener listener) {
      addResultListener(listener);
   }

   @Override
   public void removeOnActivityResultListener(OnActivityResultListener listener) {
      removeResultListener(listener);
   }

   // ---- TalnolorViewNavigation over the ScreenNavigator: a stack name is the tag of a navigation
   // action, each old-framework screen is a step of its stack ----

   /**
    * The stack of that name; {@code null}, or a name that is no navigation target, gives the current stack.
    */
   public final ScreenNavigationTarget findStack(String stack) {
      NavigationAction action = stack != null ? NavigationActionProvider.getActionByTag(stack) : null;
      return action instanceof ScreenNavigationTarget ? (ScreenNavigationTarget) action : screenNavigation.getCurrentStack();
   }

   /**
    * Class name and identity hash, for example "com.example.FooView@1b2c3d", so two instances of
    * the same class are separate steps.
    */
   private static String stepName(TalnolorView view) {
      return view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view));
   }

   /**
    * Places the screen in the current stack: flags 9 go back to it ({@code null}: to the bottom of the
    * stack) if it is there, 12 make it the new root, anything else puts it on top.
    */
   private void placeView(TalnolorView view, int flags) {
      // Example: with steps A, B and C and view B, the navigator pops back to B. With a null view
      // the first step's name is used, so the stack returns to A. A view that is not in the stack
      // is added through replaceFragment with flags 9 unchanged.
      if (flags == 9) {
         List<NavigationStep> steps = screenNavigation.getSteps(screenNavigation.getCurrentStack());
         String name = view != null ? stepName(view) : (steps.isEmpty() ? null : steps.get(0).getName());
         for (NavigationStep step : steps) {
            if (Objects.equals(step.getName(), name)) {
               screenNavigation.popToStep(name, false);
               return;
            }
         }
         if (view == null) {
            return;
         }
      }
      screenNavigation.replaceFragment(view, stepName(view), flags);
   }

   @Override
   public void showView(TalnolorView view, TalnolorView parent, int flags) {
      showView(view, parent, null, flags, true);
   }

   @Override
   public void showView(TalnolorView view, TalnolorView parent, String stack, int flags) {
      showView(view, parent, stack, flags, true);
   }

   @Override
   public void showView(TalnolorView view, TalnolorView parent, String stack, int flags, boolean switchToStack) {
      // Without switching, the call becomes addView, which places the view while the visible stack
      // stays the same.
      if (!switchToStack) {
         addView(view, parent, stack, flags);
         return;
      }
      ScreenNavigationTarget target = findStack(stack);
      // The navigator is switched only when the target differs from the current stack; the view is
      // then placed in the stack that is current.
      if (target != null && target != screenNavigation.getCurrentStack()) {
         screenNavigation.showStack(target);
      }
      placeView(view, flags);
   }

   @Override
   public void addView(TalnolorView view, TalnolorView parent, String stack, int flags) {
      // The steps go to the given stack while the current one stays; the commit that the navigator
      // posts shows the current stack.
      ScreenNavigationTarget current = screenNavigation.getCurrentStack();
      // The current stack is set to the target only so that placeView adds the step there, and it
      // is restored right after.
      screenNavigation.setCurrentStack(findStack(stack));
      placeView(view, flags);
      screenNavigation.setCurrentStack(current);
   }

   @Override
   public void showDialog(TalnolorView dialog) {
      dialog.show(getSupportFragmentManager(), null);
   }

   @Override
   public TalnolorView getCurrentView() {
      return getLastOnStack(getCurrentStack());
   }

   @Override
   public TalnolorView getCurrentScreen(boolean ignoreDialog) {
      // Dialogs win: fragments are scanned from the last one back, and the first TalnolorView that
      // shows as a dialog and is added is returned. If there is none, the top view of the current
      // stack is returned.
      if (!ignoreDialog) {
         List<Fragment> fragments = getSupportFragmentManager().getFragments();
         for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof TalnolorView && ((TalnolorView) fragment).getShowsDialog() && fragment.isAdded()) {
               return (TalnolorView) fragment;
            }
         }
      }
      return getCurrentView();
   }

   @Override
   public String getCurrentStack() {
      ScreenNavigationTarget current = screenNavigation.getCurrentStack();
      return current != null ? current.getTag() : null;
   }

   @Override
   public void showStack(String stack) {
      ScreenNavigationTarget target = findStack(stack);
      if (target != null) {
         screenNavigation.showStack(target);
      }
   }

   @Override
   public Stack<TalnolorView> getStackByName(String stack) {
      Stack<TalnolorView> views = new Stack<>();
      // Only steps whose MAIN container shows a TalnolorView are collected, in stack order from
      // bottom to top, so peek returns the top one.
      for (NavigationStep step : screenNavigation.getSteps(findStack(stack))) {
         ViewNavigation.ContainerState state = step.getContainerStates().get(ViewNavigation.ContainerId.MAIN);
         if (state instanceof ViewNavigation.ContainerState.Shown
               && ((ViewNavigation.ContainerState.Shown) state).getFragment() instanceof TalnolorView) {
            views.push((TalnolorView) ((ViewNavigation.ContainerState.Shown) state).getFragment());
         }
      }
      return views;
   }

   @Override
   public void setCurrent(TalnolorView view, int selectedTab) {
      // Goes back to this view if the current stack holds it; otherwise it is placed on the stack.
      placeView(view, 9);
   }

   @Override
   public void setMainStack(String stack, boolean show) {
      // The target stack is recorded even when show is false, and it is shown only when show is
      // true and the name resolved to a stack.
      ScreenNavigationTarget target = findStack(stack);
      screenNavigation.setTargetStack(target);
      if (show && target != null) {
         screenNavigation.showStack(target);
      }
   }

   @Override
   public TalnolorView getLastOnStack(String stack) {
      Stack<TalnolorView> views = getStackByName(stack);
      return views.isEmpty() ? null : views.peek();
   }

   @Override
   public void setNavigationDrawerEnabled(boolean enabled) {
      if (navigationDrawer != null) {
         navigationDrawer.setDrawerEnabled(enabled);
      }
   }

   // ---- TalnolorTabletMapManager: no map column beside the content, so a screen that would replace
   // the tablet map is shown on its stack ----

   @Override
   public MapScreen getTabletMap() {
      return tabletMap;
   }

   @Override
   public void setTabletMap(MapScreen map) {
      tabletMap = map;
   }

   @Override
   public BasicMapScreen getBasicTabletMap() {
      return basicTabletMap;
   }

   @Override
   public void setBasicTabletMap(BasicMapScreen map) {
      basicTabletMap = map;
   }

   @Override
   public void requestTabletMapUpdate() {
      // A tablet map is updated only when both the map and a current view exist.
      TalnolorView view = getCurrentView();
      if (tabletMap != null && view != null) {
         view.updateTabletMapOnShow(tabletMap);
      }
   }

   /**
    * Because this layout has no map column, a screen meant to replace the tablet map is shown on
    * the current stack instead.
    */
   @Override
   public void replaceTabletMap(TalnolorView screen) {
      showView(screen, getCurrentView(), 7);
   }

   @Override
   public boolean isMapReplaced() {
      return false;
   }

   @Override
   public boolean restoreTabletMap(boolean instantly) {
      return false;
   }

   @Override
   public void zoomOnRegion(ZoomPositionBuilder position) {
      if (tabletMap != null) {
         tabletMap.zoom(position);
      }
   }

   @Override
   public void selectCurrentFootwalkSection(GeoPoint startPoint) {
      if (tabletMap != null) {
         // The view model of the tablet map screen is asked to highlight the start point of the
         // footpath section; without a tablet map nothing happens.
         MapViewModel.forScreen(this, tabletMap, null).setHighlightedPoint(startPoint);
      }
   }
}
