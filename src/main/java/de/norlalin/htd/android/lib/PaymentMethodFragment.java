/*
 * Shows a list of two payment options, mobile billing and 3-D Secure credit card, and handles a
 * tap on one of them. onCreateView builds one map per row, with an "icon" and a "title" key, and
 * binds the maps to menu_row through a SimpleAdapter. onItemClick chooses what to do by row
 * position alone, so the order in which the maps are added must match the cases of its switch.
 */
package de.norlalin.htd.android.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FragmentNavigator;

/**
 * Seite zur Zahlungsart ( Modalität: Kreditkarte oder Mobilfunkrechnung)
 *
 */
public class PaymentMethodFragment extends BaseTicketFragment implements AdapterView.OnItemClickListener {

	@Override
	public String getScreenTag() {
		return "DirektKaufAuswahl";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.frag_list, container,
				false);

		// The order of the two blocks below sets positions 0 and 1 for onItemClick. Adding or
		// moving a row means changing the switch as well.
		final List<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();

		{
			Map<String, Object> subMap = new HashMap<String, Object>();
			subMap.put("icon", R.drawable.ic_eintrag);
			subMap.put("title", getResources().getString(R.string.pay_mobile));
			menuItems.add(subMap);
		}

		{
			Map<String, Object> subMap = new HashMap<String, Object>();
			subMap.put("icon", R.drawable.ic_eintrag);
			subMap.put("title", getResources().getString(R.string.pay_credicard_3d));
			menuItems.add(subMap);
		}

		ListView listView = (ListView) rootView.findViewById(R.id.main_listview);

		// mapKey and idViews are read as pairs by index: "title" fills txt_title and "icon" fills
		// img_user, where the integer drawable id is used as the image resource.
		String[] mapKey = new String[] { "title", "icon" };

		int[] idViews = new int[] {	R.id.txt_title, R.id.img_user };

		SimpleAdapter adapter = new SimpleAdapter(getActivity(),
				menuItems, R.layout.menu_row, mapKey, idViews);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 (mobile billing) only shows a toast. Position 1 opens the credit card screen,
		// identified by the same string resource as its row title. Any other position does
		// nothing.
		switch (position) {

		case 0:
			Toast.makeText(getActivity(), "not yet implemented" , Toast.LENGTH_LONG).show();
			break;
		case 1:
			FragmentNavigator bln = getNavigator();
			// If no navigator is available, the tap is dropped without a message.
			if (bln != null) {
				bln.openById(R.string.pay_credicard_3d);
			}
			break;
		}
	}
	}
