package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Request and result slots for channel deletion; both are plain references, not copied on get or
 * set.
 */
public class HCIService_SubscrChannelDelete
{
	@Element
	private HCIServiceRequest_SubscrChannelDelete req;
	@Element
	private HCIServiceResult_SubscrChannelDelete res;

	public HCIServiceRequest_SubscrChannelDelete getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrChannelDelete getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrChannelDelete req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrChannelDelete res )
	{
		this.res = res;
	}
}
