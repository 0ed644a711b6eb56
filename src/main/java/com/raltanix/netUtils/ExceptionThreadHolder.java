/*
 * Holds a thread, a throwable and a stack trace, but equality and hashing look only at the trace,
 * so holders with the same frames match. equals also accepts a bare StackTraceElement array and
 * compares it with Utils.deepEquals.
 */
package com.raltanix.netUtils;

import com.raltanix.utils.Utils;

import java.util.Arrays;

public class ExceptionThreadHolder {
	
	private Throwable exception;
	private Thread thread;
	private StackTraceElement[] trace;
	
	public ExceptionThreadHolder(Thread thread, Throwable exception, StackTraceElement[] trace){
		this.exception = exception;
		this.thread = thread;
		this.trace = trace;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof ExceptionThreadHolder){
			return Utils.deepEquals(((ExceptionThreadHolder)obj).trace, trace);
		}
		if(obj instanceof StackTraceElement[]){
			return Utils.deepEquals((StackTraceElement[])obj, trace);
		}
		return false;
	}
	@Override
	   public int hashCode() {
	      return Arrays.hashCode(trace);
	}

}
