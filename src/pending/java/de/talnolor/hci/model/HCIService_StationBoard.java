package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Request and result pair for the station board call; nothing ties the two fields together or
 * checks them.
 */
public class HCIService_StationBoard
{
	@Element
	private HCIServiceRequest_StationBoard req;
	@Element
	private HCIServiceResult_StationBoard res;

	public HCIServiceRequest_StationBoard getReq()
	{
		return req;
	}

	public HCIServiceResult_StationBoard getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_StationBoard req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_StationBoard res )
	{
		this.res = res;
	}
}
