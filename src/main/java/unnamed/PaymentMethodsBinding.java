/*
 * View binding for a layout whose root is a NestedScrollView holding an add_payment_method
 * LinearLayout and a payment_methods_list RecyclerView. bind looks up both children by ID in that
 * order. If a child is missing, it throws NullPointerException naming that ID. Because bind casts
 * the root to NestedScrollView, a different root type fails with ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;

public final class PaymentMethodsBinding implements ViewBinding {
    public final NestedScrollView rootView;
    public final LinearLayout addPaymentMethod;
    public final RecyclerView paymentMethodsList;

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public PaymentMethodsBinding(NestedScrollView rootView, LinearLayout addPaymentMethod, RecyclerView paymentMethodsList) {
        this.rootView = rootView;
        this.addPaymentMethod = addPaymentMethod;
        this.paymentMethodsList = paymentMethodsList;
    }

    public static PaymentMethodsBinding bind(View rootView) {
        // id always holds the ID being searched, so after a failed lookup it names the missing
        // view.
        int id = R.id.add_payment_method;
        LinearLayout addPaymentMethod = ViewBindings.findChildViewById(rootView, id);
        if (addPaymentMethod != null) {
            id = R.id.payment_methods_list;
            RecyclerView paymentMethodsList = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethodsList != null) {
                return new PaymentMethodsBinding((NestedScrollView) rootView,
                        addPaymentMethod, paymentMethodsList);
            }
        }
        // Reached only when one lookup returned null; getResourceName turns the ID into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
