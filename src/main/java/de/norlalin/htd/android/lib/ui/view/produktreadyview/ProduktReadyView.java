package de.norlalin.htd.android.lib.ui.view.produktreadyview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.produktready.BuyWithPaymentMethodView;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;

import unnamed.BuyActionListener;
import unnamed.BuyButtonListener;
import unnamed.PaymentMethod4;
import unnamed.SettingsFlags;
import unnamed.StringUtils2;
import unnamed.Ticket3;

/**
 * The ticket ready to be bought: its header and parameters, the price rows, the start of validity
 * with the info text, a favourite button (action 1), a button to change the start of validity
 * (action 9), the direct payment buttons and the buy button with the chosen payment method.
 * Clicks go to the BuyActionListener as action codes.
 */
public class ProduktReadyView extends InflatedFrameLayout implements View.OnClickListener {

    public TextView ticketHeader;
    public TextView ticketParams;
    /** Price rows: ticket price, service fee, total. */
    public TextView[] priceViews;
    public TextView validFrom;
    public TextView infoText;
    public ImageButton favoriteButton;
    public Button vfdButton;
    public RecyclerView directPayments;
    public BuyWithPaymentMethodView buyView;
    public BuyActionListener listener;
    /** -1: the ticket cannot be a favourite, 0: it is none, 1: it is one. */
    public int favoritState;
    /** Repeats the last buy button state set from outside, so a failed purchase can go back to it. */
    public Runnable lastBuyState;

    public ProduktReadyView(Context context) {
        super(context);
    }

    public ProduktReadyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProduktReadyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createView(View v, AttributeSet attrs) {
        ticketHeader = v.findViewById(R.id.tvTicketHeader);
        ticketParams = v.findViewById(R.id.tvTicketParams);
        priceViews = new TextView[] {
                v.findViewById(R.id.ticket_price), v.findViewById(R.id.service_fee), v.findViewById(R.id.total_price)
        };
        validFrom = v.findViewById(R.id.gueltigAb);
        infoText = v.findViewById(R.id.tv_info_text);
        favoriteButton = v.findViewById(R.id.btn_als_favorit);
        favoriteButton.setOnClickListener(this);
        vfdButton = v.findViewById(R.id.btn_vfd);
        vfdButton.setOnClickListener(this);
        directPayments = v.findViewById(R.id.direct_payments_list);
        directPayments.setLayoutManager(new LinearLayoutManager(v.getContext()));
        buyView = v.findViewById(R.id.buy_with_payment_method);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_produkt_ready;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_als_favorit) {
            listener.onAction(1);
        } else if (v.getId() == R.id.btn_vfd) {
            listener.onAction(9);
        }
    }

    public void setClickListener(BuyActionListener listener) {
        this.listener = listener;
        buyView.setClickListener(listener);
    }

    /**
     * Shows the ticket's header (display text 2) and its other parameters, one "label: value" line
     * each, and returns the whole description (header first) for the payment screens.
     */
    public String bindTicket(Ticket3 ticket) {
        HashMap<Integer, String[]> parts = ticket.buildDisplayTexts();
        StringBuilder params = new StringBuilder();
        for (int ix = 0; ix < 12; ix++) {
            String[] part = parts.get(ix);
            if (ix == 2 || part == null || StringUtils2.isEmpty(part[1])) {
                continue;
            }
            if (params.length() > 0) {
                params.append('\n');
            }
            params.append(part[0]).append(": ").append(part[1]);
        }
        String header = parts.containsKey(2) ? parts.get(2)[1] : "";
        ticketHeader.setText(header);
        ticketParams.setText(params);
        return StringUtils2.isEmpty(header) ? params.toString() : header + "\n" + params;
    }

    public void setTicketHeader(String header) {
        ticketHeader.setText(header);
    }

    /** Sets price row index (0 price, 1 service fee, 2 total) and shows it. */
    public void setPriceText(int index, String text) {
        priceViews[index].setText(text);
        priceViews[index].setVisibility(VISIBLE);
    }

    /** The start of validity and the product's info text; an empty info text hides its row. */
    public void setValidFrom(String validFromText, String info) {
        validFrom.setText(validFromText);
        if (StringUtils2.isEmpty(info)) {
            infoText.setVisibility(GONE);
        } else {
            infoText.setText(info);
            infoText.setVisibility(VISIBLE);
        }
    }

    public void setFavoritState(int state) {
        favoritState = state;
        if (state == -1) {
            favoriteButton.setVisibility(GONE);
        } else {
            favoriteButton.setImageResource(state == 1 ? R.drawable.ic_fav_yellow : R.drawable.ic_fav);
            favoriteButton.setVisibility(VISIBLE);
        }
    }

    public boolean isFavorit() {
        return favoritState == 1;
    }

    /**
     * Tickets of an external assortment are rebuilt from the external catalogue on each purchase,
     * so they offer no favourite button.
     */
    public void setVisibilityFavoritBtn(Activity activity, SettingsFlags settings) {
        favoriteButton.setVisibility(settings.isConnected(activity) ? GONE : VISIBLE);
    }

    /** The start of validity can be changed only for tickets that have a date (date mode not 0). */
    public void setVisibilityVfdBtn(Ticket3 ticket) {
        vfdButton.setVisibility(ticket.getDateMode() != 0 ? VISIBLE : GONE);
    }

    /** One button per direct payment method; the list is hidden when there are none. */
    public void setDirectPaymentMethodsList(List<PaymentMethod4> methods, PaymentMethodAdapter.PaymentSelectListener selectListener) {
        if (methods == null || methods.isEmpty()) {
            directPayments.setVisibility(GONE);
            return;
        }
        directPayments.setAdapter(new PaymentMethodAdapter(new ArrayList<PaymentMethod4>(methods), selectListener));
        directPayments.setVisibility(VISIBLE);
    }

    public BuyButtonListener getBuyWithPaymentMethodListener() {
        return buyView;
    }

    public void setBuyButtonState(final int state) {
        lastBuyState = new Runnable() {
            @Override
            public void run() {
                buyView.setBuyButtonState(state);
            }
        };
        lastBuyState.run();
    }

    public void setBuyButtonState(final int state, final int color) {
        lastBuyState = new Runnable() {
            @Override
            public void run() {
                buyView.setBuyButtonState(state, color);
            }
        };
        lastBuyState.run();
    }

    public void setBuyButtonState(final int state, final String display) {
        lastBuyState = new Runnable() {
            @Override
            public void run() {
                buyView.setBuyButtonState(state, display);
            }
        };
        lastBuyState.run();
    }

    public void setBuyButtonState(final int state, final String display, final String couponName, final int color) {
        lastBuyState = new Runnable() {
            @Override
            public void run() {
                buyView.setBuyButtonState(state, display, couponName, color);
            }
        };
        lastBuyState.run();
    }

    /** The buy button shows its progress (state 3) while the purchase runs. */
    public void onBuyStarted() {
        buyView.setBuyButtonState(3);
    }

    /** After a failed purchase the buy button goes back to the state it had before. */
    public void onBuyFailed() {
        if (lastBuyState != null) {
            lastBuyState.run();
        } else {
            buyView.setBuyButtonState(1, "");
        }
    }
}
