/*
 * Holds the single "method" key, the same string as MySQLKeys.METHOD.
 */
package com.raltanix.SQLKeys;

public class GenericKeys
{
    public static final String METHOD="method";
}
