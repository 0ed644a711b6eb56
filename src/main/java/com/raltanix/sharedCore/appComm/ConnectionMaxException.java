/*
 * Exception whose two-argument constructor ends the given connection straight away by calling
 * terminate on it.
 */
package com.raltanix.sharedCore.appComm;

public class ConnectionMaxException extends Exception 
{
	private static final long serialVersionUID = 414811165351514167L;
	
	private Connection<?> clientConnection;
	
	public ConnectionMaxException() {}
	
	public ConnectionMaxException(String message, Connection<?> clientConnection)
	{
		super(message);
		this.clientConnection = clientConnection;
		// Termination happens during construction, so creating this exception already closes the
		// connection before anything throws it.
		terminateConnection();
	}
	
	public void terminateConnection()
	{
		clientConnection.terminate();
	}
	
}
