/*
 * Three kinds of privilege failure: missing account, unauthorized, internal error.
 */
package com.raltanix.enums;

public enum PrivilegesExceptionType {
    
    ACCOUNT_DNE,
    UNAUTHORIZED,
    INTERNAL_ERROR
}
