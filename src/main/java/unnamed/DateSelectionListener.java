package unnamed;

/**
 * The hosting activity that finds the device location for a fragment.
 */
public interface DateSelectionListener {
        void requestLocation(LocationSettingsHelper.OnLocationReceivedListener listener);
    }
