/*
 * Holds the passenger-count layout's root with its counter and confirm button. bind finds the
 * counter and then the button, and both must exist. Otherwise it throws a NullPointerException
 * naming the id looked up last: passenger_counter when the counter is missing, btn_confirm when
 * only the button is.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.CounterView;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedButton;

/**
 * View binding for fragment_sm_passenger_count: the passenger counter and its confirm button.
 */
public final class FragmentSmPassengerCountBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final CounterView passengerCounter;
    public final BrandedButton btnConfirm;

    public FragmentSmPassengerCountBinding(LinearLayout rootView, CounterView passengerCounter, BrandedButton btnConfirm) {
        this.rootView = rootView;
        this.passengerCounter = passengerCounter;
        this.btnConfirm = btnConfirm;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSmPassengerCountBinding bind(View rootView) {
        int id = R.id.passenger_counter;
        CounterView passengerCounter = ViewBindings.findChildViewById(rootView, id);
        if (passengerCounter != null) {
            id = R.id.btn_confirm;
            BrandedButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm != null) {
                // The root is cast to LinearLayout, so the layout's root element must be one.
                return new FragmentSmPassengerCountBinding((LinearLayout) rootView, passengerCounter, btnConfirm);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
