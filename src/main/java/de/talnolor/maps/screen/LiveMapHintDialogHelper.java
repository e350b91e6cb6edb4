/*
 * Shows a yes/no hint dialog about the live map unless there is no live map, its hint flag is off,
 * or the user chose not to see it again. Only the negative answer stores "true" under a fixed key
 * in a storage map. Every new helper reads that key, so the choice lasts beyond this object. A
 * positive answer or a cancel leaves storage as it is, so the hint comes back on the next call.
 */
package de.talnolor.maps.screen;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.main.ConsentListener;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.storage.StorageFactory;
import de.talnolor.ui.screen.YesOrNoDialog;

public class LiveMapHintDialogHelper {
    private TalnolorContext context;
    private LiveMap liveMap;

    public LiveMapHintDialogHelper(TalnolorContext con, LiveMap livemap) {
        context = con;
        liveMap = livemap;
    }

    public void showIfNecessary() {
        if (shouldShowHint()) {
            String title = context.getContext().getResources().getString(R.string.haf_hint);
            String text = context.getContext().getResources().getString(R.string.haf_livemap_dialog_hint);
            String positiveText = context.getContext().getResources().getString(R.string.haf_livemap_dialog_show_again);
            String negativeText = context.getContext().getResources().getString(R.string.haf_livemap_dialog_dont_show_again);

            ConsentListener listener = new ConsentListener() {
                @Override
                public void onResult(boolean yes, int requestCode) {
                    // The negative button carries the "don't show again" text, so only a "no"
                    // result writes the flag.
                    if (!yes) {
                        setDontShowAgain();
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            new YesOrNoDialog(context.getContext(), title, text, 0, positiveText, negativeText).showWithListener(listener);
        }
    }

    private boolean shouldShowHint() {
        // A null live map never shows the hint, and storage is not read in that case.
        return liveMap != null && liveMap.getShowDialogHint() && !isDontShowAgain();
    }

    private boolean isDontShowAgain() {
        String dontShowAgain = StorageFactory.getMap("livemaphintdontshowagain").get("livemaphintdontshowagain");
        // Only the exact string "true" counts as opted out; a missing entry or any other value
        // lets the hint show.
        return "true".equals(dontShowAgain);
    }

    final void setDontShowAgain() {
        StorageFactory.getMap("livemaphintdontshowagain").put("livemaphintdontshowagain", "true");
    }
}
