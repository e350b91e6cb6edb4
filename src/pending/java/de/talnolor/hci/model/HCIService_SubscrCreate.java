package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Subscription-create pair; res stays null until a result is set, even when req is filled.
 */
public class HCIService_SubscrCreate
{
	@Element
	private HCIServiceRequest_SubscrCreate req;
	@Element
	private HCIServiceResult_SubscrCreate res;

	public HCIServiceRequest_SubscrCreate getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrCreate getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrCreate req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrCreate res )
	{
		this.res = res;
	}
}
