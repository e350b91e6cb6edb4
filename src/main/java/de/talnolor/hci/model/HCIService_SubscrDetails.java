/*
 * Pairs a SubscriptionDetails request with its details result as @Element fields. The setters
 * accept any value without checks, and each getter returns the stored reference.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrDetails
{
	@Element
	private SubscriptionDetails req;
	@Element
	private ServiceResultSubscrDetails res;

	public SubscriptionDetails getReq()
	{
		return req;
	}

	public ServiceResultSubscrDetails getRes()
	{
		return res;
	}

	public void setReq( SubscriptionDetails req )
	{
		this.req = req;
	}

	public void setRes( ServiceResultSubscrDetails res )
	{
		this.res = res;
	}
}
