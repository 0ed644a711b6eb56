package com.raltanix.utils;

/**
 * <p>generates a reference structure to be able to resolve function calls between
 * two classes or threads. The default implementations do nothing.</p>
 * 
 *
 */
public class FunctionStructure {
	/**
	 * processes the given data.
	 * @param args
	 */
	public void process(Object...args) {}
	
	/**
	 * used to process returned objects based on preferance thus leaving
	 * control to the caller
	 * @param arg
	 */
	public void set(Object...arg) {}
	
	/**
	 * gets the requested object as type T
	 * @param classType 
	 * @return type T
	 */
	public <T> T get(Class<T> classType) {return null;}
	
	/**
	 * this will allow call forwarding in case of wrapped callstructures
	 * @param methodCallClass
	 * @param args
	 * @return
	 */
	public <T> T function(Class<T> methodCallClass,Object...args) {return null;}
}
