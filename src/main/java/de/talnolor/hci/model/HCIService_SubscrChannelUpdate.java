/*
 * Pairs a subscription-channel update request with its update result as @Element fields. The
 * accessors are plain, with no validation, so either field may be null.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrChannelUpdate
{
	@Element
	private HCIServiceRequestSubscrChannelUpdate req;
	@Element
	private SubscrChannelUpdateResult res;

	public HCIServiceRequestSubscrChannelUpdate getReq()
	{
		return req;
	}

	public SubscrChannelUpdateResult getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequestSubscrChannelUpdate req )
	{
		this.req = req;
	}

	public void setRes( SubscrChannelUpdateResult res )
	{
		this.res = res;
	}
}
