package de.talnolor.reviews;

import de.talnolor.app.AppConfig;

/**
 * Factory implementation that creates different PromptCondition implementations based on AppConfig settings.
 */
public class SmartReviewFactory {

    /**
     * Creates a PromptCondition implementation based on current settings.
     * <p>
     * If Smart Review is disabled via AppConfig, no prompt will be shown.
     *
     * @return A PromptCondition implementation
     */
    public static PromptCondition createPromptCondition() {
        // Both factories read the same SMARTREVIEW_ENABLED flag, default false, so prompt
        // condition and trigger log are switched together.
        if (AppConfig.getInstance2().getBoolean("SMARTREVIEW_ENABLED", false))
            return new MinUsagePromptCondition();
        else
            return new PromptCondition.Disabled();
    }

    /**
     * Creates a TriggerLog implementation based on current settings.
     * <p>
     * No trigger events will be logged if Smart Review is disabled via AppConfig.
     *
     * @return A TriggerLog implementation
     */
    public static TriggerLog createTriggerLog() {
        // When disabled, the log never writes events, so no usage accumulates.
        if (AppConfig.getInstance2().getBoolean("SMARTREVIEW_ENABLED", false))
            return new DatabaseTriggerLog();
        else
            return new TriggerLog.NoOpTriggerLog();
    }
}
