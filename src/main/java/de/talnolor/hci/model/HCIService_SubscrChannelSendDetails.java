/*
 * Pairs a send-details request for a subscription channel with its result as @Element fields. The
 * setters store exactly what they are given, null included, and the getters return that same
 * reference.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_SubscrChannelSendDetails
{
	@Element
	private HCIServiceRequest_SubscrChannelSendDetails req;
	@Element
	private HCIServiceResult_SubscrChannelSendDetails res;

	public HCIServiceRequest_SubscrChannelSendDetails getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrChannelSendDetails getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrChannelSendDetails req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrChannelSendDetails res )
	{
		this.res = res;
	}
}
