/*
 * Names each thread it creates with the tag and a counter starting at zero. For example, the tag
 * "io" gives "io: 0", then "io: 1".
 */
package com.raltanix.apigateway;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory{
	private final String THREAD_TAG;
	
	private int thread_count = 0;
	
	public NamedThreadFactory(String threadTag){
		THREAD_TAG = threadTag;
	}
	
	public Thread newThread(Runnable r) {
	    Thread th = new Thread(r);
	    th.setName(THREAD_TAG + ": " + thread_count);
	    // Incremented after naming, so the first thread gets 0.
	    thread_count++;
	    return th;
	}

}
