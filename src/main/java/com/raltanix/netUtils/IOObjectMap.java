/*
 * Wraps one IOObject as a storable record. The object and its CachedData are compressed into byte
 * arrays through MentalRep.context, and metadata sits beside them: ids, version, type name, side,
 * team, lock and view level. A record is built either from an Identity and an item, which stamps
 * the user fields, copies the object fields and compresses the cache, or from a map. Reflection
 * over the declared fields turns the record into maps, keyed by field names or by gateway column
 * names, and back again. Reading reverses this: getItemActual decompresses bytes, getObjectActual
 * and getCacheActual rebuild the object or its cache, and getGroups parses the stored view level.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.Shareable;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.Sided;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.DataFormatException;

import org.apache.commons.lang3.EnumUtils;

@SuppressWarnings("serial")
public class IOObjectMap extends Mappable implements Sided, Shareable{
	
	/**
	 * Compressed CachedData written by setCache; objectData below holds the compressed IOObject
	 * written by setObjectParms.
	 */
	protected byte[] cacheData;
	protected String creatorId;
	
	protected byte[] objectData;
	
	/**
	 * Boxed so that an unset value stays null, and the map conversions then leave it out.
	 */
	protected Long modifedTime; 
	protected Integer schemaID;
	protected String objectId;
	protected Long versionId;
	protected String modiferId;
	protected String objectName;
	protected String objectType; 
	protected String teamId;
	protected String lockOwner;
	protected Long lockExpiration;
	protected String objectSide;
	private String creatorSide;
	private String viewLevel;
	
	/**
	 * Transient, so toGatewayMap and setFromMap skip these; cachedType memoizes the Class.forName
	 * lookup of objectType.
	 */
	protected transient Class<?> cachedType;
	protected transient CachedData cachedData_temp;
	private String sessionId;
	
	/**
	 * Only the creator is set, from the global identity's email; every other field starts null.
	 */
	public IOObjectMap(){
		super(null);
		setCreatorID(Global.ion.getIdentity().getEmail());
	}
	/**
	 * The user fields come first, then the object fields and the version, id and type taken from
	 * the item, then its compressed cache.
	 */
	public IOObjectMap(Identity id, IOObject item){
		super(null);
		setUserParms(id);
		setObjectParms(item);
		setCache(new CachedData(item));
	}
	public IOObjectMap(Map<String,Object> map){
		super(map);
	}
	public String getObjectID(){
		return objectId;
	}
	public void setObjectID(String objectId){
		this.objectId = objectId;
	}
	/**
	 * UUID.fromString throws on a null or malformed objectId, so equals and hashCode need a valid
	 * id as well.
	 */
	public UUID getObjectIDActual(){
		return UUID.fromString(objectId);
	}
	public String getTeamID(){
		return teamId;
	}
	public void setTeamID(String team){
		this.teamId = team;
	}
	public String getObjectName(){
		return objectName;
	}
	public void setObjectName(String name){
		this.objectName = name;
	}
	
	public String getObjectSide(){
		return objectSide;
	}
	
	public void setObjectSide(String side){
		this.objectSide = side;
	}
	 
	/**
	 * EnumUtils.getEnum returns null for a null or unknown name, while getCreatorSideActual's
	 * Enum.valueOf throws instead.
	 */
	public DirID getSideActual(){
		 return EnumUtils.getEnum(DirID.class, objectSide);
	}
	 
	public String getModiferId(){
		return modiferId;
	}
	public void setModiferId(String modiferId){
		this.modiferId = modiferId;
	}
	public UUID getModiferIdActual(){
		return UUID.fromString(modiferId);
	}
	/**
	 * Unboxes the stored Long, so modifedTime must be set before this is called.
	 */
	public long getModifedTime(){
		return modifedTime;
	}
	public void setModifedTime(long modifedTime){
		this.modifedTime = modifedTime;
	}
	public String getCreatorID(){
		return creatorId;
	}
	public void setCreatorID(String modiferId){
		this.creatorId = modiferId;
	}
	public UUID getCreatorIDActual(){
		if(Utils.nonNull(creatorId))
			return  UUID.fromString(creatorId);
		else 
			return null;
	}
	
	public String getCreatorSide(){
		return creatorSide;
	}
	
	public void setCreatorSide(String creatorSide){
		this.creatorSide=creatorSide;
	}
	
	public DirID getCreatorSideActual(){
		return Enum.valueOf(DirID.class, creatorSide);
	}
	
	public Integer getSchemaID(){
		return schemaID;
	}
	public void setSchemaID(Integer schemaHash){
		Utils.requireNonNull(schemaHash);
		this.schemaID = schemaHash;
	}
	public Long getVersionID(){
		// Items without a stored version default to version 1.
		if(Utils.isNull(versionId))
			versionId = 1l;
		// The default is written back into the field, so later map conversions include it.
		return versionId;
	}
	
	public void setVersionID(Long versionid ){
		this.versionId = versionid;
	}
	public String getLockOwner(){
		return lockOwner;
	}
	public void setLockOwner(String lockOwner){
		this.lockOwner = lockOwner;
	}
	public Long getLockExpiration(){
		return lockExpiration;
	}
	public void setLockExpiration(Long lockExpiration){
		this.lockExpiration = lockExpiration;
	}

	public byte[] getCacheData(){
		return cacheData;
	}
	
	public void setCacheData(byte[] cacheData){
		try{
			this.cacheData = cacheData; 
		}catch (Exception e){
			this.cacheData = null;	
		}
	}
	/**
	 * Computed once and then kept. While viewLevel is null, getGroups adds nothing, so the stored
	 * value is Utils.toJson of an empty list.
	 */
	public String getViewLevel() {
		if(viewLevel != null )
			return viewLevel;
		else
			return viewLevel = Utils.toJson(this.getGroups(new ArrayList2<>()));
	}
	/**
	 * Gives the simple names of the parsed groups; a "Team" view level yields an empty list.
	 */
	public List<String> getServerViewLevels() {
		List<PositionalGroup> groups = this.getGroups(new ArrayList2<>());
		List<String> stringGroups= new ArrayList<>();
		for(PositionalGroup pg: groups)
			stringGroups.add(pg.getSimpleName());

		return stringGroups;
	}
	public void setViewLevel(String viewLevel) {
		this.viewLevel = viewLevel;
	}
	public byte[] getObjectData(){
		
		// Never returns null, so callers only need to check the length.
		return Utils.nonNull(objectData) ? objectData : new byte[]{};
	}

	public void setObjectData(byte[] map){
		this.objectData = map;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String type) {
		this.objectType = type;
	}
	
	/**
	 * A missing class returns null and is not cached, so the lookup runs again on every call.
	 */
	public Class<?> getObjectTypeActual(){
		try{ 
			if(Utils.isNull(cachedType)){
				final Class<?> gotClass  =  Class.forName(objectType);
				cachedType=gotClass;
				return gotClass;
			}else
				return cachedType;
			
		}catch (ClassNotFoundException ex){
			return null;
		}		
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Collection<PositionalGroup>> void setGroups(T groupSet) {
		// Groups change only through the view level string, set by setViewLevel or setObjectParms.
		throw new UnsupportedOperationException();
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Collection<PositionalGroup>> T getGroups(T groupSet) {

		try{
			getObjectActual();
			ArrayList2<String> list;
			if(Utils.nonNull(viewLevel) &&  ! viewLevel.isEmpty()){
				if(viewLevel.trim().equalsIgnoreCase("Team"))
					return groupSet;
				
				try{
					list =  Utils.fromJson(ArrayList2.class, viewLevel);
				} catch(Exception e){
					list =  new ArrayList2<String>();
					MentalRep.log(new RuntimeException("Problem with reading person group list. for item "+ getObjectID() +" the list looks like " + viewLevel, e));
				}	
				
			}else
				list = new ArrayList2<String>();
			
			if(! list.isEmpty()){ 
				for(Object value: list){
					try{
						groupSet.add(PositionalGroup.valueOf(value.toString()));
					}catch (Exception e){
						MentalRep.log(e);
					}
				}
				return groupSet;
			}
		}catch (JsonSyntaxException e){
			MentalRep.log(e);
		}
		return groupSet;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public boolean hasObjectData(){
		return Utils.nonNull(this.getObjectData()) && this.getObjectData().length > 0;   
	}
	@SuppressWarnings("unchecked")
	public <T extends IOObject> T getObjectActual(){

		// No bytes means no object; decoding errors are rethrown unchecked.
		if (Utils.isNull(getObjectData()) || getObjectData().length < 1)
				return null;

		try {
			 IOObject toReturn = (IOObject) getItemActual(getObjectData());
			 // The decoded object gets this record's schema id, which overrides whatever it
			 // carried.
			 toReturn.setSchemaID(getSchemaID());
			 return (T)toReturn;
		
		} catch (ClassNotFoundException | IOException | DataFormatException e) {
			throw new RuntimeException(e);
		}   
	}
	public CachedData getCacheActual(){	
		
		// Prefer the object already in memory, then the object bytes, then the cached bytes.
		if (Global.ion.getMemoryManager().isFileInMem(getObjectIDActual())) {
			try {
				cachedData_temp = new CachedData(Global.load(getObjectIDActual()));
				return cachedData_temp;
			} catch (Exception e) {
				MentalRep.log(e);
			}
		}
		if (isObjectLoadState()) {
			try {
				cachedData_temp = new CachedData((IOObject) getItemActual(getObjectData()));
				return cachedData_temp;
			}catch(Exception e){
				MentalRep.log(e);
			}
		}

		if (Utils.nonNull(cacheData) && cacheData.length > 0){
			try{
				cachedData_temp = (CachedData) getItemActual(getCacheData());
				// The decoded cache gets this record's objectId as its UUID.
				cachedData_temp.setUUID(getObjectIDActual());
				return cachedData_temp;
			}catch(Exception e){
				MentalRep.log(e);
			}
		}
		// When every source fails or is absent, the last cache built by an earlier call is
		// returned, which may be null.
		return cachedData_temp;
	}
	private boolean isObjectLoadState(){
		if (Utils.nonNull(objectData) && objectData.length > 0) {
			// Schematic and IDSystem objects count as loadable only while a scenario is set; other
			// types need only non-empty bytes.
			boolean scenarioOrPlaybook = isType(Schematic.class) || isType(IDSystem.class);
			return scenarioOrPlaybook ? Global.manager.getScenarioManager().isScenarioSet() : true;
		}
		else
			return false; 
			
	}
	
	
	/**
	 * Returns null for null or empty input; otherwise it decompresses.
	 */
	protected Object getItemActual(byte[] bytes) throws ClassNotFoundException, IOException, DataFormatException{

		if (bytes == null)
			return null;

		try {
			if (bytes.length < 1)
				return null;
			try {
				return MentalRep.context.decompress( bytes);
				
			} catch (OptionalDataException e) {
				// On OptionalDataException the stored object is deleted and the explorer holder
				// for its type and side is refreshed. The rethrow is then caught below as an
				// IOException and wrapped.
				Global.ion.delete(getObjectIDActual(), false,  true);
				
				CoachBucket.getExplorer().refreshHolder(getObjectTypeActual(),getSideActual());
			
				throw e;
			} 
		} catch (StreamCorruptedException e) {
			// Corrupt compressed data is logged and read again as plain serialized bytes.
			O.e(getObjectName()+"   "+getObjectTypeActual().getSimpleName()+"   "+getObjectID());
			return MentalRep.context.deserialize(bytes);
		} catch (InvalidClassException e) {
			if (!Utils.equals(Gdx.app.getType(),Application.ApplicationType.iOS)) {
				O.e(e + "  "+ objectName);
				throw new RuntimeException(e);
			}
			// On iOS, register the serialVersionUID named in the message and retry.
			String errorMessage = e.getMessage();
			// The class name is taken as the message text before the first ';', and the number as
			// the text after the first '=' up to the next 'L'. After registering it, the method
			// calls itself again.
			errorMessage = errorMessage.substring(errorMessage.indexOf("="));
			errorMessage = errorMessage.substring(1, errorMessage.indexOf("L"));
			 Utils.setSUID(Class.forName(
					e.getMessage().substring(0, e.getMessage().indexOf(";"))), Long.parseLong(errorMessage));
		
			return getItemActual(bytes);
		} catch (ClassNotFoundException | IOException | DataFormatException e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public HashMap2<String,Object> getItemMap() {
	
		// getDeclaredFields covers only the runtime class's own fields, transient and static ones
		// included; null values are left out.
		Field[] fields = this.getClass().getDeclaredFields();
		HashMap2<String,Object> map = new HashMap2<String,Object>();

		for(Field field: fields){
			try {
				field.setAccessible(true);
				Object value = field.get(this);

				if (value != null)
					map.put(field.getName(), value);

			}  catch (IllegalArgumentException | IllegalAccessException e) {
				throw new RuntimeException(e);
			} 
		}	
		return map;
	}
	/**
	 * True when the stored class is the given type or a subtype of it; objectType must name a
	 * loadable class.
	 */
	public boolean isType(Class<?> type){
		return type.isAssignableFrom(getObjectTypeActual());
	}

	public void setCache(CachedData cache) {
		try {
			// Compression failures are rethrown unchecked.
			setCacheData(MentalRep.context.compress(cache));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	public void setObjectParms(IOObject oio){
		// If the object can't be serialized, this is logged and objectData keeps its old value,
		// while the metadata below is still copied.
		try {
			this.setObjectData(MentalRep.context.compress(oio));
		}catch (NotSerializableException ex) {
			 MentalRep.log(ex);
			 O.e("OBJECT that can't be serialized " + oio.getClass());
		} catch(IOException ex){
			throw new RuntimeException(ex);
		}		
		this.setVersionID(oio.getVersionID());
		this.setObjectID(oio.getUID().toString());
		this.setObjectName(oio.getHumanName());
		if (oio.getSide() != null)
			this.setObjectSide(oio.getSide().name());
		this.setObjectType(oio.getClass().getCanonicalName());
		this.setViewLevel( Utils.toJson(oio.getGroupsLegacy(new ArrayList2<PositionalGroup>())));
		// Assigned directly, so the null check in setSchemaID is bypassed; the creator is
		// overwritten only when the item has one.
		schemaID = oio.getSchemaID();
		UUID creatorID = oio.getCreatorID();
		if(Utils.nonNull(creatorID)) 
			this.setCreatorID(creatorID.toString());
	}
	public boolean isCacheSetup(){
		// Needs cache bytes, but the setup check runs on getCacheActual, which may build its
		// result from memory or from the object bytes instead.
		return Utils.nonNull(getCacheData()) && getCacheData().length > 0 && getCacheActual().isSetup();
	}
	public void setUserParms(Identity id){
		// Stamps the current time and the identity's email, team and the global session id.
		this.setModifedTime(System.currentTimeMillis());
		this.setModiferId(id.getEmail());
		this.setTeamID(id.getTeamId());
		this.setSessionId(Global.SESSION_ID.toString());
	}
	
	public String toString(){ 
		return getObjectName();
	}
	@Override
    public boolean equals(Object obj){
		// Equality and hashing use only the objectId UUID, so two records for the same object are
		// equal whatever their versions.
		if(obj instanceof IOObjectMap)
			return ((IOObjectMap)obj).getObjectIDActual().equals(getObjectIDActual());
		else
			return false;
	}
	@Override
	public int hashCode() {
		return getObjectIDActual().hashCode();
	}
	public Map<String,Object> toGatewayMap() {
		
		// Transient and null fields are skipped; each key is the ColumnName matching the field
		// name.
		Field[] fields = this.getClass().getDeclaredFields();
		Map<String,Object> map = new HashMap2<String,Object>();
		for(Field field: fields){
			try {
				if (Modifier.isTransient(field.getModifiers()))
					continue;
				Object value = field.get(this);
				if (value != null)
					map.put(ColumnName.valueofWithMapName(field.getName()).toString(), value);
				
			}  catch (IllegalArgumentException | IllegalAccessException e) {
				throw new RuntimeException(e);
			} 
		}
		return map;
	}
	
	@Override
	public void setFromMap(Map<String,Object> mappedItem) {

		// Each field is looked up first by its own name and then by its column name. A field with
		// neither key is set to null, and a value whose type doesn't fit the field raises a
		// RuntimeException.
		for(Field field: this.getClass().getDeclaredFields()){
			try {
				if(field.getName().equals("serialVersionUID"))
					continue; 
				if (Modifier.isTransient(field.getModifiers()))
					continue;
				
				Object value = mappedItem.get(field.getName());
				if(Utils.isNull(value))
					value = mappedItem.get(ColumnName.valueofWithMapName(field.getName()).toString());
					
				field.set(this, value);
				
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new RuntimeException(e);
			} 
		}	
		
	}
	

	@Override
	public DirID getSide() {
		// The side comes only from objectSide; setSide below always throws.
		return getSideActual();
	}
	
	@Override
	public void setSide(DirID side) {
		throw new UnsupportedOperationException("You may not change the side of a IOObjectMap");	
	}
	
	
}
