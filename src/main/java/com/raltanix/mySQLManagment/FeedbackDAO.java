/*
 * Sends a FeedbackTicket's map to the MySQL feedback messenger and returns the id the insert
 * produced. The no-argument constructor takes the messenger from MentalRep's global gateways; the
 * other constructor injects one.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLMessenger;
import com.raltanix.feedback.FeedbackTicket;
import com.raltanix.mentalrep.MentalRep;

import java.util.Map;

public class FeedbackDAO {

	
	private MySQLMessenger.MySQLFeedbackMessenger messenger;
	public FeedbackDAO() {
	messenger = MentalRep.getGateways().getMySQLMessenger().getFeedbackMessenger();
	}
	
	public FeedbackDAO(MySQLMessenger.MySQLFeedbackMessenger messenger) {
		this.messenger = messenger;
	}
	
	public int insert(FeedbackTicket ticket) {
		@SuppressWarnings("unchecked")
		Map<String,Object> map = ticket.getMap();
		// The (int) cast unboxes the output, which must be a non-null Integer.
		return (int) messenger.insertFeedback(map).getOutput();
	}
	
}
