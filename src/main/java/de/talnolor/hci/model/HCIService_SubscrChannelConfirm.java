/*
 * Pairs a subscription-channel confirm request with its result as @Element fields. The setters
 * store whatever they receive, and the getters return that same reference.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrChannelConfirm
{
	@Element
	private SubscrChannelConfirm req;
	@Element
	private HciSubscrChannelConfirmResult res;

	public SubscrChannelConfirm getReq()
	{
		return req;
	}

	public HciSubscrChannelConfirmResult getRes()
	{
		return res;
	}

	public void setReq( SubscrChannelConfirm req )
	{
		this.req = req;
	}

	public void setRes( HciSubscrChannelConfirmResult res )
	{
		this.res = res;
	}
}
