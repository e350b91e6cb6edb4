/*
 * Pairs a subscription user update request with its result as @Element fields. The setters store
 * the value unchanged, and the getters return that reference.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrUserUpdate
{
	@Element
	private SubscrUserUpdateRequest req;
	@Element
	private SubscrUserUpdateResult res;

	public SubscrUserUpdateRequest getReq()
	{
		return req;
	}

	public SubscrUserUpdateResult getRes()
	{
		return res;
	}

	public void setReq( SubscrUserUpdateRequest req )
	{
		this.req = req;
	}

	public void setRes( SubscrUserUpdateResult res )
	{
		this.res = res;
	}
}
