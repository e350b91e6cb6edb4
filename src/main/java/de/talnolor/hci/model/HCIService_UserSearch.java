/*
 * Pairs a user search request with its result as @Element fields. The accessors are plain, so both
 * fields are null until set.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_UserSearch
{
	@Element
	private UserSearchRequest req;
	@Element
	private UserSearchResult res;

	public UserSearchRequest getReq()
	{
		return req;
	}

	public UserSearchResult getRes()
	{
		return res;
	}

	public void setReq( UserSearchRequest req )
	{
		this.req = req;
	}

	public void setRes( UserSearchResult res )
	{
		this.res = res;
	}
}
