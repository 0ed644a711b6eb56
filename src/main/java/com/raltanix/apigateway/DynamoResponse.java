package com.raltanix.apigateway;

import com.badlogic.gdx.utils.Base64Coder;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DynamoResponse<T> extends GatewayResponse<T> {


    private static final long serialVersionUID = -5141771254433205828L;

    public DynamoResponse(Map<? extends Object, ? extends Object> map) {
        super(map);

        // Only top-level maps, or maps directly inside a collection, are converted; deeper nesting
        // is left as it is.
        Object obj = getOutput();
        if (obj instanceof Collection) {
            Collection<?> col = (Collection<?>) obj;
            for (Object colObj : col) {
                if (colObj instanceof Map) {
                    replaceValue((Map) colObj);
                }
            }
        } else if (obj instanceof Map) {
            replaceValue((Map) obj);
        }
    }

//region Static Methods


    public static ArrayList2<IOObjectMap> toMapList(
            DynamoResponse<? extends List<? extends Map<String, Object>>> map) {
        ArrayList2<IOObjectMap> returnList = new ArrayList2<IOObjectMap>();

        // A false status throws instead of returning an empty list.
        if (map.getStatus()) {
            List<? extends Map<String, Object>> outputList = map.getOutput();

            for (Map<String, Object> values : outputList) {
                returnList.add(new IOObjectMap(values));
            }

        } else {
            throw new IllegalStateException("False response status. " + map.getException() + " " + map.getMessage());
        }

        return returnList;
    }

    /**
     * Static method designed to take in and output a responses and return the contained output map
     *
     * @param map The dynamodb response object.
     * @return Map containing the payload/results of the query.
     */
    public static IOObjectMap toMap(DynamoResponse<? extends Map<String, Object>> map) {

        if (map.getStatus()) {
            Map<String, Object> mapResult = map.getOutput();
            if (Utils.nonNull(mapResult)) {
                return new IOObjectMap(mapResult);
            }
        } else {
            throw new IllegalStateException("False response status. " + map.getException() + " " + map.getMessage());
        }

        // Returns null when the status is true but there is no output.
        return null;
    }

//endregion

//region Object/Util Methods

    /**
     * Goes through a map, converts Integer values to Longs and decodes the Base64 objectData/cacheData values.
     *
     * @param map to perform the parsing on.
     */
    private void replaceValue(Map map) {
        // Calling put on keys that already exist during iteration does not change the map's
        // structure, so the entry-set iterator stays valid.
        for (Object value : map.entrySet()) {
            if (value instanceof Map.Entry<?, ?>) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;

                Object key = entry.getKey();
                Object val = entry.getValue();

                if (val instanceof Integer) {
                    // Integers are widened to Long, for example 5 becomes 5L, so callers can
                    // always cast numbers to Long.
                    map.put(key, Long.parseLong(val.toString()));
                } else if (key.equals("objectData") || key.equals("cacheData")) {
                    if (Utils.nonNull(val)) {
                        // Replaces the Base64 text with the decoded byte array.
                        map.put(key, Base64Coder.decode(val.toString()));
                    }
                }
            }
        }
    }

    @Override
    public T getOutput() {
        return (T) get(OUTPUT_KEY);
    }

//endregion


}
