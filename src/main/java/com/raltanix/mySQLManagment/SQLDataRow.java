package com.raltanix.mySQLManagment;

/**
 * General Interface for Rows from MySQL
 *
 */
public interface SQLDataRow<T> {

	/**
	 * T is the type insert returns, such as a generated row ID.
	 */
	public boolean update();
	public T insert();
	public boolean remove();
	
}
