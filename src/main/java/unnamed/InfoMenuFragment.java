/*
 * Shows a list of information entries and opens the matching screen when a row is tapped. onCreate
 * fills menuItems with four fixed titles, plus the configured info entry's title as a fifth when
 * that entry is enabled. onViewCreated binds the list to the ListView, and a tap hands the row
 * position to createFragment, whose cases follow the same order. The list and the switch must stay
 * in step: adding or reordering a row in one needs the same change in the other.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.HelpFragment;
import de.norlalin.htd.android.lib.LinePlanFragment;
import de.norlalin.htd.android.lib.MessageListFragment;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.StoerungsMeldungenFragment;
import de.norlalin.htd.android.lib.WebViewFragment;

/**
 * Information menu (start function 101): the messages, the service disruptions, the line plans,
 * the help and, when the ticket configuration inserts one, its own info page.
 */
public class InfoMenuFragment extends BaseTicketFragment {

    public ListView listView;
    public final List<String> menuItems = new ArrayList<String>();

    /** Runs once per instance, from onCreate, so entries are not added twice. */
    public final void populateMenu() {
        menuItems.add(getString(R.string.menu_Mitteilungen));
        menuItems.add(getString(R.string.menu_Stoerungen));
        menuItems.add(getString(R.string.menu_Linienplaene));
        menuItems.add(getString(R.string.menu_Hilfe));
        // Whether a fifth row exists depends only on isEnabled, so position 4 can be tapped only
        // when this added it.
        InfoEntry infoEntry = TicketConfig.fromContext(getActivity()).getInfoEntry();
        if (infoEntry.isEnabled()) {
            menuItems.add(infoEntry.getTitle());
        }
    }

    /** The screen of the row at position; the fifth row is the configured info page. */
    public final BaseTicketFragment createFragment(int position) {
        switch (position) {
            case 0:
                return new MessageListFragment();
            case 1:
                return new StoerungsMeldungenFragment();
            case 2:
                return new LinePlanFragment();
            case 3:
                return new HelpFragment();
            case 4: {
                // The configuration is read again at tap time, so the page's title and address are
                // those current when the row is tapped.
                InfoEntry infoEntry = TicketConfig.fromContext(getActivity()).getInfoEntry();
                WebViewFragment page = new WebViewFragment();
                page.setPageTitle(infoEntry.getTitle());
                page.setPageUrl(infoEntry.getAboUrl());
                return page;
            }
            default:
                // The list holds at most five rows, so a tap yields positions 0 to 4 and never
                // reaches this case.
                return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout must contain main_listview, which onViewCreated looks up.
        return inflater.inflate(R.layout.frag_wsw_abo_management, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.menu_Informationen));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.main_listview);
        // The adapter shows the menuItems list filled in onCreate, and each row layout must hold a
        // txt_title view for the text.
        listView.setAdapter(new ArrayAdapter<String>(requireContext(), R.layout.menu_row_text_only, R.id.txt_title, menuItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showFragment(createFragment(position));
            }
        });
    }

    @Override
    public String getScreenTag() {
        return "InfoMenu";
    }
}
