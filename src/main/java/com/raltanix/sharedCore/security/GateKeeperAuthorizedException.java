/*
 * Carries a gatekeeper denial code up the call stack, along with optional request context: client
 * address, user agent, user id, activity and coordinates. That context is attached by chaining the
 * fluent setters after construction. Each constructor fixes the denial code in the parent, using
 * GENERIC by default and INTERNAL_ERROR when wrapping a cause, and starts both coordinates at 0.0.
 */
package com.raltanix.sharedCore.security;

import com.raltanix.enums.GateKeeperDenialCode;

public class GateKeeperAuthorizedException extends UnauthorizedException {
	private static final long serialVersionUID = 3197846048499115370L;

	private String     ip        ,
	                   userAgent ,
	                   userID    ,
	                   setActivity      ;
	private double     lat       ,
	                   lon       ;

	public GateKeeperAuthorizedException() {
		super(GateKeeperDenialCode.GENERIC) ;
		lat = 0.0 ;
		lon = 0.0 ;
	}

	public GateKeeperAuthorizedException(GateKeeperDenialCode deniedCode) {
		super(deniedCode) ;
		lat = 0.0 ;
		lon = 0.0 ;
	}

	public GateKeeperAuthorizedException(Throwable t) {
		super(GateKeeperDenialCode.INTERNAL_ERROR, t) ;
		lat = 0.0 ;
		lon = 0.0 ;
	}

	/**
	 * Builds the text only from the denial code's enum name, so the no-argument constructor yields
	 * ACCESS DENIED [GENERIC].
	 */
	public String getMessage() {
		if (null != DENIAL_CODE) {
			return "ACCESS DENIED ["+DENIAL_CODE.name()+"]" ;
		} else {
			return "ACCESS DENIED [Unspecified]" ;
		}
	}


	public String getIp() {
		return ip;
	}


	/**
	 * Setters return this so context can be filled in one expression, such as new
	 * GateKeeperAuthorizedException(code).setIp(ip).setUserId(id).
	 */
	public GateKeeperAuthorizedException setIp(String ip) {
		this.ip = ip ;
		return this ;
	}


	public String getUserAgent() {
		return userAgent;
	}


	public GateKeeperAuthorizedException setUserAgent(String userAgent) {
		this.userAgent = userAgent ;
		return this ;
	}


	public String getUserId() {
		return userID;
	}


	public GateKeeperAuthorizedException setUserId(String userID) {
		this.userID = userID ;
		return this ;
	}


	public String getSetActivity() {
		return setActivity;
	}


	public GateKeeperAuthorizedException setSetActivity(String setActivity) {
		this.setActivity = setActivity ;
		return this ;
	}


	public double getLat() {
		return lat;
	}


	public GateKeeperAuthorizedException setLat(double lat) {
		this.lat = lat ;
		return this ;
	}


	public double getLon() {
		return lon;
	}


	public GateKeeperAuthorizedException setLon(double lon) {
		this.lon = lon ;
		return this ;
	}


}
