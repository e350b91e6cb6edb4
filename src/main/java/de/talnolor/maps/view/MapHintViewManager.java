/*
 * Manages a text hint shown over a map inside an optional container. The hint view is inflated
 * once using the container only for layout parameters, not added to it. Showing and hiding the
 * loading indicator are posted as tasks to the main thread. cleanup removes the hint from the
 * container and drops both references, after which show and hide post nothing.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;

public class MapHintViewManager {

    @Nullable
    ViewGroup container;

    @Nullable
    TextView hintView;

    /**
     * Bound to the main looper, so show and hide may be called from any thread while the work runs
     * on the UI thread.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MapHintViewManager(@NonNull Context context, @Nullable ViewGroup container) {
        this.container = container;
        // Passing false keeps the hint out of the container for now; the container, which may be
        // null, only supplies layout parameters.
        this.hintView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_map_notification, container, false);
    }

    public void showLoadingIndicator(CharSequence text) {
        if (container != null) {
            handler.post(new ShowLoadingIndicatorTask(this, text));
        }
    }

    public void hideLoadingIndicator() {
        if (container != null) {
            handler.post(new HideLoadingIndicatorTask(this));
        }
    }

    public void cleanup() {
        if (container != null) {
            container.removeView(hintView);
        }

        // After this both fields are null, and the null checks in show and hide turn later calls
        // into no-ops.
        container = null;
        hintView = null;
    }

}
