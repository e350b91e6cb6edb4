/*
 * Empty accept and dismiss handlers, so subclasses override only the one they need.
 */
package unnamed;

public class NoOpCallback implements AcceptCallback, DismissCallback {

    @Override
    public void onAccept() {
        // not implemented
    }


    @Override
    public void onDismiss() {
        // not implemented
    }

}
