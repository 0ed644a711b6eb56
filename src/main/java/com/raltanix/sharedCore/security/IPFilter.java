/*
 * Holds an IPv4 address and a network prefix size as strings, and derives a prefix address made of
 * the first one to three dotted octets. The derived prefix lives in a transient field that is
 * rebuilt on each getPrefixAddress call, so it follows the current map entries. formatSelf
 * normalizes both stored entries and clamps the size into 0..3.
 */
package com.raltanix.sharedCore.security;

import java.util.HashMap;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

public class IPFilter extends HashMap<String,String> implements SecurityFilter {
	private static final long serialVersionUID = -3822634914769778995L;

	private static InetAddressValidator validator = InetAddressValidator.getInstance() ;

	private transient String prefixIP ;

	public String getFullIPAddress() {
		return ValueNormalizers.toFullIP(get("fullIpAddress")) ;
	}


	public void setFullIPAddress(String _IpAddress) {
		put("fullIpAddress",ValueNormalizers.toFullIP(_IpAddress)) ;
	}

	public String getPrefixAddress() {
		formateNetworkAddress() ;
		return prefixIP ;
	}

	private void setPrefixAddress(String _IpAddress) {
		prefixIP = ValueNormalizers.toPartialIP(_IpAddress) ;
	}

	public int getNetworkPrefixSize() {
		int networkPrefixSize = ValueNormalizers.toInteger(get("networkPrefixSize"),0) ;
		// Sizes outside 0..3 are treated as 0, which makes the full address serve as the prefix.
		if (networkPrefixSize < 0 || networkPrefixSize > 3) {
			return 0 ;
		}
		return networkPrefixSize ;
	}


	public void setNetworkPrefixSize(Integer _networkPrefixSize) {
		if (_networkPrefixSize < 0 || _networkPrefixSize > 3) {
			_networkPrefixSize = 0 ;
		}
		put("networkPrefixSize",_networkPrefixSize.toString()) ;
	}

	@Override
	public boolean isValid() {
		return  !isEmpty()
		        && validator.isValidInet4Address(get("fullIpAddress"))
		        && NumberUtils.isParsable(get("networkPrefixSize"))
				&& Integer.parseInt(get("networkPrefixSize")) > -1
				&& Integer.parseInt(get("networkPrefixSize")) < 4
        ;
	}

	private void formateNetworkAddress() {

		// An invalid or empty address yields an empty prefix rather than a partial one.
		if (!validator.isValidInet4Address(getFullIPAddress())) {
			setPrefixAddress("") ;

		} else {

			int     size    = getNetworkPrefixSize() ;

			if (size > 0 && size < 4) {
				String[]     ipSegs = getFullIPAddress().split("\\.") ;
				StringBuilder sb    = new StringBuilder() ;

				for (int i = 0; i < size; i++) {
					sb.append(ipSegs[i]) ;
					sb.append(".") ;
				}

				setPrefixAddress(sb.substring(0,(sb.length()-1))) ;

			} else {
				setPrefixAddress(getFullIPAddress()) ;
			}
		}
	}


	public void formatSelf() {
		setFullIPAddress(get("fullIpAddress")) ;
		setNetworkPrefixSize(ValueNormalizers.toInteger(get("networkPrefixSize"),0)) ;
		formateNetworkAddress() ;
	}


	public SecurityFilterType getType() {
		return SecurityFilterType.IP ;
	}
}
