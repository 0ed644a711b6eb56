/*
 * Enumerates the columns of a stored object record. Each column is paired with the type the server
 * holds, the type used in code, a two-letter abbreviation and the field name used in maps. Static
 * helpers select column subsets, turn columns into name strings, convert raw server values by
 * column type and find a column by its map name.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.utils.Base64Coder;
import com.raltanix.bearing.DirID;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;

public enum ColumnName implements Serializable
{
	Object_ID(String.class,UUID.class,"oi","objectId"),
	Team_ID(String.class,UUID.class,"ti","teamId"),
	Object_Name(String.class,String.class,"on","objectName"),
	Object_Side(String.class,DirID.class,"os","objectSide"),
	Modifier_ID(String.class,UUID.class,"mi","modiferId"),
	Modified_Time(Long.class,Long.class,"mt","modifedTime"),
	Creator_ID(String.class,UUID.class,"ci","creatorId"),
	Creator_Side(String.class,DirID.class,"cs","creatorSide"),
	Version_ID(Long.class,Long.class,"vi","versionId"),
	View_Level(String.class,String.class,"vl","viewLevel"),
	Object_Data(byte[].class,IOObject.class,"od","objectData"),
	Object_Type(String.class,String.class,"ot","objectType"),
	Session_ID(String.class,UUID.class,"si","sessionId"),
	Lock_Owner(String.class,String.class,"lk","lockOwner"),
	Lock_Expiration(Long.class,Long.class,"le","lockExpiration"),
	Cache_Data(byte[].class,Object.class,"cd","cacheData"),
	LAST_UPDATE_DATE(Date.class, Date.class, "ld", "lastUpdatedDate");

	private final Class<?> serverType;
	private final Class<?> actualType;
	private String 	abvName;
	private String 	mapName;

	private ColumnName(
			Class<?> serverType,
			Class<?> actualType,
			String abvName,
			String mapName)
	{
		this.serverType = serverType;
		this.actualType = actualType;
		this.abvName = abvName;
		this.mapName = mapName;
	}
	
	public String getMapNameFeild()
	{
		return mapName;
	}

	public String abbreviatedName()
	{
		return abvName;
	}

	public Class<?> getServerType()
	{
		return serverType;
	}

	public Class<?> getActualType()
	{
		return actualType;
	}

	public <T> T getValue(Class<T> expectedType, Object value)
	{
		return (T) value;
	}

	/**
	 * Returns all columns except those passed; for example, values(Object_Data, Cache_Data) gives
	 * 15 of the 17. Each excluded column must be distinct, because a repeat is no longer found,
	 * indexOf returns -1 and ArrayUtils.remove throws IndexOutOfBoundsException.
	 */
	public static ColumnName[] values(ColumnName... without)
	{
		ColumnName[] ret = values().clone();

		for (ColumnName col : without)
		{
			int removeIndex = ArrayUtils.indexOf(ret, col);
			ret = ArrayUtils.remove(ret, removeIndex);
		}

		return ret;
	}

	/**
	 * Uses the constant's name, such as "Object_ID", not its abbreviation or map name.
	 */
	public static String[] columnNamesToStrings(ColumnName[] columnNames)
	{
		ArrayList2<String> ret = new ArrayList2<String>();

		for (ColumnName current : columnNames)
		{
			ret.add(current.toString());
		}

		return Utils.listToArray(String.class, ret);
	}

	/**
	 * Long columns are parsed from toString, so "42" or 42 becomes 42L, and non-numeric text
	 * throws NumberFormatException. Cache_Data's actual type, Object, is assignable from Byte[],
	 * so its value is Base64-decoded to bytes. Other columns are returned unchanged.
	 */
	public static Object toType(ColumnName col, Object value)
	{
		if (Long.class.isAssignableFrom(col.getActualType()))
		{
			value = Long.parseLong(value.toString());
		} 
		else if (col.getActualType().isAssignableFrom(Byte[].class))
		{
			value = Base64Coder.decode(value.toString());
		}
		return value;
	}

	/**
	 * Joins the strings with ", ", so ("a", "b") gives "a, b" and ("a") gives "a". An empty
	 * argument list returns "".
	 */
	public static String StringArrayToString(String...
			strings)
	{
		String ret = "";

		if (strings.length < 1)
		{
			return ret;
		}

		if (strings.length == 0)
		{
			return strings[0];
		}

		for (String current : strings)
		{
			ret += current + ", ";
		}

		ret = ret.substring(0, ret.length() - 2);
		return ret;
	}

	/**
	 * Scans for an exact, case-sensitive match, so "objectId" gives Object_ID; an unknown or null
	 * name returns null.
	 */
	public static ColumnName valueofWithMapName(String mapName)
	{
		for (ColumnName col : ColumnName.values())
		{
			if (col.mapName.equals(mapName))
			{
				return col;
			}
		}
        return null;
	}
}
