/*
 * Runs startup login and caches credentials in preferences. checkForValidLoginSession picks one
 * route: credentials supplied through the replay-log communicator, a token refresh for a
 * remembered user, or showing the UI through displayMentalRep. Each login route queues a Loading
 * job that waits on the service latch, calls the Cognito gateway asynchronously and passes the
 * response to completedLoginProcess. On success that method builds the Identity, installs its
 * token and DAOs, and schedules a Task that runs the login sequence. On failure it runs the
 * fallback runnable instead.
 */
package com.raltanix.login;

import com.badlogic.gdx.Gdx;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.feedback.Triggers;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.mentalrep.WelcomeMessageUtils;
import com.raltanix.netUtils.Context_API;
import com.raltanix.netUtils.Identity;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.concurrent.Future;

public class AuthenticationFunctions
{
    //<editor-fold defaultstate="collapsed" desc=" Caching ">
    public static void cacheCognitoTokens(Identity identity)
    {
        // Preference failures are logged, not thrown, so a failed cache write never interrupts
        // login.
        try{MentalRep.getPrefs().setUserTokens(identity);}
        catch (Exception e){MentalRep.log(e);}
    }
    
    public static void cacheCognitoTokens(String token, String username, String refreshToken)
    {
        try{MentalRep.getPrefs().setUserTokens(username,token,refreshToken);}
        catch (Exception e){MentalRep.log(e);}
    }
    
    public static void enableAutoLogin(boolean autoLogin)
    {
        try{MentalRep.getPrefs().setAutoLoginPref(autoLogin);}
        catch (Exception e){MentalRep.log(e);}
    }

    public static boolean holdForUpdateNotification()
    {
        // True only on non-mobile platforms, with the update state checked against AVAILABLE and
        // UPDATED, so auto-login waits for the update notice.
        return !MentalRep.isMobile() && Utils.equals(MentalRep.getUpdateState(),
                            Context_API.UpdateStatus.AVAILABLE, Context_API.UpdateStatus.UPDATED);
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc=" Login ">
    /** @return true iff the replayLog is being used to login*/
    private static boolean logCommLoging(final Consumer2<Identity> loginSequence, final Runnable displayMentalRep)
    {
        // Returns false when there is no replay log or it holds no login, which leaves the caller
        // to try its other routes.
        if(Utils.isNull(MentalRep.getReplayLog()) || Utils.isNull(MentalRep.getReplayLog().getLoginInfo())) return false;
        
        try
        {
            final String userName = MentalRep.getReplayLog().getLoginInfo().USER_NAME;
            final String password = MentalRep.getReplayLog().getLoginInfo().PASSWORD;
            
            MentalRep.getMultiplexer().setActivityStamp();
            MentalRep.getExecutor().execute(new Loading<CognitoResponse<Map<String,String>>>()
            {
                @Override
                public Future<CognitoResponse<Map<String,String>>> gatewayAction()
                {
                    // Gateway calls wait until the service latch opens; an interrupt is only
                    // logged and authentication still goes ahead.
                    try{MentalRep.getServiceLatch().await();}
                    catch (InterruptedException interrupted){MentalRep.log(interrupted);}
                    
                    return MentalRep.getGateways().getPublicCognitoMessenger_Async()
                                                        .authenticate(userName,password);
                }

                @Override
                public void completedProcess(CognitoResponse<Map<String,String>> response)
                {
                    AuthenticationFunctions.completedLoginProcess(loginSequence, response, displayMentalRep);
                }
            });
            
            // True means only that the job was queued; success or failure arrives later through
            // completedLoginProcess.
            return true;
        }
        catch (Exception e)
        {
            MentalRep.log(e);
            return false;
        }
    }
    
    public static boolean checkForValidLoginSession(final Consumer2<Identity> loginSequence,
                                                    final String userName,
                                                    final Runnable displayMentalRep)
    {
        MentalRep.setDesktopSplashScreenDetailedMessage("Checking existing credentials");
        
        // Order matters: unit tests skip logCommLoging, which otherwise runs first and may queue a
        // login. Example: a replay log with login info queues the job, displayMentalRep still runs
        // and the method returns false. userName must be non-null because isEmpty is called on it.
        if(MentalRep.IS_UNIT_TEST || logCommLoging(loginSequence, displayMentalRep)
                    || !MentalRep.getPrefs().getAutoLoginPref()
                    || userName.isEmpty()
                    || holdForUpdateNotification())
        {
            if(Utils.nonNull(displayMentalRep)) displayMentalRep.run();
            return false;
        }
        else
        {
            MentalRep.getMultiplexer().setActivityStamp();
            MentalRep.getExecutor().execute(new Loading<CognitoResponse<Map<String,String>>>()
            {
                @Override
                public Future<CognitoResponse<Map<String,String>>> gatewayAction()
                {
                    try{MentalRep.getServiceLatch().await();}
                    catch (InterruptedException e){MentalRep.log(e);}
                    
                    MentalRep.setDesktopSplashScreenDetailedMessage("Authenticating");
                    // This route re-authenticates by userName alone, with no password, unlike the
                    // replay-log route.
                    return MentalRep.getGateways().getPublicCognitoMessenger_Async().refreshToken(userName);
                }

                @Override
                public void completedProcess(CognitoResponse<Map<String,String>> response)
                {
                    AuthenticationFunctions.completedLoginProcess(loginSequence, response, displayMentalRep);
                }
            });
            
            // True means displayMentalRep was not run here; completedLoginProcess runs it only if
            // the refresh fails.
            return true;
        }
    }
    
    //<editor-fold defaultstate="collapsed" desc=" Login Task ">
    /**
     * If the CognitoResponse is successful, this function will
     * set MentalRep to be compatible with the given Identity and then
     * run the login sequence.
     * @param loginSequence the login sequence to run with the new Identity
     * @param response the response from Cognito
     * @param runnable function to call if the response is not successful
     */
    public static void completedLoginProcess(final Consumer2<Identity> loginSequence,
                                                     CognitoResponse<Map<String,String>> response, Runnable runnable)
    {
        // On a failed response nothing is configured; runnable, usually displayMentalRep, serves
        // as the fallback.
        if(response.getStatus())
        {
            //Display
            MentalRep.clearKeyboardListeners();
            
            //Primary functionality
            final Identity user = response.createIdentity();
            // The Identity is filled from the response payload before its id token is given to the
            // gateways and the DAOs are taken from the MySQL messenger.
            MentalRep.context.getLoginUtils().populateUserWithPayload(user,response.getPayload());
            MentalRep.getGateways().setToken(user.getIdToken());
            MentalRep.setDAOS(MentalRep.getGateways().getMySQLMessenger());
            //Optional Functionality
            MentalRep.getActivityMonitor().setloginSession();
            Global.ion.setCredintials(user);
            
            Gdx.input.setOnscreenKeyboardVisible(false);
            
            // The splash welcome is set only when a fallback runnable exists; newlines become
            // spaces so it fits on one line.
            if(runnable != null)
                MentalRep.setDesktopSplashScreenWelcomeMessage(
                    WelcomeMessageUtils.getWelcomeMessage(user).replace("\n", " "));

            //<editor-fold defaultstate="collapsed" desc=" Startup Button">
            new Task(MentalRep.getExecutor())
            {
                @Override
                public void action()
                {
                    // The loading screen is shown before the login sequence and trigger start-up,
                    // and hidden once both have run.
                    MentalRep.getLoadingScreen().displayQuick("",true);
                    loginSequence.accept(user);
                    Triggers.startTriggers();
                    LoginAuthoPage.setLoginShown(false);
                    MentalRep.getLoadingScreen().displayQuick("",false);
                }
            };
            //</editor-fold>
        }
        else if(runnable != null) runnable.run();
    }
    //</editor-fold>
    //</editor-fold>
}
