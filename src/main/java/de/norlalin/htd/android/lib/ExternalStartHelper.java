/*
 * Turns the start function of an external start request into the screen to show (createFragment)
 * or into a direct action whose outcome is written back on the connector (handleConnector). Both
 * methods share static state: the application context, the ticket configuration and the ticket
 * that is currently being built. Several screens read or replace that ticket before they open.
 * createFragment reads the appContext field directly in the favourite, clip-ticket and top-seller
 * branches, so that field must already be set, for example by an earlier handleConnector call.
 * handleConnector reports result 1 on success and 2 on failure.
 */
package de.norlalin.htd.android.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.config.ExternalConnector;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import unnamed.SelectPvFragment;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import unnamed.AboManagementFragment;
import unnamed.AboManagementFragment2;
import unnamed.AboMenuFragment;
import unnamed.AnalyticsEvents;
import unnamed.AppContext;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.Base64Codec;
import unnamed.CouponMenuFragment;
import unnamed.DataRecord;
import unnamed.DeviceInfo;
import unnamed.DownloadTask;
import unnamed.FavoritesLoadTask;
import unnamed.InfoMenuFragment;
import unnamed.IntArrayUtils;
import unnamed.LogFilesFragment;
import unnamed.LogPayRegistry;
import unnamed.MessageParams;
import unnamed.NotificationHelper;
import unnamed.ParamSelector;
import unnamed.PriceInfo2;
import unnamed.ProcessDataHandler;
import unnamed.ProductSelectionFragment;
import unnamed.ProduktReadyFragment;
import unnamed.SettingsFragment;
import unnamed.StringUtils2;
import unnamed.Ticket2;
import unnamed.Ticket3;
import unnamed.TicketArguments;
import unnamed.TicketConfig;
import unnamed.TicketDatabase;
import unnamed.TicketListFragment;
import unnamed.TopSeller;
import unnamed.UrlOpener;
import unnamed.WebLoginFragment;
import unnamed.XmlHelper;

/**
 * Hilfsfunktionen für das Starten über einen ExternalConnector: Kleinere Aufgaben, die in statischer Form bereitgestellt
 * werden sollen, um sie an verschiedenen Stellen der Anwendung verwenden zu können.
 */
public class ExternalStartHelper {

	public static final int BTN_BOUGHT_TICKETS	= R.id.btn_GekaufteTickets;
	public static final int BTN_REGIONS			= R.id.btn_Regionen;
	public static final int BTN_INFO			= R.id.btn_Auskunft;
	public static final int BTN_NOTIFICATIONS	= R.id.btn_Mitteilungen;
	public static final int BTN_TICKET_PURCHASE	= R.id.btn_TicketKauf;
	public static final int BTN_FAVORITES		= R.id.btn_Favoriten;

	public static final String	TAG				= ExternalStartHelper.class.getName();

	/**
	 * Shared context for all static helpers; handleConnector overwrites it, and getAppContext
	 * fills it lazily only when it is still null.
	 */
	public static Context	appContext		= null;
	/**
	 * Cached ticket configuration; getManager creates it from a context on first use and
	 * setManager can replace it.
	 */
	public static TicketConfig	manager			= null;
	/**
	 * Ticket currently being put together; getTicketRequest creates an empty one on demand, and
	 * several start functions replace it before showing their screen.
	 */
	public static Ticket3			ticketRequest	= null;
	public static Drawable	drawable		= null;
	public static boolean	active			= false;
	
	/**
	 * setzt den Fahrscheinmanager
	 * 
	 * @param newTM
	 *            der zu setzende Fahrscheinmanager
	 */
	public static void setManager(TicketConfig newTM) {
		manager = newTM;
	}

	public static Drawable getDrawable() {
		return drawable;
	}

	/**
	 * liefert den Fahrscheinmanager
	 * 
	 * @param ctx
	 *            der momentane Kontext der Anwendung
	 * @return der Fahrscheinmanager
	 */
	public static TicketConfig getManager(final Context ctx) {
		// Lazy initialisation: the context passed in is used only on the first call, or after
		// setManager(null).
		if (manager == null)
			manager = TicketConfig.fromContext(ctx);
		return manager;
	}

	/**
	 * liefert den Wert des Parameters
	 * 
	 * @param key
	 *            der Parameter innerhalb der Applikation.
	 * @return der Wert des Parameters
	 */
	public static String getPreference(final String key) {
		// Returns an empty string, not null, when the key is absent.
		return AppPrefs.getPrefs().getString(key, "");
	}

	/**
	 * liefert das richtige Fragment für die mit dem externen Starter übergebenen Parameter.
	 * 
	 * @param ctx
	 *            der momentane Anwendungskontext
	 * @param connector
	 *            der Connector mit den Informationen
	 * @return das Fragment, das zur Anzeige gelangen soll oder null
	 */
	public static Fragment createFragment(final Activity ctx, final ExternalConnector connector) {
		return createFragment(ctx, 0, connector);
	}

	public static Fragment createFragment(final Activity ctx, final int startFunction) {
		return createFragment(ctx, startFunction, null);
	}

	/**
	 * liefert das richtige Fragment für den mit dem externen Starter übergebenen Modus.
	 * 
	 * @param activity
	 *            die aufrufende Activity
	 * @param startFunctionId
	 *            die Startfunktion; wird durch die des Connectors ersetzt, falls ein Connector übergeben wird
	 * @param connector
	 *            der Connector mit den Informationen
	 * @return das Fragment, das zur Anzeige gelangen soll oder null
	 */
	public static Fragment createFragment(final Activity activity, final int startFunctionId, final ExternalConnector connector) {
		
		// A connector's start function always wins over the id passed in, so
		// createFragment(activity, 0, connector) still dispatches on the connector.
		int startFunction = startFunctionId;
		if (connector != null) {
			startFunction = connector.getStartFunction();
		}
		Fragment retFragment = null;

		switch (startFunction) {
			// Catalog entry: without a connector it opens product selection; with one, an inquiry
			// request string is tried first, then an inquiry reference id, then the ticket list,
			// then product selection.
			case 1:
			case 40:
				if (connector == null) {
					retFragment = new ProductSelectionFragment();
				}
				else {
					if (!TextUtils.isEmpty(connector.getAuskunftRequest())) {
						retFragment = new WaitingFragment(connector);
						// Arguments are attached only when the connector carries a non-zero
						// valid-from date; otherwise the fragment keeps none.
						applyVfdArguments(connector, retFragment);
						try {
							// Pending message text is discarded before the download starts.
							ProcessDataHandler.consumePendingMessageText();
							final DownloadTask dlImpl = new DownloadTask((WaitingFragment) retFragment,
									"ext.AuskunftsAnfrageProzess");
							// The raw inquiry payload is sent after a fixed "<requestVbaResponse
							// />" element, and the waiting fragment receives the download result.
							dlImpl.execute("<requestVbaResponse />" + connector.getAuskunftRequest(), null,
									null);
						}
						catch (final Exception e) {
							AppLog.errorWithThrowable(TAG, "Unexpected error: ", e);
						}
					}
					else if (!TextUtils.isEmpty(connector.getAuskunftRequestID())) {
						ProcessDataHandler.consumePendingMessageText();
						retFragment = new WaitingFragment(connector);
						applyVfdArguments(connector, retFragment);
						final DownloadTask dlImpl = new DownloadTask((WaitingFragment) retFragment, "generic.AuskunftProzess");
						dlImpl.execute(
								new AusknftProzessRequest.AusknftProzessRequestBuilder().setRequestParams("ext")
										.setReference(connector.getAuskunftRequestID()).build().toString(), null, null);
					}
					else if (getManager(appContext).getScreen1() != null) {
						retFragment = new TicketListFragment();
					}
					else {
						retFragment = new ProductSelectionFragment();
					}
				}
				AnalyticsEvents.trackViewItemList("catalog");
				break;

			case 2:
				retFragment = new BoughtTicketsFragment();
				AnalyticsEvents.trackViewItemList("bought_tickets_list");
				break;

			case 30:
				// Reads connector without a null check, so this start function expects a
				// connector.
				final int favoritId = connector.getFavorit();
				final DataRecord dbRecord = TicketDatabase.getInstance(appContext).getFavorit(favoritId);
				if (dbRecord != null) {
					// A return value of 0 from loadFromString is treated as a successful restore;
					// the restored parameter order then becomes the next parameters to ask for.
					if (getTicketRequest().loadFromString(dbRecord.getXmlData()) == 0) {
						retFragment = ParamSelector.resolveFragment(
								TicketArguments.toBundle(new TicketArguments.TicketArgumentsBuilder().setNextParams(getTicketRequest().getParamOrder())
										.setCurrentTicket(getTicketRequest().serialize()).build()), null);
					}
					else {
						// Ticket aus Favoritenliste konnte nicht wiederhergestellt werden
						UrlOpener.TariffDialogs.showOldTariffError(activity);
						// A favourite that cannot be restored is deleted after the tariff error
						// dialog, so it is not offered again; a missing record leaves the result
						// null.
						TicketDatabase.getInstance(appContext).deleteFavorit(dbRecord);
						retFragment = new ProductSelectionFragment();
					}
				}
				break;

			case 63:
				TicketConfig mTC = TicketConfig.fromContext(appContext);
				// Only a ready configuration builds the preset ticket; otherwise the main menu is
				// shown.
				if (mTC != null && mTC.isReady()) {
					Ticket3 t = new Ticket3();
					int[] order = new int[]{ 2, 1, 3 };
					t.setParamOrder(order);
					// Parameter 0 takes the first entry without a size check; parameters 2, 1 and
					// 3 take a fixed position only when their list is long enough, and otherwise
					// stay unset.
					t.setParamValue(0, mTC.getItems(0).get(0).getHint());
					if (mTC.getItems(2).size() > 11)
						t.setParamValue(2, mTC.getItems(2).get(11).getHint());
					if (mTC.getItems(1).size() > 16)
						t.setParamValue(1, mTC.getItems(1).get(16).getHint());
					if (mTC.getItems(3).size() > 8)
						t.setParamValue(3, mTC.getItems(3).get(8).getHint());
					t.setType(Ticket3.TicketType.CLIP_TICKET);
					setTicketRequest(t);
					retFragment = new ProduktReadyFragment();
				} else {
					retFragment = new MainMenuFragment();
				}
				break;
			case 71:
				// Returns null, so no screen is shown, when there is no connector or the
				// top-seller number is 0.
				if (connector == null || connector.getTopseller() == 0) {
					return null;
				}
				TopSeller tSeller = null;
				for (final TopSeller fTopSeller : getManager(appContext).getTopSellers()) {
					// The connector number counts from 1 and the seller index from 0: topseller 3
					// matches the seller whose index is 2.
					if (fTopSeller.getIndex() == (connector.getTopseller() - 1)) {
						tSeller = fTopSeller;
						break;
					}
				}
				if(tSeller == null) {
					return null;
				}
				int[] oldParamOrder = tSeller.getParamOrder();
				// A fresh ticket replaces the shared one, so no earlier selection leaks into the
				// top-seller ticket.
				setTicketRequest(new Ticket3());
				Ticket3 ticket3 = getTicketRequest();
				ticket3.setParamOrder(oldParamOrder);

				// Applies filter slots 0 to 5, so getFilters() must hold at least six entries.
				for (int i = 0; i <= 5; i++) {
					ticket3.applyFilter(i, tSeller.getFilters()[i]);
				}

				int[] newParamOrder = new int[oldParamOrder.length - 1];
				// When the first parameter is already fixed by a filter, it is dropped from the
				// order: for {2,1,3} with a filter on 2 the next parameters become {1,3}.
				if (ticket3.isFilterSet(oldParamOrder[0])) {
					for (int i = 0; i < oldParamOrder.length - 1; i++) {
						newParamOrder[i] = oldParamOrder[i + 1];
					}
					oldParamOrder = newParamOrder;
				}

				retFragment = ParamSelector.resolveFragment(TicketArguments.toBundle(new TicketArguments.TicketArgumentsBuilder().setNextParams(oldParamOrder).setCurrentTicket(getTicketRequest().serialize()).build()), null);

				break;

			case 20:
				// The search state is reset before each new inquiry screen, but not before the
				// history screen in case 25.
				AuskunftResponseHandler.resetSearch();
				retFragment = new AuskunftMainFragment();
				break;

			case 21:
				AuskunftResponseHandler.resetSearch();
				retFragment = AuskunftResponseHandler.createFragment(10);
				break;

			case 23:
				AuskunftResponseHandler.resetSearch();
				retFragment = AuskunftResponseHandler.createFragment(20);
				break;

			case 25:
				retFragment = new AuskunftHistoryFragment();
				break;

			case 3:
				retFragment = new MessageListFragment();
				break;

			case 4:
				retFragment = new SelectPvFragment();
				break;

			case 5:
				retFragment = SettingsFragment.newInstance(0);
				break;

			case 6:
				retFragment = new HelpFragment();
				break;

			case 7:
				retFragment = new StoerungsMeldungenFragment();
				break;

			case 12:
				retFragment = new LogFilesFragment();
				break;

			case 26:
				// Both title and URL must be non-empty; otherwise the main menu is shown instead
				// of an empty web view.
				if (!TextUtils.isEmpty(connector.getWebViewTitle()) && !TextUtils.isEmpty(connector.getWebViewUrl())) {
					WebViewFragment wvf = new WebViewFragment();
					retFragment = wvf;
					wvf.setPageTitle(connector.getWebViewTitle());
					wvf.setPageUrl(connector.getWebViewUrl());
				} else {
					retFragment = new MainMenuFragment();
				}
				break;

			case 64:
				// A stored user id counts as logged in; without one the user is sent to PIN login
				// and then navigates to "abo".
				if (TicketDatabase.getInstance(activity).hasUid()) {
					if (!LogPayRegistry.getInstance().hasFeatureF()) {
						retFragment = new WaitingFeaturesFragment();
					} else if (LogPayRegistry.getInstance().isEnabled()) {
						retFragment = new AboManagementFragment2();
						Bundle b = new Bundle();
						b.putBoolean("check_abo_feature", true);
						retFragment.setArguments(b);
					} else {
						// When the feature is present but not enabled and no merchant id exists,
						// the result stays null.
						if (LogPayRegistry.getInstance().hasMerchantId()) {
							retFragment = new AboManagementFragment();
						}
					}
				} else {
					retFragment = WebLoginFragment.Factory.newInstance(new MessageParams.Builder().setMsg(activity.getString(R.string.msg_login_with_pin)).setNavTo("abo").build());
				}
				break;

			case 65:
				retFragment = new AboMenuFragment();
				break;

			case 66:
				retFragment = new CouponMenuFragment();
				break;

			case 100:
				if (!TicketDatabase.getInstance(activity).hasUid()) {
					// The login returns to the connector's target, or to "home" when there is no
					// connector or the target is empty.
					final String navigateTo = (connector != null && StringUtils2.isNotEmpty(connector.getNavigateTo())) ? connector.getNavigateTo() : "home";
					retFragment = WebLoginFragment.Factory.newInstance(new MessageParams.Builder().setMsg(activity.getString(R.string.msg_login_with)).setNavTo(navigateTo).build());
				} else {
					// Already logged in: only a toast is shown and null is returned.
					Toast.makeText(activity, R.string.msg_already_loggedin, Toast.LENGTH_SHORT).show();
				}
				break;

			case 101:
				retFragment = new InfoMenuFragment();
				break;

			case 10:
			case 22:
			case 24:
			case 110:
				retFragment = new MainMenuFragment();
				break;

			// Unknown start functions return null.
			default:
				break;
		}

		return retFragment;
	}

	/**
	 * Leaves any existing arguments untouched when the valid-from date is 0.
	 */
	public static void applyVfdArguments(final ExternalConnector connector, final Fragment fragment) {
		if (connector.getVfd() != 0) {
			fragment.setArguments(TicketArguments.toBundle(new TicketArguments.TicketArgumentsBuilder().setValidFromDate(connector.getVfd()).setVfdRequired(true).build()));
		}
	}

	
	/**
	 * Runs actions that need no screen and returns the same connector with its result set. The
	 * context passed in is stored for later createFragment calls.
	 */
	public static ExternalConnector handleConnector(final Context ctx, final ExternalConnector connector) {
		appContext = ctx;
		switch (connector.getStartFunction()) {
			case 60:
				try {
					// Blocks until the favourites task finishes, then copies its favourites and
					// result onto the incoming connector; any exception reports result 2.
					final ExternalConnector response = new FavoritesLoadTask(ctx, connector).execute().get();
					connector.setFavoriten(response.getFavoriten());
					connector.setResult(response.getResult());
					AppLog.info(TAG, "response: " + connector.getResult());
				}
				catch (final Exception e) {
					AppLog.errorWithThrowable(TAG, "Unexpected error: ", e);
					connector.setResult(2);
				}
				break;

			case 31:
				final int favoritId = connector.getFavorit();
				if (TicketDatabase.getInstance(appContext).deleteFavoritById(favoritId))
					connector.setResult(1);
				else
					connector.setResult(2);
				break;

			case 11: {
				final String data = connector.getTicketkaufResponse();
				// Failure is set first, so an empty payload, a non-XML payload or a parsing
				// exception all leave result 2.
				connector.setResult(2);
				if (StringUtils2.isNotEmpty(data)) {
					byte[] data2 = Base64Codec.decode(data);

					// Only payloads whose first decoded byte is '<' are parsed as XML.
					if (data2[0] == '<')
						try {
							final PriceInfo2 priceInfo = new PriceInfo2(XmlHelper.parseXml(new String(data2)));
							for (final Ticket2 t : priceInfo.getAuthorizations()) {
								TicketDatabase.getInstance(appContext).storeBerechtigung(t);
								// Each stored authorization is confirmed separately when the
								// connector asks for confirmation.
								if (connector.isConfirmTicket()) {
									DownloadTask u = new DownloadTask(null, "generic.TicketBestaetigungProzess");
									u.execute(t.getTicketId(), "confirmTicket", null);
								}
							}

							NotificationHelper.getInstance(appContext.getApplicationContext()).notifyActiveTickets(
									appContext.getString(R.string.notify_new_ticket));

							connector.setResult(1);
						}
						catch (final Exception e) {
							System.out.println(e);
						}
				}
			}
				break;

			case 80:
				try {
					final SharedPreferences settings = AppPrefs.getPrefs();
					// The active KVP number and tariff structure version are read before the
					// preferences are cleared, and are restored after the library and database
					// reset. Missing values come back as -1 and "".
					final int activeKVPNumber = settings.getInt("ACTIVE_KVP", -1);
					final String tarifVersion = settings.getString("TARIF_STRUKTUR_VERSION", "");
					final SharedPreferences.Editor editor = settings.edit();
					editor.clear();
					// commit writes synchronously, so the cleared state exists before the library
					// is re-initialised.
					editor.commit();
					DeviceInfo.initLibrary(appContext);
					TicketDatabase.getInstance(appContext).resetDatabase();
					final SharedPreferences.Editor editor2 = settings.edit();
					editor2.putString("TARIF_STRUKTUR_VERSION", tarifVersion);
					editor2.putInt("ACTIVE_KVP", activeKVPNumber);
					editor2.commit();
					connector.setResult(1);
				}
				catch (final Exception e) {
					connector.setResult(2);
				}
				break;

			case 99:
				try {
					if (TextUtils.isEmpty(connector.getMsisdn()) || TextUtils.isEmpty(connector.getPin())) {
						AppLog.error(TAG, "Msisdn or Pin may not be NULL");
						connector.setResult(2);
						return connector;
					}
					// The MSISDN is stored as the user id before the unlock request runs, and
					// u.get() waits for that request to finish.
					TicketDatabase.getInstance(appContext).setConfigItem("uid", connector.getMsisdn());

					DownloadTask u = new DownloadTask(null, "generic.FreischaltenProzess");
					u.execute(null, "nutzerFreischalten", connector.getPin());
					u.get();

					connector.setResult(1);
					return connector;
				} catch (final Exception e) {
					AppLog.errorWithThrowable(TAG, "Unexpected error: ", e);
				}
				// bei einem Fehler wird wie bei unbekannten Startfunktionen ein Fehlschlag gemeldet
			default:
				connector.setResult(2);
				break;
		}
		return connector;
	}

	/**
	 * Returns false for null and true when any element equals 6.
	 */
	public static boolean containsSixth(int[] paramOrder) {
		if (paramOrder == null) {
			return false;
		}
		for (int i : paramOrder) {
			if (i == 6) {
				return true;
			}
		}
		return false;
	}

	public static Ticket3 getTicketRequest() {
		if (ticketRequest == null) {
			ticketRequest = new Ticket3();
		}
		return ticketRequest;
	}

	public static void setTicketRequest(Ticket3 v) { ticketRequest = v; }

	public static Context getAppContext() {
		if (appContext == null) {
			appContext = AppContext.getContext();
		}
		return appContext;
	}

	public static boolean isActive() { return active; }

	/**
	 * Passes the calendar's instant as epoch milliseconds.
	 */
	public static void setDateFromCalendar(Calendar cal) {
		setTicketDate(cal.getTime().getTime());
	}

	/**
	 * Null leaves the ticket unchanged.
	 */
	public static void setTicketDate(Long milliSeconds) {
		if (milliSeconds == null) {
			return;
		}
		Ticket3 ticket = ExternalStartHelper.getTicketRequest();
		// The date mode comes from the price level of slot 2; the time is then stored in slot 6
		// and marked as set.
		int dateMode = TicketConfig.getPriceLevel(ticket.bitmasks[2]);
		ticket.bitmasks[6] = milliSeconds;
		ticket.isSet[6] = true;
		ticket.setDateMode(dateMode);
		// Ticket Zeitpunkt wählen Button ausblenden
		ticket.setParamOrder(ExternalStartHelper.addFlagSix(ticket.getParamOrder()));
	}

	/**
	 * Hands the order to IntArrayUtils.excludeValues together with the value 6, the same slot that
	 * setTicketDate fills.
	 */
	public static int[] addFlagSix(int[] paramOrder) {
		return IntArrayUtils.excludeValues(paramOrder, 6);
	}
}
