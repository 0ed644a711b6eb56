/*
 * Common contract for the column enums: the constant name, the SQL column name and the full set of
 * constants for iteration.
 */
package com.raltanix.daoAttributes;

import java.util.Comparator;

public interface DAOAttributeEnum {
	
	public String getName();
	public String getSQLName();
	public DAOAttributeEnum[] getValues();
	
	/**
	 * Orders by getName using case-sensitive String order, so for the enums shown it sorts by
	 * constant name, not by SQL name.
	 */
	public static Comparator<DAOAttributeEnum> comparator = new Comparator<DAOAttributeEnum>(){

		@Override
		public int compare(DAOAttributeEnum o1, DAOAttributeEnum o2) {
			return o1.getName().compareTo(o2.getName());
		}
		
	};
	
	
}
