package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Login request and its result; the object does not require both to be present.
 */
public class HCIService_UserLogin
{
	@Element
	private HCIServiceRequest_UserLogin req;
	@Element
	private HCIServiceResult_UserLogin res;

	public HCIServiceRequest_UserLogin getReq()
	{
		return req;
	}

	public HCIServiceResult_UserLogin getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_UserLogin req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_UserLogin res )
	{
		this.res = res;
	}
}
