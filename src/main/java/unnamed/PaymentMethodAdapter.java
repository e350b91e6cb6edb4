/*
 * RecyclerView adapter that lists a user's payment methods, one row each with an icon and a
 * one-line description. Items only accumulate through addItems, which skips duplicates.
 * describePayment builds each row's text from the method's label and, depending on its payment
 * system, extra detail. Tapping a row passes that item to the ResultCallback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentViewHolder> {

    /**
     * Keeps insertion order; contains-based duplicate checks use UserPaymentMethod.equals.
     */
    public List<UserPaymentMethod> items;

    public ResultCallback listener;

    public PaymentMethodAdapter(ResultCallback listener) {
        this.listener = listener;
        items = new ArrayList<>();
    }

    /**
     * Appends each new method in the given order and skips any that equals one already held. The
     * whole list is refreshed even when nothing was added.
     */
    public void addItems(List<? extends UserPaymentMethod> toAdd) {
        for (UserPaymentMethod method : toAdd) {
            if (!items.contains(method)) {
                items.add(method);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The result is always the label plus a space, followed by detail only in the cases below.
     * Example: LOGPAY with type POSTDD gives label + " " + detail text, while LOGPAY with any
     * other type, or PAYPAL with an empty email, gives the label and a trailing space.
     * getPaymentSystem must not be null, and for LOGPAY neither may getPaymentType, since equals
     * is called on them.
     */
    public final String describePayment(Context context, UserPaymentMethod item) {
        String paymentDetails = context.getResources().getString(item.getLabelResId()) + " ";
        if (item.getPaymentSystem().equals("LOGPAY")) {
            if (item.getPaymentType().equals("POSTCC")
                    || item.getPaymentType().equals("POSTDD")
                    || item.getPaymentType().equals("POSTPP")) {
                paymentDetails += item.getDetailText();
            }
        } else if (item.getPaymentSystem().equals("PAYPAL")
                && (StringUtils2.isNotEmpty(item.getPaypalEmail()))) {
            paymentDetails += item.getPaypalEmail();
        } else if (item.getPaymentSystem().equals("COUPON")) {
            paymentDetails += item.getDetailText();
        }

        return paymentDetails;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_method, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        // The item is captured as final so the click handler reports the row that was bound, even
        // after the holder is reused.
        final UserPaymentMethod item = items.get(position);
        holder.icon.setImageResource(item.getIconResId());
        holder.titleView.setText(describePayment(holder.itemView.getContext(), item));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a tap made while it is null is
                // ignored.
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView titleView;

        /**
         * The child views are looked up once per holder and reused on every bind.
         */
        public PaymentViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.payment_icon);
            titleView = (TextView) itemView.findViewById(R.id.payment_title);
        }
    }
}
