/*
 * Shows the secondary menu and handles the outcome of closing the account. onViewCreated finds the
 * list view before onActivityCreated fills it with a MenuAdapter and a DrawerItemClickListener
 * without drawer views, so a tap only navigates. onProcessResult reacts only to
 * "web.CloseAccountProcess": a pending message shows an error; a closed account shows a success
 * note, then logs out and goes home; otherwise the migration info date is reset and the URL from
 * the result is opened.
 */
package de.norlalin.htd.android.lib;

import unnamed.MessageDialogs;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AccountKeys;
import unnamed.UrlOpener;
import unnamed.FragmentNavigator;
import unnamed.MenuBuilder;
import unnamed.NoOpCallback;
import unnamed.PaymentRequest;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.StringUtils2;
import unnamed.AppPrefs;

public class MainMenuFragment extends BaseTicketFragment implements ProcessResultListener {
	public ListView listView;
	/**
	 * Dismissed and cleared in onDestroyView, so no dialog stays attached to a destroyed view.
	 */
	public Dialog dialog;

	@Override
	public void onProcessResult(String result) {
		// Results of other processes are ignored.
		if (result.equals("web.CloseAccountProcess")) {
			Context context = getContext();
			String message = ProcessDataHandler.consumePendingMessageText();
			if (StringUtils2.isEmpty(message)) {
				if (ProcessDataHandler.isAccountClosed()) {
					// Logout and navigation wait until the note is dismissed; the navigator may be
					// null by then, and the null check skips navigation in that case.
					MessageDialogs.showUntitledMessage(context, getString(R.string.ent_delete_success), new NoOpCallback() {
						@Override
						public void onDismiss() {
							AppPrefs.logout();
							FragmentNavigator navigator = getNavigator();
							if (navigator != null) {
								navigator.openById(R.id.btn_Home);
							}
						}
					});
				} else {
					// Resets the stored show date of the migration info to 0 before leaving for
					// the URL.
					AppPrefs.setKvbMigrationInfoShowDate(0L);
					FragmentNavigator navigator = getNavigator();
					if (navigator != null) {
						navigator.openUrl(AccountKeys.toUrl(ProcessDataHandler.getCloseAccountResult()));
					}
				}
			} else {
				UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(context).setToken(message).setDescription(result).build());
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstaceState) {
		super.onActivityCreated(savedInstaceState);
		// The list view is only found in onViewCreated; without it nothing is filled.
		if ((getActivity() != null) && (listView != null)) {
			ArrayList<HashMap<String, Object>> items = MenuBuilder.getSecondaryMenuItems(getActivity());
			listView.setAdapter(new MenuAdapter(getContext(), items));
			// Adapter and listener share the same list, so a tapped position maps to the row it
			// shows.
			listView.setOnItemClickListener(new DrawerItemClickListener((FragmentNavigator) getActivity(), items, null, null));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.frag_list, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTitle(getString(R.string.title_HT));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.main_listview);
	}

	@Override
	public String getScreenTag() {
		return "MainMenu";
	}
}
