package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Pairs one ShareLocation request with its result; both stay null until their setters run.
 */
public class HCIService_ShareLocation
{
	@Element
	private HCIServiceRequest_ShareLocation req;
	@Element
	private HCIServiceResult_ShareLocation res;

	public HCIServiceRequest_ShareLocation getReq()
	{
		return req;
	}

	public HCIServiceResult_ShareLocation getRes()
	{
		return res;
	}

	public void setReq(HCIServiceRequest_ShareLocation req)
	{
		this.req = req;
	}

	public void setRes(HCIServiceResult_ShareLocation res)
	{
		this.res = res;
	}
}
