/*
 * Pairs a subscription create request with its result as @Element fields. The setters store the
 * given reference unchanged, and the getters return it.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrCreate
{
	@Element
	private SubscrCreateRequest req;
	@Element
	private HCIServiceResultSubscrCreate res;

	public SubscrCreateRequest getReq()
	{
		return req;
	}

	public HCIServiceResultSubscrCreate getRes()
	{
		return res;
	}

	public void setReq( SubscrCreateRequest req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResultSubscrCreate res )
	{
		this.res = res;
	}
}
