/*
 * Checked exception that can carry the scenario pieces and the offensive and defensive arbitration
 * types alongside the usual message and cause. The four basic constructors mirror Exception's and
 * leave those three fields null. The three public context constructors store the given list and
 * types, and differ only in passing a cause, a message, or both to the superclass.
 */
package com.raltanix.schematic;

import java.util.List;

public class RuntimeSetupException extends Exception {
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds the caller's list reference as given; it is not copied.
     */
    private List<SchematicMetadata<PlaybookInfo>>  scenarioPieces;
    private ScenarioAbitrationType                 offensiveArbitationType;
    private ScenarioAbitrationType                 defensiveArbitationType;

    /**
     * Protected like the raw-cause forms, so outside the package only subclasses can use them;
     * public code gets the message-only and context constructors.
     */
    protected RuntimeSetupException(){ }
    protected RuntimeSetupException(  final String message,
                                      final Throwable cause
                                    , final boolean enableSuppression
                                    , final boolean writableStackTrace) {
       super(message,cause,enableSuppression,writableStackTrace);
    }
    protected RuntimeSetupException(final String message
                                    , final Throwable cause) { 
       super(message,cause);
    }
    public RuntimeSetupException(final String message) {
       super(message);
    }
    protected RuntimeSetupException(final Throwable cause) {
       super(cause);
    }

    public RuntimeSetupException(final List<SchematicMetadata<PlaybookInfo>>  scenarioPieces
             , final ScenarioAbitrationType                 offensiveArbitationType
             , final ScenarioAbitrationType                 defensiveArbitationType
             , final Throwable clientCause){
    	// With only a cause, Exception sets the message to the cause's toString(), or leaves it
    	// null when the cause is null.
    	super(clientCause);
    	
        this.scenarioPieces          = scenarioPieces;
        this.offensiveArbitationType = offensiveArbitationType;
        this.defensiveArbitationType = defensiveArbitationType;
    }
    public RuntimeSetupException(final List<SchematicMetadata<PlaybookInfo>>  scenarioPieces
                                 , final ScenarioAbitrationType                 offensiveArbitationType
                                 , final ScenarioAbitrationType                 defensiveArbitationType
                                 , final String clientMessage
                                 , final Throwable clientCause){
       super(clientMessage,clientCause);
            
       this.scenarioPieces          = scenarioPieces;
       this.offensiveArbitationType = offensiveArbitationType;
       this.defensiveArbitationType = defensiveArbitationType;
    }    
    public RuntimeSetupException(final List<SchematicMetadata<PlaybookInfo>> scenarioPieces
                                 , final ScenarioAbitrationType                offensiveArbitationType
                                 , final ScenarioAbitrationType                defensiveArbitationType
                                 , final String message){
       // No cause is attached here, so getCause() returns null unless initCause is called later.
       super(message);

       this.scenarioPieces          = scenarioPieces;
       this.offensiveArbitationType = offensiveArbitationType;
       this.defensiveArbitationType = defensiveArbitationType;
       
    }    
    
}
