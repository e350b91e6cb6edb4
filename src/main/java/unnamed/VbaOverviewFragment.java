package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ResultFragment;
import de.norlalin.htd.android.lib.ausk.Teilstrecke;
import de.norlalin.htd.android.lib.ausk.Verbindung;
import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;
import de.norlalin.htd.android.lib.hsm.ausknft.AusknftProzessRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Übersicht der gefundenen Verbindungen
 */

public class VbaOverviewFragment extends ResultFragment implements ProcessResultListener,View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * One map per connection, with keys title, title2, icon, i0 to i3 and live, matching the
	 * mapping in showResults.
	 */
	public ArrayList<HashMap<String, Object>> overviewRows = new ArrayList<>();

	public ListView listView = null;

	/**
	 * Set in onViewCreated. Its click listener is attached only in showResults.
	 */
	public ImageButton cmd_Favorit = null;

	// Tracked Verbindungssuche
	public TrackedParams vbaRequestParams;

	// Anzahl Reisende aus dem Parameter smPassengerCount; bei > 0 wird
	// die Suche als smSearch angefordert
	public int smPassengerCount = 0;

	/**
	 * Rebuilds the rows from the shared connection list in its order, so a row position equals the
	 * connection index used in onItemClick. It creates a fresh list, so showResults must build a
	 * new adapter.
	 */
	public final void loadConnections() {
		overviewRows = new ArrayList<>();
		for (Verbindung verbindung : AuskunftResponseHandler.getVerbindungen()) {
			HashMap<String, Object> item = new HashMap<>();

			String overviewTitle = verbindung.getTitle();
			if (StringUtils2.isNotEmpty(verbindung.getDefaultPrice())) {
				overviewTitle += " " + getString(R.string.msg_price_from, verbindung.getDefaultPrice());
			}

			// The title is split on a literal pipe. Example: "A | B" gives title "A" and title2
			// "B". Text after a second pipe is dropped.
			String[] parts = overviewTitle.split("\\|");
			item.put("title", parts[0].trim());
			if (parts.length > 1) {
				item.put("title2", parts[1].trim());
			}

			// The set removes duplicate icon ids, and sections with type code -2 are skipped.
			// HashSet order is not the section order.
			HashSet<Integer> fzTypes = new HashSet<>();
			List<Teilstrecke> sections = verbindung.getTeilstrecken();
			for (Teilstrecke section : sections) {
				if (section.getVehicle().getTypeCode() != -2) {
					fzTypes.add(section.getVehicle().getSmallIcon());
				}
			}

			// All four slots are pre-filled with the empty icon so that unused slots show blank. A
			// fifth distinct icon would be stored as i4, which the adapter does not map.
			for (int i = 0; i < 4; i++) {
				item.put("i" + i, R.drawable.sfz_typ_empty);
			}

			int i = 0;
			for (Integer iconId : fzTypes) {
				item.put("i" + i++, iconId);
			}

			item.put("icon", R.drawable.ic_verbindungen);

			if ((sections.size()>0 && sections.get(0).isEchtzeitauskunft()) ||
					(sections.size()>0 && sections.get(0).isEchtzeitauskunft())) {
				item.put("live", R.drawable.live);
			} else {
				item.put("live", R.drawable.leer);
			}

			overviewRows.add(item);
		}
	}

	public final void startSearch() {
		// Fehlerview ausblenden
		showSuccessView();

		// The process name matches the one onViewCreated passes to onProcessResult. This fragment
		// receives the result.
		DownloadTask datum = new DownloadTask(this, "generic.AuskunftProzess");
		AusknftProzessRequest request = AuskunftResponseHandler.buildRequestWithOptions(AuskunftResponseHandler.createOptionen(getActivity()));
		// Falls back to empty parameters so that the analytics call in onProcessResult always gets
		// an object.
		vbaRequestParams = request.getTrackedParams() != null ? request.getTrackedParams()
				: new TrackedParams.TrackedParamsBuilder().build();

		String requestXml = request.toString();

		// Bei smPassengerCount > 0 wird eine smSearch angefordert
		if (smPassengerCount > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("<smSearch>true</smSearch><passengerCount>");
			sb.append(smPassengerCount);
			sb.append("</passengerCount>");
			sb.append(requestXml);

			String vbaRequest = sb.toString();

			datum.execute(vbaRequest,null,null);
		} else {
			datum.execute(requestXml,null,null);
		}
	}

	public final void showResults() {
		// The adapter is bound even when there are no rows, so the list is cleared while the error
		// view shows.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), overviewRows, R.layout.vbaverbindung_listitem, new String[] {
				"title", "title2", "icon", "i0", "i1", "i2", "i3", "live" }, new int[] { R.id.text1, R.id.text1a,
				R.id.imageView1, R.id.imgFZ1, R.id.imgFZ2, R.id.imgFZ3, R.id.imgFZ4, R.id.imgLive });

		if(overviewRows.isEmpty()) {
			showErrorView();
		} else {
			showSuccessView();
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		cmd_Favorit.setOnClickListener(this);
	}

	/**
	 * Opens the detail screen for the first configured VBA item, merging the current arguments
	 * into the new fragment's own arguments.
	 */
	public final void openDetail() {
		TicketConfig appcfg = TicketConfig.fromContext(ExternalStartHelper.getAppContext());
		Fragment f = VbaConnectionFragment.newInstance(appcfg.getVbaItems()[0]);
		TicketArguments oldArgs = TicketArguments.fromBundle(getArguments());
		Bundle newArgs = TicketArguments.fillBundle(oldArgs, f.getArguments());

		f.setArguments(newArgs);
		super.showFragment(f);
	}

	/**
	 * The price level comes from bitmasks[2]. Only a non-zero level stores the earliest time in
	 * slot 6 and marks it set, but the date mode is always applied, even when it is 0.
	 */
	public final void applyEarliestTime(long earliest) {
		Ticket3 ticket = ExternalStartHelper.getTicketRequest();
		int mode = TicketConfig.getPriceLevel(ticket.bitmasks[2]);
		if (mode != 0) {
			ticket.bitmasks[6] = earliest;
			ticket.isSet[6] = true;
		}
		ticket.setDateMode(mode);
	}

	@Override
	public void onProcessResult(String process) {
		List<Verbindung> connection = AuskunftResponseHandler.getVerbindungen();
		if (connection.size() == 0) {
			UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(getActivity()).setDescription(process).setToken(
					AuskunftResponseHandler.takePendingMessage()).setReference(getString(R.string.err_keine_Ergebnisse)).build());

			showErrorView();
		} else {
			loadConnections();
			showResults();
		}

		String clientMsgFromAuskunftProzess = ProcessDataHandler.consumePendingMessageText();

		AnalyticsEvents.trackViewSearchResults(process, clientMsgFromAuskunftProzess, vbaRequestParams);
		// Reset so that a later call without a new search does not report the previous request's
		// parameters.
		vbaRequestParams = new TrackedParams.TrackedParamsBuilder().build();
	}

	@Override
	public void onClick(View v) {
		// When updateFavorit returns true, the route counts as saved and the icon turns yellow.
		// Otherwise the stored entry is looked up and deleted and the plain icon is restored. A
		// null record does nothing.
		if (v.getId() == cmd_Favorit.getId()) {
		    DataRecord record = AuskunftResponseHandler.buildFavoriteRoute();
			if (record != null) {
				TicketDatabase helper = TicketDatabase.getInstance(getActivity());
				if (helper.updateFavorit(record)) {
					cmd_Favorit.setImageResource(R.drawable.ic_fav_yellow);
					Toast.makeText(getActivity(), getString(R.string.msg_VBAFavoritGespeichert), Toast.LENGTH_SHORT)
							.show();
				} else {
					cmd_Favorit.setImageResource(R.drawable.ic_fav);
					helper.deleteFavoritById(helper.findFavoritId(record));
				}
			}
		} else if (v.getId() == R.id.start_ziel) {
			showFragment(AuskunftResponseHandler.createFragmentWithArgs(10, getArguments()));
		} else if (v.getId() == R.id.btn_frueher && !AuskunftResponseHandler.getVerbindungen().isEmpty()) {
			Verbindung verbindung = AuskunftResponseHandler.getVerbindungen().get(0);
			AuskunftResponseHandler.setTravelTime(verbindung.getFrueher());
			startSearch();
		} else if (v.getId() == R.id.btn_spaeter && !AuskunftResponseHandler.getVerbindungen().isEmpty()) {
			// Uses the last connection's later time to page forward.
			Verbindung verbindung = AuskunftResponseHandler.getVerbindungen().get(AuskunftResponseHandler.getVerbindungen().size() - 1);
			AuskunftResponseHandler.setTravelTime(verbindung.getSpaeter());
			startSearch();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Defaults to 0, a normal search, when the argument is absent.
			int nPassengerCount = getArguments().getInt("smPassengerCount", 0);
			smPassengerCount = nPassengerCount;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu_cfg, menu);
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle savedInstanceState) {
		super.onCreateView(paramLayoutInflater, paramViewGroup, savedInstanceState);

		// Das Fragment-Layout laden
		View rootView = paramLayoutInflater.inflate(R.layout.screen_vba_overview, paramViewGroup, false);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View view, int index, long id) {
		AuskunftResponseHandler.setVerbindungIndex(index);
		Verbindung verbindung = AuskunftResponseHandler.getVerbindungen().get(index);
		applyEarliestTime(verbindung.getFrueher().getTimeInMillis());
		openDetail();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Items the superclass handles are left to it. This method claims only the app-config
		// entry.
		boolean handled = super.onOptionsItemSelected(menuItem);

		if(!handled) {
			int menuId = menuItem.getItemId();
			if (menuId == R.id.menu_item_AppConfig) {
				FragmentNavigator navigator = getNavigator();
				if(navigator != null) {
					navigator.openById(R.string.title_app_cfg);
				}
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateTitle(getString(R.string.menu_VBA));
        Point start = AuskunftResponseHandler.getStartPointCopy();
		Point ziel = AuskunftResponseHandler.getZielPointCopy();

		((TextView)view.findViewById(R.id.tv_Start)).setText(start.getPointText());
		((TextView)view.findViewById(R.id.tv_Ziel)).setText(ziel.getPointText());

		view.findViewById(R.id.start_ziel).setOnClickListener(this);
		view.findViewById(R.id.btn_frueher).setOnClickListener(this);
		view.findViewById(R.id.btn_spaeter).setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.lv_vba_result);
		cmd_Favorit = (ImageButton) view.findViewById(R.id.btn_als_favorit);

		// Connections already held by the handler are shown without searching again.
		if (AuskunftResponseHandler.getVerbindungen().size() == 0) {
			startSearch();
		} else {
			onProcessResult("generic.AuskunftProzess");
		}

		// Favourites are offered only for normal searches. They are hidden for searches with a
		// passenger count.
		if (smPassengerCount == 0 ) {
			cmd_Favorit.setVisibility(View.VISIBLE);
			DataRecord record = AuskunftResponseHandler.buildFavoriteRoute();
			TicketDatabase helper = TicketDatabase.getInstance(getActivity());
			if (helper.favoritExists(record)) {
				cmd_Favorit.setImageResource(R.drawable.ic_fav_yellow);
			}
		} else {
			cmd_Favorit.setVisibility(View.GONE);
		}
	}

	@Override
	public String getScreenTag() {
		return "VBAOverview";
	}
}
