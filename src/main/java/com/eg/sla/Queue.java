/*
 * A wrapper around ConcurrentLinkedQueue that rejects elements equal to one already waiting.
 */
package com.eg.sla;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Queue <T> {
		
	private ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<T>();
		
	/**
	 * Synchronizing makes the contains check and the add one step, so two equal elements can't
	 * both slip in.
	 */
	public synchronized void enqueue(T element) {
		if(!queue.contains(element))
			queue.add(element);
	}
		
	public T dequeue() {
		return queue.poll();
	}
		
	public String toString() {
		return queue.toString();
	}
	
	public int size() {
		return queue == null ? 0 : queue.size(); 
	}
	public T poll() {
		return queue == null ? null : queue.poll(); 
	}
}
