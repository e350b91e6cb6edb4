/*
 * Pairs a subscription notification request with its result as @Element fields. The accessors are
 * plain, so each field is null until its setter runs, and any value given is stored unchanged.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrNotification
{
	@Element
	private HciServiceRequestSubscrNotification req;
	@Element
	private SubscrNotificationResult res;

	public HciServiceRequestSubscrNotification getReq()
	{
		return req;
	}

	public SubscrNotificationResult getRes()
	{
		return res;
	}

	public void setReq( HciServiceRequestSubscrNotification req )
	{
		this.req = req;
	}

	public void setRes( SubscrNotificationResult res )
	{
		this.res = res;
	}
}
