package de.talnolor.locationsearch;

import de.talnolor.data.Location;

public interface LocationSearchCallback {

    /**
     * Sets the listener to pick the selected {@link Location}.
     *
     * @param listener LocationChosenListener that is called when a location is selected
     */
    void setResultListener(LocationChosenListener listener);

    /**
     * Show location search dialog with the standard parameters
     *
     * @param provider   The provider that configures this location search
     * @param editorText is the optional text in the input field
     * @param reqId      id of request (can be used with location search results listener)
     */
    void askForLocation(LocationSearchConfiguration provider, String editorText, int reqId);

    /**
     * Calls the listener that has been set by {@link #setResultListener(LocationChosenListener)} with the
     * given {@link Location} and the given {@code reqId}, if a listener has previously been set.
     *
     * @param newLocation The new {@link Location} the user has chosen. Can be null.
     * @param reqId       id of request (can be used with location search results listener)
     */
    void onLocationPicked(Location newLocation, int reqId);

    /**
     * A LocationChosenListener implements the logic to handle the selection of a location.
     */
    interface LocationChosenListener {
        /**
         * Is called when the user selected a {@link Location}.
         *
         * @param newLocation The new {@link Location} the user has chosen. Can be null.
         * @param reqId       id of request (can be used with location search results listener)
         */
        void onLocationChosen(Location newLocation, int reqId);
    }

    final class LocationSearchCallbackDefaults {
        // Applies the default arguments of askForLocation selected by the mask
        public static void askForLocationWithDefaults(
                LocationSearchCallback receiver,
                LocationSearchConfiguration provider,
                String editorText,
                int reqId,
                int mask,
                Object marker) {
            // Only a null marker is accepted. Any other value fails before askForLocation is
            // called.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: askForLocation");
            }
            // Each set mask bit replaces one argument with its default. For example, mask 0x6 sets
            // editorText to null and reqId to 0, and keeps the provider.
            if ((mask & 0x1) != 0) provider = new LocationSearchConfiguration();
            if ((mask & 0x2) != 0) editorText = null;
            if ((mask & 0x4) != 0) reqId = 0;
            receiver.askForLocation(provider, editorText, reqId);
        }
    }
}
