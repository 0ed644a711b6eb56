package com.raltanix.apigateway;

import com.raltanix.dialogs.LoginScreenDialog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sharedCore.Utils.InternalServerException;
import com.raltanix.sharedCore.security.GateKeeperAuthorizedException;
import com.raltanix.sharedCore.security.PrivilegesException;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.simple.JSONObject;

/**
 * The base-class that is the standardized structure of server based requests in communications with the AWS gateway API.
 * This structure is used for the AWS lambda expressions (dynamo), cognito methods, and RDMBS (MySQL using sharedCore) methods, in
 * attempts to make standardized responses so functions can interchange and use methods and attributes interchangablly.
 *
 */
public class GatewayResponse<T> extends JSONObject {

    private static final long serialVersionUID = 7772688797947546254L;
    /**
     * The status object of the success and true values when the method returns as they should have.
     */
    public static final boolean SUCCESS_VAL = true;
    /**
     * The expected status object when errors happen during in the request.
     */
    public static final boolean ERROR_VAL = false;
    /**
     * The key for the output map object within the main response object.
     */
    public static final String OUTPUT_KEY = "output";
    /**
     * The status key within the response map.
     */
    public static final String STATUS_KEY = "status";
    /**
     * The key for the message log string within the main response object.
     */
    public static final String MESSAGE_KEY = "message";
    /**
     * The exception key for the response object.
     */
    public static final String EXCEPTION_KEY = "exception";

    //region Constructors

    /**
     * @param map The raw object map for response.
     */
    public GatewayResponse(Map<? extends Object, ? extends Object> map) {
        if (Utils.nonNull(map)) {
            // Copies the raw map first so that the exception check below can see its keys.
            this.putAll(map);
        }

        if (Utils.nonNull(get(EXCEPTION_KEY))) {
            // Rebuilds the exception through a JSON round trip, then clears its stack trace so the
            // log shows only the message.
            Exception e = Utils.fromJson(Exception.class, Utils.toJson(get(EXCEPTION_KEY)));
            this.put(EXCEPTION_KEY, e);

            e.setStackTrace(new StackTraceElement[0]);
            MentalRep.log(e);
        }

        //Sign the user out if the request was unauthorized.
        if (isUnauthorized()) {
            // Signing out and the dialog both happen inside the constructor, so merely building a
            // response with this exception has UI side effects.
            MentalRep.signOut();
            LoginScreenDialog.deactivateNotify("MentalRep has signed you out because a security threat to your account has been detected.", false);

        } else if (isNotPrivileged()) {
            Dialog2.showError("", "No changes were made. Your MentalRep account does not have proper access privileges to perform this action. \n\nPlease speak with your MentalRep Team Account Administrator to if you would like to modify your access privileges.","Close");
        }
    }

    /**
     * @param status    The status of the response.
     * @param output    The mapped output of the response object that is actually required.
     * @param message   The message, if any, for the response object in handling the returned expression information.
     * @param throwable Any exception, if any thrown during the request.
     */
    public GatewayResponse(boolean status, T output, String message, Exception throwable) {
        this.setStatus(status);
        this.setOutput(output);
        this.setMessage(message);
        this.setException(throwable);
    }

    public GatewayResponse() {

    }

    //endregion

    //region Exception Helper Methods

    /**
     * This allows a method to determine if the response from a gateway was invalid because the used was unauthorized.
     */
    public boolean isUnauthorized() {
        return get(EXCEPTION_KEY) instanceof GateKeeperAuthorizedException;
    }

    /**
     * Determines if an AWS gateway server response failed because the user lacks the needed privileges.
     */
    public boolean isNotPrivileged() {
        return get(EXCEPTION_KEY) instanceof PrivilegesException;
    }

    /**
     * Determines if an AWS gateway server response failed because of an internal server error.
     */
    public boolean isInternalServerError() {
        return get(EXCEPTION_KEY) instanceof InternalServerException;
    }
    //endregion

    //region Get/Setter Methods

    /**
     * @return The status object of the AWS response API gateway call.
     */
    public boolean getStatus() {
        if (Utils.nonNull(get(STATUS_KEY))) {
            // Accepts a boolean or the string "true" in any letter case; anything else, or a
            // missing status, counts as false.
            return get(STATUS_KEY).toString().toLowerCase().equals("true");
        } else {
            return false;
        }
    }

    /**
     * @param status true or false depending on the response of the call.
     */
    public void setStatus(boolean status) {
        super.put(STATUS_KEY, status);
    }

    /**
     * @return the actual response of the request.
     */
    public T getOutput() {
        return (T) get(OUTPUT_KEY);
    }

    /**
     * @param output the output of a request.
     */
    public void setOutput(T output) {
        super.put(OUTPUT_KEY, output);
    }

    /**
     * @return The message log string generated by the response or perhaps empty if noting of importance has actually happened.
     */
    public String getMessage() {
        String returnString = (String) get(MESSAGE_KEY);

        // A blank or missing message is replaced with a generic error text, so this method never
        // returns null or empty.
        if (!StringUtils.isNotBlank(returnString)) {
            return "An undefined error has occurred please try again later.";
        } else {
            return returnString;
        }
    }

    /**
     * @param log The log string.
     */
    public void setMessage(String log) {
        if (Utils.isNull(log)) {
            // A null message is stored as an empty string, which getMessage then reports as the
            // generic text.
            super.put(MESSAGE_KEY, "");
        } else {
            super.put(MESSAGE_KEY, log);
        }
    }

    /**
     * @return The exception that was thrown from the lambda expression.
     */
    public Exception getException() {
        return (Exception) get(EXCEPTION_KEY);
    }

    /**
     * Stores the exception and logs it, if there is one.
     *
     * @param exceptionArr Is the thrown error, if there is one from the the lambda expression.
     */
    public void setException(Exception exceptionArr) {
        super.put(EXCEPTION_KEY, exceptionArr);

        try {
            // Throws the exception just stored and logs it right away, so setting an exception
            // always logs it.
            throwExeption();
        } catch (Exception e) {
            MentalRep.log(e);
        }
    }

    /**
     * Method that that can be overriden for individual instances of a response to throw is an exception occurs.
     */
    public void throwExeption() throws Exception {
        if (Utils.nonNull(getException())) {
            if (getException() instanceof Exception) {
                throw getException();
            } else {
                throw new Exception(getException().toString());
            }
        }
    }

    /**
     * Allows the GatewayResponse instance to be converted to a map.
     *
     * @return a copy of this response as a map.
     */
    public Map<String, Object> toMap() {
        // A shallow copy: nested maps and values are shared with this response.
        return new HashMap<>(this);
    }

    //endregion

}
