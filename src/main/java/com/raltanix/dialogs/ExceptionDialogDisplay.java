package com.raltanix.dialogs;

public interface ExceptionDialogDisplay {
	/**
	 * Gets the exception Dialog that should be called to for interaction.
	 * This method is intended to be internal to exception Objects as 
	 * they provide the relevant information needed for dialog display.
	 * @return The Dialog to call show on
	 */
	public ExceptionDialog getDialog();
	/**
	 * Gets whether or not a GPlayMobileException will show 
	 * its designated dialog when an exception related to a 
	 * given GPlayMobileException is thrown.
	 * @return A boolean that is true, if exception dialogs 
	 * related to GPlayMobileExceptions are not to be shown, and false
	 * if these exceptions should be shown.
	 */
	public boolean isDialogDisplaySuppressed();;
	/**
	 * Specifies whether or not a GPlayMobileException will show 
	 * its designated dialog when an exception related to a 
	 * given GPlayMobileException is thrown.
	 * @param supressDisplay the boolean value specifying the
	 * suppression state of exception dialog display
	 * related to instances of GPlayMobileExceptions.
	 */
	public void suppressDialogDisplay(boolean supressDisplay);
	
	
	
	
	
}
