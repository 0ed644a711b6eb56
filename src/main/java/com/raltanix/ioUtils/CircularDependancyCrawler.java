/*
 * Declares an empty public class with no fields or methods.
 */
package com.raltanix.ioUtils;

public class CircularDependancyCrawler
{

    
    
}
