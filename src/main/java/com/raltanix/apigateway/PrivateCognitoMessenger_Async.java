/*
 * Gives Future-returning versions of PrivateCognitoMessenger calls. Each method captures its
 * arguments in an anonymous Callable that only forwards them to the held messenger, then submits
 * that Callable to the AsyncWrapper and returns the Future it gets back. Request building,
 * endpoint choice and response parsing all stay in the wrapped messenger. When and on which thread
 * a call runs is up to the wrapper. Both collaborators are set once in the constructor and never
 * replaced.
 */
package com.raltanix.apigateway;

import com.raltanix.tutor.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**Runs the calls of a {@link PrivateCognitoMessenger} through an {@link AsyncWrapper}.
@see PrivateCognitoMessenger
*/
public class PrivateCognitoMessenger_Async {

	/**
	 * Does the actual request work; each Callable calls back into it, so every call submitted
	 * through this instance shares it.
	 */
	private final PrivateCognitoMessenger MESSENGER;

	/**
	 * Receives every Callable built below; the Future it returns is handed straight back to the
	 * caller.
	 */
	private final AsyncWrapper ASYNC_WRAPPER;

	public PrivateCognitoMessenger_Async(AsyncWrapper wrapper, PrivateCognitoMessenger messenger) {
		MESSENGER = messenger;
		ASYNC_WRAPPER = wrapper;
	}

	public Future<CognitoResponse<Boolean>> disableUser(final String userName) {
		// The parameter is final so the anonymous Callable can capture it; every method below
		// follows the same pattern.
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Boolean> >() {
			public CognitoResponse<Boolean> call() throws Exception {
				return MESSENGER.disableUser(userName);
			}
		});
	}

	public Future<CognitoResponse<Boolean>> enableUser(final String userName) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Boolean> >() {
			public CognitoResponse<Boolean> call() throws Exception {
				return MESSENGER.enableUser(userName);
			}
		});
	}

	public Future<CognitoResponse<Boolean>> signOut(final String userName) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Boolean> >() {
			public CognitoResponse<Boolean> call() throws Exception {
				return MESSENGER.signOut(userName);
			}
		});
	}

	public Future<CognitoResponse<Boolean>> resendTempPassword(final String alias) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Boolean> >() {
			public CognitoResponse<Boolean> call() throws Exception {
				return MESSENGER.resendTempPassword(alias);
			}
		});
	}

	public Future<CognitoResponse<Boolean>> adminResetPassword(final String alias) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Boolean> >() {
			public CognitoResponse<Boolean> call() throws Exception {
				return MESSENGER.adminResetPassword(alias);
			}
		});
	}

	/**@see PrivateCognitoMessenger#signUpUser(String, String, Map)*/
	public Future<CognitoResponse> signUpUser(final String userName, final String password, final Map<String, String> attributes) {
		// Uses the raw CognitoResponse type to match PrivateCognitoMessenger.signUpUser, which
		// sends its request through the public endpoint rather than the private one.
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse >() {
			public CognitoResponse call() throws Exception {
				return MESSENGER.signUpUser(userName, password, attributes);
			}
		});
	}

	/**
	 * Forwards to the deprecated three-argument updateUser, not updateUser(User). On a successful
	 * status that method still calls user.update() inside the Callable, so the User changes
	 * whenever the wrapper runs the call, not when this method returns.
	 */
	public Future<CognitoResponse<Boolean>> updateUser(final User user, final String userName, final Map<String, String> newAttributes) {
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<Boolean> >() {
			public CognitoResponse<Boolean> call() throws Exception {
				return MESSENGER.updateUser(user, userName, newAttributes);
			}
		});
	}
	public Future<CognitoResponse<LinkedHashMap<String, Object>>> adminCreateUser(final Map<String, Object> attributes){
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<LinkedHashMap<String, Object>> >() {
			public CognitoResponse<LinkedHashMap<String, Object>> call() throws Exception {
				return MESSENGER.adminCreateUser(attributes);
			}
		});
	}
	public Future<CognitoResponse<LinkedHashMap<String, Object>>> adminGetUser(final String userName){
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<LinkedHashMap<String, Object>> >() {
			public CognitoResponse<LinkedHashMap<String, Object>> call() throws Exception {
				return MESSENGER.adminGetUser(userName);
			}
		});
	}
	/**
	 * team_id is passed unchanged as the teamID argument, which the messenger sends under the key
	 * team_id.
	 */
	public Future<CognitoResponse<ArrayList<LinkedHashMap<String, Object>>>> getTeamsUsers(final String team_id){
		return ASYNC_WRAPPER.submit(new Callable< CognitoResponse<ArrayList<LinkedHashMap<String, Object>>> >() {
			public CognitoResponse<ArrayList<LinkedHashMap<String, Object>>> call() throws Exception {
				return MESSENGER.getTeamsUsers(team_id);
			}
		});
	}

}
