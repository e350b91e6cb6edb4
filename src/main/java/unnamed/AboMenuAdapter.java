/*
 * Backs a list of subscription menu labels and disables and greys out rows according to the
 * subscription status in the last contract response. Rows are matched to actions by their text:
 * indexOfLabel resolves a string resource and looks for that exact text in items, so the list must
 * hold the same localized strings. setContractResponse stores the response and asks the list to
 * redraw. getView colours each row from isEnabled, so one rule decides both look and clickability.
 * Until a response is set, every row is enabled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.wswabo.AboStatusContractResponse;

import java.util.ArrayList;

public class AboMenuAdapter extends BaseAdapter {

    public final ArrayList<String> items;
    public final Context context;
    /**
     * Null until setContractResponse is called; while it is null, isEnabled returns true for every
     * position.
     */
    public AboStatusContractResponse contractResponse;

    public AboMenuAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public String getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setContractResponse(AboStatusContractResponse response) {
        contractResponse = response;
        // Makes the list call getView again so row colours follow the new status.
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {

        boolean result = true;

        if (contractResponse != null) {
            // The tickets row depends only on whether a ticket is present and never reaches the
            // status switch, so NOT_ACTIVE's rule for it is not applied.
            if (position == indexOfLabel(R.string.lbl_show_my_tickets)) {
                return contractResponse.isAboTicketPresent();
            }

            // Statuses not listed fall to default and leave the row enabled.
            switch (contractResponse.getSubscriptionStatus()) {
                case "CANCELLED":
                case "TRANSFER_REJECTED":
                case "NEXT_MONTH_DISABLED":
                    // "Abo ändern" und "Abo kündigen" nicht auswählbar
                    result = position != indexOfLabel(R.string.lbl_change_abo)
                            && position != indexOfLabel(R.string.lbl_cancel_abo);
                    break;

                case "ACTIVE":
                case "CHANGE_DISABLED":
                    // "Neues Abo" und "Abo übertragen" nicht auswählbar
                    result = position != indexOfLabel(R.string.lbl_new_abo)
                            && position != indexOfLabel(R.string.lbl_transfer_abo);
                    break;

                case "NOT_ACTIVE":
                    // "Abo ändern", "Abo kündigen" und "Meine Tickets" nicht auswählbar
                    result = position != indexOfLabel(R.string.lbl_change_abo)
                            && position != indexOfLabel(R.string.lbl_cancel_abo)
                            && position != indexOfLabel(R.string.lbl_show_my_tickets);

                    break;

                case "TRANSFER_REQUESTED":
                    // Nur "abo übertragen" auswählbar
                    result = position == indexOfLabel(R.string.lbl_transfer_abo);
                    break;

                default:
                    break;
            }
        }

        return result;
    }

    public final int indexOfLabel(int id) {
        // Returns -1 when the label is not in items. In the != checks that disables nothing; under
        // TRANSFER_REQUESTED it leaves every row but the tickets row disabled.
        return items.indexOf(context.getString(id));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        rowView = LayoutInflater.from(context).inflate(R.layout.menu_row_text_only, null);
        final TextView txtTitle = rowView.findViewById(R.id.txt_title);
        txtTitle.setText(items.get(position));
        // Disabled rows get the hint colour; for example, with status ACTIVE the new-abo row is
        // drawn in it.
        txtTitle.setTextColor(context.getResources().getColor(isEnabled(position)
                ? android.R.color.black : R.color.fingerprint_hint_color));

        return rowView;
    }

}
