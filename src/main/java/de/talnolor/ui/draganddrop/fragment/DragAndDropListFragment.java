/*
 * Shows the history and the current position in a two-column grid and reports the chosen location
 * to a LocationSelectionListener. The view model is handed in through newInstance. onCreateView
 * builds the adapter, and onViewCreated wires the listeners and observes the view model's history
 * and current-location live data, which push straight into the adapter. onResume and location
 * permission results trigger a new current-position request. When permissions are granted this
 * goes through a CurrentPositionResolver; otherwise it goes through the view model.
 */
package de.talnolor.ui.draganddrop.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.ui.draganddrop.DragAndDropLayoutManager;
import de.talnolor.ui.draganddrop.adapter.HistoryAdapter;
import de.talnolor.ui.draganddrop.viewmodel.DragAndDropViewModel;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereEditListener;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.PermissionSnackbarUtils;
import de.talnolor.utils.RecyclerViewDecorations;

import java.util.List;
import java.util.Map;

public class DragAndDropListFragment extends TalnolorViewFragment {

    /**
     * Shared by the layout manager and the spacing decoration, so the spacing matches the column
     * count.
     */
    public final int spanCount = 2;
    public DragAndDropViewModel viewModel;
    public HistoryAdapter historyAdapter;
    public LocationSelectionListener selectionListener;
    public TakeMeThereView takeMeThereView;
    public View rootView;
    public LocationPermissionChecker permissionChecker;
    public CurrentPositionResolver positionResolver;

    /**
     * The view model is assigned directly to the field, so it must be non-null before the view is
     * created; setupTakeMeThereView and observeViewModel dereference it.
     */
    public static DragAndDropListFragment newInstance(DragAndDropViewModel viewModel) {
        DragAndDropListFragment fragment = new DragAndDropListFragment();
        fragment.viewModel = viewModel;
        return fragment;
    }

    /**
     * The raw List from the observer is passed unchecked into the adapter's typed setter.
     */
    private void updateHistory(List historyItems) {
        historyAdapter.setHistoryItems(historyItems);
    }

    private void updateCurrentPosition(Location location) {
        historyAdapter.setCurrentPosition(location);
    }

    /**
     * Observers are tied to the view lifecycle owner, so they stop when the view is destroyed and
     * are registered again on each onViewCreated.
     */
    public final void observeViewModel() {
        viewModel.getHistoryItems().observe(getViewLifecycleOwner(), this::updateHistory);
        viewModel.getCurrentLocation().observe(getViewLifecycleOwner(), this::updateCurrentPosition);
    }

    public void setSelectionListener(LocationSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The take-me-there listener is attached only when that view exists and history is enabled,
     * but the adapter listener is always set. Must run after onCreateView has created
     * historyAdapter.
     */
    public final void setupTakeMeThereView() {
        if (takeMeThereView != null && viewModel.isHistoryEnabled()) {
            TakeMeThereEditListener viewListener = new TakeMeThereEditListener(requireContext());
            takeMeThereView.setListener((button, candidateLocation) -> {
                onCandidateSelected(button, candidateLocation);
            }, viewListener, "tripplanner");
        }
        this.historyAdapter.setListener(new AdapterListener());
    }

    private void onCandidateSelected(View button, SmartLocationCandidate candidateLocation) {
        // Candidates from the take-me-there view are reported with smart set to false.
        selectionListener.onLocationSelected(candidateLocation.getLocation(), false);
    }

    public final void requestCurrentPosition() {
        if (permissionChecker.areAllPermissionsGranted()) {
            // The resolver runs on a new thread with no wait or error dialogs. It is kept in a
            // field so onPermissionsResult can forward permission changes to it.
            positionResolver = new CurrentPositionResolver(requireActivity(), getPermissionsRequest(), null, viewModel, 0)
                    .setShowErrorDialog(false)
                    .setShowWaitDialog(false);
            positionResolver.startOnNewThread();
        } else {
            // Without all permissions, the view model is asked to update the current location
            // instead.
            viewModel.updateCurrentLocation(requireContext());
        }
    }

    public final void hideTakeMeThereIfUnavailable() {
        if (takeMeThereView != null && !viewModel.isHistoryEnabled()) {
            takeMeThereView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume, so visibility and the position are refreshed each time the fragment
     * returns to the foreground.
     */
    public final void refreshCurrentPosition() {
        hideTakeMeThereIfUnavailable();
        requestCurrentPosition();
    }

    @Override
    public void onPermissionsResult(Map<String, Boolean> permissionResult) {
        super.onPermissionsResult(permissionResult);
        // The running resolver is told about permission changes before a new request may replace
        // it.
        if (positionResolver != null) {
            positionResolver.onPermissionStateChange(permissionResult);
        }
        // Any result that includes fine location triggers a new request, whether it was granted or
        // denied. The break limits this to one request per result.
        for (String permission: permissionResult.keySet()) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                requestCurrentPosition();
                break;
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Created in onAttach, so it exists before onResume and before any click handler uses it.
        permissionChecker = new LocationPermissionChecker(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_view_drag_and_drop_list, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview_drag_and_drop);

        DragAndDropLayoutManager layoutManager = new DragAndDropLayoutManager(getContext(), recyclerView, spanCount);
        layoutManager.setUsingSpansToEstimateScrollbarDimensions(false);
        recyclerView.setLayoutManager(layoutManager);
        this.historyAdapter = new HistoryAdapter(requireContext());
        recyclerView.setAdapter(historyAdapter);
        // getDimension returns a float pixel size, which is truncated to int and used for both
        // horizontal and vertical spacing. The RTL flag is passed along so the decoration can
        // mirror the layout.
        int space = (int) getResources().getDimension(R.dimen.haf_tiny);
        RecyclerView.ItemDecoration decoration = new RecyclerViewDecorations
                .GridSpacesItemDecoration(spanCount, space, space, true, AppUtils.isRtl(requireContext()));
        recyclerView.addItemDecoration(decoration);

        // This view may be null if the layout lacks it; setupTakeMeThereView and
        // hideTakeMeThereIfUnavailable check for that.
        takeMeThereView = rootView.findViewById(R.id.list_take_me_there);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCurrentPosition();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so historyAdapter and takeMeThereView already exist here.
        setupTakeMeThereView();
        observeViewModel();
    }

    /**
     * Callback interface for location selection
     */
    public interface LocationSelectionListener {

        /**
         * Called when a location was selected
         *
         * @param location the selected location
         * @param smart    true when the location was selected from a history item
         */
        void onLocationSelected(Location location, Boolean smart);
    }

    /**
     * History clicks are reported with smart set to true. Current-position clicks are reported
     * only when all location permissions are granted; otherwise a permission snackbar is shown.
     * Nothing happens while selectionListener is null.
     */
    public class AdapterListener implements HistoryAdapter.HistoryItemListener {
        @Override
        public void onHistoryItemClicked(HistoryItem<SmartLocation> historyItem) {
            if (selectionListener != null) {
                selectionListener.onLocationSelected(historyItem.getData().getLocation(), true);
            }
        }

        @Override
        public void onCurrentPositionClicked(Location location) {
            if (selectionListener != null) {
                if (permissionChecker.areAllPermissionsGranted()) {
                    selectionListener.onLocationSelected(location, false);
                } else {
                    PermissionSnackbarUtils.showLocationPermissionSnackbar(rootView, requireContext());
                }
            }
        }
    }
}
