/*
 * Declares one method that security parameter types implement to report validity.
 */
package com.raltanix.securitySettings;

public interface SeurityParameter
{
 public boolean isValid(); 
}
