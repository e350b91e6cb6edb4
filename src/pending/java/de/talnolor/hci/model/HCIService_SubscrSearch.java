package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Search request and result slots; the getters hand back the stored references unchanged.
 */
public class HCIService_SubscrSearch
{
	@Element
	private HCIServiceRequest_SubscrSearch req;
	@Element
	private HCIServiceResult_SubscrSearch res;

	public HCIServiceRequest_SubscrSearch getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrSearch getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrSearch req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrSearch res )
	{
		this.res = res;
	}
}
