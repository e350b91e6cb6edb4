/*
 * Pairs a trip-search request with its result as @Element fields. The accessors are plain, with no
 * validation, so both fields stay null until their setters run.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_TripSearch
{
	@Element
	private HCIServiceRequest_TripSearch req;
	@Element
	private HCIServiceResult_TripSearch res;

	public HCIServiceRequest_TripSearch getReq()
	{
		return req;
	}

	public HCIServiceResult_TripSearch getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_TripSearch req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_TripSearch res )
	{
		this.res = res;
	}
}
