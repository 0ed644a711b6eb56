/*
 * Base for authorization failures. Every constructor tags the parent exception as
 * ExceptionType.UnauthorizedException and stores a denial code of any enum type in the public
 * final DENIAL_CODE, which subclasses read to build their messages.
 */
package com.raltanix.sharedCore.security;

import com.raltanix.sharedCore.Utils.MentalRepException;

public class UnauthorizedException extends MentalRepException {
	private static final long serialVersionUID = 8423355518839004734L;

	public final Enum<?> DENIAL_CODE       ;

	public UnauthorizedException(Enum<?> deniedCode) {
		super(ExceptionType.UnauthorizedException) ;
		DENIAL_CODE = deniedCode ;
	}

	public UnauthorizedException(Enum<?> deniedCode,String msg) {
		super(ExceptionType.UnauthorizedException, msg) ;
		DENIAL_CODE = deniedCode ;
	}

	public UnauthorizedException(Enum<?> deniedCode, Throwable t) {
		super(ExceptionType.UnauthorizedException,t) ;
		DENIAL_CODE = deniedCode ;
	}
}
