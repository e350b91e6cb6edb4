/*
 * Shows a connection header and a list of tariff info box groups, fed by a
 * TariffInfoBoxListViewModel passed in through setup(). Once the view is created, the screen
 * observes two things on the view model. The updating flag hides the list while tariffs load. Each
 * published connection-and-params pair rebuilds the adapter and the connection header. setup()
 * must run before onAttach and onCreateView, since both read the fields it sets; without a view
 * model nothing is observed and no content is ever given to the adapter.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.TariffData;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.BindingSupportTalnolorView;
import de.talnolor.framework.TalnolorView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.ViewUtils;

import java.util.List;

/**
 * List of all tariff info box groups.
 */
public class TariffInfoBoxListScreen extends BindingSupportTalnolorView {

    private ConnectionView connectionView;
    private RecyclerView recyclerView;
    private TariffInfoBoxGroupAdapter adapter;

    private ProgressBar progressBar;
    /**
     * Handed to setBackScreen in onAttach and only assigned in setup(), so a setup() call made
     * after attaching does not change the back target.
     */
    private TalnolorView backScreen;
    private TariffInfoBoxListViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        addDefaultMenuActions();
        setBackScreen(backScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_tariff_infobox_list,
                container, false);
        connectionView = rootView.findViewById(de.talnolor.common.R.id.connection_tariff_infobox_list);

        progressBar = rootView.findViewById(de.talnolor.common.R.id.progress_load_tariffs);

        recyclerView = rootView.findViewById(de.talnolor.common.R.id.list_tariff_infobox_groups);
        // The click listener is built from the pair the view model holds, here and again for each
        // published pair; it is null if setup() gave no view model or the pair is incomplete.
        adapter = new TariffInfoBoxGroupAdapter(setupToolbar());
        recyclerView.setAdapter(adapter);

        setTitle(getResources().getString(de.talnolor.common.R.string.haf_nav_title_tariff_infobox_list));

        layoutTabletContent();
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        Webbug.trackScreen(getActivity(), "tariffgroup-overview");
    }

    public void setup(@NonNull TariffInfoBoxListViewModel viewModel, @Nullable TalnolorView backScreen) {
        this.viewModel = viewModel;
        this.backScreen = backScreen;
    }

    private void layoutTabletContent() {
        if (viewModel != null) {
            bindVisibleOrGone(progressBar, viewModel.isUpdatingTariffs());
            // Every value published by the view model reaches onConnectionChanged: the pair set
            // when an update starts, and the same pair again when the update finishes.
            viewModel.isUpdatingTariffs().observe(this, this::updateListVisibility);

            viewModel.getConnectionAndRequestParams().observe(this, this::onConnectionChanged);
        }
    }

    private void updateListVisibility(Boolean isUpdating) {
        // A null flag counts as still updating, so the list is shown only once the flag is false.
        ViewUtils.setVisibility(recyclerView, isUpdating != null && !isUpdating);
    }

    private void onConnectionChanged(Pair<Connection, ConnectionRequest> connectionAndParams) {
        // A null pair is ignored and the previous content stays.
        if (connectionAndParams != null) {
            updateContent(connectionAndParams.first, connectionAndParams.second);
        }
    }

    private void updateContent(@Nullable Connection connection, @Nullable ConnectionRequest params) {
        // Without a connection nothing changes. The adapter check passes only after onCreateView
        // has created the first adapter.
        if (connection != null) {
            if (recyclerView != null && adapter != null) {
                TariffData tariff = connection.getTariff();
                if (tariff != null) {
                    // A fresh adapter replaces the old one so its click listener is rebuilt from
                    // the view model's current pair, not kept from the pair present when the view
                    // was created.
                    adapter = new TariffInfoBoxGroupAdapter(setupToolbar());
                    recyclerView.setAdapter(adapter);
                    TariffController tariffController = new TariffController();
                    // Groups are computed again on each publish; a connection whose tariff is null
                    // leaves the old list in place.
                    List<TariffInfoBoxGroupDefinition> infoBoxGroups = tariffController.getTariffInfoBoxGroups(talnolorContext.getContext(), provideTalnolorViewNavigation(), tariff, connection);
                    adapter.setContent(infoBoxGroups);
                    adapter.notifyDataSetChanged();
                }
            }

            // The header is updated even when the tariff is null, but it needs both a connection
            // and params.
            if (connectionView != null && params != null) {
                connectionView.setConnection(params, connection);
            }
        }
    }

    @Nullable
    private TariffInfoBoxClickListener setupToolbar() {
        // Returns a listener only when a view model exists and its current pair has both a
        // connection and params; any missing part yields null, which the adapter receives as is.
        if (viewModel !=null && viewModel.getConnectionAndRequestParams().getValue() != null && viewModel.getConnectionAndRequestParams().getValue().first != null && viewModel.getConnectionAndRequestParams().getValue().second != null) {
            return new TariffInfoBoxClickListener(talnolorContext, provideTalnolorViewNavigation(), viewModel.getConnectionAndRequestParams().getValue().first, viewModel.getConnectionAndRequestParams().getValue().second);
        }
        return null;
    }
}
