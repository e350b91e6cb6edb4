/*
 * Shows a connection and the tariff info-box groups built from its tariff data. onCreateView
 * inflates the layout, makes a TariffOverviewAdapter with a click handler built from the view
 * model's current connection, then observeViewModel links the progress bar and list visibility to
 * the updating flag and redraws on each connection change. setViewModel must be called before
 * onCreateView; otherwise no handler is made and nothing is observed.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.TariffData;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.framework.BindingScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class TariffInfoFragment extends BindingScreen {
    public RecyclerView groupList;
    public ConnectionView connectionView;

    public ProgressBar progressBar;
    public TariffOverviewAdapter adapter;

    public TariffInfoBoxListViewModel viewModel;

    /**
     * The list is visible only when loading is false; a null value hides it as well.
     */
    private void updateListVisibility(Boolean loading) {
        ViewUtils.setVisible(groupList, loading != null && !loading);
    }

    private void onConnectionChanged(Pair<Connection, ConnectionRequest> params) {
        if (params != null) {
            showConnection(params.first, params.second);
        }
    }

    /**
     * Returns null without a view model or a current connection; it reads the current value once,
     * so the handler keeps the connection present when the view was created.
     */
    public TariffInfoBoxClickHandler createConnectionBox() {
        if (viewModel == null || viewModel.getConnectionAndRequestParams().getValue() == null ||
                viewModel.getConnectionAndRequestParams().getValue().first == null) {
            return null;
        }
        return new TariffInfoBoxClickHandler(requireActivity(), getViewModelScope(),
                viewModel.getConnectionAndRequestParams().getValue().first,
                viewModel.getConnectionAndRequestParams().getValue().second);
    }

    public void setViewModel(TariffInfoBoxListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void observeViewModel() {
        if (viewModel != null) {
            bindVisibleOrGone(progressBar, viewModel.isUpdatingTariffs());
            // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
            viewModel.isUpdatingTariffs().observe(getViewLifecycleOwner(), this::updateListVisibility);
            viewModel.getConnectionAndRequestParams().observe(getViewLifecycleOwner(), this::onConnectionChanged);
        }
    }

    public void showConnection(Connection connection, ConnectionRequest request) {
        if (connection != null) {
            // The list is only refilled when the connection has tariff data, while the connection
            // view below is updated in any case.
            if (groupList != null && adapter != null) {
                TariffData tariff = connection.getTariff();
                if (tariff != null) {
                    List<TariffInfoBoxGroupDefinition> sections = TariffConverter.buildSections(requireContext(), tariff, connection);
                    adapter.setItems(sections, tariff.getMessages());
                    adapter.notifyDataSetChanged();
                }
            }
            if (connectionView != null) {
                connectionView.setConnection(request, connection);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The default menu actions are enabled on every attach, before any view exists.
        enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.haf_screen_tariff_infobox_list, container, false);

        connectionView = root.findViewById(R.id.connection_tariff_infobox_list);
        progressBar = root.findViewById(R.id.progress_load_tariffs);
        groupList = root.findViewById(R.id.list_tariff_infobox_groups);

        // createConnectionBox runs before observeViewModel, so it sees only the value already held
        // by the view model.
        adapter = new TariffOverviewAdapter(getContext(), createConnectionBox());
        groupList.setAdapter(adapter);

        setTitle(getResources().getString(R.string.haf_nav_title_tariff_infobox_list));
        observeViewModel();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Webbug.trackScreen(getActivity(), "tariffgroup-overview");
    }
}
