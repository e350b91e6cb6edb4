/*
 * Shows the purchase controls of a product screen: a buy button with a progress spinner, the
 * chosen payment method, an optional coupon, an alternative-registration hint and a slide control
 * for check-in or check-out. A caller drives it by passing an integer state to setBuyButtonState,
 * which sets the button text, the visibilities and an integer tag on the buy button. A later click
 * on that button hands the tag to the BuyActionListener through onClick, so the last state decides
 * which action code the listener gets, while the other buttons send fixed codes. All child views
 * are bound in createView, so every setter needs it to have run first.
 */
package de.norlalin.htd.android.lib.produktready;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.base.ButtonWithProgress;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedTextView;
import de.norlalin.htd.android.lib.ui.view.slide.SlideView;

import unnamed.BuyActionListener;
import unnamed.BuyButtonListener;
import unnamed.ClickableLinkSpan;
import unnamed.LinkSpec;
import unnamed.LinkTextUtils;
import unnamed.UserPaymentMethod;
import unnamed.StringUtils2;

public class BuyWithPaymentMethodView extends InflatedFrameLayout implements
        View.OnClickListener, ButtonWithProgress.ClickListener, BuyButtonListener {

    /**
     * Kept so that setType, setBuyButtonState and formatPaymentMethod can resolve colours and
     * strings.
     */
    public Context context;
    public ButtonWithProgress buyButton;
    public TextView selectedPmName;
    public View selectedPmContainer;
    public TextView selectedCouponName;
    public View removeCouponButton;
    public BrandedTextView alterRegistrationButton;
    public View alterRegistrationUi;
    public BrandedTextView alterPaymentMethodsButton;
    public View selectedCouponContainer;
    public View editPmButton;
    /**
     * Null until setClickListener is called; every dispatch checks it, so clicks and link taps
     * before that are dropped.
     */
    public BuyActionListener listener = null;
    /**
     * Slide control that replaces the buy button in states 7 and 8.
     */
    public SlideView checkInView;

    /**
     * Read only by setType and by state 2, where COUPON picks a different button text.
     */
    public ButtonMode mode = ButtonMode.TICKET;

    public BuyWithPaymentMethodView(Context context) {
        super(context);
        this.context = context;

    }

    public BuyWithPaymentMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public BuyWithPaymentMethodView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    /**
     * Binds the children of the inflated layout and registers this view as the click listener of
     * the remove-coupon, edit-payment, buy and alter-registration buttons; the
     * alter-payment-methods text gets its link handler only in state 4 of setBuyButtonState.
     */
    @Override
    public void createView(View v, AttributeSet attrs) {
        selectedPmContainer = v.findViewById(R.id.selected_pm_container);
        selectedCouponContainer = v.findViewById(R.id.selected_coupon_container);
        selectedCouponName = (TextView) v.findViewById(R.id.selected_coupon_name);
        selectedPmName = (TextView) v.findViewById(R.id.selected_pm_name);
        removeCouponButton = v.findViewById(R.id.btn_remove_coupon);
        removeCouponButton.setOnClickListener(this);
        editPmButton = v.findViewById(R.id.btn_edit_pm);
        editPmButton.setOnClickListener(this);
        buyButton = (ButtonWithProgress) v.findViewById(R.id.btn_Kaufen);
        buyButton.setClickListener(this);
        checkInView = (SlideView) v.findViewById(R.id.check_in_view);
        alterRegistrationUi = v.findViewById(R.id.alter_registration_ui);
        alterRegistrationButton = (BrandedTextView) v.findViewById(R.id.btn_alter_registration);
        alterRegistrationButton.setOnClickListener(this);
        alterPaymentMethodsButton = (BrandedTextView) v.findViewById(R.id.btn_alter_payment_methods_and_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_buy_with_payment_method;
    }

    /**
     * Turns the clicked view into an action code: the buy button forwards the tag set by
     * setBuyButtonState (after state 1 the tag is 0, so onAction(0)), the others send 2, 7 or 10.
     * The buy button's tag must already hold an Integer, so a state that sets one has to be
     * applied before it can be clicked.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.btn_Kaufen) {
                listener.onAction((Integer) v.getTag());
            } else if (v.getId() == R.id.btn_edit_pm) {
                listener.onAction(2);
            } else if (v.getId() == R.id.btn_alter_registration) {
                listener.onAction(7);
            } else if (v.getId() == R.id.btn_remove_coupon) {
                listener.onAction(10);
                // The coupon row is hidden right away, without waiting for the listener to confirm
                // the removal.
                selectedCouponContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Only SM_TICKET changes anything visible, and only if the buy button is already bound; the
     * colour is not reapplied later.
     */
    public void setType(ButtonMode mode) {
        this.mode = mode;
        if (mode == ButtonMode.SM_TICKET && buyButton != null) {
            buyButton.setBackground(context.getResources().getColor(R.color.hintGreen));
        }
    }

    /**
     * Delegates with no display text and a colour of -1.
     */
    @Override
    public void setBuyButtonState(int state) {
        setBuyButtonState(state, null, -1);
    }

    public void setBuyButtonState(int state, int color) {
        setBuyButtonState(state, null, color);
    }

    public void setBuyButtonState(int state, String display) {
        setBuyButtonState(state, display, -1);
    }

    /**
     * Each call first resets the edit-payment button to visible and the remove-coupon button to
     * hidden, then sets the tag that onClick will forward as the action code. States not listed
     * only get that reset. States 7 and 8 hide the buy button, and no case here shows it again.
     */
    @Override
    public void setBuyButtonState(int state, String display, int color) {
        editPmButton.setVisibility(VISIBLE);
        removeCouponButton.setVisibility(GONE);
        switch (state) {
            // No payment method yet: tag 4, with the text chosen by state and, for state 2, by the
            // mode.
            case 2:
            case 12:
                buyButton.setTag(4);
                if (state == 2) {
                    buyButton
                            .setText((mode != ButtonMode.COUPON) ? R.string.lbl_to_buy_add_payment_method
                                    : R.string.lbl_to_buy_coupon_add_payment_method);
                } else {
                    buyButton.setText(R.string.lbl_add_payment_to_checkin);
                }
                buyButton.hideProgress();
                selectedPmContainer.setVisibility(GONE);
                selectedPmName.setVisibility(GONE);
                break;
            // Ready to buy with tag 0; the payment line is shown only for non-empty display text,
            // otherwise it keeps its earlier visibility.
            case 1:
                buyButton.setText(R.string.htd_command_buy);
                buyButton.setTag(0);
                buyButton.hideProgress();
                if (!StringUtils2.isEmpty(display)) {
                    selectedPmName.setVisibility(VISIBLE);
                    selectedPmName.setText(display);
                    selectedPmContainer.setVisibility(VISIBLE);
                }
                break;
            // Purchase through registration, tag 3.
            case 0:
                buyButton.setTag(3);
                buyButton.setText(R.string.lbl_ticket_purchase_with_registration);
                buyButton.hideProgress();
                selectedPmContainer.setVisibility(GONE);
                selectedPmName.setVisibility(GONE);
                break;
            // Busy state: tag 5, blank text and spinner; the payment line is left as it was.
            case 3:
                buyButton.setTag(5);
                buyButton.setText("");
                buyButton.showProgress();
                break;
            // Both login states share tag 6 and differ only in their text.
            case 6:
            case 11:
                buyButton.setTag(6);
                buyButton.setText((state == 6) ? R.string.btn_login
                        : R.string.lbl_login_checkin);
                buyButton.hideProgress();
                selectedPmContainer.setVisibility(GONE);
                selectedPmName.setVisibility(GONE);
                break;
            // Login with the alternative-registration hint; the colour tints the registration
            // button and the link, and tapping the link sends action 8. The link is rebuilt on
            // every call with this state.
            case 4:
                buyButton.setTag(6);
                buyButton.setText(R.string.btn_login);
                buyButton.hideProgress();
                alterRegistrationUi.setVisibility(VISIBLE);
                alterRegistrationButton.setBrandedTextColor(color);
                LinkTextUtils.applyLinkStyle(
                        alterPaymentMethodsButton,
                        new LinkSpec.Builder()
                                .linkText(getContext().getString(R.string.lbl_zahlverfahren))
                                .fullText(getContext().getString(R.string.lbl_alter_payment_methods_and_text))
                                .linkColor(color)
                                .onLinkClick(new ClickableLinkSpan.LinkClickListener() {
                                    @Override
                                    public void onLinkClicked(String s) {
                                        if (listener != null) {
                                            listener.onAction(8);
                                        }
                                    }
                                })
                                .build()
                );
                break;
            // Validation with tag 11; the spinner is hidden and the payment row removed.
            case 5:
                buyButton.setTag(11);
                buyButton.setText(R.string.lbl_validate);
                selectedPmContainer.setVisibility(GONE);
                buyButton.hideProgress();
                break;
            // Check-in is done by sliding instead of the buy button; the payment line follows the
            // same non-empty rule as state 1.
            case 7:
                buyButton.setVisibility(GONE);
                checkInView.setVisibility(VISIBLE);
                checkInView.setText(context.getString(R.string.lbl_check_in));
                if (!StringUtils2.isEmpty(display)) {
                    selectedPmName.setVisibility(VISIBLE);
                    selectedPmName.setText(display);
                    selectedPmContainer.setVisibility(VISIBLE);
                }
                break;
            // Rotating the slider by 180 degrees turns its direction for check-out.
            case 8:
                buyButton.setVisibility(GONE);
                checkInView.getSlider().setRotation(180f);
                checkInView.setText(context.getString(R.string.lbl_check_out));
                checkInView.setVisibility(VISIBLE);
                break;
        }

    }

    public void setBuyButtonEnabled(boolean enabled) {
        buyButton.setEnabled(enabled);
    }

    /**
     * A null method formats to an empty string, which leaves the payment line untouched.
     */
    public void setBuyButtonState(int state, UserPaymentMethod pm) {
        setBuyButtonState(state, formatPaymentMethod(pm));
    }

    /**
     * Builds "title: type detail", e.g. title T, label L and detail D give "T: L D"; the PayPal
     * Express type shows the PayPal label instead of its own, and null yields "".
     */
    public String formatPaymentMethod(UserPaymentMethod pm) {
        if (pm != null) {
            String type = context.getString(pm.getLabelResId());
            if (pm.getPaymentType().equals("DIRECT_PAYMENT_PAYPAL_EXPRESS")) {
                type = context.getString(R.string.lbl_paypal);
            }
            return String.format("%s: %s %s",
                    context.getString(R.string.title_payment), type,
                    pm.getDetailText());
        }
        return "";

    }

    public void setClickListener(BuyActionListener listener) {
        this.listener = listener;
    }


    /**
     * Needs createView to have bound the slide control.
     */
    public void setOnSlideCompleteListener(SlideView.OnSlideCompleteListener listener) {
        checkInView.setOnSlideCompleteListener(listener);
    }

    /**
     * Applies the base state first because that call hides the remove-coupon button and shows the
     * edit button; the coupon row, its remove button and the hidden edit button are then set on
     * top.
     */
    @Override
    public void setBuyButtonState(int state, String display, String couponName, int color) {
        setBuyButtonState(state, display, color);
        selectedCouponContainer.setVisibility(VISIBLE);
        selectedCouponName.setText(couponName);
        removeCouponButton.setVisibility(VISIBLE);
        editPmButton.setVisibility(GONE);

    }

    public enum ButtonMode {
        TICKET, COUPON, SM_TICKET, CIBO;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static ButtonMode[] all() {
            return new ButtonMode[]{TICKET, COUPON, SM_TICKET, CIBO};
        }
    }
}
