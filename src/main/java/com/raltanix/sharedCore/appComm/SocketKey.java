/*
 * Holds a remote address string and port as a mutable, hashable key. The hash is built from the
 * port and then the address with HashCodeBuilder, and equals treats two keys as equal when those
 * hashes match.
 */
package com.raltanix.sharedCore.appComm;

import java.net.Socket;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SocketKey
{
	public String address;
	public int port;
	
	public SocketKey() {}
	
	public SocketKey(Socket socket)
	{
		setAs(socket);
	}
	
	public SocketKey(SocketKey alsoSocketKey)
	{
		setAs(alsoSocketKey);
	} 
	
	public void setAs(SocketKey alsoSocketKey)
	{
		setPort(alsoSocketKey.port);
		setAddress(alsoSocketKey.address);
	}
	
	public void setAs(Socket alsoSocket)
	{
		setPort(alsoSocket.getPort());
		// Uses the textual host address, the same form Connection puts in its endpoint string.
		setAddress(alsoSocket.getInetAddress().getHostAddress());
	}
	
	public void setAs(String address, int port)
	{
		setPort(port);
		setAddress(address);
	}
	
	public static int computeHash(Socket socket)
	{
		if(socket == null)
		{
			throw new NullPointerException();
		}
		return computeHash(socket.getInetAddress().getHostAddress(), socket.getPort());
	}
	
	public static int computeHash(String address, int port)
	{
		HashCodeBuilder hbuilder = new HashCodeBuilder();
		// Port is appended before address, and swapping the order would give different hash
		// values.
		hbuilder.append(port);
		hbuilder.append(address);
		return hbuilder.build();
	}
	
	public boolean equals(Object other)
	{
		return other != null && other instanceof SocketKey && SocketKey.class.cast(other).hashCode() == this.hashCode();
	}
	
	@Override
	public int hashCode()
	{				
		return SocketKey.computeHash(getAddress(), getPort());
	}
	
	@Override
	public String toString()
	{
		return getAddress() + ":" + getPort();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
