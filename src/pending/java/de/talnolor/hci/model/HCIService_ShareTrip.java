package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Holds a ShareTrip request and its result; either may be null until set.
 */
public class HCIService_ShareTrip
{
	@Element
	private HCIServiceRequest_ShareTrip req;
	@Element
	private HCIServiceResult_ShareTrip res;

	public HCIServiceRequest_ShareTrip getReq()
	{
		return req;
	}

	public HCIServiceResult_ShareTrip getRes()
	{
		return res;
	}

	public void setReq(HCIServiceRequest_ShareTrip req)
	{
		this.req = req;
	}

	public void setRes(HCIServiceResult_ShareTrip res)
	{
		this.res = res;
	}
}
