/*
 * Shows the list of stored tickets and keeps two ticket stores in step. Raw ticket XML lives in an
 * RMSObjectStorage named "Ticket". XmlTicketConsumer parses a summary of each ticket into a
 * TicketEntry, and that summary is cached as a serialized string array in the "TicketList" map.
 * When the adapter is built, it first creates summaries for raw tickets the map lacks, then loads
 * every map entry and sorts by the sort key in descending order. A tap opens the ticket in
 * TicketScreen, a long press shows a popup menu, and the reload action opens the ticket update
 * dialog.
 */
package de.talnolor.ticketing.dialogsprache.screen;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.TalnolorApp;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.main.XmlParser;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.ticketing.dialogsprache.BasicStore;
import de.talnolor.ticketing.dialogsprache.DialogManager;
import de.talnolor.ticketing.dialogsprache.RMSObjectStorage;
import de.talnolor.ticketing.dialogsprache.RMSXmlStorage;
import de.talnolor.utils.ByteArrayTools;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public final class TicketListScreen
        extends TalnolorView
{
    /**
     * Back target handed on to the update dialog and the ticket screen's navigation; null when
     * built through the one-argument constructor.
     */
    private TalnolorView previousScreen;
    ListView ticketListView;

    public TicketListScreen(final TalnolorContext talnolorContext)
    {
        this(talnolorContext, null);
    }

    public TicketListScreen(final TalnolorContext talnolorContext, final TalnolorView previousView)
    {
        super(talnolorContext);
        previousScreen = previousView;
        setTitle(this.talnolorContext.getContext().getResources().getString(R.string.haf_ticketlang_ticketlist));

        // The XML cache is cleared each time a list screen is constructed, before any ticket is
        // shown from it.
        RMSXmlStorage.clearCache();
        setBackScreen(null);

        addDefaultMenuActions();
        // The reload action calls layoutTabletContent, which opens the update dialog rather than
        // refreshing this list in place.
        addSimpleMenuAction(R.string.haf_ticketlang_tickets_upd, de.talnolor.android.R.drawable.haf_action_ticket_reload, 0, this::layoutTabletContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_fasttrack_ticket_list_screen, parent, false);

        ticketListView = view.findViewById(de.talnolor.common.R.id.fasttrack_ticket_list);
        if (ticketListView != null)
        {
            ticketListView.setEmptyView(view.findViewById(de.talnolor.common.R.id.profile_list_empty));
            // The adapter reads and sorts the stores in its constructor, so the list reflects
            // storage as of each onCreateView call.
            ticketListView.setAdapter(new TicketAdapter());
            ticketListView.setOnItemLongClickListener(new ItemLongClickListener());
            ticketListView.setOnItemClickListener(new ItemClickListener());
        }

        return view;
    }

    /**
     * The raw XML is written before it is parsed. A parse failure returns silently, leaving the
     * ticket stored without a "TicketList" entry; the adapter's refreshStoredTickets can add that
     * entry later.
     */
    public void storeTicket(String ticketId, String ticketData) throws UnsupportedEncodingException
    {
        RMSObjectStorage ticketStorage = new RMSObjectStorage(talnolorContext, "Ticket");

        ticketStorage.storeString(ticketId, ticketData);

        TicketEntry ticketEntry = new TicketEntry(ticketId);
        XmlParser parser = new XmlParser(new XmlTicketConsumer(ticketEntry));
        try
        {
            parser.parse(ticketData);
        } catch (Throwable e)
        {
            return;
        }

        // The raw ticket is already stored when this throws, so a ticket without mainline or sort
        // stays in "Ticket" with no list entry.
        if (ticketEntry.getMainline() == null || ticketEntry.getSort() == null)
        {
            throw new RuntimeException("Mainline und/oder sort fehlt, Ticketid:" + ticketId);
        }

        MapStorage map = StorageFactory.getMap("TicketList");
        // The seven-slot values array is serialized with ByteArrayTools.toString; TicketAdapter
        // reverses this with ByteArrayTools.toArray.
        map.put(ticketId, ByteArrayTools.toString(ticketEntry.getValues()));
    }

    /**
     * Shows the first dialog of the ticket update store.
     */
    final void layoutTabletContent()
    {
        BasicStore ticketRefreshStore = new BasicStore(talnolorContext, DialogManager.TICKETUPDATE);
        // The new dialog uses previousScreen, not this list, as its back target.
        talnolorContext.getTalnolorViewNavigation().showView(ticketRefreshStore.createFirstDialog(previousScreen), previousScreen,
                7);
    }

    /**
     * Removes the ticket from both the raw store and the summary map so the two stay consistent;
     * static so callers need no list screen instance.
     */
    public static void delTicket(final TalnolorContext talnolorContext, String ticketId)
    {
        RMSObjectStorage ticketStorage = new RMSObjectStorage(talnolorContext, "Ticket");
        ticketStorage.deleteObject(ticketId);

        MapStorage ticketList = StorageFactory.getMap("TicketList");
        ticketList.remove(ticketId);
    }

    public void showTicket(String key)
    {
        RMSObjectStorage ticketStorage = new RMSObjectStorage(talnolorContext, "Ticket");
        String ticketXml = ticketStorage.getStringByID(key);

        if (ticketXml != null)
        {
            String timeServerPath = TalnolorConfig.getInstance().getString("TICKET_TIME_SERVER_PATH");
            // When TICKET_TIME_SERVER_PATH is configured, every "%SRV_TIME_PATH%" placeholder in
            // the XML is replaced with it; otherwise the XML is passed on unchanged.
            String xmlContent = (timeServerPath != null) ? ticketXml.replace("%SRV_TIME_PATH%", timeServerPath) : ticketXml;
            // This list is registered under "ticket_dlg" with previousScreen as its back target
            // before TicketScreen is shown on top of it.
            talnolorContext.getTalnolorViewNavigation().addView(this, previousScreen, "ticket_dlg", 7);
            talnolorContext.getTalnolorViewNavigation().showView(new TicketScreen(talnolorContext, xmlContent, this),
                    this, "ticket_dlg", 7);
        }
        else
        {
            // The navigation object is cast to TalnolorApp to serve as the dialog's Android
            // context.
            AlertDialog.Builder builder =
                    new AlertDialog.Builder((TalnolorApp) talnolorContext.getTalnolorViewNavigation());
            builder.setMessage("Ticket mit id=" + key + " existiert nicht").setTitle(getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption))
                    .setNegativeButton(de.talnolor.android.R.string.haf_back, new TicketBackButtonListener(this));
            builder.show();
        }
    }

    /**
     * Only the summary map is read, so tickets present in raw storage but not yet summarized are
     * not returned.
     */
    public static Iterable<String> getTicketEnumeration(final TalnolorContext talnolorContext)
    {
        MapStorage ticketList = StorageFactory.getMap("TicketList");
        return ticketList.getKeys();
    }

    class TicketAdapter
            extends BaseAdapter
    {
        private List<TicketEntry> tickets;

        /**
         * refreshStoredTickets must run first so the map loop below also sees tickets that had no
         * summary yet.
         */
        TicketAdapter()
        {
            refreshStoredTickets();
            tickets = new LinkedList<TicketEntry>();

            MapStorage ticketList = StorageFactory.getMap("TicketList");
            for (String id : ticketList.getKeys())
            {
                String[] values = ByteArrayTools.toArray(ticketList.get(id));
                tickets.add(new TicketEntry(id, values));
            }

            sortTickets(tickets);
        }

        private void refreshStoredTickets()
        {
            RMSObjectStorage ticketStorage = new RMSObjectStorage(talnolorContext, "Ticket");
            MapStorage ticketList = StorageFactory.getMap("TicketList");
            // Missing summaries are searched for only when raw storage holds more tickets than the
            // map. For example, with 5 stored tickets and 3 summaries, all 5 IDs are scanned and
            // the 2 without a map key are parsed. With equal counts nothing is scanned.
            if (ticketStorage.size() > ticketList.size())
            {
                for (Enumeration<String> ticketEnum = ticketStorage.getObjectIDs(); ticketEnum.hasMoreElements(); )
                {
                    String ticketId = ticketEnum.nextElement();
                    if (!ticketList.containsKey(ticketId))
                    {
                        String ticketData = ticketStorage.getStringByID(ticketId);
                        TicketEntry ticketEntry = new TicketEntry(ticketId);
                        XmlParser parser = new XmlParser(new XmlTicketConsumer(ticketEntry));
                        // As in storeTicket, a parse failure is skipped and leaves the ticket
                        // without a list entry.
                        try
                        {
                            parser.parse(ticketData);
                        } catch (Throwable e)
                        {
                            continue;
                        }
                        // Unlike storeTicket, a missing mainline or sort does not throw here; a
                        // message is stored instead so the entry still shows in the list.
                        if (ticketEntry.getMainline() == null)
                        {
                            ticketEntry.setMainline("Mainline fehlt, Ticketid:" + ticketId);
                        }
                        if (ticketEntry.getSort() == null)
                        {
                            // The message goes into the subline slot and sort stays null, so
                            // sortTickets never moves this entry past a neighbour.
                            ticketEntry.setSubline("Sort fehlt, Ticketid:" + ticketId);
                        }
                        ticketList.put(ticketId, ByteArrayTools.toString(ticketEntry.getValues()));
                    }
                }
            }
        }

        /**
         * Sorts in place by bubble sort, putting larger sort strings first by String.compareTo.
         * For example, sort keys "A", "C", "B" end as "C", "B", "A". A pair is swapped only when
         * both keys are non-empty. The comparison is lexical, so "10" sorts before "9".
         */
        private void sortTickets(List<TicketEntry> mainlines)
        {
            if (mainlines != null)
            {
                TicketEntry mainEntry1, mainEntry2;
                for (int i = mainlines.size() - 1; i >= 0; i--)
                {
                    for (int j = 0; j < i; j++)
                    {
                        mainEntry1 = mainlines.get(j);
                        mainEntry2 = mainlines.get(j + 1);
                        if (!TextUtils.isEmpty(mainEntry1.getSort()) && !TextUtils.isEmpty(mainEntry2.getSort())
                                && (mainEntry1.getSort().compareTo(mainEntry2.getSort()) < 0))
                        {
                            mainlines.set(j + 1, mainEntry1);
                            mainlines.set(j, mainEntry2);
                        }
                    }
                }
            }
        }

        @Override
        public int getCount()
        {
            // Reports zero rows while tickets is null, so the empty view is shown.
            return (tickets != null) ? tickets.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TicketEntry ticketEntry = tickets.get(position);
            LayoutInflater inflater = LayoutInflater.from(TicketListScreen.this.getContext());
            View resourceView = inflater.inflate(de.talnolor.android.R.layout.haf_fasttrack_ticket_favorite_adapter_view, parent, false);
            TextView view = resourceView.findViewById(android.R.id.text1);
            if (view != null)
            {
                view.setText(ticketEntry.getMainline());
            }
            view = resourceView.findViewById(android.R.id.text2);
            if (view != null)
            {
                // The second line is filled only when the subline is non-empty and not the literal
                // text "NULL"; it shows the subline and the info line on separate lines.
                if (!TextUtils.isEmpty(ticketEntry.getSubline()) && !"NULL".equals(ticketEntry.getSubline()))
                {
                    view.setText(ticketEntry.getSubline() + "\n" + ticketEntry.getInfoLine());
                }
            }
            return resourceView;
        }
    }

    /**
     * Holds a ticket summary in a fixed seven-slot array, which is also the stored map format.
     * Slot 0 is mainline, 1 subline, 2 sort, 3 info line, 4 valid-from, 5 valid-until, 6 active
     * time buffer. Changing slot order changes how existing map entries are read.
     */
    class TicketEntry
    {
        private String[] values;
        private String ticketId;

        private TicketEntry(String id)
        {
            this(id, null);
        }

        private TicketEntry(String id, String[] values)
        {
            this.ticketId = id;
            // A supplied array is kept as given; without one, a new array of seven nulls is
            // created.
            this.values = (values != null) ? values : new String[7];
        }

        private String[] getValues()
        {
            return values;
        }

        private String getMainline()
        {
            return values[0];
        }

        private void setMainline(String mainline)
        {
            values[0] = mainline;
        }

        private String getSubline()
        {
            return values[1];
        }

        private void setSubline(String subline)
        {
            values[1] = subline;
        }

        private String getInfoLine()
        {
            return values[3];
        }

        private void setInfoLine(String infoLine)
        {
            values[3] = infoLine;
        }

        private String getSort()
        {
            return values[2];
        }

        private void setSort(String sort)
        {
            values[2] = sort;
        }

        private void setValidFrom(String value)
        {
            values[4] = value;
        }

        private void setValidUntil(String value)
        {
            values[5] = value;
        }

        private void setActiveTimeBuffer(String value)
        {
            values[6] = value;
        }

        final String getId()
        {
            return ticketId;
        }
    }

    class ItemLongClickListener
            implements AdapterView.OnItemLongClickListener
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            PopupMenu popupMenu = new PopupMenu(TicketListScreen.this.getContext(), view);
            popupMenu.getMenuInflater().inflate(de.talnolor.android.R.menu.haf_fasttrack_ticket_list_longclick, popupMenu.getMenu());
            // The entry is read before the menu is checked, but it is only used when the menu has
            // visible items.
            TicketEntry ticketEntry = (TicketEntry) parent.getAdapter().getItem(position);
            if (popupMenu.getMenu().hasVisibleItems())
            {
                popupMenu.setOnMenuItemClickListener(new TicketMenuItemListener(this, ticketEntry));
                popupMenu.show();
            }
            // Returning true consumes the long press, so no item click follows it, even when no
            // menu was shown.
            return true;
        }
    }

    class ItemClickListener
            implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            TicketEntry ticketEntry = (TicketEntry) parent.getAdapter().getItem(position);
            // A non-null entry opens the ticket by ID through showTicket, which shows an error
            // dialog if the raw XML is gone.
            if (ticketEntry != null)
            {
                showTicket(ticketEntry.getId());
            }
        }
    }

    /**
     * Receives one callback per parsed XML entity and copies mainline, subline, infoline and
     * ticketdata attributes into the given TicketEntry. A later element of the same name
     * overwrites an earlier value.
     */
    class XmlTicketConsumer
            implements IXmlConsumer
    {
        private TicketEntry ticketEntry;

        private XmlTicketConsumer(TicketEntry ticketEntry)
        {
            this.ticketEntry = ticketEntry;
        }

        @Override
        public boolean entity(String entityName, Hashtable attr, boolean isTag, String text)
        {
            if (entityName.equals("mainline"))
            {
                if (ticketEntry != null)
                {
                    ticketEntry.setMainline(text);
                }
            }

            if (entityName.equals("subline"))
            {
                if (ticketEntry != null)
                {
                    ticketEntry.setSubline(text);
                }
            }
            if (entityName.equals("infoline"))
            {
                if (ticketEntry != null)
                {
                    ticketEntry.setInfoLine(text);
                }
            }
            if (entityName.equals("ticketdata"))
            {
                if (ticketEntry != null)
                {
                    // The sort attribute is stored as is; a missing attribute leaves sort null,
                    // which storeTicket rejects.
                    ticketEntry.setSort((String) attr.get("sort"));
                }

                if (attr.containsKey("validfrom"))
                {
                    String validFrom = (String) attr.get("validfrom");
                    // Replaces only the first space with "T", and only when it is not the first
                    // character; for example "X Y" becomes "XTY". Text without a space is kept
                    // unchanged.
                    int posSpace = validFrom.indexOf(' ');
                    if (posSpace > 0)
                    {
                        validFrom = validFrom.substring(0, posSpace) + "T" + validFrom.substring(posSpace + 1);
                    }
                    ticketEntry.setValidFrom(validFrom);
                }
                if (attr.containsKey("validuntil"))
                {
                    String validUntil = (String) attr.get("validuntil");
                    int posSpace = validUntil.indexOf(' ');
                    if (posSpace > 0)
                    {
                        validUntil = validUntil.substring(0, posSpace) + "T" + validUntil.substring(posSpace + 1);
                    }
                    ticketEntry.setValidUntil(validUntil);
                }
                ticketEntry.setActiveTimeBuffer((String) attr.get("activetimebuffer"));
            }
            return false;
        }

        @Override
        public void parserStart()
        {
        }

        @Override
        public void parserEnd()
        {
        }
    }
}
