package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Validate request and its result; the setters accept any reference, null included, without
 * checks.
 */
public class HCIService_SubscrValidate
{
	@Element
	private HCIServiceRequest_SubscrValidate req;
	@Element
	private HCIServiceResult_SubscrValidate res;

	public HCIServiceRequest_SubscrValidate getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrValidate getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrValidate req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrValidate res )
	{
		this.res = res;
	}
}
