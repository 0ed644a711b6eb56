/*
 * Exposes a blocking assignment's integer scheme type and its Blocking block-type code.
 */
package com.raltanix.assignment;

public interface BlockingGeneral
{
    int getSchemeType();
    Blocking.Block_Type_Code getBlockingType();
}
