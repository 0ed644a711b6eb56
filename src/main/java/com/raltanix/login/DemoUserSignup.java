/*
 * Runs a four-step signup for a demo account (name, role and side, email, password) inside a
 * Dialog2, rebuilding the inherited baseTable for each page. Every answer and the current step
 * live in static fields, so calling setNewUserPage again resumes at the last page with earlier
 * input restored. Each page method clears keyboard listeners, records its step, builds its
 * widgets, gets fresh Back and Next buttons from createSequenceButtonTable, binds ENTER to the
 * same action as Next, and lays the page out differently for mobile and desktop. The password page
 * sends the collected values as account attributes through a Loading task on an executor and, on
 * success, hands off to PasswordResetPage.confirmAlias.
 */
package com.raltanix.login;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.bearing.DirID;
import com.raltanix.cryptoUtils.PasswordStrenghMeter;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.keyboard.KeyboardEvent;
import com.raltanix.keyboard.KeyboardListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.Identity;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

import static com.badlogic.gdx.Input.Keys.ENTER;

public class DemoUserSignup extends LoginTable {
    
    /**
     * Help text for each page; createSequenceButtonTable passes it to the info widget's
     * setMessage.
     */
    private static final String NAME_TUTORIAL = 
            "Start by letting us know what we should call you.\n\n" +
            "1) Type your first name into the corresponding text field\n" +
            "2) Type your last name into the corresponding text field\n" +
            "3) Hit the next button to continue";
    
    private static final String ROLE_TUTORIAL = 
            "What is your role on the team?\n\n" +
            "1) Select the role you play on your football team\n" +
            "2) Select the side of the ball you are on\n" +
            "2) Hit the next button to continue";
    
    private static final String EMAIL_TUTORIAL = 
            "Choose the email you would like use as your username.\n\n" +
            "1) Type your email into the corresponding text field.\n" +
            "2) Hit the next button to continue";
    
    private static final String PASSWORD_TUTORIAL = 
            "Choose your new password.\n\n" +
            "1) Type your new password into the corresponding text field.\n" +
            "2) Confirm your password\n" +
            "3) Hit the Sign up button and your done!";
    
    /**
     * Signup pages in the order Next walks them. Back walks them in reverse, and Back on NAME
     * leaves for the authentication page.
     */
    enum SignupStep{NAME, ROLE, EMAIL, PASSWORD}
    
    /**
     * Last page shown. Each page method sets it on entry and nothing here resets it, so it
     * survives leaving through home or back. It drives the resume switch in setNewUserPage and
     * starts at NAME.
     */
    private static SignupStep step = SignupStep.NAME;
    
    private static Dialog2 base;
    private static Skin skin;
    private static boolean changeStage;
    
    /**
     * homeBtn is built once per setNewUserPage call and reused by every page. backBtn and nextBtn
     * are replaced on each createSequenceButtonTable call, so listeners read them when they fire
     * rather than holding an older button.
     */
    private static ImageButton homeBtn;
    private static TextButton backBtn;
    private static TextButton nextBtn;
    
    /**
     * Answers kept across page rebuilds; each page fills its inputs from them on entry. firstName,
     * lastName and email are written on every keystroke, while side and role are written only when
     * a select box changes.
     */
    private static String firstName;
    private static String lastName;
    private static String email;
    private static String side;
    /**
     * Index into the role items, so 0 is Player and 1 is Coach. The default 0 preselects Player
     * and sends it if the box is never changed.
     */
    private static int role;
    
    
    /**
     * Entry point: stores the dialog, skin and stage flag, builds the home button, then opens the
     * page for the saved step. It must run before any page method, because
     * createSequenceButtonTable adds homeBtn to every page. Like the page methods it is static
     * synchronized, so these calls hold the class lock while they rebuild the shared widgets.
     */
    public static synchronized void setNewUserPage(Dialog2 home, Skin skin, boolean changeStage,
                                                   Consumer2<Identity> loginSequence){
        DemoUserSignup.base = home;
        DemoUserSignup.skin = skin;
        DemoUserSignup.changeStage = changeStage;
    
        //home button
        DemoUserSignup.homeBtn = GraphicsUtils.createImageButton("home");
        // Home leaves the signup without resetting step or the saved answers, so the next
        // setNewUserPage call returns to the same page with the same values. It passes
        // MentalRep.skin, not the skin argument, to the authentication page.
        DemoUserSignup.homeBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (Utils.nonNull(confirmPasswordTF)){
                    passwordTF.setText("");
                }
                if (Utils.nonNull(confirmPasswordTF)){
                    confirmPasswordTF.setText("");
                }
                LoginAuthoPage.AuthenticatePage(home,MentalRep.skin,changeStage,loginSequence,null);
            }
        });
        // Resume the signup at the last visited step
        switch (step){
            // All four constants have an arm, so the default arm only falls back to the first page
            // for a constant added later without a case.
            case NAME     -> goToNamePage    (home,skin,changeStage,loginSequence);
            case EMAIL    -> goToEmailPage   (home,skin,changeStage,loginSequence);
            case PASSWORD -> goToPasswordPage(home,skin,changeStage,loginSequence);
            case ROLE     -> goToRolePage    (home,skin,changeStage,loginSequence);
            default -> goToNamePage(home,skin,changeStage,loginSequence);
        }
    }
        
    //----------------------------------------------------------------------
    // Helper
    //----------------------------------------------------------------------
    
    private static Table createSequenceButtonTable(ChangeListener backLs, ChangeListener nextLs, String info){
        // Builds the bottom row from the shared home button, the info widget and a box holding new
        // Back and Next buttons. Because backBtn and nextBtn are reassigned here, callers must
        // call this before touching nextBtn, for example through Helper.deactivate. The info
        // parameter is the tutorial text, while DemoUserSignup.info is the inherited widget it is
        // written into.
        Table btns = new Table();
        Table hbox = new Table();
        // Fresh buttons each call, labelled Next; only the password page relabels Next afterwards.
        backBtn = ActorCreator.TextButton("Back", ActorCreator.Font.Regular_Bold);
        nextBtn = ActorCreator.TextButton("Next", ActorCreator.Font.Regular_Bold);
        
        backBtn.addListener(backLs);
        nextBtn.addListener(nextLs);
        
        btns.add(homeBtn).padRight(x*20).left();
        btns.add(DemoUserSignup.info).padRight(x*40).left();
        hbox.add(backBtn).width(x*100).padRight(x*30);
        hbox.add(nextBtn).width(x*100);
        btns.add(hbox).growX();
    
        // The info widget gets this page's tutorial text, and its tutorial button is removed for
        // these pages.
        DemoUserSignup.info.setMessage(info);
        DemoUserSignup.info.removeTutorialButton();

        return btns;
    }
    
    
    //----------------------------------------------------------------------
    // Pages
    //----------------------------------------------------------------------
        
        //------------------------------------
        // Name
        //------------------------------------
        
    
    public static synchronized void goToNamePage(Dialog2 home, Skin skin, boolean changeStageup,
                                                 Consumer2<Identity> loginSequence){
        
        // Drops the ENTER binding of whichever page was shown before, so only this page's Next
        // reacts to ENTER.
        MentalRep.clearKeyboardListeners();
        step = SignupStep.NAME;
        Table left_sub_head = new Table();
        Table right_sub_head = new Table();
        Label firstNameLabel = ActorCreator.Label("First Name:", ActorCreator.Font.Regular_Bold);
        Label lastNameLabel = ActorCreator.Label("Last Name:", ActorCreator.Font.Regular_Bold);
        // infoLabel is reassigned on every page, so each page's own progress text replaces the
        // previous one in the rebuilt layout.
        infoLabel = ActorCreator.Label("Step 1 of 4) Type in your first and last name", ActorCreator.Font.Regular );
        
        TextField fNameTf = ActorCreator.TextField("Type your first name here", ActorCreator.Font.Regular, "FirstName");
        TextField lNameTf = ActorCreator.TextField("Type your last name here", ActorCreator.Font.Regular, "LaststName");
        
        // Restore names typed on an earlier visit; blank or null saved values leave the hint text
        // showing.
        if (StringUtils.isNotBlank(firstName)){
            fNameTf.setText(firstName);
        }
        if (StringUtils.isNotBlank(lastName)){
            lNameTf.setText(lastName);
        }
    
        // Back on the first page exits to the authentication page; like the home button, it keeps
        // step and the answers.
        ChangeListener backBtnLs = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (Utils.nonNull(confirmPasswordTF)){
                    passwordTF.setText("");
                }
                if (Utils.nonNull(confirmPasswordTF)){
                    confirmPasswordTF.setText("");
                }
                LoginAuthoPage.AuthenticatePage(home,MentalRep.skin,changeStageup,loginSequence,null);
            }
        };
    
        // One action is shared by the Next button and the ENTER key, so both paths advance the
        // same way.
        Runnable nextFun = new Runnable() {
            @Override
            public void run() {
                goToRolePage(home,skin,changeStageup,loginSequence);
            }
        };
        
        ChangeListener nextBtnLs = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                    nextFun.run();
            }
        };
        
        // ENTER only advances when Next is enabled, giving the keyboard the same gate as the
        // button. nextBtn is read at key time, so it is the button from the latest
        // createSequenceButtonTable call.
        MentalRep.addKeyboardListener(new KeyboardListener(ENTER,home) {
            @Override
            public void KeyReleasedAction(KeyboardEvent event) {
                if (!nextBtn.isDisabled()){
                    nextFun.run();
                }
            }
        });
        
        // Must come before any Helper.deactivate call below, since it replaces nextBtn.
        Table sequenceButtonTable = createSequenceButtonTable(backBtnLs,nextBtnLs,NAME_TUTORIAL);
        
        fNameTf.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                
                // Next stays deactivated while areEmpty reports the name fields empty. The typed
                // text is saved at once, so leaving in the middle of the page keeps it.
                Helper.deactivate(nextBtn,areEmpty(fNameTf,lNameTf) );
                DemoUserSignup.firstName = textField.getText();
            }
        });
        
        lNameTf.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                Helper.deactivate(nextBtn,areEmpty(fNameTf,lNameTf) );
                DemoUserSignup.lastName = textField.getText();
            }
        });
        
        // Sets Next's starting state from the restored text; for example, two names saved on an
        // earlier visit leave Next usable at once.
        Helper.deactivate(nextBtn,areEmpty(fNameTf,lNameTf) );
    
        // Fill table
        left_sub_head.add(firstNameLabel).left().width(x*100);
        left_sub_head.add(fNameTf).width(x*220).row();
    
        right_sub_head.add(lastNameLabel).left().width(x*100);
        right_sub_head.add(lNameTf).width(x*220).row();
        
        // Fill the base table
        home.clear();
        baseTable.clear();
        // Desktop wraps the page in a framed panel with the logo on top. Mobile puts the rows
        // straight into baseTable, with the logo last, and sizes it to the viewport.
        if (!MentalRep.isMobile()) {
            Table auxPage = new Table();
            auxPage.add(logo).pad(30, 50, 10, 50).center().row();
            auxPage.add(infoLabel).width(x * 380).colspan(2).center().padTop(5).padBottom(12).row();
            auxPage.add(left_sub_head).padBottom(10).row();
            auxPage.add(right_sub_head).padBottom(10).row();
            auxPage.add(sequenceButtonTable).width(x * 380).padBottom(50).row();
            baseTable.setFillParent(true);
            auxPage.setBackground(ActorCreator.textField_Regular.background);
            baseTable.add(auxPage);
            
        } else {
            baseTable.add(infoLabel).width(x * 380).colspan(2).center().padTop(5).padBottom(12).row();
            baseTable.add(left_sub_head).padBottom(10).row();
            baseTable.add(right_sub_head).padBottom(10).row();
            baseTable.add(sequenceButtonTable).width(x*380).row();
            baseTable.add(logo).center().row();
            baseTable.setFillParent(true);
            baseTable.validate();
            baseTable.pack();
            // The mobile layout spans the full viewport width and half its height, anchored to the
            // top; on a 720 by 1280 viewport that is 720 by 640.
            baseTable.setWidth(Graphics.getViewportWidth());
            baseTable.setHeight(Graphics.getViewportHeight()*.5f);
            baseTable.top().pad(80);
        }
    
        // Add all to home
        home.reset();
        // home was cleared above and reset before this add, so baseTable is its only content.
        home.addActor(baseTable);
        isLoginTableShown = true;
    }
    
        //------------------------------------
        // Role & Side
        //------------------------------------
    
    public static synchronized void goToRolePage(Dialog2 home, Skin skin, boolean changeStageup,
                                                 Consumer2<Identity> loginSequence){
        
        // Same entry sequence as the name page: drop the previous ENTER binding, then record ROLE
        // so setNewUserPage resumes here.
        MentalRep.clearKeyboardListeners();
        step = SignupStep.ROLE;
        
        //tables
        Table left_sub_head = new Table();
        Table right_sub_head = new Table();
    
        //labels
        Label roleLabel = ActorCreator.Label("Role:", ActorCreator.Font.Regular_Bold);
        Label sideLabel = ActorCreator.Label("Side:", ActorCreator.Font.Regular_Bold);
        infoLabel = ActorCreator.Label("Step 2 of 4) What is your role?", ActorCreator.Font.Regular );
    
        //boxes
        SelectBox<String> roleSB = ActorCreator.SelectBox(ActorCreator.Font.Regular, "role_SB");
        // Item order matters: role stores the selected index, so Player is 0 and Coach is 1.
        roleSB.setItems("Player","Coach");
        
        SelectBox<String> sideSB = ActorCreator.SelectBox(ActorCreator.Font.Regular, "role_SB");
        sideSB.setItems("Offense","Defense");
        
        
        roleSB.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Saved as an index and later sent as its decimal text in custom:role.
                DemoUserSignup.role = roleSB.getSelectedIndex();
            }
        });
        sideSB.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Side is saved as the item text, for example Defense. Until the box changes it
                // stays null, and getSide supplies the default.
                DemoUserSignup.side = sideSB.getSelected();
            }
        });
        
        // Restores earlier choices. The listeners are already attached, so any change event this
        // raises only writes the same values back.
        roleSB.setSelectedIndex(role);
        if (StringUtils.isNotBlank(side)){
            sideSB.setSelected(side);
        }
    
        // Back returns to the name page, which refills its fields from the saved names.
        ChangeListener backLs = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                goToNamePage(home,skin,changeStageup,loginSequence);
            }
        };
    
        Runnable nextFun = new Runnable() {
            @Override
            public void run() {
                goToEmailPage(home,skin,changeStageup,loginSequence);
            }
        };
        
        ChangeListener nexLs = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                
                nextFun.run();
            }
        };
    
        // Nothing on this page calls Helper.deactivate, so ENTER follows Next with no input check.
        MentalRep.addKeyboardListener(new KeyboardListener(ENTER,home) {
            @Override
            public void KeyReleasedAction(KeyboardEvent event) {
                if (!nextBtn.isDisabled()){
                    nextFun.run();
                }
            }
        });
    
        left_sub_head.add(roleLabel).left().width(x*100);
        left_sub_head.add(roleSB).width(x*220).row();
    
        right_sub_head.add(sideLabel).left().width(x*100);
        right_sub_head.add(sideSB).width(x*220).row();
    
        home.clear();
        baseTable.clear();
        if (!MentalRep.isMobile()) {
            Table auxPage = new Table();
            auxPage.add(logo).pad(30, 50, 10, 50).center().row();
            auxPage.add(infoLabel).width(x * 380).colspan(2).center().padTop(5).padBottom(12).row();
            auxPage.add(left_sub_head).padBottom(10).row();
            auxPage.add(right_sub_head).padBottom(10).row();
            // Here the button table is built during layout, after the ENTER listener is added;
            // that listener reads nextBtn only when the key is released.
            auxPage.add(createSequenceButtonTable(backLs,nexLs,ROLE_TUTORIAL)).width(x * 380).padBottom(50).row();
            baseTable.setFillParent(true);
            auxPage.setBackground(ActorCreator.textField_Regular.background);
            baseTable.add(auxPage);
        
        } else {
            baseTable.add(infoLabel).width(x * 380).colspan(2).center().padTop(5).padBottom(12).row();
            baseTable.add(left_sub_head).padBottom(10).row();
            baseTable.add(right_sub_head).padBottom(10).row();
            Table sequenceButtonTable = createSequenceButtonTable(backLs,nexLs,ROLE_TUTORIAL);
            baseTable.add(sequenceButtonTable).width(x*380).row();
            baseTable.add(logo).center().row();
            baseTable.setFillParent(true);
            baseTable.validate();
            baseTable.pack();
            baseTable.setWidth(Graphics.getViewportWidth());
            baseTable.setHeight(Graphics.getViewportHeight()*.5f);
            baseTable.top().pad(30);
        }
    
        // Add all to home
        home.reset();
        home.addActor(baseTable);
        isLoginTableShown = true;
    }
    
        //------------------------------------
        // Email
        //------------------------------------
        
    public static synchronized void goToEmailPage(Dialog2 home, Skin skin, boolean changeStageup,
                                                  Consumer2<Identity> loginSequence){
    
        MentalRep.clearKeyboardListeners();
        step = SignupStep.EMAIL;
        Table left_sub_head = new Table();
        Label emailLabel = ActorCreator.Label("Email:", ActorCreator.Font.Regular_Bold);
    
        infoLabel = ActorCreator.Label("Step 3 of 4) Type the email you would like to use as your user name", ActorCreator.Font.Regular );
    
        TextField emailTf = ActorCreator.TextField("Type your email here", ActorCreator.Font.Regular, "FirstName");
    
        // Restores the saved email, so Back from the password page shows it again.
        if (StringUtils.isNotBlank(email)){
            emailTf.setText(email);
        }
    
        ChangeListener backLs = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                goToRolePage(home,skin,changeStageup,loginSequence);
            }
        };
    
        Runnable nextFun = new Runnable() {
            @Override
            public void run() {
                goToPasswordPage(home,skin,changeStageup,loginSequence);
            }
        };
    
        ChangeListener nexLs = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                nextFun.run();
            }
        };
    
        MentalRep.addKeyboardListener(new KeyboardListener(ENTER,home) {
            @Override
            public void KeyReleasedAction(KeyboardEvent event) {
                if (!nextBtn.isDisabled()){
                    nextFun.run();
                }
            }
        });
    
        Table sequenceButtonTable = createSequenceButtonTable(backLs,nexLs,EMAIL_TUTORIAL);
    
        emailTf.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Commons Validator with local addresses disallowed, so the domain must end in a
                // recognised top-level domain. It runs on every keystroke.
                boolean isEmailValid = EmailValidator.getInstance(false).isValid(textField.getText());
                // Next is deactivated while the field is empty or the text fails validation, and
                // infoLabel switches between the two messages below to say which case applies.
                Helper.deactivate(nextBtn,areEmpty(emailTf) || !isEmailValid);
                // Saved even when invalid, so leaving and returning restores exactly what was
                // typed; only the Next gate depends on validity.
                DemoUserSignup.email = textField.getText();
            
                if (!isEmailValid) {
                    infoLabel.setText("The email you have specified is not valid");
                } else {
                    infoLabel.setText("The email you have specified is valid. You may continue");
                }
            }
        });
        // The starting gate uses the saved email rather than the field; after the restore above,
        // both hold the same text.
        Helper.deactivate(nextBtn,areEmpty(emailTf) || !EmailValidator.getInstance(false).isValid(email));
    
    
        left_sub_head.add(emailLabel).left().width(x*100);
        left_sub_head.add(emailTf).width(x*220).row();
    
    
        home.clear();
        baseTable.clear();
        if (!MentalRep.isMobile()) {
            Table auxPage = new Table();
            auxPage.add(logo).pad(30, 50, 10, 50).center().row();
            auxPage.add(infoLabel).width(x * 380).colspan(2).center().padTop(5).padBottom(12).row();
            auxPage.add(left_sub_head).padBottom(10).row();
            auxPage.add(sequenceButtonTable).width(x * 380).padBottom(50).row();
            baseTable.setFillParent(true);
            auxPage.setBackground(ActorCreator.textField_Regular.background);
            baseTable.add(auxPage);
        
        } else {
            baseTable.add(infoLabel).width(x * 380).colspan(2).center().padTop(5).padBottom(12).row();
            baseTable.add(left_sub_head).padBottom(10).row();
            baseTable.add(sequenceButtonTable).width(x*380).row();
            baseTable.add(logo).center().row();
            baseTable.setFillParent(true);
            baseTable.validate();
            baseTable.pack();
            baseTable.setWidth(Graphics.getViewportWidth());
            baseTable.setHeight(Graphics.getViewportHeight()*.5f);
            baseTable.top().pad(30);
        }
    
        // Add all to home
        home.reset();
        home.addActor(baseTable);
        isLoginTableShown = true;
    }
        
        //------------------------------------
        // Password
        //------------------------------------
        
    
    public static synchronized void goToPasswordPage(Dialog2 home, Skin skin, boolean changeStageup,
                                                  Consumer2<Identity> loginSequence){
    
        // Records PASSWORD. A later resume through setNewUserPage comes back here with both
        // password fields empty, since their text is not saved.
        MentalRep.clearKeyboardListeners();
        step = SignupStep.PASSWORD;
        Table left_sub_head = new Table();
        Table right_sub_head = new Table();
        Label passwordLabel = ActorCreator.Label("New Password:", ActorCreator.Font.Regular_Bold);
        Label passwordLabel2 = ActorCreator.Label("Confirm Password:", ActorCreator.Font.Regular_Bold);
    
        infoLabel = ActorCreator.Label("Step 4 of 4) Choose a password for your account", ActorCreator.Font.Regular );
    
        TextField password = ActorCreator.TextField("Type your password here", ActorCreator.Font.Regular, "password");
        TextField confirmPasswordTf = ActorCreator.TextField("Confirm your password", ActorCreator.Font.Regular, "confirm_password");
    
        // One strength meter is created on first need and kept for later visits.
        if (meter == null){
            meter = new PasswordStrenghMeter();
        }
    
        // The strength label's font depends on the device: small on mobile, bold regular on
        // desktop. It starts empty until typing updates it.
        if (MentalRep.isMobile()){
            strengthLabel = ActorCreator.Label("", ActorCreator.Font.Small);
        } else {
            strengthLabel = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
        }
        
        // Gives the label its own copy of its style, so later changes to this style object affect
        // only this label and not others sharing the original.
        Label.LabelStyle ls = new Label.LabelStyle(strengthLabel.getStyle());
        strengthLabel.setStyle(ls);
        
        // Both fields mask input with the same fixed character.
        password.setPasswordMode(true);
        confirmPasswordTf.setPasswordMode(true);
        
        password.setPasswordCharacter('\u2022');
        confirmPasswordTf.setPasswordCharacter('\u2022');
        
        // Back returns to the email page. The password fields are locals, so their text is dropped
        // on any rebuild.
        ChangeListener backLs = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                goToEmailPage(home,skin,changeStageup,loginSequence);
            }
        };
        
        Runnable nextFun = new Runnable() {
            @Override
            public void run() {
                
                // Account creation runs as a Loading task on MentalRep's executor. gatewayAction
                // builds the request and completedProcess handles its response.
                MentalRep.getExecutor().submit(new Loading<CognitoResponse<Map<String,String>>> (){
    
                    @Override
                    public Future<CognitoResponse<Map<String,String>>> gatewayAction() {
                        // Attributes are built from the saved answers when the request starts. For
                        // example, role 1 and side Defense give custom:role "1" and custom:side
                        // "Defense"; an unchanged side box sends getSide's default.
                        Map<String,String> attributes = new HashMap<>();
                        attributes.put("email",email);
                        attributes.put("name",firstName);
                        attributes.put("family_name",lastName);
                        attributes.put("custom:side",getSide());
                        attributes.put("custom:role",""+role+"");
                        
                        // The confirmation field's text is sent as the password; the listeners
                        // below deactivate Next while the two fields differ.
                        return MentalRep.getGateways().getPublicCognitoMessenger_Async().createDemoAccount(confirmPasswordTf.getText(),attributes);
                    }
        
                    @Override
                    public void completedProcess(CognitoResponse<Map<String, String>> response) {
            
                        // A false status shows the gateway's message in an error dialog through a
                        // Task, and the page stays as typed.
                        if (!response.getStatus()){
                            new Task(){
                                @Override
                                public void action() {
                                    Dialog2.showError("","Error: "+response.getMessage());
                                }
                            };
                        } else{
                            // On success the flow continues in PasswordResetPage.confirmAlias with
                            // the email and password. The listener passed along rebuilds this
                            // password page, giving that screen a way back here.
                            new Task(){
                                @Override
                                public void action() {
                                    PasswordResetPage.confirmAlias(email,confirmPasswordTf.getText(),home,changeStageup,loginSequence,new ChangeListener() {
                                        @Override
                                        public void changed(ChangeEvent event, Actor actor) {
                                            goToPasswordPage(home,skin,changeStageup,loginSequence);
                                        }
                                    });
                                }
                            };
                        }
                    }
                });
            }
        };
        
        ChangeListener nexLs = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                nextFun.run();
            }
        };
        
        MentalRep.addKeyboardListener(new KeyboardListener(ENTER,home) {
            @Override
            public void KeyReleasedAction(KeyboardEvent event) {
                if (!nextBtn.isDisabled()){
                    nextFun.run();
                }
            }
        });
        
        Table sequenceButtonTable = createSequenceButtonTable(backLs,nexLs,NAME_TUTORIAL);
        
        password.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Strength is recomputed from the password field only; the confirmation field's
                // listener does not touch it.
                updateStrengthMeter(textField.getText());
                
                // Order matters: the emptiness gate is applied first, then a mismatch forces Next
                // off, so a mismatch wins even when both fields have text.
                Helper.deactivate(nextBtn,areEmpty(password,confirmPasswordTf) );
                // A mismatch needs different text and areEmpty reporting false. For example, with
                // both fields filled, abc against ab is a mismatch, and Next stays off until both
                // read abc.
                boolean passwordMismatch = !Utils.equals(password.getText(),confirmPasswordTf.getText())
                                            && !areEmpty(password,confirmPasswordTf);
                
                if (passwordMismatch){
                    feedbackLabel.setText("The passwords do not match");
                    Helper.deactivate(nextBtn,true);
                } else if (!passwordMismatch){
                    feedbackLabel.setText("");
                    updateStrengthMeter(textField.getText());
                }
                
                
            }
        });
    
        confirmPasswordTf.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Same gate as the password field, so typing in either field re-checks the match.
                Helper.deactivate(nextBtn,areEmpty(password,confirmPasswordTf) );
                boolean passwordMismatch = !Utils.equals(password.getText(),confirmPasswordTf.getText())
                                                && !areEmpty(password,confirmPasswordTf);
                if (passwordMismatch){
                    feedbackLabel.setText("The passwords do not match");
                    Helper.deactivate(nextBtn,true);
                } else {
                    feedbackLabel.setText("");
                }
            }
        });
    
        // Starting gate before any typing, since both fields start with no text on each visit.
        Helper.deactivate(nextBtn,areEmpty(password,confirmPasswordTf) );
    
        // Only the final page relabels the fresh Next button; pressing it sends the request from
        // the action above.
        nextBtn.setText("Sign Up");
        strengthLabel.setAlignment(Align.center);
        
        // Fill table
        left_sub_head.add(passwordLabel).left().width(x*150);
        left_sub_head.add(password).width(x*220).row();
    
        right_sub_head.add(passwordLabel2).left().width(x*150);
        right_sub_head.add(confirmPasswordTf).width(x*220).row();
    
        // Fill the base table
        home.clear();
        baseTable.clear();
        if (!MentalRep.isMobile()) {
            Table auxPage = new Table();
            auxPage.add(logo).pad(30, 50, 10, 50).center().row();
            auxPage.add(infoLabel).width(x * 380).colspan(2).center().padTop(5).padBottom(12).row();
            // The strength label sits above the fields and the feedback label below them, in both
            // layouts.
            auxPage.add(strengthLabel).padBottom(15).width(x * 380).row();
            auxPage.add(left_sub_head).padBottom(10).row();
            auxPage.add(right_sub_head).padBottom(10).row();
            auxPage.add(feedbackLabel).padBottom(15).width(x * 380).row();
            auxPage.add(sequenceButtonTable).width(x * 380).padBottom(50).row();
            baseTable.setFillParent(true);
            auxPage.setBackground(ActorCreator.textField_Regular.background);
            baseTable.add(auxPage);
            
        } else {
            baseTable.add(infoLabel).width(x * 380).colspan(2).center().padTop(5).padBottom(12).row();
            baseTable.add(strengthLabel).padBottom(15).width(x * 380).row();
            baseTable.add(left_sub_head).padBottom(10).row();
            baseTable.add(right_sub_head).padBottom(10).row();
            baseTable.add(feedbackLabel).padBottom(15).width(x * 380).row();
            baseTable.add(sequenceButtonTable).width(x*380).row();
            baseTable.add(logo).center().row();
            baseTable.setFillParent(true);
            baseTable.validate();
            baseTable.pack();
            baseTable.setWidth(Graphics.getViewportWidth());
            baseTable.setHeight(Graphics.getViewportHeight()*.5f);
            baseTable.top().pad(30);
        }
    
        // Add all to home
        home.reset();
        home.addActor(baseTable);
        isLoginTableShown = true;
        // feedbackLabel is not rebuilt here, so this clears any mismatch message left from an
        // earlier visit once the page is shown.
        feedbackLabel.setText("");
    }
    
    //-----------------------------------------------------------------------
    // Helper
    //-----------------------------------------------------------------------
    
    public static String getSide(){
        // Returns the saved side text, or the name of DirID.Offense when no side was picked. Since
        // name() gives the constant's identifier, that is Offense, matching the box's first item.
        if (Utils.nonNull(side)){
            return side;
        }
        return DirID.Offense.name();
    }
    
}
