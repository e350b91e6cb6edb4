/*
 * Lists the ticket favorites held by TicketFavoriteManager, each row showing a favorite's main and
 * sub line. A tap loads that favorite's stored details and text and opens a TicketFavoriteView. A
 * long press opens a popup menu for the chosen favorite. A menu action asks through a yes/no
 * dialog and, on yes, deletes all favorites and swaps in a new adapter so the list re-reads the
 * manager. Load and delete errors appear in an alert with a back button.
 */
package de.talnolor.ticketing.dialogsprache;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.IYesOrNoListener;
import de.talnolor.ui.screen.YesOrNoDialog;

import java.util.Vector;

/**
 * shows the list of ticket favorites
 */
public class TicketFavoriteListView extends TalnolorView {
	/**
	 * Assigned in onCreateView from the inflated layout, so it is null until the view has been
	 * created.
	 */
	ListView favoriteList;
	
	/** ctor */
	public TicketFavoriteListView(TalnolorContext con, TalnolorView backScr)
	{
		super(con);
		// set Screen content
		setTitle(getContext().getResources().getString(R.string.haf_ticketlang_favlist));
		setBackScreen(backScr);
		// menu actions
		addDefaultMenuActions();
		// Menu item id 5 only opens the confirmation dialog; the deletion itself runs in
		// handleDeleteAnswer once the user answers yes.
		addSimpleMenuAction(R.string.haf_text_push_deleteall,
			5, () -> layoutTabletContent()).setShowAsActionIfRoom(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(de.talnolor.android.R.layout.haf_fasttrack_ticket_favorite_list_view, container, false);

		favoriteList = (ListView) view.findViewById(R.id.fasttrack_ticket_favorite_list);

		if (favoriteList != null) {
			favoriteList.setEmptyView(view.findViewById(R.id.profile_list_empty));
			// The adapter reads the manager's favorites once, when it is built, so after a change
			// the list is refreshed by setting a new adapter.
			favoriteList.setAdapter(new FavoriteAdapter());
			favoriteList.setOnItemLongClickListener(new FavoriteLongClickListener());
			favoriteList.setOnItemClickListener(new FavoriteClickListener());
		}
		return view;
	}

	/** asks whether all favorites shall be deleted */
	private void layoutTabletContent() {
		// The method reference fits IYesOrNoListener; the dialog id 0 passed below comes back as
		// dialogId and is not used.
		IYesOrNoListener listener = this::handleDeleteAnswer;
		new YesOrNoDialog(
				getContext(),
				listener,
				getContext().getResources().getString(R.string.haf_ticketlang_favs_ask_del),
				0
		).show();
	}

	private void handleDeleteAnswer(boolean answer, int dialogId){
		if (answer) {
			try {
				TicketFavoriteManager.getInstance(talnolorContext).deleteAllFavorites();
				// A fresh adapter re-reads the now emptied list from the manager so the screen
				// shows the empty view.
				favoriteList.setAdapter(new FavoriteAdapter());
			} catch (Exception e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(talnolorContext.getContext());
				builder.setMessage(e.getMessage())
						.setTitle(getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption))
						.setNegativeButton(de.talnolor.android.R.string.haf_back, this::onErrorDismissed);
				builder.show();
			}
		}
	}

	private void onErrorDismissed(DialogInterface dialog, int which) {
		// Dismissing the error shows this same list view again, using navigation code 9.
		talnolorContext.getTalnolorViewNavigation().showView(TicketFavoriteListView.this, null, null, 9);
	}

	class FavoriteClickListener implements AdapterView.OnItemClickListener {
		private FavoriteClickListener() {}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The position indexes the manager's current list, which is the same list the
				// adapter read when it was built.
				TicketFavorite tf = (TicketFavorite) TicketFavoriteManager.getInstance(talnolorContext).getFavorites().get(position);
				// Passing true also reads the detail text and the business object from the
				// favorite's record store; a failure there comes back as a RuntimeException whose
				// message fills the alert.
				tf.loadAdditionalData(talnolorContext, true);

				talnolorContext.getTalnolorViewNavigation().showView(new TicketFavoriteView(talnolorContext, tf, TicketFavoriteListView.this), null, 7);
			} catch (Exception e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(talnolorContext.getContext());
				builder.setMessage(e.getMessage())
						.setTitle(getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption))
						.setNegativeButton(de.talnolor.android.R.string.haf_back, new FavoriteErrorDialogListener(this));
				builder.show();
			}
		}
	}

	class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener {
		private FavoriteLongClickListener() {}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is taken from the adapter so it matches the row that was pressed.
			TicketFavorite selectedItem = (TicketFavorite) favoriteList.getAdapter().getItem(position);
			PopupMenu popup = new PopupMenu(getContext(), view);
			popup.getMenuInflater().inflate(de.talnolor.android.R.menu.haf_fasttrack_favorite_list_longclick, popup.getMenu());
			// The popup is shown only if the inflated menu has visible items; otherwise the long
			// press does nothing visible.
			if(popup.getMenu().hasVisibleItems()){
				popup.setOnMenuItemClickListener(new FavoriteMenuClickListener(this,selectedItem));
				popup.show();
			}
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}

	}

	class FavoriteAdapter extends BaseAdapter {

		private Vector<TicketFavorite> favorites;

		FavoriteAdapter(){
			favorites = TicketFavoriteManager.getInstance(talnolorContext).getFavorites();
		}

		@Override
		public int getCount() {
			// A null list from the manager counts as zero rows, so the empty view is shown.
			return favorites != null ? favorites.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return favorites.elementAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TicketFavorite tf = favorites.get(position);

			// convertView is ignored, so each call inflates a new row.
			View view = LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_fasttrack_ticket_favorite_adapter_view, parent, false);

			TextView text1 = (TextView) view.findViewById(android.R.id.text1);
			if (text1 != null) {
				text1.setText(tf.getListMainLine());
			}
			TextView text2 = (TextView) view.findViewById(android.R.id.text2);
			if (text2 != null) {
				text2.setText(tf.getListSubLine());
			}
			return view;
		}
	}

}
