/*
 * Pairs a share-trip request with its result as @Element fields. The setters store the given
 * reference as is, null included, and the getters return it.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_ShareTrip
{
	@Element
	private HciShareTripRequest req;
	@Element
	private HciServiceResultShareTrip res;

	public HciShareTripRequest getReq()
	{
		return req;
	}

	public HciServiceResultShareTrip getRes()
	{
		return res;
	}

	public void setReq(HciShareTripRequest req)
	{
		this.req = req;
	}

	public void setRes(HciServiceResultShareTrip res)
	{
		this.res = res;
	}
}
