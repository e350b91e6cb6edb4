/*
 * Consumes map hints from a blocking queue by showing each hint's message as a loading indicator
 * for a fixed 1.5 seconds and then hiding it. The base class receives a hint of the given type
 * with an empty message.
 */
package de.talnolor.maps.data;

import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.view.MapHintViewManager;

import java.util.concurrent.BlockingQueue;

public class SimpleMapHintConsumer extends MapHintConsumer<MapHint> {

    public SimpleMapHintConsumer(TalnolorDataTypes.MapHintType mapHintType, BlockingQueue<MapHint> queue, @NonNull MapHintViewManager viewManager) {
        super(queue, new MapHint(mapHintType, ""), viewManager);
    }

    @Override
    protected void consumeData(MapHint data) {
        showLoadingIndicator(data.getMessage());

        try {
            // An interruption is only logged and cuts the pause short.
            Thread.sleep(1500);
        } catch (Exception e) {
            Log.i("SimpleMapHintConsumer", e.getMessage(), e);
        }

        hideLoadingIndicator();
    }
}
