package de.talnolor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.core.view.ViewKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.common.R;
import de.talnolor.trm.TrmController;
import de.talnolor.trm.TrmLocationRequest;
import de.talnolor.tooltip.TooltipManager;
import de.talnolor.tooltip.TooltipManagerFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;

import kotlin.Unit;

/**
 * Base Fragment for TalnolorViews, providing menu actions, back handling, TRM banners and tooltips.
 */
public class TalnolorViewFragment extends Fragment {

    /**
     * Order in this list is only insertion order; menu position comes from each action's priority,
     * which addToMenu passes as the item's order.
     */
    public final Vector<MenuAction> menuActions = new Vector<>();
    public boolean defaultMenuActionsEnabled = false;
    // Whether back presses are forwarded to the view navigation
    public boolean backCallbackEnabled = false;
    public String title;
    public TrmLocationRequest trmController;
    public ActivityResultLauncher<String[]> permissionsRequest;
    // Actions waiting for this fragment to be attached
    public final Queue<Runnable> pendingActions = new LinkedList<>();
    /**
     * There is one callback for the whole fragment, so only the most recently added BackAction is
     * active.
     */
    public final BackCallback backCallback = new BackCallback();

    /**
     * Creates a {@link TrmLocationRequest} that can be used by this View.
     *
     * @return an instance or {@code null} if you don't want to use a TRM instance.
     */
    @Nullable
    public TrmLocationRequest createTrmController() {
        return null;
    }

    public TooltipManager tooltipBuilder;


    public TalnolorViewFragment() {
        super();
        // The instance survives configuration changes, so fields such as the menu actions are
        // kept across them.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Returns whether this module supports using the navigation drawer.
     */
    public boolean supportsNavigationDrawer() {
        return true;
    }

    /**
     * Returns whether this module supports using the bottom navigation.
     */
    public boolean supportsBottomNavigation() {
        return true;
    }

    /**
     * Returns whether this module allows to show the global navigation bar
     */
    public boolean supportsNavigationBanner() {
        return true;
    }

    /**
     * Handler for handling permissions results from an activity result.
     */
    public void onPermissionsResult(Map<String, Boolean> result) {
    }


    /**
     * @param menuAction the MenuAction instance to add
     * @return the added MenuAction instance
     */
    public MenuAction addMenuAction(MenuAction menuAction) {
        // Replacing an equal action keeps its list position and prevents duplicates. Equality goes
        // by item id, see MenuAction.equals.
        int i = menuActions.indexOf(menuAction);
        if (i >= 0) {
            menuActions.set(i, menuAction);
        } else {
            menuActions.add(menuAction);
        }
        // The host rebuilds its menu from menuActions, so every change needs an invalidation to
        // become visible.
        invalidateMenu();
        return menuAction;
    }

    /**
     * Adds a menu action to the menu with an item id, a title, an icon, a priority and a runnable
     * which is executed on click.
     *
     * @param itemId           The item id for this action
     * @param titleResId       The title string resource for this action
     * @param iconResId        The icon resource for this action
     * @param priority         The priority of this action within the menu
     * @param menuItemRunnable The runnable to run when this action is selected by the user
     * @return the newly created menu action.
     */
    public SimpleMenuAction addSimpleMenuAction(int itemId,
                                                int titleResId,
                                                int iconResId,
                                                int priority,
                                                Runnable menuItemRunnable) {
        SimpleMenuAction menuAction = new SimpleMenuAction(menuItemRunnable, itemId);
        menuAction.setTitleResId(titleResId);
        menuAction.setIconResId(iconResId);
        menuAction.setPriority(priority);
        addMenuAction(menuAction);
        return menuAction;
    }

    /**
     * Adds a menu action to the menu with an icon, a title, a priority and a runnable which is
     * executed on click.
     * Note that the title resource is also used as item id.
     *
     * @param titleResId      The title string resource for this action
     * @param iconResId       The icon resource for this action
     * @param priority        The priority of this action within the menu
     * @param menuItemRunnable The runnable to run when this action is selected by the user
     * @return the newly created menu action.
     */
    public SimpleMenuAction addSimpleMenuAction(int titleResId,
                                                int iconResId,
                                                int priority,
                                                Runnable menuItemRunnable) {
        // The title resource doubles as item id, so two actions with the same title replace each
        // other in addMenuAction.
        return addSimpleMenuAction(titleResId, titleResId, iconResId, priority, menuItemRunnable);
    }

    /**
     * Adds a menu action to the menu with a title, a priority and a runnable which is
     * executed on click. No icon is set.
     * Note that the same resource is used as item id and title.
     *
     * @param resId           The title string resource for this action
     * @param priority        The priority of this action within the menu
     * @param menuItemRunnable The runnable to run when this action is selected by the user
     * @return the newly created menu action.
     */
    public SimpleMenuAction addSimpleMenuAction(int resId,
                                                int priority,
                                                Runnable menuItemRunnable) {
        // An icon resource of 0 means no icon resource is given.
        return addSimpleMenuAction(resId, 0, priority, menuItemRunnable);
    }

    /**
     * Calling this method will enable a default menu.
     *
     * @see #hasDefaultMenuActions()
     */
    public final void enableDefaultMenuActions() {
        defaultMenuActionsEnabled = true;
    }


    public void bindToScope(TalnolorViewFragment scope) {
        // Arguments are created on demand so the scope id can be stored even for fragments built
        // without a bundle.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        requireArguments().putString("TalnolorView.ARG_PARENT_VIEW_MODEL_SCOPE", ViewModelExtensions.identityHash(scope));
    }

    public boolean hasInternalBackStates() {
        return false;
    }

    /**
     * Registers a back callback that forwards back presses to the view navigation, if enabled.
     */
    public final void registerBackCallback() {
        // This flag must be set before onAttach, which is the only caller here. Setting it later
        // has no effect.
        if (!backCallbackEnabled) {
            return;
        }

        // Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                getViewModelScope().goBack();
            }
        });
    }

    /**
     * @return returns whether the app bar should hide itself when this screen is shown.
     */
    public boolean hidesAppBarOnShow() {
        return false;
    }

    public void addTooltipForAction(MenuAction menuAction, int priority) {
        String tooltipKey = menuAction.getTooltipKey();
        // Only items that may appear in the action bar and declare a key get a tooltip. A key that
        // is already registered is skipped, so repeated calls add nothing.
        if (menuAction.getShowAsActionIfRoom() && tooltipKey != null) {
            TooltipManager tooltipBuilder = getTooltipBuilder();
            if (tooltipBuilder == null || tooltipBuilder.hasTooltip(tooltipKey)) {
                return;
            }
            tooltipBuilder.addTargetedTooltip(tooltipKey, menuAction.getItemId(), priority);
        }
    }

    /**
     * Adds the registered menu actions to the host's menu and runs the selected one.
     */
    public class MenuProviderImpl implements MenuProvider {
        @Override
        public void onCreateMenu(Menu menu, MenuInflater inflater) {
            for (MenuAction menuAction : menuActions) {
                menuAction.addToMenu(menu);
            }
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem item) {
            return MenuAction.runSelectedAction(menuActions, item);
        }
    }


    /**
     * This is true if default menu actions were enabled.
     *
     * @see #enableDefaultMenuActions()
     */
    public boolean hasDefaultMenuActions() {
        return defaultMenuActionsEnabled;
    }

    /**
     * Disables the TRM feature for this view. Needs to be called before {@link #onCreate(Bundle)}
     * gets called.
     */
    public void disableTrm() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        requireArguments().putBoolean("TalnolorView.ARG_DISABLE_TRM", true);
    }

    public final void initTrm() {

        // Set by disableTrm(). It has to be in the arguments before onCreate calls this method.
        if (getArguments() != null && getArguments().getBoolean("TalnolorView.ARG_DISABLE_TRM", false)) {
            // do nothing
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Subclasses opt in by overriding createTrmController(). With null, no banners are shown.
        trmController = createTrmController();
        if (trmController != null) {
            runOnUi(() -> TrmController.showScreenBanners(
                    activity,
                    trmController,
                    activity.findViewById(de.talnolor.android.screennavigation.R.id.trm_main_container_top),
                    activity.findViewById(de.talnolor.android.screennavigation.R.id.trm_main_container_bottom)
            ));
        }
    }

    public final void releaseTrm() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // The fragment may already be detached from its activity
            return;
        }
        if (trmController != null) {
            runOnUi(() -> TrmController.hideBanners(trmController,
                    activity.findViewById(R.id.trm_main_container_top),
                    activity.findViewById(R.id.trm_main_container_bottom)));
        }
        trmController = null;
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Registered in onAttach because activity-result launchers must be registered before the
        // fragment reaches the CREATED state.
        permissionsRequest = this.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionsResult
        );

        // Runs before the pending actions, so a queued action can rely on the navigation back
        // callback already being in place.
        registerBackCallback();
        if (backCallback.action != null) {
            registerBackAction(backCallback.action);
        }
        Runnable nextAction;
        // Empties the queue completely, each action once, in the order it was queued.
        while (!((nextAction = pendingActions.poll()) == null)) {
            nextAction.run();
        }
    }


    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTrm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Banners stay up for the fragment's whole lifetime, from onCreate to onDestroy, not only
        // while it is visible.
        releaseTrm();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The manager is bound to the window of the activity being left; a new one is created
        // for the next activity.
        tooltipBuilder = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posting defers the refresh until the current main-thread message, this configuration
        // callback, has finished.
        new Handler(Looper.getMainLooper()).post(this::dismissTooltip);
    }

    private void dismissTooltip() {
        if (tooltipBuilder != null) {
            tooltipBuilder.refresh();
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        TooltipManager tooltipBuilder = getTooltipBuilder();
        if (tooltipBuilder != null) {
            // Visible tooltips are removed while paused. onResume shows the remaining ones again.
            tooltipBuilder.clear();
        }
        // A paused fragment must not intercept back presses. onResume re-enables the callback only
        // if an action is set.
        backCallback.setEnabled(false);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // Display tooltips if any left
        View currentView = getView();
        if (currentView != null) {
            ViewKt.doOnLayout(currentView, this::onTooltipLayout);
        }
        backCallback.updateEnabled();
    }

    /**
     * Shows the next queued tooltip once the view is laid out. Returns Unit because it is used as
     * a Kotlin function.
     */
    private Unit onTooltipLayout(View v) {
        if (tooltipBuilder != null) {
            tooltipBuilder.showNext();
        }
        return Unit.INSTANCE;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MenuHost activity = getActivity();
        if (activity != null) {
            // Tied to the view lifecycle and RESUMED state, so the items appear only while the
            // view is resumed and are removed with the view.
            activity.addMenuProvider(new MenuProviderImpl(),
                    getViewLifecycleOwner(),
                    Lifecycle.State.RESUMED);
        }
    }

    public void setTitle(@StringRes int resId) {
        // Deferred until attached because resolving the string needs a context. Only the field is
        // updated, and no menu invalidation happens.
        runWhenAttached(() -> setTitle(requireContext().getString(resId)));
    }

    /**
     * @return Returns the navigation of this view, which handles its internal back states.
     */
    public ViewNavigation getViewModelScope() {
        return ViewNavigationKt.getViewNavigation(this);
    }

    /**
     * If this View has been bound to a scope (using {@link #bindToScope(TalnolorViewFragment)}),
     * then this will return the id of the parent view.
     */
    @Nullable
    public String getParentViewModelScope() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString("TalnolorView.ARG_PARENT_VIEW_MODEL_SCOPE");
        }
        return null;
    }

    public <T extends ViewModel> T provideGlobalScopedAndroidViewModel(
            Class<T> type,
            String scope) {
        // The store is keyed by the activity, this fragment and the scope string, so fragments
        // passing the same scope get the same ViewModel instance.
        return new ViewModelProvider(
                ViewModelExtensions.scopedViewModelStore(requireActivity(), this, scope),
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())
        ).get(type);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Runs the given Runnable on the UI Thread. Similar to {@link Activity#runOnUiThread(Runnable)}
     */
    public final void runOnUi(Runnable runnable) {
        AppUtils.runOnUiThread(runnable);
    }

    /**
     * Runs the given Runnable on the UI Thread, but waits until it was executed. DO NOT use this function unless
     * the Runnable does not contain a waiting routine!!!
     */
    public final void runOnUiAndWait(Runnable runnable) {
        AppUtils.runOnUiThreadAndWait(runnable);
    }

    /**
     * @param menuAction the MenuAction instance to be removed
     */
    public void removeMenuAction(MenuAction menuAction) {
        if (menuAction != null) {
            // Removal goes by equals, i.e. by item id, not by identity.
            menuActions.removeElement(menuAction);
            invalidateMenu();
        }
    }

    /**
     * Invalidate the options menu. Calls onCreateOptionsMenu on the parent activity.
     */
    private void invalidateMenuSafely() {
        MenuHost activity = getActivity();
        // Invalidation runs later on the UI thread, so the fragment may have detached in between.
        // In that case nothing happens.
        if (activity != null) {
            activity.invalidateMenu();
        }
    }

    /**
     * Invalidate the options menu. Calls onCreateOptionsMenu on the parent activity.
     */
    public final void invalidateMenu() {
        runOnUi(this::invalidateMenuSafely);
    }

    /**
     * Runs the given runnable once {@code this} is attached to its host, or immediately if it
     * already is. This is especially useful for any operation that calls
     * {@link #requireActivity()} or {@link #requireContext()}.
     */
    public void runWhenAttached(@NonNull Runnable runnable) {
        // A null context means the fragment is not attached yet. The runnable then waits in
        // pendingActions until onAttach.
        if (getContext() == null) {
            pendingActions.add(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The registration for the result of permissions requests from an activity to the operation system.
     */
    public ActivityResultLauncher<String[]> getPermissionsRequest() {
        return permissionsRequest;
    }

    public TooltipManager getTooltipBuilder() {
        Activity activity = getActivity();
        Window window = activity instanceof TooltipManagerFactory ? activity.getWindow() : null;
        // Created lazily and then cached. It stays null until the activity implements
        // TooltipManagerFactory and has a window, so callers must handle null.
        if (tooltipBuilder == null) {
            if (activity instanceof TooltipManagerFactory && window != null) {
                tooltipBuilder = ((TooltipManagerFactory) activity).create(window);
            }
        }
        return tooltipBuilder;
    }

    /**
     * Adds an action that may be invoked when the back button was pressed
     */
    public final void addBackAction(BackAction backAction) {
        runWhenAttached(() -> registerBackAction(backAction));
    }

    /**
     * Action which will be called when the user presses back
     */
    public interface BackAction {
        /**
         * @return true, if this view handled the back action, else false
         */
        boolean run();
    }

    private void registerBackAction(BackAction backAction) {
        // Replaces any earlier action. The same callback object is registered with the dispatcher
        // each time.
        backCallback.action = backAction;
        backCallback.updateEnabled();
        backCallback.remove();
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    public void unbind() {
        Bundle b = getArguments();
        if (b != null) {
            // Afterwards getParentViewModelScope() returns null.
            b.remove("TalnolorView.ARG_PARENT_VIEW_MODEL_SCOPE");
        }
    }

    public final void handleBackAction() {
        // Goes through the activity's back dispatcher, so this fragment's own back callbacks also
        // get the press.
        requireActivity().onBackPressed();
    }

    public class BackCallback extends OnBackPressedCallback {

        public BackAction action = null;

        public BackCallback() {
            super(false);
        }

        public void updateEnabled() {
            // Enabled only with an action present and the fragment resumed. This is called from
            // onResume, registerBackAction and handleOnBackPressed.
            setEnabled(action != null && isResumed());
        }

        @Override
        public void handleOnBackPressed() {
            // With a null action the press is consumed silently. That can only happen while the
            // callback is enabled, which updateEnabled prevents.
            if (action != null && !action.run()) {
                // Disabled before re-dispatching so the same press reaches the next callback or
                // the default handling instead of coming back here. It is enabled again afterwards
                // through updateEnabled.
                setEnabled(false);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
                updateEnabled();
            }
        }
    }
}
