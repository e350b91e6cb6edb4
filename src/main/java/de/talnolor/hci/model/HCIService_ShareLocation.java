/*
 * Pairs one share-location request with its result as @Element fields. The accessors are plain, so
 * either field stays null until it is set.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_ShareLocation
{
	@Element
	private ShareLocationRequest req;
	@Element
	private ServiceResultShareLocation res;

	public ShareLocationRequest getReq()
	{
		return req;
	}

	public ServiceResultShareLocation getRes()
	{
		return res;
	}

	public void setReq(ShareLocationRequest req)
	{
		this.req = req;
	}

	public void setRes(ServiceResultShareLocation res)
	{
		this.res = res;
	}
}
