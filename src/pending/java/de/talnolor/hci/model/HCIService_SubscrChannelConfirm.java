package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Wrapper for one channel-confirm exchange; req and res start null, and the setters accept null
 * too.
 */
public class HCIService_SubscrChannelConfirm
{
	@Element
	private HCIServiceRequest_SubscrChannelConfirm req;
	@Element
	private HCIServiceResult_SubscrChannelConfirm res;

	public HCIServiceRequest_SubscrChannelConfirm getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrChannelConfirm getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrChannelConfirm req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrChannelConfirm res )
	{
		this.res = res;
	}
}
