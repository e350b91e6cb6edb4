package de.talnolor.haconmap.api.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import de.talnolor.haconmap.api.data.ResultCode;

/**
 * Handler class which passes down the result code of an arbitrary map/overlay action to whichever view
 * is intended to use it.
 */
public class ResultHandler extends Handler {
    /**
     * View whose postInvalidate()-method to trigger in case of an
     * SUCCESSfully finished asynchronous action.
     */
    public final View view;

    /**
     * Handler constructor initializing the corresponding view.
     */
    public ResultHandler(final View view) {
        this.view = view;
    }

    /**
     * Puts the code of a result inside of the processed Message.
     */
    public void sendResult(final ResultCode result) {
        // Only the numeric code travels, as Message.what. It is handled on this handler's looper
        // thread.
        super.sendEmptyMessage(result.getCode());
    }

    /**
     * Post the linked view to be redrawn if the result code is SUCCESS.
     */
    @Override
    public void handleMessage(@NonNull final Message msg) {
        // Only SUCCESS triggers a redraw; every other code is dropped.
        ResultCode resultCode = ResultCode.fromCode(msg.what);
        switch (resultCode) {
            case SUCCESS:
                this.view.postInvalidate();
                break;
            default:
                break;
        }
    }
}
