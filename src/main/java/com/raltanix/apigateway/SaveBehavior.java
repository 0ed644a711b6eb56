/*
 * Four named save modes; the constants carry no fields or methods.
 */
package com.raltanix.apigateway;

public enum SaveBehavior {

    UPDATE, UPDATE_SKIP_NULL_ATTRIBUTES, CLOBBER, APPEND_SET;

}
