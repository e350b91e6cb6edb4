/*
 * A price given as an amount and currency, with a prefix and an upper bound.
 */
package de.talnolor.data;

public interface TariffPrice {

    int getAmount();

    String getCurrency();

    String getPrefix();

    int getUpperBound();
}
