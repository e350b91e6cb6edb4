package de.talnolor.data;

import androidx.annotation.Nullable;

public interface IVConSection extends NavigationHolder {
    TalnolorDataTypes.IVGisType getType();
    boolean isHidden();
    boolean hasGisData();
    /**
     * Null is a valid result, so check it before use.
     */
    @Nullable
    String getGisContextKey();
    /**
     * Returns the key for the routing profile so the correct routing profile can be set for a particular IVConSection in order to get access to its gis data.
     */
    String getGisRoutingProfile();
	/**
	 * Traffic information for this section.
	 */
	TrafficInformation getTrafficInformation();
    /**
     * @return true, if within the region described by this connection, an indoor area is involved (and therefore translation to related floors is needed)
     */
    boolean isIndoor();
}
