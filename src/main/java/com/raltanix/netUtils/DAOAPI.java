package com.raltanix.netUtils;

/**
 * Dao for generic database operations.
 */
public interface DAOAPI
{
	/**
	 * Connect to database.
	 */
	void connectToDatabase();

	/**
	 * Disconnect from database.
	 */
	void disconnectFromDatabase();
}
