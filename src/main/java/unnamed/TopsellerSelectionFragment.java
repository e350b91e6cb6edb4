/*
 * Shows the stored topseller tickets as a list and starts the ticket flow for the item the user
 * picks. Picking an item puts a new Ticket3 into ExternalStartHelper, applies the topseller's
 * preset filters and parameter order, and opens the fragment that ParamSelector chooses for the
 * remaining parameters. Before the list is shown, onResume compares the recorded tariff version
 * with the current one. If they differ, it deletes the tariff data of the last organization
 * number, also deletes that organization's favourites when the version went backwards, and leaves
 * the list unfilled.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopsellerSelectionFragment extends BaseTicketFragment implements
		AdapterView.OnItemClickListener {

	public ListView listView = null;
	/**
	 * After the framework re-creates this fragment through the no-argument constructor, the list
	 * starts empty.
	 */
	public List<TopSeller> items = new ArrayList<TopSeller>();

	/**
	 * Replaced on every buildRowData; its order matches items, so a list position indexes both.
	 */
	public ArrayList<HashMap<String, Object>> rowData = new ArrayList<HashMap<String, Object>>();

	public TopsellerSelectionFragment() {
	}

	public TopsellerSelectionFragment(List<TopSeller> topSeller) {
		items.addAll(topSeller);
	}

	/**
	 * Uses listView, which is set only in onCreateView, so it must run after the view has been
	 * created.
	 */
	public final void populateList() {
		buildRowData();

		// The two key names map in order onto the two view IDs: title to txt_title and icon to
		// img_user.
		SimpleAdapter mSchedule = new SimpleAdapter(getActivity(), rowData,
				R.layout.menu_row, new String[] { "title", "icon" },
				new int[] { R.id.txt_title, R.id.img_user });

		listView.setAdapter(mSchedule);

		String ticketName = TicketConfig.fromContext(getActivity()).getName();
		updateTitle(ticketName);
	}

	public void buildRowData() {
		rowData = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> m;
		for (TopSeller topSeller : items) {
			m = new HashMap<String, Object>();
			// Every row gets the same icon; only the title varies.
			m.put("icon", new Integer(R.drawable.ic_eintrag));
			m.put("title", topSeller.getName());
			rowData.add(m);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.frag_list, container, false);
		listView = (ListView) v.findViewById(R.id.main_listview);
		listView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		TopSeller topSeller = items.get(position);
		int[] params = topSeller.getParamOrder();

		// The new request is stored first and read back from the helper, so the instance changed
		// here is the shared one that gets serialized below.
		ExternalStartHelper.setTicketRequest(new Ticket3());
		Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
		ticketRequest.setParamOrder(params);

		// apply the topseller's preset values for the filters 0 to 5
		for (int i = 0; i <= 5; i++) {
			// getFilters() must return at least six entries, or this throws
			// ArrayIndexOutOfBoundsException.
			ticketRequest.applyFilter(i, topSeller.getFilters()[i]);
		}

		// initialize next params to be selected
		int nextParams[] = new int[params.length - 1];

		// A preset that already fills the first parameter drops it from the selection: params {3,
		// 1, 4} with filter 3 set gives {1, 4}, otherwise all three stay; an empty params array
		// fails earlier, when the array size is -1.
		if (ticketRequest.isFilterSet(params[0])) {

			for (int i = 0; i < params.length - 1; i++) {
				nextParams[i] = params[i + 1];
			}
		} else {
			nextParams = params;
		}

		TicketArguments request = new TicketArguments.TicketArgumentsBuilder()
				.setNextParams(nextParams)
				.setCurrentTicket(ExternalStartHelper.getTicketRequest().serialize())
				.build();

		Bundle bundle = TicketArguments.toBundle(request);
		Fragment fragment = ParamSelector.resolveFragment(bundle, null);
		showFragment(fragment);

	}

	@Override
	public void onResume() {
		super.onResume();

		boolean changed = false;

		// For versions newer than 5.4 check whether the tariff version
		// has changed before showing the list.
		int[] bkoVersion = AppPrefs.getTariffStructureVersion(getActivity());

		// bkoVersion is read as major then minor: 5.5 and 6.0 pass, 5.4 and 4.9 do not and go
		// straight to populateList.
		if ((bkoVersion[0] > 5) || (bkoVersion[0] == 5 && bkoVersion[1] > 4)) {

			SharedPreferences prefs = AppPrefs.getPrefs();

			String lastTmsv = prefs.getString("ACTIVE_TM_VERSION", "");
			// -1 is used when no organization number has been stored.
			int lastKvp = prefs.getInt("ACTIVE_KVP", -1);

			// Read the current version
			TicketConfig ticketConfig = TicketConfig.fromContext(getActivity());

			// On the first run, the current version is recorded and the list is shown.
			if (TextUtils.isEmpty(lastTmsv)) {
				// We have no information about our last tmsv -> set current
				// value..
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("ACTIVE_TM_VERSION",
						ticketConfig.getVersion());
				editor.commit();
				populateList();
			} else {

				// Equal versions show the list; any difference leads to deletion and the list is
				// not filled.
				if (!ticketConfig.getVersion().equals(lastTmsv)) {

					try {
						// Detect whether the tms version went backwards
						String[] versionsSplit = lastTmsv.split("\\.");
						// currentVersion holds the stored version and newVersion the configured
						// one; each must have at least three numeric parts.
						int[] currentVersion = new int[] {
								Integer.parseInt(versionsSplit[0]),
								Integer.parseInt(versionsSplit[1]),
								Integer.parseInt(versionsSplit[2]) };

						String[] versionsSplitCurrent = ticketConfig
								.getVersion().split("\\.");
						int[] newVersion = new int[] {
								Integer.parseInt(versionsSplitCurrent[0]),
								Integer.parseInt(versionsSplitCurrent[1]),
								Integer.parseInt(versionsSplitCurrent[2]) };

						// Counts as changed only when the major part went down, or the major part
						// is equal and the minor part went down: stored 2.3.0 and current 2.1.5 is
						// changed, stored 2.1.0 and current 2.3.0 is not, and the third part is
						// never compared.
						if (currentVersion[0] > newVersion[0]) {
							changed = true;
						}
						if (!changed && newVersion[0] == currentVersion[0]) {
							if (currentVersion[1] > newVersion[1]) {
								changed = true;
							}
						}

						if (changed) {
							// Remove all favorites of the last kvp and
							// inform the user
							TicketDatabase.getInstance(getActivity())
									.deleteFavoritenByKvp(lastKvp);

							TicketDatabase
									.getInstance(getActivity())
									.insertMitteilung(
											new Message2(
													getString(R.string.title_Tarifupdate),
													getString(R.string.msg_del_fav_on_update),
													false));

						}
					} catch (Exception e) {

					}

					// The tms version has changed. Delete the current structure
					TicketDatabase.getInstance(getActivity()).deleteTarifData(
							lastKvp, false);

				} else {
					populateList();
				}
			}
		} else {
			populateList();
		}

	}

	@Override
	public String getScreenTag() {
		return "TopsellerAuswahl";
	}

}
