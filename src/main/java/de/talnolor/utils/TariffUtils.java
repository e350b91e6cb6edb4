package de.talnolor.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import de.talnolor.data.TariffData;
import de.talnolor.data.TariffPrice;

public class TariffUtils {

    /**
     * Returns the end symbol of a description. If the description already ends with a semicolon only a space will be
     * returned otherwise a semicolon with a space.
     *
     * @param description The description to append the end symbol to.
     * @return The end symbol.
     */
    public static String getContentDescEndSymbol(StringBuilder description) {
        // An empty builder gives lastIndexOf -1 and length - 1 = -1, so it gets " ". For "A;" the
        // result is " ", and for "A" it is "; ".
        return description.lastIndexOf(";") == description.length() - 1 ? " " : "; ";
    }

    /**
     * Returns a formatted currency string with the given price and currency.
     *
     * @param tariffPrice The price to format.
     * @return The formatted string.
     */
    public static String getCurrencyString(Context context, TariffPrice tariffPrice) {
        if (tariffPrice != null) {
            return CurrencyUtilsKt.getCurrencyString(context, tariffPrice.getAmount(), tariffPrice.getCurrency());
        }
        // A null price yields an empty string rather than null.
        return "";
    }

    /**
     * Returns the short price text e.g. 'Prefix 1,23 Suffix'.
     *
     * @param tariffData The tariff data with the price information.
     * @return The short price text.
     */
    @Nullable
    public static String getShortPriceText(Context context, TariffData tariffData) {
        if (tariffData != null && tariffData.getTotalPrice() != null) {
            TariffPrice tariffPrice = tariffData.getTotalPrice();
            String prefix = tariffPrice.getPrefix();
            String suffix = tariffPrice.getSuffix();
            int amount = tariffPrice.getAmount();
            String currency = tariffPrice.getCurrency();
            StringBuilder sb = new StringBuilder();

            if (prefix != null) {
                // A non-breaking space keeps the prefix on the same line as the amount.
                sb.append(prefix).append('\u00A0');
            }

            if (amount != -1 || currency != null) {
                sb.append(CurrencyUtilsKt.getCurrencyString(context, amount, currency));
            }

            if (suffix != null) {
                // The suffix is appended with no separator.
                sb.append(suffix);
            }

            return sb.toString();
        }
        // Returns null, not "", when there is no data or no total price.
        return null;
    }
}
