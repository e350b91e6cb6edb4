package de.talnolor.data.request;

public interface RecommendationFilter<T extends BaseRequest> {

    /**
     * Check whether the filer is (still) enabled
     */
    boolean isEnabled();

    /**
     * Enable or disable the filer and whether the filter should have an effect
     */
    void setEnabled(boolean enabled);

    /**
     * Check whether the filter is valid.
     */
    boolean isValid(T request);

    /**
     * Check for which requests the filter should apply
     */
    boolean isRecommended(final T request);

    final class RecommendationDefaults {
        /**
         * By default every request, including null, counts as recommended.
         */
        public static <T extends BaseRequest> boolean isRecommended(RecommendationFilter<T> recommendationFilter, T t) {
            return true;
        }

        // Calls isRecommended with the default argument (null) when bit 0 of mask is set.
        public static boolean isRecommendedDefault(RecommendationFilter recommendationFilter, BaseRequest request, int mask, Object marker) {
            // Any non-null marker throws UnsupportedOperationException before the filter is
            // called. Only bit 0 of mask is read.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: isRecommended");
            }
            return recommendationFilter.isRecommended((mask & 1) != 0 ? null : request);
        }
    }
}
