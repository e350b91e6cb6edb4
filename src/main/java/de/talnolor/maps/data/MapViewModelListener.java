package de.talnolor.maps.data;

import de.talnolor.map.viewmodel.MapViewModel;

/**
 * Callback notifying of lifecycle events for a {@link de.talnolor.map.viewmodel.MapViewModel}.
 */
public interface MapViewModelListener {

    /**
     * Receives the view model that is attached. detach gets the one being detached.
     */
    void attach(MapViewModel viewModel);

    void detach(MapViewModel viewModel);

}
