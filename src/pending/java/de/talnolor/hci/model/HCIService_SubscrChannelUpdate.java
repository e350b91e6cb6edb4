package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Channel-update request and result holder; no field is required here, so callers must check for
 * null.
 */
public class HCIService_SubscrChannelUpdate
{
	@Element
	private HCIServiceRequest_SubscrChannelUpdate req;
	@Element
	private HCIServiceResult_SubscrChannelUpdate res;

	public HCIServiceRequest_SubscrChannelUpdate getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrChannelUpdate getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrChannelUpdate req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrChannelUpdate res )
	{
		this.res = res;
	}
}
