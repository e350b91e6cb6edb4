package de.talnolor.hci.model;

import unnamed.Element;

/**
 * User store request and result pair; the setters overwrite the stored reference without any
 * check.
 */
public class HCIService_UserStore
{
	@Element
	private HCIServiceRequest_UserStore req;
	@Element
	private HCIServiceResult_UserStore res;

	public HCIServiceRequest_UserStore getReq()
	{
		return req;
	}

	public HCIServiceResult_UserStore getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_UserStore req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_UserStore res )
	{
		this.res = res;
	}
}
