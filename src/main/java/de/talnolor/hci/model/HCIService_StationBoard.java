/*
 * Pairs a station-board request with its result as @Element fields. The accessors do no checking,
 * so both fields are null until set.
 */
package de.talnolor.hci.model;

import unnamed.Element;

public class HCIService_StationBoard
{
	@Element
	private StationBoardRequest req;
	@Element
	private HCIServiceResultStationBoard res;

	public StationBoardRequest getReq()
	{
		return req;
	}

	public HCIServiceResultStationBoard getRes()
	{
		return res;
	}

	public void setReq( StationBoardRequest req )
	{
		this.req = req;
	}

	public void setRes( HCIServiceResultStationBoard res )
	{
		this.res = res;
	}
}
