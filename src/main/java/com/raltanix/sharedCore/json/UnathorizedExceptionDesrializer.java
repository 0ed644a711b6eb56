/*
 * Gson deserializer that works out which UnauthorizedException subtype a JSON object stands for by
 * testing its DENIAL_CODE against two enums. It then passes a matching object back to Gson so that
 * subtype's own registered deserializer builds it.
 */
package com.raltanix.sharedCore.json;

import com.raltanix.enums.GateKeeperDenialCode;
import com.raltanix.enums.PrivilegesExceptionType;
import com.raltanix.sharedCore.security.GateKeeperAuthorizedException;
import com.raltanix.sharedCore.security.PrivilegesException;
import com.raltanix.sharedCore.security.UnauthorizedException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.apache.commons.lang3.EnumUtils;

/**
 * de-serializes an UnauthorizedException 
 * possible permutations of the class
 *
 */
public class UnathorizedExceptionDesrializer implements JsonDeserializer<UnauthorizedException> {

    @Override
    public UnauthorizedException deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) 
    		throws JsonParseException  
    {
        JsonObject exeDTO = json.getAsJsonObject();
        // Both message and DENIAL_CODE must be present, since a missing field makes get return
        // null and the getAsString call then fails.
        String message =  exeDTO.get("message").getAsString();
        String denialCode = exeDTO.get("DENIAL_CODE").getAsString();
        // Privilege codes are checked first, so a name found in both enums is treated as a
        // PrivilegesException; both checks ignore case.
        if(EnumUtils.isValidEnumIgnoreCase(PrivilegesExceptionType.class, denialCode))
        {
        	return context.deserialize(json, PrivilegesException.class);
        }
        if(EnumUtils.isValidEnumIgnoreCase(GateKeeperDenialCode.class, denialCode))
        {
        	return context.deserialize(json, GateKeeperAuthorizedException.class);
        }
	    // A code matching neither enum gives a base exception with the GENERIC denial and the
	    // original message.
	    return (new UnauthorizedException(GateKeeperDenialCode.GENERIC,message));
    }
}
