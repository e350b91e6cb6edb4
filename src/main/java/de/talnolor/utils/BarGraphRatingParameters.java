/*
 * Holds the penalty levels and flags that BarGraphCalculator reads when it rates candidate section
 * widths. Each value is seeded from an AppConfig key, with a fallback default, when the object is
 * created, and setters can change it afterwards. getInstance hands out one lazily created shared
 * object, so all its callers see the same settings. A separate minimum visible bar width pairs an
 * optional override with a default value.
 */
package de.talnolor.utils;

import de.talnolor.app.AppConfig;

/**
 * Configuration parameters used for rating the bar graph widths.
 * 
 * @see BarGraphCalculator for more information
 *
 */
public class BarGraphRatingParameters implements BarGraphCalculator.RatingParameters {

	/**
	 * Maximum value for the proportional ratio penalty on the global level.
	 */
	public static final int GLOBAL_NON_PROPORTIONAL_MAX = 100;

	/**
	 * Maximum value for the minimum bar width.
	 */
	public static final int MIN_BAR_WIDTH_MAX = 50;

	/**
	 * Maximum value for the no-label penalty.
	 */
	public static final int NO_LABEL_MAX = 100000;

	/**
	 * Maximum value for the overlap penalty.
	 */
	public static final int OVERLAP_MAX = NO_LABEL_MAX;

	/**
	 * Maximum value for the non-monotonic penalty.
	 */
	public static final int NON_MONOTONIC_MAX = NO_LABEL_MAX;

	/**
	 * Maximum value for the section non-proportional penalty.
	 */
	public static final int NON_PROPORTIONAL_MAX = 100;

	// The non proportional penalty is calculated as (relative deviation)^2 * penalty.

	public int overlapPenalty = AppConfig.getInstance2().getInt(
			"ROUTE_DIAGRAM_OVERLAP_PENALTY", 1000);
	/**
	 * Charged for each section narrower than its labeled width; when last-label overlap is
	 * allowed, the last section is charged through lastLabelCost instead.
	 */
	public int noLabelPenalty = AppConfig.getInstance2().getInt(
			"ROUTE_DIAGRAM_NO_LABEL_PENALTY", 1000);
	/**
	 * Zero switches the neighbour check off entirely, because nonMonotonicCost returns early on a
	 * zero level.
	 */
	public int nonMonotonicPenalty = AppConfig.getInstance2().getInt(
			"ROUTE_DIAGRAM_NON_MONOTONIC_PENALTY", 100);
	/**
	 * Scaled by squared relative deviation: a 50 px section whose proportional width is 100 px
	 * gives (100-50)/50 = 1, so 1 * 1 * 10 = 10 points.
	 */
	public int sectionNonProportionalPenalty = AppConfig.getInstance2()
			.getInt("ROUTE_DIAGRAM_NON_PROPORTIONAL_PENALTY", 10);
	public int globalNonProportionalPenalty = AppConfig.getInstance2()
			.getInt("ROUTE_DIAGRAM_GLOBAL_NON_PROPORTIONAL_PENALTY", 10);
	public boolean useFullWidth = AppConfig.getInstance2().getBoolean(
			"ROUTE_DIAGRAM_USE_FULL_WIDTH", false);
	/**
	 * True only when the overlap key is set and the bar style key is not.
	 */
	public boolean allowLastSectionOverlappingLabel = AppConfig.getInstance2()
			.getBoolean("ROUTE_DIAGRAM_ALLOW_LAST_SECTION_OVERLAPPING_LABEL",
					false)
			&& !AppConfig.getInstance2().getBoolean(
					"ROUTE_DIAGRAM_BAR_STYLE", false);

	public static BarGraphRatingParameters sharedInstance;

	public float defaultMinimumVisibleBarWidth = 0;
	/**
	 * Null means no override is set, so getMinimumVisibleBarWidth returns the default instead.
	 */
	public Float minimumVisibleBarWidth = null;

	/**
	 * The first call builds the object and reads the config keys at that moment; later calls
	 * return that same object.
	 */
	public static BarGraphRatingParameters getInstance() {
		if (sharedInstance == null)
			sharedInstance = new BarGraphRatingParameters();
		return sharedInstance;
	}

	@Override
	public int getGlobalNonProportionalPenalty() {
		return globalNonProportionalPenalty;
	}

	public float getMinimumVisibleBarWidth() {
		return minimumVisibleBarWidth != null ? minimumVisibleBarWidth.floatValue()
				: defaultMinimumVisibleBarWidth;
	}

	@Override
	public int getNoLabelPenalty() {
		return noLabelPenalty;
	}

	@Override
	public int getNonMonotonicPenalty() {
		return nonMonotonicPenalty;
	}

	@Override
	public int getOverlapPenalty() {
		return overlapPenalty;
	}

	@Override
	public int getSectionNonProportionalPenalty() {
		return sectionNonProportionalPenalty;
	}

	@Override
	public boolean isOverlappingLastLabelAllowed() {
		return allowLastSectionOverlappingLabel;
	}

	public boolean isUseFullWidth() {
		return useFullWidth;
	}

	public void setDefaultMinimumVisibleBarWidth(float defaultMinimumVisibleBarWidth) {
		this.defaultMinimumVisibleBarWidth = defaultMinimumVisibleBarWidth;
	}

	public void setGlobalNonProportionalPenalty(int globalNonProportionalPenalty) {
		this.globalNonProportionalPenalty = globalNonProportionalPenalty;
	}

	/**
	 * Once this is called the override stays in effect, because no method here sets it back to
	 * null.
	 */
	public void setMinimumVisibleBarWidth(float minimumVisibleBarWidth) {
		this.minimumVisibleBarWidth = Float.valueOf(minimumVisibleBarWidth);
	}

	public void setNoLabelPenalty(int noLabelPenalty) {
		this.noLabelPenalty = noLabelPenalty;
	}

	public void setNonMonotonicPenalty(int nonMonotonicPenalty) {
		this.nonMonotonicPenalty = nonMonotonicPenalty;
	}

	public void setOverlapPenalty(int overlapPenalty) {
		this.overlapPenalty = overlapPenalty;
	}

	public void setSectionNonProportionalPenalty(int sectionNonProportionalPenalty) {
		this.sectionNonProportionalPenalty = sectionNonProportionalPenalty;
	}

	public void setUseFullWidth(boolean useFullWidth) {
		this.useFullWidth = useFullWidth;
	}
}
