package de.norlalin.htd.android.lib.ui.view.paymentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import de.norlalin.htd.android.lib.R;
import unnamed.CountListener;
import unnamed.PaymentMethodAdapter;
import unnamed.ResultCallback;
import unnamed.UserPaymentMethod;

/**
 * The payment method choice that a purchase screen opens over its content: the user's payment
 * methods, of which a tap hands one to the screen's ResultCallback, and, for a logged-in user, an
 * "add payment method" row that reports 0 to the screen's CountListener.
 */
public class PaymentView extends LinearLayout {

    private final TextView addPaymentMethod;
    private final RecyclerView methodsList;
    private PaymentMethodAdapter adapter;
    private CountListener countListener;

    public PaymentView(Context context) {
        this(context, null);
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addPaymentMethod = new TextView(context);
        addPaymentMethod.setText(R.string.lbl_add_payment_method);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        addPaymentMethod.setPadding(padding, padding, padding, padding);
        addPaymentMethod.setVisibility(GONE);
        addPaymentMethod.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countListener != null) {
                    countListener.onValue(0);
                }
            }
        });
        methodsList = new RecyclerView(context);
        methodsList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        addView(methodsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(addPaymentMethod, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Only a logged-in user can add a payment method; the row reports to the listener. */
    public void setup(boolean loggedIn, CountListener listener) {
        this.countListener = listener;
        addPaymentMethod.setVisibility(loggedIn ? VISIBLE : GONE);
    }

    /** The list hands the tapped method to the callback. */
    public void setPaymentMethodsAdapters(ResultCallback callback) {
        adapter = new PaymentMethodAdapter(callback);
        methodsList.setAdapter(adapter);
    }

    /** Replaces the listed methods. */
    public void setPaymentMethods(List<? extends UserPaymentMethod> methods) {
        adapter.items.clear();
        adapter.addItems(methods);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
