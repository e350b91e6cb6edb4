package unnamed;

/**
 * Told when the user selected another region.
 */
public interface RegionChangeHandler {
    void onRegionChanged();
}
