/*
 * Section toggle listener that asks the data loader for the section's GIS route when a section
 * without navigation data is expanded; the rebuild of the toggled view waits for the result. Every
 * other toggle rebuilds the toggled view at once. A successful load rebuilds the view and notifies
 * the optional outer callback. A failed load notifies that callback, shows a short toast, hides
 * the title view and collapses the section.
 */
package de.talnolor.ui.listener;

import android.view.View;
import android.widget.Toast;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.IVConSection;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.net.TalnolorDataLoaderFactory;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.ErrorMessageFormatter;

public class IVSectionToggleListener extends SectionToggleListener {

    /**
     * Optional outer listener. It is null when the three-argument constructor is used, and each
     * use checks for null.
     */
    LoadDataCallback callback;

    /**
     * While false, expanding never triggers a route load and always rebuilds at once.
     */
    private boolean loadingEnabled = true;

    public IVSectionToggleListener(ExpandView toggledView, IVConSection section, TalnolorContext talnolorContext, LoadDataCallback callback) {
        super(toggledView, section, talnolorContext);
        this.callback = callback;
    }

    public IVSectionToggleListener(ExpandView toggledView, IVConSection section, TalnolorContext talnolorContext) {
        this(toggledView, section, talnolorContext, null);
    }

    @Override
    public void updateTitleView(View v, ExpandView expandView, boolean expanded) {
        super.updateTitleView(v, expandView, expanded);

        // The cast holds because both constructors accept only an IVConSection. For example,
        // expanding with loading enabled and no navigation starts a load and leaves the rebuild to
        // the callback. Collapsing, or expanding a section that already has navigation, rebuilds
        // immediately.
        if (loadingEnabled && !((IVConSection) section).hasNavigation() && expanded) {
            loadRoute(v, expandView);
        } else {
            toggledView.rebuildViews();
        }
    }

    private void loadRoute(View view, ExpandView expandView) {
        // The loader comes from a factory given the Android context. Results arrive in
        // GisRouteCallback, which keeps the title view and expand view for error handling.
        section.loadGisRoute(TalnolorDataLoaderFactory.getInstance(talnolorContext.getContext()), new GisRouteCallback(view, expandView));
    }

    private void onRouteLoadComplete() {
        toggledView.rebuildViews();
        if (callback != null) {
            callback.onLoadingComplete();
        }
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    class GisRouteCallback implements LoadDataCallback {
        private final View view;
        private final ExpandView expandView;

        public GisRouteCallback(View view, ExpandView expandView) {
            this.view = view;
            this.expandView = expandView;
        }

        @Override
        public void onLoadingError(RequestError e) {
            if (callback != null) {
                callback.onLoadingError(e);
            }

            // The outer callback is told first, then the formatted error text is shown to the
            // user.
            showErrorMessage(ErrorMessageFormatter.formatErrorForOutput(talnolorContext.getContext(), e));
        }

        @Override
        public void onLoadingComplete() {
            onRouteLoadComplete();
        }

        private void showErrorMessage(CharSequence message) {
            Toast.makeText(talnolorContext.getContext(), message, Toast.LENGTH_SHORT).show();
            // After a failed load, the title view is hidden and the section is collapsed.
            view.setVisibility(View.GONE);
            expandView.setExpanded(false);
        }
    }
}
