/*
 * Describes one car of a simple train composition as @Element fields: its number and section as
 * strings, its type as an Integer that may be null, and a list of composition attributes.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.Element;

public class HCISimpleTrainCompositionCar
{
	@Element
	private String number;
	@Element
	private String sect;
	@Element
	private Integer type;
	/**
	 * The list starts empty, so callers can add to getAttrL() at once. setAttrL replaces it with
	 * the given reference, null included.
	 */
	@Element
	private List<TrainCompositionA> attrL = new ArrayList<TrainCompositionA>();

	public List<TrainCompositionA> getAttrL()
	{
		return attrL;
	}

	public String getNumber()
	{
		return number;
	}

	public String getSect()
	{
		return sect;
	}

	public Integer getType()
	{
		return type;
	}

	public void setAttrL( List<TrainCompositionA> attrL )
	{
		this.attrL = attrL;
	}

	public void setNumber( String number )
	{
		this.number = number;
	}

	public void setSect( String sect )
	{
		this.sect = sect;
	}

	public void setType( Integer type )
	{
		this.type = type;
	}
}
