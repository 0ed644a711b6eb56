/*
 * Passes LoginSession operations straight through to a LoginSessionMessenger and unwraps each
 * MySQLResponse output into a boolean or an id. logOut forwards the call and does not look at the
 * response.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.LoginSessionMessenger;
import com.raltanix.controller.LoginSession;

public class LoginSessionDAO {

	
	private LoginSessionMessenger messenger;

	public LoginSessionDAO(LoginSessionMessenger messenger) {
		super();
		this.messenger = messenger;
	}
	
	public boolean update(LoginSession loginSession) {
			
			// The output is unboxed to boolean, so a null output throws NullPointerException
			// rather than returning false.
			return messenger.update(loginSession).getOutput();
		}
		
		public Integer insert(LoginSession loginSession) {
			return messenger.insert(loginSession).getOutput();
		}
		
		
		public boolean remove(LoginSession loginSession) {
			return messenger.remove(loginSession).getOutput();
		}
		
		public void logOut(LoginSession loginSession) {
			messenger.logOut(loginSession);
		}
}
