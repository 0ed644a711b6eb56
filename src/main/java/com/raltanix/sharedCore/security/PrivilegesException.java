/*
 * Signals a privileges denial whose message is just the enum name of its PrivilegesExceptionType,
 * with INTERNAL_ERROR used when wrapping a cause.
 */
package com.raltanix.sharedCore.security;

import com.raltanix.enums.PrivilegesExceptionType;

public class PrivilegesException extends UnauthorizedException {
	private static final long serialVersionUID = 3174895365297198068L;

	public PrivilegesException(PrivilegesExceptionType t) {
		super(t) ;
	}

	public PrivilegesException(Throwable t) {
		super(PrivilegesExceptionType.INTERNAL_ERROR, t) ;
	}

	@Override
	public String getMessage() {
		return DENIAL_CODE.name() ;
	}
}
