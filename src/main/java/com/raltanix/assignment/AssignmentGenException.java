package com.raltanix.assignment;

/**
 * <p>
 * Used when an exception occurs when generating a player's assignment.
 * </p>
 * 
 * <p>This does not save much information it's self. However, a good practice
 * when throwing this exception is to copy any information that would be 
 * relevant to generating an error log so all the information that would
 * be relevant for fixing an issue is at a single location.
 * </p>
 * 
 *
 */
public class AssignmentGenException extends Exception 
{

    /**
     * Fixed serial id so that stored instances still deserialize after the class changes.
     */
    private static final long serialVersionUID = 44350028774755670L;

    public AssignmentGenException()
    {
        super();
    }

    public AssignmentGenException( String message )
    {
        super( message );
    }

    public AssignmentGenException( Throwable cause )
    {
        super( cause );
    }

    public AssignmentGenException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
