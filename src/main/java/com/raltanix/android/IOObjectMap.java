/*
 * Holds one stored object as a DynamoDB mapper record, with Team_ID as the hash key, Object_ID as
 * the range key and the other annotated getters mapped to attributes of the given names.
 * setObjectParms fills the payload and identity columns from an IOObject by compressing it into
 * objectData. setUserParms then records who changed it, when, for which team and in which session.
 * getObjectActual reverses the compression to rebuild the IOObject. getItemMap and setFromMap skip
 * the annotations and move every declared field to or from a map keyed by the Java field name, so
 * the keys read "objectId", not "Object_ID".
 */
package com.raltanix.android;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBVersionAttribute;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.Mappable;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.zip.DataFormatException;

@DynamoDBTable(tableName="")
public class IOObjectMap extends Mappable {

    /**
     * UUIDs, enum names and class names are kept as text; the matching ...Actual getters parse
     * them on each call and are marked ignored so the mapper never stores the parsed copies.
     */
    private String objectId            ;
    private String teamId              ;
    private String creatorId           ;
    private String creatorSide         ;
    private String objectName          ;
    private String modiferId           ;
    private Long   modifedTime         ;
    private String objectSide          ;
    private String lockOwner           ;
    private Long   lockExpiration      ;
    private Long   versionId           ;
    private byte[] objectData          ;
    private String objectType          ;
    private String viewLevel           ;
    private String sessionId           ;

    /**
     * Holds the compressed form of the bytes passed to setCacheData, or null if that compression
     * threw.
     */
    private byte[] cacheData           ;

	@DynamoDBRangeKey(attributeName = "Object_ID")
	public String getObjectID() {return objectId;}
    public void setObjectID(String objectId) {this.objectId = objectId;}
    /**
     * Throws if objectId is null or not in UUID text form; equals depends on this too.
     */
    @DynamoDBIgnore public UUID getObjectIDActual() {return UUID.fromString(objectId);}

    @DynamoDBHashKey(attributeName = "Team_ID")
    public String getTeamID() {return teamId;}
    public void setTeamID(String teamId) {this.teamId = teamId;}

    @DynamoDBAttribute(attributeName = "Object_Name")
    public String getObjectName() {return objectName;}
    public void setObjectName(String objectName) {this.objectName = objectName;}

	@DynamoDBAttribute(attributeName = "Object_Side")
    public String getObjectSide() {return objectSide;}
    public void setObjectSide(String objectSide) {this.objectSide = objectSide;}
    /**
     * Enum lookup by exact constant name, matching the name() text that setObjectParms stores; an
     * unknown or null side throws instead of returning null.
     */
    @DynamoDBIgnore public DirID getSideActual() {return DirID.valueOf(DirID.class,objectSide);}

    @DynamoDBAttribute(attributeName = "Modifier_ID")
    public String getModiferId() {return modiferId;}
    public void setModiferId(String modiferId) {this.modiferId = modiferId;}
    @DynamoDBIgnore public UUID getModiferIdActual() {return UUID.fromString(modiferId);}

    @DynamoDBAttribute(attributeName = "Modified_Time")
    public long getModifedTime() {return modifedTime;}
    public void setModifedTime(long modifedTime) {this.modifedTime = modifedTime;}

    @DynamoDBAttribute(attributeName = "Creator_ID")
    public String getCreatorID() {return creatorId;}
    public void setCreatorID(String creatorId) {this.creatorId = creatorId;}
    @DynamoDBIgnore public UUID getCreatorIDActual() {return UUID.fromString(creatorId);}

	@DynamoDBAttribute(attributeName = "Creator_Side")
    public String getCreatorSide() {return creatorSide;}
    public void setCreatorSide(String creatorSide) {this.creatorSide = creatorSide;}
    @DynamoDBIgnore public DirID getCreatorSideActual() {return DirID.valueOf(DirID.class,creatorSide);}

    @DynamoDBAttribute(attributeName = "Lock_Owner")
    public String getLockOwner() {return lockOwner;}
    public void setLockOwner(String lockOwner) {this.lockOwner = lockOwner;}


    @DynamoDBAttribute(attributeName = "Lock_Expiration")
    public Long getLockExpiration() {return lockExpiration;}
    public void setLockExpiration(long lockExpiration) {this.lockExpiration = lockExpiration;}


    /**
     * The mapper treats this as the optimistic-locking version: it sets it on first save and
     * checks and increments it on later saves, rejecting a save whose version no longer matches
     * the table.
     */
    @DynamoDBVersionAttribute(attributeName = "Version_ID")
    public Long getVersionID() {return versionId;}
    public void setVersionID(Long versionId) {this.versionId = versionId;}

    @DynamoDBAttribute(attributeName = "View_Level")
    public String getViewLevel() {
        // Lazy default: a null level is replaced by Utils.toJson of an empty ArrayList2 and
        // stored, so even a read can change the object.
        if (viewLevel!=null) { return viewLevel; }
        else { return viewLevel = Utils.toJson(new ArrayList2<>());} }
    public void setViewLevel(String viewLevel) {this.viewLevel = viewLevel;}

    @DynamoDBAttribute(attributeName = "Object_Data")
    public byte[] getObjectData() {return objectData;}
    public void setObjectData(byte[] objectData) {this.objectData = objectData;}

    @DynamoDBAttribute(attributeName = "Object_Type")
    public String getObjectType() {return objectType;}
    public void setObjectType(String objectType) {this.objectType = objectType;}
    /**
     * Turns the stored class name back into a Class and yields null, not an exception, when no
     * such class can be loaded.
     */
    @DynamoDBIgnore public Class<?> getObjectTypeActual() {
        try { return Class.forName(objectType);
            } catch (ClassNotFoundException e) { return null;} }

    public byte[] getCacheData() {return cacheData;}
    /**
     * Compresses on the way in, so getCacheData returns compressed bytes rather than the argument;
     * any failure leaves cacheData null.
     */
    public void setCacheData(byte[] data) {
        try{ cacheData = MentalRep.context.compress(data);
        } catch (Exception e) { cacheData = null;} }

    @DynamoDBAttribute(attributeName = "Session_ID")
    public String getSessionId() {return sessionId;}
    public void setSessionId(String sessionId) {this.sessionId = sessionId;}

    @DynamoDBIgnore
    public IOObject getObjectActual() {
        try {
            // No payload gives null; otherwise the bytes are decompressed and cast, and checked
            // failures are rethrown unchecked so callers need no handlers.
            if (this.getObjectData()==null) { return null; }
            else { return (IOObject) MentalRep.context.decompress(this.getObjectData()); }
        } catch (ClassNotFoundException | IOException | DataFormatException e) {
            throw new RuntimeException(e); }
    }

    public IOObjectMap() {super(null);}
    public IOObjectMap(IOObject ioo) {
        super(null);
        setObjectParms(ioo);
    }
    public IOObjectMap(HashMap2<String,Object> item) {super(item); }

	@Override
	@DynamoDBIgnore
	public HashMap2<String,Object> getItemMap() {
		// getDeclaredFields covers this class's own fields, cacheData included, and private access
		// succeeds because the reflective call comes from this class; null fields are left out of
		// the result.
		Field[] fields = getClass().getDeclaredFields();
		HashMap2<String,Object> out = new HashMap2<String,Object>();
		for(Field f: fields) {
			Object fj;
			try { fj = f.get(this);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new RuntimeException(e);}
			if (fj!=null) { out.put(f.getName(), fj); }}
		return out;
	}

	@DynamoDBIgnore
    public void setObjectParms(IOObject obj) {
        // Compression runs first, so an IOException aborts before any identity column is touched;
        // a null side leaves any earlier objectSide in place, and the type is stored as the
        // canonical class name.
        try {this.setObjectData(MentalRep.context.compress(obj));
        } catch (IOException e) {
            throw new RuntimeException(e); }
        this.setObjectID(obj.getUID().toString());
        this.setObjectName(obj.getHumanName());
        if (obj.getSide()!=null) {
            this.setObjectSide(obj.getSide().name()); }
        this.setObjectType(obj.getClass().getCanonicalName()); }

    @DynamoDBIgnore
    public void setUserParms(Identity id) {
        // The team id also becomes the hash key, so it decides which partition the record is saved
        // under; the modifier column receives the identity's email.
        this.setModifedTime(Global.clock.getTime());
        this.setModiferId(id.getEmail());
        this.setTeamID(id.getTeamId());
        this.setSessionId(Global.SESSION_ID.toString());
    }

	@DynamoDBIgnore
	@Override
	public String toString() {
		return getObjectName();
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends only on the parsed object IDs and ignores every other field; a null or
		// malformed ID on either side throws.
		if (o instanceof IOObjectMap) {
			return ((IOObjectMap) o).getObjectIDActual().equals(this.getObjectIDActual());
		} else {return false;} }

	@Override
	public void setFromMap(Map<String,Object> map) {
		// Every declared field is overwritten, so a name missing from the map sets that field to
		// null; a value of the wrong type raises IllegalArgumentException, which is rethrown
		// unchecked.
		Field[] fields = getClass().getDeclaredFields();
		for(Field f: fields) {
			try {
				f.set(this, map.get(f.getName()));
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new RuntimeException(e);}

		}
	}

}
