/*
 * Builds JSON requests for version-table operations and sends them through a shared
 * ServerMessengers. Each method fills an inner object with a dao name, a method name and that
 * operation's fields. It nests the inner object under the key input, posts the outer message with
 * POST, and wraps the raw reply in a MySQLResponse typed for the expected result. Only
 * isUpdateNecessary uses the public SQL call; every other method uses the private one. No state is
 * kept beyond the messenger given at construction.
 */
package com.raltanix.apigateway;

import com.raltanix.mentalrep.MentalRepVersion;
import com.raltanix.mySQLManagment.VersionTableDAOKeys;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

public class VersionTableMessenger 
{
    /**
     * Set once by the constructor and used by every request, so a null here only shows up when a
     * request is sent.
     */
    private ServerMessengers messenger;
    
    public VersionTableMessenger( ServerMessengers msgr ) 
    { 
        this.messenger = msgr; 
    }

    
    public MySQLResponse<Boolean> insertMRVersion( MentalRepVersion version )
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "versionTable" );
        input.put( "method", "insert" );
        // The version's name travels as versionID, and its numbers as separate major, minor and
        // build fields.
        input.put( "versionID", version.getName() );
        input.put( "major", version.getMajor() );
        input.put( "minor", version.getMinor() );
        input.put( "build", version.getBuild() );
        
        msg.put( "input", input );
        
        return new MySQLResponse<Boolean>( messenger.invokePrivateSQL( msg, "POST" ) );
    }

    public MySQLResponse<Boolean> delete( MentalRepVersion version )
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "versionTable" );
        input.put( "method", "delete" );
        input.put( "versionID", version.getName() );
        
        msg.put( "input", input );
 
        return new MySQLResponse<Boolean>( messenger.invokePrivateSQL( msg, "POST" ) );
    }
    
    /**
     * Sends only the version id and types the reply as a single row map.
     */
    public MySQLResponse<Map<String, Object>> select( String version )
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "versionTable" );
        input.put( "method", "select" );
        input.put( "versionID", version );
        msg.put( "input", input );
        return new MySQLResponse<Map<String, Object>>( messenger.invokePrivateSQL( msg, "POST" ) );

    }
    
    public MySQLResponse<List<Map<String, Object>>> selectAll()
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        // No versionID is sent, so the request carries nothing but the dao and method names.
        input.put( "dao", "versionTable" );
        input.put( "method", "selectAll" );
        msg.put( "input", input );
        return new MySQLResponse<List<Map<String, Object>>>( messenger.invokePrivateSQL( msg, "POST" ) );
    }
    
    public MySQLResponse<Boolean> updateMRVersion( MentalRepVersion version )
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "versionTable" );
        // The method name comes from VersionTableDAOKeys.UPDATE rather than a string literal,
        // unlike the other requests here.
        input.put( "method", VersionTableDAOKeys.UPDATE );
        input.put( "versionID", version.getName() );
        input.put( "major", version.getMajor() );
        input.put( "minor", version.getMinor() );
        input.put( "build", version.getBuild() );
        
        msg.put( "input", input );
        return new MySQLResponse<Boolean>( messenger.invokePrivateSQL( msg, "POST" ) );
    }
    
    /**
     * Takes the version id as a plain string and, alone in this class, sends through
     * invokePublicSQL instead of invokePrivateSQL.
     */
    public MySQLResponse<Boolean> isUpdateNecessary( String version )
    {
        JSONObject msg = new JSONObject();
        JSONObject input = new JSONObject();
        
        input.put( "dao", "versionTable" );
        input.put( "method", "isUpdateNecessary" );
        input.put( "versionID", version );
        
        msg.put( "input", input );
        return new MySQLResponse<Boolean>( messenger.invokePublicSQL( msg, "POST" ) );
    }
}
