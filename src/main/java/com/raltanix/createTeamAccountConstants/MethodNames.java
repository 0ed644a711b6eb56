/*
 * Declares fixed string values in one class so other code can refer to each by constant name
 * instead of repeating the literal.
 */
package com.raltanix.createTeamAccountConstants;

public class MethodNames {
	/**
	 * All thirteen constants share one declaration; a value need not match its name, as
	 * VALIDATE_INPUT holds "validate".
	 */
	public static final String WARM_UP = "warmup"
			, GET_TABLE_STATUS = "getTableStatus"
			, CREATE_TEAM = "createTeam"
			, CREATE_TEAM_ID = "createTeamId"
			, DELETE_TEAM = "deleteTeam"
			, SINGLE_CALL_TEAM_ACCOUNT_CREATION = "singleCallTeamAccountCreation"
			, CHECK_ACCOUNT_EXISTANCE = "checkAccountExistance"
			, VALIDATE_INPUT = "validate"
			, CREATE_DEMO_ACCOUNT = "createDemoAccount"
			, DELETE_USER = "deleteUser"
			, BETA = "beta"
			, SEND_FORGOT_PASSWORD = "sendForgotPassword"
			, CONFIRM_FORGOT_PASSWORD = "confirmForgotPassword"
			;
}
