package unnamed;

/**
 * Both callbacks do nothing. Subclasses override onDismiss where closing needs an action.
 */
public class NoOpCallback implements b7, v0 {

    @Override
    public void onAccept() {
        // not implemented
    }


    @Override
    public void onDismiss() {
        // not implemented
    }

}
