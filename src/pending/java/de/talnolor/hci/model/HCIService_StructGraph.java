package de.talnolor.hci.model;

import unnamed.Element;
import unnamed.Variant;

public class HCIService_StructGraph
{
	/**
	 * Unlike most sibling wrappers, both fields carry the same variant tag; keep the request and
	 * result variants in step.
	 */
	@Element
	@Variant( "SMARTVMS.1" )
	private HCIServiceRequest_StructGraph req;

	@Element
	@Variant( "SMARTVMS.1" )
	private HCIServiceResult_StructGraph res;

	public HCIServiceRequest_StructGraph getReq()
	{
		return req;
	}

	public HCIServiceResult_StructGraph getRes()
	{
		return res;
	}

	public void setReq( HCIServiceRequest_StructGraph req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResult_StructGraph res )
	{
		this.res = res;
	}
}
