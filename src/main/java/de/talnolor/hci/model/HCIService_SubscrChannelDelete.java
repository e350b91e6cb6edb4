/*
 * Pairs a channel delete request with its delete result as @Element fields. The setters take any
 * value, null included, without checking.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrChannelDelete
{
	@Element
	private ChannelDeleteRequest req;
	@Element
	private SubscrChannelDeleteResult res;

	public ChannelDeleteRequest getReq()
	{
		return req;
	}

	public SubscrChannelDeleteResult getRes()
	{
		return res;
	}

	public void setReq( ChannelDeleteRequest req )
	{
		this.req = req;
	}

	public void setRes( SubscrChannelDeleteResult res )
	{
		this.res = res;
	}
}
