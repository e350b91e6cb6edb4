/*
 * Pairs a test request with its result as @Element fields. The setters store the given reference
 * unchanged, and the getters return it, null included.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_Test
{
	@Element
	private HCIServiceRequest_Test req;
	@Element
	private HCIServiceResult_Test res;

	public HCIServiceRequest_Test getReq()
	{
		return req;
	}

	public HCIServiceResult_Test getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_Test req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_Test res )
	{
		this.res = res;
	}
}
