/*
 * Shows the connection selected in AuskunftResponseHandler's search results as a list of rows and
 * lets the user step to earlier or later connections, open walking routes, toggle intermediate
 * stops and continue to purchase. onViewCreated wires the views and calls onProcessResult. That
 * method either shows an error when there are no connections, or rebuilds items in the simple or
 * detailed form (chosen by AppPrefs) and refreshes the title, continue button and adapter. When
 * the selected index leaves the list, the builders clamp it, move the travel time and start a new
 * search with this fragment as listener. The connection list, the index and the travel time are
 * all shared static state in AuskunftResponseHandler.
 */
package unnamed;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.Fahrzeug;
import de.norlalin.htd.android.lib.ausk.Teilstrecke;
import de.norlalin.htd.android.lib.ausk.Verbindung;
import de.norlalin.htd.android.lib.client.dao.Vehicle;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VbaConnectionFragment extends BaseTicketFragment implements
		ProcessResultListener, AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * buildSimpleItems replaces this list, while buildDetailedItems appends to it, which is why
	 * reloadItems clears it first.
	 */
	public ArrayList<ConnectionRow> items = new ArrayList<ConnectionRow>();
	public ListView listView = null;
	public BrandedButton continueBtn = null;
	public TextView titleTv;
	/**
	 * Holds the params of the last request; onProcessResult replaces them after tracking, so the
	 * next result does not reuse them.
	 */
	public TrackedParams trackedParams;
	/**
	 * Taken from the arguments in onViewCreated and restored from saved state in onCreate.
	 */
	public VbaConfig vbaConfig = null;

	/**
	 * Builds one row per leg, carrying start and destination names plus real and planned times and
	 * dates.
	 */
	public final void buildSimpleItems() {
		items = new ArrayList<ConnectionRow>();
		int idx = AuskunftResponseHandler.getVerbindungIndex();
		int size = AuskunftResponseHandler.getVerbindungen().size();
		if (idx >= 0 && idx < size) {
			Verbindung verbindung = AuskunftResponseHandler
					.getVerbindungen().get(idx);
			for (Teilstrecke teilstrecke : verbindung.getTeilstrecken()) {
				Vehicle v = teilstrecke.getVehicle();
				ConnectionRow row = new ConnectionRow();

				row.teilstrecke = teilstrecke;
				row.startName = teilstrecke.getStart().getPointText();
				row.startTime = DateUtil.formatTime(teilstrecke
						.getTimeStartReal());
				row.startDate = DateUtil.formatDate(teilstrecke
						.getTimeStartReal());
				row.startTimePlan = DateUtil.formatTime(teilstrecke
						.getTimeStartPlan());
				row.startDatePlan = DateUtil.formatDate(teilstrecke
						.getTimeStartPlan());
				row.targetName = teilstrecke.getZiel().getPointText();
				row.targetTime = DateUtil.formatTime(teilstrecke
						.getTimeZielReal());
				row.targetDate = DateUtil.formatDate(teilstrecke
						.getTimeZielReal());
				row.targetTimePlan = DateUtil.formatTime(teilstrecke
						.getTimeZielPlan());
				row.targetDatePlan = DateUtil.formatDate(teilstrecke
						.getTimeZielPlan());

				// Type code -1 is handled as a leg without a line. A Fahrzeug with duration 5 and
				// a distance of 412.7 gives "typeText (5 <minutes text>) 412 m"; the cast drops
				// the fraction.
				if (v.getTypeCode() == -1) {
					double distance = 0.0;
					// The distance is computed only when both locations exist; otherwise it stays
					// 0 and no metre part is appended.
					if (row.teilstrecke.getStart().getLocation() != null
							&& row.teilstrecke.getZiel().getLocation() != null) {
						distance = calculateDistance(teilstrecke);
					}
					if (v instanceof Fahrzeug) {
						row.vehicleText = v.getTypeText()
								+ " ("
								+ ((Fahrzeug) v).getDuration()
								+ " "
								+ getString(R.string.relZeit_Minuten)
								+ ")";
					} else {
						row.vehicleText = getString(R.string.ausk_Fussweg);
					}
					if (distance > 0.0) {
						row.vehicleText += " " + (int) distance + " m";
					}
				} else {
					row.vehicleText = v.getTypeText();
				}
				row.icon = v.getIcon();
				row.line = v.getLine();
				row.direction = v.getDirection();

				row.infoText = teilstrecke.getInfoText();

				items.add(row);
			}
		} else {
			// The index is out of range. If it is negative, it is clamped to 0 and the search uses
			// the first connection's earlier time; otherwise, with size 4 and index 4, it becomes
			// 3 and uses that connection's later time. items stays empty until the new search
			// result arrives.
			if (idx < 0) {
				idx = 0;
				AuskunftResponseHandler.setTravelTime(AuskunftResponseHandler.getVerbindungen().get(0).getFrueher());
			} else {
				idx = size - 1;
				AuskunftResponseHandler.setTravelTime(AuskunftResponseHandler.getVerbindungen().get(idx).getSpaeter());
			}
			AuskunftResponseHandler.setVerbindungIndex(idx);
			startSearch();
		}
	}

	/**
	 * For each leg, adds a start row (1), a line row (2), an info row (3) only when the leg has
	 * info text, one row per intermediate stop (15) and a destination row (4). It then merges each
	 * destination that is followed by a start into a transfer row (5) while copying the rows into
	 * items.
	 */
	public final void buildDetailedItems() {
		int idx = AuskunftResponseHandler.getVerbindungIndex();
		int size = AuskunftResponseHandler.getVerbindungen().size();
		if (idx >= 0 && idx < size) {
			Verbindung verbindung = AuskunftResponseHandler
					.getVerbindungen().get(idx);
			Iterator<Teilstrecke> iterator = verbindung.getTeilstrecken().iterator();
			List<ConnectionRow> rows = new ArrayList<ConnectionRow>();
			while (iterator.hasNext()) {
				Teilstrecke teilstrecke = iterator.next();
				Vehicle v = teilstrecke.getVehicle();
				
				ConnectionRow row = new ConnectionRow();
				
				row.teilstrecke = teilstrecke;
				row.startName = teilstrecke.getStart().getPointText();
				row.startTime = DateUtil.formatTime(teilstrecke
						.getTimeStartReal());
				row.startDate = DateUtil.formatDate(teilstrecke
						.getTimeStartReal());
				row.startTimePlan = DateUtil.formatTime(teilstrecke
						.getTimeStartPlan());
				row.startDatePlan = DateUtil.formatDate(teilstrecke
						.getTimeStartPlan());
				// start row
				row.rowType = 1;
				
				rows.add(row);

				row = new ConnectionRow();

				row.teilstrecke = teilstrecke;
				row.line = v.getLine();
				row.direction = v.getDirection();
				row.typeCode = v.getTypeCode();
				row.vehicleText = buildVehicleText(teilstrecke, v);

				row.icon = v.getIcon();
				
				// line row
				row.rowType = 2;

				rows.add(row);

				row = new ConnectionRow();
				
				if (StringUtils2.isNotEmpty(teilstrecke.getInfoText())) {
					row.teilstrecke = teilstrecke;
					row.infoText = teilstrecke.getInfoText();
					// info row
					row.rowType = 3;
					
					rows.add(row);
				}

				for (Point point : teilstrecke.getZwischenhalte()) {
					row = new ConnectionRow();
					row.teilstrecke = teilstrecke;
					row.targetName = point.getPointText();
					// intermediate stop row
					row.rowType = 15;
					
					// The time and date fields of a stop row stay unset when its actual or planned
					// timestamp is null.
					if (point.getTimeStampIst() != null) {
						row.targetTime = DateUtil.formatTime(point.getTimeStampIst());
						row.targetDate = DateUtil.formatDate(point.getTimeStampIst());
					}
					
					if (point.getTimeStampSoll() != null) {
						row.targetTimePlan = DateUtil.formatTime(point.getTimeStampSoll());
						row.targetDatePlan = DateUtil.formatDate(point.getTimeStampSoll());
					}
					
					
					rows.add(row);
				}

				row = new ConnectionRow();

				row.teilstrecke = teilstrecke;
				row.targetName = teilstrecke.getZiel().getPointText();
				row.targetTime = DateUtil.formatTime(teilstrecke
						.getTimeZielReal());
				row.targetDate = DateUtil.formatDate(teilstrecke
						.getTimeZielReal());
				row.targetTimePlan = DateUtil.formatTime(teilstrecke
						.getTimeZielPlan());
				row.targetDatePlan = DateUtil.formatDate(teilstrecke
						.getTimeZielPlan());
				
				// destination row
				row.rowType = 4;

				rows.add(row);
			}
			
			// a destination row followed by a start row is merged into one transfer row
			for (int i = 0; i < rows.size(); i++) {
				ConnectionRow currentRow = rows.get(i);
				ConnectionRow nextRow;
				ConnectionRow connectionRow;
				
				if (currentRow.rowType == 4 && (i + 1) < rows.size()) {
					nextRow = rows.get(i + 1);
					
					if (nextRow.rowType == 1) {
						connectionRow = rows.get(i + 1);
						currentRow.rowType = 5;
						currentRow.startDate = connectionRow.startDate;
						currentRow.startTime = connectionRow.startTime;
						currentRow.startDatePlan = connectionRow.startDatePlan;
						currentRow.startTimePlan = connectionRow.startTimePlan;
						currentRow.startName = connectionRow.startName;
						currentRow.transferTeilstrecke = connectionRow.teilstrecke;
						items.add(currentRow);
						
						i++;
						continue;
					}
				}
				
				items.add(currentRow);
			}
		} else {
			if (idx < 0) {
				idx = 0;
				AuskunftResponseHandler.setTravelTime(AuskunftResponseHandler.getVerbindungen()
						.get(0).getFrueher());
			} else {
				idx = size - 1;
				AuskunftResponseHandler.setTravelTime(AuskunftResponseHandler.getVerbindungen()
						.get(idx).getSpaeter());
			}
			AuskunftResponseHandler.setVerbindungIndex(idx);
			startSearch();
		}
	}
	
	/**
	 * Both builders run under the same preference that updateView checks, so the row form always
	 * matches the adapter type.
	 */
	public final void reloadItems() {
		items.clear();

		if (AppPrefs.isDefaultVbaLayout(getActivity())) {
			buildSimpleItems();
		} else {
			buildDetailedItems();
		}
	}

	/**
	 * Builds the request from the current options and keeps its tracked params, or a default-built
	 * set when the request has none.
	 */
	public final void startSearch() {
		DownloadTask task = new DownloadTask(this, "generic.AuskunftProzess");
		AusknftProzessRequest request = AuskunftResponseHandler.buildRequestWithOptions(AuskunftResponseHandler
				.createOptionen(getActivity()));
		trackedParams = request.getTrackedParams() == null
				? new TrackedParams.TrackedParamsBuilder().build()
				: request.getTrackedParams();
		String req = request.toString();
		// Only when both the organisation feature and the preference are on does the request get
		// two leading elements asking for the sm search with one passenger.
		if (ProcessDataHandler.getOrganisationFeatures().isSmAndroidEnabled()) {
			if (AppPrefs.isSmSearchEnabled()) {
				req = "<smSearch>true</smSearch>"
						+ "<passengerCount>1</passengerCount>"
						+ req;
			}
		}

		
		task.execute(req, null, null);
	}

	/**
	 * Reads the connection at the current index, so the index must be in range. The builders clamp
	 * it before this runs. Present PPE parameters tint the continue button green. A default price
	 * is appended to the title. The button is enabled and listened to only when product parameters
	 * exist or PPE parameters are non-empty.
	 */
	public final void updateView() {
		Verbindung verbindung = AuskunftResponseHandler.getVerbindungen()
				.get(AuskunftResponseHandler.getVerbindungIndex());
		
		if (StringUtils2.isNotEmpty(verbindung.getPpeParameters())) {
			continueBtn.setBrandedBackgroundTint(getResources().getColor(R.color.hintGreen));
		}
		
		String resultTitle = verbindung.getTitle();
		
		if (StringUtils2.isNotEmpty(verbindung.getDefaultPrice())) {
			resultTitle += " " + getString(R.string.msg_price_from, verbindung.getDefaultPrice());
		}
		
		if (verbindung.getProduktParameter() == null
				&& StringUtils2
						.isEmpty(verbindung.getPpeParameters())) {
			continueBtn.setOnClickListener(null);
			titleTv.setText(resultTitle);
			continueBtn.setEnabled(false);
		} else {
			continueBtn.setOnClickListener(this);
			titleTv.setText(resultTitle);
			continueBtn.setEnabled(true);
		}
		
		// Uses the same preference as reloadItems, so simple rows get ConnectionRowAdapter and
		// detailed rows get TicketListAdapter.
		if (AppPrefs.isDefaultVbaLayout(getActivity())) {
			ConnectionRowAdapter adapter = new ConnectionRowAdapter(
					getActivity(), items, vbaConfig);
			listView.setAdapter(adapter);
		} else {
			TicketListAdapter adapter = new TicketListAdapter(getActivity(),
					items, vbaConfig);
			listView.setAdapter(adapter);
		}
		
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * When the ticket request's third text is "HappyHourTicket", returns the message id of the
	 * first screen-2 item hinted the same way; otherwise, or when no item matches, it returns -1.
	 */
	public final int findHappyHourTicketIndex() {
        TicketConfig ticketConfig = TicketConfig.getInstance();
        String happyhour = ExternalStartHelper.getTicketRequest().texts[2];
        if ("HappyHourTicket".equals(happyhour) && ticketConfig != null) {
            List<Screen2ListItem> items = ticketConfig.getScreen2Items();
            for (Screen2ListItem item : items) {
                if ("HappyHourTicket".equals(item.getHint())) {
                    return item.getMessageId();
                }
            }
        }
        return -1;
    }
	
	/**
	 * Stores the config under the key that onViewCreated reads and onSaveInstanceState writes.
	 */
	public static VbaConnectionFragment newInstance(VbaConfig config) {
		Bundle args = new Bundle();
		args.putSerializable("keyVbaConfig", config);		

		VbaConnectionFragment f = new VbaConnectionFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onProcessResult(String responseText) {
		// With no connections, shows an error built from the response text, the pending message
		// and the no-results reference. Otherwise it rebuilds the rows and the view.
		if (AuskunftResponseHandler.getVerbindungen().size() == 0) {
			UrlOpener.ErrorDialogs.showErrorFromResult(
				new PaymentRequest.Builder()
					.setContext(getActivity())
					.setDescription(responseText)
					.setToken(AuskunftResponseHandler.takePendingMessage())
					.setReference(getString(R.string.err_keine_Ergebnisse))
					.build());
		} else {
			reloadItems();
			updateView();
		}
		
		// Tracking runs in both branches; consuming the pending message text keeps it from being
		// read again by a later result.
		AnalyticsEvents.trackViewSearchResults(responseText, ProcessDataHandler.consumePendingMessageText(), trackedParams);
		trackedParams =
				new TrackedParams.TrackedParamsBuilder().build();
	}

	@Override
	public String getScreenTag() {
		return "VBAVerbindung";
	}

	/**
	 * Returns the distance in metres from Location.distanceBetween, or 0 when that call throws.
	 */
	public final float calculateDistance(Teilstrecke teilstrecke) {
		float[] result = { 0 };

		try {
			Location.distanceBetween(teilstrecke.getStart().getLocation()
					.getLatitude(), teilstrecke.getStart().getLocation()
					.getLongitude(), teilstrecke.getZiel().getLocation()
					.getLatitude(), teilstrecke.getZiel().getLocation()
					.getLongitude(), result);
		} catch (Exception e) {

		}
		return result[0];
	}

	/**
	 * A Fahrzeug of type -1 with duration 7 and distance 350.9 gives "typeText (7 <minutes text>,
	 * 350 m)". Other type codes give the type text alone.
	 */
	public final String buildVehicleText(Teilstrecke teilstrecke, Vehicle vehicle) {
		StringBuffer sb = new StringBuffer();

		if (vehicle.getTypeCode() == -1) {

			double distance = 0.0;

			if (teilstrecke.getStart().getLocation() != null
					&& teilstrecke.getZiel().getLocation() != null) {
				distance = calculateDistance(teilstrecke);
			}

			sb.append(vehicle.getTypeText());
			if (vehicle instanceof Fahrzeug) {
				sb.append(" (");
				sb.append(((Fahrzeug) vehicle).getDuration());
				sb.append(" ");
				sb.append(getString(R.string.relZeit_Minuten));
			}
			if (distance > 0.0) {
				sb.append(", ");
				sb.append((int) distance);
				sb.append(" m");
			}

			sb.append(")");
		} else {
			sb.append(vehicle.getTypeText());
		}

		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		// Opens fragment type 10 with this fragment's own arguments.
		if (v.getId() == R.id.start_ziel) {
			BaseTicketFragment factory =
				AuskunftResponseHandler.createFragmentWithArgs(10, getArguments());
			showFragment(factory);
		} else if (v.getId() == R.id.continue_btn) {
			String textBeforeBuy = TicketConfig.fromContext(getActivity()).getTextBeforeBuyFromInfo();
			boolean showInfo = AppPrefs.getFlag("DO_NOT_SHOW_VBA_SOFORT");
			
			// Continues at once when the active product filter is valid, there is no text before
			// buying, or the flag is set under the key that the first info dialog below receives.
			// Otherwise it continues only after an info dialog is dismissed.
			if (ProductFilter2.isActiveValid() || StringUtils2.isEmpty(textBeforeBuy) || showInfo) {
				continueToVba();
			} else {
				final int textId = findHappyHourTicketIndex();
				// Without a happy-hour match, shows the text before buying with the do-not-show
				// key. With a match, shows that message under the key "msg" followed by its id.
				if (textId == -1) {
					UrlOpener.InfoDialogs.buildInfoDialog(getActivity(), 
							TicketConfig.getMessageById(textId), textBeforeBuy, "DO_NOT_SHOW_VBA_SOFORT", 0,
							new NoOpCallback() {								
								@Override
								public void onDismiss() {
									continueToVba();
								}

							}, true);
				} else {
					UrlOpener.InfoDialogs.showInfoWithCallback(getActivity(), 
							getString(R.string.title_Informations)
							, TicketConfig.getMessageById(textId), "msg" + textId,
							new NoOpCallback() {								
								@Override
								public void onDismiss() {
									continueToVba();
								}
								
							});
				}
			}
		} else if (v.getId() == R.id.btn_frueher) {
			// Only shifts the index by one; reloadItems clamps an out-of-range index and starts a
			// new search before updateView reads it.
			AuskunftResponseHandler.setVerbindungIndex(AuskunftResponseHandler.getVerbindungIndex() - 1);
			reloadItems();
			updateView();
		} else if (v.getId() == R.id.btn_spaeter) {
			AuskunftResponseHandler.setVerbindungIndex(AuskunftResponseHandler.getVerbindungIndex() + 1);
			reloadItems();
			updateView();
		}		
	}

	/**
	 * Connections with PPE parameters go to the passenger count screen. All others apply the
	 * result through the host activity, which must implement FragmentNavigator.
	 */
	public final void continueToVba() {
		final Verbindung verbindung = AuskunftResponseHandler.getVerbindungen()
						.get(AuskunftResponseHandler.getVerbindungIndex());
			
			if (StringUtils2.isNotEmpty(verbindung.getPpeParameters())) {
				showFragment(PassengerCountFragment.Companion.newInstance(verbindung));
			} else {
				AuskunftResponseHandler.applyResultWithFilter
					((FragmentNavigator) getActivity(), false, TicketArguments.fromBundle(getArguments()));
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onViewCreated later sets the config again from the arguments.
		if (savedInstanceState != null) {
			vbaConfig = (VbaConfig)savedInstanceState.getSerializable("keyVbaConfig");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.screen_vba_verbindung, container,
				false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final ConnectionRow connectionRow;
		
		// Looks the row up through whichever adapter updateView installed.
		ListAdapter adapter = listView.getAdapter();
		
		if (adapter instanceof ConnectionRowAdapter) {
			connectionRow = ((ConnectionRowAdapter)adapter).getItem(position);
		} else if (adapter instanceof TicketListAdapter) {
			connectionRow = ((TicketListAdapter)adapter).getItem(position);
		} else {
			connectionRow = null;
		}
		
		// Rows with info text show it in a dialog. Rows without it open a route view for legs of
		// type -1 that have both locations, or an error when there is no network. For other legs,
		// only line rows react.
		if (connectionRow.infoText == null
				|| connectionRow.infoText.length() == 0) {
			if (connectionRow.teilstrecke.getVehicle().getTypeCode() == -1) {
				if (connectionRow.teilstrecke.getStart().getLocation() != null
						&& connectionRow.teilstrecke.getZiel().getLocation() != null) {

					if (NetworkChecker.isNetworkAvailable(getContext())) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(AccountKeys.instance
										.getRouteUrl(connectionRow.teilstrecke.getStart().getLocation(),
												connectionRow.teilstrecke.getZiel().getLocation())));
						startActivity(intent);
					} else {
						UrlOpener.ErrorDialogs
								.showNoInternet(getActivity());
					}
				}
			} else {
				// line row toggles the intermediate stops
				if (connectionRow.rowType == 2) {
					connectionRow.teilstrecke.showZwischenhalte(!connectionRow.teilstrecke.isShowZwischenhalte());
			
					// rowType 2 is set only in buildDetailedItems, which runs under the same
					// preference that makes updateView install TicketListAdapter.
					TicketListAdapter adapter2 = (TicketListAdapter) listView.getAdapter();
					adapter2.notifyDataSetChanged();
				}
			}
		} else {
			MessageDialogs.showUntitledMessage(
					getActivity(),
					connectionRow.infoText, null);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		// The arguments must hold the config, as newInstance stores it.
		vbaConfig = (VbaConfig)getArguments().getSerializable("keyVbaConfig");
		
		updateTitle(getString(R.string.menu_VBA));
		
		Point pStart = AuskunftResponseHandler.getStartPointCopy();
		Point pZiel = AuskunftResponseHandler.getZielPointCopy();
		TextView lblStart = (TextView) view.findViewById(R.id.tv_Start);
		TextView lblZiel = (TextView) view.findViewById(R.id.tv_Ziel);
		lblStart.setText(pStart.getPointText());
		lblZiel.setText(pZiel.getPointText());
		view.findViewById(R.id.start_ziel).setOnClickListener(this);
		view.findViewById(R.id.btn_frueher).setOnClickListener(this);
		view.findViewById(R.id.btn_spaeter).setOnClickListener(this);
		
		listView = (ListView) view.findViewById(R.id.lv_verbindungen);
		continueBtn = (BrandedButton) view.findViewById(R.id.continue_btn);
		titleTv = (TextView) view.findViewById(R.id.text2);
		
		// Shows the results already held in AuskunftResponseHandler; this string serves as the
		// response text for the error dialog and for tracking.
		onProcessResult("generic.AuskunftProzess");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable("keyVbaConfig", vbaConfig);
	}
}
