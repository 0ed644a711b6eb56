/*
 * Lists blocking schemes, each with an integer code that matches its declaration order (0 to 7)
 * and a display name that toString returns.
 */
package com.raltanix.assignment;

public enum BlockingTypes{

	ZONE_GAP(0, "Zone/Gap"),
	MAN(1, "Man"),
	ID(2, "ID System"),
	PULL(3, "Pull"),
	SCAN(4, "Scan"),
	PASS_BLK(5, "Pass Block"),
	MDM(6, "Most Dangerous"),
	MAN_ON(7, "Man On");
	
	private int           schemeType;
	private String simpleName;
	
	private BlockingTypes(int schemetype, String simpleName){
		this.schemeType = schemetype;
		this.simpleName = simpleName;
	}
	
	public int getSchemeType(){
		return this.schemeType;
	}
		
	public String getSimpleName(){
		return this.simpleName;
	}

	@Override
	public String toString() {
		return this.simpleName;
	}
}
