package com.raltanix.sharedCore.appComm;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * First IN First Out Queue. The queue has either a size limit or no size limit.
 * When the queue has no size limit new elements can always be added. When a size limit is set
 * and there is no space available, the adding Thread will wait until there is space available
 * or wait for a limited amount of time before rejecting. In addition to adding, there is also
 * a blocking option for removing, which waits for an element to arrive, either indefinitely
 * or for a limited amount of time.
 * <p>
 * This queue is threadsafe.
 * @param <E> the entry type of the FIFO.
 */
public class BlockingFIFO<E>
{
	/**
	 * Singly linked node; links run from head (oldest) to tail (newest).
	 */
	private class Node
	{
		E contents;
		Node next;
		
		Node(){}
	}
	
	/**
	 * One lock guards head, tail and size, and both conditions belong to it, so a waiting thread
	 * releases it.
	 */
	private Lock lock_attr = new ReentrantLock();
	private Condition not_empty_attr = lock_attr.newCondition();
	/**
	 * Signalled on every removal and on clear, so it serves both producers waiting for space and
	 * waitEmpty callers.
	 */
	private Condition not_full_attr = lock_attr.newCondition();

	/**
	 * Both are null exactly when the queue is empty; tail is only read while head is non-null.
	 */
	private Node head_attr = null;
	private Node tail_attr = null;
	
	private int capacity_attr;
	private int size_attr;

	/**
	 * Creates a blocking queue with no capacity limitation. Any number of elements may 
	 * be added to the queue.
	 */
	public BlockingFIFO()
	{
		// Integer.MAX_VALUE serves as the unbounded capacity; remainingCapacity then reports
		// MAX_VALUE minus size.
		this(Integer.MAX_VALUE);
	}
	
	/**
	 * Creates a blocking queue with a specific capacity.
	 * @param capacity the maximum number of entries the queue may hold at once.
	 */
	public BlockingFIFO( final int capacity )
	{
		// Not checked here; with capacity 0, offer always returns false and put waits until
		// interrupted.
		capacity_attr = capacity;
		size_attr = 0;
	}
	
	/**
	 * Empties the queue and returns the number of entries it had.
	 * @return the number of entries cleared from the queue.
	 */
	public int clear()
	{		
		lock_attr.lock();
		try
		{
			final int size = size_attr;
			head_attr = null;
			tail_attr = null;
			size_attr = 0;
			not_full_attr.signalAll();
			return size;
		}
		finally
		{
			lock_attr.unlock();
		}
	}
	
	/**
	 * Returns the current size of the queue.
	 * @return the size of the queue.
	 */
	public int size()
	{
		lock_attr.lock();
		try
		{
			return size_attr;
		}
		finally
		{
			lock_attr.unlock();
		}
	}
	
	/**
	 * Returns the remaining capacity of the queue.
	 * @return the capacity of the queue minus its current size.
	 */
	public int remainingCapacity()
	{
		final int capacity;
		final int size;
		lock_attr.lock();
		try
		{
			capacity = capacity_attr;
			size = size_attr;
		}
		finally
		{
			lock_attr.unlock();
		}
		// Computed from a snapshot taken under the lock; it may be stale by the time the caller
		// acts on it.
		return capacity - size;
	}
	
	/**
	 * This thread will wait (block) for this queue to be empty.
	 * @throws InterruptedException if the thread is interrupted.
	 */
	public void waitEmpty() throws InterruptedException
	{
		lock_attr.lock();
		try
		{
			// Waits on not_full because every pop and clear signals it; the loop rechecks, since
			// another thread may add before this one reacquires the lock.
			while( size_attr > 0 )
				not_full_attr.await();
		}
		finally
		{
			lock_attr.unlock();
		}
	}
	
	/**
	 * This thread will wait (block) for this queue to be empty.
	 * @throws InterruptedException if the thread is interrupted.
	 */
	public boolean waitEmpty( long max_wait )  throws InterruptedException
	{
		// The deadline is fixed before taking the lock, so lock contention counts against
		// max_wait. awaitUntil uses wall-clock time, so a system clock change shifts it. A zero or
		// negative max_wait returns false at once unless the queue is already empty.
		final Date wait_till = new Date(System.currentTimeMillis() + max_wait);
		lock_attr.lock();
		try
		{
			while( size_attr > 0 )				
				if( !not_full_attr.awaitUntil(wait_till))
					return false;
			return true;
		}
		finally
		{
			lock_attr.unlock();
		}
	}
	
	/**
	 * This thread will wait (block) for this queue to be empty.
	 * @throws InterruptedException if the thread is interrupted.
	 */
	public boolean waitEmpty( final long max_wait , final TimeUnit unit )  
			throws InterruptedException
	{
		// Converted to whole milliseconds, so 500 microseconds becomes 0 and the call does not
		// wait.
		return waitEmpty(unit.toMillis(max_wait));
	}
	
	/**
	 * Attempts to add the contents to this queue. If the queue has no remaining capacity 
	 * the method will return false without waiting for queue space to become available.
	 * @param contents the value to add to the queue.
	 * @return true if the contents was successfully added, false otherwise.
	 */
	public boolean offer( final E contents )
	{
		lock_attr.lock();
		try
		{
			// Never waits; a full queue rejects immediately.
			if( capacity_attr <= size_attr )
				return false;
			push(contents);			
		}
		finally
		{
			lock_attr.unlock();
		}
		return true;
	}
	
	/**
	 * Attempts to add the contents to this queue. If the queue has no remaining capacity 
	 * this thread will wait for a maximum of max_wait milliseconds before giving up. 
	 * This thread may also wait for a time less than the max_wait value, if queue space 
	 * becomes available after addition of this entry is requested. If there remains insufficient
	 * space to add this entry, after max_wait milliseconds has transpired, the method will 
	 * give up and return false.
	 * @param contents the value to add to the queue.
	 * @return true if the contents was successfully added, false otherwise.
	 * @throws InterruptedException if the thread is interrupted.
	 */
	public boolean offer( final E contents , final long max_wait ) throws InterruptedException
	{
		final Date wait_till = new Date(System.currentTimeMillis() + max_wait);
		lock_attr.lock();
		try
		{
			// Exits as soon as one slot frees; with several producers waiting, only the first to
			// reacquire the lock adds, and the rest loop.
			while( size_attr == capacity_attr )
				if( !not_full_attr.awaitUntil(wait_till) )
					return false;
			push(contents);
			return true;
		}
		finally
		{
			lock_attr.unlock();
		}
	}
	
	/**
	 * Attempts to add the contents to this queue. If the queue has no remaining capacity 
	 * this thread will wait for a maximum of max_wait time units before giving up. 
	 * This thread may also wait for a time less than the max_wait value, if queue space 
	 * becomes available after addition of this entry is requested. If there remains insufficient
	 * space to add this entry, after max_wait has transpired, the method will 
	 * give up and return false.
	 * @param contents the value to add to the queue.
	 * @param max_wait the maximum time to wait.
	 * @param unit the units of wait time above.
	 * @return true if the contents was successfully added, false otherwise.
	 * @throws InterruptedException if the thread is interrupted.
	 */
	public boolean offer( final E contents , final long max_wait , TimeUnit unit) throws InterruptedException
	{
		return offer(contents,unit.toMillis(max_wait));
	}

	/**
	 * This thread will wait (block) until there is sufficient space to add this value to 
	 * the queue.
	 * @param contents the value to add to the queue.
	 * @throws InterruptedException if the thread is interrupted.
	 */
	public void put( final E contents ) throws InterruptedException
	{
		lock_attr.lock();
		try
		{
			while( size_attr == capacity_attr )
				not_full_attr.await();
			push(contents);	
		}
		finally
		{
			lock_attr.unlock();
		}
	}
	
	/**
	 * Returns the oldest element of the queue, if there is one, without removing that 
	 * element, otherwise, the value null is returned.
	 * @return the oldest element or null if the queue is empty.
	 */
	public E peek()
	{
		lock_attr.lock();
		try
		{
			if( size_attr == 0 )
				return null;
			// size is non-zero here, so head is non-null.
			return head_attr.contents;
		}
		finally
		{
			lock_attr.unlock();
		}
	}

	/**
	 * Removes the oldest element of the queue, if there is one, otherwise the method 
	 * returns the value null
	 * @return the oldest element or null if the queue is empty.
	 */
	public E poll()
	{
		lock_attr.lock();
		try
		{
			if( size_attr == 0 )
				return null;
			return pop();			
		}
		finally
		{
			lock_attr.unlock();
		}
	}
	
	/**
	 * This thread will wait for a single entry to be added to the tail of this queue, 
	 * or up to max_wait milliseconds, so that it can remove the head entry. Once an 
	 * entry is available it will be removed from the queue an returned. If no element 
	 * is added after max_wait milliseconds then the method will cease blocking and 
	 * return null.
	 * @param max_wait the maximum number of milliseconds to wait.
	 * @return one element if an element is added (removed from the head of the queue) 
	 * before the wait time expires, otherwise null.
	 * @throws InterruptedException if the thread is interrupted.
	 */
	public E poll( final long max_wait ) throws InterruptedException
	{
		final Date wait_till = new Date(System.currentTimeMillis() + max_wait);
		lock_attr.lock();
		try
		{
			while( size_attr == 0 )
				if( !not_empty_attr.awaitUntil(wait_till))
					return null;
			return pop();		
		}
		finally
		{
			lock_attr.unlock();
		}
	}
	
	/**
	 * This thread will wait for a single entry to be added to the tail of this queue, 
	 * or up to max_wait units of the given time unit so that it can remove the head entry. 
	 * Once an entry is available it will be removed from the queue an returned. If no 
	 * element is added after max_wait units has transpired then the method will cease 
	 * blocking and return null.
	 * @param max_wait the maximum number of time units to wait.
	 * @param unit the defined time units.
	 * @return one element if an element is added (removed from the head of the queue) 
	 * before the wait time expires, otherwise null.
	 * @throws InterruptedException if the thread is interrupted.
	 */
	public E poll( final long max_wait , TimeUnit unit ) throws InterruptedException
	{
		return poll(unit.toMillis(max_wait));
	}
	
	/**
	 * This thread will wait for a single entry to be added to the tail of this queue, 
	 * so that it can remove the head entry. Once an entry is available it will be 
	 * removed from the queue an returned. If no entry is available, this method will 
	 * loop indefinitely, blocking this thread, until an element is added.
	 * @return one element.
	 * @throws InterruptedException if the thread is interrupted.
	 */
	public E take() throws InterruptedException
	{
		lock_attr.lock();
		try
		{
			while( size_attr == 0 )
				not_empty_attr.await();
			return pop();
		}
		finally
		{
			lock_attr.unlock();
		}
	}
	
	private void push( final E contents )
	{
		final Node n = new Node();
		n.contents = contents;
		n.next = null;
		
		// A null head means the queue was empty, so the new node becomes both head and tail.
		if( head_attr == null )
		{
			head_attr = n;
		}
		else			
			tail_attr.next = n;
		tail_attr = n;
		
		size_attr++;
		// signalAll because take and timed poll share this condition; each woken thread rechecks
		// size.
		not_empty_attr.signalAll();	
	}
	
	/**
	 * The caller must hold the lock and have checked size > 0, since head is dereferenced
	 * unguarded.
	 */
	private E pop( )
	{
		final Node n = head_attr;
		head_attr = head_attr.next;
		// Clearing tail keeps head and tail null together, so the next push starts a fresh list.
		if( head_attr == null )
			tail_attr = null;
		size_attr--;
		// Wakes both producers waiting for space and waitEmpty callers.
		not_full_attr.signalAll();
		return n.contents;
	}
}
