package com.raltanix.apigateway;

import com.raltanix.exception.ServerErrorDialog;

import java.util.Map;

/**
 * This is an extension of GatewayResponse representing responses
 * from a MySQL gateway.
 * 
 * This also checks for internal server errors returned by the
 * gateway. If such a response is detected, a detailed error
 * popup is displayed.
 *
 * @param <T>
 */
public class MySQLResponse<T> extends GatewayResponse<T>{
	private static final long serialVersionUID = 2273409443290732779L;

	/**
	 * The error dialog is shown during construction, so building a response from an error reply
	 * always produces the dialog.
	 */
	public MySQLResponse(Map<? extends Object, ? extends Object> response){
		super(response);
		if(this.isInternalServerError()){
			//Display large error dialog...
			ServerErrorDialog.show("It's not you, it's us. MentalRep is currently experiencing an internal server issue. We are working hard to resolve this issue shortly. We appreciate your patience.\n\n If this error continues please let us know, you may text or call us at (555) 010-0199");
		}
	}
}
