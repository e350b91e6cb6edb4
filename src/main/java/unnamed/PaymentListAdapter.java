/*
 * Adapter that renders a list of user payment methods as rows, reusing recycled rows through a
 * view holder stored in each view's tag. getView first resets every optional field to a default
 * visibility. It then chooses which fields to fill and show from the method's payment system
 * string and, within that, its payment type. Rows whose system or type match none of the branches
 * keep only the defaults: the icon is set, expiry and the favourite button are hidden, and the
 * other texts stay visible.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;

import java.util.List;

public class PaymentListAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, not copied, so changes to the caller's list appear once the
     * adapter is notified.
     */
    public List<UserPaymentMethod> items;
    public Context context;

    public PaymentListAdapter(Context context, List<UserPaymentMethod> input) {
        items = input;
        this.context = context;
    }

    @Override
    public UserPaymentMethod getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int i, View oldView, ViewGroup vg) {

        View v = oldView;
        PaymentViewHolder holder;

        UserPaymentMethod entry = getItem(i);

        // A null oldView means no row is available for reuse. A new row is inflated, and its child
        // views are looked up once and cached in the holder.
        if (v == null) {
            holder = new PaymentViewHolder();
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.payment_listitem, null);
            holder.type = v.findViewById(R.id.type);
            holder.methodName = v.findViewById(R.id.method_name);
            holder.userName = v.findViewById(R.id.user_name);
            holder.number = v.findViewById(R.id.number);
            holder.expiry = v.findViewById(R.id.expiry);
            holder.favButton = v.findViewById(R.id.fav_btn);
            holder.icon = v.findViewById(R.id.icon);
            v.setTag(holder);
        } else {
            // Recycled rows always carry the holder that was set when they were first inflated.
            holder = (PaymentViewHolder) v.getTag();
        }


        // Reset to default view
        holder.favButton.setVisibility(View.GONE);
        // Rows are reused, so every visibility that a branch below may change is reset here first;
        // otherwise a row could keep a field hidden by the previous entry shown in it.
        holder.icon.setImageResource(entry.getIconResId());
        holder.expiry.setVisibility(View.GONE);
        holder.methodName.setVisibility(View.VISIBLE);
        holder.userName.setVisibility(View.VISIBLE);
        holder.number.setVisibility(View.VISIBLE);

        // getPaymentSystem and getPaymentType must be non-null, because equals is called on them
        // directly.
        if (entry.getPaymentSystem().equals("PAYPAL")) {
            if (entry.getPaymentType().equals("PAYPAL")) {
                holder.userName.setText(entry.getPaypalEmail());
                holder.userName.setVisibility(View.VISIBLE);
            } else {
                holder.userName.setVisibility(View.GONE);
            }
            holder.methodName.setVisibility(View.GONE);
            holder.type.setText(entry.getLabelResId());
            holder.number.setVisibility(View.GONE);
        } else if (entry.getPaymentSystem().equals("LOGPAY")) {
            holder.type.setText(entry.getLabelResId());
            if (entry.getPaymentType().equals("POSTCC")) {
                CreditCard creditCard = entry.getCreditCard();
                // The expiry string must have at least four characters. For an expiry of "123456",
                // the line reads the GueltigBis label followed by "1234/56".
                String expiry = creditCard.getExpiry();
                holder.methodName.setText(creditCard.getIssuer());
                holder.userName.setText(creditCard.getHolderName());
                holder.number.setText(creditCard.getPan());
                holder.expiry.setVisibility(View.VISIBLE);
                holder.expiry.setText(String.format(String.format("%s %s/%s",
                        context.getResources().getString(R.string.lbl_GueltigBis), expiry.substring(0, 4), expiry.substring(4))));
            } else if (entry.getPaymentType().equals("POSTDD")) {
                BankDetails bankDetails = entry.getBankDetails();
                holder.methodName.setText(bankDetails.getBank());
                holder.userName.setText(bankDetails.getHolder());
                holder.number.setText(bankDetails.getIban());
            } else if (entry.getPaymentType().equals("PREPAY")) {
                // For PREPAY only the balance line remains; the user name and number are hidden.
                holder.methodName.setText(String.format("%s %s",
                        context.getString(R.string.text_balance), entry.getAccountBalanceValue()));
                holder.userName.setVisibility(View.GONE);
                holder.number.setVisibility(View.GONE);
            } else if (entry.getPaymentType().equals("POSTPP")) {
                holder.userName.setText(entry.getDetailText());
                holder.userName.setVisibility(View.VISIBLE);
                holder.methodName.setVisibility(View.GONE);
                holder.type.setText(entry.getLabelResId());
                holder.number.setVisibility(View.GONE);
            }
        } else if (entry.getPaymentSystem().equals("MONHEIM_PASS")) {
            if (entry.getPaymentType().equals("MHP")) {
                holder.type.setText(entry.getLabelResId());
                holder.methodName.setVisibility(View.GONE);
                holder.userName.setVisibility(View.GONE);
                holder.number.setVisibility(View.GONE);
            }
        } else if (entry.getPaymentSystem().equals("GOOGLE_PAY")) {
            holder.type.setText(entry.getLabelResId());
            holder.methodName.setVisibility(View.GONE);
            holder.userName.setVisibility(View.GONE);
            holder.number.setVisibility(View.GONE);

        }
        return v;
    }

    /**
     * Holds a row's child views so findViewById runs only when the row is first inflated.
     */
    public class PaymentViewHolder {
        public ImageView icon;
        public TextView type;
        public TextView methodName;
        public TextView userName;
        public TextView number;
        public TextView expiry;
        public ImageView favButton;
    }

}
