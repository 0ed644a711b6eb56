package com.raltanix.apigateway;

import java.util.Map;

/**
 * This is an extension of GatewayResponse that is meant to be used
 * by a NotificationMessenger.
 */
public class NotificationResponse<T> extends GatewayResponse<T>{

	public NotificationResponse(Map<? extends Object, ? extends Object> response) {
		super(response);
	}
}
