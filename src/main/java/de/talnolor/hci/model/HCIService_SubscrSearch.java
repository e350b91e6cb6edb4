/*
 * Pairs a subscription search request with its result as @Element fields. The setters store the
 * given reference as is, and the getters return it.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrSearch
{
	@Element
	private SubscrSearchRequest req;
	@Element
	private HciServiceResultSubscrSearch res;

	public SubscrSearchRequest getReq()
	{
		return req;
	}

	public HciServiceResultSubscrSearch getRes()
	{
		return res;
	}

	public void setReq( SubscrSearchRequest req )
	{
		this.req = req;
	}

	public void setRes( HciServiceResultSubscrSearch res )
	{
		this.res = res;
	}
}
