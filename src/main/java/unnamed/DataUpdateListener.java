package unnamed;

/**
 * Told by UpdateManager when a data update it was asked for is done or failed.
 */
public interface DataUpdateListener {
    void onDataUpdateDone();

    void onDataUpdateFailed(String message);
}
