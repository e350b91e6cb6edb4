package unnamed;

/**
 * Receives the entry picked in a list dialog.
 */
public interface ItemSelectCallback {
    void onItemSelected(String key, String text);
}
