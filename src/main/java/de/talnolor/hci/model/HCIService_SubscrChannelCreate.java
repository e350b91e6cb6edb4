/*
 * Pairs a subscription-channel create request with its channel result as @Element fields. The
 * accessors are plain, so both fields stay null until set.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrChannelCreate
{
	@Element
	private SubscrChannelCreateRequest req;
	@Element
	private ServiceResultSubscrChannel res;

	public SubscrChannelCreateRequest getReq()
	{
		return req;
	}

	public ServiceResultSubscrChannel getRes()
	{
		return res;
	}

	public void setReq( SubscrChannelCreateRequest req )
	{
		this.req = req;
	}

	public void setRes( ServiceResultSubscrChannel res )
	{
		this.res = res;
	}
}
