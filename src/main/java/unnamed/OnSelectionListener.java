package unnamed;

/**
 * Receives the event a RouteTask reports when its update is done.
 */
public interface OnSelectionListener
{
    public void onSelected(RouteTask.Event tag);
}
