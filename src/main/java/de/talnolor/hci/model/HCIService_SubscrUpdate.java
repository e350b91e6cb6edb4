/*
 * Pairs a subscription update request with its update result as @Element fields. The setters store
 * the value unchanged, null included, and the getters return it.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrUpdate
{
	@Element
	private HCIServiceRequest_SubscrUpdate req;
	@Element
	private SubscrUpdateResult res;

	public HCIServiceRequest_SubscrUpdate getReq()
	{
		return req;
	}

	public SubscrUpdateResult getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrUpdate req )
	{
		this.req = req;
	}

	public void setRes( SubscrUpdateResult res )
	{
		this.res = res;
	}
}
