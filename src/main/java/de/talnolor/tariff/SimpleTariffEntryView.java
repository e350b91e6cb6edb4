/*
 * A tariff entry row for the simple layout that changes how the inherited entry view fills its buy
 * button, price views and click handling. When a tariff can be bought online and has a price, the
 * price text goes onto the buy button and the separate price views are hidden; in the other cases
 * the base class fills them. setTariffDefinition runs the base setup first and then adjusts
 * clickability and an optional cart icon. setTariffClickListener sends a click on the whole entry,
 * with the tariff's external link, to the given listener.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.AccessibilityUtils;
import de.talnolor.utils.TariffUtils;
import de.talnolor.utils.ViewUtils;

public class SimpleTariffEntryView extends TariffEntryView {

    public SimpleTariffEntryView(Context context) {
        super(context);
    }

    /**
     * Passes the given link to the given {@link TariffClickListener}.
     *
     * @param clickListener listener which handles the selected link
     * @param extLink       the link of the clicked tariff
     */
    public static void openLink(final TariffClickListener clickListener, final ExternalLink extLink, @SuppressWarnings("unused") View v) {
        // Every click reports the fixed event name "tariff-selected"; the view argument is
        // ignored.
        clickListener.onTariffClick(extLink, "tariff-selected");
    }

    @Override
    public void appendButtonDescription(StringBuilder descriptionBuilder) {
        TariffDefinition tariff = getTariff();
        Button buyButton = getBuyButton();

        // Three cases. Not buyable online: the base description is used, and the button is
        // disabled when no price is available. Buyable, with non-empty price text and an available
        // price: the price is shown on the button and added to the description. Any other buyable
        // tariff: the button is hidden and the entry is not clickable.
        if (!tariff.isBuyableOnline()) {
            super.appendButtonDescription(descriptionBuilder);

            if (buyButton != null && !getPriceAvailable()) {
                buyButton.setEnabled(false);
            }
        } else if (tariff.getPriceText() != null && !tariff.getPriceText().isEmpty() && getPriceAvailable()) {
            boolean shouldShow = !TextUtils.isEmpty(tariff.getPriceText());
            ViewUtils.setTextAndVisible(buyButton, tariff.getPriceText(), shouldShow);

            if (shouldShow) {
                descriptionBuilder.append(tariff.getPriceText());
                // The end symbol depends on what the builder holds so far, so it must be appended
                // after the price text.
                descriptionBuilder.append(TariffUtils.getContentDescEndSymbol(descriptionBuilder));
            }
        } else {
            ViewUtils.setVisible(buyButton, false);
            setClickable(false);
        }
    }

    @Override
    public void appendPriceDescription(StringBuilder descriptionBuilder) {
        TariffDefinition tariff = getTariff();

        // && binds tighter than ||, so this reads (tariff non-null and not buyable online) or no
        // price available. A tariff that is buyable online and has a price therefore hides the
        // price views, because appendButtonDescription already shows that price on the button.
        if (tariff != null && !tariff.isBuyableOnline() || !getPriceAvailable()) {
            super.appendPriceDescription(descriptionBuilder);
        } else {
            hidePriceViews();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_tariff_entry_simple;
    }

    @Override
    public void setTariffClickListener(final TariffClickListener clickListener) {
        TariffDefinition tariff = getTariff();
        if (tariff != null) {
            // set click listener for each tariff entry
            final ExternalLink extLink = tariff.getExternalLink();
            // With no external link no listener is set, and the current clickable state is left
            // unchanged.
            if (extLink != null) {
                setOnClickListener(v -> openLink(clickListener, extLink, v));
            }
        } else {
            // reset clickable-state to prevent onClick
            setClickable(false);
        }
    }

    @Override
    public void setTariffDefinition(TariffDefinition tariff, boolean isBestTariff) {
        // The changes below run after the base setup, so they apply on top of whatever state it
        // leaves.
        super.setTariffDefinition(tariff, isBestTariff);

        // with an available price and an enabled screen reader the whole entry is clickable
        if (getPriceAvailable() && AccessibilityUtils.isScreenReaderEnabled(getContext())) {
            setClickable(true);
        }

        TextView buyButton = getBuyButton();
        if (buyButton != null) {
            // The cart icon is drawn at the end of the button text only when a price is available
            // and the config flag SIMPLE_TARIFF_LAYOUT_WITH_ICON is true, which defaults to false.
            // Its padding comes from the haf_medium dimension.
            if (getPriceAvailable() && MainConfig.getInstance().getBoolean("SIMPLE_TARIFF_LAYOUT_WITH_ICON", false)) {
                buyButton.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_cart), null);
                buyButton.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.haf_medium));
            }
        }

    }

}
