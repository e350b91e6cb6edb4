/*
 * Shows a priced ticket offer and lets the user buy it or save it as a favourite.
 * onActivityCreated renders the shared ticket request, stores the default terms id when one is
 * needed, and launches a price inquiry. Its reply arrives in onProcessResult. If the server still
 * needs a parameter, a selection list replaces the detail scroll view; each pick in onItemClick
 * sets that ticket bit and sends the inquiry again. A complete reply fills the price, validity and
 * hint texts and enables the buy and favourite buttons. Buying launches a purchase process,
 * passing through a terms dialog first when no terms flag is held; the purchase reply either shows
 * an error or opens the purchased tickets.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.model.NetworkInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@Deprecated
public class PriceInquiryFragment extends BaseTicketFragment implements ProcessResultListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Returned as the screen tag and used as the log tag.
	 */
	public static final String TAG = "ff";

	/**
	 * Set from each successful price reply and read when filling the price, fee, validity and hint
	 * texts.
	 */
	public PriceInfo priceInquiry;

	public View ticketParamsLayout = null;
	public TextView ticketHeader = null;
	public TextView ticketParams = null;
	public TextView ticketPrice = null;
	public TextView serviceFee = null;
	public TextView totalPrice = null;
	public TextView tariffHint = null;
	public TextView validFrom = null;
	public Button buyButton = null;
	public ImageButton favoriteButton = null;
	public ScrollView scrollView = null;
	public ListView listView = null;

	/**
	 * Kept across recreation through the instance-state bundle under "tel".
	 */
	public String phoneNumber;
	/**
	 * Restored under "pin", sent as the request text of the purchase and cleared right after that
	 * request is launched.
	 */
	public String pin;

	/**
	 * Rows of the selection list; each map holds "icon", "title" and "filterpos", the index into
	 * the filter string as decimal text.
	 */
	public ArrayList<HashMap<String, Object>> filterItems = new ArrayList<>();
	/**
	 * Taken from each successful price reply; when non-null the list is shown, and onItemClick
	 * reads its param type.
	 */
	public SearchFilter selection = null;
	/**
	 * Created in onActivityCreated; its text prefixes the purchase XML, so purchase needs it to
	 * exist first.
	 */
	public NetworkInfo networkInfo = null;

	@Override
	public String getScreenTag()
	{
		return TAG;
	}

	/**
	 * Wird aufgerufen, nachdem die AGB akzeptiert wurden.
	 */
	public static void reloadScreen(PriceInquiryFragment screen)
	{
		// Only stores the terms flags; the dialog callback then calls purchase again, which now
		// passes hasAgbFlag.
		screen.saveAgbFlags();
	}

	/**
	 * Builds a fresh list on each call, so rows from an earlier inquiry never remain. Example:
	 * filter "0110" yields two rows, with filterpos "1" and "2", each titled with the config item
	 * hint for the selection's param type at that index.
	 */
	public final void buildFilterItems()
	{
		HashMap<String, Object> tmp;
		filterItems = new ArrayList<>();
		SearchFilter filter = selection;

		// '1' an Position i bedeutet: Eintrag i ist waehlbar
		for (int i = 0; i < filter.filter.length(); i++)
		{
			if (filter.filter.charAt(i) == '1')
			{
				tmp = new HashMap<>();

				tmp.put("icon", R.drawable.ic_eintrag);
				// onItemClick parses this back with Integer.parseInt, so it must stay a decimal
				// string.
				tmp.put("filterpos", i + "");
				tmp.put("title", TicketConfig.fromContext(getActivity()).getItem(filter.getParamType(), i).getHint());
				filterItems.add(tmp);
			}
		}
	}

	/**
	 * Zeigt die Auswahlliste fuer den fehlenden Parameter.
	 */
	public final void showList()
	{
		// Rebuilding first makes the adapter rows match the current selection, so a row position
		// is also the filterItems index.
		buildFilterItems();

		// Each menu_row shows the "title" value in txt_title and the "icon" drawable in img_user.
		SimpleAdapter sa = new SimpleAdapter(getActivity(), filterItems, R.layout.menu_row, new String[] { "title",
				"icon" }, new int[] { R.id.txt_title, R.id.img_user });

		listView.setAdapter(sa);
		listView.setOnItemClickListener(this);

		// The list screen takes its title from the selection, and the selection hint is shown as
		// an info message.
		updateTitle(selection.getTitle());
		MessageDialogs.showInfoMessage(getActivity(), selection.getHint());
	}

	/**
	 * True for a logged-in user whose "agbs" config value is empty; onActivityCreated then stores
	 * the default terms id under that key.
	 */
	public final boolean needsAgbAcceptance()
	{
		TicketDatabase tdb = TicketDatabase.getInstance(getActivity());

		String ch = tdb.getConfigValue("agbs");
		return isLoggedIn() && ch.length() == 0;
	}

	public final void buy()
	{
		purchase();
	}

	/**
	 * The ticket request quantity is sent as the accepted terms value and is also used to look up
	 * the terms shown in the dialog.
	 */
	public final void purchase()
	{
		int acceptedAgb = ExternalStartHelper.getTicketRequest().getQuantity();
		ProcessResultListener listener = this;

		// Without the flag the terms dialog is shown instead. Agreeing saves the flags and reruns
		// purchase, which then takes this branch; declining does nothing further.
		if (hasAgbFlag())
		{
			androidx.core.util.Pair<TravelEvent.Builder, String> requestPair = ExternalStartHelper.getTicketRequest().buildRequestXml();

			// Network info text comes first, then the fbe envelope with the portal element, the
			// request body from buildRequestXml and the terms element; a quantity of 2 gives
			// "<acceptedAgb>2</acceptedAgb>".
			String xml = networkInfo.toString() + "<fbe>"
					+ "<ausgabePortal><handyTicketPortal /></ausgabePortal>"
					+ requestPair.second
					+ "<acceptedAgb>" + acceptedAgb + "</acceptedAgb>"
					+ "</fbe>";

			// The reply comes back to onProcessResult under the title
			// "generic.TicketErwerbsProzess".
			RequestConfig.Builder builder = new RequestConfig.Builder()
					.setListener(listener)
					.setTitle("generic.TicketErwerbsProzess")
					.setMessage(xml)
					.setText(pin);

			TaskLauncher.launch(builder.build());
			// Clearing the pin keeps it out of a later purchase and out of saved instance state.
			pin = "";
		}
		else
		{
			Agb agb = TicketConfig.fromContext(getActivity()).getAgb(acceptedAgb);
			UrlOpener.AgbDialogs.showAgbDialog(getActivity(), agb, new AgbCallback()
			{
				@Override
				public void onResult(boolean agreed)
				{
					if (agreed)
					{
						reloadScreen(PriceInquiryFragment.this);
						purchase();
					}
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Reads the values written by onSaveInstanceState.
		if (savedInstanceState != null)
		{
			phoneNumber = savedInstanceState.getString("tel");
			pin = savedInstanceState.getString("pin");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Only these fields are bound here; showTicketParams looks up the remaining summary views
		// through findActivityView.
		View view = inflater.inflate(R.layout.screen_produkt_ready_with_fee, container, false);

		ticketParamsLayout = view.findViewById(R.id.llTicketParams);
		ticketHeader = (TextView) view.findViewById(R.id.tvTicketHeader);
		ticketParams = (TextView) view.findViewById(R.id.tvTicketParams);

		scrollView = (ScrollView) view.findViewById(R.id.sv_product_ready_screen);

		listView = (ListView) view.findViewById(R.id.select_listview);
		buyButton = (Button) view.findViewById(R.id.btn_Kaufen);
		// Both buttons stay disabled until a complete price reply enables them in onProcessResult.
		buyButton.setEnabled(false);

		favoriteButton = (ImageButton) view.findViewById(R.id.btn_als_favorit);
		favoriteButton.setEnabled(false);

		// The favourite button is hidden in this mode, although a later reply still enables it.
		if (AssortmentHelper.isAssortmentEnabled(getActivity()))
		{
			favoriteButton.setVisibility(View.GONE);
		}

		ticketPrice = (TextView) view.findViewById(R.id.ticket_price);
		serviceFee = (TextView) view.findViewById(R.id.service_fee);
		totalPrice = (TextView) view.findViewById(R.id.total_price);

		validFrom = (TextView) view.findViewById(R.id.gueltigAb);
		tariffHint = (TextView) view.findViewById(R.id.tarifhinweis);

		return view;
	}

	/**
	 * Zeigt einen Nutzerparameter (Titel, Wert) in der Zeile {@code num} an.
	 *
	 * @return die Nummer der naechsten Zeile
	 */
	public final int bindUserParam(String[] paramBundle, int num)
	{
		// num picks one of the six user rows, 1 to 6, each with its own container, title and value
		// view.
		int rootViewId = 0;
		int titleViewId = 0;
		int valueViewId = 0;
		switch (num)
		{
		case 1:
			rootViewId = R.id.ll_param_user1;
			titleViewId = R.id.tv_param_user_1_title;
			valueViewId = R.id.tv_param_user_1;
			break;

		case 2:
			rootViewId = R.id.ll_param_user2;
			titleViewId = R.id.tv_param_user_2_title;
			valueViewId = R.id.tv_param_user_2;
			break;

		case 3:
			rootViewId = R.id.ll_param_user3;
			titleViewId = R.id.tv_param_user_3_title;
			valueViewId = R.id.tv_param_user_3;
			break;

		case 4:
			rootViewId = R.id.ll_param_user4;
			titleViewId = R.id.tv_param_user_4_title;
			valueViewId = R.id.tv_param_user_4;
			break;

		case 5:
			rootViewId = R.id.ll_param_user5;
			titleViewId = R.id.tv_param_user_5_title;
			valueViewId = R.id.tv_param_user_5;
			break;

		case 6:
			rootViewId = R.id.ll_param_user6;
			titleViewId = R.id.tv_param_user_6_title;
			valueViewId = R.id.tv_param_user_6;
			break;
		}

		// A row is shown only when the entry has a non-empty title, and the entry needs two parts:
		// "Adult#2" split on '#' shows "Adult:" and "2".
		if (paramBundle != null && paramBundle[0].length() != 0)
		{
			View v = findActivityView(rootViewId);
			v.setVisibility(View.VISIBLE);
			TextView tv = (TextView) findActivityView(titleViewId);
			tv.setText(paramBundle[0] + ":");
			tv = (TextView) findActivityView(valueViewId);
			tv.setText(paramBundle[1]);
		}

		// The row number advances even when nothing is shown, so a skipped entry leaves its row
		// hidden and the next entry uses the following row.
		return ++num;
	}

	/**
	 * Fills the summary from ticket.buildDisplayTexts(), which maps an index to a {title, value}
	 * pair. Index 1 is the main text after the area, 2 the header, 3 the user parameters, 4 the
	 * label, 5 the area, 7 or 9 the start, 8 the destination and 11 the route. Any exception, such
	 * as a missing entry for 1, 2 or 3, switches to the plain-text fallback in the catch block.
	 */
	public final void showTicketParams(Ticket3 ticket)
	{
		try
		{
			HashMap<Integer, String[]> parts = ticket.buildDisplayTexts();

			// Only logs the pairs present at indices 0 to 11.
			for (int ix = 0; ix < 12; ++ix)
			{
				if (parts.containsKey(ix))
				{
					AppLog.debug(getScreenTag(), parts.get(ix)[0] + ": " + parts.get(ix)[1] + " (param " + ix + ")");
				}
			}

			ticketHeader.setText(parts.get(2)[1]);

			// Area (Bereich) setzen
			TextView tv = (TextView) findActivityView(R.id.tv_param_area);
			String area = "";
			// The area is trimmed and gets one trailing space as a prefix, so " Zone A " becomes
			// "Zone A " before the index 1 value. A value containing "images" or "normal" is
			// dropped.
			if (hasParam(parts, 5))
			{
				area = parts.get(5)[1].trim() + " ";
				if (area.contains("images") || area.contains("normal"))
				{
					area = "";
				}
			}
			tv.setText(area + parts.get(1)[1]);

			// Start/From setzen
			tv = (TextView) findActivityView(R.id.tv_param_start);
			// The start comes from index 7, else from index 9; with neither, the whole start row
			// is hidden.
			if (hasParam(parts, 7))
			{
				tv = (TextView) findActivityView(R.id.tv_param_start_title);
				tv.setText(parts.get(7)[0] + ":");
				tv = (TextView) findActivityView(R.id.tv_param_start);
				tv.setText(parts.get(7)[1]);
			}
			else if (hasParam(parts, 9))
			{
				tv = (TextView) findActivityView(R.id.tv_param_start_title);
				tv.setText(parts.get(9)[0] + ":");
				tv = (TextView) findActivityView(R.id.tv_param_start);
				tv.setText(parts.get(9)[1]);
			}
			else
			{
				findActivityView(R.id.ll_param_start).setVisibility(View.GONE);
			}

			// TO setzen
			tv = (TextView) findActivityView(R.id.tv_param_ziel);
			// The destination row is hidden when index 8 has no non-empty value.
			if (hasParam(parts, 8))
			{
				tv = (TextView) findActivityView(R.id.tv_param_ziel_title);
				tv.setText(parts.get(8)[0] + ":");
				tv = (TextView) findActivityView(R.id.tv_param_ziel);
				tv.setText(parts.get(8)[1]);
			}
			else
			{
				findActivityView(R.id.ll_param_ziel).setVisibility(View.GONE);
			}

			// Route setzen
			tv = (TextView) findActivityView(R.id.tv_param_route);
			// The route row is hidden when index 11 has no non-empty value.
			if (hasParam(parts, 11))
			{
				tv = (TextView) findActivityView(R.id.tv_param_route_title);
				tv.setText(parts.get(11)[0] + ":");
				tv = (TextView) findActivityView(R.id.tv_param_route);
				tv.setText(parts.get(11)[1]);
			}
			else
			{
				findActivityView(R.id.ll_param_route).setVisibility(View.GONE);
			}

			// Bezeichnung (Tickettyp) setzen
			if (hasParam(parts, 4))
			{
				tv = (TextView) findActivityView(R.id.tv_param_komf);
				tv.setText(parts.get(4)[1]);
			}
			else
			{
				findActivityView(R.id.tv_param_komf).setVisibility(View.GONE);
			}

			// Userparameter setzen
			String userParams = parts.get(3)[1];
			// Collapses runs of ';' and repeats until nothing changes: "a;;;;b" becomes "a;;b",
			// then "a;b", and the next pass equals the input and stops.
			for (String tmp = userParams; true;)
			{
				tmp = tmp.replace(";;", ";");
				if (tmp.compareTo(userParams) == 0)
				{
					break;
				}
				userParams = tmp;
			}

			// Drops one leading and one trailing separator, so "A#1;" is treated as a single
			// entry.
			if (userParams.startsWith(";"))
			{
				userParams = userParams.substring(1);
			}

			if (userParams.endsWith(";"))
			{
				userParams = userParams.substring(0, userParams.length() - 1);
			}

			// Several entries fill the multi-user rows through bindUserParam and hide the single
			// row; "A#1;B#2" puts A:1 in row 1 and B:2 in row 2, and empty entries use no row.
			if (userParams.contains(";"))
			{
				findActivityView(R.id.ll_param_1_usertyp).setVisibility(View.GONE);
				String[] params = userParams.split(";");
				int userCount = 1;
				for (int i = 0; i < params.length; i++)
				{
					if (params[i].length() != 0)
					{
						userCount = bindUserParam(params[i].split("#"), userCount);
					}
				}
			}
			else
			{
				// For a single entry the multi-user block is hidden. "title#value" fills the
				// single row; plain text becomes the title with the value hidden, and exactly
				// "Anzahl" hides the title as well.
				findActivityView(R.id.ll_param_multi_user_vert).setVisibility(View.GONE);
				if (userParams.contains("#"))
				{
					String uparams[] = userParams.split("#");
					((TextView) findActivityView(R.id.tv_param_1_user_title)).setText(uparams[0]);
					((TextView) findActivityView(R.id.tv_param_1_user)).setText(uparams[1]);
				}
				else
				{
					if (userParams.compareTo("Anzahl") == 0)
					{
						tv = (TextView) findActivityView(R.id.tv_param_1_user_title);
						tv.setVisibility(View.GONE);
					}
					else
					{
						tv = (TextView) findActivityView(R.id.tv_param_1_user_title);
						tv.setText(userParams);
					}
					tv = (TextView) findActivityView(R.id.tv_param_1_user);
					tv.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			// Fallback that shows ticket.toString() from its first line break on, with a space
			// after each comma. The second replace undoes doubling, so "a,b, c" becomes "a, b,  c"
			// and then "a, b, c". All structured rows are hidden.
			String tmp = ticket.toString();
			tmp = tmp.substring(tmp.indexOf('\n')).trim();
			tmp = tmp.replaceAll(",", ", ").replaceAll(",  ", ", ");
			ticketParams.setVisibility(View.VISIBLE);
			ticketParams.setText(tmp);
			findActivityView(R.id.tv_param_area).setVisibility(View.GONE);
			findActivityView(R.id.ll_param_1_usertyp).setVisibility(View.GONE);
			findActivityView(R.id.ll_param_multi_user_vert).setVisibility(View.GONE);
			findActivityView(R.id.tv_param_komf).setVisibility(View.GONE);
			findActivityView(R.id.ll_param_start).setVisibility(View.GONE);
			findActivityView(R.id.ll_param_ziel).setVisibility(View.GONE);
			findActivityView(R.id.ll_param_route).setVisibility(View.GONE);
		}
	}

	/**
	 * @return true, wenn der Parameter vorhanden ist und einen nicht leeren Wert hat
	 */
	public final boolean hasParam(HashMap<Integer, String[]> ticketParts, int paramId)
	{
		// Only the value at index 1 has to be non-empty; the title at index 0 is not checked.
		return ticketParts.containsKey(paramId) && ticketParts.get(paramId) != null &&
				(!TextUtils.isEmpty(ticketParts.get(paramId)[1]));
	}

	@Override
	public void onProcessResult(String fbe)
	{
		// fbe is the process title the reply belongs to, and the branches below dispatch on it.
		AppLog.info(TAG, "onDataAvailable(" + fbe + ")");

		scrollView.setVisibility(View.VISIBLE);
		// Every reply starts from the detail view; only the missing-parameter branch switches back
		// to the list.
		listView.setVisibility(View.GONE); // Unsere Liste immer erstmal ausblenden

		// The pending message text is consumed here, so a second read would not see it; for a
		// price reply, empty means success.
		String result = ProcessDataHandler.consumePendingMessageText();

		if (fbe.compareTo("generic.PreisAuskunftProzess") == 0)
		{
			updateTitle(getString(R.string.title_SieMoechten));

			if (result.length() == 0)
			{
				// Neuen Tarif ermitteln
				priceInquiry = ProcessDataHandler.getPriceInquiry();
				// A non-null selection means the server still needs one parameter before it can
				// price the ticket.
				selection = priceInquiry.getSelection();
				if (selection != null)
				{
					// fehlenden Parameter ergaenzen lassen, anzeige anpassen
					scrollView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					showList();
				}
				else
				{
					// Ticket komplett bestimmt
					if (priceInquiry.getPriceSet() != null)
					{
						// Hier alle selektierten Werte die ueber die PreisAuskunft zurueckkommen in die
						// Ticket-Instanz uebernehmen
						Ticket3 ticket = ExternalStartHelper.getTicketRequest();
						ZoneFilterParams filterParams = priceInquiry.getPriceSet();

						// Each of the five ids is copied into the ticket only when it is not -1,
						// at the bit position parseParamType returns for its name.
						if (filterParams.areaId != -1)
						{
							int filterPos = SearchFilter.parseParamType("area");
							ticket.setBit(filterPos, filterParams.areaId);
						}
						if (filterParams.timeId != -1)
						{
							int filterPos = SearchFilter.parseParamType("time");
							ticket.setBit(filterPos, filterParams.timeId);
						}
						if (filterParams.userId != -1)
						{
							int filterPos = SearchFilter.parseParamType("user");
							ticket.setBit(filterPos, filterParams.userId);
						}
						if (filterParams.qualifier != -1)
						{
							int filterPos = SearchFilter.parseParamType("qual");
							ticket.setBit(filterPos, filterParams.qualifier);
						}
						if (filterParams.comfort != -1)
						{
							int filterPos = SearchFilter.parseParamType("comf");
							ticket.setBit(filterPos, filterParams.comfort);
						}
						// Writing the ticket back makes later buildRequestXml calls and the
						// purchase use these bits.
						ExternalStartHelper.setTicketRequest(ticket);
						showTicketParams(ticket);
					}

					String validFromToShow = getText(R.string.msg_GueltigAb) + " ";
					if (priceInquiry.getVfdText().length() != 0)
					{
						// Price level 3, taken from bitmask 2, shows date and time; other levels
						// show the date only. An empty validity text shows the msg_Sofort string
						// instead.
						int priceLevel = TicketConfig.getPriceLevel(ExternalStartHelper.getTicketRequest().bitmasks[2]);

						Calendar vfdCal = DateUtil.parseXmlDate(priceInquiry.getVfdText());
						String vfd = DateUtil.formatDate(vfdCal);

						// Preisstufe 3: Datum mit Uhrzeit anzeigen
						if (priceLevel == 3)
						{
							vfd = DateUtil.formatDateTime(vfdCal);
						}

						validFromToShow += vfd;
					}
					else
					{
						validFromToShow += getText(R.string.msg_Sofort);
					}
					validFrom.setText(validFromToShow);

					// Each price line is the label, the amount and the currency, joined by single
					// spaces.
					ticketPrice.setText(getString(R.string.lbl_ticket_price) + " " + priceInquiry.getPrice() + " " + priceInquiry.getCurrency());
					serviceFee.setText(getString(R.string.lbl_service_fee) + " " + priceInquiry.getServiceFee() + " " + priceInquiry.getCurrency());
					totalPrice.setText(getString(R.string.lbl_total_price) + " " + priceInquiry.getTotalPrice() + " " + priceInquiry.getCurrency());

					tariffHint.setText(priceInquiry.getInfoText());

					// Both buttons are enabled and wired here, in the complete-ticket branch.
					buyButton.setEnabled(true);
					buyButton.setOnClickListener(this);

					favoriteButton.setEnabled(true);
					favoriteButton.setOnClickListener(this);

				}
			}
			else
			{
				// An error reply shows an error dialog built from the result token and clears the
				// tariff hint.
				PaymentRequest request = new PaymentRequest.Builder()
						.setContext(getActivity())
						.setDescription(fbe)
						.setToken(result)
						.setReference(getString(R.string.msg_FehlerVerarb))
						.build();

				UrlOpener.ErrorDialogs.showErrorFromResult(request);
				tariffHint.setText("");
			}
		}
		else if (fbe.compareTo("generic.TicketErwerbsProzess") == 0)
		{
			// For the purchase reply a non-empty result is an error; otherwise the
			// purchased-tickets screen opens when a navigator is available.
			if (StringUtils2.isNotEmpty(result))
			{
				PaymentRequest request = new PaymentRequest.Builder()
						.setContext(getActivity())
						.setDescription(fbe)
						.setToken(result)
						.setReference(getString(R.string.msg_FehlerVerarb))
						.build();

				UrlOpener.ErrorDialogs.showErrorFromResult(request);
			}
			else
			{
				FragmentNavigator navigator = getNavigator();
				if (navigator != null)
				{
					navigator.openById(R.id.btn_GekaufteTickets);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		AppTheme.applyButtonColor(getActivity(), ticketParamsLayout);
		AppTheme.applyTextColor(ticketHeader);
		AppTheme.applyTextColor(validFrom);
		AppTheme.applyTextColor(ticketPrice);
		AppTheme.applyTextColor(totalPrice);
		AppTheme.applyTextColor(serviceFee);

		// Renders the cached request before any reply, so the summary is visible while the inquiry
		// runs.
		showTicketParams(ExternalStartHelper.getTicketRequest());

		if (needsAgbAcceptance())
		{
			TicketConfig tcfg = TicketConfig.fromContext(getActivity());
			int defaultAgb = tcfg.getDefaultAgb();

			TicketDatabase tdb = TicketDatabase.getInstance(getActivity());
			tdb.setConfigItem("agbs", String.valueOf(defaultAgb));
		}

		// A favourite already stored for this ticket shows the yellow icon from the start.
		DataRecord record = ExternalStartHelper.getTicketRequest().buildTicketMessage();
		if (TicketDatabase.getInstance(getActivity()).favoritExists(record))
		{
			favoriteButton.setImageResource(R.drawable.ic_fav_yellow);
		}

		networkInfo = new NetworkInfo(getResources());

		// The first inquiry carries neither network info nor pin, unlike the purchase request.
		androidx.core.util.Pair<TravelEvent.Builder, String> requestPair = ExternalStartHelper.getTicketRequest().buildRequestXml();

		RequestConfig.Builder builder = new RequestConfig.Builder()
				.setListener(this)
				.setTitle("generic.PreisAuskunftProzess")
				.setMessage("<fbe><ausgabePortal><handyTicketPortal /></ausgabePortal>" + requestPair.second + "</fbe>");

		TaskLauncher.launch(builder.build());
	}

	@Override
	public void onClick(View view)
	{
		AppLog.debug(TAG, "onClick()");

		if (view.getId() == R.id.btn_Kaufen)
		{
			buy();
		}
		else if (view.getId() == R.id.btn_als_favorit)
		{
			String result = "";
			DataRecord tor = ExternalStartHelper.getTicketRequest().buildTicketMessage();

			// updateFavorit returning true means the ticket was newly stored, so the icon turns
			// yellow; false shows the already-saved message.
			if (TicketDatabase.getInstance(getActivity()).updateFavorit(tor))
			{
				result = getActivity().getString(R.string.msg_TicketFavoritGespeichert);
				favoriteButton.setImageResource(R.drawable.ic_fav_yellow);
			}
			else
			{
				result = getActivity().getString(R.string.msg_TicketFavoritBereitsGespeichert);
			}
			Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		updateTitle(getString(R.string.title_SieMoechten));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the fragment is recreated.
		outState.putString("tel", phoneNumber);
		outState.putString("pin", pin);
	}

	/**
	 * onItemClick() loest eine erneute Preisauskunft und damit onDataAvailable() aus.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View row, int pos, long id)
	{
		// Maps the clicked row back to its filter position and sets that bit for the selection's
		// param type. It then stores the ticket and sends the inquiry again; the reply may ask for
		// another parameter or complete the ticket.
		SearchFilter filter = selection;
		int filterPos = Integer.parseInt((String) filterItems.get(pos).get("filterpos"));

		Ticket3 filled = ExternalStartHelper.getTicketRequest();
		filled.setBit(filter.getParamType(), filterPos);
		ExternalStartHelper.setTicketRequest(filled);

		androidx.core.util.Pair<TravelEvent.Builder, String> requestPair = ExternalStartHelper.getTicketRequest().buildRequestXml();

		RequestConfig.Builder builder = new RequestConfig.Builder()
				.setListener(this)
				.setTitle("generic.PreisAuskunftProzess")
				.setMessage("<fbe><ausgabePortal><handyTicketPortal /></ausgabePortal>" + requestPair.second + "</fbe>");

		TaskLauncher.launch(builder.build());
	}
}
