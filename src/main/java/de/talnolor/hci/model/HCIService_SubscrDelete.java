/*
 * Pairs a subscription delete request with a SubscrDelete result as @Element fields. The accessors
 * are plain and never check for null.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrDelete
{
	@Element
	private SubscrDeleteRequest req;
	@Element
	private SubscrDelete res;

	public SubscrDeleteRequest getReq()
	{
		return req;
	}

	public SubscrDelete getRes()
	{
		return res;
	}

	public void setReq( SubscrDeleteRequest req )
	{
		this.req = req;
	}

	public void setRes( SubscrDelete res )
	{
		this.res = res;
	}
}
