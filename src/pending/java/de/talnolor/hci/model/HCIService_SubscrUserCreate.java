package de.talnolor.hci.model;

import unnamed.Element;

/**
 * User-create request paired with its result; either slot may still be null when read.
 */
public class HCIService_SubscrUserCreate
{
	@Element
	private HCIServiceRequest_SubscrUserCreate req;
	@Element
	private HCIServiceResult_SubscrUserCreate res;

	public HCIServiceRequest_SubscrUserCreate getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrUserCreate getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrUserCreate req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrUserCreate res )
	{
		this.res = res;
	}
}
