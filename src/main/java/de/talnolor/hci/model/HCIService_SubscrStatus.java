/*
 * Pairs a subscription status request with its status result as @Element fields. The plain
 * accessors do no checking, so both fields may be null until they are set.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrStatus
{
	@Element
	private HciServiceRequestSubscrStatus req;
	@Element
	private ServiceResultSubscrStatus res;

	public HciServiceRequestSubscrStatus getReq()
	{
		return req;
	}

	public ServiceResultSubscrStatus getRes()
	{
		return res;
	}

	public void setReq( HciServiceRequestSubscrStatus req )
	{
		this.req = req;
	}

	public void setRes( ServiceResultSubscrStatus res )
	{
		this.res = res;
	}
}
