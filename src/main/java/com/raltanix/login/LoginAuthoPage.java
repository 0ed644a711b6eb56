/*
 * Builds the login screen inside the given Dialog2 and drives the sign-in checks that follow. The
 * screen has email and password fields, a remember-email checkbox, and forgot-password and
 * demo-account links, laid out one way on mobile and another on desktop. The Login button and the
 * Enter key both run the same routine, loginFun. It saves or clears the remembered email, asks the
 * gateway whether the account exists, then fetches its status, and only a CONFIRMED status reaches
 * loginExecution. The widgets and feedbackLabel are static fields from the superclass, so each
 * call to AuthenticatePage replaces them, and pending callbacks act on whichever set is current.
 */
package com.raltanix.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.apigateway.UserStatus;
import com.raltanix.feedback.Triggers;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PasswordTextField;
import com.raltanix.keyboard.KeyboardEvent;
import com.raltanix.keyboard.KeyboardListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.NetManager;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

public class LoginAuthoPage extends LoginTable
{
    /**
     * Public static flag. AuthenticatePage sets it true at its end, and loginExecution sets it
     * false once the caller's login sequence has returned.
     */
    public static boolean isLoginShown;

	public static boolean isLoginShown()
	{
		return isLoginShown;
	}

	public static void setLoginShown(boolean isLoginShown)
	{
		LoginAuthoPage.isLoginShown=isLoginShown;
	}
	
	/**
	 * Synchronized on the class, so two screens cannot rebuild the shared static widgets at once.
	 * The runnable runs at once on desktop when no email is remembered; otherwise it is handed to
	 * the saved-session check, which runs after the service latch opens.
	 */
	public static synchronized void AuthenticatePage(final Dialog2 home, Skin skin, final boolean changeStage, final Consumer2<Identity> loginSequence, Runnable runnable)
	{
		// Drops the previous screen's key listeners, so the Enter listener added below is the only
		// one left to start a login.
		MentalRep.clearKeyboardListeners();
		// A null runnable becomes a no-op, so both branches at the end can run or forward it
		// without checking.
		if (Utils.isNull(runnable) )
		{
			runnable = new Runnable()
			{

				@Override
				public void run()
				{
				}
			};
		}
		Table table = new Table();
		table.setFillParent(true);
		setOverride_passwordTF_lockout(true);
		msg = null;
		forgotPWTbl = new Table();
		forgotPWLabel = ActorCreator.Label("Forgot Password?", ActorCreator.Font.Regular);

		// Copies the label's style before turning it blue, so the change does not reach the style
		// object the label was built with; the same copy is reused for the demo link.
		Label.LabelStyle style = new Label.LabelStyle(forgotPWLabel.getStyle());
		style.fontColor = Color.BLUE;
		forgotPWLabel.setStyle(style);
		forgotPWTbl.add(forgotPWLabel).center();
		forgotPWLabel.addListener(new ClickListener()
		{

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				PasswordResetPage.forgotPasswordUser(home, changeStage, loginSequence);
			}
		});

		if (!MentalRep.isMobile())
		{
			// The pointer cursor swap is added only off mobile, where a mouse cursor exists.
			forgotPWLabel.addListener(CursorUtils.createCursorChangeListener(forgotPWLabel, CursorType.SingleFinger, CursorType.Normal));
		}
		
        Label label = ActorCreator.Label("Create Demo Account",ActorCreator.Font.Regular);
        
            // Black strip 5 wide that grows to the row height, with 15 padding each side, placed
            // between the two links.
            Table divider = new Table();
		    divider.setBackground(Helper.getDrawble(Color.BLACK));
		    
            label.setStyle(style);
            forgotPWTbl.add(divider).width(5f).growY().pad(0,15,0,15);
            forgotPWTbl.add(label).center();
           
            if (!MentalRep.isMobile())
		{
			label.addListener(CursorUtils.createCursorChangeListener(label, CursorType.SingleFinger, CursorType.Normal));
		}
            
            
		userNameLabel = ActorCreator.Label("Email: ",ActorCreator.Font.Regular_Bold);
		userNameTF = ActorCreator.TextField("Email", ActorCreator.Font.Regular,"userNameLbl_LoginTable__TF");
        // Changes the Color held inside the field's style in place rather than giving the field a
        // new style.
        userNameTF.getStyle().fontColor.set(Settings.DEFAULT_FONT_COLOR);
		passwordLabel = ActorCreator.Label("Password: ", ActorCreator.Font.Regular_Bold);
		passwordTF = new PasswordTextField("", ActorCreator.Font.Regular);
		passwordTF.setMessageText("Password");
		passwordTF.setPasswordMode(true);
		passwordTF.setPasswordCharacter((char)8226);
		info = new TutorialButton();

		// Login is enabled only when both fields are non-empty, and a disabled button is drawn at
		// alpha 0.4. Example: email "user1", password just erased, gives "Please specify a
		// Password", a disabled button and alpha 0.4. This reads loginButton and feedbackLabel,
		// which are only assigned further down and exist by the time the listener fires.
		passwordTF.addListener(new ChangeListener()
		{

			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (passwordTF.getText().isEmpty())
				{
                    feedbackLabel.setText("Please specify a Password");
                    updateBufferMobileLine();
					
					Helper.deactivate(loginButton, true);
					loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, .4f);
				}
				else
				{
                    feedbackLabel.setText("");
                    updateBufferMobileLine();
					if (userNameTF.getText().isEmpty())
					{
						Helper.deactivate(loginButton, true);
						loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, .4f);
					}
					else
					{
						Helper.deactivate(loginButton, false);
						loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, 1f);
					}
				}

			}
		});

		// Mirrors the password rule for the email field. keyTyped fires on typing, so the setText
		// prefill below does not run it.
		userNameTF.setTextFieldListener(new TextField.TextFieldListener()
		{
			@Override
			public void keyTyped(TextField textField, char c)
			{
				if (textField.getText().isEmpty())
				{
                    feedbackLabel.setText("Please specify a Email");
                    updateBufferMobileLine();
					
					Helper.deactivate(loginButton, true);
					loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, .4f);
				}
				else
				{
                    feedbackLabel.setText("");
                    updateBufferMobileLine();
					if (passwordTF.getText().isEmpty())
					{
						Helper.deactivate(loginButton, true);
						loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, .4f);
					}
					else
					{
						Helper.deactivate(loginButton, false);
						loginButton.setColor(loginButton.getColor().r, loginButton.getColor().g, loginButton.getColor().b, 1f);
					}
				}

			}
		});

		rememberUser = ActorCreator.CheckBox("Remember Email", ActorCreator.Font.Regular);
		// A pending newUser is consumed once and then nulled, so the next screen falls back to the
		// email remembered in preferences. A remembered email also ticks the checkbox and moves
		// focus to the password field.
		if (Utils.isNull(newUser))
		{
			String loginUserName = MentalRep.getPrefs().getLoginUserName();
			if (!StringUtils.isBlank(loginUserName))
			{
				userNameTF.setText(loginUserName);
				rememberUser.setChecked(true);
				Global.ui.setKeyboardFocus(passwordTF);
			}
			else
			{
				Global.ui.setKeyboardFocus(userNameTF);
			}
		}
		else
		{
			userNameTF.setText(newUser);
			newUser = null;
		}

		loginButton = ActorCreator.TextButton("Login", ActorCreator.Font.Regular_Bold);
		// Starts disabled when either field is empty, for example on a first launch with nothing
		// remembered.
		if(userNameTF.getText().isEmpty()|passwordTF.getText().isEmpty())
		{
		    Helper.deactivate(loginButton, true);
		}
		if (MentalRep.isMobile())
		{
			feedbackLabel = ActorCreator.Label("", ActorCreator.Font.Small);
		}
		else
		{
			feedbackLabel = ActorCreator.Label("", ActorCreator.Font.Regular);
		}
		
		// Wraps feedback text at 400 scaled units; on desktop the label is later placed in a
		// 600-unit cell.
		feedbackLabel.setWidth(400f * MentalRep.scaler);
		feedbackLabel.setWrap(true);
		
		if (MentalRep.isMobile())
	    {
	        // Created only on mobile and hidden at first; the mobile layout adds it under the
	        // feedback label.
	        mobileTextBuffer = new Table();
	        mobileTextBuffer.setVisible(false);
	    }
	    
		// Shared by the Login button and the Enter key, so both follow one path.
		final Runnable loginFun = new Runnable()
		{
		    @Override
		    public void run()
		    {
		        try
				{
					if (MentalRep.isMobile())
					{
						Gdx.input.setOnscreenKeyboardVisible(false);
					}

					// Disabled first so repeated clicks or Enter presses do not start a second
					// request. In this method it is re-enabled only on the offline path or after
					// an exception.
					Helper.deactivate(loginButton, true);
					checkAndRefresh();
					final String username = userNameTF.getText();
					// Takes the text before any async work, since the callbacks run later and the
					// field is cleared at the end of the status handling.
					final char[] password = passwordTF.getText().toCharArray();

					// clear out the stored username if remember is not checked on desktop
					if (!rememberUser.isChecked() && !MentalRep.isMobile())
					{
						if (!rememberUser.isChecked() && username.equalsIgnoreCase(MentalRep.getPrefs().getLoginUserName()))
						{
							MentalRep.getPrefs().setLoginUserName("");
						}
					}
					else
					{
						MentalRep.getPrefs().setLoginUserName(username);
					}

					if (MentalRep.context.isConnected())
					{
						// The work nests as: executor thread, Task, existence check, then status
						// lookup, then Task, then the switch. Each step starts only from the
						// previous step's completedProcess.
						MentalRep.getExecutor().submit(new Runnable()
						{

							@Override
							public void run()
							{
								new Task()
								{

									@Override
									public void action()
									{
										MentalRep.getExecutor().execute(new Loading<CognitoResponse<Boolean>>()
										{

											@Override
											public Future<CognitoResponse<Boolean>> gatewayAction()
											{
												return MentalRep.getGateways().getPublicCognitoMessenger_Async().checkExistance(username);
											}

											@Override
											public void completedProcess(CognitoResponse<Boolean> existResponse)
											{
												// A false status means the call itself failed, and
												// its message is shown. A true status with false
												// output means no such account. The wording then
												// depends on whether the input passes an email check
												// that rejects local-only addresses.
												if (!existResponse.getStatus())
												{
                                                    feedbackLabel.setText("Error: " + existResponse.getMessage());
												}
												else
												{
													if (!existResponse.getOutput())
													{
														if (EmailValidator.getInstance(false).isValid(username))
														{
                                                            feedbackLabel.setText("Account does not exist");
														}
														else
														{
                                                            feedbackLabel.setText("Account does not exist. Please be sure you have specified a correct email.");
														}
													}
													else
													{
                                                        
														MentalRep.getExecutor().execute(new Loading<CognitoResponse<UserStatus>>()
														{

															@Override
															public Future<CognitoResponse<UserStatus>> gatewayAction()
															{
																return MentalRep.getGateways().getPublicCognitoMessenger_Async().getUserStatus(username);
															}

															@Override
															public void completedProcess(final CognitoResponse<UserStatus> response)
															{
																new Task()
																{

																	@Override
																	public void action()
																	{
																		// Only CONFIRMED continues to loginExecution.
																		// UNCONFIRMED goes to the alias confirmation with
																		// the typed password, and every other status only
																		// shows a dialog. UNKNOWN and any unlisted value
																		// share one message.
																		switch (response.getOutput())
																		{
																			case UNCONFIRMED:
																				new Task()
																				{															
																					@Override
																					public void action()
																					{
																						PasswordResetPage.confirmAlias(username, new String(password), home, changeStage, loginSequence, null);
																					}
																				};
																				break;
																			case CONFIRMED:
                                                                                    loginExecution(username,new String(password),loginSequence);
																				break;
																			case ARCHIVED:
																				new Task()
																				{															
																					@Override
																					public void action()
																					{
																						Dialog2.showError("", "Your account is no longer active");
																					}
																				};
																				break;
																			case COMPROMISED:
																				new Task()
																				{															
																					@Override
																					public void action()
																					{
																						Dialog2.showError("", "This account has been disabled due to a potential security threat");
																					}
																				};
																				break;
																			case UNKNOWN:
																				Dialog2.showError("", "Error: User status is unknown. Please try again.");
																				break;
																			case RESET_REQUIRED:
																				new Task()
																				{															
																					@Override
																					public void action()
																					{
																						Dialog2.showError("Password Reset", "Your password has been reset. Before you may sign into your account you must select a new password. Please check your inbox for an email from donotreply@mail.example. It will contain details regarding how to change your password.");
																					}
																				};
																				break;
																			case FORCE_CHANGE_PASSWORD:
																				new Task()
																				{															
																					@Override
																					public void action()
																					{
																						Dialog2.showError("Account Activation", "Before you may sign into your account you must verify your email. Please check your inbox for an email from donotreply@mail.example. It will contain details regarding how to verify your email.");
																					}
																				};
																				break;
																			default:
																				Dialog2.showError("", "Error: User status is unknown. Please try again.");
																				break;
																		}
                                                                        // Runs after every branch, including CONFIRMED,
                                                                        // while loginExecution is still in flight; it
                                                                        // already has its own copy of the password String.
                                                                        feedbackLabel.setText("");
                                                                        passwordTF.setText("");
																	}
																};
															}
														});

													}
												}
											}

										});

									}
								};
							}
						});
                        // Set as soon as submit returns, before the background checks finish;
                        // their callbacks overwrite it with a result.
                        feedbackLabel.setText("Authenticating");
                        updateBufferMobileLine();
					}
					else
					{	
                        // Offline path: red error text, the password is cleared, newUserButton is
                        // dimmed to 0.4, Login is re-enabled for a retry, and
                        // MentalRep.resetPassword is called.
                        feedbackLabel.setColor(Color.RED);
						feedbackLabel.setText("Error: Server Not Found \nPlease make sure you have internet connection");
                        updateBufferMobileLine();
						passwordTF.setText("");
						newUserButton.setColor(newUserButton.getColor().r, newUserButton.getColor().g, newUserButton.getColor().b, .4f);
						Helper.deactivate(loginButton, false);
						MentalRep.resetPassword();
					}
				}
				catch (Exception e)
				{
					// Logs the failure and re-enables Login, so one thrown exception does not
					// leave the button disabled.
					MentalRep.log(Level.SEVERE,"An exception was thrown",e);
					Helper.deactivate(loginButton, false);
				}
		    }
		};
		
		// Key events bypass the button, so this checks isDisabled itself. Enter then does nothing
		// while a field is empty or a request has disabled Login.
		MentalRep.addKeyboardListener(new KeyboardListener(Keys.ENTER, home)
		{
			

			@Override
			public void KeyReleasedAction(KeyboardEvent ke)
			{
				if (!loginButton.isDisabled())
				{
				    loginFun.run();
				}
			}
		});
		
		loginButton.addListener(new ChangeListener()
		{
			

			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
			    loginFun.run();
			}
		});

		// The demo link checks NetManager.isConnected, not the context check used by loginFun.
		// When offline it shows the same error as login but does not touch the Login button.
		label.addListener(new ClickListener()
		{
			

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
                if(NetManager.isConnected())
                {
                    Gdx.net.openURI("https://www.app.example/createdemoaccount");
                }
                else
                {
                    feedbackLabel.setColor(Color.RED);
                    feedbackLabel.setText("Error: Server Not Found \nPlease make sure you have internet connection");
                    updateBufferMobileLine();
                    passwordTF.setText("");
                    newUserButton.setColor(newUserButton.getColor().r, newUserButton.getColor().g, newUserButton.getColor().b, .4f);
                }		
            }
		});
		
		userNameTbl = new Table();
		passTbl = new Table();
		Table buttonTbl = new Table();
		// Sets the logo field used by both layouts.
		createLogo();
		
		// Desktop: one card stacks the logo, feedback, email row, password row, Login, links and
		// the remember row. Each item spans three columns, and the card uses the regular
		// text-field background.
		if (!MentalRep.isMobile())
		{
			Table contentTbl = new Table();
			contentTbl.add(logo).colspan(3).left().pad(30, 50, 10, 50).row();
            feedbackLabel.setAlignment(Align.center);
            contentTbl.add(feedbackLabel).center().colspan(3).width(600f * MentalRep.scaler).padBottom(20).row();
			userNameTbl.add(userNameLabel).width(x * 100f).center();
			userNameTbl.add(userNameTF).width(x * 220f).center().row();
			passTbl.add(passwordLabel).width(x * 100f).center();
			passTbl.add(passwordTF).width(x * 220f).center().row();
			rememTable = new Table();
			rememTable.add(info).padRight(20);
			rememTable.add(rememberUser).growX().center().row();
			contentTbl.add(userNameTbl).padBottom(20).colspan(3).row();
			contentTbl.add(passTbl).colspan(3).row();
			buttonTbl.add(loginButton).width(x * 320f).pad(20, 0, 17, 0).center();
			contentTbl.add(buttonTbl).center().colspan(3).row();
			contentTbl.add(forgotPWTbl).center().padLeft(42).colspan(3).row();
			
			contentTbl.add(rememTable).center().colspan(3).pad(17, 0, 87, 0).row();
			table.setFillParent(true);
			contentTbl.setBackground(ActorCreator.textField_Regular.background);
			table.add(contentTbl).center();
			// Clears the dialog first so a previous screen's actors do not stay under the new
			// table.
			home.clear();
			home.addActor(table);
		}
		else
		{
		    // Mobile has no field labels, checkbox row or tutorial button. Fields and the button
		    // take half the stage width, and the table is top-aligned.
		    mobileTextBuffer.setBackground(Helper.getDrawble(Color.BLACK));
            feedbackLabel.setAlignment(Align.center);
            table.add(feedbackLabel).right().width(MentalRep.scaler * 2500f).padTop(15).row();
            table.add(mobileTextBuffer).center().height(5).width(MentalRep.scaler * 2500f).padBottom(15).row();
			table.add(userNameTF).width(Global.ui.getWidth() / 2f).padBottom(20).row();
			table.add(passwordTF).width(Global.ui.getWidth() / 2f).padBottom(20).row();
			table.add(loginButton).width(Global.ui.getWidth() / 2f).padBottom(30).height(Global.ui.getHeight() / 12f).center().top().row();
			table.add(forgotPWTbl).center().colspan(table.getColumns()).row();
			table.add(logo).center().row();
			table.setFillParent(true);
			home.clear();
			home.reset();
			table.top();
			home.addActor(table);
		}
		isLoginTableShown = true;

		initializeInfoTutorial(false);
		setTutorialMessage(false);
		setLoginShown(true);
		// Desktop with no remembered email runs the runnable now. Mobile, or a remembered email,
		// waits on a background thread for the service latch. It then checks for a still-valid
		// session for the stored email, and goes on with that check even if the wait is
		// interrupted.
		if ((!MentalRep.isMobile() && !rememberUser.isChecked()))
		{
			if(runnable != null)
			{
				runnable.run();	
			}
			
		}
		else
		{
			final Runnable showMentalRep = runnable;
			MentalRep.getExecutor().submit(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						MentalRep.getServiceLatch().await();
					}
					catch (InterruptedException e)
					{
						MentalRep.log(e);
					}
					AuthenticationFunctions.checkForValidLoginSession(loginSequence, MentalRep.getPrefs().getLoginUserName(), showMentalRep);
				}
			});
		}
	}
	
	/**
	 * Builds the reset notice but does not show it; the caller must. Only a true result, which the
	 * Continue button supplies, starts the password reset for this username. The on-screen
	 * keyboard is hidden when the dialog is built.
	 */
	private static Dialog2 createResetPassordDialog(final String username, final Dialog2 home, Skin skin, final boolean changeStage, final Consumer2<Identity> loginSequence)
	{
		Dialog2 dialog = new Dialog2("", skin)
		{
			@Override
			protected void result(Object object)
			{
				if ((Boolean) object)
				{
					PasswordResetPage.resetPassword(username, home, changeStage, loginSequence);
				}
			}
		};
		Helper.addCloseButton(dialog);
		dialog.text("Your password has been reset. You must reauthenticate your account.", Align.center);
		dialog.button("Continue", true);
		Gdx.input.setOnscreenKeyboardVisible(false);
		return dialog;
	}
	
	/**
	 * Same pattern as the reset dialog, but Continue starts registration with the given temporary
	 * password.
	 */
	private static Dialog2 createAccountRegistationDialog(final String username, final String temporayPassword, final Dialog2 home, Skin skin, final boolean changeStage, final Consumer2<Identity> loginSequence)
	{
		Dialog2 dialog = new Dialog2("", skin)
		{
			@Override
			protected void result(Object object)
			{
				if ((Boolean) object)
				{
					PasswordResetPage.register(username, temporayPassword, home, changeStage, loginSequence);
				}
			}
		};
		Helper.addCloseButton(dialog);
		dialog.text("Welcome to MentalRep, let's setup your new account.", Align.center);
		dialog.button("Continue", true);
		Gdx.input.setOnscreenKeyboardVisible(false);
		return dialog;
	}
	
	/**
	 * Authenticates asynchronously and, on success, sets up the session before running the
	 * caller's login sequence. It is reached from the CONFIRMED branch above and is public for
	 * other callers. On failure only the response message is shown; the fields and button are left
	 * as they are.
	 */
	public static void loginExecution(final String username, final String password, final Consumer2<Identity> loginSequence)
	{
	    MentalRep.getExecutor().execute(new Loading<CognitoResponse<Map<String, String>>>()
		{

			@Override
			public Future<CognitoResponse<Map<String, String>>> gatewayAction()
			{
				// on mobile this account signs in with a fixed password
				final String pass = (MentalRep.isMobile() && username.equalsIgnoreCase("demo@mail.example")) ? "PASSWORD_PLACEHOLDER" : password;
				return MentalRep.getGateways().getPublicCognitoMessenger_Async().authenticate(username, pass);
			}

			@Override
			public void completedProcess(final CognitoResponse<Map<String, String>> response)
			{

				if (response.getStatus())
				{
					// Removes the login screen's Enter listener so later key presses cannot start
					// another sign-in.
					MentalRep.clearKeyboardListeners();
					final Identity user = response.createIdentity();
					if (MentalRep.isMobile())
					{
						// Tokens are cached only on mobile.
						AuthenticationFunctions.cacheCognitoTokens(user);
					}
					MentalRep.context.getLoginUtils().populateUserWithPayload(user, response.getPayload());
					// The gateway token is set before the SQL messenger is taken from the gateways
					// and installed as the DAOs, and all of it is in place before loginSequence
					// runs.
					MentalRep.getGateways().setToken(user.getIdToken());
					MentalRep.setDAOS(MentalRep.getGateways().getMySQLMessenger());
					MentalRep.getActivityMonitor().setloginSession();
					Global.ion.setCredintials(user);
					Gdx.input.setOnscreenKeyboardVisible(false);
					CursorUtils.setCursor(CursorType.Normal);
					// Runs on the executor. The loading screen is shown around the login sequence
					// and the trigger start, and setLoginShown(false) follows only after
					// loginSequence returns.
					new Task(MentalRep.getExecutor())
					{
						@Override
						public void action()
						{
							MentalRep.getLoadingScreen().displayQuick("", true);
							loginSequence.accept(user);
							Triggers.startTriggers();
							setLoginShown(false);
							MentalRep.getLoadingScreen().displayQuick("", false);
						}
					};

				}
				else
				{
                    feedbackLabel.setText(response.getMessage());
				}
			}
		});
	}

}
