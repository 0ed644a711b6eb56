/*
 * Turns a throwable and its chain of causes into text. getStackTrace writes a line with the simple
 * class name and localized message, then the tab-indented frames. The private overload then
 * appends each cause with a "Caused by:" prefix, recursing until getCause returns null. If
 * building the text throws, that exception's toString is returned instead.
 */
package com.raltanix.netUtils;

import com.raltanix.utils.Utils;

public class ExceptionParcer{
	private Throwable e;
	
	public ExceptionParcer(Throwable e){
		this.e = e;
		e.getCause();
	}
	public String getTitle(){
		String title = e.getClass().toString();
		if(Utils.nonNull(e.getCause()))			
			return getStackTrace(title,e.getCause());
		else 
			return title;
		
	}
	/**
	 * Works on the throwable passed in, not the stored one, and puts here and a tab-arrow-tab
	 * separator before its class.
	 */
	public String getTitle(String here, Throwable e){
		String title = here+"	->	"+e.getClass().toString();
		if(Utils.nonNull(e.getCause()))			
			return getStackTrace(title,e.getCause());
		else 
			return title;
	}
	public String getStackTrace(){
		try{
		String trace = e.getClass().getSimpleName()+" - "+e.getLocalizedMessage()+"\n";
		StackTraceElement[] elements = e.getStackTrace();
		for(StackTraceElement element: elements)
			trace += "	"+element.toString()+"\n";
		
		if(Utils.nonNull(e.getCause()))			
			return getStackTrace(trace,e.getCause());
		else 
			return trace;
		}catch (Exception f){
			return f.toString();
		}
	}
	private String getStackTrace(String trace, Throwable e){
		
		trace += "Caused by: "+e.getClass().getSimpleName()+" - "+e.getLocalizedMessage()+"\n";
		StackTraceElement[] elements = e.getStackTrace();
		for(StackTraceElement element: elements)
			trace += "	"+element.toString()+"\n";
		
		if(Utils.nonNull(e.getCause()))			
			return getStackTrace(trace,e.getCause());
		else 
			return trace;
	}
}
