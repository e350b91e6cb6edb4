/*
 * Builds the first dialog screen for the start, buy-from-favorites and buy-from-connection flows.
 * Each one creates a BasicStore for the matching DialogManager screen id, optionally seeds a
 * HashStack with values, and asks the store for its first dialog.
 */
package de.talnolor.ticketing.dialogsprache;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ticketing.dialogsprache.screen.DialogScreen;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DialogScreenCreator
{
	
	public static DialogScreen createStartScreen(TalnolorContext context,TalnolorView parent, String data)
	{
		BasicStore cs = new BasicStore(context,DialogManager.START);
		HashStack stack = new HashStack(cs);
		// The caller's data is available to the screen under "stack".
		stack.store("stack", data);
    	DialogScreen DS = cs.createFirstDialog(parent,stack);
    	return DS;
	}
	
	public static DialogScreen createBuyFromFavoritesScreen(TalnolorContext context,TalnolorView parent)
	{
		BasicStore cs = new BasicStore(context, DialogManager.BUYFAV);
		DialogScreen DS = cs.createFirstDialog(parent);
		return DS;
	}
	
	public static DialogScreen createBuyFromConnectionScreen(TalnolorContext context, String contextJSON, String ticketDescription, MyCalendar date,TalnolorView parent)
	{
		BasicStore cs = new BasicStore(context, DialogManager.BUYCON);
		cs.setBookingContext(contextJSON);
		cs.setTicketDescription(ticketDescription);
		// The empty price text stays in place when the JSON cannot be read.
		cs.setTicketPriceText("");
		HashStack stack = new HashStack(cs);
		stack.store("time", date.getTalnolorRequestTime());
		stack.store("date", date.getISO8601Date());
		try
		{
			JSONTokener tokener = new JSONTokener(contextJSON);
			JSONObject object = ((JSONObject) tokener.nextValue()); 
			stack.storeJSONObject(object, "shpCtx");
			
			// Expects an object with "TO" holding an integer "EUR" whose last two digits
			// formatPrice shows as decimals. A top-level value that is not an object fails the
			// cast with ClassCastException, which is not caught here.
			int ticketPrice = object.getJSONObject("TO").getInt("EUR");
			cs.setTicketPriceText(formatPrice(ticketPrice, "EUR"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		DialogScreen DS = cs.createFirstDialog(parent,stack);
		return DS;
	}
	 
	/**
	 * Left-pads non-negative amounts to three digits so both sides of the comma exist: 1250 gives
	 * "12,50 €", and 5 becomes "005", then "0,05 €". Currencies other than EUR are appended as
	 * given.
	 */
	public static String formatPrice(int ticketPrice, String currency)
	{
		String s = ticketPrice + "";
		// prices below one unit need leading zeros for the cents split
		if (ticketPrice >= 0)
			while (s.length() < 3)
				s = "0" + s;
		String price = s.substring(0,s.length()-2) + "," +  s.substring(s.length()-2);
		return price + " "  + ((currency.equals("EUR"))?(new Character('€').toString()):currency);
	}
}
