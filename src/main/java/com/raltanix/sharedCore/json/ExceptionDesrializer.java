/*
 * Gson deserializer that rebuilds an Exception from a JSON object by reading its optional message
 * and TYPE fields and picking a concrete exception class from the TYPE name. A missing or
 * unrecognised TYPE falls back to InternalServerException.
 */
package com.raltanix.sharedCore.json;

import com.raltanix.sharedCore.Utils.InternalServerException;
import com.raltanix.sharedCore.Utils.MentalRepException;
import com.raltanix.sharedCore.security.UnauthorizedException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.apache.commons.lang3.EnumUtils;

/**
 * Simple class for declaring how to
 * deserialize the basic/general MentalRep
 * Exceptions
 *
 */
public class ExceptionDesrializer implements JsonDeserializer<Exception> {

    @Override
    public Exception deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException 
    {
		JsonObject exObj = json.getAsJsonObject(); 
		// Starts empty so that a missing message field still gives every constructor a non-null
		// string.
		String message = "";
		if(exObj.get("message") != null)
		{
			message = exObj.get("message").getAsString();
		}
		if(exObj.get("TYPE") != null)
		{
			// EnumUtils.getEnum matches case-sensitively and returns null for an unknown name, so
			// a TYPE of "Foo" skips the switch and reaches the fallback.
			MentalRepException.ExceptionType type = EnumUtils.getEnum(
				MentalRepException.ExceptionType.class, exObj.get("TYPE").getAsString()
			);
			
			if(type != null)
			{
				switch(type)
				{
				case InternalServerException: return new InternalServerException(message);
				case MentalRepException: return new MentalRepException(type,message);
				// Hands the whole object back to Gson as UnauthorizedException, so the
				// deserializer registered for that class reads DENIAL_CODE and picks the subtype.
				case UnauthorizedException: return  context.deserialize(json,UnauthorizedException.class);
				default: return new MentalRepException(type,message);
				}
			}
		}
		return new InternalServerException(message); //default to server exception	   
    }
}
