/*
 * Reads and writes MentalRepVersion records through a VersionTableMessenger, casting each
 * response's output to the expected type: a list of row maps, one row map, or a Boolean. Rows
 * become versions by reading the id, major, minor and build keys named in VersionTableDAOKeys.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.apigateway.VersionTableMessenger;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.MentalRepVersion;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VersionTableDAO {
	private VersionTableMessenger messenger;

	
	public VersionTableDAO(VersionTableMessenger messenger) {
		this.messenger = messenger;
	}
	
	@SuppressWarnings("unchecked")
	public List<MentalRepVersion> selectAll(){
		MySQLResponse<?> resultList = this.messenger.selectAll();		
		List<MentalRepVersion> listToReturn = new ArrayList<>();
		// The output must be a list of maps; the versions keep the response order.
		for (Map<String, Object> map : (List<Map<String, Object>>) resultList.getOutput()) {
			MentalRepVersion version = convertMapToVersion(map);
			listToReturn.add(version);
		}
		return listToReturn;
	}
	
	@SuppressWarnings("unchecked")
	public MentalRepVersion select(String versionID){
		MySQLResponse<?> response = this.messenger.select(versionID);
		return convertMapToVersion((Map<String, Object>) response.getOutput());
	}
	
	public Boolean delete(MentalRepVersion object){
		MySQLResponse<?> response = this.messenger.delete(object);
		return (Boolean) response.getOutput();
	}

	public boolean insert(MentalRepVersion date){
		MySQLResponse<?> response = this.messenger.insertMRVersion(date);
		return (Boolean) response.getOutput();
	}
	private MentalRepVersion convertMapToVersion(Map<String, Object> map) {
		String versionID = (String)map.get(VersionTableDAOKeys.VERSION_ID);
		// Version numbers must arrive as Integer values or null; another numeric type such as Long
		// fails the cast.
		Integer major = (Integer)map.get(VersionTableDAOKeys.MAJOR);
		Integer minor = (Integer)map.get(VersionTableDAOKeys.MINOR);
		Integer build = (Integer)map.get(VersionTableDAOKeys.BUILD);
		return new MentalRepVersion(versionID, major,minor,build);
	}
	

	public boolean update(MentalRepVersion object){
		MySQLResponse<?> response = this.messenger.updateMRVersion(object);
		return (Boolean) response.getOutput();
	}

	public boolean isUpdateNecessary(String string) {
		MySQLResponse<Boolean> response = this.messenger.isUpdateNecessary(string);
		// A null response is logged and treated as needing an update, so a failed check leans
		// toward updating.
		if (Utils.isNull(response)) {
			MentalRep.log(new Exception("A problem occurred when checking for updates"));
			return true;
		}
		return response.getOutput();
	}

}
