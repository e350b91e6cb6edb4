/*
 * Home card listing ticket links read from two parallel string array resources: one holds the
 * labels, the other holds a key for each label at the same index. Each label becomes a clickable
 * row, with a one pixel divider before every row after the first. A click tracks the press and
 * passes that row's key to the active ticketing system, using the activity given to setActivity.
 */
package de.talnolor.home.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.ticketing.TicketProvider;
import de.talnolor.ticketing.TicketingManager;

public class HomeModuleTicketLinkListView extends HomeModuleView {

    public Activity activity;

    public HomeModuleTicketLinkListView(Context context) {
        this(context, null);
    }

    public HomeModuleTicketLinkListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleTicketLinkListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fills the list with items based on string array resources
     */
    public final void initItems() {
        inflateLayout(R.layout.haf_view_home_module_ticketlink_list);
        // The cast requires the list container in the layout to be a LinearLayout.
        ViewGroup list = (LinearLayout) layoutView.findViewById(R.id.home_module_ticketlink_list);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // MATCH_PARENT width and a height of 1, which LayoutParams reads as pixels, so each
        // divider is one pixel tall at any screen density.
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

        String[] items = getContext().getResources().getStringArray(R.array.haf_ticketlink_items);
        String[] descriptors = getContext().getResources().getStringArray(R.array.haf_ticketlink_descriptors);

        // Clicks index descriptors by the same position, so the descriptor array must be at least
        // as long as items.
        for (int i = 0, l = items.length; i < l; i++) {
            // Copied into a final local, so each lambda captures its own row's index.
            final int num = i;
            // Example: three items produce item, divider, item, divider, item.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.haf_divider));
                list.addView(divider, dividerLayoutParams);
            }
            TextView view = (TextView) inflater.inflate(R.layout.haf_view_ticketlink_item, list, false);
            view.setText(items[i]);
            view.setOnClickListener((View v) -> onTicketLinkClicked(num, descriptors, v));
            list.addView(view);
        }
    }

    private void onTicketLinkClicked(int itemNum, String[] descriptors, View v) {
        trackPress();

        openTicket(itemNum, descriptors[itemNum]);
    }

    /**
     * For LIB, a null or empty key opens screen 0 and any other key is executed. For EOS, only a
     * null or empty key shows the tickets screen, and other keys do nothing. A null provider, or
     * any other system, also does nothing.
     */
    public final void openTicket(int num, Object eosBindKey) {
        if (TicketingManager.isSystem(TicketingManager.TicketingSystem.LIB)) {
            TicketProvider provider = TicketingManager.createProvider(TicketProvider.class, activity);
            if (provider != null) {
                if (eosBindKey == null || eosBindKey.equals("")) {
                    provider.openScreen(0);
                } else {
                    provider.execute(eosBindKey);
                }
            }
        } else if (TicketingManager.isSystem(TicketingManager.TicketingSystem.EOS)) {
            TicketEosConnector eosConnector = TicketingManager.createProvider(TicketEosConnector.class);
            if (eosConnector != null && (eosBindKey == null || eosBindKey.equals(""))) {
                eosConnector.showTicketsScreen(activity, 0);
            }
        }
    }
}
