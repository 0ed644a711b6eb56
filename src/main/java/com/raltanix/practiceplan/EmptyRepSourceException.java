/*
 * Checked exception whose constructors each pass their message, cause and suppression or
 * stack-trace options straight to Exception.
 */
package com.raltanix.practiceplan;

public class EmptyRepSourceException extends Exception{
	private static final long serialVersionUID = -8605239759944389672L;

	public EmptyRepSourceException() {}

	public EmptyRepSourceException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);}

	public EmptyRepSourceException(String message, Throwable cause) {
		super(message, cause);}

	public EmptyRepSourceException(String message) {
		super(message);}

	public EmptyRepSourceException(Throwable cause) {
		super(cause);}

}
