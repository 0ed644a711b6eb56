/*
 * Carries Java-serialized messages over one TCP socket for a Communicator. Each frame is a
 * four-byte length followed by the object's bytes. The constructor registers the connection under
 * its remote host:port string. run then reads frames, pausing for the communicator's throttle time
 * after each one, until the communicator terminates or the socket closes. A received
 * MessageWrapper is either a termination command, which closes this side and removes the
 * connection, or a value passed on under the sender's comm id; any other object is passed on with
 * the remote address and port.
 */
package com.raltanix.sharedCore.appComm;

import com.raltanix.sharedCore.logging.MurphyEvent;
import com.raltanix.sharedCore.logging.ReplayAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.SerializationException;
import org.apache.commons.lang3.SerializationUtils;

public class Connection<T extends Serializable> implements Runnable
{
	//the classes the messages on the socket carry: the wrapper, the logging events with
	// what they hold, and the throwable an event may report; any other class is refused
	private static final List<Class<?>> MESSAGE_CLASSES = List.of(MessageWrapper.class, UUID.class, String.class,
			Number.class, Long.class, Integer.class, Character.class, Boolean.class, Enum.class, ReplayAction.class,
			ArrayList.class, Object.class, Collections.emptyList().getClass(), StackTraceElement.class);
	/**
	 * Array types are unwrapped to their element type, so String[][] is judged as String.
	 * Primitives, the listed classes, MurphyEvent subtypes and Throwable subtypes are allowed, and
	 * everything else is rejected. A null class, as the filter sees for depth or reference checks,
	 * returns UNDECIDED so the stream's other limits decide.
	 */
	private static final ObjectInputFilter MESSAGE_FILTER = info ->
	{
		Class<?> type = info.serialClass();
		while(type != null && type.isArray())
		{
			type = type.getComponentType();
		}
		if(type == null)
		{
			return ObjectInputFilter.Status.UNDECIDED;
		}
		return type.isPrimitive() || MESSAGE_CLASSES.contains(type) || MurphyEvent.class.isAssignableFrom(type)
				|| Throwable.class.isAssignableFrom(type)
				? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
	};

	/**
	 * Set by the first non-termination wrapper, so the connection is registered under the sender's
	 * comm id only once, alongside its endpoint key.
	 */
	private boolean isAssigned = false;
	
	private final Socket SOCKET;	
	private final Communicator<T> COMM;
	private final DataOutputStream DATA_OUT;
	private final DataInputStream DATA_IN;
	private final String CONNECTED_END_POINT;

	
	public Connection(Socket socket, Communicator<T> communicator) throws IOException, ConnectionMaxException
	{
		SOCKET = socket;
		COMM = communicator;
		DATA_OUT = new DataOutputStream(SOCKET.getOutputStream());
		DATA_IN = new DataInputStream(SOCKET.getInputStream());
		CONNECTED_END_POINT = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
		
		// Registration is the last step, so a failure while opening the streams leaves nothing
		// registered.
		COMM.putConnection(CONNECTED_END_POINT, this);
	}

	public Connection(String endpoint, Communicator<T> communicator) throws IOException, ConnectionMaxException
	{
		this(CommUtils.socketFromEndpoint(endpoint), communicator);
	}
	
	@Override
	public void run() 
	{
		//while not terminated ::
		while(!COMM.isTerminated() && !this.SOCKET.isClosed())
		{
			try
			{
				//receive incoming data
				receive();
				
				//now wait a moment so that
				// other essential threads can catch up
				try 
				{
					Thread.sleep(COMM.getThrottleWaitTime());
				} catch (InterruptedException e) {}
			}
			catch (Exception e)
			{
				//something ugly happened
				// on the inside... 			
				COMM.handleIternalException(e);
				// After EOF every later readInt fails the same way on a still-open socket, so
				// without closing here the loop would keep spinning on errors.
				if(e instanceof EOFException)
				{//peer has gone away, close our side as well
					terminate();
					COMM.removeConnection(CONNECTED_END_POINT);
				}
			}
		}
	}
	
	public boolean isTerminate()
	{
		return this.SOCKET.isClosed();
	}
	
	public void terminate()
	{
		//send final termination message to client
		try 
		{
			// Carries this communicator's id so the peer can remove both of its keys. Failures are
			// ignored because the peer may already be gone.
			internalSend(MessageWrapper.createTerminationMessage(COMM.COMM_ID));
			
		}
		catch (Exception e) {}
		
		//try to close the socket
		try { this.SOCKET.close(); }
		catch (Exception e) {}
		
		//try to close out stream
		try { this.DATA_OUT.close(); }
		catch (Exception e) {}
		
		//try to close in stream
		try { this.DATA_IN.close(); }
		catch (Exception e) {}
	}
	
	public void send(T obj) throws IOException
	{
		MessageWrapper<T> tmpWrapper = COMM.getWrapper(obj);
		try
		{
			internalSend(tmpWrapper);
		}
		finally
		{
			// The wrapper goes back to the communicator even when the write throws.
			COMM.recycleWrapper(tmpWrapper);
		}
	}
	
	private void internalSend(MessageWrapper<?> message) throws IOException
	{
		// Serializing before taking the lock keeps the lock short, while the length, body and
		// flush stay together so concurrent senders' frames cannot interleave.
		byte[] tmp = SerializationUtils.serialize(message);
		synchronized(SOCKET)
		{
			// A send on a closed socket is dropped silently rather than raising an error.
			if(SOCKET.isClosed())
			{//cannot send, socket is closed
				return;
			}
			this.DATA_OUT.writeInt(tmp.length);
			this.DATA_OUT.write(tmp);
			this.DATA_OUT.flush();
		}
		if(COMM.isVerbrose())
		{
			String msgString; 
			// Only the termination message has a null value, so it is logged by name.
			if(message.getValue() == null)
			{
				msgString = "TERMINATION COMMAND";
			}
			else
			{
				msgString = message.getValue().toString();
			}
			System.out.println(
				COMM.RUN_TIME_NAME + "	[" + SOCKET.getLocalAddress() + ":" + SOCKET.getLocalPort() + "] -> [" +
				SOCKET.getInetAddress() + ":" + SOCKET.getPort() + "] sent:	" + msgString
			);
		}
	}
	
	private void receive() throws Exception
	{
		try
		{	
			int size = this.DATA_IN.readInt();
			// Incremented only after a length arrives and decremented in finally, so the count
			// covers frames in progress, including ones that fail.
			COMM.increnmentProcessingLatch();
			try
			{
				// A length of zero or less reads no body and dispatches nothing.
				if(size > 0)
				{
					byte[] objBytes = readBytes(size);
					Object obj;
					try(ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(objBytes)))
					{
						in.setObjectInputFilter(MESSAGE_FILTER);
						obj = in.readObject();
					}
					catch(IOException | ClassNotFoundException e)
					{
						// Filter rejections surface as IOException here; wrapping them lets run's
						// handler receive them as an unchecked error.
						throw new SerializationException(e);
					}
					if(obj instanceof MessageWrapper<?>)
					{
						MessageWrapper msgWrap = (MessageWrapper)obj;
						try
						{
							// Compared by reference.
							if(msgWrap.getMessage() == MessageWrapper.TERMINATE)
							{
								terminate();
								// Both keys are removed: the sender's comm id and this socket's
								// endpoint.
								COMM.removeConnection(msgWrap.getCommID());
								COMM.removeConnection(CONNECTED_END_POINT );
								return;
							}
							else
							{
								if(!isAssigned)
								{
									COMM.putConnection(msgWrap.getCommID(), this);
									isAssigned = true;
								}

								((Communicator) COMM).receive(msgWrap.getCommID(), msgWrap.getValue());
							}			
						}
						finally
						{
							COMM.recycleWrapper(msgWrap);
						}
					}
					else //no knowledge of message supported protocol
					{
						COMM.receive(SOCKET.getInetAddress(), SOCKET.getPort(), obj);
					}
					if(COMM.isVerbrose())
					{
						System.out.println(
							COMM.RUN_TIME_NAME + "	[" + SOCKET.getInetAddress() + ":" + SOCKET.getPort() + "] <- [" +
							SOCKET.getLocalAddress() + ":" + SOCKET.getLocalPort() + "] received:	" + obj
						);
					}
				}
			}
			finally
			{
				COMM.decrementProcessingLatch();
			}
		}
		catch (Exception e)
		{
			// Socket or EOF errors are swallowed only once shutdown or close has begun; every
			// other failure goes back to run.
			if((e instanceof SocketException || e instanceof EOFException) && (COMM.isTerminated() || this.SOCKET.isClosed()))
			{ 
				//expected socket exception; //this is a normal shutdown condition
			}
			else
			{
				throw e; //unexpected for normal shutdown -> throw upstream for handling by client
			}
		}	
	}
	
	private byte[] readBytes(int size) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// For example, a size of 20000 uses an 8192-byte chunk and needs at least reads of 8192,
		// 8192 and 3616. Short reads simply loop again until remaining reaches 0.
		byte[] chunk = new byte[Math.min(size, 8192)];
		int remaining = size;
		while(remaining > 0)
		{
			int read = this.DATA_IN.read(chunk, 0, Math.min(remaining, chunk.length));
			if(read < 0)
			{
				throw new EOFException();
			}
			buffer.write(chunk, 0, read);
			remaining -= read;
		}
		return buffer.toByteArray();
	}
	
	public boolean equals(Object other)
	{
		// Returns true only for a SocketKey whose hash equals this endpoint string's hash, so two
		// Connection objects never compare equal.
		return other != null && other instanceof SocketKey && SocketKey.class.cast(other).hashCode() == this.hashCode();
	}
	
	@Override
	public int hashCode()
	{
		return CONNECTED_END_POINT.hashCode();
	}
	
	public String getEndpoint()
	{
		return CONNECTED_END_POINT;
	}
	
	public InetAddress getInetAddress()
	{
		return SOCKET.getInetAddress();
	}
	
	public InetAddress getLocalAddress()
	{
		return SOCKET.getLocalAddress();
	}
	
	public int getPort()
	{
		return SOCKET.getPort();
	}
	
	public int getLocalPort()
	{
		return SOCKET.getLocalPort();
	}
}
