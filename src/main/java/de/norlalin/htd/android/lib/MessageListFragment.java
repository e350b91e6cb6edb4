/*
 * Lists the stored messages from TicketDatabase, shows the full text on a tap and offers delete or
 * refresh on a long press. A server update runs as "web.ManageNewsProcess" only when a REG_MOB
 * value is stored; its result either shows an error or rebuilds the list. selectedMessage carries
 * the chosen message from the tap or long press into the dialog callbacks. Each resume rebuilds
 * the list and cancels the messages notification.
 */
package de.norlalin.htd.android.lib;

import unnamed.MessageDialogs;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.UrlOpener;
import unnamed.AppPrefs;
import unnamed.ClientInfo;
import unnamed.DateUtil;
import unnamed.ItemSelectCallback;
import unnamed.KeyValue2;
import unnamed.Message2;
import unnamed.NoOpCallback;
import unnamed.NotificationHelper;
import unnamed.PaymentRequest;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.RequestConfig;
import unnamed.StringUtils2;
import unnamed.TaskLauncher;
import unnamed.TicketDatabase;

public class MessageListFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ProcessResultListener {
	public ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	public ListView listView;
	/**
	 * Set on a tap or long press and cleared after the dialog or menu action.
	 */
	public Message2 selectedMessage = null;

	/**
	 * Rebuilds items from the database. The preview under "short" keeps texts of up to 50
	 * characters whole; an 80-character text becomes its first 50 characters plus " ... ".
	 */
	public final void loadMessages() {
		items = new ArrayList<>();
		List<Message2> mitts = TicketDatabase.getInstance(getActivity()).getAllMitteilungen();
		for (Message2 mitt : mitts) {
			Calendar dt = Calendar.getInstance();
			dt.setTime(mitt.getDate());
			HashMap<String, Object> map = new HashMap<>();
			map.put("icon", mitt.getIconResId());
			map.put("title", mitt.getTitle());
			map.put("datum", DateUtil.formatDateTime(dt));
			map.put("msg", mitt.getText());
			if (mitt.getText().length() > 50) {
				map.put("short", mitt.getText().substring(0, 50) + " ... ");
			} else {
				map.put("short", mitt.getText());
			}
			map.put("msg_obj", mitt);
			items.add(map);
		}
	}

	/**
	 * onMenuAction matches these entries by their label text, not by position.
	 */
	public final List<KeyValue2> buildMenuEntries() {
		List<KeyValue2> entries = new ArrayList<>();
		entries.add(new KeyValue2(getString(R.string.polish_command_delete)));
		entries.add(new KeyValue2(getString(R.string.menu_Aktualisieren)));
		return entries;
	}

	/**
	 * As in the plan list, no rows means placeholder rows and isRefreshing set, which changes what
	 * a tap and a long press do.
	 */
	public final void refreshList() {
		loadMessages();
		if (items.size() == 0) {
			ensureEmptyPlaceholder();
			isRefreshing = true;
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), listRows, R.layout.menu_row_text_only, new String[]{"title"}, new int[]{R.id.txt_title});
			listView.setAdapter(adapter);
		} else {
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.mitteilung_listitem, new String[]{"title", "icon", "datum", "short"}, new int[]{R.id.text1, R.id.imageView1, R.id.text1a, R.id.text2});
			isRefreshing = false;
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		listView.setOnItemLongClickListener(this);
		updateTitle(getString(R.string.menu_Informationen));
	}

	/**
	 * An empty or missing REG_MOB (default "") means no request is launched and nothing is shown.
	 */
	public final void requestUpdate() {
		SharedPreferences settings = AppPrefs.getPrefs();
		String regMob = settings.getString("REG_MOB", "");
		if (StringUtils2.isNotEmpty(regMob)) {
			TaskLauncher.launch(new RequestConfig.Builder().setListener(this).setTitle("web.ManageNewsProcess").setMessage(regMob).setHint("alias").setText(ClientInfo.getText()).disableCancel().enableForceLandscape().build());
		}
	}

	@Override
	public void onProcessResult(String result) {
		String message = ProcessDataHandler.consumePendingMessageText();
		// On failure only the error is shown; the list is left as it was.
		if (message.length() != 0) {
			UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(getActivity()).setDescription(result).setToken(message).build());
		} else {
			refreshList();
		}
	}

	/**
	 * Delete acts on the message chosen by the long press; after any label, even one that matches
	 * neither entry, the selection is cleared.
	 */
	public final void onMenuAction(String label) {
		if (getString(R.string.polish_command_delete).equals(label)) {
			TicketDatabase.getInstance(getActivity()).deleteMitteilung(selectedMessage);
			refreshList();
		} else if (getString(R.string.menu_Aktualisieren).equals(label)) {
			requestUpdate();
		}
		selectedMessage = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_menu_update, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.frag_list, container, false);
		listView = (ListView) view.findViewById(R.id.main_listview);
		// Attached here too, so taps work before the first refresh; while placeholders are shown,
		// isRefreshing makes onItemClick ignore them.
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isRefreshing) {
			HashMap<String, Object> map = items.get(position);
			selectedMessage = (Message2) map.get("msg_obj");
			MessageDialogs.showTitledInfo(getActivity(), (String) map.get("title"), (String) map.get("msg"), new NoOpCallback() {
				@Override
				public void onDismiss() {
					// Sets the read flag on the selected object, clears the selection and reloads
					// the list from the database.
					selectedMessage.setRead(true);
					selectedMessage = null;
					refreshList();
				}
			});
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// On placeholder rows a long press asks the server for messages if logged in, otherwise
		// shows the login-required dialog.
		if (isRefreshing) {
			if (isLoggedIn()) {
				requestUpdate();
			} else {
				UrlOpener.ErrorDialogs.showLoginRequired(getActivity());
			}
		} else {
			selectedMessage = (Message2) items.get(position).get("msg_obj");
			UrlOpener.ListDialogs.showUntitledListPopup(getActivity(), buildMenuEntries(), new ItemSelectCallback() {
				@Override
				public void onItemSelected(String cd, String label) {
					MessageListFragment.this.onMenuAction(label);
				}
			});
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		if (!result && item.getItemId() == R.id.menu_item_UpdateList) {
			requestUpdate();
			result = true;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
		// Needs the fragment to be attached, since getActivity() is used directly.
		NotificationHelper.getInstance(getActivity().getApplicationContext()).cancelMessagesNotification();
	}

	@Override
	public String getScreenTag() {
		return "Mitteilungen";
	}
}
