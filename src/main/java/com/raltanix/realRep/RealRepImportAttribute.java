/*
 * Lists the fields an imported real rep can be mapped from, each with a display name, an optional
 * flag, the side it belongs to and the type its values stand for.
 */
package com.raltanix.realRep;

import com.raltanix.bearing.DirID;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.utils.Utils;

public enum RealRepImportAttribute
{
	OffensivePlay		("Offensive Play"			,false	,DirID.Offense	,Play.class			),
	OffensiveFormation	("Offensive Formation"		,false	,DirID.Offense	,Formation.class	),
	OffensivePeronnel	("Offensive Personnel"		,true	,DirID.Offense	,Personnel.class	),
	
	DefensivePlay		("Defensive Play"			,false	,DirID.Defense	,Play.class			),
	DefensiveFormation	("Defensive Formation"		,false	,DirID.Defense	,Formation.class	),
	DefensivePeronnel	("Defensive Personnel"		,true	,DirID.Defense	,Personnel.class	),	
	
	Down				("Down"						,true	,null			,null				),
	Distance			("Distance"					,true	,null			,null				),
	Yard				("Yard"						,true	,null			,null				),
	;
	private boolean isOptional;
	private String simpleName;
	private DirID side;
	private Class<?> clazz;
	
	private RealRepImportAttribute(final String simpleName, final boolean isOptional, final DirID side, final Class<?> clazz)
	{
		this.simpleName = simpleName;
		this.isOptional = isOptional;
		this.side = side;
		this.clazz = clazz;
	}

	@Override
	public String toString()
	{
		return simpleName;
	}

	/**
	 * Attributes flagged optional are optional for either side, and the rest are required only for
	 * their own side. For example, OffensivePlay is required when side is Offense and optional
	 * when side is Defense.
	 */
	public boolean isOptional(DirID side)
	{
		DirID.validDirectionsForSide(side);
		boolean optional = isOptional;
		if(!optional)
		{
			return Utils.notEquals(this.side, side);
		}
		return optional;
	}
	
	public DirID getSide()
	{
		return side;
	}
	
	public Class<?> getType()
	{
		return clazz;
	}
}
