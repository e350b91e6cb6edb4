/*
 * Holds the check-out layout's root and its eleven required child views. inflate builds the layout
 * without attaching it, adds it to the parent only on request, and hands it to bind. bind looks
 * the eleven ids up in a fixed order into an array, then casts each found view to its field's type
 * for the private constructor. The first missing view ends binding with a NullPointerException
 * that names its resource.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.cibo.SelectStopView;
import de.norlalin.htd.android.lib.produktready.BuyWithPaymentMethodView;

/**
 * Binding for fragment_cibo_checkout: the check-out screen with the ticket data, the slide-to-pay
 * control and the stop selection sheet.
 */
public final class FragmentCiboCheckoutBinding implements ViewBinding {
    public final CoordinatorLayout rootView;
    public final BuyWithPaymentMethodView buyWithPaymentMethod;
    public final ImageView etarifLogo;
    public final SelectStopView selectStopsView;
    public final Button showTicketButton;
    public final View tariffInfoContainer;
    public final ImageView tariffInfoIcon;
    public final TextView ticketClassText;
    public final TextView ticketDateText;
    public final TextView ticketPassengersText;
    public final TextView ticketStartText;
    public final TextView ticketTimeText;

    private FragmentCiboCheckoutBinding(CoordinatorLayout rootView, BuyWithPaymentMethodView buyWithPaymentMethod,
            ImageView etarifLogo, SelectStopView selectStopsView, Button showTicketButton, View tariffInfoContainer,
            ImageView tariffInfoIcon, TextView ticketClassText, TextView ticketDateText,
            TextView ticketPassengersText, TextView ticketStartText, TextView ticketTimeText) {
        this.rootView = rootView;
        this.buyWithPaymentMethod = buyWithPaymentMethod;
        this.etarifLogo = etarifLogo;
        this.selectStopsView = selectStopsView;
        this.showTicketButton = showTicketButton;
        this.tariffInfoContainer = tariffInfoContainer;
        this.tariffInfoIcon = tariffInfoIcon;
        this.ticketClassText = ticketClassText;
        this.ticketDateText = ticketDateText;
        this.ticketPassengersText = ticketPassengersText;
        this.ticketStartText = ticketStartText;
        this.ticketTimeText = ticketTimeText;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating detached and adding the view afterwards keeps the returned view as the layout's
     * own root. When attachToParent is true, parent must not be null, or addView throws.
     */
    public static FragmentCiboCheckoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_cibo_checkout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws a NullPointerException naming the first required view that the layout lacks. */
    public static FragmentCiboCheckoutBinding bind(View view) {
        // The order of this array must match the indexes in the constructor call below: found[0]
        // is the payment view and found[10] the time text. Inserting an id anywhere shifts every
        // later cast and breaks it.
        int[] ids = {R.id.buy_with_payment_method, R.id.etarif_logo, R.id.select_stops_view, R.id.show_ticket_button,
                R.id.tariff_info_container, R.id.tariff_info_icon, R.id.ticket_class_text, R.id.ticket_date_text,
                R.id.ticket_passengers_text, R.id.ticket_start_text, R.id.ticket_time_text};
        View[] found = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            found[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (found[i] == null) {
                // The loop stops at the first missing id, so only that one is named, even when
                // several views are missing.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // found[4] is passed without a cast because tariffInfoContainer is a plain View. The root
        // cast needs the layout's root element to be a CoordinatorLayout.
        return new FragmentCiboCheckoutBinding((CoordinatorLayout) view, (BuyWithPaymentMethodView) found[0],
                (ImageView) found[1], (SelectStopView) found[2], (Button) found[3], found[4], (ImageView) found[5],
                (TextView) found[6], (TextView) found[7], (TextView) found[8], (TextView) found[9], (TextView) found[10]);
    }
}
