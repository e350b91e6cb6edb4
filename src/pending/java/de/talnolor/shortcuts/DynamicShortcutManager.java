/*
 * Reports shortcut usage and removals and triggers shortcut refreshes. Each call starts a separate
 * task over the app database's ShortcutCandidateDao, which is obtained once in the constructor.
 * Keys and payloads are passed as lambdas, so they are computed only when the task calls them.
 */
package de.talnolor.shortcuts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import de.talnolor.data.AppDatabase;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.takemethere.TakeMeThereItem;

public class DynamicShortcutManager {

    private final Context context;
    private final ShortcutCandidateDao candidateDao;

    public DynamicShortcutManager(Context context) {
        this.context = context;
        candidateDao = AppDatabase.getInstance(context).shortcutCandidateDao();
    }

    @MainThread
    public void reportUsage(ShortcutType type, String key) {
        // The caller's key is captured as is, while the other overloads derive it through
        // ShortcutType.getKey.
        new ShortcutUsageTask(context, candidateDao, type, () -> key).execute();
    }

    @MainThread
    public void reportUsage(TakeMeThereItem item) {
        new ShortcutUsageTask(context, candidateDao, ShortcutType.TAKE_ME_THERE, () -> ShortcutType.getKey(item)).execute();
    }

    @MainThread
    public void reportRemoval(TakeMeThereItem item) {
        // Removal derives the key the same way as reportUsage(TakeMeThereItem), so both refer to
        // the same TAKE_ME_THERE candidate.
        new ShortcutRemovalTask(context, candidateDao, ShortcutType.TAKE_ME_THERE, () -> ShortcutType.getKey(item)).execute();
    }

    @MainThread
    public void reportUsage(TalnolorStationTableRequestParams requestParams) {
        // Station tables and connections also pass serialize as a payload supplier, unlike the
        // key-only reports above.
        new ShortcutUsageTask(context, candidateDao, ShortcutType.STATION_TABLE, () -> ShortcutType.getKey(requestParams), requestParams::serialize).execute();
    }

    @MainThread
    public void reportUsage(TalnolorConnectionRequestParams requestParams) {
        new ShortcutUsageTask(context, candidateDao, ShortcutType.CONNECTION, () -> ShortcutType.getKey(requestParams), requestParams::serialize).execute();
    }

    @MainThread
    public void updateAllShortcuts() {
        updateAllShortcuts(null);
    }

    @MainThread
    public void updateAllShortcuts(@Nullable BroadcastReceiver.PendingResult pendingResult) {
        // The optional PendingResult is handed to the task; the no-argument overload passes null.
        new ShortcutUpdateAllTask(context, candidateDao, pendingResult).execute();
    }

    @MainThread
    public void updateShortcutsIfNeeded() {
        new ShortcutUpdateIfNeededTask(context, candidateDao).execute();
    }

}
