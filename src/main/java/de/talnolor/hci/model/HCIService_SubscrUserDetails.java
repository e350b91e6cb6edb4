/*
 * Pairs a subscription user details request with its details result as @Element fields. The
 * accessors are plain, so either field stays null until its setter is called.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrUserDetails
{
	@Element
	private SubscrUserDetailsRequest req;
	@Element
	private ServiceResultSubscrUserDetails res;

	public SubscrUserDetailsRequest getReq()
	{
		return req;
	}

	public ServiceResultSubscrUserDetails getRes()
	{
		return res;
	}

	public void setReq( SubscrUserDetailsRequest req )
	{
		this.req = req;
	}

	public void setRes( ServiceResultSubscrUserDetails res )
	{
		this.res = res;
	}
}
