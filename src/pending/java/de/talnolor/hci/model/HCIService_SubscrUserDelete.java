package de.talnolor.hci.model;

import unnamed.Element;

/**
 * User-delete request and result; the setters replace the stored reference without any check.
 */
public class HCIService_SubscrUserDelete
{
	@Element
	private HCIServiceRequest_SubscrUserDelete req;
	@Element
	private HCIServiceResult_SubscrUserDelete res;

	public HCIServiceRequest_SubscrUserDelete getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrUserDelete getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrUserDelete req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrUserDelete res )
	{
		this.res = res;
	}
}
