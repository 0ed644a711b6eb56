/*
 * Holds product feature settings keyed by ProductConfigAttributes enum names, copied from a source
 * map at construction, with typed getters that treat a missing entry as 0 or false.
 */
package com.raltanix.sharedCore.TeamUtils;

import com.raltanix.enums.ProductConfigAttributes;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

public class ProductConfig extends HashMap<String, Object>{
	private static final long serialVersionUID = 8519276636908370291L;

	public ProductConfig(Map<String, Object> source){
        this.putAll(source);
    }
    
    /**
     * Looks up by the enum constant's name, not an SQL name; the caller's target type is
     * unchecked.
     */
    public <T> T get(ProductConfigAttributes att){
        return (T) get(att.name());
    }

    

    public int getStatsTime() {
        // The cast needs the stored value to be an Integer; an absent entry gives 0, and another
        // numeric type would throw ClassCastException.
        return (int) ObjectUtils.defaultIfNull(get(ProductConfigAttributes.statsTime),0);
    }
    public boolean isPDFPrintable() {
        return (boolean) ObjectUtils.defaultIfNull(get(ProductConfigAttributes.isPDFPrintable),false);
    }
    public boolean isTeamStatsViewable() {
        return (boolean) ObjectUtils.defaultIfNull(get(ProductConfigAttributes.isTeamStatsViewable),false);
    }
    public boolean isPlayerStatsViewable() {
        return (boolean) ObjectUtils.defaultIfNull(get(ProductConfigAttributes.isPlayerStatsViewable),false);
    }
    public boolean isCoachAppAccessable() {
        return (boolean) ObjectUtils.defaultIfNull(get(ProductConfigAttributes.isCoachAppAccessable),false);
    }
    public boolean isSecurityAccessable() {
        return (boolean) ObjectUtils.defaultIfNull(get(ProductConfigAttributes.isSecurityAccessable),false);
    }
}
