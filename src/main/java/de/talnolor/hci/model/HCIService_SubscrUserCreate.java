/*
 * Pairs a subscription user create request with its result as @Element fields. The accessors are
 * plain, so both fields are null until set.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrUserCreate
{
	@Element
	private SubscrUserCreateRequest req;
	@Element
	private SubscrUserCreateResult res;

	public SubscrUserCreateRequest getReq()
	{
		return req;
	}

	public SubscrUserCreateResult getRes()
	{
		return res;
	}

	public void setReq( SubscrUserCreateRequest req )
	{
		this.req = req;
	}

	public void setRes( SubscrUserCreateResult res )
	{
		this.res = res;
	}
}
