package unnamed;

/**
 * Receives the item chosen in a SelectionList.
 */
public interface OnSelectionListener
{
    public void onSelected(SelectionList.Item tag);
}
