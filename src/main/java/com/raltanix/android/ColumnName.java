/*
 * Names the columns of a stored object record, pairing each with a short key, a longer map name,
 * the type held on the server and the type the app works with. For example, Object_ID is "oi" or
 * "objectId", a String on the server and a UUID in the app, while Object_Data travels as byte[]
 * and stands for an IOObject.
 */
package com.raltanix.android;

import com.raltanix.bearing.DirID;
import com.raltanix.ioUtils.IOObject;

import java.io.Serializable;
import java.util.UUID;

public enum ColumnName implements Serializable {
	Object_ID("oi", "objectId", String.class, UUID.class),
	Team_ID("ti", "teamId", String.class, UUID.class),
	Object_Name("on", "objectName", String.class, String.class),
	Object_Side("os", "objectSide", String.class, DirID.class),
	Modifier_ID("mi", "modiferId", String.class, UUID.class),
	Modified_Time("mt", "modifedTime", Long.class, Long.class),
	Creator_ID("ci", "creatorId", String.class, UUID.class),
	Creator_Side("cs", "creatorSide", String.class, DirID.class),
	Version_ID("vi", "versionId", Long.class, Long.class),
	View_Level("vl", "viewLevel", String.class, String.class),
	Object_Data("od", "objectData", byte[].class, IOObject.class),
	Object_Type("ot", "objectType", String.class, String.class),
	Session_ID("si", "sessionId", String.class, UUID.class),	
	Lock_Owner("lk", "lockOwner", String.class, String.class),
	Lock_Expiration("le", "lockExpiration", Long.class, Long.class),
	Cache_Data("cd", "cacheData", byte[].class, Object.class);
	
	@SuppressWarnings("rawtypes")
	private final Class serverType, actualType;
	private String abvName;
	private String mapName;
	
	private ColumnName(String abvName, String mapName, @SuppressWarnings("rawtypes") Class serverType, @SuppressWarnings("rawtypes") Class actualType) {
		this.serverType = serverType;
		this.actualType = actualType;
		this.abvName = abvName;
		this.mapName = mapName;
	}
	
	public String getMapNameFeild() {
		return mapName;
	}
	
	public String abbreviatedName() {
		return abvName;
	}
	
	public Class<?> getServerType() {
		return serverType;
	}
	
	public Class<?> getActualType() {
		return actualType;
	}
	
	/**
	 * Performs only an unchecked cast: obj is returned unconverted and type merely fixes T, so a
	 * mismatch surfaces as ClassCastException where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(Class<T> type,Object obj) {
		return (T) obj;
	}
}
