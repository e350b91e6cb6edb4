/*
 * Receives the outcome of a tariff search. When the request parameters are ready, it opens a
 * TariffListFragment through the ViewNavigation; when the search fails, it shows a long toast. The
 * context and fragment are held weakly, so an error that arrives after either has been collected,
 * or while the fragment is hidden, is dropped silently.
 */
package de.talnolor.tariff.tariffsearch;

import android.content.Context;
import android.widget.Toast;

import de.talnolor.app.ViewNavigation;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestErrorType;
import de.talnolor.data.request.tariff.TalnolorTariffRequestParams;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.tariff.TariffListFragment;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;

import java.lang.ref.WeakReference;

public class TariffSearchHandler implements TariffSearchTask.TariffSearchCallback {

    public final ViewNavigation appController;

    public final WeakReference<Context> contextRef;

    public final WeakReference<TalnolorViewFragment> fragmentRef;
    public final boolean withTicketing;
    /**
     * Only the five-argument constructor sets this; otherwise it stays false. It affects nothing
     * but the transition chosen in onParamsReady.
     */
    public boolean isRetry;

    public TariffSearchHandler(Context context, ViewNavigation appController, boolean tariffTab, TalnolorViewFragment fragment) {
        this.contextRef = new WeakReference<>(context);
        this.withTicketing = tariffTab;
        this.fragmentRef = new WeakReference<>(fragment);
        this.appController = appController;
    }

    public TariffSearchHandler(Context context, ViewNavigation appController, boolean tariffTab, TalnolorViewFragment fragment, boolean isRetry) {
        this(context, appController, tariffTab, fragment);
        this.isRetry = isRetry;
    }

    @Override
    public void onParamsReady(TalnolorTariffRequestParams requestParams) {
        // The list is modal exactly when withTicketing, the tariffTab constructor argument, is
        // true. The transition value is 12 if withTicketing or isRetry holds, and 7 otherwise.
        TariffListFragment fragment = new TariffListFragment.Companion.Builder()
                .setTariffSearchRequestParams(requestParams)
                .setModal(withTicketing)
                .build();
        // last argument selects the transition
        appController.showView(
                fragment,
                null,
                withTicketing || isRetry ? 12 : 7
        );
    }

    @Override
    public void onSearchError(TariffSearchRequest request, RequestErrorType error, Location user) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        TalnolorViewFragment fragment = fragmentRef.get();
        // The toast appears only while the fragment is still visible, so errors for a screen the
        // user has already left are never surfaced.
        if (fragment != null && fragment.isVisible()) {
            UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, error, user), Toast.LENGTH_LONG);
        }
    }
}
