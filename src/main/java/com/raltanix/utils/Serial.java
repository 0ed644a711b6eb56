/*
 * Declares an empty class with no fields or methods.
 */
package com.raltanix.utils;

public class Serial {
}
