package de.talnolor.reviews;

import de.talnolor.app.TalnolorConfig;

/**
 * The SmartReviewImplementationFactory defines which implementation
 * for {@link RulesetEvaluator} and {@link SmartReviewStorageManager}
 * is in use.
 * If smart reviews are enabled, the standard implementations are used,
 * otherwise each factory returns a no-op implementation instead.
 */
public class SmartReviewImplementationFactory {

    /**
     * Both factories read the same flag, default false, on every call. SmartReviewManager calls
     * them back to back, so the evaluator and storage manager match.
     */
    public static RulesetEvaluator createRulesetEvaluator() {
        boolean enabled = TalnolorConfig.getInstance().getBool("SMARTREVIEW_ENABLED", false);
        if (enabled) {
            return new StandardRulesetEvaluator();
        } else {
            return new RulesetEvaluator.NoOpRulesetEvaluator();
        }
    }

    public static SmartReviewStorageManager createStorageManager() {
        boolean enabled = TalnolorConfig.getInstance().getBool("SMARTREVIEW_ENABLED", false);
        if (enabled) {
            return new StandardSmartReviewStorageManager();
        } else {
            return new SmartReviewStorageManager.NoOpSmartReviewStorageManager();
        }
    }
}
