/*
 * Gson deserializer for GateKeeperAuthorizedException that ignores the JSON content and always
 * returns a new exception with the GENERIC denial code.
 */
package com.raltanix.sharedCore.json;

import com.raltanix.enums.GateKeeperDenialCode;
import com.raltanix.sharedCore.security.GateKeeperAuthorizedException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GateKeeperAuthorizedExceptionDesrializer implements JsonDeserializer<GateKeeperAuthorizedException>
{
    @Override
    public GateKeeperAuthorizedException deserialize(JsonElement je, Type type, JsonDeserializationContext jdc)
			throws JsonParseException 
	{
        // Any DENIAL_CODE or message in the input is dropped, so a specific gatekeeper denial
        // reads back as GENERIC.
        return (new GateKeeperAuthorizedException(GateKeeperDenialCode.GENERIC));
    }
}
