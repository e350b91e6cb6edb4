/*
 * Shows the current server, lets the user add servers and pick one from a list, and toggles a
 * preference that turns off request encoding. The server widgets are looked up through
 * findActivityView in onStart, which then fills the list. The encoding checkbox is looked up in
 * onViewCreated from the fragment's own view. Servers and the current choice are read from and
 * written to AccountKeys, and the checkbox state to AppPrefs, so the fragment itself keeps no
 * copy. Adding a server and picking one both end in updateServerList, which refreshes the label
 * and the list together.
 */
package de.norlalin.htd.android.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.ui.view.branded.BrandedCheckBox;

import java.util.List;

import unnamed.AccountKeys;
import unnamed.AppPrefs;

/**
 * Bildschirm zur Änderung des Servers
 */
public class ChangeServerFragment extends BaseTicketFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public Button addServerButton;
	public TextView currentServer;
	public EditText serverInput;
	public ListView serverList;

	/**
	 * Builds a new ArrayAdapter from AccountKeys on every call instead of changing the old one. It
	 * needs onStart to have bound currentServer and serverList first, or those fields are still
	 * null.
	 */
	public final void updateServerList() {

		currentServer.setText(AccountKeys.getCurrentServer());

		final List<String> servers = AccountKeys.getServers();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.change_server_row, servers);
		serverList.setAdapter(adapter);
		serverList.setOnItemClickListener(this);
		
	}

	@Override
	public String getScreenTag() {
		return "ChangeServer";
	}

	@Override
	public void onClick(View v) {
		if (v == addServerButton) {

			// The input text is passed on as typed. This fragment does not check it for empty or
			// duplicate values, and it does not clear the field afterwards.
			AccountKeys.addServer(serverInput.getText().toString());
			updateServerList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.change_server_frag,
				container, false);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
		// Rows come from an ArrayAdapter built on change_server_row, and the clicked row's text is
		// taken as the server name. A clicked view that is not a TextView is ignored.
		if (v instanceof TextView) {

			AccountKeys.setCurrentServer(((TextView) v).getText().toString());
			updateServerList();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The views are looked up again on every start, so each return to the screen rebinds them
		// and reloads the list.
		currentServer = (TextView) findActivityView(R.id.current_server);

		serverInput = (EditText) findActivityView(R.id.server_input);
		addServerButton = (Button) findActivityView(R.id.btn_add_server);
		addServerButton.setVisibility(View.VISIBLE);
		addServerButton.setOnClickListener(this);

		serverList = (ListView) findActivityView(R.id.server_list);
		updateServerList();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast fails if the requests_encoding view is not a BrandedCheckBox. Checked means
		// encoding is disabled: the box starts from isRequestsEncodingDisabled, and each toggle is
		// written straight back through setTurnOffRequestsEncoding.
		final CompoundButton requestsEncodingCheckBox = (BrandedCheckBox) view.findViewById(R.id.requests_encoding);
		requestsEncodingCheckBox.setChecked(AppPrefs.isRequestsEncodingDisabled());
		requestsEncodingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				AppPrefs.setTurnOffRequestsEncoding(isChecked);
			}
		});
	}
}
