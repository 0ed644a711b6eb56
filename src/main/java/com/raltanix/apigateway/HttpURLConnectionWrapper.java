/*
 * Sends JSON requests over HttpURLConnection and returns the decoded responses. sendGetRequest
 * performs a plain GET and maps the body onto a given class, letting errors reach the caller.
 * sendHTTPRequest writes a map as the JSON body with an optional Authorization header, runs under
 * one class-wide lock, and answers with either the decoded response map or a GatewayResponse
 * failure map. On network errors and on 500 or 502 it waits on a shared back-off handler and calls
 * itself again, and on a 401 it refreshes credentials once, stores the new token and retries with
 * it.
 */
package com.raltanix.apigateway;

import com.badlogic.gdx.Gdx;
import com.raltanix.dialogs.DialogUtils;
import com.raltanix.global.Global;
import com.raltanix.login.ForceLoginAuthoPage;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.netUtils.CredentialRefreshException;
import com.raltanix.netUtils.ExpBackOffHandler;
import com.raltanix.netUtils.NetworkConnectionException;
import com.raltanix.utils.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class HttpURLConnectionWrapper {

    public static final String TAG = "Http URL Connection Wrapper";
    private static final String ENCODEING = "UTF-8";
    public static volatile int SIMPLE_JSON, GOOGLE_JSON;
    /**
     * In seconds; converted to 15000 ms for both the connect and the read timeout.
     */
    public static final int TIME_OUT_TIME = 15;

    private static volatile String url = "";
    /**
     * Built once, on first use, as a small JSON object with deviceType and source, then reused by
     * both send methods.
     */
    private static String userAgent;
    private static volatile ObjectMapper mapper = new ObjectMapper();
    /**
     * One back-off state for all requests: both retry paths in sendHTTPRequest advance it through
     * wait and bring it back through reset.
     */
    private static volatile ExpBackOffHandler expBack = new ExpBackOffHandler(10000, 4);
    /**
     * Reentrant because sendHTTPRequest calls itself to retry while still holding the lock;
     * sendGetRequest does not take it.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    // Set while a request is retried after a credential refresh; guarded by LOCK.
    private static boolean refreshingToken;

    // hide constructor for util classes
    private HttpURLConnectionWrapper(){}

    /**
     * Unlike sendHTTPRequest, takes no lock and does no retry or refresh: error statuses, network
     * errors and JSON mapping errors all propagate as exceptions.
     */
    public static <T> T sendGetRequest(String apiCallURL, Class<T>resultClass) throws IOException {
        HttpURLConnection http = null;
        try {
            // get and cache the user-agent value
            if (Utils.isNull(userAgent)) {
                Map source = new HashMap<>();
                source.put("deviceType", Gdx.app.getType().toString());
                source.put("source", "java");
                userAgent = Utils.toJson(source);
            }

            url = apiCallURL;
            URL finalURL = new URL(url);
            http = (HttpURLConnection) finalURL.openConnection();
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("Accept", "application/json");
            http.addRequestProperty("User-Agent", userAgent);
            http.setDoOutput(true);
            http.setRequestMethod("GET");
            http.setAllowUserInteraction(false);
            http.setInstanceFollowRedirects(true);
            http.setConnectTimeout((int) (TimeUnit.SECONDS.toMillis(TIME_OUT_TIME)));
            http.setReadTimeout((int) (TimeUnit.SECONDS.toMillis(TIME_OUT_TIME)));
            http.connect();

            String result = read(http);
            return mapper.readValue(result, resultClass);
        } finally {
            if(Utils.nonNull(http)) {
                http.disconnect();
            }
        }
    }

    /**
     * Declares no checked exceptions: failures come back as a GatewayResponse map, except
     * NetworkConnectionException from the network retry path, which must therefore be unchecked.
     */
    @SuppressWarnings("Duplicates")
    public static Map<?, ?> sendHTTPRequest(String apiCallURL, String token, Map<?, ?> apiInput,
                                            String requestMethod, boolean isAuthRequired)  {
        // Held through back-off waits and every nested retry, so requests from other threads wait
        // until the whole call, retries included, is over.
        LOCK.lock();
        try {
            HttpURLConnection http = null;
            try {
                try {
                    // get and cache the user-agent value
                    if (Utils.isNull(userAgent)) {
                        Map source = new HashMap<>();
                        source.put("deviceType", Utils.nonNull(Gdx.app)?Gdx.app.getType().toString():"Desktop");
                        source.put("source", "java");
                        userAgent = Utils.toJson(source);
                    }

                    url = apiCallURL;
                    URL finalURL = new URL(url);
                    http = (HttpURLConnection) finalURL.openConnection();
                    http.setRequestProperty("Content-Type", "application/json");
                    http.setRequestProperty("Accept", "application/json");
                    http.addRequestProperty("User-Agent", userAgent);
                    if (isAuthRequired) {
                        // A required but blank token fails before any request is sent; the
                        // exception is turned into a result by the catch clauses below.
                        if (StringUtils.isBlank(token)) {
                            throw new MissingTokenException();
                        }
                        http.setRequestProperty("Authorization", token);
                    }
                    http.setDoOutput(true);
                    http.setRequestMethod(requestMethod);
                    http.setAllowUserInteraction(false);
                    http.setInstanceFollowRedirects(true);
                    http.setConnectTimeout((int) (TimeUnit.SECONDS.toMillis(TIME_OUT_TIME)));
                    http.setReadTimeout((int) (TimeUnit.SECONDS.toMillis(TIME_OUT_TIME)));
                    String JSON_IN = mapper.writeValueAsString(apiInput);
                    // With null input no body is sent; otherwise write opens the output stream,
                    // which connects, so the connect call after it has no further effect.
                    if (apiInput != null) {
                        write(JSON_IN, http);
                    }
                    http.connect();

                    // read throws for 4xx and 5xx statuses, which is how error responses reach the
                    // catch clauses below.
                    String result = read(http);
                    // Jackson parse errors are IOExceptions, so an unparsable body lands in the
                    // IOException clause and, matching no status text, is returned as a failure
                    // map.
                    return mapper.readValue(result, Map.class);
                } finally {
                    // the connection is closed before any retry or error handling
                    if (Utils.nonNull(http)) {
                        http.disconnect();
                    }
                }
            } catch (SocketTimeoutException | SocketException | FileNotFoundException | UnknownHostException |
                    SSLException bad) {
                DevLog.logValue(TAG + ": Trouble connecting to Internet. Retry attempt " + expBack.getAttempt());
                Map<?, ?> retried;
                try {
                    expBack.wait(bad);
                    retried = sendHTTPRequest(apiCallURL, token, apiInput, requestMethod, isAuthRequired);
                } catch (Exception ignored) {
                    expBack.reset();
                    throw new NetworkConnectionException(ignored);
                }
                // Resets once the retry ends, whether it worked or not; nested failures keep
                // raising the attempt count until one gives up.
                expBack.reset();
                return retried;
            } catch (IOException ioError) {
                // HttpURLConnection reports error statuses only through the exception message, so
                // the status is matched by text.
                // A 401 met again on the retry after a refresh is not refreshed again.
                if (!refreshingToken && ioError.getMessage().contains("Server returned HTTP response code: 401")) {
                    try {
                        MentalRep.IS_ACTIVE.set(false);
                        DevLog.printError(TAG + ": Refreshing Token");
                        if (Global.ion.getIdentity().sycnRefreshCredentials().getStatus()) {
                            MentalRep.getGateways().setToken(
                                    Global.ion.getIdentity().getIdToken());
                            // Set only around the retry below and cleared in finally, so a 401
                            // from the retry falls through to the last else branch and is returned
                            // as a failure map.
                            refreshingToken = true;
                            try {
                                // Retries with the token just stored on the gateways, not with the
                                // token argument that failed.
                                return sendHTTPRequest(apiCallURL, MentalRep.getGateways().
                                        getToken(), apiInput, requestMethod, isAuthRequired);
                            } finally {
                                refreshingToken = false;
                            }
                        } else {
                            DialogUtils.forceLoginScreen(ForceLoginAuthoPage.GENERIC_MESSAGE);
                            return new GatewayResponse<>(false, null, ioError.getMessage(),
                                    ioError).toMap();
                        }
                    } catch (CredentialRefreshException ex) {
                        MentalRep.log(ex);
                        DialogUtils.forceLoginScreen(ForceLoginAuthoPage.GENERIC_MESSAGE);
                        return new GatewayResponse<>(
                                false, null, ex.getMessage(), ex).toMap();
                    }
                } else if (ioError.getMessage().contains("Server returned HTTP response code: 500") ||
                        ioError.getMessage().contains("Server returned HTTP response code: 502")) {
                    DevLog.logValue("Server returned HTTP response code: 50x. Retry attempt " + expBack.getAttempt());
                    Map<?, ?> retried;
                    try {
                        expBack.wait(ioError);
                        retried = sendHTTPRequest(apiCallURL, token, apiInput, requestMethod, isAuthRequired);
                    } catch (Exception e2) {
                        MentalRep.log(ioError);
                        return new GatewayResponse<>(false, null, e2.getMessage(),
                                e2).toMap();
                    }
                    expBack.reset();
                    return retried;
                } else {
                    MentalRep.log(ioError);
                    return new GatewayResponse<>(false, null, ioError.getMessage(),
                            ioError).toMap();
                }
            } catch (Exception exception) {
                MentalRep.log(exception);
                return new GatewayResponse<>(false, null, exception.getMessage(),
                        exception).toMap();
            }
        }finally {
            LOCK.unlock();
        }
    }

    /**
     * Encodes the body as UTF-8 and closes the stream in finally, so the body is complete before
     * the response is read.
     */
    private static void write(final String text, HttpURLConnection http) throws IOException {
        OutputStream out = http.getOutputStream();
        try {
            IOUtils.write(text, out, ENCODEING);
        }finally {
            if(Utils.nonNull(out)) {
                out.close();
            }
        }
    }

    /**
     * getInputStream is where an error status throws, so in that case nothing is read.
     */
    private static String read(HttpURLConnection http)throws IOException {
        InputStream in = http.getInputStream();
        try {
            return IOUtils.toString(in, ENCODEING);
        } finally {
            if (Utils.nonNull(in)) { in.close(); }
        }
    }
}
