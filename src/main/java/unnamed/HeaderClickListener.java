package unnamed;

/**
 * Told when the back button of the header was tapped.
 */
public interface HeaderClickListener {
    void onHeaderBackClicked();
}
