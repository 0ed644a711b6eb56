/*
 * A dialog base for feedback forms. It stores a tag naming the kind of feedback and builds a
 * FeedbackTicket from the form's values each time createTicket is called.
 */
package com.raltanix.feedback;

import com.raltanix.utils.Dialog2;

public class FeedbackCreator extends Dialog2 {

	private FeedbackTicket ticket;
	private final String tag;
	
	public FeedbackCreator(String tag) {
		super("");
		this.tag = tag;
		
		
	}
	
	public FeedbackTicket createTicket(int qualitative, String prompt, String feedback,
			String userName, boolean isCoach) {
		return new FeedbackTicket(qualitative, prompt, feedback,
				userName, isCoach);
	}
	
	public FeedbackTicket getTicket() {
		return ticket;
	}
	
	public String getTag() {
		return tag;
	}
	
}
