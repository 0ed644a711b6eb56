/*
 * Declares an empty class with no fields or methods.
 */
package com.raltanix.apigateway;

public class DynamoUtils {

}
