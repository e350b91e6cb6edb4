/*
 * View binding for a ticket purchase layout whose root is a FrameLayout with thirteen required
 * child views, including text fields, images, containers, a SelectStopView, a
 * BuyWithPaymentMethodView and a BrandedButton. bind finds each child by ID in a fixed order and
 * nests one null check per lookup. Only when all thirteen are found does it build the binding
 * through the constructor. The first missing child stops the search and throws
 * NullPointerException with that child's resource name. The root is cast to FrameLayout, so
 * another root type fails with ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.cibo.SelectStopView;
import de.norlalin.htd.android.lib.produktready.BuyWithPaymentMethodView;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedButton;

public final class TicketBuyBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final TextView bitteSchalInfo;
    public final BuyWithPaymentMethodView buyWithPaymentMethod;
    public final LinearLayout checkOutTextContainer;
    public final ImageView etarifLogo;
    public final SelectStopView selectStopsView;
    public final BrandedButton showTicketBtn;
    public final LinearLayout tariffInfoContainer;
    public final ImageView tariffInfoIcon;
    public final TextView ticketDateText;
    public final TextView ticketKlassText;
    public final TextView ticketPassengersText;
    public final TextView ticketStartText;
    public final TextView ticketTimeText;

    /**
     * Returns the view passed to bind, which callers attach as the content of this layout.
     */
    @Override public FrameLayout getRoot() { return rootView; }

    /**
     * Stores the references as given without checks; bind is the path that guarantees each one is
     * non-null.
     */
    public TicketBuyBinding(FrameLayout root, TextView bitteSchalInfo, BuyWithPaymentMethodView buyWithPaymentMethod, LinearLayout checkOutTextContainer, ImageView etarifLogo, SelectStopView selectStopsView, BrandedButton showTicketBtn, LinearLayout tariffInfoContainer, ImageView tariffInfoIcon, TextView ticketDateText, TextView ticketKlassText, TextView ticketPassengersText, TextView ticketStartText, TextView ticketTimeText) {
        this.rootView = root;
        this.bitteSchalInfo = bitteSchalInfo;
        this.buyWithPaymentMethod = buyWithPaymentMethod;
        this.checkOutTextContainer = checkOutTextContainer;
        this.etarifLogo = etarifLogo;
        this.selectStopsView = selectStopsView;
        this.showTicketBtn = showTicketBtn;
        this.tariffInfoContainer = tariffInfoContainer;
        this.tariffInfoIcon = tariffInfoIcon;
        this.ticketDateText = ticketDateText;
        this.ticketKlassText = ticketKlassText;
        this.ticketPassengersText = ticketPassengersText;
        this.ticketStartText = ticketStartText;
        this.ticketTimeText = ticketTimeText;
    }

    /**
     * i is updated before every lookup, so it always holds the ID currently searched. When a
     * lookup fails, control falls out of the nesting with i naming exactly that view. For example,
     * if tariff_info_icon is absent, the error names tariff_info_icon, not an earlier or later
     * view.
     */
    public static TicketBuyBinding bind(View rootView) {
        int i = R.id.bitte_schal;
        TextView bitteSchalInfo = ViewBindings.findChildViewById(rootView, i);
        if (bitteSchalInfo != null) {
            i = R.id.buy_with_payment_method;
            BuyWithPaymentMethodView buyWithPaymentMethod = ViewBindings.findChildViewById(rootView, i);
            if (buyWithPaymentMethod != null) {
                i = R.id.check_out_text_container;
                LinearLayout checkOutTextContainer = ViewBindings.findChildViewById(rootView, i);
                if (checkOutTextContainer != null) {
                    i = R.id.etarif_logo;
                    ImageView etarifLogo = ViewBindings.findChildViewById(rootView, i);
                    if (etarifLogo != null) {
                        i = R.id.select_stops_view;
                        SelectStopView selectStopsView = ViewBindings.findChildViewById(rootView, i);
                        if (selectStopsView != null) {
                            i = R.id.show_ticket_btn;
                            BrandedButton showTicketBtn = ViewBindings.findChildViewById(rootView, i);
                            if (showTicketBtn != null) {
                                i = R.id.tariff_info_container;
                                LinearLayout tariffInfoContainer = ViewBindings.findChildViewById(rootView, i);
                                if (tariffInfoContainer != null) {
                                    i = R.id.tariff_info_icon;
                                    ImageView tariffInfoIcon = ViewBindings.findChildViewById(rootView, i);
                                    if (tariffInfoIcon != null) {
                                        i = R.id.ticket_date_text;
                                        TextView ticketDateText = ViewBindings.findChildViewById(rootView, i);
                                        if (ticketDateText != null) {
                                            i = R.id.ticket_klass_text;
                                            TextView ticketKlassText = ViewBindings.findChildViewById(rootView, i);
                                            if (ticketKlassText != null) {
                                                i = R.id.ticket_passengers_text;
                                                TextView ticketPassengersText = ViewBindings.findChildViewById(rootView, i);
                                                if (ticketPassengersText != null) {
                                                    i = R.id.ticket_start_text;
                                                    TextView ticketStartText = ViewBindings.findChildViewById(rootView, i);
                                                    if (ticketStartText != null) {
                                                        i = R.id.ticket_time_text;
                                                        TextView ticketTimeText = ViewBindings.findChildViewById(rootView, i);
                                                        if (ticketTimeText != null) {
                                                            // Reached only after all thirteen lookups succeed;
                                                            // the cast requires the inflated root to be a
                                                            // FrameLayout.
                                                            return new TicketBuyBinding((FrameLayout) rootView, bitteSchalInfo, buyWithPaymentMethod, checkOutTextContainer, etarifLogo, selectStopsView, showTicketBtn, tariffInfoContainer, tariffInfoIcon, ticketDateText, ticketKlassText, ticketPassengersText, ticketStartText, ticketTimeText);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after the first null lookup; later views are never searched, so only the first
        // missing ID is reported.
        String err = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(err));
    }
}
