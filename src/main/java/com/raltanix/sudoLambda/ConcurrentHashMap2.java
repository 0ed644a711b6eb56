/*
 * Wraps each HashMap2 operation in one instance-wide read/write lock, released in finally even
 * when the call throws. Queries and iterations take the read lock, and calls that change entries
 * take the write lock. The lock is reentrant, so a guarded call can reach other guarded overrides
 * through super. For example, putIfAbsent holds the write lock while HashMap2.putIfAbsent calls
 * get and put, and these take the read lock and the write lock again on the same thread.
 */
package com.raltanix.sudoLambda;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Replacement for java.util.concurrent.ConcurrentHashMap extending HashMap2, guarding every operation with a read/write lock.
 * 
 * @param <K> keys
 * @param <V> values
 */
public class ConcurrentHashMap2<K,V> extends HashMap2<K,V>{
	private static final long serialVersionUID = 3819658277407573299L;
	/**
	 * Public, non-final copy of the private serial version id.
	 */
	public static long serialVersionUID_Public = serialVersionUID;
	
	/**
	 * The false argument makes the lock non-fair, so waiting threads are not served in arrival
	 * order.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(false);
	/**
	 * Both locks come from the one lock above, so a held write lock shuts out every reader and
	 * writer of this map.
	 */
	private final Lock readLock = lock.readLock();
	private final Lock writeLock = lock.writeLock();

	
	/**
	 * The action runs while the read lock is held, so other readers may run at the same time, but
	 * writers wait until the whole walk ends.
	 */
	@Override
	public void forEachKey(Consumer2<K> action) {
		readLock.lock();
		try{
			super.forEachKey(action);
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public void forEachValue(Consumer2<V> action) {
		readLock.lock();
		try{
			super.forEachValue(action);
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public void forEach(BiConsumer2<? super K, ? super V> action) {
		readLock.lock();
		try{
			super.forEach(action);
		}finally{
			readLock.unlock();
		}
	}
	
	/**
	 * Holds the write lock for the whole scan, so no other thread reads or writes between the test
	 * of an entry and its removal. The entrySet call inside takes the read lock again, which a
	 * thread holding the write lock may do.
	 */
	@Override
	public void removeKeyIf(Predicate2<K> filter) {
		writeLock.lock();
		try{
			super.removeKeyIf(filter);
		}finally{
			writeLock.unlock();
		}
	}

	@Override
	public void removeValueIf(Predicate2<V> filter) {
		writeLock.lock();
		try{
			super.removeValueIf(filter);
		}finally{
			writeLock.unlock();
		}
	}
	
	/**
	 * Checking and inserting happen under one write lock, so two threads cannot both find the key
	 * absent and both insert.
	 */
	@Override
	public V putIfAbsent(K key, V value) {
		writeLock.lock();
		try{
			return super.putIfAbsent(key, value);
		}finally{
			writeLock.unlock();
		}
	}
	
	
	//Map
	@Override
	public int size() {
		readLock.lock();
		try{
			return super.size();
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public boolean isEmpty() {
		readLock.lock();
		try{
			return super.isEmpty();
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public V get(Object key) {
		readLock.lock();
		try{
			return super.get(key);
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public boolean containsKey(Object key) {
		readLock.lock();
		try{
			return super.containsKey(key);
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public V put(K key, V value) {
		writeLock.lock();
		try{
			return super.put(key, value);
		}finally{
			writeLock.unlock();
		}
	}
	
	/**
	 * Raw Map parameter, so entries of any type pass through to HashMap2.putAll under the write
	 * lock.
	 */
	@Override
	public void putAll(Map m) {
		writeLock.lock();
		try{
			super.putAll(m);
		}finally{
			writeLock.unlock();
		}
	}
	
	@Override
	public V remove(Object key) {
		writeLock.lock();
		try{
			return super.remove(key);
		}finally{
			writeLock.unlock();
		}
	}
	
	@Override
	public void clear() {
		writeLock.lock();
		try{
			super.clear();
		}finally{
			writeLock.unlock();
		}
	}
	
	@Override
	public boolean containsValue(Object value) {
		readLock.lock();
		try{
			return super.containsValue(value);
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public Object clone() {
		readLock.lock();
		try{
			return super.clone();
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public Set keySet() {
		readLock.lock();
		try{
			return super.keySet();
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public Collection values() {
		readLock.lock();
		try{
			return super.values();
		}finally{
			readLock.unlock();
		}
	}

	@Override
	public Set entrySet() {
		readLock.lock();
		try{
			return super.entrySet();
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public boolean equals(Object o) {
		readLock.lock();
		try{
			return super.equals(o);
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public int hashCode() {
		readLock.lock();
		try{
			return super.hashCode();
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	public String toString() {
		readLock.lock();
		try{
			return super.toString();
		}finally{
			readLock.unlock();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		readLock.lock();
		try{
			super.finalize();
		}finally{
			readLock.unlock();
		}
	}
}
