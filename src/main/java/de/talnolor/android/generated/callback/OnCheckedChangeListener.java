/*
 * Adapts CompoundButton check changes to a Listener interface and passes along a fixed index with
 * each event. This lets one binding object serve several views and tell from the index which view
 * fired.
 */
package de.talnolor.android.generated.callback;

public final class OnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final Listener listener;
    final int index;

    public OnCheckedChangeListener(Listener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton callbackArg_0 , boolean callbackArg_1) {
        this.listener._internalCallbackOnCheckedChanged(
            this.index, callbackArg_0, callbackArg_1);
    }

    public interface Listener {
        void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1);
    }
}
