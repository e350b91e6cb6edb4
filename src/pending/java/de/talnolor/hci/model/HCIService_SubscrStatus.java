package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Status request and its result; nothing is validated on set, and null is accepted.
 */
public class HCIService_SubscrStatus
{
	@Element
	private HCIServiceRequest_SubscrStatus req;
	@Element
	private HCIServiceResult_SubscrStatus res;

	public HCIServiceRequest_SubscrStatus getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrStatus getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrStatus req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrStatus res )
	{
		this.res = res;
	}
}
