package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Holds the delete request and result; setting one never clears or changes the other.
 */
public class HCIService_SubscrDelete
{
	@Element
	private HCIServiceRequest_SubscrDelete req;
	@Element
	private HCIServiceResult_SubscrDelete res;

	public HCIServiceRequest_SubscrDelete getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrDelete getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrDelete req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrDelete res )
	{
		this.res = res;
	}
}
