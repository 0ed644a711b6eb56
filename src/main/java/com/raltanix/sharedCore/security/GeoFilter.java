/*
 * Describes a geographic filter as a string map whose keys match the JSON fields read by
 * SecurityConfig, with typed accessors that normalize values on the way in and out. Text values
 * pass through ValueNormalizers.toString, so they are stored upper-case and ASCII-only with
 * collapsed whitespace. Numeric getters parse those strings and fall back to a default. A filter
 * counts as valid only when it has a human name, a country and parsable lat, lon and miles.
 */
package com.raltanix.sharedCore.security;

import com.raltanix.gatekeeperKeys.StateNameConverter;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class GeoFilter extends HashMap<String,String> implements SecurityFilter {
	private static final long serialVersionUID = 2750320399164622243L;

	@Override
	public boolean isValid() {
		return  !isEmpty()
		        && StringUtils.isNotBlank(ValueNormalizers.toString(get("humanName")))
		        && NumberUtils.isParsable(get("lat"))
		        && NumberUtils.isParsable(get("lon"))
		        && NumberUtils.isParsable(get("miles"))
		        && StringUtils.isNotBlank(ValueNormalizers.toString(get("country"))) ;
	}


	@Override
	public void formatSelf() {
		// Rewrites every value in place through the normalizer, so placeholders such as null or
		// unknown become empty strings. Replacing values of existing keys is not a structural
		// change to the map, so the key-set loop can continue.
		for (String key : keySet()) {
			put(key,ValueNormalizers.toString(get(key))) ;
		}
	}

	private void putFormated(String _key, Object _value) {
		put(_key,ValueNormalizers.toString(_value)) ;
	}

	public String getHumanName() {
		return ValueNormalizers.toString(get("humanName")) ;
	}


	public void setHumanName(String _humanName) {
		putFormated("humanName",_humanName) ;
	}


	public String getCity() {
		return ValueNormalizers.toString(get("city")) ;
	}


	public void setCity(String _city) {
		putFormated("city",_city) ;
	}


	public String getState() {
		// State goes through StateNameConverter both when set and when read, so entries loaded raw
		// from JSON also come back converted.
		return ValueNormalizers.toString(StateNameConverter.toStateCode(ValueNormalizers.toString(get("state")))) ;
	}


	public void setState(String _state) {
		putFormated("state",ValueNormalizers.toString(StateNameConverter.toStateCode(ValueNormalizers.toString(_state)))) ;
	}


	public String getCountry() {
		return ValueNormalizers.toString(get("country")) ;
	}


	public void setCountry(String _country) {
		putFormated("country",_country) ;
	}


	public String getPostalCode() {
		return ValueNormalizers.toString(get("postalCode")) ;
	}


	public void setPostalCode(String _postalCode) {
		putFormated("postalCode",_postalCode) ;
	}


	public int getPlaceID() {
		// Gives -1 when placeID is absent or is not a whole number.
		return ValueNormalizers.toInteger(get("placeID"),-1) ;
	}


	public void setPlaceID(Integer _placeID) {
		putFormated("placeID",_placeID) ;
	}


	public double getLat() {
		return ValueNormalizers.toDouble(get("lat"),0.0) ;
	}


	public void setLat(Double _lat) {
		putFormated("lat",_lat) ;
	}


	public double getLon() {
		return ValueNormalizers.toDouble(get("lon"),0.0) ;
	}


	public void setLon(Double _lon) {
		putFormated("lon",_lon) ;
	}


	public double getMiles() {
		return ValueNormalizers.toDouble(get("miles"),0.0) ;
	}


	public void setMiles(Double _miles) {
		putFormated("miles",_miles) ;
	}


	@Override
	public SecurityFilterType getType() {
		return SecurityFilterType.GEO ;
	}

}
