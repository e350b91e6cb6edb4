/*
 * Turns a tap on a menu or drawer row into a screen change. Each row is a map whose "action"
 * integer picks the branch in onItemClick. Most branches call navigateTo, which opens a screen by
 * id with the back stack cleared. A few instead show a fragment directly, or switch the
 * organisation first and then go home. After any branch the drawer is closed if both drawer views
 * were supplied and it is open; MainMenuFragment passes null for both, so only the navigation runs
 * there.
 */
package de.norlalin.htd.android.lib;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.UrlOpener;
import unnamed.OrgSwitchCallback;
import unnamed.EventDispatcher;
import unnamed.FragmentNavigator;
import unnamed.AppLog;
import unnamed.NavOptions;
import unnamed.OrgSwitcher;
import unnamed.SettingsCache;

public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	public FragmentNavigator navigator;
	public DrawerLayout drawerLayout;
	public ListView drawerList;
	/**
	 * Row maps indexed by the tapped position, so they must be in the same order as the displayed
	 * rows; each needs a String "title" and an Integer "action".
	 */
	public ArrayList<HashMap<String, Object>> items;
	public static final String TAG = "de.norlalin.htd.android.lib.s";

	public DrawerItemClickListener(FragmentNavigator navigator, ArrayList<HashMap<String, Object>> items, DrawerLayout drawerLayout, ListView drawerList) {
		this.navigator = navigator;
		this.drawerLayout = drawerLayout;
		this.drawerList = drawerList;
		this.items = items;
	}

	/**
	 * The options clear the back stack and are sent as a Bundle; callers pass R.id values,
	 * R.string values and plain numbers as the screen id.
	 */
	public final void navigateTo(int item) {
		NavOptions options = new NavOptions.Builder().clearBackstack(true).build();
		navigator.openScreen(item, NavOptions.toBundle(options));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> item = items.get(position);
		String label = (String) item.get("title");
		// Unboxing cast: a row without "action" throws NullPointerException, and a non-Integer
		// value throws ClassCastException.
		int action = (Integer) item.get("action");
		// The dispatcher is told about every tap before the branch runs, including unknown
		// actions.
		EventDispatcher.getInstance().onMenuClick();
		switch (action) {
			case 0:
				navigateTo(R.id.btn_Home);
				break;
			case 1:
				navigateTo(R.id.btn_TicketKauf);
				break;
			case 2:
				navigateTo(R.id.btn_Favoriten);
				break;
			case 3:
				navigateTo(R.id.btn_GekaufteTickets);
				break;
			case 4:
				navigateTo(R.id.btn_Indiv);
				break;
			case 5:
				navigateTo(R.id.btn_Auskunft);
				break;
			case 6:
				navigateTo(R.id.btn_Regionen);
				break;
			case 7:
				navigateTo(R.id.btn_Konto);
				break;
			case 8:
				navigateTo(R.id.btn_Mitteilungen);
				break;
			case 9:
				navigateTo(R.id.btn_Hilfe);
				break;
			case 10:
				navigateTo(R.id.btn_ExtRegionen);
				break;
			case 11:
				// Unlike navigateTo, this keeps the stack and pops up to the btn_Auskunft entry
				// before pushing the line plan list.
				navigator.showFragmentWithTransition(new LinePlanFragment(), new NavOptions.Builder().popUpTo(R.id.btn_Auskunft).build());
				break;
			case 12:
				navigateTo(R.string.menu_Facebook);
				break;
			case 13:
				navigateTo(R.string.menu_Twitter);
				break;
			case 14:
				navigateTo(R.id.btn_Mehr);
				break;
			case 15:
				navigateTo(R.id.btn_Finish);
				break;
			case 17:
				navigator.showFragment(new ServiceOverviewFragment());
				break;
			case 18:
				navigator.showFragmentWithTransition(new ChangeServerFragment(), new NavOptions.Builder().popUpTo(R.string.menu_server_change).build());
				break;
			case 19:
				navigateTo(R.string.lbl_abo);
				break;
			case 20:
				navigateTo(R.string.lbl_coupons);
				break;
			case 21:
				// Works only when the navigator is an HTDActivity; any other navigator makes this
				// cast throw.
				HTDActivity activity = (HTDActivity) navigator;
				// Umschalten auf alternative Organisation
				int orgId = SettingsCache.getCachedValue();
				// Toggles between two ids: a cached 38 switches to 6503, and any other cached
				// value, 6503 included, switches to 38.
				int otherOrgId = 38;
				if (orgId == otherOrgId) {
					otherOrgId = 6503;
				}
				// The dialog stays up until the switch callback has navigated home.
				final Dialog dialog = UrlOpener.ProgressDialogs.showWorkingDialog(activity);
				new OrgSwitcher(activity, new OrgSwitchCallback() {
					@Override
					public void onOrgSwitched() {
						navigateTo(R.id.btn_Home);
						dialog.dismiss();
					}
				}).switchToOrg(otherOrgId);
				break;
			case 22:
				navigateTo(660);
				break;
			case 23:
				navigateTo(882);
				break;
			default:
				// Unknown actions are only logged; the drawer is still closed below.
				AppLog.error(TAG, "undefined action (" + label + "): " + action);
		}
		if (drawerLayout != null && drawerList != null) {
			if (drawerLayout.isDrawerOpen(drawerList)) {
				drawerLayout.closeDrawer(drawerList);
			}
		}
	}
}
