/*
 * Sends create, read, update and delete requests for recorded plays as JSON messages through a
 * shared ServerMessengers. Each method puts a dao name, a method name and the play's fields into
 * an inner object. It nests that object under input, posts it with the private SQL call and wraps
 * the reply in a MySQLResponse of the expected type. insert and update copy the same nine fields
 * from a VirtualRep, while delete and select send only a playID. insert is typed to return an
 * Integer, where update and delete return a Boolean.
 */
package com.raltanix.apigateway;

import com.raltanix.mySQLManagment.VirtualRep;
import com.raltanix.mySQLManagment.VirtualReportKeys;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

public class VirtualReportMessenger 
{
    /**
     * Set once by the constructor and shared by every request this class sends.
     */
    private ServerMessengers messenger;
    
    public VirtualReportMessenger( ServerMessengers msgr ) 
    { 
        this.messenger = msgr; 
    }

    public MySQLResponse<Integer> insert( VirtualRep play )
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "versionTable" );
        input.put( "method", "insert" );
        input.put( "userID", play.getUserID() );
        input.put( "sideOfBall", play.getSideOfBall() );
        input.put( "position", play.getPosition() );
        input.put( "repset", play.getRepSet() );
        input.put( "grade", play.getGrade() );
        input.put( "toGrade", play.isToGrade() );
        input.put( "date", play.getDate() );
        // The scenario key is sent in its server-side form from getServerSideScenarioKey, not as
        // the key object itself.
        input.put( "scenarioKey", play.getScenarioKey().getServerSideScenarioKey() );
        input.put( "versionID", play.getVersionID() );
        
        msg.put( "input", input );
        
        return new MySQLResponse<Integer>( messenger.invokePrivateSQL( msg, "POST" ) );
    }
    
    public MySQLResponse<Boolean> delete( int playID )
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "virtualRepDAO" );
        input.put( "method", "delete" );
        // The play is identified only by its integer id; no other fields are needed to delete it.
        input.put( "playID", playID );
        
        msg.put( "input", input );
 
        return new MySQLResponse<Boolean>( messenger.invokePrivateSQL( msg, "POST" ) );
    }
    
    public MySQLResponse<Map<String, Object>> select( int key )
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "virtualRepDAO" );
        input.put( "method", "select" );
        // The key parameter is sent under playID, the same field name delete uses.
        input.put( "playID", key );
        msg.put( "input", input );
        
        return new MySQLResponse<Map<String, Object>>( messenger.invokePrivateSQL( msg, "POST" ) );

    }
    
    public MySQLResponse<List<Map<String, Object>>> selectAll()
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "virtualRepDAO" );
        // Only the dao and method names are sent, so every stored play is requested.
        input.put( "method", "selectAll" );
        msg.put( "input", input );
        return new MySQLResponse<List<Map<String, Object>>>( messenger.invokePrivateSQL( msg, "POST" ) );
    }
    
    public MySQLResponse<Boolean> update( VirtualRep rep )
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "versionTable" );
        // The method name comes from VirtualReportKeys.UPDATE instead of a literal, while the
        // field set matches insert.
        input.put( "method", VirtualReportKeys.UPDATE );
        input.put( "userID", rep.getUserID() );
        input.put( "sideOfBall", rep.getSideOfBall() );
        input.put( "position", rep.getPosition() );
        input.put( "repset", rep.getRepSet() );
        input.put( "grade", rep.getGrade() );
        input.put( "toGrade", rep.isToGrade() );
        input.put( "date", rep.getDate() );
        input.put( "scenarioKey", rep.getScenarioKey().getServerSideScenarioKey() );
        input.put( "versionID", rep.getVersionID() );
        
        msg.put( "input", input );
        return new MySQLResponse<Boolean>( messenger.invokePrivateSQL( msg, "POST" ) );
    }
}
