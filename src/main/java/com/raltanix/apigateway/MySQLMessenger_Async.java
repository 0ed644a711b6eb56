package com.raltanix.apigateway;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * This is a wrapper class intended to have the functionality of a MySQLMessenger
 * but with its actions asynchronous.
 */
public class MySQLMessenger_Async {
	//CONSTANTS//////////////////////////////////////////////////////////////////////////////////////
	private final MySQLMessenger MESSENGER;
	private final AsyncWrapper ASYNC_WRAPPER;
	
	//CONSTRUCTORS///////////////////////////////////////////////////////////////////////////////////
	public MySQLMessenger_Async(AsyncWrapper asyncWrapper, MySQLMessenger messenger){
		MESSENGER = messenger;
		ASYNC_WRAPPER = asyncWrapper;
	}
	
	//MYSQL ACTIONS////////////////////////////////////////////////////////////////////////////////////////////////////
	public Future<MySQLResponse<Integer>> insertFeedback(final Map<String, Object> feedbackTicket){
		return ASYNC_WRAPPER.submit(
			new Callable<MySQLResponse<Integer>>(){
				@Override
				public MySQLResponse<Integer> call() throws Exception {
					// feedbackTicket is read on the worker thread, so the caller should not change
					// it after this call.
					return MESSENGER.getFeedbackMessenger().insertFeedback(feedbackTicket);
				}	
			}
		);
	}
	 
}
