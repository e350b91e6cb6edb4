/*
 * Records ticket-favorite purchases in a ranking list kept in record 1 of the "TicketFavoriteList"
 * record store, and keeps extra data for the top 10 entries. storeFavorite parses the favorite XML
 * through the IXmlConsumer callbacks, which fill the values field. It then calls registerBuy,
 * which loads the list, updates or appends the entry, moves it up by purchase count and last-buy
 * time, trims the list and saves it. Extra data is saved only when the resulting index is below
 * 10. getFavorites, deleteFavorite and deleteAllFavorites each work on a fresh loadFavorites copy,
 * and the deletes write it back with saveFavorites.
 */
package de.talnolor.ticketing.dialogsprache;

import de.talnolor.android.j2me.rms.RecordStore;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.main.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class TicketFavoriteManager implements IXmlConsumer {

    /**
     * Speichert die aktuell geparsten Daten.
     */
    private String[] values = null;
    /**
     * Wahr, wenn der aktuell geparste Favorit nicht alle benötigten Daten enthält.
     */
    private boolean incomplete = false;

    /**
     * Supplies the Android context for the record store and resource strings, and is passed on to
     * TicketFavorite's load, save and delete of extra data.
     */
    private TalnolorContext talnolorContext;

    public TicketFavoriteManager(TalnolorContext context) {
        talnolorContext = context;
    }

    /**
     * Gibt einen TicketFavoriteManager zurück.
     */
    public static TicketFavoriteManager getInstance(TalnolorContext context) {
        // Each call returns a new manager, so no parse state is shared between callers, but all of
        // them read and write the same record store.
        return new TicketFavoriteManager(context);
    }


    /**
     * Speichert einen Fahrkarten-Favoriten mit den entsprechenden Daten und verbucht einen Kauf in der Rankingliste.
     *
     * @param xml XML-Daten zum Favoriten
     */
    public final void storeFavorite(String xml) {
        // Null input and strings shorter than 19 characters are ignored silently: nothing is
        // parsed and no purchase is recorded.
        if (xml == null || xml.length() < 19) {
            return;
        }

        try {
            // During parsing the callbacks below fill values as follows: 0 code, 1 mainline, 2
            // subline, 3 textview, 4 intdata; parserEnd sets incomplete.
            new XmlParser(this).parse(xml);
            if (incomplete) {
                // Missing code, main line or text view content aborts the store before the ranking
                // list is touched, with a localized message.
                throw new RuntimeException(talnolorContext.getContext().getResources()
                        .getString(R.string.haf_ticketlang_fav_err_incomplete));
            }


            String code = values[0];

            // The purchase is counted before the extra data exists, and the returned index is the
            // entry's position after sorting and trimming.
            int index = registerBuy(code);

            // Zusatzdaten des Favoriten speichern, sofern er unter den ersten 10 ist
            TicketFavorite fav = new TicketFavorite();
            fav.setCode(code);
            fav.setListMainLine(values[1]);
            fav.setListSubLine(values[2]);
            fav.setTextViewContent(values[3]);
            fav.setBusinessObject(values[4]);

            // Only the top 10 keep extra data; registerBuy already deleted the data of any entry
            // pushed down to index 10.
            if (index < 10) {
                fav.saveAdditionalData(talnolorContext);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Clears the parse state even after a failure, so a later call does not see values
            // from an earlier document.
            incomplete = false;
            values = null;
        }
    }

    /**
     * Gibt Favoritenliste zurück. Lädt dazu die Daten eines jeden Favoriten aus dem Speicher (wenn sie existieren).
     */
    public final Vector<TicketFavorite> getFavorites() {
        // The stored list is already in ranking order, so cutting it to 10 keeps the most bought
        // and most recently bought entries.
        Vector<TicketFavorite> list = loadFavorites();

        // Nur die 10 wichtigsten laden
        list.setSize(Math.min(list.size(), 10));

        // Zu jedem Ranking-Listen-Eintrag (Code, #Käufe, letzter Kaufzeitpunkt) die Zusatzdaten laden
        // Falls die Zusatzdaten eines Favoriten nicht geladen werden können, verschwindet er aus der Liste
        for (int i = list.size() - 1; i >= 0; --i) {
            TicketFavorite fav = list.elementAt(i);
            try {
                fav.loadAdditionalData(talnolorContext, false);
            } catch (Exception e) {
                // The removal affects only the returned list; the stored ranking list still
                // contains the entry.
                list.removeElementAt(i);
            }
        }

        return list;
    }

    /**
     * Löscht einen Favoriten.
     */
    public final void deleteFavorite(String code) {
        if (code == null || code.length() == 0) {
            return;
        }
        Vector<TicketFavorite> favList = loadFavorites();
        for (int i = 0; i < favList.size(); i++) {
            TicketFavorite fav = favList.elementAt(i);
            // Only the first entry with this code is removed and the list is saved; if no entry
            // matches, nothing is written.
            if (fav.getCode().equals(code)) {
                fav.deleteAdditionalData(talnolorContext);
                favList.removeElementAt(i);
                saveFavorites(favList);
                return;
            }
        }
    }

    /**
     * Löscht alle Favoriten.
     */
    public final void deleteAllFavorites() {
        Vector<TicketFavorite> favList = loadFavorites();
        for (int i = 0; i < favList.size(); i++) {
            TicketFavorite fav = favList.elementAt(i);
            // Extra data is deleted for every stored entry before the ranking list is overwritten
            // with an empty one.
            fav.deleteAdditionalData(talnolorContext);
        }
        favList.removeAllElements();
        saveFavorites(favList);
    }


    // -------------------------------------------------
    // Implementation von IXmlConsumer
    // -------------------------------------------------

    @Override
    public void parserStart() {
        // Called by the parser before any entity, so each parse starts with five null slots and a
        // cleared incomplete flag.
        values = new String[5];
        for (int i = 0; i < values.length; ++i) {
            values[i] = null;
        }
        incomplete = false;
    }

    /**
     * Ignores unknown tags. It returns true only for an intdata tag without content; in that case
     * the closing /intdata tag supplies the content, if it has any.
     */
    @Override
    public boolean entity(String tag, Hashtable attrs, boolean end, String content) {
        if ("favdata".equals(tag)) {
            // The code comes from the code attribute of favdata, not from element content; if the
            // attribute is missing, the slot stays null and parserEnd flags the favorite.
            Object code = attrs.get("code");
            if (code != null) {
                values[0] = code.toString();
            }
        } else if ("mainline".equals(tag)) {
            values[1] = content;
        } else if ("subline".equals(tag)) {
            values[2] = content;
        } else if ("textview".equals(tag)) {
            values[3] = content;
        } else if ("intdata".equals(tag)) {
            if (content == null) {
                return true;
            }
            values[4] = content;
        } else if ("/intdata".equals(tag)) {
            if (content != null) {
                values[4] = content;
            }
        }
        return false;
    }

    @Override
    public void parserEnd() {
        // Subline and intdata are optional; only code, mainline and textview must be non-empty.
        if (values[0] == null || values[0].length() == 0 || values[1] == null || values[1].length() == 0 ||
                values[3] == null || values[3].length() == 0) {
            incomplete = true;
        }
    }

    /*****************************************************************************************************************
     * Hilfsmethoden
     *****************************************************************************************************************/

    /**
     * Verbucht einen Kauf für den Fahrkarten-Favoriten mit dem gegebenen Code in der Rankingliste. Ist der Favorit noch
     * nicht in der Rankingliste, wird er ergänzt.
     *
     * @param code Code des Favoriten
     * @return Index des Favoriten in der geänderten Liste
     */
    private final int registerBuy(String code) {
        // One timestamp is used for both the existing and the new entry, so it also breaks ties
        // between equal purchase counts.
        long currentTime = System.currentTimeMillis();

        // Falls der Favorit schon bekannt ist, die entsprechenden Daten ändern
        Vector<TicketFavorite> ticketFavList = loadFavorites();
        int idx = -1;
        for (int i = 0; i < ticketFavList.size(); ++i) {
            TicketFavorite fav = ticketFavList.elementAt(i);
            if (code != null && fav.getCode().equals(code)) {
                fav.setNumBuys(fav.getNumBuys() + 1);
                fav.setLastBuyDate(currentTime);
                idx = i;
                break;
            }
        }

        // Falls der Favorit noch nicht in der Rankingliste ist, hinzufügen
        if (code != null && idx < 0) {
            TicketFavorite fav = new TicketFavorite();
            fav.setCode(code);
            fav.setNumBuys(1);
            fav.setLastBuyDate(currentTime);
            // A new entry starts at the end of the list. The stored list has at most 10 entries,
            // so this index is at most 10.
            idx = ticketFavList.size();
            ticketFavList.addElement(fav);
        }

        // Liste sortieren nach Anzahl der gekauften Tickets und Kaufzeitpunkt
        if (code != null && idx >= 0) {
            int posFav = idx;
            // Single bubble pass: the entry moves up while its predecessor has fewer buys, or
            // equal buys and an older last buy. Example: with 10 entries whose buys are
            // [5,4,3,3,2,2,2,1,1,1], a new entry with 1 buy and the newest time passes indices 9,
            // 8 and 7, then stops below a 2, so posFav is 7.
            for (int i = posFav; i >= 1; --i) {
                TicketFavorite fav1 = ticketFavList.elementAt(i);
                TicketFavorite fav2 = ticketFavList.elementAt(i - 1);

                if ((fav2.getNumBuys() < fav1.getNumBuys()) || ((fav2.getNumBuys() == fav1.getNumBuys()) && (fav2
                        .getLastBuyDate() < fav1.getLastBuyDate()))) {
                    ticketFavList.setElementAt(fav2, i);
                    ticketFavList.setElementAt(fav1, i - 1);
                    // A swap at i equal to 10 pushes the former index-9 entry out of the top 10,
                    // so its extra data is deleted at once.
                    if (i == 10) {
                        fav2.deleteAdditionalData(talnolorContext);
                    }
                    posFav = i - 1;
                } else {
                    break;
                }
            }

            // Ranking-Liste enthält maximal ein Element zu viel, evtl. hinten löschen
            // Hinten fliegen die Favoriten mit den wenigsten Buys und ältestem lastBuy (TicketFavList ist
            // absteigend sortiert)
            if (ticketFavList.size() > 10) {
                // If the new entry did not move, the former index-9 entry is dropped instead,
                // together with its extra data. The newest purchase then ends at index 9. Example:
                // size 11 and posFav 10 lead to a removal at 9, size 10 and posFav 9.
                if (posFav == ticketFavList.size() - 1) {
                    ticketFavList.elementAt(ticketFavList.size() - 2).deleteAdditionalData(talnolorContext);
                    ticketFavList.removeElementAt(ticketFavList.size() - 2);
                    posFav = ticketFavList.size() - 1;
                } else {
                    // Otherwise the last element is dropped; its extra data was already deleted in
                    // the swap at i equal to 10.
                    ticketFavList.removeElementAt(ticketFavList.size() - 1);
                }
            }

            idx = posFav;

            // Geänderte Liste speichern
            saveFavorites(ticketFavList);
        }

        return idx;
    }

    /**
     * Lädt aus dem Speicher die Liste aller Favoriten.
     */
    private final Vector<TicketFavorite> loadFavorites() {
        Vector<TicketFavorite> favList = new Vector<TicketFavorite>();
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            // The store is created on first use, and an empty record is added so that record id 1
            // always exists for getRecord and setRecord.
            rs = RecordStore.openRecordStore(talnolorContext.getContext(), "TicketFavoriteList", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(null, 0, 0);
            }

            byte[] data = rs.getRecord(1);
            // An empty record gives an empty list. Otherwise the layout is an int count followed
            // by that many entries, each read by loadFromRankingList.
            if (data != null && data.length > 0) {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);

                int numEntries = dis.readInt();
                for (int i = 0; i < numEntries; i++) {
                    TicketFavorite fav = new TicketFavorite();
                    fav.loadFromRankingList(dis);

                    favList.addElement(fav);
                }
            }
        } catch (Exception e) {
            // Any failure, including a malformed record, becomes a RuntimeException whose message
            // is the localized load error plus the cause's text.
            throw new RuntimeException(
                    talnolorContext.getContext().getResources().getString(R.string.haf_ticketlang_favs_err_load) + ": " +
                            e);
        } finally {
            // Each close has its own try, so a failing close does not skip the following ones or
            // hide the result.
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception e) {
            }

            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (Exception e) {
            }

            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
        return favList;
    }

    /**
     * Speichert die übergebene TicketFavList im Speicher.
     */
    private final void saveFavorites(Vector<TicketFavorite> favList) {
        RecordStore rs = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream wr = null;
        try {
            rs = RecordStore.openRecordStore(talnolorContext.getContext(), "TicketFavoriteList", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(null, 0, 0);
            }

            baos = new ByteArrayOutputStream();
            wr = new DataOutputStream(baos);

            // Writes the same layout that loadFavorites reads: the count first, then each entry in
            // list order.
            wr.writeInt(favList.size());
            for (int i = 0; i < favList.size(); i++) {
                favList.elementAt(i).saveToRankingList(wr);
            }

            // Flushes before toByteArray so that no buffered bytes are left out of the record.
            wr.flush();

            byte[] data = baos.toByteArray();
            // Overwrites record 1 with the whole list, so the stored order is exactly the
            // in-memory order.
            rs.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
            throw new RuntimeException(
                    talnolorContext.getContext().getResources().getString(R.string.haf_ticketlang_favs_err_save) + ": " +
                            e);
        } finally {
            try {
                if (wr != null) {
                    wr.close();
                }
            } catch (Exception e) {
            }

            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }

            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }
}
