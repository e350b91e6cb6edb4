/*
 * Lists the saved favourites from TicketDatabase, sorted by the choice in a spinner that is stored
 * in AppPrefs. A tap opens a favourite according to its type. Connection and timetable favourites
 * are loaded into the shared AuskunftResponseHandler, and then a result fragment is shown. Ticket
 * favourites first switch organisation through OrgSwitcher and finish later in onOrgSwitched. A
 * long press builds a context menu of label strings, and handleMenuAction matches the chosen label
 * back to delete, move or open the entry. selectedItem and selectMode carry the chosen record and
 * the pending ticket open across these asynchronous callbacks.
 */
package de.norlalin.htd.android.lib;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.dbobj.Point;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.AppTheme;
import unnamed.DataRecord;
import unnamed.DateSelectionListener;
import unnamed.OrgSwitchCallback;
import unnamed.ItemSelectCallback;
import unnamed.KeyValue2;
import unnamed.LocationSettingsHelper;
import unnamed.OrgSwitcher;
import unnamed.ParamSelector;
import unnamed.TicketArguments;
import unnamed.TicketDatabase;
import unnamed.UrlOpener;

public class FavoritesFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		OrgSwitchCallback {

	public ListView listView = null;
	public List<DataRecord> favorites = null;
	public DataRecord selectedItem = null;
	/**
	 * Set to 1 while a ticket favourite waits for the organisation switch to complete;
	 * onOrgSwitched resets it to 0.
	 */
	public int selectMode = 0;
	/**
	 * Position in R.array.sort_list: 0 by creation date, 1 by name, 2 by type and name, and any
	 * other value loads all favourites unsorted.
	 */
	public int sortOrder = 0;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_favoriten, container, false);
		return v;
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> adapter, View view, int itemIndex, long id) {
		// Assigned only for types 2 and 4; type 1 navigates later from onOrgSwitched, and unknown
		// types do nothing.
		BaseTicketFragment switchFragment = null;

		// Kept in a field because opening a ticket favourite (type 1) finishes later in
		// onOrgSwitched, which reads it there.
		selectedItem = favorites.get(itemIndex);

		// Favourite types: 1 ticket, 2 connection, 4 timetable query
		switch (selectedItem.getTyp()) {
			case 1:
				// Marks a pending ticket open. showItem switches the organisation, and
				// onOrgSwitched then checks the tariff and shows the ticket. That is why
				// selectedItem is not cleared on this path.
				selectMode = 1;
				showItem(selectedItem);
				break;

			case 2:
				showItem(selectedItem);
				// applyFavorite loads the saved query into the shared handler before the fragment
				// is created, so the new fragment reads the favourite's points.
				AuskunftResponseHandler.applyFavorite(selectedItem);
				switchFragment = AuskunftResponseHandler.createFragment(14);
				selectedItem = null;
				break;

			case 4:
				showItem(selectedItem);
				AuskunftResponseHandler.applyFavorite(selectedItem);
				// A timetable tap always searches from the current time rather than the saved one.
				AuskunftResponseHandler.setTravelTime(Calendar.getInstance());
				AuskunftResponseHandler.setUsage(1);
				switchFragment = AuskunftResponseHandler.createFragment(22);
				selectedItem = null;
				break;

			default:
				selectedItem = null;
				break;
		}

		if (switchFragment != null) {
			super.showFragment(switchFragment);
		}
	}

	@Override
	public boolean onItemLongClick(android.widget.AdapterView<?> adapter, View view, int itemIndex, long id) {
		// Stored in the field because the popup callback runs after this method returns and reads
		// selectedItem there.
		selectedItem = favorites.get(itemIndex);
		// The list size lets the menu leave out "move down" for the last entry.
		List<KeyValue2> items = createContextMenuItems(selectedItem.getTyp(), itemIndex, favorites.size());
		UrlOpener.ListDialogs.showUntitledListPopup(getActivity(), items, new ItemSelectCallback() {
			@Override
			public void onItemSelected(String title, String key) {
				handleMenuAction(key, selectedItem.getTyp());
			}
		});
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTitle(getString(R.string.menu_Favoriten));
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = view.findViewById(R.id.main_listview);

		Spinner spinner = view.findViewById(R.id.sort_list_picker);

		// Restores the stored sort position; the list itself is filled through the spinner
		// listener's call to applySortOrder.
		sortOrder = AppPrefs.getFavoriteSortPosition();

		Context ctx = getContext();
		// Without a context the spinner gets no adapter and no listener, so the list is not loaded
		// here.
		if (ctx != null) {
			final ArrayAdapter<CharSequence> sortListAdapter = ArrayAdapter.createFromResource(ctx, R.array.sort_list, R.layout.simple_spinner_custom_item);
			spinner.setAdapter(sortListAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					applySortOrder(i);
					AppPrefs.setFavoriteSortPosition(sortOrder);
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
			spinner.setSelection(sortOrder);
		}
	}

	@Override
	public String getScreenTag() {
		return "FavoritesFragment";
	}

	@Override
	public void onOrgSwitched() {
		AppLog.debug("FavoritesFragment", "onOrgSwitched");

		FragmentActivity activity = getActivity();
		if (activity == null) return;

		// The hosting activity must implement ActionCallback, or this cast throws
		// ClassCastException.
		ActionCallback host = (ActionCallback) activity;
		host.onSelected(R.id.btn_Favoriten);
		updateTitle(getString(R.string.menu_Favoriten));

		AppTheme.reloadActiveSettings(activity);

		host.onDismissed();

		AuskunftResponseHandler.resetSearch();

		// Only a pending ticket open continues here; selectedItem still holds the record from
		// onItemClick or handleMenuAction, because the type 1 paths leave it set.
		if (selectMode == 1) {
			// A result of 0 lets the ticket open; any other value shows the old-tariff error and
			// deletes the favourite, since it can no longer be used.
			if (ExternalStartHelper.getTicketRequest().checkTariffVersion(selectedItem.getVer()) == 0) {
				TicketArguments tr = new TicketArguments.TicketArgumentsBuilder()
						.setCurrentTicket(ExternalStartHelper.getTicketRequest().serialize())
						.setNextParams(ExternalStartHelper.getTicketRequest().getParamOrder())
						.build();
				// ParamSelector chooses the next screen from the serialized current ticket and its
				// parameter order.
				BaseTicketFragment newFragment = ParamSelector.resolveFragment(TicketArguments.toBundle(tr), null);
				super.showFragment(newFragment);
			} else {
				UrlOpener.TariffDialogs.showOldTariffError(activity);
				TicketDatabase.getInstance(activity).deleteFavorit(selectedItem);
			}
		}
		// Reset on every call, so a later organisation switch from elsewhere does not reopen a
		// ticket.
		selectMode = 0;
	}

	/**
	 * The parameter hides the field. Navigation continues asynchronously in onOrgSwitched, because
	 * this fragment is passed as the callback.
	 */
	public final void showItem(DataRecord selectedItem) {
		new OrgSwitcher(getActivity(), this)
				.switchToOrg(selectedItem.getIdKvp());
	}

	public final void reloadList() {
		applySortOrder(sortOrder);
	}

	/**
	 * Example: a type 2 entry at index 0 of 3 gets saved result, current time, current location if
	 * either endpoint is GPS, move down, and delete. For type 2, applyFavorite already loads the
	 * record into the handler here.
	 */
	public final List<KeyValue2> createContextMenuItems(int typ, int itemIndex, int maxIndex) {
		List<KeyValue2> cmdlist = new ArrayList<>();

		switch (typ) {
			case 1:
			case 4:
				cmdlist.add(new KeyValue2(getString(R.string.polish_command_select)));
				break;

			case 2:
				cmdlist.add(new KeyValue2(getString(R.string.sel_gespeichertes_erg)));
				cmdlist.add(new KeyValue2(getString(R.string.sel_aktuelle_zeit)));
				AuskunftResponseHandler.applyFavorite(selectedItem);
				if (AuskunftResponseHandler.getStartPointCopy().isGps()
						|| AuskunftResponseHandler.getZielPointCopy().isGps()) {
					cmdlist.add(new KeyValue2(getString(R.string.sel_aktueller_ort)));
				}
				break;
		}

		// Index 0 gets no "move up", and index maxIndex-1 gets no "move down", so a single entry
		// gets neither.
		if (itemIndex > 0) {
			cmdlist.add(new KeyValue2(getString(R.string.lbl_nach_oben)));
		}
		if (itemIndex < maxIndex - 1) {
			cmdlist.add(new KeyValue2(getString(R.string.lbl_nach_unten)));
		}

		cmdlist.add(new KeyValue2(getString(R.string.polish_command_delete)));

		return cmdlist;
	}

	/**
	 * The key is the localized label text. Delete, up and down are handled first for every type,
	 * and each reloads the list with the current sortOrder.
	 */
	public final void handleMenuAction(String key, int typ) {
		FragmentActivity activity = getActivity();

		// User is deleting a favorite
		if (getString(R.string.polish_command_delete).equals(key)) {
			TicketDatabase.getInstance(activity).deleteFavorit(selectedItem);
			reloadList();
			selectedItem = null;
			return;
		}

		// User is moving a favorite (up)
		if (getString(R.string.lbl_nach_oben).equals(key)) {
			TicketDatabase.getInstance(activity).swapWithPrevious(selectedItem);
			reloadList();
			selectedItem = null;
			return;
		}

		// User is moving a favorite (down)
		if (getString(R.string.lbl_nach_unten).equals(key)) {
			TicketDatabase.getInstance(activity).swapWithNext(selectedItem);
			reloadList();
			selectedItem = null;
			return;
		}

		switch (typ) {
			// Greifen auf die Einzelfahrkarte zurück
			case 1:
				if (getString(R.string.polish_command_select).equals(key)) {
					selectMode = 1;
					showItem(selectedItem);
				}
				break;

			case 2:
				showItem(selectedItem);
				AuskunftResponseHandler.applyFavorite(selectedItem);
				// Defaults to true, so "current time" discards the old connections while "saved
				// result" keeps them.
				boolean resetSearch = true;

				if (getString(R.string.sel_gespeichertes_erg).equals(key)) {
					resetSearch = false;
				} else if (getString(R.string.sel_aktueller_ort).equals(key)) {
					resetSearch = false;

					AuskunftResponseHandler.applyFavorite(selectedItem);

					if (activity != null) {
						((DateSelectionListener) activity).requestLocation(new LocationSettingsHelper.OnLocationReceivedListener() {
							@Override
							public void onLocationReceived(Location location) {
								if (location == null) {
									UrlOpener.ErrorDialogs.showNoGps(getActivity());
								} else {
									Point gps;
									// The region comes from the start point and falls back to the
									// destination when it is 0.
									int regionId = AuskunftResponseHandler.getStartPointCopy().getPV();
									if (regionId == 0) {
										regionId = AuskunftResponseHandler.getZielPointCopy().getPV();
									}
									gps = new Point(location, regionId);

									// The endpoint labelled with the current-location string gets
									// the GPS point; otherwise the destination does.
									if (AuskunftResponseHandler.getStartPointCopy().getPoint()
											.compareTo(activity.getString(R.string.aktueller_Ort)) == 0) {
										AuskunftResponseHandler.setStartPoint(gps);
									} else {
										AuskunftResponseHandler.setZielPoint(gps);
									}

									// The time is reset to now and the connections are cleared,
									// because they were found for the old location.
									AuskunftResponseHandler.setTravelTime(Calendar.getInstance());
									AuskunftResponseHandler.clearVerbindungen();
								}
							}
						});
					}
				} else if (getString(R.string.sel_aktualisieren).equals(key)) {
					resetSearch = true;
				} else if (getString(R.string.sel_aktuelle_zeit).equals(key)) {
					AuskunftResponseHandler.setTravelTime(Calendar.getInstance());
					resetSearch = true;
				}

				if (resetSearch) {
					AuskunftResponseHandler.clearVerbindungen();
				}

				super.showFragment(AuskunftResponseHandler.createFragment(14));
				selectedItem = null;
				break;

			case 4:
				// Unlike a tap, the menu path keeps the favourite's saved travel time.
				showItem(selectedItem);
				AuskunftResponseHandler.applyFavorite(selectedItem);
				super.showFragment(AuskunftResponseHandler.createFragment(22));
				selectedItem = null;
				break;
		}
	}

	public final void applySortOrder(int i) {
		// Stored first so that reloadList can later repeat the same query.
		sortOrder = i;

		switch (sortOrder) {
			case 0:
				favorites = TicketDatabase.getInstance(getActivity()).getFavoritenByDateCreation();
				break;
			case 1:
				favorites = TicketDatabase.getInstance(getActivity()).getFavoritenByName();
				break;
			case 2:
				favorites = TicketDatabase.getInstance(getActivity()).getFavoritenByTypeAndName();
				break;
			default:
				favorites = TicketDatabase.getInstance(getActivity()).getAllFavoriten();
		}

		// For an empty list a placeholder adapter is shown and both listeners are removed, so a
		// tap on the placeholder row never indexes into the empty favorites list.
		if (favorites.size() == 0) {
			ensureEmptyPlaceholder();

			SimpleAdapter saFav = new SimpleAdapter(getActivity(),
					listRows,
					R.layout.menu_row_text_only,
					new String[]{"title"},
					new int[]{R.id.txt_title});

			listView.setAdapter(saFav);
			listView.setFocusable(false);

			listView.setOnItemClickListener(null);
			listView.setOnItemLongClickListener(null);
		} else {
			// The listeners are attached again on every reload, because the empty branch may have
			// removed them.
			FavoriteListAdapter dra = new FavoriteListAdapter(getActivity(), favorites, R.layout.favoriten_listitem);
			listView.setAdapter(dra);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		}
	}
}
