package com.raltanix.apigateway;

import java.util.Map;

/**
 * This is an interface for the API
 * of the NativeCognitoService on the 
 * Android device.
 *
 */
public interface NativeCognitoService_API {
	
	//AUTHENTICATION/HANDLING_ACCOUNT_FUNCTIONS////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Signs in the user.
	 */
	public CognitoResponse<Map<String, String>> authenticate(String username, String password);
	
	/**
	 * Changes the user's password.
	 */
	public CognitoResponse<Map<String, String>> changePassword(String accessToken, String oldPassword, String newPassword);
	
	/**
	 * Checks whether an account exists for this username.
	 * @param username
	 */
	public CognitoResponse<Boolean> checkExistance(String username);
	
	/**
	 * This issues a forget password request
	 * that triggers a verification code email.
	 */
	public CognitoResponse<Map<String, String>> forgotPassword(String username);
	
	/**
	 * Confirms a forgotten password request with the
	 * confirmation code and sets the new password.
	 */
	public CognitoResponse<Map<String, String>> confirmForgotPassword(String username, String confirmationCode, String newPassword);
	
	/**
	 * Refreshes the session tokens.
	 */
	public CognitoResponse<Map<String, String>> refreshToken(String refreshToken);

	
	//REGISTRATION_FUNCTIONS///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Creates a demo account.
	 */
	public CognitoResponse<Map<String, String>> createDemoAccount(String username, Map<String, String> attributes);
	
	/**
	 * Registers a new user.
	 */
	public CognitoResponse<Map<String, String>> register(String username, String password, String email);
	
	/**
	 * Confirms a registration with the confirmation code.
	 */
	public CognitoResponse<Map<String, String>> confirmRegistration(String username, String confirmationCode);
	
	/**
	 * Resends the registration confirmation code.
	 */
	public CognitoResponse<Map<String, String>> resendConfirmationCode(String username);
	
	//IDENTITY_FUNCTIONS/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Requests a new identity id.
	 */
	public CognitoResponse<String> getNewIdentityId();
	
	
	//ACCOUNT INFO//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Get the status of the authenticated user.
	 */
	public CognitoResponse<UserStatus> getUserStatus(String identityId);
	
	/**
	 * Signs out the current user.
	 */
	public CognitoResponse<Boolean> signOut();
}
