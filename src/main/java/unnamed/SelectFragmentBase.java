/*
 * Base for list screens where the user picks one value for a single ticket parameter, given by
 * selectionType. onViewCreated loads the ticket from the arguments, then attach filters the
 * configured items to those allowed by the ticket's bitmask, and the list and the tariff title are
 * set up. A click writes the chosen hint into the shared ticket request and shows the fragment
 * that ParamSelector resolves next.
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

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.config.ExternalConnector;

import java.util.Iterator;
import java.util.List;

public abstract class SelectFragmentBase extends BaseTicketFragment implements ContextConsumer, AdapterView.OnItemClickListener
{
	public ListView listView = null;
	/**
	 * Index into the ticket's bitmasks and the config item lists; getCount returns it.
	 */
	public int selectionType;
	public ExternalConnector externalConnector;
	public List<TicketProp> items = null;

	public void setupAdapter()
	{
		MenuItemAdapter<TicketProp> adapter = new MenuItemAdapter<>(getActivity(), items, R.layout.menu_row);
		listView.setAdapter(adapter);
	}

	public void loadItems(Bundle arguments, boolean replaceTop)
	{
		// noMoreSteps from selectItem arrives here as replaceTop.
		showFragmentAfterPop(ParamSelector.resolveFragment(arguments, this), replaceTop);
	}

	public SelectFragmentBase(int selectionType)
	{
		super();
		this.selectionType = selectionType;
	}

	@Override
	public void attach(Context context)
	{
		TicketConfig ticketConfig = ExternalStartHelper.getManager(context);
		Ticket3 request = ExternalStartHelper.getTicketRequest();

		// items is replaced on each call and then narrowed in place by the loop below.
		items = (List<TicketProp>) ticketConfig.getItems(selectionType).clone();

		// nur Eintraege behalten, deren Bit in der Bitmaske des Tickets gesetzt ist
		long requestBitmask = request.bitmasks[selectionType];
		Iterator<TicketProp> iterator = items.iterator();

		while (iterator.hasNext())
		{
			TicketProp item = iterator.next();
			// An item stays only when the bit at its type is set: type 3 with mask 0b1000 gives 8
			// and is kept, while mask 0b0100 gives 0 and removes it.
			if ((1L << item.getType() & requestBitmask) <= 0)
			{
				iterator.remove();
			}
		}
	}

	@Override
	public int getCount()
	{
		return selectionType;
	}

	public void selectItem(TicketProp item, boolean noMoreSteps)
	{
		// Item selection
		Ticket3 filled = ExternalStartHelper.getTicketRequest();
		filled.setParamValue(selectionType, item.getHint());
		
		// For parameter 1, the tariff info and remark also become the origin and note, but only
		// when both are non-empty.
		if(selectionType == 1 && StringUtils2.isNotEmpty(item.getTariffInfo()) && StringUtils2.isNotEmpty(item.getRemark())){
			filled.setOrigin(item.getTariffInfo());
			filled.setNote(item.getRemark());
		}

		// Let the screen be loaded
		loadItems(getArguments(), noMoreSteps);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().hasExtra("EXTERNAL_CONNECTOR"))
		{
			this.externalConnector = (ExternalConnector) getActivity().getIntent().getSerializableExtra("EXTERNAL_CONNECTOR");
		}
	}

	@Override
	public TicketProp createConfig()
	{
		// Returns the one remaining item when exactly one is left, else null.
		return (items != null && items.size() == 1) ? items.get(0) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.frag_list, container, false);
		listView = (ListView) view.findViewById(R.id.main_listview);
		listView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AppLog.info("SelectFragmentBase", "onDestroy()");

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		AppLog.info("SelectFragmentBase", "onDestroyView()");
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		AppLog.info("SelectFragmentBase", "onDetach()");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		AppLog.info("SelectFragmentBase", "onPause()");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		AppLog.info("SelectFragmentBase", "onStop()");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Load items
		TicketArguments args = TicketArguments.fromBundle(getArguments());
		// The ticket is parsed from the arguments only when they carry a current ticket, and the
		// valid-from date is set only when the arguments require it.
		if (!StringUtils2.isEmpty(args.getCurrentTicket()))
		{
			ExternalStartHelper.getTicketRequest().parseFrom(args);
		}
		if(args.isVfdRequired()){
			ExternalStartHelper.setTicketDate(args.getValidFromDate());
		}
			
		
		// attach must run before setupAdapter, because it fills the items the adapter shows.
		attach(getActivity());
		setupAdapter();

		// Tarif Name ermitteln und als Title darstellen
		TicketConfig cfg = TicketConfig.fromContext(getActivity());
		// The tariff id is the index of the lowest set bit in bitmask 0; the title is looked up
		// for it together with this parameter type.
		int tariffId = AppPrefs.lowestSetBitIndex(ExternalStartHelper.getTicketRequest().bitmasks[0]);
		String tarifName = cfg.getParamTitle(tariffId, selectionType);
		updateTitle(tarifName);
	}

	// --- EVENT HANDLERS --------------------------

	/**
	 * listview.OnItemClick
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// The position indexes items directly, because the adapter was built on the same list.
		selectItem(items.get(arg2), false);
	}

}
