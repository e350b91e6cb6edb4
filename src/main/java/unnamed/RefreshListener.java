package unnamed;

/**
 * Asked to load its data again.
 */
public interface RefreshListener {
    void onDataRefresh();
}
