/*
 * Gson deserializer that rebuilds a PrivilegesException from only the DENIAL_CODE field of a JSON
 * object and ignores any message.
 */
package com.raltanix.sharedCore.json;

import com.raltanix.enums.PrivilegesExceptionType;
import com.raltanix.sharedCore.security.PrivilegesException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.apache.commons.lang3.EnumUtils;

public class PrivilegesExceptionDesrializer implements JsonDeserializer<PrivilegesException>
{
    @Override
    public PrivilegesException deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException
    {
    	JsonObject dto = je.getAsJsonObject();
    	// The field must be present, because get returns null for a missing one and getAsString
    	// then fails; an unknown name yields a null type.
    	PrivilegesExceptionType denialType =  EnumUtils.getEnum(PrivilegesExceptionType.class, dto.get("DENIAL_CODE").getAsString());
        return (new PrivilegesException(denialType));
    }
}
