/*
 * Builds the crash-reporting implementation by class name and returns null whenever it cannot.
 */
package de.talnolor.crashreporting;

import androidx.annotation.Nullable;

public class CrashlyticsFactory
{

    @Nullable
    public static CrashlyticsInterface createCrashlyticsInterface()
    {
        // Loaded by reflection so the implementation is optional
        try
        {
            Class<?> c = Class.forName("de.talnolor.crashlytics.CrashlyticsUtils");
            // newInstance needs a public no-arg constructor. Any failure, including a missing
            // class or a failed cast, leads to the null below.
            CrashlyticsInterface testObj = (CrashlyticsInterface) c.newInstance();
            return testObj;
        } catch (Exception e)
        {
            return null;
        }
    }

}
