/*
 * Opens a tariff search when started with the tariff-search action. handleIntent wraps the filter
 * extra in a TariffFilterString, sets up tariff-search navigation and shows the search on the UI
 * thread. The navigation drawer is offered only for other intents.
 */
package de.talnolor.android;

import android.content.Intent;
import android.widget.Toast;

import de.talnolor.app.menu.navigationactions.TariffSearch;
import de.talnolor.main.TalnolorApp;
import de.talnolor.tariff.tariffsearch.TariffFilterString;
import de.talnolor.tariff.tariffsearch.TariffSearchFragment;
import de.talnolor.tariff.tariffsearch.TariffSearchHandler;
import de.talnolor.tariff.tariffsearch.TariffSearchRequest;
import de.talnolor.tariff.tariffsearch.TariffSearchTask;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

public class TariffSearchActivity extends TalnolorApp {

    // aufrufende Activity schickt Filter-Informationen
    // für die TarrifSearch als TarifFilterString mit.
    private void showTariffSearch(final TariffFilterString filter) {
        // A filter that asks for an immediate search but is invalid ends the activity with an
        // error toast.
        if (filter.getStartFlag() && !filter.getValid()) {
            UiUtils.showToast(this, getString(R.string.haf_error_caption), Toast.LENGTH_LONG);
            finish();
        } else {
            if (filter.getStartFlag()) {
                TariffSearchTask tariffSearchTask = new TariffSearchTask(new TariffSearchRequest(filter.getTariffContext()), filter, new TariffSearchHandler(this, getScreenNavigation(), true, null));
                // The search task runs on a new thread rather than the UI thread.
                new Thread(tariffSearchTask).start();
            } else {
                // Without the start flag, the search form opens pre-filled and set to search
                // automatically.
                TariffSearchFragment tariffSearchFragment = new TariffSearchFragment();
                tariffSearchFragment.setFilter(filter);
                tariffSearchFragment.setAutoSearch(true);
                screenNavigation.showScreen(tariffSearchFragment, TariffSearch.INSTANCE, 12);
            }

        }
    }

    public final boolean isOtherIntent() {
        Intent intent = this.getIntent();
        // True when there is no intent or its action is anything other than the tariff-search
        // action.
        return intent == null || !"de.talnolor.android.ACTION_TARIFFSEARCH".equals(intent.getAction());
    }

    @Override
    public boolean handleIntent() {
        Intent intent = this.getIntent();
        if (intent != null && intent.getAction() != null && "de.talnolor.android.ACTION_TARIFFSEARCH".equals(intent.getAction())) {
            TariffFilterString tariffSearchFilter = new TariffFilterString(intent.getStringExtra("de.talnolor.android.EXTRA_TARIFF_FILTER"));
            // Navigation is set up before showTariffSearch runs, because the fragment branch shows
            // its screen under TariffSearch.
            screenNavigation.setupNavigation(TariffSearch.INSTANCE);
            AppUtils.runOnUiThreadAndWait(() -> showTariffSearch(tariffSearchFilter));
            return true;
        }
        return false;
    }

    @Override
    public boolean usesNavigationDrawer() {
        return isOtherIntent();
    }

    @Override
    public boolean hasNavigationDrawer() {
        if(isOtherIntent()) {
            return true;
        }
        return false;
    }
}
