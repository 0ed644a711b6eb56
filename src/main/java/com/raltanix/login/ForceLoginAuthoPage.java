/*
 * Builds a re-authentication screen inside a given dialog when a session has to be renewed, and
 * runs the login that lets the app continue. AuthenticatePage rebuilds the static widgets
 * inherited from LoginTable (username and password fields, feedback label, login button), wires
 * their enable rules and lays them out one way for mobile and another for desktop. An Enter
 * release and a login-button change both run one shared Runnable, which checks connectivity, asks
 * the gateway whether the account exists, then asks for its status, and calls loginExecution only
 * for a confirmed account. A successful password login or token refresh removes the dialog, sets
 * MentalRep.IS_ACTIVE and counts down the login latch so code waiting on it can proceed.
 */
package com.raltanix.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.apigateway.UserStatus;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PasswordTextField;
import com.raltanix.keyboard.KeyboardEvent;
import com.raltanix.keyboard.KeyboardListener;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

public class ForceLoginAuthoPage extends LoginTable {
    
    /**
     * Default text for callers; it is not read anywhere in this class.
     */
    public static String GENERIC_MESSAGE = "Please re-authenticate your account to continue working";
    /**
     * Shown in the feedback label when the page opens, and static and mutable, so a non-blank
     * message passed to AuthenticatePage replaces it for every later call as well.
     */
    public static String INACTIVITY_MESSAGE = "Due to inactivity your session is no longer active. Please re-authenticate to continue using MentalRep.";
    
    
    /**
     * Holds the login Runnable built by the most recent AuthenticatePage call and is overwritten
     * on each call.
     */
    private static Runnable loginSequence;
    
    /**
     * Synchronized on the class, so two calls cannot rebuild the shared static widgets at the same
     * time. The userName argument is only a first value for the email field and may be replaced
     * below by the remembered login name or by newUser.
     */
    public static synchronized void  AuthenticatePage(Dialog2 home, Skin skin, String userName, String inactivityMessage){
        // isNotBlank is false for null, empty or whitespace-only input, so for example passing " "
        // keeps whatever message was stored before.
        if (StringUtils.isNotBlank(inactivityMessage)) {
            INACTIVITY_MESSAGE = inactivityMessage;
        }
        // Old listeners are cleared before the Enter listener is added below, so an earlier login
        // page does not also react; the latch is reset so the countDown in complete() releases
        // waiters for this login.
        MentalRep.clearKeyboardListeners();
        MentalRep.resetLoginLatch();
        Table table = new Table();
        createLogo();
        table.setFillParent(true);
        setOverride_passwordTF_lockout(true);
        msg = null;
        forgotPWTbl = new Table();
        forgotPWLabel = ActorCreator.Label("Forgot Password?", ActorCreator.Font.Regular);
        Table loginTab = new Table();
        loginTab.setBackground(Helper.getDrawble(Color.BLACK));
        userNameLabel = ActorCreator.Label("Email: ", ActorCreator.Font.Regular_Bold);
        userNameTF = ActorCreator.TextField("", ActorCreator.Font.Regular, "userNameLbl_LoginTable__TF");
        userNameTF.setMessageText("Email");
        // Passed to Helper.deactivate right after being filled, so the field holds a preset
        // address rather than one the user types.
        userNameTF.setText(userName);
        Helper.deactivate(userNameTF, true);
        userNameTF.getStyle().fontColor.set(Settings.DEFAULT_FONT_COLOR);


        passwordLabel = ActorCreator.Label("Password: ", ActorCreator.Font.Regular_Bold);
        passwordTF = passwordTF = new PasswordTextField("", ActorCreator.Font.Regular);
        passwordTF.setMessageText("Password");
        passwordTF.setPasswordMode(true);
        // Masks each typed character with a bullet.
        passwordTF.setPasswordCharacter('\u2022');
        info = new TutorialButton();
        // Enable rule shared with the email listener below: the button is active at full alpha
        // only when both fields hold text, otherwise it is deactivated and drawn at 0.4 alpha. The
        // listener uses feedbackLabel and loginButton, which are assigned further down, so it
        // relies on no change event firing before they exist.
        passwordTF.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (passwordTF.getText().isEmpty()) {
                    feedbackLabel.setText("Please specify a Password");
                    updateBufferMobileLine();
                    Helper.deactivate(loginButton, true);
                    loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, 0.4f);
                } else {
                    feedbackLabel.setText("");
                    updateBufferMobileLine();
                    if (userNameTF.getText().isEmpty()) {
                        Helper.deactivate(loginButton, true);
                        loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, 0.4f);
                    } else {
                        Helper.deactivate(loginButton, false);
                        loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, 1f);
                        boolean isEnter = MentalRep.getMultiplexer().isKeyPressed(Input.Keys.ENTER);
                    }
                }

            }
        });
        // Runs on each typed key in the email field and applies the same two-field rule from the
        // email side, with its own empty-field message.
        userNameTF.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                if (textField.getText().isEmpty()) {
                    feedbackLabel.setText("Please specify a Email");
                    updateBufferMobileLine();
                    Helper.deactivate(loginButton, true);
                    loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, 0.4f);
                } else {
                    feedbackLabel.setText("");
                    updateBufferMobileLine();
                    if (passwordTF.getText().isEmpty()) {
                        Helper.deactivate(loginButton, true);
                        loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, 0.4f);
                    } else {
                        Helper.deactivate(loginButton, false);
                        loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, 1f);
                        boolean isEnter = MentalRep.getMultiplexer().isKeyPressed(Input.Keys.ENTER);
                    }
                }
            }
        });
        rememberUser = ActorCreator.CheckBox("Remember Email", ActorCreator.Font.Regular);
       

        // newUser, inherited and set elsewhere, takes priority once and is cleared after use.
        // Otherwise a non-blank remembered login name replaces the userName argument, ticks the
        // checkbox and puts focus on the password; for example, a stored name overrides an
        // argument holding a different address.
        if (Utils.isNull(newUser)) {
            String loginUserName = MentalRep.getPrefs().getLoginUserName();
            if (!StringUtils.isBlank(loginUserName)) {
                userNameTF.setText(loginUserName);
                rememberUser.setChecked(true);
                Global.ui.setKeyboardFocus(passwordTF);
            } else {
                Global.ui.setKeyboardFocus(userNameTF);

            }
        } else {
            userNameTF.setText(newUser);
            newUser = null;
        }
        loginButton = ActorCreator.TextButton("Login", ActorCreator.Font.Regular_Bold);
        // passwordTF was created empty just above, so this condition holds on every call and the
        // button always starts deactivated until typing enables it; the single | evaluates both
        // sides.
        if (userNameTF.getText().isEmpty() | passwordTF.getText().isEmpty()) {
            Helper.deactivate(loginButton, true);
        }
        if (MentalRep.isMobile()) {
            feedbackLabel = ActorCreator.Label("", ActorCreator.Font.Small);
        } else {
            feedbackLabel = ActorCreator.Label("", ActorCreator.Font.Regular);
        }
        // The label wraps within 400 units times MentalRep.scaler.
        feedbackLabel.setWidth(MentalRep.scaler * 400);
        feedbackLabel.setWrap(true);
        feedbackLabel.setText(INACTIVITY_MESSAGE);
        // The buffer is only created on mobile, where the mobile layout below puts it under the
        // feedback label.
        if (MentalRep.isMobile()) {
            mobileTextBuffer = new Table();
            mobileTextBuffer.setVisible(false);
        }
        // Shared by the Enter key and the login button, and has no empty-field check of its own.
        // Deactivating the button first keeps a second click from starting a parallel sequence
        // while requests are pending.
        final Runnable loginFun = new Runnable() {
            public void run() {
                try {
                    if (MentalRep.isMobile()) {
                        Gdx.input.setOnscreenKeyboardVisible(false);
                    }
                    Helper.deactivate(loginButton, true);
                    checkAndRefresh();
                    
                    final String username = userNameTF.getText();
                    // Read before the asynchronous steps start, so later edits to the fields do
                    // not change the credentials that are sent.
                    final char[] password = passwordTF.getText().toCharArray();
                    
                    if (rememberUser.isChecked() | MentalRep.isMobile()) {
                        MentalRep.getPrefs().setLoginUserName(username);
                    } else if (!rememberUser.isChecked() && username.equalsIgnoreCase(MentalRep.getPrefs().getLoginUserName())) {
                        // user unchecks box to not remember user name
                        MentalRep.getPrefs().setLoginUserName("");
                    }

                    // Without a connection no request is made and the offline branch below lets
                    // the user retry.
                    if (MentalRep.context.isConnected()) {
                        // Two nested Loading steps follow: each gatewayAction returns a Future
                        // from the public messenger and each completedProcess receives the result
                        // and decides whether to continue.
                        MentalRep.getExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                new Task() {
                                    @Override
                                    public void action() {

                                        // check if username exists
                                        MentalRep.getExecutor().execute(new Loading<CognitoResponse<Boolean>>() {
                                            @Override
                                            public Future<CognitoResponse<Boolean>> gatewayAction() {
                                                return MentalRep.getGateways().getPublicCognitoMessenger_Async().checkExistance(username);
                                            }

                                            @Override
                                            public void completedProcess(CognitoResponse<Boolean> checkResponse) {
                                                // Three outcomes: a failed call shows the gateway
                                                // message, a false output means no account, and only
                                                // a true output moves on to the status check.
                                                if (!checkResponse.getStatus()) {
                                                    feedbackLabel.setText("Error: " + checkResponse.getMessage());
                                                } else if (!checkResponse.getOutput()) {
                                                    // user does not exist
                                                    feedbackLabel.setText("Account does not exist");
                                                } else {
                                                    // proceed to check the account status
                                                    MentalRep.getExecutor().execute(new Loading<CognitoResponse<UserStatus>>() {

                                                        @Override
                                                        public Future<CognitoResponse<UserStatus>> gatewayAction() {
                                                            return MentalRep.getGateways().getPublicCognitoMessenger_Async().getUserStatus(username);
                                                        }

                                                        @Override
                                                        public void completedProcess(final CognitoResponse<UserStatus> response) {
                                                            new Task() {
                                                                @Override
                                                                public void action() {
                                                                    // Only a CONFIRMED status starts loginExecution;
                                                                    // COMPROMISED and every other status show an error
                                                                    // dialog instead.
                                                                    if (!response.getStatus()) {
                                                                        Dialog2.showError("", "Error: " + response.getMessage());
                                                                    } else switch (response.getOutput()) {
                                                                        case COMPROMISED:
                                                                            new Task() {
                                                                                @Override
                                                                                public void action() {
                                                                                    Dialog2.showError("", "This account has been disabled due to a potential security threat");
                                                                                }

                                                                            };

                                                                            break;
                                                                        case CONFIRMED:
                                                                            // The password goes back to a String here;
                                                                            // loginExecution submits its own request, so the
                                                                            // fields are cleared below while that request is
                                                                            // still pending.
                                                                            loginExecution(username, new String(password), home);

                                                                            break;
                                                                        default:
                                                                            Dialog2.showError("", "This account may not be re-authenticated at this time. Please restart MentalRep and try again.");

                                                                            break;

                                                                    }

                                                                    // Runs after every status outcome, so a rejected or
                                                                    // started attempt always leaves an empty password
                                                                    // field.
                                                                    feedbackLabel.setText("");
                                                                    passwordTF.setText("");
                                                                }
                                                            };
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                };

                            }
                        });

                        // update gui 
                        feedbackLabel.setText("Authenticating");
                        // Runs right after the chain is submitted, so "Authenticating" shows while
                        // requests are pending until a callback overwrites it.
                        updateBufferMobileLine();

                    } else {
                        // The label turns red and the password is cleared; the login button is
                        // reactivated so the user can try again once connected.
                        feedbackLabel.setColor(Color.RED);
                        feedbackLabel.setText("Error: Server Not Found \nPlease make sure you have Internet connection");
                        updateBufferMobileLine();

                        passwordTF.setText("");

                        newUserButton.setColor(newUserButton.getColor().r, newUserButton.getColor().g, newUserButton.getColor().b, 0.4f);
                        Helper.deactivate(loginButton, false);
                        MentalRep.resetPassword();
                    }

                } catch (Exception e) {
                    // Only the synchronous part of the sequence is covered; exceptions raised
                    // later inside the Loading callbacks do not reach this catch. Reactivating the
                    // button lets the user retry.
                    MentalRep.log(Level.SEVERE, "An exception was thrown", e);
                    Helper.deactivate(loginButton, false);
                }
            }
        };
        
        loginSequence = loginFun;
        // An Enter release runs the same sequence as the button.
        final KeyboardListener keyboardListener = new KeyboardListener(Input.Keys.ENTER, home) {
            @Override
            public void KeyReleasedAction(KeyboardEvent event) {
                loginFun.run();
            }
        };
        MentalRep.addKeyboardListener(keyboardListener);

        loginButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                loginFun.run();

            }
        });
        // x is an inherited scale factor. On desktop the fields sit in label-plus-field rows
        // inside a bordered form, and home.clear() drops the previous content before the new table
        // is added.
        userNameTbl = new Table();
        passTbl = new Table();
        Table loginButtonTbl = new Table();
        if (!MentalRep.isMobile()) {

            Table formTbl = new Table();

            formTbl.add(logo).colspan(3).left().pad(30, 50, 10, 50).row();

            feedbackLabel.setAlignment(Align.center);
            formTbl.add(feedbackLabel).center().colspan(4).width(MentalRep.scaler * 700f).padBottom(20f).row();

            userNameTbl.add(userNameLabel).width(x * 100).center();
            userNameTbl.add(userNameTF).width(x * 220f).center().row();
            passTbl.add(passwordLabel).width(x * 100).center();
            passTbl.add(passwordTF).width(x * 220f).center().row();

            formTbl.add(userNameTbl).padBottom(20).colspan(4).center().row();
            formTbl.add(passTbl).colspan(4).center().row();

            loginButtonTbl.add(loginButton).width(x * 320).pad(20, 0, 17, 0).center();
            formTbl.add(loginButtonTbl).center().colspan(4).padBottom(50f).row();

            table.add(formTbl);
            formTbl.setBackground(ActorCreator.textField_Regular.background);
            table.setFillParent(true);

            home.clear();
            home.addActor(table);

        } else {

            // On mobile the feedback label, buffer, fields and button are stacked at half the UI
            // width with the logo last, and table.top() anchors the stack to the top.
            mobileTextBuffer.setBackground(Helper.getDrawble(Color.BLACK));
            feedbackLabel.setAlignment(Align.center);
            table.add(feedbackLabel).right().width(MentalRep.scaler * 2500).padTop(15).row();
            table.add(mobileTextBuffer).center().height(5f).width(MentalRep.scaler * 2500).padBottom(15).row();
            table.add(userNameTF).width(Global.ui.getWidth() / 2).padBottom(20).row();
            table.add(passwordTF).width(Global.ui.getWidth() / 2).padBottom(20).row();
            table.add(loginButton).width(Global.ui.getWidth() / 2).padBottom(20).height(Global.ui.getHeight() / 12).center().top().row();
            table.add(logo).center().row();

            table.setFillParent(true);

            home.clear();
            home.reset();
            table.top();
            home.addActor(table);

        }
        // LoginAuthoPage.setLoginShown(true) stays in effect until a successful login or refresh
        // calls it with false.
        isLoginTableShown = true;
        initializeInfoTutorial(false);
        LoginAuthoPage.setLoginShown(true);

    }
    
    
    
    
    /**
     * Logs in by refreshing the token, without requiring a password.
     */
    public static void postRefreshLogin(final Dialog2 home, final String userName, final String idToken, final String accessToken, final String sessionToken) {
        
        // Skip when auto login is disabled, any credential is empty or running unit tests
        if (!MentalRep.getPrefs().getAutoLoginPref() || userName.isEmpty() || idToken.isEmpty() || accessToken.isEmpty() || sessionToken.isEmpty() || MentalRep.IS_UNIT_TEST) {
            
            // In this branch nothing else happens: the dialog stays, IS_ACTIVE is unchanged and
            // the latch is not counted down. Because getAutoLoginPref is checked first, the
            // isEmpty calls, which need non-null strings, are only reached when auto login is on.
            System.out.println("Auto Login Bypassed");
            
        } else {
            // The refresh request sends only userName; the three token arguments are used only in
            // the emptiness check above.
            MentalRep.getExecutor().execute(new Loading<CognitoResponse<Map<String, String>>>() {

                @Override
                public Future<CognitoResponse<Map<String, String>>> gatewayAction() {

                    return MentalRep.getGateways().getPublicCognitoMessenger_Async().refreshToken(userName);

                }

                @Override
                public void completedProcess(CognitoResponse<Map<String, String>> response) {
                    // On success the response credentials are copied into the shared identity and
                    // cached on mobile. If the identity needs a refresh within 5 minutes,
                    // complete() waits for the refresh callback; otherwise it runs at once. In
                    // both cases complete() reads the id token after any refresh.
                    if (response.getStatus()) {
                        Gdx.input.setOnscreenKeyboardVisible(false);
                        response.setIdentityCredintials(Global.ion.getIdentity());
                        if (MentalRep.isMobile()) {
                            AuthenticationFunctions.cacheCognitoTokens(Global.ion.getIdentity());
                        }
                        if (Global.ion.isRefreshNeeded(5, TimeUnit.MINUTES)) {
                            DevLog.logValue(this.getClass().getSimpleName() + ": Refreshing Token");
                            Global.ion.getIdentity().refreshCredentials(new Consumer2<CognitoResponse<Map<String,String>>>(){

                                @Override
                                public void accept(CognitoResponse<Map<String, String>> response) {
                                    complete();
                                }
                                
                            });
                        } else {
                            complete();
                        }
                    } else {
                        // A failed refresh leaves the dialog open and writes the gateway message
                        // into the feedback label built by the last AuthenticatePage call.
                        feedbackLabel.setText(response.getMessage());
                    }
                }

                // Sets the gateway token, removes the dialog, marks the app active, releases the
                // login latch and clears the shown flag, in that order.
                private void complete() {
                    MentalRep.getGateways().setToken(Global.ion.getIdentity().getIdToken());
                    home.remove();
                    MentalRep.IS_ACTIVE.set(true);
                    MentalRep.getLoginLatch().countDown();
                    LoginAuthoPage.setLoginShown(false);
                }
            });

        }
    }

    /**
     * Sends the username and password to the public messenger and, on success, finishes the same
     * way as a refresh, also starting a login session in the activity monitor.
     */
    private static void loginExecution(final String username, final String password, final Dialog2 home) {
        MentalRep.getExecutor().execute(new Loading<CognitoResponse<Map<String, String>>>() {

            @Override
            public Future<CognitoResponse<Map<String, String>>> gatewayAction() {

                return MentalRep.getGateways().getPublicCognitoMessenger_Async().authenticate(username, password);

            }

            @Override
            public void completedProcess(CognitoResponse<Map<String, String>> response) {
                if (response.getStatus()) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    response.setIdentityCredintials(Global.ion.getIdentity());
                    // Unlike the refresh path, the gateway token is set here before any refresh,
                    // from the identity just filled by the response.
                    MentalRep.getGateways().setToken(Global.ion.getIdentity().getIdToken());
                    if (MentalRep.isMobile()) {
                        AuthenticationFunctions.cacheCognitoTokens(Global.ion.getIdentity());
                    }
                    // The same 5-minute window is used, but complete() runs right after
                    // refreshToken returns instead of in a callback.
                    if (Global.ion.isRefreshNeeded(5, TimeUnit.MINUTES)) {
                        Global.ion.refreshToken();
                    }
                    MentalRep.getActivityMonitor().setloginSession();
                    complete();
                    LoginAuthoPage.setLoginShown(false);
                } else {
                    // On failure the dialog stays open and the message is shown; the login button
                    // is not reactivated on this path.
                    feedbackLabel.setText(response.getMessage());
                }
            }

            private void complete() {
                home.remove();
                MentalRep.IS_ACTIVE.set(true);
                MentalRep.getLoginLatch().countDown();
            }
        });
    }

}
