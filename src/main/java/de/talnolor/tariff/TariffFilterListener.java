/*
 * Callback that receives a changed tariff filter with integer flags.
 */
package de.talnolor.tariff;

import de.talnolor.tariff.filters.config.TariffFilter;

public interface TariffFilterListener {

    void onFilterChanged(TariffFilter filter, int flags);

}
