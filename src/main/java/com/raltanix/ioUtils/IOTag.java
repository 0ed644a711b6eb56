/*
 * Maps storage categories to the folder suffixes that cnstrPath appends, e.g. RECOV gives
 * "/recovery".
 */
package com.raltanix.ioUtils;

public enum IOTag {
	/**
	 * Directory folders
	 */
	DATA("/data"),
	
	IO("/io"),
	
	RECOV("/recovery"),
	
	SET("/updates"),
	
	UP("/updates"),
	
	USER("/user");
	
	private final String file;
	
	IOTag(String file) {
		this.file = file;
	}

	public String getFolder() {
		return this.file;
	}
		
}
