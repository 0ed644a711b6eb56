/*
 * Holds one login session as a database row. Constructing it records the running version, inserts
 * the session and keeps the id the insert returns. It then registers a JVM shutdown hook that logs
 * the session out. Persistence goes through MentalRep's login-session DAO, and addUsage pushes an
 * update after each appended value.
 */
package com.raltanix.controller;

import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.requireNonNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.MentalRepVersion;
import com.raltanix.mySQLManagment.SQLDataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * data structure for holding information about the login session
 */
public class LoginSession implements SQLDataRow<Integer>{

	private final Application.ApplicationType deviceType;
	private List<Integer> usagePattern;
	private final MentalRepVersion version;
	private Integer id;
	private boolean loggedIn;
	
	public LoginSession(){
		deviceType = generateDeviceType();
		usagePattern = new ArrayList<Integer>();
		version = new MentalRepVersion(MentalRep.VERSION);
		try{
			// A failed version insert is only logged and does not stop the session from being
			// created.
			version.insert();
		}catch(Exception ex){
			MentalRep.log(ex);
		}
		// The DAO receives this object while the constructor is still running, before loggedIn is
		// set.
		this.id = insert();
		// Set before the hook is registered, so the hook's logOut reaches the DAO unless logOut
		// was already called.
		this.loggedIn = true;
		//Log out when program ends
		Runtime.getRuntime().addShutdownHook(new Thread(){
			@Override
			public void run(){
				logOut();
			}
		});
	}
	
	
	/**
	 * call logout method of interface
	 */
	public void logOut(){
		// The flag makes logging out happen once: a manual call followed by the shutdown hook
		// reaches the DAO only the first time.
		if(loggedIn){
			MentalRep.getLoginSessionDAO().logOut(this);
			loggedIn = false;
		}
	}
	
    /**
     * update in database
     * @return boolean : true if successful update
     */
    public boolean update(){
    	return MentalRep.getLoginSessionDAO().update(this);
    }
    /**
     * insert into database
     * @return Integer : id assigned by the insert
     */
    public Integer insert(){
    	return MentalRep.getLoginSessionDAO().insert(this);
    }
    /**
     * remove from database
     * @return boolean : true if successful remove
     */
    public boolean remove(){
    	return MentalRep.getLoginSessionDAO().remove(this);
    }
    
    public void addUsage(int usage){
    	// Each usage is persisted right away, with one update per call.
    	usagePattern.add(usage);
    	update();
    }



	public Application.ApplicationType getDeviceType() {
		return deviceType;
	}




	private Application.ApplicationType generateDeviceType() {
		// Unit tests report Desktop without touching Gdx.app.
		if(MentalRep.IS_UNIT_TEST){
			return Application.ApplicationType.Desktop;
		}
		return Gdx.app.getType();
	}




	public Integer getId() {
		return id;
	}




	public void setId(Integer id) {
		requireNonNull( id );
		this.id = id;
	}




	public List<Integer> getUsagePattern() {
		// A null list, possible through setUsagePattern, yields a fresh empty list that is not
		// stored, so adding to it does not change the session.
		if(isNull(usagePattern)){
			return new ArrayList<Integer>();
		}
		return usagePattern;
	}




	public void setUsagePattern(List<Integer> usagePattern) {
		this.usagePattern = usagePattern;
	}




	public MentalRepVersion getVersion() {
		return version;
	}
	
}
