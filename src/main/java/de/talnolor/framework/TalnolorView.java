package de.talnolor.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import de.talnolor.advice.TutorialDialog;
import de.talnolor.android.R;
import de.talnolor.app.ActivityResultProvider;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorNavigateBannerManager;
import de.talnolor.app.TalnolorTabletMapManager;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.OnActivityResultListener;
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.app.menu.actions.ShowMyTrainMenuAction;
import de.talnolor.app.menu.actions.ShowTripPlannerMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.app.permission.ActivityPermissionResultListener;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.net.NetworkSession;
import de.talnolor.ui.builder.TabletDialogTitleBuilder;
import de.talnolor.ui.screen.MyTrainDescendent;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * All views in the framework will extend the <code>TalnolorView</code>-Class.
 * Every TalnolorView is a Fragment.
 * <p> TalnolorView extends DialogFragment, so every fragment can also be shown as
 * a Dialog. But in most cases you just want to use a Fragment!
 * <p> Dont forget to override {@link #onCreateView()}.
 */
public class TalnolorView extends DialogFragment implements ActivityResultProvider, PermissionRequestHandler
{
	@Deprecated
	public TalnolorContext talnolorContext;
	protected String title; // the current title - set via setTitle();

	private final List<OnActivityResultListener> activityResultListeners = new ArrayList<>();
	private final List<ActivityPermissionResultListener> permissionCheckListeners = new ArrayList<>();

	List<Runnable> pendingRunnables = new ArrayList<>();
	private View tabletTitleView;
	private FrameLayout.LayoutParams layoutParams;
	@Nullable
	private Runnable backAction = null;
	private boolean shown = false;
	protected boolean waitingForInternet = false;
	protected NetworkSession inetAccess = null;
	private Vector<MenuAction> menuActions = new Vector<>();
	private boolean defaultMenuActionsAdded = false;

	private View focusView = null;
	private TalnolorView belongingContainer = null;
	private TalnolorView parentView;
	private List<TalnolorView> subViews = new ArrayList<>();
	private boolean showsDialog = false;
	private boolean dialogFlag = false;
	private Dialog dialog;
	@DrawableRes
	private int homeAsUpResId = 0;
	@ColorRes
	private int statusBarColorResId = 0;
	private Drawable toolBarDrawable = null;


	/**
	 * Stores the configuration passed to
	 * {@link #onConfigurationChanged(Configuration newConfig)}
	 */
	protected Configuration oldConfig;

	@Deprecated
	public TalnolorView(TalnolorContext talnolorContext)
	{
		this();
		// The deprecated constructor rejects a null context.
		if (talnolorContext == null)
		{
			throw new IllegalArgumentException("TalnolorContext nicht definiert.");
		}
		this.talnolorContext = talnolorContext;
	}

	public TalnolorView()
	{
		// we need to keep this fragment alive across
		// configuration changes, so ...
		setRetainInstance(true);
		// Needed so that Android calls onOptionsItemSelected on this fragment.
		setHasOptionsMenu(true);
		MemoryLeakFragmentCounter.getInstance().add(this);
	}


	/**
	 * @return the width of the associated android view or 0 if the view was not added to the fragment
	 */
	public int getWidth()
	{
		// Also 0 before the view has been laid out.
		return getMyView() == null ? 0 : getMyView().getWidth();
	}

	/**
	 * @return the height of the associated android view or 0 if the view was not added to the fragment
	 */
	public int getHeight()
	{
		return getMyView() == null ? 0 : getMyView().getHeight();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		layoutTabletContent();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// apply layout params again, in case they were not applied
		if (layoutParams != null)
		{
			// if getView() returns null, onCreateView was not called
			if (getView() != null)
			{
				getView().setLayoutParams(layoutParams);
			}
			else if (getMyView() != null)
				{
				// for dialog fragments, onCreateView is not called
				getMyView().setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Layouts the content on tablet devices.
	 */
	private void layoutTabletContent()
	{
		if (AppUtils.isTabletLayout && dialog != null)
		{
			// A fresh container is inflated on every start. The title view and content view are
			// moved out of their previous parent first, because a view can only be added to one
			// parent.
			ViewGroup contentHolder = (ViewGroup) dialog.getLayoutInflater().inflate(R.layout.haf_dialog_title_content_container, null);

			// The toolbar menu must exist before the title view is placed, so that prepared
			// entries have a menu to go into.
			setupToolbar();
			if (tabletTitleView != null)
			{
				if (tabletTitleView.getParent() != null)
				{
					((ViewGroup) tabletTitleView.getParent()).removeView(tabletTitleView);
				}

				contentHolder.addView(tabletTitleView);
			}

			View view = getView();
			if (view != null)
			{
				if (view.getParent() != null)
				{
					((ViewGroup) view.getParent()).removeView(view);
				}

				view.setMinimumWidth(getContext().getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_tablet_dialog_min_width));
				contentHolder.addView(view);
			}

			dialog.setContentView(contentHolder);
		}
	}

	private void setupToolbar()
	{
		if (!(tabletTitleView instanceof Toolbar))
		{
			return;
		}

		Toolbar toolbar = (Toolbar) tabletTitleView;
		// Inflating the empty menu ensures getMenu returns a menu for onPrepareOptionsMenu to
		// fill.
		toolbar.inflateMenu(R.menu.haf_empty);

		// Toolbar clicks go through the same lookup as action bar clicks, sub views included.
		toolbar.setOnMenuItemClickListener(item -> TalnolorView.this.onOptionsItemSelected(item));
		// Forces a prepare so that the new toolbar menu gets filled.
		invalidateMenu();
	}

	/**
	 * When this TalnolorView is shown the given drawableRes is shown in the left
	 * top corner.
	 * Remove again with {@link #setHomeAsUpResId(int)} with {@code 0}.
	 */
	protected void setHomeAsUpResId(@DrawableRes int resId)
	{
		this.homeAsUpResId = resId;
	}

	/**
	 * When this TalnolorView is shown the given ColorResId is set as the statusbars
	 * background color.
	 * Remove again with also using {@link #setStatusBarColorResId(int)} with {@code 0}, which will revert back to the
	 * standard statusbars color.
	 */
	protected void setStatusBarColorResId(@ColorRes int resId)
	{
		this.statusBarColorResId = resId;
	}

	/**
	 * When this TalnolorView is shown the given Drawable is set as the ToolBars background drawable.
	 * Remove again with {@link #setToolBarDrawable(Drawable)} with {@code null}.
	 */
	protected void setToolBarDrawable(Drawable drawable)
	{
		this.toolBarDrawable = drawable;
	}

	public void onShow()
	{
		shown = true;
		// Only values that were set are applied: a resource id other than 0, or a drawable that is
		// not null.
		if (homeAsUpResId != 0)
		{
			applyHomeAsUpResId(homeAsUpResId);
		}

		if (statusBarColorResId != 0)
		{
			applyStatusBarColor(statusBarColorResId);
		}

		if (toolBarDrawable != null)
		{
			applyToolBarDrawable(toolBarDrawable);
		}
	}

	private void applyHomeAsUpResId(@DrawableRes int resId)
	{
		// The action bar update is posted to the main looper, so it also works when called from
		// another thread.
		new Handler(Looper.getMainLooper()).post(() -> talnolorContext.getAppCompatActivity().getSupportActionBar().setHomeAsUpIndicator(resId));
	}

	private void applyStatusBarColor(@ColorRes int resId)
	{
		Window window = talnolorContext.getAppCompatActivity().getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(getContext(), resId == 0 ? de.talnolor.style.R.color.haf_statusbar_background : resId));
	}

	private void applyToolBarDrawable(@Nullable Drawable backround)
	{
		runOnUiThread(() -> talnolorContext.getAppCompatActivity().getSupportActionBar().setBackgroundDrawable(backround));
	}

	/**
	 * The view is shown on screen.
	 *
	 * @return shown if the TalnolorView is shown to the customer
	 */
	public boolean isShown()
	{
		return shown;
	}

	public void onHide()
	{
		shown = false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Each setting is reset only if this view had applied it. A resource id of 0 selects the
		// default home-as-up indicator and the haf_statusbar_background color.
		if (homeAsUpResId != 0)
		{
			applyHomeAsUpResId(0);
		}

		if (statusBarColorResId != 0)
		{
			applyStatusBarColor(0);
		}

		if (toolBarDrawable != null)
		{
			applyToolBarDrawable(null);
		}
	}

	/**
	 * Runs the back action when the dialog is canceled.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// Cancelling the dialog takes the same path as the back button.
		if (backAction != null)
		{
			backAction.run();
		}
	}

	/**
	 * Adds commands to switch between the trip-planner and my-train views, to view the tutorial and emergency contacts
	 * if these should be in the options menu. Should be called within onCreate of the overriding view after adding any
	 * view-specific commands.
	 */
	protected void addDefaultMenuActions()
	{
		// The flag lets onAttach add the default actions if this view is not attached yet. When it
		// is already attached they are added right away.
		defaultMenuActionsAdded = true;
		if (isAdded())
		{
			addDefaultActions();
		}
	}

	private void addDefaultActions()
	{
		// Only add the actions to root-views (containers).
		if (getParentView() != null || getParentFragment() != null)
		{
			return;
		}

		// Add action to switch between my train view and search connection view if activated.
		if (TalnolorConfig.getInstance().getBool("SHOW_MY_TRAIN_TOGGLE_COMMAND", false))
		{
			// A MyTrainDescendent gets the action leading to the trip planner, and any other view
			// gets the one leading to my train.
			MenuAction action = this instanceof MyTrainDescendent ? new ShowTripPlannerMenuAction(() -> ViewNavigationKt.getViewNavigation(this))
					: new ShowMyTrainMenuAction(() -> ViewNavigationKt.getViewNavigation(this));
			addMenuAction(action);
		}

		// Add action to run the tutorial if activated.
		if (TalnolorConfig.getInstance().addTutorialToMenu())
		{
			// Priority 15, and the item always stays in the overflow menu.
			addSimpleMenuAction(de.talnolor.common.R.string.haf_nav_title_tutorial, 15, this::showTutorial)
					.setShowAsActionIfRoom(false);
		}

		// Add emergency action if activated.
		if (TalnolorConfig.getInstance().addEmergencyToMenu())
		{
			addMenuAction(new ShowEmergencyMenuAction(this::getContext));
		}
	}

	private void showTutorial()
	{
		new TutorialDialog(getContext()).show();
	}

	/**
	 * @param action The menu-action that is added to the options menu.
	 */
	public MenuAction addMenuAction(@NonNull MenuAction action)
	{
		// indexOf compares with equals. An equal action replaces the stored one in place and keeps
		// its position in the menu.
		int index = menuActions.indexOf(action);
		if (index >= 0)
		{
			// replace an already known action
			menuActions.set(index, action);
		}
		else
		{
			menuActions.add(action);
		}
		invalidateMenu();
		return action;
	}

	/**
	 * @param titleId          The resource-id of the string that is used as the title for the simple menu-action.
	 * @param iconId            The resource-id of the drawable that is used as the icon for the simple menu-action.
	 * @param priority          The priority of the simple action
	 * @param action            The action that should be run if the simple menu action is pressed.
	 */
	public SimpleMenuAction addSimpleMenuAction(@StringRes int titleId, @DrawableRes int iconId, int priority, @NonNull Runnable action)
	{
		SimpleMenuAction menuAction = new SimpleMenuAction(action, titleId);
		menuAction.setTitleResId(titleId);
		menuAction.setIconResId(iconId);
		menuAction.setPriority(priority);
		addMenuAction(menuAction);
		return menuAction;
	}

	/**
	 * @param titleId          The resource-id of the string that is used as the title for the simple menu-action.
	 * @param action            The action that should be run if the simple menu action is pressed.
	 */
	public SimpleMenuAction addSimpleMenuAction(@StringRes int titleId, int priority, @NonNull Runnable action)
	{
		return addSimpleMenuAction(titleId, 0, priority, action);
	}

	/**
	 * Let the framework assert that this instance's
	 * {@link #onPrepareOptionsMenu(TalnolorContext, Menu)} will be called.
	 */
	private void invalidateMenu()
	{
		runOnUiThread(this::invalidateOptionsMenuNow);
	}

	private void invalidateOptionsMenuNow()
	{
		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			activity.invalidateOptionsMenu();
		}
	}

	/**
	 * Shows the specified TalnolorView as new root screen (view replacing mode).
	 *
	 * @param talnolorView the TalnolorView to return to or {@code null} to return to the dashboard.
	 */
	private void navigateBackTo(@Nullable TalnolorView talnolorView)
	{
		provideTalnolorViewNavigation().showView(talnolorView, null, 9);
	}

	/**
	 * Shows the specified TalnolorView as new root screen (view replacing mode)
	 * when the back button is clicked in this view.
	 *
	 * @param talnolorView the TalnolorView to return to or {@code null} to return to the dashboard.
	 */
	public final void setBackScreen(@Nullable TalnolorView talnolorView)
	{
		backAction = () -> navigateBackTo(talnolorView);
	}

	/**
	 * Shows the specified TalnolorView as new root screen (view replacing mode)
	 * when the back button is clicked in this view.
	 *
	 * @param talnolorView the TalnolorView to return to or {@code null} to return to the dashboard.
	 * @param action    a {@code Runnable} that will be run before changing back the view
	 */
	public final void setBackScreen(@Nullable TalnolorView talnolorView, @NonNull Runnable action)
	{
		// The given action runs before the navigation to the back screen.
		backAction = () -> runThenShowView(action, talnolorView);
	}


	private void runThenShowView(@NonNull Runnable action, @Nullable TalnolorView talnolorView) {
		action.run();
		provideTalnolorViewNavigation().showView(talnolorView, null, 9);
	}

	/**
	 * Add a custom action that is called when the back button is clicked in this view.
	 * If no action was added this view does nothing if back button is clicked.
	 *
	 * @param action a {@code Runnable} that will be called via {@code backAction.run();}.
	 */
	public final void setBackAction(@NonNull Runnable action)
	{
		backAction = action;
	}

	/**
	 * Removes the given menu-action from the options-menu.
	 */
	public void removeMenuAction(MenuAction action)
	{
		menuActions.removeElement(action);
		invalidateMenu();
	}

	/**
	 * Checks if a push on the back button should get propagated to the tablet layout. If this is the case, it is handled there. Otherwise, or
	 * if the handling is unsuccessful, this function will run the back action, set through {@link #setBackAction(Runnable)}/{@link #setBackScreen(TalnolorView)}.
	 *
	 * @return <code>true</code> if the back button press was handled
	 */
	public boolean handleBackAction() {
		// check for the tablet layout first because this is side effect free
		if (AppUtils.isTabletLayout && talnolorContext != null) {
			// only restore if this view is not shown on the dashboard
			TalnolorViewNavigation hvn = talnolorContext.getTalnolorViewNavigation();
			// A tablet map is restored only outside the dashboard stack. If one is restored, the
			// back action is not run.
			if (!"dashboard".equals(hvn.getCurrentStack())) {
				// if a tablet map was restored, we have handled the request
				boolean restored = talnolorContext.getTabletMapManager().restoreTabletMap(true);
				if (restored) {
					return true;
				}
			}
		}
		// not handled yet? Try the regular back action
		Runnable backAction = this.backAction;
		if (backAction == null) {
			// Returning false tells the caller that this view did not handle back.
			return false;
		}
		backAction.run();
		return true;
	}


	/**
	 * Set title for this {@code TalnolorView}
	 *
	 * @param stringId The title text resource id.
	 */
	public void setTitle(@StringRes int stringId)
	{
		// Needs a context, so the resource lookup cannot happen while neither an attached context
		// nor talnolorContext is available.
		setTitle(getContext().getString(stringId));
	}


	/**
	 * Set title for this {@code TalnolorView}
	 *
	 * @param title The title text.
	 */
	public void setTitle(String title)
	{
		this.title = title;
		// The title is also passed to the container so that it can display it.
		if (getBelongingTalnolorViewContainer() != null)
		{
			getBelongingTalnolorViewContainer().setTitle(title);
		}
	}


	/**
	 * Get the TalnolorView's title
	 *
	 * @return title or null if no title has been set
	 */
	public String getTitle()
	{
		return title;
	}


	/**
	 * Assure to redraw the view getMyView().
	 */
	public void redraw()
	{
		if (getMyView() != null)
		{
			getMyView().postInvalidate();
		}
	}

	/**
	 * Navigates down the view-hierarchy until the menu-action with the given id is found.
	 *
	 * @param item the menu item that was clicked
	 * @return <code>true</code> if the menu action is found
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		for (TalnolorView v : subViews)
		{
			// onOptionsItem will return true if a handled click event
			// was recognized by any of the sub-views.
			if (v.onOptionsItemSelected(item))
			{
				return true;
			}
		}
		// Sub views are asked first, so an action of a sub view wins over an action of this view
		// with the same id.
		for (int i = 0; i < menuActions.size(); i++)
		{
			// Menu items are matched to actions by the action's hashCode, which is also used as
			// the item id in onPrepareOptionsMenu. An action whose hashCode changes after its item
			// was added can no longer be found here.
			MenuAction mAction = menuActions.elementAt(i);
			// menu item is recognized by the hashCode of the menu action
			if (mAction.hashCode() == item.getItemId())
			{
				// run menu action
				mAction.performAction();
				return true;
			}

		}
		return false;
	}

	/**
	 * Build the defined menu entries when
	 * {@link #onPrepareOptionsMenu(TalnolorContext, Menu)} is called.
	 *
	 * @param menu is the menu item built by {@code onPrepareOptionsMenu}.
	 * @return <code>true</code> if the menu is ready and <code>false</code>
	 * otherwise.
	 */
	public boolean onPrepareOptionsMenu(TalnolorContext context, Menu menu)
	{
		Menu realMenu = menu;
		// On tablets a dialog has no action bar, so entries go into the menu of its toolbar title
		// view. Without a toolbar there is nowhere to put them, and false is returned.
		if (AppUtils.isTabletLayout && getShowsDialog())
		{
			if (tabletTitleView != null && tabletTitleView instanceof Toolbar)
			{
				realMenu = ((Toolbar) tabletTitleView).getMenu();
			}
			else
			{
				return false;
			}
		}
		// sub views have priority over menu entries of the parent view
		boolean subViewPrepared = false;
		if (!subViews.isEmpty())
		{
			for (TalnolorView subView : subViews)
			{
				// The sub view's method is called on the left of the OR so that every sub view
				// prepares its entries, even after an earlier one has already reported true.
				if (subView.onPrepareOptionsMenu(context, realMenu) || subViewPrepared)
				{
					subViewPrepared = true;
				}
			}
		}
		else
		{
			// Only a view without sub views may clear the menu. Otherwise the entries the sub
			// views just added would be removed.
			if (clearOptionsMenuOnPrepare())
			{
				realMenu.clear();
			}
		}

		if (menuActions.isEmpty())
		{
			return subViewPrepared;
		}

		// the parents menu items follow after the sub views are covered
		for (int i = 0; i < menuActions.size(); i++)
		{
			MenuAction mAction = menuActions.elementAt(i);
			boolean menuItemExists = false;
			// An action whose id is already in the menu is skipped, so that repeated prepares do
			// not add the same item twice. Such an item keeps the state and listener it got when
			// it was first added.
			for (int j = 0; j < realMenu.size(); j++)
			{
				if (mAction.hashCode() == realMenu.getItem(j)
						.getItemId())
				{
					menuItemExists = true;
					break;
				}
			}

			if (!menuItemExists)
			{
				MenuItem item;
				if (mAction.getTitleResId() != 0)
				{
					item = realMenu.add(Menu.NONE, mAction.hashCode(), mAction.getPriority(), mAction.getTitleResId());
				}
				else
				{
					item = realMenu.add(Menu.NONE, mAction.hashCode(), mAction.getPriority(), mAction.getTitle());
				}

				item.setIcon(mAction.getIconResId());
				item.setVisible(mAction.isVisible());
				item.setShowAsAction(mAction.getShowAsActionIfRoom() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
				item.setEnabled(mAction.isEnabled());

				// The listener is set only when the item is created. It keeps the item's enabled
				// and visible state in step with later changes to the action.
				mAction.setUpdater(() -> syncMenuItemState(item, mAction));
			}
		}
		return true;
	}

	private static void syncMenuItemState(MenuItem item, MenuAction action)
	{
		item.setEnabled(action.isEnabled());
		item.setVisible(action.isVisible());
	}

	/**
	 * Allow the implementation of views to control the clearing of the
	 * options menus.
	 */
	protected boolean clearOptionsMenuOnPrepare()
	{
		// True only for root views, and on tablets only when shown as a dialog. A dialog then
		// starts from an empty toolbar menu.
		return (!AppUtils.isTabletLayout || getShowsDialog()) && getParentView() == null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		this.oldConfig = newConfig;
	}

	public View getFocusView()
	{
		return focusView;
	}

	public void setFocusView(View focusView)
	{
		this.focusView = focusView;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof TalnolorContext)
		{
			// talnolorContext is only replaced when the context is a TalnolorContext. Otherwise the
			// value passed to the constructor stays.
			talnolorContext = (TalnolorContext) context;
		}
		// Adds the default actions deferred by addDefaultMenuActions.
		if (defaultMenuActionsAdded)
		{
			addDefaultActions();
		}
	}

	/**
	 * @return {@link TalnolorViewNavigation} provided by the
	 * {@link FragmentActivity}
	 */
	@NonNull
	@UiThread
	public TalnolorViewNavigation provideTalnolorViewNavigation()
	{
		// Throws when the fragment is not attached, or when the activity does not implement the
		// interface.
		FragmentActivity activity = getActivityOrThrow();
		if (activity instanceof TalnolorViewNavigation)
		{
			return (TalnolorViewNavigation) activity;
		}

		throw new UnsupportedOperationException("the activity does not support view navigation");
	}

	/**
	 * @return {@link TalnolorTabletMapManager} provided by the
	 * {@link FragmentActivity}
	 */
	@NonNull
	@UiThread
	public TalnolorTabletMapManager provideTabletMapManager()
	{
		FragmentActivity activity = getActivityOrThrow();
		if (activity instanceof TalnolorTabletMapManager)
		{
			return (TalnolorTabletMapManager) activity;
		}

		throw new UnsupportedOperationException("the activity does not support tablet maps");
	}

	/**
	 * Get the {@link TalnolorNavigateBannerManager} provided by the {@link FragmentActivity}
	 */
	@NonNull
	@UiThread
	protected TalnolorNavigateBannerManager provideTalnolorNavigateBannerManager() {
		FragmentActivity activity = getActivityOrThrow();
		if (activity instanceof TalnolorNavigateBannerManager)
		{
			return (TalnolorNavigateBannerManager) activity;
		}

		throw new UnsupportedOperationException("the activity does not support navigation banners");
	}

	/**
	 * @return the attached {@link FragmentActivity}
	 */
	@NonNull
	private FragmentActivity getActivityOrThrow()
	{
		FragmentActivity activity = getActivity();
		if (activity == null)
		{
			throw new IllegalStateException("fragment is not attached");
		}
		return activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		 // Keep Fragment compatibility
		onCreateView();

		// Subclasses restore state only when Android passed saved state in.
		if (savedInstanceState != null)
		{
			onRestoreState();
		}

		// When shown as a dialog, no view is returned to the fragment here.
		if (getShowsDialog())
		{
			return null;
		}
		else
		{
			// getMyView returns null unless a subclass overrides it.
			return getMyView();
		}
	}

	/**
	 * Creates the dialog; on tablets a custom title view replaces the dialog title.
	 */
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dialog = super.onCreateDialog(savedInstanceState);
		// remove dialog-title, we are using our own
		if (AppUtils.isTabletLayout)
		{
			// The title view is built before the no-title feature is requested. The feature
			// request must come before any content is set, and the content is set later in
			// layoutTabletContent.
			tabletTitleView = createTabletDialogTitleView();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setOnKeyListener((dialog, keyCode, event) -> {
				// The back key is handled on its up event by dismissing, not cancelling. onCancel
				// and the back action are therefore not run for this key.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					dialog.dismiss();
					return true;
				}
				return false;
			});

		}
		else
		{
			dialog.setTitle(getTitle());
		}
		return dialog;
	}

	/**
	 * Dummy implementation to keep the fragment compatible; the view itself is
	 * provided by {@link #getMyView()}.
	 */
	@Deprecated
	public void onCreateView()
	{
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The retained instance may hand out the same view again in onCreateView. It is detached
		// from its old parent so that it can be added again.
		if (getMyView() != null && getMyView().getParent() != null) {
			((ViewGroup) getMyView().getParent()).removeView(getMyView());
		}
	}

	/**
	 * Restores information, a view has saved in the method {@link #onSaveState()}.
	 * <p/>
	 * Called from {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} when a saved state exists.
	 */
	public void onRestoreState()
	{
	}

	/**
	 * Should enable the view to save information, that is needed if the view is
	 * terminated entirely and created new.
	 * <p/>
	 * The view should implement the method {@link #onRestoreState()} that loads all saved information.
	 */
	public void onSaveState()
	{

	}

	/**
	 * Return the View (GUI-Component) of this TalnolorView. The TalnolorView's content is
	 * represented by this view.
	 * @return this view's gui component or {@code null}
	 */
	@Deprecated
	public View getMyView()
	{
		return null;
	}


	@Override
	public void onPause()
	{
		super.onPause();
		onHide();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		onShow();

		// Queued runnables are posted to the view, not run directly, so they run after onResume
		// returns. When there is no view they are dropped, because the queue is cleared either
		// way.
		for (Runnable pendingRunnable : pendingRunnables)
		{
			if (getView() != null)
			{
				getView().post(pendingRunnable);
			}
		}
		pendingRunnables.clear();
	}


	/**
	 * Run the provided runnable when the view has been resumed
	 * @param runnable code to run
	 */
	public void runOnResumed(final Runnable runnable)
	{
		// The resume check and the queuing both run on the UI thread, so they cannot interleave
		// with the queue being drained in onResume.
		runOnUiThread(() -> {
			if (isResumed())
			{
				runnable.run();
			}
			else
			{
				pendingRunnables.add(runnable);
			}
		});
	}

	/**
	 * Returns the container of this screen.
	 */
	public TalnolorView getBelongingTalnolorViewContainer() {
		return belongingContainer;
	}

	/**
	 * Sets the container of this screen, which e.g. receives the title.
	 * @param view the container
	 */
	public void setBelongingTalnolorViewContainer(TalnolorView view) {
		this.belongingContainer = view;
	}


	/**
	 * @return the first attached sub view or {@code null} if there is none
	 */
	public TalnolorView getFirstSubView() {
		return subViews.isEmpty() ? null : subViews.get(0);
	}


	public List<TalnolorView> getSubViews() {
		return subViews;
	}

	/**
	 * Attaches a sub view with this view and sets this view as its parent. Sub views
	 * take part in building and handling the options menu.
	 */
	@MainThread
	public void attachSubView(TalnolorView view) {
		subViews.add(view);
		view.setParentView(this);
	}

	/**
	 * Detaches a sub view which has been attached with {@link #attachSubView(TalnolorView)} before.
	 */
	@MainThread
	public void detachSubView(TalnolorView view) {
		subViews.remove(view);
		view.setParentView(null);
	}

	private void setParentView(TalnolorView talnolorView) {
		this.parentView = talnolorView;
	}

	public TalnolorView getParentView() {
		return parentView;
	}

	@Override
	public void setShowsDialog(boolean flag)
	{
		this.showsDialog = flag;
	}

	/**
	 * Backed by this class's own flag, which is false until show or setShowsDialog is called.
	 */
	@Override
	public boolean getShowsDialog()
	{
		return showsDialog;
	}

	@Override
	public void show(FragmentManager manager, String tag)
	{
		FragmentTransaction t = manager.beginTransaction();
		show(t, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag)
	{
		// Set before the transaction is committed, because getShowsDialog reads this field and not
		// the superclass state.
		showsDialog = true;

		// The dialog is not put on the back stack.
		transaction.disallowAddToBackStack();
		transaction.add(this, tag);
		// A commit allowing state loss may be lost if the activity state was already saved.
		return transaction.commitAllowingStateLoss();
	}

	/**
	 * default implementation does not show this fragment as modal dialog
	 */
	public boolean showsDialogOnTablets()
	{
		return false;
	}

	/**
	 * Default implementation does not make this view unavailable in the navigation drawer
	 * so this view can be shown.
	 * @return true if the view can be selected from the navigation drawer
	 */
	public boolean supportsNavigationDrawer()
	{
		return true;
	}


	/**
	 * default implementation does show a navigation banner if there is any
	 */
	public boolean supportsNavigationBanner() {
		return true;
	}

	/**
	 * checks if the view uses the whole screen of the phone-layout and hides the AppBar.
	 */
	public boolean hidesAppBarOnShow()
	{
		return false;
	}

	/**
	 * Checks if the view has a map-view that can be embedded in a tablet map. The tablet map is then shown when this screen
	 * is shown.
	 *
	 * @return <code>true</code> if a tablet map is supported
	 */
	public boolean updateTabletMapOnShow(MapScreen mapScreen) {
		// default: false
		return false;
	}

	/**
	 * Changes the view so it can be stored in the back-stack. This will be called after the view is removed from the tablet map.
	 */
	public void updateTabletMapOnHide(MapScreen mapScreen) {
		// default: nothing
	}

	/**
	 * set the WaitingForInternet-Flag (and the network object)
	 *
	 * @param waiting true or false
	 * @param session the attached session object
	 */
	public void setWaitingForInternet(boolean waiting, NetworkSession session)
	{
		waitingForInternet = waiting;
		inetAccess = session;
	}

	/**
	 * check if this view is waiting for an internet-connection
	 *
	 * @return WaitingForInternet
	 */
	public boolean isWaitingForInternet()
	{
		return waitingForInternet;
	}

	/**
	 * Kill the network connection and the corresponding thread.
	 */
	public void stopInternet()
	{
		// The session is killed only while the flag is set and a session is present.
		if (waitingForInternet && inetAccess != null)
		{
			inetAccess.kill();
		}
	}


	/**
	 * Returns a custom description for the given view as used by the accessibility features
	 * of the android system.
	 * The default implementation is to return the normally set title. For any view that does not provide
	 * a title this method should be overridden to provide a custom description.
	 *
	 * @return A description of this TalnolorView
	 */
	@Nullable
	public CharSequence getDescriptionForAccessibility()
	{
		// Returns null when no title was set.
		return getTitle();
	}

	@Override
	public Context getContext()
	{
		// When the fragment is detached, the context of talnolorContext is used. Without it the
		// result is null.
		Context context = super.getContext();
		if(context!=null)
			return context;
		if (talnolorContext != null)
		{
			return talnolorContext.getContext();
		}
		else
		{
			return null;
		}
	}

	protected View createTabletDialogTitleView()
	{
		return new TabletDialogTitleBuilder(getContext(), this).setTitle(getTitle()).create();
	}

	/**
	 * Sets layout params of the fragments view when the fragment might resume and {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
	 * is not called again. This method is optional to call but needs to be called before {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
	 * and after calling {@link Fragment#setRetainInstance(boolean)} to make sure the layout is correctly set.
	 * @param p params to set to the fragments view if fragment was created
	 */
	public void setLayoutParams(FrameLayout.LayoutParams p)
	{
		layoutParams = p;
	}

	/**
	 * @param runnable code to run on the ui thread.
	 */
	public final void runOnUiThread(Runnable runnable)
	{
		AppUtils.runOnUiThread(runnable);
	}

	/**
	 * Similar to {@link #runOnUiThread(Runnable)} but waits until the code has been executed.
	 * @param runnable code to run on the ui thread.
	 */
	public final void runOnUiThreadAndWait(Runnable runnable)
	{
		AppUtils.runOnUiThreadAndWait(runnable);
	}

	@Override
	public void addOnActivityResultListener(OnActivityResultListener listener)
	{
		activityResultListeners.add(listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Copy list to avoid ConcurrentModificationException
		List<OnActivityResultListener> listeners = new ArrayList<>(activityResultListeners);
		for (OnActivityResultListener listener : listeners)
		{
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void removeOnActivityResultListener(OnActivityResultListener listener)
	{
		activityResultListeners.remove(listener);
	}

	@Override
	public void requestPermissionsCompat(@NonNull String[] permissions, int requestCode)
	{
		requestPermissions(permissions, requestCode);
	}

	@Override
	public void addPermissionCheckListener(ActivityPermissionResultListener listener)
	{
		permissionCheckListeners.add(listener);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (ActivityPermissionResultListener l : permissionCheckListeners)
		{
			l.onPermissionCheckResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void removePermissionCheckListener(ActivityPermissionResultListener listener)
	{
		permissionCheckListeners.remove(listener);
	}
}
