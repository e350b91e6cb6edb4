package de.talnolor.hci.model;

import unnamed.Element;

/**
 * User-update request and result; neither field is filled in automatically, so both may be null.
 */
public class HCIService_SubscrUserUpdate
{
	@Element
	private HCIServiceRequest_SubscrUserUpdate req;
	@Element
	private HCIServiceResult_SubscrUserUpdate res;

	public HCIServiceRequest_SubscrUserUpdate getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrUserUpdate getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrUserUpdate req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrUserUpdate res )
	{
		this.res = res;
	}
}
