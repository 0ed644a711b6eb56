/*
 * Unchecked, serializable exception for a detected deadlock, with no message.
 */
package com.raltanix.netUtils;

import java.io.Serializable;

public class DeadlockException extends RuntimeException implements Serializable
{
	private static final long serialVersionUID = 1L;

}
