package de.talnolor.hci.model;

import unnamed.Element;

/**
 * Tariff search request and result pair; each getter returns exactly what its setter last stored.
 */
public class HCIService_TariffSearch
{
	@Element
	private HCIServiceRequest_TariffSearch req;
	@Element
	private HCIServiceResult_TariffSearch res;

	public HCIServiceRequest_TariffSearch getReq()
	{
		return req;
	}

	public HCIServiceResult_TariffSearch getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_TariffSearch req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_TariffSearch res )
	{
		this.res = res;
	}
}
