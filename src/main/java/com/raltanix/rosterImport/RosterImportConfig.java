/*
 * Holds the roster import settings: whether first and last names share a column, and a per-email
 * cache of account-existence checks. The cache is transient and is recreated in the constructor
 * and in readObject. A cache miss calls the public account gateway's existence check. A cached
 * ERROR is evicted on the next lookup so that the check is retried.
 */
package com.raltanix.rosterImport;

import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.csvImportSequence.CsvImportConfig;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.rosterImport.PlayerRosterRow.AccountValidationStatus;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

public class RosterImportConfig extends CsvImportConfig<RosterAttributes>
{

	private static final long serialVersionUID = -4901931377113335576L;
	
	/**
	 * Keyed by the email exactly as passed, with no case normalizing.
	 */
	private transient Map<String,AccountValidationStatus> emailValidationCache;
	
	private boolean isNamesInSameColumn = false;
	
	
	public RosterImportConfig() {setupEmailValidationCache();}
	
	
	private void setupEmailValidationCache()
	{
		emailValidationCache = new HashMap2<String, PlayerRosterRow.AccountValidationStatus>(){

			@Override
			public AccountValidationStatus defaultValueCreator(Object key) {
				// Waits 250 ms before each gateway call. An interrupt is printed and the call
				// still proceeds.
				try {Thread.sleep(250);} catch (InterruptedException error) {error.printStackTrace();}
				
				CognitoResponse getResult = MentalRep.getGateways().getPublicCognitoMessenger().checkExistance((String) key);
				
				if(!getResult.getStatus()) 
				{
					// Logs the failure cause as is when it is a Throwable, and otherwise wraps its
					// text in a RuntimeException.
					MentalRep.log(getResult.getException() instanceof Throwable? Throwable.class.cast(getResult.getException()) : new RuntimeException(getResult.getException().toString()));
					return AccountValidationStatus.ERROR;
				}
				
				
				// An output of true means an account already exists for the address. Anything else
				// on success is VALID.
				if(getResult.getStatus() && ((Boolean) getResult.getOutput())) return AccountValidationStatus.ACCOUNT_EXISTS;
				
				return AccountValidationStatus.VALID;
			}};

	}
	
	
	
	public void clearEmailValidationCache(){emailValidationCache.clear();}
	
	
	public boolean isNamesInSameColumn() {return isNamesInSameColumn;}


	public void setNamesInSameColumn(boolean isNamesInSameColumn) {this.isNamesInSameColumn = isNamesInSameColumn;}


	public AccountValidationStatus isDoesEmailExist(String email)
	{
		// Drops a cached ERROR before the lookup below, so a failed check is attempted again
		// instead of being kept.
		if(Utils.equals(emailValidationCache.get(email), AccountValidationStatus.ERROR)) emailValidationCache.remove(email);
		return emailValidationCache.get(email);
	}
	
	
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
	{
		inputStream.defaultReadObject();
		// Transient fields are null after deserialization, so the cache must be rebuilt here
		// before isDoesEmailExist is used.
		setupEmailValidationCache();
	}


}
