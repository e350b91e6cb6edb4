/*
 * Callback, invoked on the UI thread, receiving the changed tariff filter and an int change code.
 */
package de.talnolor.tariff;

import androidx.annotation.UiThread;

import de.talnolor.tariff.filters.config.TariffFilter;

public interface OnTariffFilterChangeListener {

    @UiThread
    void onFilterChanged(TariffFilter modifiedFilter, int changeInfo);

}
