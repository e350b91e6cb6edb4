/*
 * Base screen for editing the options of a request. Subclasses supply the view provider and the UI
 * group. The provider builds the option views and holds a working copy of the params, while
 * requestHolder keeps the committed ones. On leaving, the DISABLE_ACCEPT_IN_OPTIONS flag (default
 * true) decides the outcome: with it on, the working copy is always saved; with it off, there is
 * an accept button, and leaving with changes asks before discarding them. Every exit path ends by
 * showing backScreen through the view navigation.
 */
package de.talnolor.ui.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.RequestParamsHolder;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.WebViewScreen;
import de.talnolor.net.UrlFactory;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.OptionsViewProvider;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

/**
 * Shared part for option views. Maintains the view provider, the
 * {@link RequestParamsHolder} and the fixed buttons.
 *
 */
public abstract class OptionsScreen<RP extends TalnolorRequestParams> extends TalnolorView {

    protected TalnolorView backScreen;

    /**
     * Created once in onAttach and kept across later attaches, so edits in progress survive.
     * onCreateView uses it, so onAttach must run first.
     */
    private OptionsViewProvider<RP> viewProvider;

    /**
     * Holds the request params that are edited by this screen.
     */
    protected RequestParamsHolder<RP> requestHolder;

    /**
     * @param backScreen    the screen to show when the user leaves this screen.
     * @param requestHolder holds the request with all options.
     */
    public OptionsScreen(TalnolorView backScreen, RequestParamsHolder<RP> requestHolder) {
        this.backScreen = backScreen;
        this.requestHolder = requestHolder;
    }

    public OptionsViewProvider<RP> getProvider() {
        return viewProvider;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The title is resolved by name from the group's name id, with haf_options passed as the
        // default string resource.
        setTitle(TalnolorTextUtils.getResourceStringByName(context, getUiGroup(context).getNameId(), R.string.haf_options));

        // The null check keeps one provider and one URL handler per screen instance, even when the
        // screen is attached again.
        if (viewProvider == null) {
            viewProvider = createViewProvider(context);
            viewProvider.setOnUrlClickListener(new UrlClickHandler());
        }

        // Back navigation is routed through exitScreen, so the save-or-confirm rules also apply to
        // the system back action.
        setBackAction(this::exitScreen);

        if (TalnolorConfig.getInstance().isResetInOptionsEnabled()) {
            addSimpleMenuAction(R.string.haf_reset, 0, this::resetOptions);
        }

        // The refresh menu entry needs both a subclass that overrides isRefreshable and the
        // configuration switch.
        if(isRefreshable() && TalnolorConfig.getInstance().buttonRefreshEnabled()) {
            addMenuAction(new RefreshMenuAction(5, this::refresh));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_options, container,
                false);
        ViewGroup group = layout.findViewById(R.id.layout_options_container);
        if (group != null) {
            // Without the container, no option views are added, but the rest of the layout still
            // works.
            viewProvider.addViews(group);
        }

        Button acceptBtn = layout.findViewById(R.id.button_save);
        if (acceptBtn != null) {
            // The accept button is hidden when leaving saves anyway. Its listener is still set, so
            // the button works if it is shown.
            if(TalnolorConfig.getInstance().getBool("DISABLE_ACCEPT_IN_OPTIONS", true)) {
                acceptBtn.setVisibility(View.GONE);
            }
            acceptBtn.setOnClickListener(this::onAcceptClicked);
        }

        setupRefresh(layout.findViewById(R.id.swipe_refresh));

        return layout;
    }

    private void onAcceptClicked(View v) {
        saveOptions();
        returnToBackScreen();
    }

    protected void setupRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        if(swipeRefreshLayout != null) {
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout);
            // Swipe refresh stays attached to refresh, but it can only fire when the subclass is
            // refreshable and swipe refresh is enabled in the configuration.
            boolean enabled = isRefreshable() && TalnolorConfig.getInstance().swipeToRefreshEnabled();
            swipeRefreshLayout.setEnabled(enabled);
            swipeRefreshLayout.setOnRefreshListener(this::refresh);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // requireContext and requireActivity throw if the screen is not attached, so tracking
        // assumes onShow runs only while attached. A null tracking key skips tracking.
        String tracking = getUiGroup(requireContext()).getTrackingKey();
        if (tracking != null) {
            Webbug.trackScreen(requireActivity(), tracking);
        }
    }

    /**
     * With the flag on, leaving always commits the edits. With it off, the user is asked only when
     * isChangeOptions reports a difference; otherwise the screen returns without saving.
     */
    protected void exitScreen() {
        if(TalnolorConfig.getInstance().getBool("DISABLE_ACCEPT_IN_OPTIONS", true)) {
            saveOptions();
            returnToBackScreen();
        } else {
            if (isChangeOptions()) {
                showCancelConfirmation();
            } else {
                returnToBackScreen();
            }
        }
    }

    protected void saveOptions() {
        requestHolder.setRequestParams(viewProvider.getRequestParams());
    }

    /**
     * Changes are detected by comparing hash codes of the working and stored params. Equal hashes
     * count as unchanged, so the check depends on the params' hashCode reflecting their option
     * values.
     */
    protected boolean isChangeOptions() {
        final int hashA = viewProvider.getRequestParams().hashCode();
        final int hashB = requestHolder.getRequestParams().hashCode();

        return hashA != hashB;
    }

    private void showCancelConfirmation() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.haf_options_confirm_cancel)
                .setPositiveButton(de.talnolor.android.R.string.haf_yes, this::onCancelConfirmed)
                .setNegativeButton(de.talnolor.android.R.string.haf_no, null)
                .show();
    }

    /**
     * Confirming the cancel returns without saveOptions, so the working copy's edits are discarded
     * and the holder keeps its previous params.
     */
    private void onCancelConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        returnToBackScreen();
    }

    private void returnToBackScreen() {
        TalnolorViewNavigation nav = provideTalnolorViewNavigation();
        nav.showView(backScreen, this, 9);
    }

    /**
     * Only the provider's current page is reset. The holder is untouched until the next save.
     */
    protected void resetOptions() {
        viewProvider.resetCurrentPage();
    }

    /**
     * Creates the OptionsViewProvider that is used by this options screen.
     *
     * @param context the context used to create the views
     * @return the provider
     */
    protected abstract OptionsViewProvider<RP> createViewProvider(@NonNull Context context);

    /**
     * Returns the option UI group, which supplies the screen title and the
     * tracking key.
     *
     * @param context the context used to resolve the group
     * @return the option UI group
     */
    @NonNull
    protected abstract OptionUiGroup getUiGroup(@NonNull Context context);

    /**
     * The default is not refreshable, and refresh does nothing, so subclasses override both
     * together.
     */
    protected boolean isRefreshable() {
        return false;
    }

    protected void refresh() {
    }

    class UrlClickHandler implements OptionsViewProvider.UrlClickListener {

        private UrlClickHandler() {
        }

        @Override
        public void onUrlClick(String url, String title) {
            // The <BASE_URL> placeholder is replaced with the configured base URL, or removed when
            // the key is not set, and the URL is then localized for the context.
            url = url.replace("<BASE_URL>", TalnolorConfig.getInstance().getString("CONN_OPTIONS_IV_HEADER_BASE_URL", ""));

            url = UrlFactory.localizeUrl(getContext(), url);

            // The web view goes on top of this screen, so going back returns here.
            WebViewScreen webViewScreen = new WebViewScreen.Builder(url).title(title).build();

            ViewNavigationKt.getViewNavigation(OptionsScreen.this).pushScreen(webViewScreen, 7);
        }
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }
}
