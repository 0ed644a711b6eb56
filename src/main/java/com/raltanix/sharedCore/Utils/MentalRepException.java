/*
 * Checked exception tagged with an ExceptionType category that can be stripped before being shown
 * outside: cleanForPublic empties the stack trace and makes getCause return null.
 */
package com.raltanix.sharedCore.Utils;

public class MentalRepException extends Exception{


	private static final long serialVersionUID = 1L;

	private boolean cleanedForPublic;
	

	
	public final ExceptionType TYPE;

	public enum ExceptionType{
		MentalRepException,
	
        InternalServerException,

        UnauthorizedException;
	}


    public MentalRepException(ExceptionType type){
        TYPE=type;
    }
    
    public MentalRepException(ExceptionType type, String message) {
        super(message);
        TYPE=type;
    }

    public MentalRepException(ExceptionType type, Throwable cause) {
        super(cause);
        TYPE=type;
    }

    public MentalRepException(ExceptionType type, String message, Throwable cause) {
        super(message, cause);
        TYPE=type;
    }
    
    public void cleanForPublic(){
        setStackTrace(new StackTraceElement[0]);
        cleanedForPublic = true;
    }

    @Override
    public synchronized Throwable getCause(){
        // The cause is still held by Throwable; only this accessor hides it once cleaned.
        return cleanedForPublic ? null : super.getCause();
    }
}
