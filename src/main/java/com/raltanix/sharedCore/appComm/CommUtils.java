package com.raltanix.sharedCore.appComm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

public class CommUtils
{
	/**
	 * Used to test if the given endpoint URL is a valid one.
	 * @param endpoint the URL to test, in the form ip:port.
	 * @return the ip string and the port number.
	 * @throws IllegalArgumentException if the URL is blank or not acceptable.
	 */
	public static Object [] testEndpointURL( final String endpoint ) throws IllegalArgumentException
	{
		if( StringUtils.isBlank(endpoint) )
			throw new IllegalArgumentException("The URL may not be blank.");
		
		final String [] ip_port = endpoint.split(":");
		if( ip_port== null || ip_port.length != 2 
				|| !CommUtils.isValidIP(ip_port[0]) || !CommUtils.isValidPort(ip_port[1]) )
					throw new IllegalArgumentException("The Endpoint: \""+endpoint+"\" is not acceptable.");	
		return new Object []{ip_port[0] , NumberUtils.toInt(ip_port[1])};
	}
	
	public static Socket socketFromEndpoint( String endpoint ) throws IOException
	{
		// The validator accepts only IP literals, so "localhost" becomes loopback first; any other
		// host name is rejected.
		endpoint = endpoint.replaceAll("localhost", "127.0.0.1");
		final Object [] ip_port = testEndpointURL(endpoint);
		return new Socket((String)ip_port[0],(Integer)ip_port[1]);
	}
	
	public static boolean isValidPort( final String port_str )
	{
		if ( NumberUtils.isParsable(port_str) )
		{
			final int port = NumberUtils.toInt(port_str);
			// Accepts 1025 to 65534. A decimal like "2000.5" parses, but toInt yields 0, so it
			// fails.
			return port > 1024 && port < 65535;
		}
		return false;
		
	}
	
	public static boolean isValidIP( String endpoint_str )
	{
		return InetAddressValidator.getInstance().isValid(endpoint_str);	
	}
	
	public static InetAddress ipFromEndpointString( final String endpoint_str ) throws IOException
	{
		testEndpointURL(endpoint_str);
		return InetAddress.getByName(endpoint_str.split(":")[0]);	
	}
	
	public static int portFromEndpointString( final String endpoint_str ) throws IOException
	{
		testEndpointURL(endpoint_str);
		return NumberUtils.toInt(endpoint_str.split(":")[1]);	
	}
}
