package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Trip search request and result holder; the two fields are set independently of each other.
 */
public class HCIService_TripSearch
{
	@Element
	private TripSearchRequest req;
	@Element
	private HciServiceResultTripSearch res;

	public TripSearchRequest getReq()
	{
		return req;
	}

	public HciServiceResultTripSearch getRes()
	{
		return res;
	}

	public void setReq( TripSearchRequest req )
	{
		this.req = req;
	}

	public void setRes( HciServiceResultTripSearch res )
	{
		this.res = res;
	}
}
