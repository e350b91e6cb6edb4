package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Holds the user-details request and result; both start null, and the getters return the stored
 * objects directly.
 */
public class HCIService_SubscrUserDetails
{
	@Element
	private HCIServiceRequest_SubscrUserDetails req;
	@Element
	private HCIServiceResult_SubscrUserDetails res;

	public HCIServiceRequest_SubscrUserDetails getReq()
	{
		return req;
	}

	public HCIServiceResult_SubscrUserDetails getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_SubscrUserDetails req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_SubscrUserDetails res )
	{
		this.res = res;
	}
}
