/*
 * Groups IP and geo filters into two lists, routing each added filter by its getType value, and
 * builds whole configurations from JSON. Getters copy the lists into a caller-supplied collection
 * rather than exposing them. The set methods replace a list's contents.
 */
package com.raltanix.sharedCore.security;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class SecurityConfig {

	private static Gson         gson        = new Gson() ;

	private List<IPFilter> ipFilters = new ArrayList<>() ;
	private List<GeoFilter> geoFilters    = new ArrayList<>() ;


	public void clearFilters() {
		geoFilters.clear() ;
		ipFilters.clear() ;
	}

	public void addFilter(SecurityFilter _securityFilter) {

		// The casts depend on GEO filters being GeoFilter instances and IP filters being IPFilter
		// instances.
		switch(_securityFilter.getType()) {
			case GEO:
				geoFilters.add((GeoFilter) _securityFilter) ;
				break ;
			case IP:
				ipFilters.add((IPFilter) _securityFilter) ;
				break ;
			default:
				new UnsupportedOperationException("You have not implemented a collection for "+_securityFilter.getType().name()) ;
				break ;
		}
	}


	/**
	 * Geo filters are added before IP filters, so an ordered buffer lists them in that order.
	 */
	public <T extends Collection<SecurityFilter>> T getAllFilters(T _buffer) {
		_buffer.addAll(geoFilters) ;
		_buffer.addAll(ipFilters) ;
		return _buffer ;
	}


	public <T extends Collection<IPFilter>> T getIpFilters(T _buffer) {
		_buffer.addAll(ipFilters) ;
		return _buffer ;
	}


	public <T extends Collection<GeoFilter>> T getGeoFilters(T _buffer) {
		_buffer.addAll(geoFilters) ;
		return _buffer ;
	}


	public <T extends Collection<IPFilter>> void setIpFilters(T _collection) {
		ipFilters.clear() ;
		ipFilters.addAll(_collection) ;
	}


	public <T extends Collection<GeoFilter>> void setGeoFilters(T _collection) {
		geoFilters.clear() ;
		geoFilters.addAll(_collection) ;
	}

	/**
	 * <pre>
	 *  {
	 *    geoFilters:[
	 *        {
	 *          "humanName": "humanName",
	 *              "city": "city",
	 *             "state": "state",
	 *           "country": "country",
	 *          "placeID": "placeID",
	 *        "postalCode": "postalCode",
	 *          "lat": "lat",
	 *          "lon"  :  "lon",
	 *         "miles": "miles"
     *      }
     *    ],
	 *    ipFilters: [
	 *      {
	 *        "fullIpAddress": "fullIpAddress",
	 *        "networkPrefixSize": "networkPrefixSize"
     *      }
	 *    ]
	 *  }
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public static SecurityConfig fromJson(String _json) {
		// A blank string or a literal {} gives an empty configuration without parsing.
		SecurityConfig toReturn = new SecurityConfig() ;
		
		if (StringUtils.isBlank(_json) || Objects.equals("{}",_json)) {
			return  toReturn ;
		}
		
		// The cast assumes the JSON has the shape shown above. Each raw map is copied into a
		// filter with putAll. formatSelf is not called here, so values stay as parsed until a
		// caller normalizes them.
		Map<String,List<Map<String,String>>>      raw = gson.fromJson(_json, Map.class) ;
		List<Map<String,String>>         geoRaw = raw.get("geoFilters") ;
		List<GeoFilter> geoFilters = new ArrayList<>() ;
		List<IPFilter> ipFilters = new ArrayList<>() ;

		for (Map<String,String> rawFilter : geoRaw) {
			GeoFilter g = new GeoFilter() ;
			g.putAll(rawFilter) ;
			geoFilters.add(g) ;
		}
		toReturn.setGeoFilters(geoFilters) ;
		
		List<Map<String,String>> ipRaw = raw.get("ipFilters") ;
		for (Map<String,String> rawFilter : ipRaw) {
			IPFilter i = new IPFilter() ;
			i.putAll(rawFilter) ;
			ipFilters.add(i) ;
		}
		toReturn.setIpFilters(ipFilters);
		return toReturn ;
	}
}
