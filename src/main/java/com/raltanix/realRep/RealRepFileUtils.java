package com.raltanix.realRep;

import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public class RealRepFileUtils {
    /**
     * Takes the path and removes all extra parts so that the file name is just the last pat of the path
     * @param path
     */
    public static String getFileName(String path) {
	if( StringUtils.isBlank(path)) {
	    return "UNKNOWN";
	}
	String [] parts = path.split("/");
	if(parts.length > 0) {
	    return parts[parts.length-1];
	}else {
	    return "UNKNOWN";
	}
    }
    
    /**
     * This checks if a particular path to a folder is a child, Grandchild, GreatGrandChild, etc.
     * @param directChild if this is true then the check will only return true if the path is that of a direct child of the parent
     * @param parent the path to the parent to be tested
     * @param child the path to the child to be tested
     */
    public static boolean isParent(Boolean directChild, String parent, String child) {
	// Non-direct checks use prefix matching on whole path parts, so "a/b" is not a parent of "a/bc".
	if(directChild) {
	    return Utils.equals(parent, getPathWithoutName(child));
	}else {
	    return child.startsWith(parent) && (parent.isEmpty() || parent.endsWith("/")
		    || child.length() == parent.length() || child.charAt(parent.length()) == '/');
	}
    }
    
    /**
     * Drops the last part, e.g. "a/b/c" gives "a/b"; a single-part path gives an empty string.
     */
    public static String getPathWithoutName(String path) {
	String[] names = path.split("/");
	
	String message = "";
	for(int index = 0; index< names.length-1;index++) {
	    message = message+names[index];
	    if(index != names.length-2)
		message = message+"/";
	}
	return message;
	
    }
}
