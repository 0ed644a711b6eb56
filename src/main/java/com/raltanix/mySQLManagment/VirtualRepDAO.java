/*
 * Sends VirtualRep objects to a VirtualReportMessenger; update passes the rep through and casts
 * the response output to Boolean, so the messenger must answer with a Boolean or null.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.apigateway.VirtualReportMessenger;

import java.util.List;

public class VirtualRepDAO {

	private VirtualReportMessenger messenger;
	
	public VirtualRepDAO(VirtualReportMessenger messenger) {
		this.messenger = messenger;
	}
	
	public Integer insert(VirtualRep report){
		return 0;
	}

	public Boolean update(VirtualRep object){
		MySQLResponse<?> response = this.messenger.update(object);
		return (Boolean) response.getOutput();

	}
	
	public Boolean delete(VirtualRep object) {
		return null;
	}
	
	public VirtualRep select(String vreportID){
		return null;
	}
	
	public List<VirtualRep> selectAll(){
		return null;

	}

}
