/*
 * Runs a socket-based messaging endpoint that other communicators connect to, and that can also
 * open outgoing connections to them. start() opens a server socket and creates a thread pool. In
 * that pool, one receiver thread accepts incoming sockets, and a set number of worker threads
 * drain a bounded FIFO of send tasks. Each send method only queues a Runnable; a worker later runs
 * it against a Connection taken from a shared map that is guarded by its own monitor. Every
 * Connection runs on a pool thread that is added for it and removed once it ends. Subclasses get
 * incoming messages through receive(UUID, T).
 */
package com.raltanix.sharedCore.appComm;

import com.raltanix.sharedCore.Utils.AbstractCachedFactory;
import com.raltanix.sharedCore.Utils.CountingLatch;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Communicator <T extends Serializable>
{
	/**
	 * Used both as the bind address in local-only mode and as the only sender address accepted in
	 * that mode.
	 */
	public final static String LOCAL_HOST_IP = "127.0.0.1";
	public final static int DEFAULT_MAX_CONNECTIONS = 24;
	public final static int DEFAULT_MAX_QUEUE_SIZE = 10000;
	
	/**
	 * 250 bytes per millisecond, which gives a throttle wait of round(1000/250) = 4 ms per task.
	 */
	public final static int DEFAULT_THROUGHPUT = 250000/1000;
	
	private ScheduledThreadPoolExecutor exe;
	private BlockingFIFO<Runnable> queue;
	private ServerSocket listening_socket;
	
	public final UUID COMM_ID = UUID.randomUUID();
	public final String RUN_TIME_NAME;
	private final CountingLatch PROCESSING_LATCH;
	/**
	 * Keys are Objects, so one connection may be stored under several keys, such as a remote
	 * address and a comm id. The map's monitor also guards CONNECTION_SET and every multi-step
	 * check-then-act on the two collections.
	 */
	private final Map<Object,Connection<T>> CONNECTION_MAP;
	/**
	 * Holds each distinct connection once, so its size is the real connection count even when the
	 * map has several keys for one connection. Iteration follows insertion order.
	 */
	private final Set<Connection<T>> CONNECTION_SET;
	private final AtomicBoolean IS_TERMINATED;
	private final AtomicLong THROTTLE_WAIT_TIME;
	private final AbstractCachedFactory<MessageWrapper<T>> WRAPPER_FACTORY;
	
	private boolean verbrose;
	private boolean localComOnly;
	private String listeningAddress;
	private int listeningPort;
	private int maxConnections = DEFAULT_MAX_CONNECTIONS;
	private int maxQueueSize = DEFAULT_MAX_QUEUE_SIZE;
	
	private int throughput = DEFAULT_THROUGHPUT;
	
	public Communicator( final String runtime_name )
	{
		// SETTINGS
		RUN_TIME_NAME = runtime_name;
		
		// STATE
		PROCESSING_LATCH = new CountingLatch();
		CONNECTION_MAP = new ConcurrentHashMap<Object,Connection<T>>();
		CONNECTION_SET = new LinkedHashSet<Connection<T>>();
		// Starts as true, so the communicator counts as stopped until start() succeeds; test()
		// rejects sends while it is true.
		IS_TERMINATED = new AtomicBoolean(true);
		THROTTLE_WAIT_TIME = new AtomicLong();
		
		// DEFAULTS
		localComOnly = false;
		listeningAddress = "0.0.0.0";
		listeningPort = 0;
		setThroughput(DEFAULT_THROUGHPUT);
		
		// Pools MessageWrapper objects. Callers pass args as (UUID, T): create builds a new
		// wrapper from them, and reuse resets a recycled one in place.
		WRAPPER_FACTORY = new AbstractCachedFactory<MessageWrapper<T>>() 
		{
			@Override
			public void reuse(MessageWrapper<T> mw , Object... args) 
			{
				mw.set((UUID)args[0], (T)args[1]);		
			}
			
			@Override
			public MessageWrapper<T> create( Object ... args) 
			{
				return new MessageWrapper<T>((UUID)args[0],(T)args[1]);
			}
		};
	}
	
	public Communicator() throws IOException
	{	
		this("COMMUNICATOR");
	}
	
	public void start()
	{
		start(1);
	}
	
	/**
	 * Does nothing if already running. Otherwise it binds to an ephemeral port and starts one
	 * receiver plus realtime_threads workers. The caller blocks for at most one second, until each
	 * of them has counted down START_LATCH.
	 */
	public void start( final int realtime_threads )
	{
		if( !IS_TERMINATED.get() )
			return;
		
		// The count of realtime_threads + 1 covers the workers plus the single receiver thread.
		final CountDownLatch START_LATCH = new CountDownLatch(realtime_threads+1);
		try
		{
			if( realtime_threads < 1 )
				throw new IllegalArgumentException("The number of worker threads "
						+ "must be greater than 1, but received "+realtime_threads);
			
			queue = new BlockingFIFO<Runnable>(maxQueueSize);
			IS_TERMINATED.set(false);
			
			if( localComOnly )
				listening_socket = new ServerSocket(0
						, 0 ,InetAddress.getByName(LOCAL_HOST_IP));
			else
				listening_socket = new ServerSocket(0
						, 0 ,InetAddress.getLocalHost());
			
			listeningPort = listening_socket.getLocalPort();
			listeningAddress = listening_socket.getInetAddress().getHostAddress();

			// The pool's core size is realtime_threads + 2. initConnection later raises and lowers
			// it by one for each live connection.
			exe = new ScheduledThreadPoolExecutor(realtime_threads+2,new ThreadFactory() 
				{
					private AtomicInteger index = new AtomicInteger(0);
					
					@Override
					public Thread newThread(Runnable r) 
					{
						final Thread t = new Thread(r);
						t.setName(RUN_TIME_NAME+" ["+index.getAndIncrement()+"]");
						return t;
					}
				});
			
			exe.submit(new Runnable()
			{
				@Override
				public void run() 
				{
					START_LATCH.countDown();
					while( !IS_TERMINATED.get() )
					{
						try
						{
							blockingReceive();
							// Sleeping the throttle wait after each accepted socket limits how
							// quickly new connections are taken in.
							try
							{Thread.sleep(getThrottleWaitTime());}
							catch(InterruptedException e1){}
						} 
						catch(Exception e) 
						{
							if( !(e instanceof InterruptedException) )
							{
								handleIternalException(e);
							}
						}
					}
				}			
			});
			createWorkers(START_LATCH,realtime_threads);		
			if(isVerbrose())
				System.out.println(RUN_TIME_NAME + "\t- STARTED ["
					+getEndpoint()+"]");			
		}
		catch(Exception e)
		{
			// On any startup failure the latch is drained, so the await below returns at once
			// instead of waiting out its timeout.
			IS_TERMINATED.set(true);
			handleIternalException(e);
			while(START_LATCH.getCount() != 0)
				START_LATCH.countDown();
		}
		try{START_LATCH.await(1,TimeUnit.SECONDS);}
		catch (InterruptedException e1){}
	}	
	
	public void awaitIdle() throws InterruptedException
	{
		awaitIdle(500,TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Loops until the queue is empty and no task is running. The sleep after each round gives a
	 * task queued by a running task time to appear before the condition is checked again.
	 */
	public void awaitIdle( final long loop_delay , final TimeUnit unit ) 
			throws InterruptedException
	{
		while( queue.size() > 0 || PROCESSING_LATCH.getCount() > 0 )
		{
			if(isVerbrose())
				System.out.println(RUN_TIME_NAME 
						+ "\t- AWAITING IDLE QUEUE SIZE: "
						+queue.size()
						+" RUNNING PROCESS: "+PROCESSING_LATCH.getCount());
			queue.waitEmpty();
			PROCESSING_LATCH.await();
			Thread.sleep(unit.toMillis(loop_delay));
		}
	}
	
	/**
	 * Each worker takes one task, counts it in PROCESSING_LATCH while it runs, and then sleeps the
	 * throttle wait. With the default throughput that is 4 ms, so one worker runs at most about
	 * 250 tasks per second.
	 */
	private void createWorkers( final CountDownLatch START_LATCH , final int count ) 
	{
		for( int i = 0 ; i < count ; ++i )
			exe.submit(new Runnable()
			{
				@Override
				public void run() 
				{
					START_LATCH.countDown();
					while( !IS_TERMINATED.get() )
					{
						try
						{
							final Runnable r = queue.take();							
							if( r == null )
								continue;
							PROCESSING_LATCH.increment();
							// The decrement sits in finally, so a task that throws still releases
							// awaitIdle.
							try{r.run();}
							finally{PROCESSING_LATCH.decrement();}
							try
							{
								Thread.sleep(getThrottleWaitTime());
							}
							catch(InterruptedException e1){}
						} 
						catch(Exception e) 
						{
							if( !(e instanceof InterruptedException) )
							{
								handleIternalException(e);
							}
						}
					}
				}
			});
	}
	
	public void clearSendingQueue(){queue.clear();}	
	
	public String getEndpoint()
	{
		return listeningAddress + ":" + listeningPort;
	}
	
	/**
	 * The steps run in order. The flag stops the worker and receiver loops, and shutdownNow
	 * interrupts blocked threads. Closing the server socket makes accept() throw a
	 * SocketException, which blockingReceive ignores because the flag is already set. Every
	 * connection is then terminated under the map monitor.
	 */
	public void terminate()
	{
		IS_TERMINATED.set(true);
		queue.clear();
		try{exe.shutdownNow();}
		catch(Exception e){}
		WRAPPER_FACTORY.clear();
		
		final ServerSocket sock = listening_socket;
		if( sock != null )
			try{sock.close();}catch (Exception e1){}		
		
		synchronized(CONNECTION_MAP)
		{
			for( Connection<T> c : CONNECTION_SET )
				try{c.terminate();}catch(Exception e){}
			CONNECTION_MAP.clear();
			CONNECTION_SET.clear();
		}
		if(isVerbrose())
			System.out.println(RUN_TIME_NAME + "\t- TERMINATED");
	}
	
	public boolean isTerminated()
	{
		return IS_TERMINATED.get();
	}
	
	private void test()
	{
		if( IS_TERMINATED.get() )
			throw new IllegalStateException(RUN_TIME_NAME + "\t"
						+ "start() must be called prior to invoking this method.");
	}
	
	/**
	 * Returns the connection already stored under this address, or creates one and schedules it to
	 * run. The method does not store the new connection itself; entries reach the map only through
	 * putConnection.
	 */
	private Connection<T> getConnection( final String remote_sock_addr ) 
			throws IOException, ConnectionMaxException
	{
		synchronized(CONNECTION_MAP)
		{
			Connection<T> c = CONNECTION_MAP.get(remote_sock_addr);
			if( c == null )
			{
				c = new Connection<T>(remote_sock_addr,this);
				initConnection(c);
				if(isVerbrose())
					System.out.println(RUN_TIME_NAME 
					+ "\t- NEW CONNECTION [C] LOCAL:["
					+ c.getLocalAddress()+":"+c.getLocalPort()
					+"] -> REMOTE:["+remote_sock_addr+"]");
			}			
			return c;
		}
	}
	
	/**
	 * Terminates the connection and removes both the given key and the connection's own endpoint.
	 * A connection stored under a second key, such as a comm id, keeps that entry unless the key
	 * passed in is that one.
	 */
	public boolean closeConnection( final Object key ) throws IOException
	{
		synchronized(CONNECTION_MAP)
		{
			final Connection<T> c = CONNECTION_MAP.get(key);
			if( c == null )
				return false;
			c.terminate();
			removeConnection(key);
			removeConnection(c.getEndpoint());
			return true;
		}
	}
	
	public boolean sendAll( final T message )
	{
		try
		{
			return sendAll(message,0,TimeUnit.NANOSECONDS);
		}
		catch(InterruptedException e){return false;}
	}
	
	/**
	 * Returns true once the broadcast task is queued, not when it is delivered. When the task
	 * runs, the first send that throws stops the loop, so any connections after it in insertion
	 * order do not get the message.
	 */
	public boolean sendAll( final T message 
			, final long max_wait , final TimeUnit unit) throws InterruptedException
	{
		test();
		final Runnable r = new Runnable()
		{
			@Override
			public void run() 
			{				
				try
				{
					synchronized(CONNECTION_MAP)
					{
						for( Iterator<Connection<T>> it = CONNECTION_SET.iterator() ; it.hasNext() ; )
						{
							final Connection<T> c = it.next();
							c.send(message);
						}
					}
				} 
				catch(Exception e) 
				{
					handleIternalException(e);
				}
			}
		};		
		// The wait is cut down to whole milliseconds: 999,999 ns becomes 0 ms, which means an
		// immediate offer.
		return queue.offer(r,unit.toMillis(max_wait));
	}
	
	public boolean send( final String remote_sock_addr , final T message )
	{
		try{return send(remote_sock_addr,message,0,TimeUnit.NANOSECONDS);}
		catch(InterruptedException e){return false;}
	}
	
	/**
	 * The return value tells whether the task was queued within max_wait. Connection lookup or
	 * creation and the actual write happen later on a worker thread.
	 */
	public boolean send( final String remote_sock_addr
			, final T message , final long max_wait , final TimeUnit unit) throws InterruptedException
	{
		test();
		final Runnable r = new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					final Connection<T> c = getConnection(remote_sock_addr);
					c.send(message);
				} 
				catch(Exception e) 
				{
									System.err.println("<===" + RUN_TIME_NAME + "===>");
					handleIternalException(e);
				}
			}
		};		
		return queue.offer(r,unit.toMillis(max_wait));
	}
	
	/**
	 * Sends only over a connection already mapped to comm_id. If there is none, the message is
	 * dropped; a warning is printed only in verbose mode, and nothing reaches the caller.
	 */
	public boolean send( final UUID comm_id
			, final T message , final long max_wait , final TimeUnit unit) 
					throws InterruptedException
	{
		test();
		final Runnable r = new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					Connection<T> c = null;
					synchronized (CONNECTION_MAP)
					{c = CONNECTION_MAP.get(comm_id);}
					
					if( c == null )
					{
						if( isVerbrose() )
							System.err.println(RUN_TIME_NAME + "\t- WARNING: Message skipped, "
								+ "there is no connection associated with the Comm ID "
									+ comm_id);
						return;
					}
					c.send(message);
				} 
				catch(Exception e) 
				{
					// A broken-pipe failure is reported with a short line instead of a stack
					// trace.
					if( e.getMessage() != null
							&& e.getMessage().toLowerCase().contains("broken pipe"))
					{
						System.err.println("<===" + RUN_TIME_NAME + " [UNEXPECTED BROKEN CONNECTION] ===>");
					}
					else
					{
						
						System.err.println("<===" + RUN_TIME_NAME + "===>");
						handleIternalException(e);
					}
				}
			}
		};		
		return queue.offer(r,unit.toMillis(max_wait));
	}
	
	public boolean send( final UUID comm_id, final T message )
	{
		try{return send(comm_id,message,0,TimeUnit.NANOSECONDS);}
		catch(InterruptedException e){return false;}
	}
	
	public boolean isConnected( final Object key )
	{
		synchronized(CONNECTION_MAP)
		{
			return CONNECTION_MAP.containsKey(key)
					&& !CONNECTION_MAP.get(key).isTerminate();
		}
	}
	
	private void blockingReceive() throws Exception
	{
		try
		{
			final Socket s = listening_socket.accept();			
			final String sender_ip = s.getInetAddress().getHostAddress();
			
			if( isLocalComOnly() && !Objects.equals(sender_ip, LOCAL_HOST_IP ))
			{
				System.err.println(RUN_TIME_NAME+"\trejected connection from "+sender_ip);
				return;
			}			
			
			final Connection<T> c = new Connection<T>(s,this);			
			
			if(isVerbrose())
                            System.out.println(RUN_TIME_NAME 
                                            + "\t- NEW CONNECTION [R] LOCAL:["
                                            + s.getLocalAddress()+":"+s.getLocalPort()
                                            +"] -> REMOTE:["+c.getEndpoint()+"]");
			initConnection(c);
		} 
		catch(Exception e) 
		{
			// A socket exception is expected only when the listening socket is closed on termination
			if( !(e instanceof SocketException)
					|| !IS_TERMINATED.get() )
				throw e;
		}
	}
	
	/**
	 * The limit counts distinct connections, not keys. With the default of 24 and 24 connections
	 * already held, adding a new key for one of them is still accepted, but a 25th connection
	 * throws ConnectionMaxException.
	 */
	protected void putConnection( final Object key 
										, final Connection<T> connection) throws ConnectionMaxException
	{
		synchronized(CONNECTION_MAP)
		{
			if( CONNECTION_SET.size() >= getMaxConnections()
					&& !CONNECTION_SET.contains(connection) )
				throw new ConnectionMaxException("The max number of connections has been "
						+ "reached. Current Connection Count: "+CONNECTION_MAP.size()
						+" Connection Limit: "+getMaxConnections(),connection);
			CONNECTION_MAP.put(key,connection);
			CONNECTION_SET.add(connection);
		}
	}
	
	protected void removeConnection( final Object key )
	{
		synchronized(CONNECTION_MAP)
		{
			final Connection<T> c = CONNECTION_MAP.remove(key);
			if(c != null)
				CONNECTION_SET.remove(c);
		}
	}
	
	protected void increnmentProcessingLatch(){PROCESSING_LATCH.increment();}
	
	protected void decrementProcessingLatch(){PROCESSING_LATCH.decrement();}
	
	/**
	 * Raising the core size before submitting gives each long-running connection its own thread,
	 * so connections do not take threads away from the receiver and the workers.
	 */
	private void initConnection(final Connection<T> connection)
	{	
		final ScheduledThreadPoolExecutor pool = exe;
		synchronized(pool){pool.setCorePoolSize(pool.getCorePoolSize()+1);}
		pool.submit(new Runnable()
		{
			@Override
			public void run() 
			{
				try{connection.run();}
				//the connection has ended: the pool gives back the thread added for it
				finally{synchronized(pool){pool.setCorePoolSize(pool.getCorePoolSize()-1);}}
			}
		});
	}	
	
	public void handleIternalException( final Exception e )
	{
								System.err.println("<===" + RUN_TIME_NAME + "===>");
		e.printStackTrace();
	}
	
	public void receive(final InetAddress remote_ip, final int remote_port, final Object unknown)
	{
		// Method is not defined here (its sub-class's implementation defines usage)
	}

	/**
	 * The method is called upon the arrival of any message that has been 
	 * parsed by the Communication module. It is implemented by sub-classes.
	 * @param COMM_ID the communicator ID the message arrived with.
	 * @param contents the user-defined message contents.
	 * @throws Exception any exception thrown will be resolved to the communicator.
	 */
	public abstract void receive(final UUID COMM_ID , final T contents) throws Exception;
	
	
	////////////////////////////////////
	// ASSIGNABLE SETTINGS/PROPERTIES //
	////////////////////////////////////
	
	public void setVerbrose(){verbrose = true;}

	public boolean isVerbrose() {return verbrose;}

	public void setVerbrose(boolean verbrose) {this.verbrose = verbrose;}
	
	public boolean isLocalComOnly() {return localComOnly;}

	public void setLocalComOnly(boolean localComOnly) {this.localComOnly = localComOnly;}
	
	public int getListeningPort() {return listeningPort;}

	public String getListeningAddress() {return listeningAddress;}

	public int getQueueSize() {return queue.size();}

	public int connectionCount() {return CONNECTION_SET.size();}
	
	/**
	 * Returns a wrapper to the pool so a later getWrapper call can reuse it.
	 */
	protected void recycleWrapper( final MessageWrapper<T> mw )
	{
		WRAPPER_FACTORY.recycle(mw);
	}
	
	/**
	 * Each wrapper carries this communicator's COMM_ID along with the message.
	 */
	protected MessageWrapper<T> getWrapper( final T message )
	{
		return WRAPPER_FACTORY.getItem(COMM_ID, message);
	}
	
	@Override
	public String toString()
	{
		return RUN_TIME_NAME;
	}

	public int getMaxConnections() {return maxConnections;}

	/**
	 * Zero is accepted and blocks every new connection; only negative values are rejected.
	 */
	public void setMaxConnections( final int max_connections) 
	{
		if( max_connections < 0 )
			throw new IllegalArgumentException("Value must be greater than 0");
		this.maxConnections = max_connections;
	}

	public int getMaxQueueSize() {return maxQueueSize;}

	/**
	 * Takes effect only at the next start(), where the queue is built with this capacity.
	 */
	public void setMaxQueueSize(final int max_queue_size) 
	{
		if( max_queue_size < 0 )
			throw new IllegalArgumentException("Value must be greater than 0");
		this.maxQueueSize = max_queue_size;
	}


	public int getThroughput()
	{
		return throughput;
	}


	/**
	 * The wait is rounded to whole milliseconds. For example, 250 gives 4 ms, 3000 gives
	 * round(0.33) = 0, meaning no sleep, and 600 gives round(1.67) = 2 ms.
	 */
	public void setThroughput(int bytes_per_miilisecond)
	{
		if( bytes_per_miilisecond < 0 )
			throw new IllegalArgumentException("Value must be greater than 0");
		this.throughput = bytes_per_miilisecond;
		//Round throttle to the nearest Millisecond
		THROTTLE_WAIT_TIME.set(Math.round(1000f/bytes_per_miilisecond));
	}
	
	/**
	 * Read by the receiver and the workers after every iteration, so a new throughput takes effect
	 * without a restart.
	 */
	public long getThrottleWaitTime()
	{
		return THROTTLE_WAIT_TIME.get();
	}
		
}
