package com.raltanix.mySQLManagment;

import com.badlogic.gdx.utils.Base64Coder;
import com.raltanix.daoAttributes.SchemaAttributesEnum;
import com.raltanix.daoAttributes.ViewLevelAttributes;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.netUtils.CachedData;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A schema row that is also an IOObjectMap, so it can be rebuilt from a gateway map or from any
 * IOObjectMap and turned back into a gateway map.
 */
public class SQLSchema extends IOObjectMap implements SQLDataRow<Integer>{

    /**
     * The date on which the Schema was created.
     */
    private long creationDate;

    /*
     * When constructing a schema using this class it is important to note the following:
     * teams are not a list of category or viewLevel ids, they are in fact categories or viewLevels which can be converted
     * into a map and then parsed using the ViewLevel/Category classes
     */
    /**
     * List of viewLevels in map form.
     */
    public List<Map<String, String>> rawViewLevels;

    /**
     * List of categories in map form.
     */
    public List<Map<String, String>> rawCategories;

    /**
     * Generates a Schema object with NULL instance variables, only creates an instance of the object to get properties
     * and methods of the schema.
     */
    public SQLSchema() {}

    /**
     * This contructor uses a map to generate schema data.
     *
     * @param schemaMap
     * <code>Map<String, Object></code> of the schema, this map comes from the database.
     */
    public SQLSchema(Map<String, Object> schemaMap) {
        // The superclass is filled from the map first; setFromMap then overwrites the fields it
        // recognises with converted values.
        super(schemaMap);
        setFromMap(schemaMap);
    }

    /**
     * Creates a SQLSchema object onto an IOObjectMap
     *
     * @param map
     * a version of a SQLSchema object (as long as it actually was a SQLSchema at one point)
     */
    public SQLSchema(IOObjectMap map) {
        // Nothing is passed to super here, so every value comes from setAs.
        this.setAs(map);
    }

    /**
     * Matches this object EXACTLY to another IOObjectMap object. Basically copies a IOObjectMap to this object.
     *
     * @param map
     * The IOObjectMap we want this SQLSchema to match (as long as it was at some point a SQLSchma).
     */
    public <T extends IOObjectMap> void setAs(T map) {

        // Each inherited property is copied through its setter, so any conversion done by the
        // setters applies to the copy too.
        setObjectID(map.getObjectID());
        setTeamID(map.getTeamID());
        setObjectName(map.getObjectName());
        // The side is copied by enum name and only when present, so a source with no side leaves
        // this object's side unset.
        if (Utils.nonNull(map.getSide()))
            setObjectSide(map.getSide().name());
        setModiferId(map.getModiferId());
        setModifedTime(map.getModifedTime());
        setCreatorID(map.getCreatorID());
        setCreatorSide(map.getCreatorSide());
        setVersionID(map.getVersionID());
        setViewLevel(map.getViewLevel());
        setObjectData(map.getObjectData());
        setObjectType(map.getObjectType());
        setSessionId(map.getSessionId());
        setLockOwner(map.getLockOwner());
        setLockExpiration(map.getLockExpiration());
        setCacheData(map.getCacheData());

        // Schema-only fields exist only on an SQLSchema source; from a plain IOObjectMap they keep
        // their current values. The view level and category lists are shared with the source, not
        // copied.
        if (map instanceof SQLSchema) {
            this.schemaID = SQLSchema.class.cast(map).schemaID;
            this.creationDate = SQLSchema.class.cast(map).creationDate;
            this.rawViewLevels = SQLSchema.class.cast(map).rawViewLevels;
            this.rawCategories = SQLSchema.class.cast(map).rawCategories;
        }

    }

    @Override
    public Map<String, Object> toGatewayMap() {
        // Fields of this class and of its direct superclass are both collected, because the
        // persisted attributes are split between them; deeper ancestors are not scanned.
        Field[] superAttributes = this.getClass().getDeclaredFields();
        Field[] thisAttributes = this.getClass().getSuperclass().getDeclaredFields();
        Field[] allAttributes = ArrayUtils.addAll(superAttributes, thisAttributes);

        Map<String, Object> schemaMap = new HashMap2<>();

        SchemaAttributesEnum attribute;
        Object fieldObj;
        for (Field f : allAttributes) {
            try {

                // Only fields that map to a SchemaAttributesEnum entry are sent; any other field
                // is skipped.
                attribute = SchemaAttributesEnum.getEnumFromFieldName(f.getName());
                if (attribute == null)
                    continue;

                // Null fields are left out of the map rather than sent as nulls.
                fieldObj = f.get(this);

                if(fieldObj == null || !Utils.nonNull(f.getName()))
                    continue;

                // Both times are held as epoch milliseconds and sent in Timestamp text form. For
                // example, 0 becomes "1970-01-01 00:00:00.0" when the JVM zone is UTC.
                if (attribute.equals(SchemaAttributesEnum.MODIFIED_TIME)
                        || attribute.equals(SchemaAttributesEnum.CREATION_DATE)) {

                    String time = new Timestamp(Long.valueOf(fieldObj.toString())).toString();
                    schemaMap.put(attribute.getSQLName(), time);

                } else {
                    schemaMap.put(attribute.getSQLName(), fieldObj);
                }

            } catch (IllegalArgumentException | IllegalAccessException e) {
                // Reflection failures are rethrown unchecked, so a partly built map is never
                // returned.
                throw new RuntimeException(e);
            }
        }

        // The view level entry always holds the list of names and replaces any value put by the
        // field loop; with no view levels it is an empty list.
        schemaMap.put(SchemaAttributesEnum.VIEWLEVELS.getSQLName(), getViewLevelNames(new ArrayList<String>()));

        return schemaMap;
    }

    @Override
    public void setFromMap(Map<String, Object> map) {
        // The same two-level field scan as toGatewayMap, so both directions cover the same
        // attributes.
        Field[] superAttributes = this.getClass().getDeclaredFields();
        Field[] thisAttributes = this.getClass().getSuperclass().getDeclaredFields();
        Field[] allAttributes = ArrayUtils.addAll(superAttributes, thisAttributes);

        SchemaAttributesEnum attribute;
        Object val;
        for (Field f : allAttributes) {

            // Ignores transient variables
            try {
                // serialVersionUID and transient fields are never read from the map.
                if (f.getName().equals("serialVersionUID") || Modifier.isTransient(f.getModifiers()))
                    continue;

                attribute = SchemaAttributesEnum.getEnumFromFieldName(f.getName());
                if (!Utils.nonNull(attribute))
                    continue;

                val = map.get(attribute.getSQLName());

                // A missing or null value leaves the field as it was, so a partial map only
                // overwrites the keys it carries.
                if (Utils.isNull(val))
                    continue;

                // The value is expected as "[a&&b]": the first "[" and a trailing "]" are removed,
                // then it is split on "&&". "[x&&y]" gives "x" and "y", and each part is parsed
                // into a map.
                if (attribute.equals(SchemaAttributesEnum.VIEWLEVELS)) {

                    List<String> stringViewLevels;
                    stringViewLevels = new ArrayList<String>(
                            Arrays.asList(val.toString().replaceFirst("\\[", "").replaceAll("\\]$", "").split("&&")));

                    rawViewLevels = new ArrayList<Map<String, String>>();
                    for (String view : stringViewLevels) {
                        try {
                            // A part that fails to parse is dropped and the rest are kept, so the
                            // list can be shorter than the number of parts.
                            rawViewLevels.add(Utils.convertStringToMap(view));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (attribute.equals(SchemaAttributesEnum.CATEGORIES)) {

                    List<String> stringCategories;
                    // Categories use the same "[a&&b]" format as view levels.
                    stringCategories = new ArrayList<String>(
                            Arrays.asList(val.toString().replaceFirst("\\[", "").replaceAll("\\]$", "").split("&&")));

                    rawCategories = new ArrayList<Map<String, String>>();
                    for (String category : stringCategories) {
                        try {
                            rawCategories.add(Utils.convertStringToMap(category));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (attribute.equals(SchemaAttributesEnum.SCHEMA_ID)) {
                    // Numeric columns may come back as text or as another number type, so they are
                    // parsed from their string form into the field's boxed type.
                    f.set(this, Integer.valueOf(val.toString()));
                } else if (attribute.equals(SchemaAttributesEnum.VERSION_ID)) {
                    f.set(this, Long.valueOf(val.toString()));
                } else if (attribute.equals(SchemaAttributesEnum.CACHE_DATA)
                        || attribute.equals(SchemaAttributesEnum.OBJECT_DATA)) {
                    try {

                        // Binary columns arrive Base64 encoded. A value that fails to decode
                        // leaves the field unchanged instead of stopping the load.
                        f.set(this, Base64Coder.decode(val.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (attribute.equals(SchemaAttributesEnum.LOCK_EXP)) {
                    f.set(this, Long.valueOf(val.toString()));
                } else if ((attribute.equals(SchemaAttributesEnum.CREATION_DATE)
                        || attribute.equals(SchemaAttributesEnum.MODIFIED_TIME)) && !(val instanceof Number)) {
                    // Both times may arrive in the Timestamp text form that toGatewayMap sends.
                    f.set(this, Timestamp.valueOf(val.toString()).getTime());
                } else {
                    // Every other attribute is assigned as is; a value whose type does not match
                    // the field throws IllegalArgumentException, which is rethrown below.
                    f.set(this, val);
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     *
     * Deserializes the data array into an instance of the CachedData and returns it.
     *
     * @return
     * the instance of CachedData for this Object
     */
    public CachedData getCachedData() {

        // If the object data is present and not null then deserialize that data and return it na that
        if (Utils.nonNull(objectData) && objectData.length > 0) {
            // The object data is wrapped in a new CachedData and takes precedence over the cache
            // data.
            try {

                cachedData_temp = new CachedData((IOObject) getItemActual(getObjectData()));
                return cachedData_temp;

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // If objectData is empty or null then check if cacheData is present, if it is unserialize that and return
        // the new cachedFile
        if (Utils.nonNull(cacheData) && cacheData.length > 0) {

            try {

                // The stored cache data is used as it is, except that its UUID is set to this
                // object's ID.
                cachedData_temp = (CachedData) getItemActual(getCacheData());
                cachedData_temp.setUUID(getObjectIDActual());
                return cachedData_temp;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When neither array yields a result, this returns whatever cachedData_temp already holds,
        // which may be null.
        return cachedData_temp;
    }

    /**
     * Adds the name of every view level present on this object to the inputed <code>Collection<String></code> and
     * returns the subsequent Collection.
     *
     * @param collection
     * The <code>Collection<String></code> object that the user wishes to receive.
     * @return
     * The same Collection you sent in, only with view level names added.
     */
    public <T extends Collection<String>> T getViewLevelNames(T collection) {
        // The collection is required; a null view level list adds nothing.
        Utils.requireNonNull(collection);
        if (rawViewLevels != null) {
            for (Map<String, String> v : rawViewLevels) {
                // A view level map without a name entry adds null to the collection.
                collection.add(v.get(ViewLevelAttributes.NAME.getSQLName()));
            }
        }
        return collection;
    }

    /**
     * Adds the name of every category present on this object to the inputed <code>Collection<String></code> and returns
     * the subsequent Collection.
     *
     * @param collection
     * The <code>Collection<String></code> object that the user wishes to receive.
     *
     * @return
     * The same Collection you sent in, only with category names added.
     */
    public <T extends Collection<String>> T getCategoriesNames(T collection) {
        Utils.requireNonNull(collection);
        if (rawCategories != null) {
            for (Map<String, String> c : rawCategories) {
                // Names are read with the view level NAME key.
                collection.add(c.get(ViewLevelAttributes.NAME.getSQLName()));
            }
        }
        return collection;
    }

    @Override
    public boolean update() {
        return false;
    }

    @Override
    public boolean remove() {
        return false;
    }

    @Override
    public Integer insert() {
        return 0;
    }

}
