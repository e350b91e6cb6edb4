/*
 * Pairs a UserStore request with a UserStore2 result. The accessors are plain, with no checks.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_UserStore
{
	@Element
	private UserStore req;
	@Element
	private UserStore2 res;

	public UserStore getReq()
	{
		return req;
	}

	public UserStore2 getRes()
	{
		return res;
	}

	public void setReq( UserStore req )
	{
		this.req = req;
	}

	public void setRes( UserStore2 res )
	{
		this.res = res;
	}
}
