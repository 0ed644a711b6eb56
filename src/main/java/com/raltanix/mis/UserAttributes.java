/*
 * Integer role codes for a user, rising by one from player at 0 to CC admin at 3.
 */
package com.raltanix.mis;

/**
 * 
 * Role levels of a user.
 */

public class UserAttributes 
{

		public static final int ROLE_PLAYER    		     = 0;
		public static final int ROLE_COACH      		 = 1;
		public static final int ROLE_TEAM_ADMIN    		 = 2;
		public static final int ROLE_CC_ADMIN    		 = 3;
	
}
