/*
 * Contract for a user record: user ID, first and last names, a Long DOB, a settable number and
 * position, a side, coach and login flags, team ID and name, and a password change taking three
 * strings.
 */
package com.raltanix.netUtils;

import com.raltanix.bearing.DirID;
import com.raltanix.converter.GenPos;

public interface Identifiable {

	
	public Long getDOB();
	public int getNumber();
	public void setNumber(int num);
	public void setPosition(GenPos position);
	public GenPos getPosition();
	public DirID getSide();
	public String getUserID();
	public String getFirstName(); 
	public String getLastName();
	public boolean isCoach();
	public boolean isLoggedIn();
	
	public String getTeamID();
	public String getTeamName();
	public void setPassword(String curPassword, String newPassword, String conNewPassword);
}
