package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Details request and result for a subscription; both fields default to null and are never
 * checked.
 */
public class HCIService_SubscrDetails
{
	@Element
	private HCIServiceRequest_SubscrDetails req;
	@Element
	private HCIServiceResult_SubscrDetails res;

	public HCIServiceRequest_SubscrDetails getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrDetails getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrDetails req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrDetails res )
	{
		this.res = res;
	}
}
