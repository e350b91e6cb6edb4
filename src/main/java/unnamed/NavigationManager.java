/*
 * Turns menu and button ids into fragment transactions in the host activity's main view group, and
 * starts external activities and URLs. navigateToIdWithState first checks that tariffs are stored,
 * then picks a fragment for the id. It hands the fragment to navigateWithOptions or
 * navigateToFragment, which both end in replaceFragment, and then may notify the host's navigation
 * listener. The shared backStackMode field decides whether a transaction is put on the back stack.
 * navigateWithOptions can change it for one navigation and restores it afterwards.
 */
package unnamed;

import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import de.norlalin.htd.android.lib.AuskunftMainFragment;
import de.norlalin.htd.android.lib.AssignTokenFragment;
import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.BoughtTicketsFragment;
import de.norlalin.htd.android.lib.ChangePersonalDataFragment;
import de.norlalin.htd.android.lib.CreditCardDirectFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.FavoritesFragment;
import de.norlalin.htd.android.lib.HelpFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.MainMenuFragment;
import de.norlalin.htd.android.lib.MessageListFragment;
import de.norlalin.htd.android.lib.PaymentMethodFragment;
import de.norlalin.htd.android.lib.PinForgotFragment;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.RegionListFragment;
import de.norlalin.htd.android.lib.SplashActivity;
import de.norlalin.htd.android.lib.AppConfigFragment;
import de.norlalin.htd.android.lib.WebViewFragment;
import de.norlalin.htd.android.lib.config.ExternalConnector;

/**
 * <PRE>
 * Steuert die Navigation zwischen den Fragmenten der Hauptansicht.
 * </PRE>
 */
public final class NavigationManager {

	protected static final String TAG = "NavigationManager";

	/**
	 * The host supplies the activity, the organisation id, the callback and the navigation
	 * listener that all methods use.
	 */
	public final NavigationConfig host;

	/**
	 * In replaceFragment 1 means the transaction is kept off the back stack and any other value
	 * adds it. In showStartScreen 0 keeps the first transaction off the back stack.
	 */
	public int backStackMode;

	public NavigationManager(NavigationConfig host) {
		this.backStackMode = 0;
		this.host = host;
	}

	public final ExternalConnector getExternalConnector(Bundle args) {
		// Returns null when there is no bundle or no connector under the key.
		return args == null || !args.containsKey("EXTERNAL_CONNECTOR") ? null : (ExternalConnector) args.getSerializable("EXTERNAL_CONNECTOR");
	}

	public final void startSplashActivity() {
		// The splash activity starts only when the helper returns a drawable, and it gets a copy
		// of the current intent's extras.
		if (ExternalStartHelper.getDrawable() != null) {
			FragmentActivity activity = host.getActivity();
			Intent splashIntent = new Intent(activity, SplashActivity.class);
			splashIntent.putExtras(activity.getIntent());
			activity.startActivityForResult(splashIntent, 1);
		}
	}

	public void navigateToId(int id) {
		navigateToIdWithState(id, (Bundle) null);
	}

	public void navigateToIdWithState(int id, Bundle state) {
		BaseTicketFragment fragment;
		FragmentActivity activity = host.getActivity();

		boolean showSplash = false;
		int savedMode = host.getOrgId();
		// With no tariffs stored, a known organisation id is switched to and navigation goes on.
		// Otherwise every id except the regions button shows the no-region dialog and stops here.
		if (TicketDatabase.getInstance(activity).countTarife() == 0) {
			if (savedMode != 0) {
				OrgSwitcher orgSwitcher = new OrgSwitcher(activity, host.getCallback());
				orgSwitcher.switchToOrg(savedMode);
			} else if (id != R.id.btn_Regionen) {
				navigateToRegionsAfterCheck();
				return;
			}
		}

		int ticketKaufId = R.id.btn_TicketKauf;
		// Parameter selection is turned on only for ticket purchase and is reset by every other
		// navigation.
		ParamSelector.setSelecting(id == ticketKaufId);

		// The ids compared below mix view ids, string resource ids and plain numbers. showSplash
		// only decides whether the navigation listener is told at the end.
		if (id == R.id.btn_Home) {
			fragment = new MainMenuFragment();
			showSplash = true;
		} else if (id == R.id.btn_Mehr) {
			fragment = new MainMenuFragment();
			showSplash = true;
		} else if (id == R.id.btn_Auskunft) {
			// The connection search is reset before its screen opens, so a new search starts
			// empty.
			AuskunftResponseHandler.resetSearch();
			fragment = new AuskunftMainFragment();
			showSplash = true;
		} else {
			if (id == R.id.btn_Konto) {
				fragment = SettingsFragment.newInstance(0);
				showSplash = true;
			} else if (id == R.id.btn_login) {
				fragment = new WebLoginFragment();
			} else if (id == R.id.btn_TicketKauf) {
				// A connector with start function 12 is removed from the intent, so later ticket
				// purchase navigations no longer see it.
				consumeExternalConnector(activity);

				AuskunftResponseHandler.resetSearch();

				// A configured first screen selects the ticket list; otherwise product selection
				// is shown.
				if (TicketConfig.fromContext(activity).getScreen1() != null) {
					fragment = new TicketListFragment();
				} else {
					fragment = new ProductSelectionFragment();
				}

				AnalyticsEvents.trackViewItemList("catalog");
				showSplash = true;
			} else {
				if (id == R.id.btn_GekaufteTickets) {
					fragment = new BoughtTicketsFragment();
					AnalyticsEvents.trackViewItemList("bought_tickets_list");
					showSplash = true;
				} else if (id == R.id.btn_Favoriten) {
					fragment = new FavoritesFragment();
					showSplash = true;
				} else if (id == R.id.btn_Hilfe) {
					fragment = new HelpFragment();
					showSplash = true;
				} else if (id == R.id.btn_Mitteilungen) {
					fragment = new MessageListFragment();
					showSplash = true;
				} else if (id == R.id.btn_Regionen) {
					fragment = new RegionListFragment();
					showSplash = true;
				} else if (id == R.string.title_Daten_aendern) {
					fragment = new ChangePersonalDataFragment();
					showSplash = true;
				} else if (id == 660) {
					fragment = new AboManagementFragment2();
					showSplash = true;
				} else if (id == 881) {
					fragment = AboWebViewFragment.newInstance();
					showSplash = true;
				} else if (id == 882) {
					fragment = new AboManagementFragment();
					showSplash = true;
				} else if (id == 880) {
					// The top back stack entry is popped first. The state bundle then gives both
					// the start point here and the NavOptions used below.
					activity.getSupportFragmentManager().popBackStack();
					if (state == null) {
						fragment = new StartPointFragment();
					} else {
						fragment = StartPointFragment.newInstance(StartPoint2.fromBundle(state));
					}
					showSplash = true;
				} else if (id == R.string.title_PIN_vergessen) {
					fragment = new PinForgotFragment();
				} else if (id == R.string.title_app_cfg) {
					fragment = new AppConfigFragment();
				} else if (id == R.id.btn_Indiv) {
					// Opens a URL instead of a fragment and returns, so the listener is not
					// notified.
					openConfiguredUrl();
					return;
				} else {
					WebViewFragment webViewFragment;
					if (id == R.string.menu_Facebook) {
						webViewFragment = new WebViewFragment();
						// In these branches the id is a string resource, so it also gives the page
						// title.
						webViewFragment.setPageTitle(activity.getString(id));
						webViewFragment.setPageUrl(Links.Social.getFacebookUrl());
						fragment = webViewFragment;
						showSplash = true;
					} else if (id == R.string.menu_Twitter) {
						webViewFragment = new WebViewFragment();
						webViewFragment.setPageTitle(activity.getString(id));
						webViewFragment.setPageUrl(Links.Social.getTwitterUrl());
						fragment = webViewFragment;
						showSplash = true;
					} else if (id == R.string.btn_direktkauf) {
						fragment = new PaymentMethodFragment();
					} else if (id == R.string.pay_credicard_3d) {
						fragment = new CreditCardDirectFragment();
					} else if (id == R.id.btn_Finish) {
						// Leaves the app, so nothing is navigated and the listener is not
						// notified.
						finishToExternalApp();
						return;
					} else if (id == R.id.btn_ExtRegionen) {
						openMainApp();
						return;
					} else if (id == R.string.title_assign_token) {
						fragment = new AssignTokenFragment();
					} else if (id == R.id.htd_frag_mobilepayment_purchase_btn) {
						fragment = new PriceInquiryFragment();
					} else if (id == R.string.lbl_abo) {
						fragment = new AboMenuFragment();
						showSplash = true;
					} else if (id == R.string.lbl_coupons) {
						fragment = new CouponMenuFragment();
						showSplash = true;
					} else {
						// An unknown id does nothing, because no fragment is set.
						showSplash = false;
						fragment = null;
					}
				}
			}
		}

		if (fragment != null) {
			if (state != null) {
				// The same state bundle that gave fragment arguments is read again as navigation
				// options.
				navigateWithOptions(fragment, NavOptions.fromBundle(state));
			} else {
				navigateToFragment(fragment);
			}
			if (showSplash)
				host.getNavigationListener().onNavigated(id);
		}
	}

	public final void consumeExternalConnector(Activity activity) {
		ExternalConnector extConn = getExternalConnector(activity.getIntent().getExtras());
		// Only start function 12 is consumed; any other connector stays in the intent.
		if (extConn != null && extConn.getStartFunction() == 12) {
			activity.getIntent().removeExtra("EXTERNAL_CONNECTOR");
		}
	}

	public void navigateToFragment(Fragment newFragment) {
		navigateWithOptions(newFragment, null);
	}

	public final void replaceFragment(Fragment current, NavOptions options) {
		// A null fragment is ignored and nothing is committed.
		if (current != null) {
			AppLog.info(TAG, "switch2Next " + current.getClass().getSimpleName());
			// With the clear flag set, every back stack entry is popped before the replacement.
			if (options != null && options.getClearBackstack()) {
				cleanupBackstack(current.getClass().getSimpleName());
			}

			FragmentTransaction fragmentTransaction = host.getActivity().getSupportFragmentManager().beginTransaction();
			// The simple class name is the tag that forwardActivityResult can look up later.
			fragmentTransaction.replace(R.id.main_view_group, current, current.getClass().getSimpleName());
			fragmentTransaction.setTransition(4097);
			if (backStackMode == 1) {
				fragmentTransaction.disallowAddToBackStack();
			} else {
				// The back stack entry uses the full class name, while the fragment tag uses the
				// simple name.
				fragmentTransaction.addToBackStack(current.getClass().getName());
			}
			fragmentTransaction.commit();

			// For the main menu, cleanupBackstack runs after the commit, with the main menu's
			// simple name as log tag.
			if (current instanceof MainMenuFragment) {
				cleanupBackstack(MainMenuFragment.class.getSimpleName());
			}
		}
	}

	public void cleanupBackstack(String tag) {
		FragmentManager fragmentManager = host.getActivity().getSupportFragmentManager();
		AppLog.debug(tag, "cleanupBackstack");
		AppLog.verbose(tag, "backstack = " + fragmentManager.getBackStackEntryCount());
		// Popping with a null name and the inclusive flag removes every entry. It is requested
		// only when at least one entry exists.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		AppLog.verbose(tag, "backstack = " + fragmentManager.getBackStackEntryCount());
	}

	public void forwardActivityResult(String tag, int requestCode, int resultCode, Intent data) {
		androidx.fragment.app.Fragment f = host.getActivity().getSupportFragmentManager().findFragmentByTag(tag);
		// Only a visible fragment with that tag gets the result; otherwise it is dropped.
		if (f != null && f.isVisible()) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	public final boolean canResolveIntent(Intent packageIntent) {
		// True when at least one activity matches with MATCH_DEFAULT_ONLY.
		List<ResolveInfo> list = host.getActivity().getPackageManager().queryIntentActivities(packageIntent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public final void openConfiguredUrl() {
		openUrl(TicketConfig.fromContext(host.getActivity()).getInfoEntry().getAboUrl());
	}

	public void setBackStackMode(int backstackMode) {
		this.backStackMode = backstackMode;
	}

	public void showStartScreen(Bundle state) {
		// The start screen is added only on a fresh start; with saved state the fragment manager
		// restores the fragments itself.
		if (state == null) {
			FragmentManager supportFragmentManager = host.getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

			MainMenuFragment mainMenuFragment = new MainMenuFragment();
			fragmentTransaction.add(R.id.main_view_group, mainMenuFragment);

			if (backStackMode == 0) {
				fragmentTransaction.disallowAddToBackStack();
			}

			fragmentTransaction.commit();
			// The splash activity starts after the main menu transaction is committed.
			startSplashActivity();
		}
	}

	public void navigateWithOptions(Fragment fragment, NavOptions options) {
		// A set restore flag overrides the back stack mode for this one navigation: false gives 1
		// (no back stack) and true gives 0. The old mode is restored afterwards. On this path
		// navigateToFragment passes null options, so a clear-back-stack flag is not applied.
		if (options != null && options.getRestoreState() != null) {
			int saved = backStackMode;
			backStackMode = !options.getRestoreState() ? 1 : 0;
			navigateToFragment(fragment);
			backStackMode = saved;
		} else {
			replaceFragment(fragment, options);
		}
	}

	public void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Context context = host.getActivity();

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no activity can open the URL, a short toast replaces the crash.
			Toast.makeText(context, R.string.msg_no_activity_found, Toast.LENGTH_SHORT).show();
		}

	}

	public final void openMainApp() {
		FragmentActivity activity = host.getActivity();
		// An explicit component carrying start function 4 opens the main app. When it cannot be
		// resolved, the fallback web URL opens instead.
		Intent intent = new Intent("de.norlalin.htd.android.MainActivity");
		intent.setClassName("de.norlalin.htd.android", "de.norlalin.htd.android.MainActivity");

		ExternalConnector extConn = new ExternalConnector();
		extConn.setStartFunction(4);

		intent.putExtra("EXTERNAL_CONNECTOR", extConn);

		if (canResolveIntent(intent)) {
			activity.startActivity(intent);
		} else {
			Intent webIntent = new Intent(Intent.ACTION_VIEW);
			webIntent.setData(Uri.parse(Links.MainApp.getFallbackUrl()));
			activity.startActivity(webIntent);
		}
	}

	public final void finishToExternalApp() {
		FragmentActivity activity = host.getActivity();
		String finishPackage = AppConfig.getInstance(activity).getFinishButtonPackage();
		String finishIntentClass = AppConfig.getInstance(activity).getFinishButtonClass();

		if (StringUtils2.hasText(finishIntentClass)) {
			AppLog.info(TAG, "finishIntentClass: " + finishIntentClass);

			if (!StringUtils2.hasText(finishPackage)) {
				// With no configured package, the class name up to its last dot is used, so
				// "a.b.Main" gives "a.b".
				finishPackage = finishIntentClass.substring(0, finishIntentClass.lastIndexOf('.'));
			}

			AppLog.info(TAG, "finishPackage: " + finishPackage);
			Intent intent = new Intent(finishIntentClass);
			intent.setClassName(finishPackage, finishIntentClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

			ExternalConnector extConn = new ExternalConnector();
			// The connector tells the target app it was started by start function 1000.
			extConn.setStartFunction(1000);

			intent.putExtra("EXTERNAL_CONNECTOR", extConn);

			if (canResolveIntent(intent)) {
				activity.startActivity(intent);
			} else {
				AppLog.error(TAG, "keine passende Activity gefunden: " + finishIntentClass + " / " + finishPackage);
			}
		}

		// The activity finishes in every case, even when no class is configured or none resolves.
		activity.finish();
	}

	public final void navigateToRegionsAfterCheck() {
		MessageDialogs.showHtNoRegion(host.getActivity(), new NoOpCallback() {
			@Override
			public void onDismiss() {
				// Going to the regions button passes the no-tariff guard in navigateToIdWithState,
				// so this does not show the dialog again.
				navigateToId(R.id.btn_Regionen);
			}
		});
	}
}
