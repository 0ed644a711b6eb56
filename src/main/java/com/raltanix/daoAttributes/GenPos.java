/*
 * Reduces a position label to one of eight general position groups, using exact constant names
 * first and alias lists second.
 */
package com.raltanix.daoAttributes;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public enum GenPos {	
        QB,
        RB,
        TE,
        WR,
    OL,
    DL,
    LB,
    DB;
    
    private static List<String> OffensiveLineman = Arrays.asList(new String[] {
			"LT", "LG", "C", "RG", "RT", "EOL", "Offense"
		    });
    
    private static List<String> DefensiveLineman = Arrays.asList(new String[] {
			"DT", "DE", 
			"Defense"
		    });
    
    private static List<String> DefensiveBacks = Arrays.asList(new String[] {	
			"CB", "S"
		    });
    
    /**
     * Removes every digit, then tries an exact constant match, so "WR2" gives WR. If that fails,
     * it checks the alias lists, so "LT1" gives OL and "FB" gives RB. Any label found in none of
     * them returns null, and a null value throws NullPointerException before the try.
     */
    public static GenPos getValue(String value) {
	String removedNumbers = value.replaceAll("\\d", "");
            try {
              return valueOf(removedNumbers);
            } catch(Exception e) {
            	GenPos ret = null;
            	if(Objects.isNull(ret)) {
            		if(OffensiveLineman.contains(removedNumbers)) {
            			ret = OL;
            		}else if(DefensiveLineman.contains(removedNumbers)) {
            			ret = DL;
            		}else if(RunningBacks.contains(removedNumbers)) {
            			ret = RB;
            		}else if(DefensiveBacks.contains(removedNumbers)) {
            			ret = DB;
            		}
            	}
            	return ret;
            }
        
    };  
    
    /**
     * Although declared after getValue, this list is set during class initialization, before any
     * call can reach it.
     */
    private static List<String> RunningBacks = Arrays.asList(new String[] {
			"B", "FB"
		    });
    
}
