/*
 * Checked exception carrying an optional message and cause, using the four usual Exception
 * constructor forms.
 */
package com.raltanix.scopeArea;

@SuppressWarnings("serial")
public class ScopeShapeGenException extends Exception {

	public ScopeShapeGenException() {
		super();
	}
	
	public ScopeShapeGenException(String msg) {
		super(msg);
	}
	
	public ScopeShapeGenException(Throwable ex) {
		super(ex);
	}
	
	public ScopeShapeGenException(String msg, Throwable ex) {
		super(msg, ex);
	}
}
