package de.talnolor.data;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * {@link ProductStatistics} contains knowledge about a product's delays and/or cancellations for a single stop.
 * A {@link LocationStatistics} object may consist of several {@link ProductStatistics} objects.
 *
 * @see LocationStatistics
 */
public interface ProductStatistics extends Serializable {

	/**
	 * @return the style of the real time text
	 */
	@Nullable
	StyledProductIcon getRtStyle();

	/**
	 * @return the real time text of this statistic.
	 */
	@Nullable
	String getRtText();

	/**
	 * @return the total count of journeys for this product
	 */
	int getTotalJourneyCount();

	/**
	 * @return the count of ontime journeys
	 */
	int getOntimeJourneyCount();

	/**
	 * @return the ontime percentage
	 */
	int getOntimePercentage();

	/**
	 * @return count of cancelled journeys
	 */
	int getCancelledJourneyCount();

	/**
	 * @return the style of the message
	 */
	@Nullable
	StyledProductIcon getHimStyle();

	/**
	 * @return the message shown in the statistic
	 */
	@Nullable
	String getHimText();

}
