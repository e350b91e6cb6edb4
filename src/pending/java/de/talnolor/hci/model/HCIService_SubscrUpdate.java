package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Update request and result holder; both references start null and are replaced as given.
 */
public class HCIService_SubscrUpdate
{
	@Element
	private HCIServiceRequest_SubscrUpdate req;
	@Element
	private HCIServiceResult_SubscrUpdate res;

	public HCIServiceRequest_SubscrUpdate getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrUpdate getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrUpdate req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrUpdate res )
	{
		this.res = res;
	}
}
