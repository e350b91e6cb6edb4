/*
 * Shows the active campaign categories as a tappable grid, and each tap opens CampaignsActivity
 * filtered to that category. onCreate reads the launch extras, clears the saved category filters
 * and sets up the toolbar, optional drawer and loyalty buttons. onResume then rebuilds the grid
 * through initViews and adds banners, so the grid is rebuilt on every return to this screen. A
 * category with a description first shows a confirmation dialog. The static flag
 * LibConst.SETTING_USE_CON_GRID is set to true here and false when the user switches to the list
 * view.
 */
package com.siemens.sdk.flow.trm;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.presentation.vouchers.LoyaltyVouchersActivity;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.TrmUtils;
import com.siemens.sdk.flow.utils.Utils;

import de.talnolor.app.menu.MenuActionDelegate;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CampaignsGridActivity extends AppCompatActivity {

	private static final String TAG = "CampaignsGridActivity";

	/**
	 * When true and exactly one active category exists, the grid is skipped and that category's
	 * list opens directly.
	 */
	private static boolean SETTING_SKIP_SINGLE_CATEGORY = true;

	private static int DEFAULT_SORT = 3;

	private static final String STACKNAME = "content";

	private static final String SHOWCASE_ID = "CAMPAIGNS_SHOWCASE";

	private static final String UPDATE_CON = "UPDATE_CON";

	Utils utils;

	NavigationMenuProvider menuProvider;

	GridView gridView;

	CampaignsGridAdapter campaignsGridAdapter;

	MyOnClickListener mocl;

	TextView empty;

	String filterCategory;

	boolean fromGrid;

	boolean activityIsRoot;

	boolean showMap;

	boolean showFilterSort;

	boolean showShowcases;

	boolean showNearby;

	String activityPackageName;

	ActionBarDrawerToggle mDrawerToggle;

	SharedPreferences preferences;

	DrawerLayout drawerLayout;

	TrmUtils trmUtils;

	SwipeRefreshLayout mySwipeRefreshLayout;

	Button lcamp;

	Button vouch;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; compared against
	 * doublepress in onBackPressed.
	 */
	long timestamp = 0;

	/**
	 * Window in milliseconds after the hint during which another back press quits.
	 */
	long doublepress = 3000;

	boolean isDoubleBack = false;

	/**
	 * Builds the side drawer from the "drawer" menu definition and attaches it at the start edge
	 * with the provider's width. It is only called when the drawer setting is on, so drawerLayout
	 * stays null otherwise, and the home button relies on that.
	 */
	private void addNavigationDrawer() {
		menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_grid_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, android.R.string.ok, android.R.string.cancel);

		drawerLayout.setDrawerListener(mDrawerToggle);
		// Syncs the toggle's indicator with the drawer's current open or closed state.
		mDrawerToggle.syncState();

		View navigationMenu = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
			@Override
			public void hideMenu() {
				drawerLayout.closeDrawer(GravityCompat.START);
			}

			@Override
			public void showMenu() {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		});

		DrawerLayout.LayoutParams drawerLayoutParams = new DrawerLayout.LayoutParams(menuProvider.getDrawerWidth(this), ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START);

		/*
		 * Gibt im Drawer die gewünschte Markierung!
		 */

		navigationMenu.post(new Runnable() {
			@Override
			public void run() {
				menuProvider.onItemSelected(CampaignsGridActivity.this, "trm_campaign");
			}
		});

		drawerLayout.addView(navigationMenu, drawerLayoutParams);

		drawerLayout.invalidate();
	}

	/**
	 * Removes every preference whose key starts with the filter prefix, whatever suffix follows.
	 * commit writes synchronously, so the keys are gone before the grid is built in onResume.
	 */
	private void deleteFilters() {
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : preferences.getAll().keySet()) {
			if (key.startsWith("con_cat_menu_filter")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	/**
	 * Requests top, bottom and popup banners for one placement name by adding suffixes: "content"
	 * becomes "content:top", "content:bottom" and "content:pop". TrmUtils is fetched lazily on the
	 * first call.
	 */
	private void handleBanners(String name) {
		if (trmUtils == null) {
			trmUtils = TrmUtils.getInstance(CampaignsGridActivity.this);
		}
		trmUtils.addBanner(findViewById(R.id.con_main_banner_placeholder_top), name + ":top", CampaignsGridActivity.this);
		trmUtils.addBanner(findViewById(R.id.con_main_banner_placeholder_bottom), name + ":bottom", CampaignsGridActivity.this);
		trmUtils.addPopup(name + ":pop", CampaignsGridActivity.this);
	}

	/**
	 * Rebuilds the grid from scratch, with a new listener, list and adapter. It is called from
	 * onResume and from swipe-to-refresh, so each call replaces the previous adapter.
	 */
	private void initViews() {
		Trm.getInstance().getBasicContent();

		mocl = new MyOnClickListener();

		empty = (TextView) findViewById(R.id.empty_con_grid);
		gridView = (GridView) findViewById(R.id.campaign_gv);
		gridView.setOnItemClickListener(mocl);

		gridView.setEmptyView(empty);
		lcamp = (Button) findViewById(R.id.con_main_loyalty_button_loy_campaigns_bottom);
		vouch = (Button) findViewById(R.id.con_main_loyalty_button_vouchers_bottom);

		lcamp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Trm.getInstance().startFeatureInstance(Trm.getInstance().getLoyaltyConfig().getFeatureInstance(), CampaignsGridActivity.this);
			}
		});

		vouch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CampaignsGridActivity.this, LoyaltyVouchersActivity.class);
				startActivity(intent);
			}
		});

		// The active types are copied into a separate list, and that copy is what the adapter
		// holds.
		List<InfotainmentType> list = utils.getActiveInfotainmentTypes(filterCategory);
		List<InfotainmentType> l = new ArrayList<InfotainmentType>();
		for (InfotainmentType item : list) {
			l.add(item);
		}

		// Only landscape changes the column count. Two types in landscape give 3 columns and five
		// give 4. Portrait keeps the count set by the layout.
		int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			if (l.size() < 4) {
				gridView.setNumColumns(3);
			} else {
				gridView.setNumColumns(4);
			}

		}
		// The list opens before this activity finishes, and the return skips the refresh and
		// adapter setup, since the grid is never shown.
		if (l.size() == 1 && SETTING_SKIP_SINGLE_CATEGORY) {
			startListView(l.get(0));
			finish();
			return;
		}

		mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.con_swiperefresh);
		mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshViews(CampaignsGridActivity.this);
			}
		});
		campaignsGridAdapter = new CampaignsGridAdapter(this, l);

		gridView.setAdapter(campaignsGridAdapter);

		// Stops the refresh spinner once the new adapter is in place; it also covers the case
		// where initViews was triggered by a swipe.
		if (mySwipeRefreshLayout != null) {
			if (mySwipeRefreshLayout.isRefreshing()) {
				mySwipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * Static entry point used by the refresh listener to rebuild the given activity's views.
	 */
	public static void refreshViews(CampaignsGridActivity caller) {
		caller.initViews();
	}

	public static String getTag() {
		return TAG;
	}

	@Override
	public void onBackPressed() {
		// Back behaves normally unless the launch extras mark this screen as the app's root.
		if (activityIsRoot) {
			// With isDoubleBack set and more than doublepress ms since the last hint, a hint is
			// shown and the time recorded. Otherwise the quit action is sent to the host app's
			// main activity.
			if (isDoubleBack && new Date().getTime() - doublepress > timestamp) {
				timestamp = new Date().getTime();
				Toast.makeText(this, "Nochmaliges tippen beendet die app!", Toast.LENGTH_SHORT).show();
			} else {

				Intent intent = new Intent();
				intent.setClassName(this, activityPackageName + ".TalnolorApp");
				intent.setAction("de.talnolor.android.dbmtx.intent.action.QUIT");

				// The host activity may not exist under the given package; the failure is ignored
				// and the activity still finishes.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// do nothing
				}
				finish();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		utils = Utils.getInstance().init(getApplicationContext());

		// One of two layout variants is picked by a resource flag; the adapter checks the same
		// flag for its cells.
		if (getResources().getBoolean(R.bool.setting_trm_use_layout_2)) {
			setContentView(R.layout.activity_campaigns_grid_drawer_2);
		} else {
			setContentView(R.layout.activity_campaigns_grid_drawer);
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_grid);
		setSupportActionBar(toolbar);

		preferences = getSharedPreferences("MyFlowPrefs", MODE_PRIVATE);

		filterCategory = getIntent().getStringExtra("filter_category");
		showMap = getIntent().getBooleanExtra("show_map", true);
		showFilterSort = getIntent().getBooleanExtra("show_filter_sort", true);
		showShowcases = getIntent().getBooleanExtra("show_showcases", true);
		showNearby = getIntent().getBooleanExtra("show_nearby", false);
		activityIsRoot = getIntent().getBooleanExtra("activity_is_root", false);
		activityPackageName = getIntent().getStringExtra("activity_package_name");
		if (activityPackageName == null || activityPackageName.equals("")) {
			activityPackageName = "de.talnolor.main";
		}
		String activityName = getIntent().getStringExtra("activity_name");

		if (!(activityName == null || activityName.equals(""))) {
			setTitle(activityName);
		}

		// Clearing filters here, not in onResume, means they are reset only when a new instance is
		// created.
		deleteFilters();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getResources().getBoolean(R.bool.setting_trm_use_drawer)) {
			addNavigationDrawer();
		}

		// Visibility of the bottom loyalty bar and its two buttons follows resource switches, and
		// the whole bar is hidden when both are off. Any exception, such as a view absent from the
		// chosen layout, is swallowed, leaving the visibility as set so far.
		try {
			findViewById(R.id.con_main_loyalty_button_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.con_main_loyalty_button_vouchers_bottom).setVisibility(getResources().getBoolean(R.bool.setting_trm_loyalty_vouchers_switch) ? View.VISIBLE : View.GONE);
			findViewById(R.id.con_main_loyalty_button_loy_campaigns_bottom).setVisibility(getResources().getBoolean(R.bool.setting_trm_loyalty_campaigns_switch) ? View.VISIBLE : View.GONE);
			if (!getResources().getBoolean(R.bool.setting_trm_loyalty_vouchers_switch) && !getResources().getBoolean(R.bool.setting_trm_loyalty_campaigns_switch))
			{
				findViewById(R.id.con_main_loyalty_button_bottom).setVisibility(View.GONE);

			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_campaigns_grid, menu);

		if (menu.findItem(R.id.con_menu_map_button) != null) {
			menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
		}
		if (menu.findItem(R.id.con_menu_nearby_button) != null) {
			menu.findItem(R.id.con_menu_nearby_button).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Switching to the list view sets the global grid flag to false, forwards all current
		// extras and closes the grid. onResume of a grid instance sets the flag back to true.
		if (id == R.id.con_menu_list_button) {

			Intent intent = new Intent(this, CampaignsActivity.class);
			LibConst.SETTING_USE_CON_GRID = false;

			intent.putExtras(getIntent());
			intent.putExtra("enable_drawer", true);
			startActivity(intent);
			finish();

		} else if (id == R.id.con_menu_map_button) {

		} else if (id == android.R.id.home) {
			if (drawerLayout != null) {
				drawerLayout.openDrawer(GravityCompat.START);
			} else {
				finish();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Resets this filter flag on every return; the adapter reads the same key from its
		// preferences.
		preferences.edit().putBoolean("con_menu_filter_1", false).apply();
		LibConst.SETTING_USE_CON_GRID = true;
		initViews();
		handleBanners(STACKNAME);
	}

	/**
	 * Opens the list for one category, carrying all of this screen's extras plus the category id,
	 * its title as the screen name, and the drawer enabled.
	 */
	public void startListView(InfotainmentType infotainmentType) {
		Intent intent = new Intent(this, CampaignsActivity.class);
		intent.putExtras(getIntent());
		intent.putExtra("category_filter", infotainmentType.getElementTypeId());
		intent.putExtra("from_grid", true);
		intent.putExtra("activity_name", infotainmentType.getTitle());
		intent.putExtra("enable_drawer", true);
		startActivity(intent);
	}

	/**
	 * Reads the ViewHolder that the adapter stored as each cell's tag to decide what a tap does.
	 */
	public class MyOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			CampaignsGridAdapter.ViewHolder holder = (CampaignsGridAdapter.ViewHolder) view.getTag();
			if (holder == null) {
				return;
			}

			// A non-empty description routes the tap through the explore dialog; otherwise the
			// list opens at once with the drawer disabled.
			if (holder.description != null && !holder.description.equals("")) {
				showExploreDialog(holder);
				return;
			} else {
				Intent intent = new Intent(CampaignsGridActivity.this, CampaignsActivity.class);

				intent.putExtras(getIntent());
				intent.putExtra("category_filter", holder.type);
				intent.putExtra("from_grid", true);
				intent.putExtra("activity_name", holder.text_tv.getText());
				intent.putExtra("enable_drawer", false);
				startActivity(intent);
			}
		}

		/**
		 * Renders the description as HTML. The confirm button opens the list with the category and
		 * title only, without the grid's original extras, unlike a direct tap.
		 */
		private void showExploreDialog(final CampaignsGridAdapter.ViewHolder holder) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CampaignsGridActivity.this);

			builder.setMessage(Html.fromHtml(holder.description, Html.FROM_HTML_MODE_LEGACY)).setTitle(R.string.trans_con_explore_title);

			builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
			builder.setPositiveButton(CampaignsGridActivity.this.getResources().getString(R.string.trans_con_explore), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					Intent intent = new Intent(CampaignsGridActivity.this, CampaignsActivity.class);
					intent.putExtra("category_filter", holder.type);
					intent.putExtra("from_grid", true);
					intent.putExtra("activity_name", holder.text_tv.getText());
					intent.putExtra("enable_drawer", false);
					startActivity(intent);
				}
			});
			AlertDialog dialog = builder.create();

			dialog.show();
		}
	}
}
