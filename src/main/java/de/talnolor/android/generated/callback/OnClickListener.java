/*
 * Adapts View clicks to a Listener and passes a fixed index with each event, so one binding can
 * tell its click sources apart.
 */
package de.talnolor.android.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int index;

    public OnClickListener(Listener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        this.listener._internalCallbackOnClick(
            this.index, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
