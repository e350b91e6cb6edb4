/*
 * Pairs a UserLogin request with its login result as @Element fields. The setters store the given
 * value unchanged, null included.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_UserLogin
{
	@Element
	private UserLogin req;
	@Element
	private UserLoginServiceResult res;

	public UserLogin getReq()
	{
		return req;
	}

	public UserLoginServiceResult getRes()
	{
		return res;
	}

	public void setReq( UserLogin req )
	{
		this.req = req;
	}

	public void setRes( UserLoginServiceResult res )
	{
		this.res = res;
	}
}
