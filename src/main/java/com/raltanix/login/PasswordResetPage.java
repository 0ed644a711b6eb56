/*
 * Builds one login-area page for four account flows: resetting a flagged user, a forgotten
 * password, confirming a new account, and registering with a temporary password. Each public entry
 * point passes basicPage a final gateway action, an optional resend action, texts, and flags.
 * basicPage rebuilds the shared static fields and tables inherited from LoginTable and lays them
 * out for desktop, iOS or other mobile. The Enter key and the main button both run the same final
 * action, which calls the gateway on the executor through Loading. On success it logs in with the
 * new password and clears the fields. The entry points are static synchronized, so pages are built
 * one at a time under the class lock, and later listeners read whatever the static fields hold
 * when they fire.
 */
package com.raltanix.login;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.book.Des;
import com.raltanix.cryptoUtils.PasswordStrenghMeter;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PasswordTextField;
import com.raltanix.keyboard.KeyboardEvent;
import com.raltanix.keyboard.KeyboardListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.Identity;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

public class PasswordResetPage extends LoginTable
    {
    private static final String CONFIRM_BUTTON_TEXT                 = "Confirm";
    private static final String FORGOT_PW_BUTTON_TEXT               = "Send Reset Email";
    private static final String CHANGE_PASSWORD_BUTTON_TEXT         = "Change Password";
    private static final String REGISTER_BUTTON_TEXT                = "Register";
    /**
     * Shown through the tutorial button only in the forgot-password flow; the other flows use
     * createShortFormTutoralText or the alias text below.
     */
    private static final String FORGOT_PASSWORD_TUTORIAL             = "Forgot your password? Don't worry we got your back!\n\n" +
                                                                            "1) Type in your email\n" +
                                                                            "2) Click the email icon, to get your access key\n" +
                                                                            "2) Type the access key from the email into the corresponding text field\n" +
                                                                            "4) Choose a new password\n" +
                                                                            "5) Confirm your new password\n" +
                                                                            "6) Hit the Change Password button";

    /**
     * Used by confirmAlias, where the password fields are hidden, so its steps mention only the
     * access key and the button.
     */
    private static final String ALIAS_CONFIRMATION_TUTORIAL         = "In order for you to sign in you must verify your account. " +
                                                                            "Please check the inbox associated with your account for an " +
                                                                            "email with" + "an access key needed to complete this process. " +
                                                                            "\n\n" +
                                                                            "1) Type the access key from the email into the corresponding text field\n" +
                                                                            "2) Hit the " + CONFIRM_BUTTON_TEXT + " button";
    private static final String REGISTER_TUTORIAL                    = "Welcome to MentalRep, lets kick off by registering your account. " +
                                                                            "Please check the inbox associated with your account for an " +
                                                                            "email with" + "an Temporary Password needed to complete this process. ";
    private static final String RESET_USER_TUTORIAL                  = "In order to continue using MentalRep you must re-authenticate " +
                                                                            "your account. Please check the inbox associated with your account for an " +
                                                                            "email with" + "an access key needed to complete this process. ";

    private static final String ALIAS_CONFIRMATIONR_COMPLETION_TEXT = "Your account has been successfully verified.";
    private static final String REGISTER_COMPLETION_TEXT            = "Your account has been successfully registered.";
    private static final String RESET_USER_COMPLETION_TEXT          = "Your account has been successfully secured.";
    private static final String FORGOT_PASSWORD_COMPLETION_TEXT     = "Your new password is set.";
    /**
     * Passed as fieldName; basicPage puts it into the key label (capitalised) and the step hints,
     * and this exact value also turns on the digits-only filter for the key field.
     */
    private static final String ACCESS_KEY                          = "access key";
    /**
     * Passing this value as fieldName is what basicPage tests, with exact String.equals, to switch
     * into the forgot-password layout and button behaviour.
     */
    private static final String FORGOT_PW_ACCESS_KEY                = "Access Key";
    /**
     * Used as fieldName by register, so the key field prompts for the emailed temporary password
     * and gets no digit filter.
     */
    private static final String TEMPORARY_PASSWORD = "Temporary Password";


    /**
     * Shows the page for a user who must set a new password: sendOnOpen is true, so a code is
     * requested through forgotPassword as soon as the page opens, and the button calls
     * confirmForgotPassword.
     */
    public static synchronized void resetPassword ( final String userName, final Dialog2 home, final boolean changeStage, final Consumer2<Identity> loginSequence  )
        {
        basicPage(loginSequence, PasswordResetPage.createResetPasswordSupplier(),
                  createForgotPasswordResendFunction(), userName,
                  home, changeStage, true, createShortFormTutoralText(RESET_USER_TUTORIAL, CHANGE_PASSWORD_BUTTON_TEXT, ACCESS_KEY),
                  RESET_USER_COMPLETION_TEXT, CONFIRM_BUTTON_TEXT, ACCESS_KEY, true, null);
        }


    /**
     * Passes a null user name, so basicPage adds an email text field. The fieldName also selects
     * the forgot-password layout, where the button only emails the reset key.
     */
    public static synchronized void forgotPasswordUser ( final Dialog2 home, final boolean changeStage, Consumer2<Identity> loginSequence )
        {

        basicPage(loginSequence,
                  PasswordResetPage.createResetPasswordSupplier(),
                  createForgotPasswordResendFunction(), null,
                  home, changeStage, false, FORGOT_PASSWORD_TUTORIAL,
                  FORGOT_PASSWORD_COMPLETION_TEXT, FORGOT_PW_BUTTON_TEXT, FORGOT_PW_ACCESS_KEY,  false, null);
        }


    /**
     * Verifies a new account with the emailed code; the password fields stay hidden and the given
     * listener, when non-null, replaces the default Back behaviour.
     */
    public static synchronized void confirmAlias (final String userName, final String password, final Dialog2 home, final boolean changeStage,
                                                  Consumer2<Identity> loginSequence, final ChangeListener listener)
        {
        basicPage(loginSequence, createConfirmAliasSupplier(),
                  createResendConfirmationCodeFunction(), userName, home,
                  changeStage, false, ALIAS_CONFIRMATION_TUTORIAL,
                  ALIAS_CONFIRMATIONR_COMPLETION_TEXT, CONFIRM_BUTTON_TEXT,
                  ACCESS_KEY, false, listener);
        // passwordTF is recreated inside basicPage, so the password can only be set after it. It
        // is never laid out here, but it is read by loginExecution after confirmation succeeds.
        passwordTF.setText(password);
        }


    /**
     * Registers the account using the temporary password typed into the key field. The resend
     * function is null, which is only reached when sendOnOpen is true or fieldName is the
     * forgot-password one, and neither holds here.
     */
    public static synchronized void register(final String userName,  final String playerId, final Dialog2 home, final boolean changeStage,
                                             Consumer2<Identity> loginSequence) {
        basicPage(loginSequence, createRegisterSupplier(),
                 null, userName, home,
                  changeStage, false,
                  createShortFormTutoralText(REGISTER_TUTORIAL, REGISTER_BUTTON_TEXT, TEMPORARY_PASSWORD),
                  REGISTER_COMPLETION_TEXT, REGISTER_BUTTON_TEXT , TEMPORARY_PASSWORD, true, null);
        playerIDTF.setText(playerId);

    }


    /**
     * Each supplier reads the static fields when apply runs, not when it is created, so it always
     * sees the text fields of the page currently built.
     */
    private static Function<String, Future<CognitoResponse<Map<String, String>>>> createRegisterSupplier() {
        return new Function<String, Future<CognitoResponse<Map<String, String>>>>()
                {
                @Override
                public Future<CognitoResponse<Map<String, String>>> apply(final String userName)
                    {
                    // Sends the user name, the temporary password from the key field, and the new
                    // password from the confirm field; the button only enables when that matches
                    // passwordTF.
                    return MentalRep.getGateways().getPublicCognitoMessenger_Async().register(userName, playerIDTF.getText(), confirmPasswordTF.getText());
                    }
                };
        }


    private static Function<String, Future<CognitoResponse<Map<String, String>>>> createResetPasswordSupplier()
        {
        return new Function<String, Future<CognitoResponse<Map<String, String>>>>()
            {
            @Override
            public Future<CognitoResponse<Map<String, String>>> apply(final String userName)
                {
                // Argument order is user name, new password taken from the confirm field, then the
                // emailed code from the key field.
                return MentalRep.getGateways().getPublicCognitoMessenger_Async().confirmForgotPassword(userName, confirmPasswordTF.getText(), playerIDTF.getText());
                }
            };
        }


    private static Function<String, Future<CognitoResponse<Map<String, String>>>> createForgotPasswordResendFunction()
        {
        return new Function<String, Future<CognitoResponse<Map<String, String>>>>()
            {
            @Override
            public Future<CognitoResponse<Map<String, String>>> apply(final String userName)
                {
                // Used both to send the code on open and by the forgot-password button and Enter
                // key, where it emails the reset key.
                return MentalRep.getGateways().getPublicCognitoMessenger_Async().forgotPassword(userName);
                }
            };
        }


    private static Function<String, Future<CognitoResponse<Map<String, String>>>> createResendConfirmationCodeFunction()
        {
        return new Function<String, Future<CognitoResponse<Map<String, String>>>>()
            {
            @Override
            public Future<CognitoResponse<Map<String, String>>> apply(final String userName)
                {
                // Serves as confirmAlias's resend action; there sendOnOpen is false and the
                // fieldName is not the forgot-password one, so basicPage never applies it.
                return MentalRep.getGateways().getPublicCognitoMessenger_Async().resendConfirmationCode(userName);
                }
            };
        }


    private static Function<String, Future<CognitoResponse<Map<String, String>>>> createConfirmAliasSupplier()
        {
        return new Function<String, Future<CognitoResponse<Map<String, String>>>>()
            {
            @Override
            public Future<CognitoResponse<Map<String, String>>> apply(final String userName)
                {

                // Confirms the account with only the code typed into the key field; no password is
                // sent.
                return MentalRep.getGateways().getPublicCognitoMessenger_Async().confirmRegistration(userName, playerIDTF.getText());
                }
            };
        }


    /**
     * Appends four numbered steps to the intro. For example, REGISTER_TUTORIAL with "Register" and
     * "Temporary Password" ends with "1) Type the Temporary Password from the email..." and "4)
     * Hit the Register button".
     */
    private static String createShortFormTutoralText (final String tutorialText, final String buttonText, final String fieldName)
        {
        return tutorialText + "\n\n" +
                    "1) Type the " + fieldName + " from the email into the corresponding text field\n" +
                    "2) Choose a new password\n" +
                    "3) Confirm your new password\n" +
                    "4) Hit the " + buttonText + " button";
        }


    /**
     * Clears and rebuilds the page on home: recreates the fields, labels, buttons and tables,
     * wires listeners that enable signupButton only for valid input, lays out one of three
     * platform layouts, and finally disables the button. finalFunction runs on confirm and
     * resendFunction sends the emailed code. A blank userName adds an email field, and
     * showPasswordFields adds the new-password, confirm and strength rows.
     */
    private static void basicPage (final Consumer2<Identity> loginSequence, final Function<String, Future<CognitoResponse<Map<String, String>>>> finalFunction,
                                   final Function<String, Future<CognitoResponse<Map<String, String>>>> resendFunction,
                                   final String userName, final Dialog2 home, final boolean changeStage, final boolean sendOnOpen,
                                   final String tutorialText, final String completionMessage, final String buttonText,
                                   final String fieldName, final boolean showPasswordFields, final ChangeListener listener)
        {
        // Drops keyboard listeners from earlier pages so only the Enter listener added below
        // reacts; without this a previous page's Enter action could also fire.
        MentalRep.clearKeyboardListeners();

        createLogo();

        // Only resetPassword asks for this; a blank or null name skips it because there is nobody
        // to email yet.
        if ( sendOnOpen && StringUtils.isNotBlank(userName) )
            {
            MentalRep.getExecutor().execute(new Loading<CognitoResponse<Map<String, String>>>()
                {
                @Override
                public Future<CognitoResponse<Map<String, String>>> gatewayAction()
                    {
                    return resendFunction.apply(userName);
                    }


                @Override
                public void completedProcess(final CognitoResponse<Map<String,String>> response)
                    {
                    // Only failures are reported; feedbackLabel is read when the reply arrives, so
                    // it writes to the label built later in this method.
                    if ( !response.getStatus() )
                        {
                        feedbackLabel.setText(response.getMessage());
                        }
                    }

                });
            }

        // A known user only needs the key, so the short prompt is used; with no user the longer
        // instructions explain the email step.
        if (Utils.nonNull(userName))
            {
            if (MentalRep.isMobile())
                {
                infoLabel =  ActorCreator.Label("Please specify your access key", ActorCreator.Font.Small);
                }
            else
                {
                infoLabel =  ActorCreator.Label("Please specify your access key", ActorCreator.Font.Regular);
                }
            }
        else
            {
            if (MentalRep.isMobile())
                {
                infoLabel = ActorCreator.Label("To reset your password, please type the email address associated with your MentalRep account " +
                        "then click the \"Send Reset Email\" button below. Then follow the directions in the email.", ActorCreator.Font.Small);
                }
            else
                {
                infoLabel = ActorCreator.Label("To reset your password, please type the email address associated with your MentalRep account " +
                        "then click the \"Send Reset Email\" button below. Then follow the directions in the email.", ActorCreator.Font.Regular);
                }
            }
        setOverride_passwordTF_lockout(false);
        infoLabel.setWidth(MentalRep.scaler * 400);
        infoLabel.setWrap(true);
        playerIDSent = false;

        if ( MentalRep.isMobile() )
            {
            // On mobile, taps on the dialog or page background hide the on-screen keyboard, so it
            // does not stay over the layout.
            Gdx.input.setOnscreenKeyboardVisible(false);
            home.setTouchable(Touchable.enabled);
            home.addListener(new ClickListener()
                {
                @Override
                public void clicked(InputEvent event, float x, float y)
                    {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    }
                });

            baseTable.setTouchable(Touchable.enabled);
            baseTable.addListener(new ClickListener()
            {
            @Override
            public void clicked(InputEvent event, float x, float y)
                {
                Gdx.input.setOnscreenKeyboardVisible(false);
                }
            });
            }

        // The strength meter is created once and kept in the static field for later pages.
        if (meter == null)
            {
            meter = new PasswordStrenghMeter();
            }

        if (MentalRep.isMobile())
            {
            strengthLabel = ActorCreator.Label ( "", ActorCreator.Font.Small);
            } else
            {
            strengthLabel = ActorCreator.Label ( "", ActorCreator.Font.Regular_Bold);
            }
        // Gives this label its own copy of the style, so any later edit to its style object does
        // not reach other labels sharing the original.
        Label.LabelStyle style = new Label.LabelStyle(strengthLabel.getStyle());
        strengthLabel.setStyle(style);

        info = new TutorialButton();

        info.setMessage(tutorialText);
        userNameLabel = ActorCreator.Label("Email: ", ActorCreator.Font.Regular_Bold);
        Label userNameLbl =   ActorCreator.Label(userName, ActorCreator.Font.Regular );

        // Numbers the step hints: with an email field the key is step 2, otherwise step 1. The
        // passwords follow, so the forgot flow numbers email 1, key 2, password 3, confirm 4.
        int fieldStep;
        if (Utils.isNull(userName))
            {
            Helper.deactivate(playerIDTF,true);
            Helper.deactivate(passwordTF,true);
            Helper.deactivate(confirmPasswordTF,true);

            userNameLabel = ActorCreator.Label("Email: ", ActorCreator.Font.Regular_Bold);
            userNameTF = ActorCreator.TextField("", ActorCreator.Font.Regular, "userNameLbl_LoginTable__TF" );
            userNameTF.setMessageText((1) + ") Type your email here");
            // Until an email is typed, the other fields and the button stay disabled; each
            // keystroke recomputes this from the email field alone.
            userNameTF.setTextFieldListener(new TextField.TextFieldListener()
                {
                public void keyTyped(TextField textField, char key)
                    {
                    boolean areEmpty = areEmpty(userNameTF);
                    Helper.deactivate(playerIDTF,areEmpty);
                    Helper.deactivate(passwordTF,areEmpty);
                    Helper.deactivate(confirmPasswordTF,areEmpty);
                    Helper.deactivate(signupButton, areEmpty);
                    }
                }
            );
            fieldStep = 2;
            }
        else
            {
            fieldStep = 1;
            }

        playerIDLabel =  ActorCreator.Label(Des.capFirst(fieldName, true) + ":", ActorCreator.Font.Regular_Bold);
        playerIDTF = ActorCreator.TextField("", ActorCreator.Font.Regular, "playerIDLbl_NewUserLogin__TF" );
        playerIDTF.setMessageText(fieldStep + ") Type " + fieldName + " here");
        // Only the lowercase "access key" value gets the integer filter; "Access Key" and
        // "Temporary Password" fields accept any characters.
        if (Utils.equals( fieldName, ACCESS_KEY))
            {
            playerIDTF.setTextFieldFilter( GraphicsUtils.onlyIntsFilter() );
            }
        playerIDTF.setTextFieldListener(new TextField.TextFieldListener()
            {
            public void keyTyped(TextField textField, char key)
                {
                // With password fields shown, the button is enabled only when areEmpty reports
                // none of the four fields empty and both passwords match.
                if (showPasswordFields)
                    {
                    Helper.deactivate(signupButton, areEmpty(playerIDTF,passwordTF.getTextFeild(), confirmPasswordTF,userNameTF) || !Utils.equals(passwordTF.getText(),confirmPasswordTF.getText()) );
                    }
                else
                    {
                    // Without password fields the key alone decides: the button enables only at
                    // exactly six characters. For example "12345" keeps it disabled and shows the
                    // six-digits message, while "123456" enables it and clears the feedback.
                    String text = textField.getText();
                    Helper.deactivate(signupButton, !(StringUtils.isNotBlank(text) && text.length() == 6));


                    if (StringUtils.isBlank(text))
                        {
                        feedbackLabel.setText("Please type in the 6-digit access key.");
                        }
                    else if (text.length() != 6)
                        {
                        feedbackLabel.setText("The access key must be 6 digits long.");
                        }
                    else
                        {
                        feedbackLabel.setText("");
                        }

                    }
                }
            });

        // passwordStep follows the key step, so with a known user the password is step 2 and the
        // confirm field step 3.
        int passwordStep = fieldStep+1;

        passwordLabel = ActorCreator.Label("New Password:", ActorCreator.Font.Regular_Bold);
        passwordTF = new PasswordTextField("", ActorCreator.Font.Regular);
        passwordTF.setPasswordMode(true);
        passwordTF.setMessageText(  ( passwordStep ) + ") Type your new password here"  );
        passwordTF.setPasswordCharacter('\u2022');

        // passwordTF is a PasswordTextField and uses a ChangeListener rather than a
        // TextFieldListener. Each change refreshes the strength label and rechecks the same enable
        // rule as the key and confirm fields.
        passwordTF.addListener(new ChangeListener()
        {
        @Override
        public void changed (ChangeEvent event, Actor actor)
            {
            updateStrengthMeter( passwordTF.getText());
            Helper.deactivate(signupButton, areEmpty(playerIDTF,passwordTF.getTextFeild(), confirmPasswordTF, userNameTF) || !Utils.equals(passwordTF.getText(),confirmPasswordTF.getText()));
            }
        });
        confirmPasswordLabel =  ActorCreator.Label("Confirm Password: ", ActorCreator.Font.Regular_Bold);
        confirmPasswordTF =  ActorCreator.TextField("", ActorCreator.Font.Regular, "confirmPWLbl_NewUserLogin__TF" );
        confirmPasswordTF.setPasswordMode(true);
        confirmPasswordTF.setPasswordCharacter('\u2022');
        confirmPasswordTF.setMessageText(( passwordStep + 1 ) + ") Re-type your new password here");
        confirmPasswordTF.setTextFieldListener(new TextField.TextFieldListener()
            {
            public void keyTyped(TextField textField, char key)
                {
                // The confirm field runs its match feedback first, then applies the same enable
                // rule, so editing either password field can re-enable or disable the button.
                passwordConfirmLogic(textField);
                Helper.deactivate(signupButton, areEmpty(playerIDTF,passwordTF.getTextFeild(), confirmPasswordTF, userNameTF) || !Utils.equals(passwordTF.getText(),confirmPasswordTF.getText()));
                }
            }
       );

        signupButton = ActorCreator.TextButton(buttonText, ActorCreator.Font.Regular_Bold);
        backButton = ActorCreator.TextButton("Back", ActorCreator.Font.Regular_Bold);
        // A caller-supplied listener replaces the default entirely. The default empties both
        // password fields before returning to the authenticate page, so typed passwords do not
        // carry over.
        if (Utils.nonNull(listener))
            {
            backButton.addListener(listener);
            }
        else
            {
            backButton.addListener(new ClickListener()
                {
                @Override
                public void clicked(InputEvent event, float x, float y)
                    {
                    passwordTF.setText("");
                    confirmPasswordTF.setText("");
                    LoginAuthoPage.AuthenticatePage(home, MentalRep.skin, changeStage,loginSequence, null);
                    }
                });
            }

        // Shared by the button and the Enter key so both run the same request; it clears feedback
        // first so an old error does not stay beside a new reply.
        final Runnable finalFun = new Runnable()
            {
            @Override
            public void run()
                {
                feedbackLabel.setText("");
                MentalRep.getExecutor().execute( new Loading<CognitoResponse<Map<String, String>>>()
                    {
                    @Override
                    public Future<CognitoResponse<Map<String, String>>> gatewayAction()
                        {
                        // With no name passed in, the email typed on this page is used, read when
                        // the task runs.
                        if (StringUtils.isBlank(userName))
                            {
                            return finalFunction.apply(userNameTF.getText());
                            } else
                            {
                            return finalFunction.apply(userName);
                            }
                        }


                    @Override
                    public void completedProcess (final CognitoResponse<Map<String, String>> response)
                        {
                        // Mobile layouts never add feedbackLabel, so on mobile the error goes to
                        // infoLabel, which every layout shows.
                        if ( !response.getStatus() )
                            {
                            if (!MentalRep.isMobile())
                                {
                                feedbackLabel.setText(response.getMessage());
                                }
                            else
                                {
                                infoLabel.setText(response.getMessage());
                                }
                            }
                        else
                            {
                            // Login reads passwordTF before it is cleared below. In confirmAlias
                            // this is the password prefilled by the caller, and in the other flows
                            // it is the newly chosen one.
                            if (StringUtils.isNotBlank(userName))
                                {
                                LoginAuthoPage.loginExecution(userName, passwordTF.getText(), loginSequence);
                                }
                            else if (StringUtils.isNotBlank(userNameTF.getText()))
                                {
                                LoginAuthoPage.loginExecution(userNameTF.getText(), passwordTF.getText(), loginSequence);
                                }
                            // The page stays up showing the completion text; strength, feedback
                            // and both password fields are reset so they do not show the old
                            // password state.
                            infoLabel.setText(completionMessage);
                            strengthLabel.setText("");
                            feedbackLabel.setText("");
                            passwordTF.setText("");
                            confirmPasswordTF.setText("");
                            }
                        }
                    });
                }
            };

        // Tied to home; Enter does nothing while signupButton is disabled, so it obeys the same
        // input checks as a click.
        MentalRep.addKeyboardListener(new KeyboardListener(Input.Keys.ENTER, home)
            {
            @Override
            public void KeyReleasedAction (final KeyboardEvent event)
                {
                if (!signupButton.isDisabled())
                    {
                    // In the forgot-password flow Enter sends the reset email, like the button.
                    if (fieldName.equals(FORGOT_PW_ACCESS_KEY))
                        {
                        ((ClickListener) getEmailForgotPWListener(userName, resendFunction, fieldName)).clicked(null, 0, 0);
                        }
                    else
                        {
                        // Outside the forgot flow Enter runs finalFun, the same action as the
                        // button's own listener.
                        finalFun.run();
                        }
                    }
                }
            });

        // This listener is removed again in the forgot-password flow, where the button is given
        // the email listener instead.
        signupButton.addListener(new ClickListener()
            {
            @Override
            public void clicked(InputEvent event, float x, float y)
                {
                finalFun.run();
                }
            });

        // Built after the listeners that write to it; they read the static field only when they
        // run, so they reach this new label.
        feedbackLabel = ActorCreator.Label("", ActorCreator.Font.Regular);
        feedbackLabel.setAlignment(Align.center);
        feedbackLabel.setWidth(MentalRep.scaler * 400);
        feedbackLabel.setWrap(true);

        // Fresh sub-tables each build, so no cells from a previous page's layout are reused.
        userNameTbl =  new Table();
        passTbl = new Table();
        accKyTbl = new Table();
        conPassTbl = new Table();

        infoLabel.setAlignment(Align.center);
        strengthLabel.setAlignment(Align.center);
        strengthLabel.setWrap(true);
        if (!MentalRep.isMobile())
            {
            // Desktop layout: everything sits in one centred mainTable with a text-field
            // background inside baseTable.
            baseTable.clear();

            Table mainTable = new Table();
            mainTable.add(logo).pad(30,50,10,50).center().row();
            mainTable.add(infoLabel).width( MentalRep.scaler * 900 ).center().padBottom(10).row();

            userNameTbl.add(userNameLabel).left().width( x * 160 ).center();
            if (Utils.nonNull(userName) )
                {
                userNameTbl.add(userNameLbl).width( x * 220 ).center().row();
                }
            else
                {
                userNameTbl.add(userNameTF).width( x * 220 ).center().row();
                }
            mainTable.add(userNameTbl).center().padBottom(10).row();

            accKyTbl.add(playerIDLabel).left().width( x * 160 );
            accKyTbl.add(playerIDTF).width( x * 220 ).row();
            // The forgot flow leaves out the key row, so the page there only asks for an email.
            if (!fieldName.equals(FORGOT_PW_ACCESS_KEY))
                {
                mainTable.add(accKyTbl).center().padBottom(10).row();
                }


            if (showPasswordFields)
                {
                passTbl.add(passwordLabel).left().width( x * 160 );
                passTbl.add(passwordTF).width( x * 220 ).row();
                mainTable.add(passTbl).center().padBottom(10).row();

                conPassTbl.add(confirmPasswordLabel).left().width( x * 160 );
                conPassTbl.add(confirmPasswordTF).left().width( x * 220 ).padBottom(10).row();
                mainTable.add(conPassTbl).center().row();

                // colspan over all mainTable columns lets the strength text span the full row
                // width.
                mainTable.add(strengthLabel).colspan(mainTable.getColumns()).width( x * 400 ).padBottom(10).row();
                }

            Table buttonTable =  new Table();
            buttonTable.add(info).center().padRight( x * 70 ).padLeft( x * 7 );
            buttonTable.add(signupButton).width( x * 140 ).center().padRight( 20 );




            // In the forgot-password flow the button only sends the reset email
            if (fieldName.equals(FORGOT_PW_ACCESS_KEY))
                {
                // Removes all listeners, including the finalFun click handler, so a click only
                // sends the reset email.
                signupButton.clearListeners();
                signupButton.addListener(getEmailForgotPWListener(userName, resendFunction, fieldName));
                }

                buttonTable.add(backButton).width( x * 100 ).center();
                mainTable.add(buttonTable).colspan(mainTable.getColumns()).center().row();

            mainTable.add(feedbackLabel).center().colspan(mainTable.getColumns()).width( MentalRep.scaler * 900 ).padBottom(50).row();

            // Reuses the regular text-field background as the panel behind the whole form.
            Drawable bkDraw = ActorCreator.textField_Regular.background;
            mainTable.setBackground(bkDraw);
            baseTable.add(mainTable);

            baseTable.setFillParent(true);
            home.clear();
            home.addActor(baseTable);
            isLoginTableShown = true;
            }
        else if (Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.iOS))
            {
            // iOS layout: baseTable is rebuilt directly on home with no logo and no feedback row;
            // errors appear in infoLabel instead.
            home.clear();
            baseTable.clear();
            baseTable.add(infoLabel).width( 420 * x ).center().padTop(5).colspan(2).row();

            Table fields = new Table();
            userNameTbl.add(userNameLabel).left().width( x * 160 ).center();
            if (Utils.nonNull(userName) )
                {
                userNameTbl.add(userNameLbl).width( x * 220 ).center().row();
                }
            else
                {
                userNameTbl.add(userNameTF).width( x * 220 ).center().row();
                }
            fields.add(userNameTbl).center().padBottom(20).row();

            if (!fieldName.equals(FORGOT_PW_ACCESS_KEY))
                {
                accKyTbl.add(playerIDLabel).left();
                // Key row placed only outside the forgot flow, mirroring the desktop check.
                accKyTbl.add(playerIDTF).width( 800 ).row();
                fields.add(accKyTbl).center().padBottom(20).row();
                }

            if (showPasswordFields)
                {
                passTbl.add(passwordLabel).left().width( x * 160 );
                passTbl.add(passwordTF).width( x * 220 );
                fields.add(passTbl).left().padBottom(20).row();

                conPassTbl.add(confirmPasswordLabel).left().width( x * 160 );
                conPassTbl.add(confirmPasswordTF).width( x * 220 ).row();
                fields.add(conPassTbl).left().padBottom(20).row();
                }

            baseTable.add(fields).growX().row();
            strengthLabel.setAlignment(Align.center);
            if (showPasswordFields)
                {
                baseTable.add(strengthLabel).width( x * 380 ).pad(10).center().row();
                }

            Table  buttonTable =  new Table();
            // An empty first cell with right padding takes the place the tutorial button has on
            // desktop.
            buttonTable.add().center().padRight( x * 40 );
            buttonTable.add(signupButton).width( x * 140 ).center().padRight( 20 );
            if (fieldName.equals(FORGOT_PW_ACCESS_KEY))
                {
                signupButton.clearListeners();
                signupButton.addListener(getEmailForgotPWListener(userName, resendFunction, fieldName));
                }
            buttonTable.add(backButton).width( x * 100 ).center();
            baseTable.add(buttonTable).colspan(baseTable.getColumns()).center().row();
            baseTable.setFillParent(true);
            // After validate and pack, the size is overridden to the full viewport width and half
            // its height, anchored to the top with 80 padding.
            baseTable.validate();
            baseTable.pack();
            baseTable.setWidth( Graphics.getViewportWidth() );
            baseTable.setHeight( Graphics.getViewportHeight() * 0.5f );
            baseTable.top().pad( 80 );
            home.reset();
            home.addActor(baseTable);
            isLoginTableShown = true;
            }
        else
            {
            // Remaining mobile layout: the same structure as iOS, but most widths are fixed
            // numbers or left unset rather than scaled.
            home.clear();
            baseTable.clear();
            baseTable.add(infoLabel).center().padTop(5).colspan(2).row();

            Table fields =  new Table();
            userNameTbl.add(userNameLabel).left().center();
            if (Utils.nonNull(userName) )
                {
                userNameTbl.add(userNameLbl).center().row();
                }
            else
                {
                userNameTbl.add(userNameTF).center().row();
                }
            fields.add(userNameTbl).center().padBottom(20).row();

            if (!fieldName.equals(FORGOT_PW_ACCESS_KEY))
                {
                accKyTbl.add(playerIDLabel).left();
                accKyTbl.add(playerIDTF).width( 800 ).row();
                fields.add(accKyTbl).center().padBottom(20).row();
                }

            if (showPasswordFields)
                {
                passTbl.add(passwordLabel).left();
                // Only the new-password field gets this 150 left pad, pushing it away from its
                // label.
                passTbl.add(passwordTF).padLeft(150).width( 800 ).row();
                fields.add(passTbl).left().padBottom(20).row();

                conPassTbl.add(confirmPasswordLabel).left();
                conPassTbl.add(confirmPasswordTF).width( 800 ).row();
                fields.add(conPassTbl).left().padBottom(20).row();
                }

            baseTable.add(fields).growX().row();

            strengthLabel.setAlignment(Align.center);
            if (showPasswordFields)
                {
                baseTable.add(strengthLabel).pad(10).center().row();
                }

            Table  buttonTable =  new Table();
            buttonTable.add().center().padRight( 40 );
            buttonTable.add(signupButton).width( x * 140 ).center().padRight( 20 );
            if (fieldName.equals(FORGOT_PW_ACCESS_KEY))
                {
                signupButton.clearListeners();
                signupButton.addListener(getEmailForgotPWListener(userName, resendFunction, fieldName));
                }
            buttonTable.add(backButton).center();
            baseTable.add(buttonTable).colspan(baseTable.getColumns()).center().row();

            baseTable.setFillParent(true);
            baseTable.validate();
            baseTable.pack();
            baseTable.setWidth( Graphics.getViewportWidth() );
            baseTable.setHeight( Graphics.getViewportHeight() * 0.5f );
            baseTable.top().pad( 80 );
            home.reset();
            home.addActor(baseTable);
            isLoginTableShown = true;
            }
        // Every page opens with the button disabled; only the key, email or password listeners
        // above can enable it once input is valid.
        Helper.deactivate(signupButton, true);

        }


    /**
     * Returns the click handler used in the forgot-password flow by the button and the Enter key.
     * It sends resendFunction for the known or typed email and shows the reply whether or not it
     * succeeded.
     */
    private static EventListener getEmailForgotPWListener (final String userName,
                                                           final Function<String, Future<CognitoResponse<Map<String, String>>>> resendFunction,
                                                           final String fieldName)
        {
        return new ClickListener()
            {
            @Override
            public void clicked(InputEvent event, float x, float y)
                {
                feedbackLabel.setText("");
                // A final holder is needed because the anonymous Loading below reads the name, and
                // the local is assigned in one of two branches.
                final AtomicReference<String> outName = new AtomicReference<String>();

                // A passed-in name wins over the text field; if neither is set, outName stays null
                // and the blank check below catches it.
                if (Utils.nonNull(userName) )
                    {
                    outName.set( userName );
                    } else if ( StringUtils.isNotBlank(userNameTF.getText()) )
                    {
                    outName.set( userNameTF.getText() );
                    }

                // Blank or whitespace-only emails never reach the gateway; the user gets a prompt
                // instead.
                if ( StringUtils.isNotBlank(outName.get()) )
                    {

                    MentalRep.getExecutor().execute(new Loading<CognitoResponse<Map<String, String>>>()
                        {
                        @Override
                        public Future<CognitoResponse<Map<String, String>>> gatewayAction ()
                            {
                            return resendFunction.apply(outName.get());
                            }


                        @Override
                        public void completedProcess (final CognitoResponse<Map<String, String>> response)
                            {
                            // Success and failure messages are shown alike, in feedbackLabel on
                            // desktop and infoLabel on mobile, matching where each layout has a
                            // visible label.
                            if (!MentalRep.isMobile())
                                {
                                feedbackLabel.setText(response.getMessage());
                                }
                            else
                                {
                                infoLabel.setText(response.getMessage());
                                }
                            }
                        });
                    }
                else
                    {
                    // The same prompt appears whether the name was null or the field was blank.
                    feedbackLabel.setText("Please specify a email before we can send you your verification email.");
                    }

                }
            };
        }


    }
