/*
 * Holds the one operation name for message history, "insert".
 */
package com.raltanix.SQLKeys;

public class MessageHistoryDAOKeys
{
    public final static String INSERT = "insert";

}
