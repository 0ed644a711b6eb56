/*
 * Holds one feedback answer: a numeric score, the question asked, the written text, the sender's
 * name and whether the sender is a coach. getMap turns the answer into a key-value map for
 * storage. It also adds the app version and the platform, which are read when the map is built
 * rather than stored in fields. sendFeedback hands the ticket object itself to the feedback DAO.
 */
package com.raltanix.feedback;

import com.badlogic.gdx.Gdx;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.HashMap2;

import java.util.Map;

public class FeedbackTicket{
    
    private int qualitative;
    private String prompt;
    private String feedback;
    
    private String userName;
    private boolean isCoach;
    
    public FeedbackTicket(int qualitative, String prompt, String feedback, String userName, boolean isCoach) {
    	this.qualitative = qualitative;
    	this.prompt = prompt;
    	this.feedback = feedback;
    	this.userName = userName;
    	this.isCoach = isCoach;
    }

    
    /**
     * The keys are fixed names. "platform" holds the libGDX application type name, such as
     * "Android" or "Desktop", and "version" holds MentalRep.VERSION.
     */
    public Map<String, Object>  getMap(){
        Map<String, Object> map = new HashMap2<String, Object>();
	    
        map.put("qualitative", getQualitative());
        map.put("prompt", getPrompt());
        map.put("feedback", getFeedback());
        
        map.put("userName", getUserName());
        map.put("isCoach",isCoach() );
        
        map.put("version", getVersion());
        map.put("platform", getPlatform());
        return map;
    }
    
    public void sendFeedback() {
    	MentalRep.getFeedbackDAO().insert(this);
    	
    }
    
	public boolean isCoach() {
		return isCoach;
	}

	public void setCoach(boolean isCoach) {
		this.isCoach = isCoach;
	}
    
	public int getQualitative() {
		return qualitative;
	}
	public void setQualitative(int qualitative) {
		this.qualitative = qualitative;
	}
	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	
	
	public String getPlatform() {
		return Gdx.app.getType().name();
	}
	public String getFeedback() {
		return feedback;
	}
	public String getVersion() {
		return MentalRep.VERSION;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
