/*
 * Serializable record of one play setup: a name, a probability, a list of UUIDs for the play, the
 * side of the ball, and an altered flag. Setters replace fields directly, and the UUID list is
 * stored and returned by reference, so callers share and can mutate it. Equality looks only at the
 * UUID lists.
 */
package com.raltanix.practiceplan;

import com.raltanix.bearing.DirID;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class PlaySetup implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1;
	private String name;
	private float probability;
	private ArrayList2<UUID> playInformation;
	private DirID sideOfBall;
	private boolean altered;

	public PlaySetup(String name,float probability, ArrayList2<UUID> playInformation, DirID sideOfBall)
	{
		this.name = name;
		this.probability = probability;
		this.playInformation = playInformation;
		this.sideOfBall = sideOfBall;
		this.altered = false;
	}
	/**
	 * Same as the four-argument constructor, which starts with altered set to false, but lets the
	 * caller set the flag, for example when rebuilding a setup that was already changed.
	 */
	public PlaySetup(String name,float probability, ArrayList2<UUID> playInformation, DirID sideOfBall,boolean altered)
	{
		this.name = name;
		this.probability = probability;
		this.playInformation = playInformation;
		this.sideOfBall = sideOfBall;
		this.altered = altered;
	}

	public float getProbability()
	{
		return probability;
	}
	public void setProbability(float probability)
	{
		this.probability = probability;
	}

	public boolean isAltered()
	{
		return altered;
	}

	public void setAltered(boolean altered)
	{
		this.altered = altered;
	}

	public ArrayList2<UUID> getPlayInformation()
	{
		return playInformation;
	}
	public void setPlayInformation(ArrayList2<UUID> playInformation)
	{
		this.playInformation = playInformation;
	}
	public DirID getSideOfBall()
	{
		return sideOfBall;
	}
	public void setSideOfBall(DirID sideOfBall)
	{
		this.sideOfBall = sideOfBall;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof PlaySetup){
			UUID[] a = Utils.listToArray(UUID.class, this.getPlayInformation());
			UUID[] b = Utils.listToArray(UUID.class, ((PlaySetup) obj).getPlayInformation());
			// Two setups are equal when their UUID lists have the same length and
			// Utils.getDuplicates returns as many entries as the first list has. Name,
			// probability, side and the altered flag are ignored.
			return a.length == b.length && Utils.getDuplicates(a,b).length == a.length;
		}
		return false;
	}
}
