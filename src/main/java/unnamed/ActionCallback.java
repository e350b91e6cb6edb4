/*
 * Callback told which position was selected, or that selection was dismissed.
 */
package unnamed;

public interface ActionCallback {
    void onSelected(int selectedPosition);
    void onDismissed();
}
