/*
 * Offers Future-returning versions of the NativeCognitoService_API calls. Each method captures its
 * final arguments in an anonymous Callable that forwards them unchanged to the held API object,
 * then submits it to the AsyncWrapper. Because the field is typed by the interface, the same
 * wrapper serves a PublicCognitoMessenger or any other implementation. All routing, such as
 * authenticate falling back to register, happens inside that implementation when the wrapper runs
 * the Callable.
 */
package com.raltanix.apigateway;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**@see PublicCognitoMessenger*/
public class PublicCognitoMessenger_Async {

	/**
	 * Typed by the interface, so the object passed to the constructor decides which backend
	 * handles each call.
	 */
	private final NativeCognitoService_API MESSENGER;

	/**
	 * Every call below is submitted here, and the Future it gives back is returned unchanged.
	 */
	private final AsyncWrapper ASYNC_WRAPPER;

	public PublicCognitoMessenger_Async(AsyncWrapper wrapper, NativeCognitoService_API api) {
		MESSENGER = api;
		ASYNC_WRAPPER = wrapper;
	}

	/**Registration.*/
	public Future<CognitoResponse<Map<String,String>>> register(final String userName, final String currentPassword, final String newPassword) {
		// newPassword may be null or blank; in PublicCognitoMessenger.register that sends a plain
		// sign-in without a newPW key.
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Map<String,String>> >() {
			public CognitoResponse<Map<String,String>> call() throws Exception {
				return MESSENGER.register(userName, currentPassword, newPassword);
			}
		});
	}

	/**Login.*/
	public Future<CognitoResponse<Map<String,String>>> authenticate(final String userName, final String password) {
		// In PublicCognitoMessenger, when a libGDX app exists, this runs a getUserName lookup
		// followed by the native authenticate call, both inside this one Callable.
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Map<String,String>> >() {
			public CognitoResponse<Map<String,String>> call() throws Exception {
				return MESSENGER.authenticate(userName, password);
			}
		});
	}

	public Future<CognitoResponse<Map<String,String>>> changePassword(final String userName, final String oldPW, final String newPW) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Map<String,String>> >() {
			public CognitoResponse<Map<String,String>> call() throws Exception {
				return MESSENGER.changePassword(userName, oldPW, newPW);
			}
		});
	}

	public Future<CognitoResponse<Map<String,String>>> forgotPassword(final String userName) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Map<String,String>> >() {
			public CognitoResponse<Map<String,String>> call() throws Exception {
				return MESSENGER.forgotPassword(userName);
			}
		});
	}

	public Future<CognitoResponse<Map<String,String>>> confirmForgotPassword(final String userName, final String password,
	final String confirmationCode) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Map<String,String>> >() {
			public CognitoResponse<Map<String,String>> call() throws Exception {
				return MESSENGER.confirmForgotPassword(userName, password, confirmationCode);
			}
		});
	}

	public Future<CognitoResponse<Map<String,String>>> confirmRegistration(final String userName, final String registrationID) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Map<String,String>> >() {
			public CognitoResponse<Map<String,String>> call() throws Exception {
				return MESSENGER.confirmRegistration(userName, registrationID);
			}
		});
	}

	public Future<CognitoResponse<Map<String,String>>> resendConfirmationCode(final String userName) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Map<String,String>> >() {
			public CognitoResponse<Map<String,String>> call() throws Exception {
				return MESSENGER.resendConfirmationCode(userName);
			}
		});
	}

	public Future<CognitoResponse<Map<String,String>>> createDemoAccount(final String password, final Map<String, String> attributes) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Map<String,String>> >() {
			public CognitoResponse<Map<String,String>> call() throws Exception {
				return MESSENGER.createDemoAccount(password, attributes);
			}
		});
	}

	public Future<CognitoResponse<Boolean>> checkExistance(final String userName) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Boolean> >() {
			public CognitoResponse<Boolean> call() throws Exception {
				return MESSENGER.checkExistance(userName);
			}
		});
	}

	/**
	 * The Future yields a CognitoResponse whose output PublicCognitoMessenger has already
	 * converted to a UserStatus, with ERROR set when the status is missing or cannot be parsed.
	 */
	public Future<CognitoResponse<UserStatus>> getUserStatus(final String userName) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<UserStatus> >() {
			public CognitoResponse<UserStatus> call() throws Exception {
				return MESSENGER.getUserStatus(userName);
			}
		});
	}

	public Future<CognitoResponse<Map<String,String>>> refreshToken(final String userName) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Map<String,String>> >() {
			public CognitoResponse<Map<String,String>> call() throws Exception {
				// refreshToken is forwarded like every other call; in PublicCognitoMessenger it
				// reaches the native interface rather than the endpoint.
				return MESSENGER.refreshToken(userName);
			}
		});
	}
}
