/*
 * Turns tile-loading results, posted as message codes, into view redraws.
 * sendEmptyMessage(TileLoadingState) encodes a state as the message's what value. handleMessage
 * decodes it on the handler's looper, invalidating the view on success and logging on failure.
 */
package de.talnolor.maps.api.utils;

import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.View;

import de.talnolor.maps.api.data.TileLoadingState;

public class SimpleInvalidationHandler extends Handler {
    private final View view;

    public SimpleInvalidationHandler(@NonNull View view) {
        this.view = view;
    }

    /**
     * Posts the state's numeric value so that handleMessage can map it back with
     * TileLoadingState.fromValue.
     */
    public void sendEmptyMessage(TileLoadingState state) {
        super.sendEmptyMessage(state.value());
    }

    @Override
    public void handleMessage(Message msg) {
        TileLoadingState loadingState = TileLoadingState.fromValue(msg.what);
        switch (loadingState) {
            case SUCCESS:
                // postInvalidate queues a redraw so the newly loaded tile gets drawn, and it may
                // be called from a non-UI thread.
                view.postInvalidate();
                break;
            case FAIL:
                Log.d("InvalidationHandler", "TileProvider failed getting tile");
            default:
                break;
        }
    }
}
