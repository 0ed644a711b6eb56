/*
 * Typed GatewayResponse built from a response map that is handed straight to the superclass
 * constructor.
 */
package com.raltanix.apigateway;

import java.util.Map;

public class UtilsResponse <T> extends GatewayResponse<T>
{
    
    private static final long serialVersionUID = -4819863348806776923L;
    
    public UtilsResponse( Map<? extends Object, ? extends Object> rspObj )
    {
        super( rspObj );
    }
}
