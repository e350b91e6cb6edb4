/*
 * Offers one or two first-of-month start dates and writes the chosen one into the shared ticket
 * request. onViewCreated fills a RecyclerView from buildDateOptions through an AboAdapter. Each
 * selection change enables the next button only while an item is selected. The button hands that
 * item to onDateChosen, which stores its time on the ticket from ExternalStartHelper and returns
 * via returnResult. A hint text gets a clickable part that opens a URL through the navigator when
 * one is available.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedTextView;
import de.norlalin.htd.android.lib.wswabo.AboStatusContractResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AboTicketDateFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated; the click and selection listeners read it only when they fire,
     * after that assignment has run.
     */
    public AboAdapter  adapter;

    @Override
    public String getScreenTag() {
        return "AboTicketDate";
    }

    /**
     * Returns up to two options in date order. The list is empty when the contract status disables
     * the next month and isWithinSixWeeks is false.
     */
    public List<NamedValue> buildDateOptions() {
        List<NamedValue> dates = new ArrayList<>();
        final Calendar firstDayOfNextMonth = Calendar.getInstance();
        // The month is added before day and time are reset, giving 00:00:00.000 on the 1st of next
        // month. On the 31st the add lands on the next month's last day, and the day reset then
        // moves it to the 1st.
        firstDayOfNextMonth.add(Calendar.MONTH, 1);
        firstDayOfNextMonth.set(Calendar.DAY_OF_MONTH, firstDayOfNextMonth.getActualMinimum(Calendar.DAY_OF_MONTH));
        firstDayOfNextMonth.set(Calendar.HOUR_OF_DAY, firstDayOfNextMonth.getActualMinimum(Calendar.HOUR_OF_DAY));
        firstDayOfNextMonth.set(Calendar.MINUTE, firstDayOfNextMonth.getActualMinimum(Calendar.MINUTE));
        firstDayOfNextMonth.set(Calendar.SECOND, firstDayOfNextMonth.getActualMinimum(Calendar.SECOND));
        firstDayOfNextMonth.set(Calendar.MILLISECOND, firstDayOfNextMonth.getActualMinimum(Calendar.MILLISECOND));

        // A missing contract status counts as allowed, so the next-month option is offered.
        AboStatusContractResponse contractInformation = ProcessDataHandler.getAboContractStatus();
        if (contractInformation == null
            || !contractInformation.getSubscriptionStatus().equals("NEXT_MONTH_DISABLED")) {
            dates.add(new DateOption(DateUtil.formatDate(firstDayOfNextMonth), firstDayOfNextMonth.getTime()));
        }

        // Reuses the same calendar, so one more month moves it from the 1st of next month to the
        // 1st of the month after; both options keep 00:00 as time.
        if (DateUtil.isWithinSixWeeks()) {
            firstDayOfNextMonth.add(Calendar.MONTH, 1); // +1
            dates.add(
                    new DateOption(DateUtil.formatDate(firstDayOfNextMonth), firstDayOfNextMonth.getTime()));
        }

        return dates;
    }

    /**
     * Index 6 gets the option's epoch milliseconds and its isSet flag together, and the date mode
     * is set before the result is returned with no data.
     */
    public void onDateChosen(DateOption opt) {
        Ticket3 ticket = ExternalStartHelper.getTicketRequest();
        ticket.bitmasks[6] = opt.getDate().getTime();
        ticket.isSet[6] = true;
        ticket.setDateMode(1);
        returnResult(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.frag_wsw_new_abo_items, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is restored when returning to this screen.
        updateTitle(getString(R.string.abo_screens_title));
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        final Button nextButton = (Button) view.findViewById(R.id.button_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs every adapter item to be a DateOption, which holds because
                // buildDateOptions adds only DateOption values.
                onDateChosen((DateOption) adapter.getSelectedItem());
            }
        });

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.abo_title_date);

        BrandedTextView hint = (BrandedTextView) view.findViewById(R.id.ticket_text);

        LinkSpec hintSpec = new LinkSpec.Builder()
                .setClickablePart(getString(R.string.abo_wsw_agb_clickable_part))
                .setText(getContext().getString(R.string.abo_ticket_hint))
                .setLinkColor(AppTheme.getButtonColor(getContext()))
                .setClickListener(new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onLinkClicked(String url) {
                        FragmentNavigator host = getNavigator();
                        // Without a navigator the link click does nothing.
                        if (host != null) {
                            host.openUrl(getString(R.string.abo_wsw_agb_url));
                        }
                    }
                })
                .build();

        LinkTextUtils.applyLinkStyle(hint, hintSpec);

        RecyclerView itemsList = view.findViewById(R.id.items_list);
        itemsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        List<NamedValue> items = buildDateOptions();
        adapter = new AboAdapter(items, new AboAdapter.OnSelectionListener() {
            @Override
            public void onSelectionChanged() {
                nextButton.setEnabled(adapter.getSelectedItem() != null);
            }
        });
        itemsList.setAdapter(adapter);
    }
}
