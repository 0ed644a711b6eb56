/*
 * Declares three write-mode constants, with no fields or behavior of their own.
 */
package com.raltanix.netUtils;

public enum WriteType 
{Overwrite, Update, Nothing_If_Exists}
