package com.raltanix.sharedCore.json;

import com.raltanix.sharedCore.Tutorial.VideoLibrary;
import com.raltanix.sharedCore.Tutorial.VideoLibraryDesrializer;
import com.raltanix.sharedCore.Utils.MentalRepException;
import com.raltanix.sharedCore.security.GateKeeperAuthorizedException;
import com.raltanix.sharedCore.security.PrivilegesException;
import com.raltanix.sharedCore.security.UnauthorizedException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Simple wrapper class for centralized
 * registry of desired deserializers to
 * MentalRep GSON parser
 *
 */
public class MentalRepJsonParser {
	private Gson parser;
	
	public  MentalRepJsonParser() 
	{
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(UnauthorizedException.class, new UnathorizedExceptionDesrializer());
		builder.registerTypeAdapter(Exception.class, new ExceptionDesrializer());
		builder.registerTypeAdapter(GateKeeperAuthorizedException.class, new GateKeeperAuthorizedExceptionDesrializer());
		builder.registerTypeAdapter(PrivilegesException.class, new PrivilegesExceptionDesrializer());
		
		builder.registerTypeAdapter(VideoLibrary.class, new VideoLibraryDesrializer());
		// Java 17 opens no java.lang field to reflection, so a Throwable (a failed request carries
		// one) is written as its message and, for MentalRep's exceptions, its TYPE and DENIAL_CODE,
		// the fields the deserializers read back.
		builder.registerTypeHierarchyAdapter(Throwable.class, new JsonSerializer<Throwable>()
		{
			@Override
			public JsonElement serialize(Throwable src, Type typeOfSrc, JsonSerializationContext context)
			{
				JsonObject json = new JsonObject();
				json.addProperty("message", src.getMessage());
				if(src instanceof MentalRepException)
				{
					json.addProperty("TYPE", ((MentalRepException) src).TYPE.name());
				}
				if(src instanceof UnauthorizedException)
				{
					json.addProperty("DENIAL_CODE", ((UnauthorizedException) src).DENIAL_CODE.name());
				}
				return json;
			}
		});
		parser = builder.create();
	}
	
	/**
	 * Simple synchronous encoding to a JSON native object
	 * @param object Java object to encode 
	 * @return JSON encoding of passed java object
	 */
	public String toJson(Object object)
	{
		return parser.toJson(object);
	}
	
	/**
	 * Simple synchronous decoding of a JSON native object to 
	 * desired java object
	 * @param json JSON encoding of a java object
	 * @param classOfT Java bean information for the serialized java object
	 * @return decoded object instance (null for no valid decoding)
	 * @throws JsonSyntaxException
	 */
	public <T> T fromJson(java.lang.String json,java.lang.Class<T> classOfT) throws JsonSyntaxException
	{
		return parser.fromJson(json, classOfT); 
	}
}
