/*
 * Holds a destination string and two Integer lists, carL and liXL, as @Element fields, with plain
 * accessors that never check their input.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.Element;

public class HCISimpleTrainCompositionGroup
{
	@Element
	private String dest;
	/**
	 * Both lists start empty, so the getters return a usable list until a setter stores a
	 * different reference or null in its place.
	 */
	@Element
	private List<Integer> carL = new ArrayList<Integer>();
	@Element
	private List<Integer> liXL = new ArrayList<Integer>();

	public List<Integer> getCarL()
	{
		return carL;
	}

	public String getDest()
	{
		return dest;
	}

	public List<Integer> getLiXL()
	{
		return liXL;
	}

	public void setCarL( List<Integer> carL )
	{
		this.carL = carL;
	}

	public void setDest( String dest )
	{
		this.dest = dest;
	}

	public void setLiXL( List<Integer> liXL )
	{
		this.liXL = liXL;
	}
}
