/*
 * Collects the number of travellers per category for the current ticket request. onCreate keeps
 * only the configured parameter-3 items whose type bit is set in the request's bitmasks[3].
 * onCreateView builds one label-and-counter row per kept category in the same order, so categories
 * and counters match by index. On Next, categories with a positive count form a new bitmask, and
 * it and their counts are written into the request before the next screen is resolved.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.CounterView;

/**
 * Asks how many travellers of each category (ticket parameter 3) a ticket with return journey is
 * for: one counter per category the ticket allows. Next keeps only the categories with a count,
 * stores the counts in the ticket request and moves on to the next question.
 */
public class InputUserFragment extends BaseTicketFragment implements View.OnClickListener {

    public final List<TicketProp> categories = new ArrayList<TicketProp>();
    public final List<CounterView> counters = new ArrayList<CounterView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long allowed = ExternalStartHelper.getTicketRequest().bitmasks[3];
        for (TicketProp item : TicketConfig.fromContext(getActivity()).getItems(3)) {
            // Each item's type is a bit index: with allowed = 0b1010, types 1 and 3 pass and type
            // 0 is dropped. Java uses only the low six bits of a long shift distance, so type 64
            // would test bit 0.
            if (((1L << item.getType()) & allowed) != 0) {
                categories.add(item);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_input_user, container, false);
        LinearLayout rows = view.findViewById(R.id.user_rows);
        // The view can be rebuilt while categories stays filled; without this clear, counters
        // would outgrow categories and the indexes would no longer match.
        counters.clear();
        for (TicketProp category : categories) {
            LinearLayout row = new LinearLayout(inflater.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(inflater.getContext());
            label.setText(category.getHint());
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            CounterView counter = new CounterView(inflater.getContext());
            row.addView(counter);
            counters.add(counter);
            rows.addView(row);
        }
        Button next = view.findViewById(R.id.btn_users_next);
        next.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.lbl_travellers));
    }

    /** Nothing happens while every count is 0. */
    @Override
    public void onClick(View v) {
        long mask = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (counters.get(i).getCounterValue() > 0) {
                mask |= 1L << categories.get(i).getType();
            }
        }
        if (mask == 0) {
            return;
        }
        // setCounts takes one count per chosen category, in ascending bit order.
        Vector<Integer> counts = new Vector<Integer>();
        // Example: a count of 1 for type 0 and 2 for type 5 gives mask 0b100001 and counts [1, 2].
        // Two categories with the same type would each add a count.
        for (int bit = 0; bit < 64; bit++) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getType() == bit && (mask & (1L << bit)) != 0) {
                    counts.add(counters.get(i).getCounterValue());
                }
            }
        }
        Ticket3 ticket = ExternalStartHelper.getTicketRequest();
        // The request now lists only categories with a count; onCreate of this screen reads the
        // same field to choose its rows.
        ticket.bitmasks[3] = mask;
        ticket.setCounts(counts);
        showFragment(ParamSelector.resolveFragment(null, this));
    }

    @Override
    public String getScreenTag() {
        return "InputUser";
    }
}
