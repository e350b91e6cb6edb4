package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Carries the channel-create request and result; the getters return whatever was last set,
 * including null.
 */
public class HCIService_SubscrChannelCreate
{
	@Element
	private HCIServiceRequest_SubscrChannelCreate req;
	@Element
	private HCIServiceResult_SubscrChannelCreate res;

	public HCIServiceRequest_SubscrChannelCreate getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrChannelCreate getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrChannelCreate req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrChannelCreate res )
	{
		this.res = res;
	}
}
