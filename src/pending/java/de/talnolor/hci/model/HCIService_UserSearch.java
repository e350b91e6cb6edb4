package de.talnolor.hci.model;

import unnamed.Element;

/**
 * User search request and result; either reference may be null when read.
 */
public class HCIService_UserSearch
{
	@Element
	private HCIServiceRequest_UserSearch req;
	@Element
	private HCIServiceResult_UserSearch res;

	public HCIServiceRequest_UserSearch getReq()
	{
		return req;
	}

	public HCIServiceResult_UserSearch getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_UserSearch req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_UserSearch res )
	{
		this.res = res;
	}
}
