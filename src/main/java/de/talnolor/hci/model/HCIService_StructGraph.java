/*
 * Pairs a struct-graph request with its result as @Element fields. Both fields carry the same
 * @Variant tag, and the plain accessors never check for null.
 */
package de.talnolor.hci.model;

import unnamed.Element;
import unnamed.Variant;

public class HCIService_StructGraph
{
	@Element
	@Variant( "SMARTVMS.1" )
	private StructGraphRequest req;

	@Element
	@Variant( "SMARTVMS.1" )
	private StructGraphResult res;

	public StructGraphRequest getReq()
	{
		return req;
	}

	public StructGraphResult getRes()
	{
		return res;
	}

	public void setReq( StructGraphRequest req )
	{
		this.req = req;
	}

	public void setRes( StructGraphResult res )
	{
		this.res = res;
	}
}
