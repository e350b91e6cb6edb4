package de.talnolor.tariff;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.tariff.filters.TariffFilterState;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

/**
 * Reads the tariff filter configuration off the main thread and hands it, with the filter state
 * made from it, to the tariff list screen, which then builds its filters and list.
 */
class TariffListLoadTask extends AsyncTask<Void, Void, TariffFilterConfig> {

    @SuppressLint("StaticFieldLeak")
    private final TariffListScreen screen;
    private final Context context;

    TariffListLoadTask(TariffListScreen screen) {
        this.screen = screen;
        this.context = screen.requireContext().getApplicationContext();
    }

    @Override
    protected TariffFilterConfig doInBackground(Void... voids) {
        return TariffFilterConfig.load(context);
    }

    @Override
    protected void onPostExecute(TariffFilterConfig filterConfig) {
        screen.setupFilters(filterConfig, new TariffFilterState(filterConfig));
    }
}
