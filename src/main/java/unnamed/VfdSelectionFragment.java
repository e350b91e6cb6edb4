/*
 * Selection screen listing either upcoming months or weeks, depending on the current ticket
 * request. attach builds items2 and the row maps that the base class displays. onItemClick stores
 * the choice as parameter 6 of the request and then shows the next step chosen by ParamSelector.
 */
package unnamed;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class VfdSelectionFragment extends SelectFragmentBase2 {

    public List<String> items2;
    public int selectionMode;

    public VfdSelectionFragment() {
        super(6);
    }

    @Override
    public void attach(Context context) {
        rows = new ArrayList<HashMap<String, Object>>();
        Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
        // Both the mode and the number of entries come from the same bitmask entry of the request.
        // Mode 4 lists months and mode 5 lists weeks.
        selectionMode = TicketConfig.getPriceLevel(ticketRequest.bitmasks[0x02]);
        int itemValue = TicketConfig.getItemValue(ticketRequest.bitmasks[0x02]);
        if (selectionMode == 0x04) {
            Hashtable<String, String> monthNames = DateUtil.getMonthNames(context);
            ArrayList<String> monthList = new ArrayList<String>();
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            // The months are rotated to start at the current one, with Calendar.MONTH counted from
            // 0. For example, in October (9) the list runs from October to December, then from
            // January to September. The names map is keyed by the month number as a string.
            for (int month = currentMonth; month < monthNames.size(); month++) {
                monthList.add(monthNames.get("" + month));
            }

            for (int month = 0; month < currentMonth; month++) {
                monthList.add(monthNames.get("" + month));
            }
            // Keeps only the first itemValue months, counted from the current month.
            items2 = monthList.subList(0x00, itemValue);
        } else if (selectionMode == 0x05) {
            items2 = new ArrayList<String>();
            items2.add(context.getString(R.string.lbl_this_week));
            items2.add(context.getString(R.string.lbl_next_week));
            // A third entry appears only when itemValue is 3. It is labelled with the week number
            // two weeks ahead, counted with Monday as the first day of the week.
            if (itemValue == 0x03) {
                Calendar c = Calendar.getInstance();
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.add(Calendar.WEEK_OF_YEAR, 2);
                items2.add(context.getString(R.string.lbl_later_week, c.get(Calendar.WEEK_OF_YEAR)));
            }
        }

        for (String month : items2) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Each row map holds an "icon" and a "title" for the base class's list.
            map.put("icon", new Integer(R.drawable.ic_eintrag));
            map.put("title", month);
            rows.add(map);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String valueToStore = "";
        if (this.selectionMode == 0x04) {
            valueToStore = items2.get(position);
        } else if (this.selectionMode == 0x05) {
            // The position selects the Period constant at the same index, so Period's order must
            // match the labels: this week, next week, later.
            DateUtil.Period period = DateUtil.Period.values()[position];
            valueToStore = period.toString();
        }

        //Store the input
        Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
        ticketRequest.setParamValue(6, valueToStore);

        //What to do next
        BaseTicketFragment nextStep = ParamSelector.resolveFragment(null, this);
        showFragment(nextStep);
    }

    @Override
    public String getScreenTag() {
        return "SelectVfd";
    }
}
