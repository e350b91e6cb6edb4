/*
 * Pairs a tariff-search request with its result as @Element fields. The setters store whatever
 * reference they receive, null included, and each getter hands back that same reference.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_TariffSearch
{
	@Element
	private HCIServiceRequest_TariffSearch req;
	@Element
	private HciServiceResultTariffSearch res;

	public HCIServiceRequest_TariffSearch getReq()
	{
		return req;
	}

	public HciServiceResultTariffSearch getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_TariffSearch req )
	{
		this.req = req;
	}

	public void setRes( HciServiceResultTariffSearch res )
	{
		this.res = res;
	}
}
