/*
 * Pairs a subscription user delete request with its result as @Element fields. The setters store
 * any reference without checks, and the getters return it.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrUserDelete
{
	@Element
	private SubscrUserDeleteRequest req;
	@Element
	private SubscrUserDeleteResult res;

	public SubscrUserDeleteRequest getReq()
	{
		return req;
	}

	public SubscrUserDeleteResult getRes()
	{
		return res;
	}

	public void setReq( SubscrUserDeleteRequest req )
	{
		this.req = req;
	}

	public void setRes( SubscrUserDeleteResult res )
	{
		this.res = res;
	}
}
