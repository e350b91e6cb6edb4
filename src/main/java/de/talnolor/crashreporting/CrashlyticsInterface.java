package de.talnolor.crashreporting;

import android.content.Context;

/**
 * Interface for dealing with crash reporting
 */
public interface CrashlyticsInterface
{
    /**
     * Enable or disable crashlytics
     *
     * @param context
     * @param enable
     */
    void enableCrashlytics(Context context, boolean enable);

    /**
     *
     * @param crashlyticsDialogShown true if the dialog has shown
     */
    void setCrashlyticsDialogShown(boolean crashlyticsDialogShown);

    /**
     *
     * @return True if the crashlytics dialog has shown
     */
    boolean hasShownCrashlyticsDialog();
}
