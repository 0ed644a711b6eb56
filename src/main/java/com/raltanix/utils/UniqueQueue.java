package com.raltanix.utils;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * A first-in first-out queue that holds each element once: offering an element that is already
 * queued leaves the queue unchanged.
 */
public class UniqueQueue<E> extends AbstractQueue<E> {

	private final LinkedHashSet<E> elements = new LinkedHashSet<>();

	/**
	 * @return false when the element was already queued
	 */
	@Override
	public boolean offer(E e) {
		// LinkedHashSet keeps the first insertion order, so offering a queued element again leaves
		// it where it was; once polled, it can queue again at the tail.
		return elements.add(e);
	}

	/**
	 * Adds the element unless it is already queued; unlike Queue.add it does not throw then.
	 */
	@Override
	public boolean add(E e) {
		return offer(e);
	}

	@Override
	public E poll() {
		Iterator<E> it = elements.iterator();
		// null means empty, so a queued null element cannot be told apart from an empty queue.
		if (!it.hasNext()) {
			return null;
		}
		E head = it.next();
		// Removing through the iterator takes the head without a second lookup.
		it.remove();
		return head;
	}

	@Override
	public E peek() {
		Iterator<E> it = elements.iterator();
		return it.hasNext() ? it.next() : null;
	}

	@Override
	public Iterator<E> iterator() {
		return elements.iterator();
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public void clear() {
		elements.clear();
	}
}
