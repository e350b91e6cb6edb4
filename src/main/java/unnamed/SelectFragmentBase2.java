/*
 * Abstract base for list selection screens. onCreateView inflates the list and makes this fragment
 * its click listener. onViewCreated restores the shared ticket request from the arguments, lets
 * the subclass fill rows in attach, and binds the rows' "title" values to the list. It then sets
 * the screen title from configuration, using bitmask 0 and the constructor value. createConfig
 * returns an item only when exactly one is present.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Basisklasse für Auswahldialoge
 */
public abstract class SelectFragmentBase2 extends BaseTicketFragment implements ContextConsumer, AdapterView.OnItemClickListener
{

	// Wichtige Layoutkomponenten
    public ListView listView = null;

	/**
	 * Read by createConfig and expected to be filled by subclasses.
	 */
	public List<TicketProp> items = null;

	/**
	 * Each map needs a "title" key, since that is the only key the adapter shows.
	 */
	public ArrayList<HashMap<String, Object>> rows = new ArrayList<>();

	/**
	 * Returned by getCount and passed as the second argument to getParamTitle.
	 */
	public int layoutId;

	public SelectFragmentBase2(int id) {
		layoutId = id;
	}

    @Override
    public abstract void attach(Context context);

	@Override
	public int getCount() {
		return layoutId;
	}

	@Override
	public TicketProp createConfig() {
		// Example: a null list, an empty list or three items all give null, and exactly one item
		// gives that item.
		if(items == null || items.size()!= 1)
			return null;
		else
			return items.get(0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Das Fragment-Layout laden
		View view = inflater.inflate(R.layout.frag_list, container, false);

		// View für das Menu holen
		listView = (ListView) view.findViewById(R.id.main_listview);

		// Row clicks go to onItemClick, which concrete subclasses provide.
		listView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.verbose("SelectFragmentBase", "onDestroy()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLog.verbose("SelectFragmentBase", "onDestroyView()");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AppLog.verbose("SelectFragmentBase", "onDetach()");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLog.verbose("SelectFragmentBase", "onPause()");
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLog.verbose("SelectFragmentBase", "onStop()");
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		// The request is restored before attach so that the subclass builds its rows from the
		// updated ticket.
		if (args != null) {
			TicketArguments ticketArguments = TicketArguments.fromBundle(args);
			if (ticketArguments.getCurrentTicket() != null)
				ExternalStartHelper.getTicketRequest().parseFrom(ticketArguments);
		}

		// attach has to fill rows before the adapter below is created over that list.
		attach(getActivity());
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), rows, R.layout.menu_row_text_only
				, new String[] {"title"}, new int[] {R.id.txt_title});
		listView.setAdapter(adapter);

		updateTitle(TicketConfig.fromContext(getActivity()).getParamTitle(AppPrefs.paramKeyOf(ExternalStartHelper.getTicketRequest().bitmasks[0]), layoutId));
	}
}
