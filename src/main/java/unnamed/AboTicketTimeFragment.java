/*
 * Screen where the user picks a subscription ticket time option from a vertical list. When the
 * view is created, it first restores the shared ticket request from the fragment arguments if one
 * is present. It then builds the list from configuration group 2, keeping only the entries whose
 * type bit is set in the request's availability mask. The adapter's selection callback enables the
 * next button and fills in a hint text for the selected option. The next button passes the
 * selected item, with 2, to saveSelection.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

import java.util.Iterator;
import java.util.List;

public class AboTicketTimeFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated. The next-button listener created before that assignment only
     * reads this field when clicked, and by then the adapter exists.
     */
    public AboAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.frag_wsw_new_abo_items, container, false);
    }

    @Override
    public String getScreenTag() {
        return "AboTicketTime";
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.abo_screens_title));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Button nextButton = (Button)view.findViewById(R.id.button_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection((TicketProp) adapter.getSelectedItem(), 2);
            }
        });

        view.findViewById(R.id.image_ticket1000).setVisibility(View.VISIBLE);
        view.findViewById(R.id.image_ticket2000).setVisibility(View.VISIBLE);

        ((TextView)view.findViewById(R.id.title)).setText(R.string.abo_title_time);
        final TextView ticketText = (TextView) view.findViewById(R.id.ticket_text);
        RecyclerView rv = (RecyclerView)view.findViewById(R.id.items_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The request must be restored before loadTickets runs, because loadTickets reads its
        // availability mask from the same shared request.
        Bundle args = getArguments();
        if(args != null) {
            TicketArguments ticketArguments = TicketArguments.fromBundle(args);
            String currentTicket = ticketArguments.getCurrentTicket();
            if (currentTicket != null)
                ExternalStartHelper.getTicketRequest().loadFromString(currentTicket);
        }

        List<TicketProp> items = loadTickets();

        rv.setAdapter(adapter = new AboAdapter(items, new AboAdapter.OnSelectionListener() {
            @Override
            public void onSelectionChanged() {
                // The button is enabled only while a selection exists, and the hint is refreshed
                // on every change, including when the selection is cleared.
                nextButton.setEnabled(adapter.getSelectedItem() != null);
                setTicketHint(ticketText, (TicketProp) adapter.getSelectedItem());
            }
        }));
    }

    /**
     * Parses the selected item's hint into a name and maps it to a string resource. Four exact,
     * case-sensitive names are recognised. The resource is rendered as HTML so that it can contain
     * links.
     */
    public final void setTicketHint(TextView txt, TicketProp selection) {
        if(selection != null) {
            int hintId = 0;
            String name = TicketNameParser.parse(selection.getHint());
            if(name.equals("Ticket1000"))
                hintId = R.string.abo_ticket_1000_hint;
            else if(name.equals("Ticket1000 9"))
                hintId = R.string.abo_ticket_1000_9_hint;
            else if(name.equals("Ticket2000"))
                hintId = R.string.abo_ticket_2000_hint;
            else if(name.equals("Ticket2000 9"))
                hintId = R.string.abo_ticket_2000_9_hint;

            txt.setText(LinkTextUtils.fromHtml(txt.getContext().getString(hintId)));
            return;
        }

        // With no selection, the hint is cleared instead of showing a stale text.
        txt.setText("");
    }

    /**
     * Filters a clone of the configured group-2 items, so the items are removed through the
     * iterator on that clone.
     */
    public List<TicketProp> loadTickets() {
        TicketConfig manager = ExternalStartHelper.getManager(getContext());
        Ticket3 ticket = ExternalStartHelper.getTicketRequest();
        List<TicketProp> items = (List<TicketProp>) manager.getItems(2).clone();
        long availibility = ticket.bitmasks[2];
        Iterator<TicketProp> iterator = items.iterator();
        while (iterator.hasNext()) {
            TicketProp item = iterator.next();
            // Example: type 3 gives mask 8, and the item is kept only if bit 3 of bitmasks[2] is
            // set. Java uses only the low six bits of a long shift count, so type 64 tests bit 0
            // again.
            long typeMask = 1L << item.getType();
            if ((typeMask & availibility) == 0) {
                iterator.remove();
            }
        }
        return items;
    }
}
