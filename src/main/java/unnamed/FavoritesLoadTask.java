/*
 * Runs off the main thread to read every stored favorite from the ticket database and turn each
 * into a two-entry list of title and description, keyed by the favorite's id. When the connector's
 * initial KVP is 6108, the texts are built from the favorite's stored ticket XML by
 * buildFavoriteEntry. Otherwise the record's display name and description are used as they are.
 * The finished map and a result code of 1 are written into the connector, and the same connector
 * is returned as the task result.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import de.norlalin.htd.android.lib.config.ExternalConnector;

import java.util.HashMap;
import java.util.Vector;

public class FavoritesLoadTask extends AsyncTask<Void, Void, ExternalConnector> {
    public ExternalConnector connector;

    public FavoritesLoadTask(Context context, ExternalConnector connector) {
        this.context = context;
        this.connector = connector;
    }

    public Context context;

    @Override
    public ExternalConnector doInBackground(Void[] voids) {
        AppLog.info("TicketFavoritenTask", "start backgroundTask: get favorites");
        TicketDatabase ticketDB = TicketDatabase.getInstance(context);

        HashMap<Integer, Vector<String>> favoriten = new HashMap<Integer, Vector<String>>();

        Vector<DataRecord> vtrTemp = ticketDB.getAllFavoriten();
        Vector<String> favoritenbez;
        for (DataRecord actFav : vtrTemp) {
            if (connector.getInitialKvp() == 6108) {
                favoritenbez = buildFavoriteEntry(actFav);
            } else {
                favoritenbez = new Vector<>();
                favoritenbez.add(actFav.getDispName());
                favoritenbez.add(actFav.getDescription());
            }

            // Keyed by id, so if two records share an id, only the later record's texts stay in
            // the map.
            favoriten.put(actFav.getId(), favoritenbez);
        }

        connector.setFavoriten(favoriten);

        // Set after the map is stored, so the returned connector carries both the favorites and
        // the result code.
        connector.setResult(1);

        return connector;
    }

    /**
     * Builds [title, description] from the favorite's ticket. The title joins the product text
     * (key 2), then key 5 unless it is one of two fixed region names, then key 1, then the key 3
     * user text if it is a single entry. The description is key 7, then " - " and key 8. Example:
     * product "Einzelticket", key 1 "Zone A" and key 3 ";Person Erwachsener;" give the title
     * "Einzelticket Zone A Erwachsener". Keys 2 and 3 are read without a presence check, so the
     * ticket must supply them.
     */
    public final Vector<String> buildFavoriteEntry(DataRecord actFav) {
        Vector<String> favoritenbez = new Vector<>();
        Ticket3 myTicket;
        myTicket = new Ticket3();
        myTicket.loadFromString(actFav.getXmlData());

        AppLog.info("TicketFavoritenTask", "## " + actFav.getId() + ": ########");

        HashMap<Integer, String[]> displayValues = myTicket.buildDisplayTexts();

        // Logs each of keys 0 to 11 that the ticket produced, as "label: value". Only the debug
        // log uses this loop; the title is built from the map below.
        for (int iCount = 0; iCount < 12; iCount++) {
            if (displayValues.containsKey(iCount)) {
                AppLog.debug("TicketFavoritenTask", displayValues.get(iCount)[0] + ": "
                        + displayValues.get(iCount)[1] + " (param " + iCount + ")");
            }
        }
        AppLog.info("TicketFavoritenTask", "");

        String favTitle = "";
        // Produkt
        favTitle += displayValues.get(2)[1];

        // Stadlinienverkehr
        if (hasMapValue(displayValues, 5)) {
            String temp = displayValues.get(5)[1];
            if (temp.compareTo("Orte mit Stadtlinienverkehr") != 0
                    && temp.compareTo("Berlin-Brandenburg (VBB)") != 0) {
                favTitle += " " + temp;
            }
        }

        // Zielgebiet
        if (hasMapValue(displayValues, 1))
            favTitle += " " + displayValues.get(1)[1];

        // Haltestellen/Nutzer
        String benutzer = displayValues.get(3)[1];
        // Collapses runs of semicolons. One replace pass halves a run, so the loop repeats until
        // nothing changes, e.g. "A;;;;B" becomes "A;;B" and then "A;B".
        String newBenutzer = benutzer.replace(";;", ";");
        while (newBenutzer.compareTo(benutzer) != 0) {
            benutzer = newBenutzer;
            newBenutzer = benutzer.replace(";;", ";");
        }

        // After the collapse there is at most one separator at each end, so a single strip at the
        // start and one at the end suffice.
        if (benutzer.startsWith(";"))
            benutzer = benutzer.substring(1);

        if (benutzer.endsWith(";"))
            benutzer = benutzer.substring(0, benutzer.length() - 1);

        // Only a single entry, with no ';' separator and no '#', goes into the title, with the
        // "Person " prefix removed; lists are left out of the title.
        if (!benutzer.contains(";") && !benutzer.contains("#")) {
            benutzer = benutzer.replaceAll("Person ", "");
            favTitle += " " + benutzer;
        }

        String favDesc = "";
        // Von
        if (hasMapValue(displayValues, 7))
            favDesc += displayValues.get(7)[1];

        // Bis
        if (hasMapValue(displayValues, 8))
            favDesc += " - " + displayValues.get(8)[1];

        favoritenbez.add(favTitle);
        favoritenbez.add(favDesc);
        return favoritenbez;
    }

    /**
     * True only when the key exists, its array is non-null and the value at index 1 is neither
     * null nor empty; the label at index 0 is not checked.
     */
    public final boolean hasMapValue(HashMap<Integer, String[]> values, int pos) {
        return values.containsKey(pos) && values.get(pos) != null && !TextUtils.isEmpty(values.get(pos)[1]);
    }

}
