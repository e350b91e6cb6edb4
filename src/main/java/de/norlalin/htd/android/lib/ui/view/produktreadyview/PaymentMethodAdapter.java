/*
 * Shows a list of payment methods in a RecyclerView using two row kinds: a Google Pay button for
 * the method coded "DIRECT_PAYMENT_GOOGLE_PAY" (view type 1), and a text button for every other
 * method (view type 0). getItemViewType picks the type. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the holder by that same type and binds it. Each
 * holder stores its bound method as the tag of its root view. The click handler, set once in the
 * constructor, reads that tag back and passes the method to PaymentSelectListener.onSelected.
 */
package de.norlalin.htd.android.lib.ui.view.produktreadyview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;

import unnamed.PaymentMethod4;

public class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as the caller's own list, not a copy, so positions index it directly and changes to it
     * need the matching RecyclerView notify calls.
     */
    public final ArrayList<PaymentMethod4> items;
    public final PaymentSelectListener listener;

    public PaymentMethodAdapter(ArrayList<PaymentMethod4> items, PaymentSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: code "DIRECT_PAYMENT_GOOGLE_PAY" gives 1, and any other code gives 0; getCode()
        // must not be null, since equals is called on it.
        PaymentMethod4 method = items.get(position);
        if (method.getCode().equals("DIRECT_PAYMENT_GOOGLE_PAY")) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed for the same position, so the cast matches the holder that
        // onCreateViewHolder built for that type.
        if (getItemViewType(position) == 0) {
            DirectPaymentViewHolder viewHolder = ((DirectPaymentViewHolder) holder);
            viewHolder.bind(items.get(position));
        } else {
            GooglePayViewHolder gHolder = ((GooglePayViewHolder) holder);
            gHolder.bind(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets the standard layout; any other value falls through to the Google Pay
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_direct_payments, parent, false);
            return new DirectPaymentViewHolder(view, listener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buy_with_googlepay_button, parent, false);
            return new GooglePayViewHolder(view, listener);
        }
    }

    /**
     * Interface to handle payment method selection.
     */
    public interface PaymentSelectListener {

        /**
         * Function called when the user select an available payment Method.
         *
         * @param paymentMethod the selected Payment Method.
         */
        void onSelected(PaymentMethod4 paymentMethod);
    }

    /**
     * ViewHolder for all standard payment methods: a button with text and an optional icon.
     */
    public static final class DirectPaymentViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView button;
        public final PaymentSelectListener listener;

        public DirectPaymentViewHolder(View view, PaymentSelectListener listener) {
            super(view);
            this.view = view;
            this.button = view.findViewById(R.id.direct_payment_button);
            this.listener = listener;
            // Attached once per holder and reading the method from the view tag, so a recycled
            // holder reports whichever item it was last bound to.
            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a null listener a tap does nothing.
                            if (DirectPaymentViewHolder.this.listener != null) {
                                DirectPaymentViewHolder.this.listener.onSelected(((PaymentMethod4) v.getTag()));
                            }
                        }
                    });
        }

        public void bind(PaymentMethod4 method) {
            // Only the PayPal Express code gets an end-side icon from getIconRes(); other methods
            // show their label alone.
            if (method.getCode().equals("DIRECT_PAYMENT_PAYPAL_EXPRESS")) {
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, method.getIconRes(), 0);
            }
            button.setText(method.getLabelRes());
            // The click handler reads this tag, so bind must run before a tap can report a method.
            view.setTag(method);
        }
    }

    /**
     * ViewHolder for the Google Pay button.
     */
    public static final class GooglePayViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public final PaymentSelectListener listener;

        public GooglePayViewHolder(View view, PaymentSelectListener listener) {
            super(view);
            this.view = view;
            this.listener = listener;
            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (GooglePayViewHolder.this.listener != null) {
                                GooglePayViewHolder.this.listener.onSelected(((PaymentMethod4) v.getTag()));
                            }
                        }
                    });
        }

        /**
         * The Google Pay row shows no item data; binding only records which method a tap will
         * report.
         */
        public void bind(PaymentMethod4 method) {
            view.setTag(method);
        }
    }
}
