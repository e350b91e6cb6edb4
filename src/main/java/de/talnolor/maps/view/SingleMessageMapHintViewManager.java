package de.talnolor.maps.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.ViewGroup;

import de.talnolor.common.R;

/**
 * Always shows the same loading message, whatever message is requested.
 * The indicator is hidden only once every show call has been matched by a hide call.
 */
public class SingleMessageMapHintViewManager extends MapHintViewManager {

    private final CharSequence loadingMessage;
    private int loadingCount = 0;

    public SingleMessageMapHintViewManager(@NonNull Context context, @Nullable ViewGroup hostView) {
        super(context, hostView);
        loadingMessage = context.getText(R.string.haf_map_notification_loading_single);
    }

    @Override
    public synchronized void showLoadingIndicator(CharSequence message) {
        // Resetting a negative count stops surplus hide calls from swallowing later show calls.
        if (loadingCount < 0) {
            loadingCount = 0;
        }
        loadingCount++;
        super.showLoadingIndicator(loadingMessage);
    }

    @Override
    public synchronized void hideLoadingIndicator() {
        // Example: two shows then one hide leaves the count at 1, so the indicator stays visible.
        loadingCount--;
        if (loadingCount <= 0) {
            super.hideLoadingIndicator();
        }
    }
}
