/*
 * Pairs a subscription validate request with its result as @Element fields. The accessors do no
 * checking, so both fields may be null until set.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrValidate
{
	@Element
	private SubscrValidateRequest req;
	@Element
	private SubscrValidateResult res;

	public SubscrValidateRequest getReq()
	{
		return req;
	}

	public SubscrValidateResult getRes()
	{
		return res;
	}

	public void setReq( SubscrValidateRequest req )
	{
		this.req = req;
	}

	public void setRes( SubscrValidateResult res )
	{
		this.res = res;
	}
}
