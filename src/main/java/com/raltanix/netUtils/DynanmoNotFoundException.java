/*
 * Unchecked exception with the four usual constructors, each passing its message, its cause or
 * both straight to RuntimeException and adding no state.
 */
package com.raltanix.netUtils;

@SuppressWarnings("serial")
public class DynanmoNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DynanmoNotFoundException(){
		super();
	}

	public DynanmoNotFoundException(String message) {
		super(message);
	}

	public DynanmoNotFoundException(Throwable cause) {
		super(cause);
	}

	public DynanmoNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
