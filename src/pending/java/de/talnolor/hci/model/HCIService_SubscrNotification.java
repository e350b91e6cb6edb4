package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Notification request and result pair; each field is independent and may be null when read.
 */
public class HCIService_SubscrNotification
{
	@Element
	private HCIServiceRequest_SubscrNotification req;
	@Element
	private HCIServiceResult_SubscrNotification res;

	public HCIServiceRequest_SubscrNotification getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrNotification getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrNotification req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrNotification res )
	{
		this.res = res;
	}
}
