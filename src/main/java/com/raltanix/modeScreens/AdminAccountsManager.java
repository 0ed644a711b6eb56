/*
 * Builds and runs the team accounts screen: a spreadsheet of the team's users, with header menus
 * for adding users and for acting on the rows currently selected. The constructor registers the
 * header and root table with CoachBucket, then calls refresh(), which loads the team's users from
 * the user DAO and rebuilds the spreadsheet. Row selection fills selectedUsers, which every
 * Actions menu entry reads when it is clicked. The edit, reset and resend actions call the Cognito
 * gateway inside Loading or Loading2 wrappers and report the results in dialogs. The settings
 * dialog toggles whether deactivated users are shown and triggers a refresh when that choice
 * changes.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.apigateway.Loading2;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.UserViewLevelDialog;
import com.raltanix.csvModel.PlayerDetailsSpreadSheet;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.DemoLockException;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.AuthenticationMessage;
import com.raltanix.netUtils.Identity;
import com.raltanix.rosterImport.RosterImportManager;
import com.raltanix.securitySettings.SecuritySettingsButton;
import com.raltanix.spreadSheet.Row;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tables.AttributeType;
import com.raltanix.tutor.User;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.tutorial.VideoTutorialButtonUtils;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Future;

public class AdminAccountsManager extends ModeScreen {

    /**
     * Shown by the header info button and reused as the tutorial's reference text for this screen.
     */
    public static final String MASTER_DESCRIPTION = "The Accounts Manager allows a coach to view their teams accounts and allows an administrator to make edits to their " +
            "teams accounts. From here an administrator can create a new player’s or coach’s account, view user’s account details, reset passwords and deactivate accounts";

    private Dialog2 dialog;
    protected AuthenticationMessage msg;
    private PlayerDetailsSpreadSheet spreadSheet;

    private TutorialSequencer tutorial;
    private ArrayList2<User> users;

    /**
     * Read from the user's saved preferences and defaults to true when nothing is stored. It must
     * be declared above settingsDialog, because getSettingsDialog() reads it while that field is
     * being initialized.
     */
    private boolean showDeactivatedAccounts = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.SHOW_DEACTIVATED_ACCOUNTS, true);
    /**
     * Built once per screen instance, so the dialog's checkbox and its captured "before" value
     * reflect the preference at construction time, not at each opening.
     */
    private Dialog2 settingsDialog = getSettingsDialog();


    // HEADER ///////////////////////////////////
    private Table rootTable = new Table();
    /**
     * Registered with CoachBucket in the constructor; getHeader() returns this same instance.
     */
    private Header header = new Header();
    private TutorialButton info = new TutorialButton();
    /**
     * Shared selection state: refilled by the spreadsheet's rowSelectionEvent and read by the
     * Actions menu items when they run. refresh() empties it because the rows it came from are
     * discarded.
     */
    private ArrayList2<User> selectedUsers = new ArrayList2<>();

    // Header: Actions
    private TextButton actionsBtn;
    /**
     * Reset, re-send and edit buttons are created and toggled by setHeaderButtons, but only
     * actionsBtn, createAccountBtn and the security button are added to the header.
     */
    private TextButton createAccountBtn;
    private TextButton resetPassBtn;
    private TextButton resendTempPWBtn;
    private TextButton editPermissionsBtn;
    private ImageButton settingsBtn;
    private Button securitySettingsButton;

    /**
     * Factory entry point. If DemoAccountLock.goHome() throws DemoLockException, it logs the event
     * and returns null instead of a screen, so callers must handle a null result.
     */
    public static AdminAccountsManager open() {
        try {
            DemoAccountLock.goHome();
            return new AdminAccountsManager();
        } catch (DemoLockException e) {
            DevLog.logValue("Demo Account Locked");
            return null;
        }
    }
    /**
     * Private so that construction goes through open() or reOpen(); building the screen also
     * installs it into CoachBucket as a side effect.
     */
    private AdminAccountsManager() {
        super(ModeType.ADMIN_ACCOUNT_MANAGER);

        CoachBucket.getExplorer().setExplorerClosed(true);

        // create and style buttons
        actionsBtn = ActorCreator.TextButton("Actions", ActorCreator.Font.Regular_Bold);
        createAccountBtn = ActorCreator.TextButton("Add User", ActorCreator.Font.Regular_Bold);
        resetPassBtn = ActorCreator.TextButton("Reset Password", ActorCreator.Font.Regular_Bold);
        resendTempPWBtn = ActorCreator.TextButton("Re-send Welcome Email", ActorCreator.Font.Regular_Bold);
        editPermissionsBtn = ActorCreator.TextButton("Edit User", ActorCreator.Font.Regular_Bold);
        settingsBtn = GraphicsUtils.createImageButton("settings");
        securitySettingsButton = new SecuritySettingsButton();
        // Passing null disables both the reset and edit buttons until a user is chosen.
        setHeaderButtons(null);

        // add items to header
        header.addItem(actionsBtn);
        header.addItem(createAccountBtn);
        header.addItem(securitySettingsButton);
        header.setInfoButton(info);


        // The menu is rebuilt on every click, so item labels, plural forms and enabled states
        // reflect the selection at that moment.
        actionsBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // With no rows selected, the edit, reset and group items are disabled, which also
                // keeps editUserEvent from being reached with an empty list. The settings item and
                // the "all unregistered users" submenu entry stay usable.
                boolean disableActions = selectedUsers.isEmpty();
                boolean pluralUsers = selectedUsers.size() > 1;
                MenuList menuList = new MenuList<>();
                // EDIT
                MenuItem editItem = new MenuItem("Edit User" + (pluralUsers ? "s" : "")) {
                    @Override
                    public void action() {
                        super.action();
                        editUserEvent(selectedUsers);
                    }
                };
                // RESET PASWORD
                MenuItem item = new MenuItem("Reset Password" + (pluralUsers ? "s" : "")) {
                    @Override
                    public void action() {
                        super.action();
                        resetPasswordEvent(selectedUsers);
                    }
                };
                // RESEND WELCOME EMAIL
                MenuItem resendWelcomeEmailItem = createResendWelcomeEmailMenuItem(selectedUsers);
                /// -- Manage User Groups
                MenuItem userGroups = new MenuItem("Manage User Groups") {
                    @Override
                    public void action() {
                        super.action();

                        new UserViewLevelDialog(selectedUsers).show(Global.ui);
                    }
                };
                // SETTINGS
                MenuItem settings = new MenuItem("Settings") {
                    @Override
                    public void action() {
                        super.action();
                        settingsDialog.show(Global.ui);
                    }
                };

                // Only these three items depend on the selection; the resend submenu manages its
                // own disabled state inside createResendWelcomeEmailMenuItem.
                editItem.setDisabled(disableActions);
                item.setDisabled(disableActions);    // reset password item
                userGroups.setDisabled(disableActions);

                menuList.addItem(editItem);
                menuList.addItem(item);     // reset password item
                menuList.addItem(resendWelcomeEmailItem);
                menuList.addItem(userGroups);
                menuList.addItem(settings);

                menuList.show(actionsBtn);
            }
        });

        // Offers single-account creation through CreateAccountDialog or a bulk CSV import through
        // RosterImportManager.
        createAccountBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                MenuItem createSingleAccount = new MenuItem("Add Single Account") {
                    @Override
                    public void action() {
                        showCreateAccountDialog();
                    }
                };
                MenuItem bulkRosterImport = new MenuItem("Bulk Roster Import") {
                    @Override
                    public void action() {
                        // After an import, the screen is refreshed only if CoachBucket's current
                        // mode is still an AdminAccountsManager, since the user may have navigated
                        // away while the import ran.
                        new RosterImportManager(AdminAccountsManager.this) {
                            @Override
                            public void postImportAction() {
                                // when uploading a file via CSV, refresh this screen with users from spreadsheet
                                if (CoachBucket.getMode() instanceof AdminAccountsManager) {
                                    ((AdminAccountsManager) CoachBucket.getMode()).refresh();
                                }
                            }
                        };
                    }
                };
                
                new MenuList<>(createSingleAccount, bulkRosterImport).show(createAccountBtn);
            }
        });

        // root
        rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));

        // The header must be packed before refresh(), because the spreadsheet's top padding is
        // derived from header.getHeight().
        header.pack();
        rootTable.setFillParent(true);
        CoachBucket.setTinted(false);
        CoachBucket.setHeader(header);
        // top() returns the table itself, so the root table is installed as the window with its
        // content aligned to the top.
        CoachBucket.setWindow(rootTable.top());
        CoachBucket.getStage().act();
        // refresh() must run before the tutorial steps below. It creates spreadSheet, and those
        // steps call spreadSheet.getHeaderCell(...); without it they would dereference a null
        // field.
        refresh();
        info.setMessage(MASTER_DESCRIPTION);

        // TUTORIAL
        CheckedTutorialSequencer tutorial = new CheckedTutorialSequencer(this, new Supplier2<String>() {
            // The supplier always returns "0" as the version string passed to the checked
            // sequencer.
            @Override
            public String get() {
                String version = "0";
                return version;
            }
        });

        Table t;
        Label l;

        // Overview
        t = new Table();
        // The first step is a custom table: the label wraps at 30% of the viewport width, and the
        // step is given 31% so the text fits with a small margin.
        l = ActorCreator.Label("In this window you can add new player and coach accounts to your MentalRep team account as well as edit other user's " +
                "account information. Only coaches have access to this window.\n\nLet's walk through a quick tutorial to learn how to take full advantage of " +
                "these features!\"", ActorCreator.Font.Regular);
        l.setWrap(true);
        l.setAlignment(Align.left);
        t.add(l).width(Graphics.getViewportWidth() * 0.3f);
        tutorial.addTableStep("Accounts Manager", t, Graphics.getViewportWidth() * 0.31f );

        // Team Roster
        String desc = "This is your roster, it contains all the MentalRep users that" +
                " have access to your team account and your playbook information.";
        // Each step pairs a title and text with an Alert that highlights an actor, here the whole
        // spreadsheet, plus an alignment for where the popup sits relative to that actor.
        tutorial.add("Team Roster", desc, Alert.TableAlert(spreadSheet, 3f, Color.WHITE),Align.top);

        // Add User
        desc = "You can create a new player or coach" +
                " account here.";
        tutorial.add("Adding a User", desc, Alert.ButtonAlert(createAccountBtn, -1f),Align.bottom);


        // Additional Actions
        desc = "After you have selected a user in the table below, you may perform additional " +
                "actions here. Such as:\n\n" +
                "- Edit user account information\n" +
                "- Reset password(s)\n" +
                "- Resend welcome emails\n" +
                "- Organize users into groups\n" +
                "- Edit settings";
        tutorial.add("Additional Actions", desc, Alert.ButtonAlert(actionsBtn, -1f),Align.bottom);


        desc = "If you are planning on having" +
                " multiple teams use this MentalRep team account, you should look into organizing your users into groups.\n\n You may find it helpful to organize " +
                "your players into groups. This will allow you to share separate playbooks with a specific audience of players.";
        tutorial.add("User Organization", desc, Alert.ButtonAlert(actionsBtn, -1f),Align.bottom);


        // Email
        desc = "This column displays the email associated with a particular user account.";
        // Column steps highlight the header cell's base table for a given AttributeType, so those
        // columns must exist in the PlayerDetailsSpreadSheet built by refresh().
        tutorial.add("Email", desc, Alert.TableAlert(spreadSheet.getHeaderCell(AttributeType.EMAIL).getBaseTable(), -1f, Color.WHITE),Align.right);

        // First Name
        desc = "This column displays the first name of the owner of the account. As a coach you can edit this by clicking on the name and typing in a new value.";
        tutorial.add("First Name", desc, Alert.TableAlert(spreadSheet.getHeaderCell(AttributeType.FIRST_NAME).getBaseTable(), -1f, Color.WHITE),Align.right);


        // Primary Position
        desc = "This column displays the first position of the owner of this account. \n\nIt is important that you accurately " +
                "categorized your player's positions as it will affect which Rep Set's and plays they have access to.\n\nIt is also " +
                "helpful for the coaches as it will enable you to view player statistics via position groups.";
        tutorial.add("Primary Position", desc, Alert.TableAlert(spreadSheet.getHeaderCell(AttributeType.PRIMARY_POS).getBaseTable(), -1f, Color.WHITE),Align.right);

        // Role
        desc = "This column is where you can see a user's role. You may change the role of a user by simply changing it in the select box provided.\n\n" +
                "Role Options:\n\n" +
                "Player - Can only view and simulate plays in your playbook.\n\n" +
                "Coach - Has all the abilities of a player but a coach can also create, edit, delete and printout items in your playbook and view all player grades.";
        tutorial.add("Role", desc, Alert.TableAlert(spreadSheet.getHeaderCell(AttributeType.ROLE).getBaseTable(), -1f, Color.WHITE),Align.left);


        // Account Status
        desc = "This shows you weather a user has registered their account.";
        tutorial.add("Account Status", desc, Alert.TableAlert(spreadSheet.getHeaderCell(AttributeType.ACCOUNT_STATUS).getBaseTable(), -1f, Color.WHITE),Align.left);


        // Account Activation
        desc = "This column displays the activation status of the particular account.  When the box is checked the user is able" +
                " to sign in and access your team’s account. By un-checking this box the user will be unable to sign in, consequently they will be completely" +
                " unable to access your playbook.";
        tutorial.add("Account Activation", desc, Alert.TableAlert(spreadSheet.getHeaderCell(AttributeType.ACTIVE).getBaseTable(), -1f, Color.WHITE),Align.left);

        desc = "Finally, feel free to check out our YouTube channel for a video tutorial of this Screen and the other features in MentalRep.";
        tutorial.add("YouTube", desc, Alert.TableAlert(info, -1f, Color.WHITE),Align.bottom);

        // Attaches the video tutorial button to the first step (index 0), which is the overview
        // table added above.
        VideoTutorialButtonUtils.addVideoTutorilalButtonToTutorial(null, tutorial.getStep(0), tutorial);
        // The local variable shadows the field, so it is copied into the field before running.
        // clearAll, clearPlayers and runTutorial can then terminate it.
        this.tutorial = tutorial;
        tutorial.runTutorial();

        // end TUTORIAL

        header.getBar().add(spreadSheet.createSaveNotificationActor());
    }




    // EVENTS ////////////////////////////////////////


    public void editUserEvent(ArrayList2<User> selectedUsers) {
        // Works on a copy so that removing the signed-in user does not alter the shared
        // selectedUsers list.
        ArrayList2<User> eventUsers = new ArrayList2<>(selectedUsers);

        // A selection consisting only of the signed-in user is rejected with an error. In a larger
        // selection, that user is silently dropped by the removeIf below instead.
        if (eventUsers.size() == 1 && Utils.equals(eventUsers.get(0).getEmail(), Global.ion.getIdentity().getEmail())) {
            // cant edit your own account
            Dialog2.showError("Error", "You cannot edit your own account permissions.");
            return;
        }

        eventUsers.removeIf(new Predicate2<User>() {
            @Override
            public boolean test(User user) {
                return Utils.equals(user.getEmail(), Global.ion.getIdentity().getEmail());
            }
        });

        // Only the first remaining user is edited, even when several are selected. For example,
        // selecting [self, A, B] removes self and opens the editor for A.
        User user = eventUsers.get(0);


        // QUERY USER: SHOW DIALOG //////////////////////////////
        // query the user and display here
        new Loading<CognitoResponse<LinkedHashMap<String, Object>>>() {

            // Runs the asynchronous Cognito admin lookup by email; completedProcess receives the
            // response once the future finishes.
            @Override
            public Future<CognitoResponse<LinkedHashMap<String, Object>>> gatewayAction() {
                return MentalRep.getGateways().getPrivateCognitoMessenger_Async().adminGetUser(user.getEmail());
            }

            @Override
            public void completedProcess(CognitoResponse<LinkedHashMap<String, Object>> response) {

                // A failed lookup shows the gateway's message. A successful one converts the raw
                // attribute map into an Identity and opens EditPermissionsDialog bound to this
                // screen.
                if (!response.getStatus()) {
                    Dialog2.showError("Error", response.getMessage());
                } else {
                    Identity identity = response.generateIdentityFromGetUser(response.getOutput());
                    new EditPermissionsDialog(AdminAccountsManager.this, identity);
                }
            }
        }.start();
    }

    /**
     * Asks for confirmation, then resets the Cognito password of every selected user except the
     * signed-in one, and reports how many resets failed.
     */
    public void resetPasswordEvent(ArrayList2<User> selectedUsers) {

        // Copied for the same reason as in editUserEvent: the self-removal must not touch
        // selectedUsers.
        ArrayList2<User> users = new ArrayList2<>(selectedUsers);

        if (users.size() == 1 && Utils.equals(users.get(0).getEmail(), Global.ion.getIdentity().getEmail())) {
            // cant reset your own password
            Dialog2.showError("Error", "You cannot reset your own password.");
            return;
        }

        // Dont reset your own password
        users.removeIf(new Predicate2<User>() {
            @Override
            public boolean test(User user) {
                return Utils.equals(user.getEmail(), Global.ion.getIdentity().getEmail());
            }
        });

        // result() receives the value bound to the pressed button or key: true for "Reset
        // Password(s)" or Enter, false for "Cancel" or Escape. Only true starts the resets.
        Dialog2 dialog = new Dialog2("Password Reset Warning", ActorCreator.windowStyle) {
            @Override
            protected void result(Object object) {
                // called WHEN button in dialog is PRESENSED
                if (object instanceof Boolean && (Boolean) object) {
                    // true = reset password button
                    new Loading2<List<Boolean>>(){

                        @Override
                        public List<Boolean> action() {

                            // Holds one entry per attempted reset, in user order, so that the
                            // failure count and the total can be reported afterwards.
                            List<Boolean> results = new ArrayList<>();

                            for (User user : users) {
                                // The signed-in user was already removed from this copy, so this
                                // check only ever skips an entry if it somehow remains.
                                if (Utils.equals(user.getEmail(), Global.ion.getIdentity().getEmail())) {
                                    continue;
                                }

                                // Uses the synchronous messenger, since the whole loop already
                                // runs inside Loading2's action. Only the status flag of each
                                // response is kept.
                                boolean passwordWasReset = MentalRep.getGateways().getPrivateCognitoMessenger().adminResetPassword(user.getEmail()).getStatus();

                                results.add(passwordWasReset);
                            }


                            return results;
                        }

                        @Override
                        public void afterAction(List<Boolean> results) {
                            // Success shows nothing. On failure, for example 3 users with one
                            // rejected reset, the message reads "1 of 3 account passwords were NOT
                            // reset."
                            if (results.contains(false)) {
                                Dialog2.showError("Error", Collections.frequency(results, false) + " of " + results.size() + " account passwords were NOT reset. " +
                                        "Please make sure you have proper administrative privileges and try again.");
                            }
                        }
                    };
                }
            }
        };

        // Computed after the self-removal, so selecting yourself plus one other user yields a
        // singular message for 1 account.
        String plural = users.size() > 1 ? "s" : "";

        // The same plural suffix is reused for "account", "owner" and "account" so the whole
        // sentence agrees with the count.
        Label label = ActorCreator.Label("You are about to reset the password of " + users.size() + " account" + plural + ". The owner" + plural + " of this account" + plural + " will not be able to sign-in with their current password and will be forced to register again. Are you sure you want to continue?", ActorCreator.Font.Regular);
        label.setWrap(true);
        dialog.getContentTable().add(label).width(Graphics.getViewportWidth() * 0.3f);


        dialog.button("Reset Password" + plural, true, ActorCreator.textButton_RegularBold);
        dialog.button("Cancel", false, ActorCreator.textButton_RegularBold);

        // Enter confirms
        dialog.key(Input.Keys.ENTER, true);
        // Escape cancels
        dialog.key(Input.Keys.ESCAPE, false);

        // The dialog is shown immediately; the work starts only later, from result().
        dialog.show(Global.ui);

        // The screen is tinted while the confirmation is open.
        CoachBucket.setTinted(true);


    }


    /**
     * Builds the "Re-send Welcome Emails" submenu with two children. One sends to the eligible
     * selected users; the other sends to every eligible user currently listed on the screen.
     */
    public MenuItem createResendWelcomeEmailMenuItem(ArrayList2<User> users) {

        // Filtering happens once, when the menu is built, so the selected-users option acts on the
        // selection as it was when the Actions button was clicked.
        ArrayList2<User> usersCopy = new ArrayList2<>(users);
        // Drops null entries, users whose temporary password cannot be re-sent, and the signed-in
        // user.
        usersCopy.removeIf(new Predicate2<User>() {
            @Override
            public boolean test(User user) {
                // we can only resend the password if they havent signed in yet
                return Utils.isNull(user) || !user.isPasswordResendable() || Utils.equals(user.getEmail(), Global.ion.getIdentity().getEmail());
            }
        });

        // The plural form counts the filtered users, not the raw selection. Selecting three users
        // of whom only one is unregistered therefore gives the singular label.
        String plural = "";
        if (usersCopy.size() > 1) {
            plural = "s";
        }
        MenuItem resendWelcomeEmail = new MenuItem("Re-send welcome email to the selected unregistered user" + plural) {
            @Override
            public void action() {

                // Sends run inside Loading2's action, and the resulting list is handed to
                // afterAction for reporting.
                new Loading2<List<String>>() {
                    @Override
                    public List<String> action() {
                        // Despite its name, this list collects the users' full names, and those
                        // names appear in the error message.
                        List<String> failedPlayerEmails = new ArrayList<>();
                        for (User user : usersCopy) {
                            // Each send is wrapped separately, so an exception for one user is
                            // logged and counted as a failure without stopping the remaining
                            // sends.
                            try {
                                boolean wasSent = MentalRep.getGateways().getPrivateCognitoMessenger().resendTempPassword(user.getEmail()).getStatus();
                                if (!wasSent) {
                                    failedPlayerEmails.add(user.getFullName());
                                }
                            } catch (Exception e) {
                                MentalRep.log(e);
                                failedPlayerEmails.add(user.getFullName());
                            }
                        }

                        // return
                        return failedPlayerEmails;
                    }

                    @Override
                    public void afterAction(List<String> failedPlayerEmails) {
                        // if there was"nt any errors than display a message saying the emails were sent successfully
                        if (failedPlayerEmails.isEmpty()) {
                            // Dialog2.showError is also used for the success message; only the
                            // title and text differ from the failure case.
                            Dialog2.showError("Messages Successfully Sent", "The welcome emails were successfully sent to the players that are unregistered.");
                        } else {
                            // else there was an error
                            Dialog2.showError("Messages Send Error", "A problem occurred while emailing messages to the unregistered players. " +
                                    "No message was sent to the following players: " + Des.listItems("and", (List) failedPlayerEmails));


                        }




                    }
                };





            }
        };

        // Always enabled. It acts on this.users, the list last loaded by refresh(), rather than on
        // the selection.
        MenuItem allUnresgisteredPlayers = new MenuItem("Re-send welcome email to all unregistered users on the team") {
            @Override
            public void action() {

                new Loading2<List<String>>() {

                    @Override
                    public List<String> action() {

                        // Collects full names of failed users for the same report format as the
                        // selected-users option.
                        List<String> failedPlayerEmails = new ArrayList<>();
                        // This loops over the team's users on the roster and checks that each
                        // user is resendable and enabled before sending.
                        for (User user : AdminAccountsManager.this.users) {
                            // A single try covers both the send and the sleep, so an interruption
                            // during the pause also puts that user on the failure list.
                            try {
                                // Deactivated users can be in this.users when the "show
                                // deactivated" setting is on; the isEnabled check keeps them from
                                // receiving emails.
                                if (user.isPasswordResendable() && user.isEnabled()) {
                                    boolean wasSent = MentalRep.getGateways().getPrivateCognitoMessenger().resendTempPassword(user.getEmail()).getStatus();
                                    if (!wasSent) {
                                        failedPlayerEmails.add(user.getFullName());
                                    }
                                    // Pauses 700 ms after each eligible send. For example, 20
                                    // eligible users make the loop take at least 14 seconds.
                                    Thread.sleep(700);

                                }
                            } catch (Exception e) {
                                MentalRep.log(e);
                                failedPlayerEmails.add(user.getFullName());
                            }

                        }

                        return failedPlayerEmails;
                    }

                    @Override
                    public void afterAction(List<String> failedPlayerEmails) {

                        // if there was"nt any errors than display a message saying the emails were sent successfully
                        if (failedPlayerEmails.isEmpty()) {
                            // Same reporting as the selected-users option: an empty failure list
                            // means every attempted send returned a true status.
                            Dialog2.showError("Messages Successfully Sent", "The welcome emails were successfully sent to the players that are unregistered.");
                        } else {
                            // else there was an error
                            Dialog2.showError("Messages Send Error", "A problem occurred while emailing messages to the unregistered players. " +
                                    "No message was sent to the following players: " + Des.listItems("and", (List) failedPlayerEmails));


                        }

                    }
                };
            }
        };

        // This parent item has no action of its own; it only groups the two send options.
        MenuItem root = new MenuItem("Re-send Welcome Emails");
        root.addItem(resendWelcomeEmail);
        // The selected-users option is disabled when filtering left nobody eligible, while the
        // team-wide option stays available.
        resendWelcomeEmail.setDisabled(usersCopy.isEmpty());
        root.addItem(allUnresgisteredPlayers);
        return root;

    }




    // GETTERS ///////////////////////////////////////

    public Dialog2 getDialog() {
        // Returns the dialog field, which no code in this class assigns, so callers can receive
        // null.
        return dialog;
    }

    /**
     * Leaving or clearing the screen stops any running tutorial, so its popups do not outlive the
     * screen.
     */
    @Override
    public void clearPlayers() {
        if (Utils.nonNull(tutorial)) {
            tutorial.terminate();
        }
    }

    @Override
    public void clearAll() {
        if (Utils.nonNull(tutorial)) {
            tutorial.terminate();
        }
    }

    @Override
    public Header getHeader() {
        return header;
    }


    /**
     * Restarts the tutorial from a terminated state. It returns null when no tutorial has been
     * created.
     */
    @Override
    public TutorialSequencer runTutorial() {
        if (Utils.nonNull(tutorial)) {
            tutorial.terminate();
            tutorial.runTutorial();
        }
        return tutorial;
    }

    @Override
    public TutorialSequencer getTutorial() {
        return tutorial;
    }
    // helpers

    public void setHeaderButtons(User user) {
        // Both buttons default to disabled, which is the state when no user is passed in.
        boolean disableReset = true;
        boolean disableEdit = true;
        // The reset button is disabled for users whose temporary password can still be re-sent
        // (not yet signed in); those users are meant for the welcome email path instead.
        if (Utils.nonNull(user)) {
            // if this user has NOT signed on yet, they are considered to still need a PASSWORD
            // reset their password
            disableReset = user.isPasswordResendable();
            // Editing is disabled when the user is the signed-in account, matching the self-edit
            // guard in editUserEvent.
            disableEdit = Utils.equals(user.getEmail(), Global.ion.getIdentity().getEmail());
        }

        // Helper.deactivate receives true to disable, so the flags above read as "should be
        // disabled".
        Helper.deactivate(resetPassBtn, disableReset);
        Helper.deactivate(editPermissionsBtn, disableEdit);
    }



    /**
     * Rebuilds the whole table: clears the root and the selection, reloads the users, and creates
     * a new spreadsheet. Anything that captured the previous spreadsheet keeps the old instance.
     */
    public void refresh() {
        rootTable.clear();
        selectedUsers.clear();
        setHeaderButtons(null);

        // Kept in the users field so that the team-wide welcome email option sends to exactly the
        // users currently listed.
        users = new ArrayList2<>(getUsersToDisplay());

        // rowSelectionEvent replaces selectedUsers with the keys of the selected rows. This
        // requires each row key to be the User object the spreadsheet was built from.
        spreadSheet = new PlayerDetailsSpreadSheet(users) {
            @Override
            public void rowSelectionEvent(List<Row> selectedRows) {
                // reset your selected user
                selectedUsers.clear();
                // An empty selection resets the header buttons to disabled; a non-empty one only
                // refills the list.
                if (selectedRows.isEmpty()) {
                    setHeaderButtons(null);
                } else {
                    for (Row row: selectedRows) {
                        selectedUsers.add((User) row.getKey());
                    }
                }
            }
        };


        // Top padding clears the header: with a 100-pixel header, padTop is 44 + 60 = 104.
        rootTable.add(spreadSheet).top().growX().padLeft(44).padTop(44+header.getHeight()*0.6f);
    }

    /**
     * Called from a field initializer, so it runs before the constructor body; it must not rely on
     * fields declared after settingsDialog.
     */
    private Dialog2 getSettingsDialog() {
        Dialog2 toReturn = new Dialog2("Admin Accounts Settings");
        toReturn.setCloseOnScreenClick();
        Helper.addCloseButton(toReturn);
        CheckBox toggleShowHiden = ActorCreator.ToggleBox("Show Deactivated Accounts", ActorCreator.Font.Regular, "This will enable you to view deactivated user accounts.");
        // The checkbox starts from the preference value read when the screen was created.
        toggleShowHiden.setChecked(showDeactivatedAccounts);
        TextButton closeButton = ActorCreator.TextButton("Close", ActorCreator.Font.Regular_Bold);
        // set as final
        final boolean isShow = showDeactivatedAccounts;

        // On close, the dialog hides and refreshes only if the toggle differs from the value
        // captured at build time, which avoids reloading users when nothing changed.
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toReturn.hide();

                // REFRESH? -- if there was a change
                if (isShow != showDeactivatedAccounts) {

                    // temporary task will refresh
                    new Task() {
                        @Override
                        public void action() {
                            // refresh() reloads from the DAO and re-applies the
                            // showDeactivatedAccounts filter set by the toggle.
                            refresh();
                        }
                    };
                }
            }
        });

        // CHANGE VALUE OF SHOW HIDDEN ACCOUNTS
        toggleShowHiden.addListener(new ChangeListener() {
            // Each toggle immediately persists the preference and updates the field that
            // getUsersToDisplay reads. The visible table only changes after Close triggers the
            // refresh.
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.SHOW_DEACTIVATED_ACCOUNTS, toggleShowHiden.isChecked());
                showDeactivatedAccounts = toggleShowHiden.isChecked();
            }
        });
        // The content table holds only the toggle; Close is added as a dialog button below it.
        toReturn.getContentTable().add(toggleShowHiden).pad(50).row();
        toReturn.button(closeButton);

        return toReturn;
    }

    /**
     * Filters the team's users by activation state. Enabled users are always included; deactivated
     * users are included only while the setting is on.
     */
    private List<User> getUsersToDisplay() {
        List<User> toReutn = new ArrayList<>();
        // The team comes from the signed-in identity, so only that team's users are loaded.
        List<User> users = MentalRep.getUserDAO().selectAllUsersInTeam(Global.ion.getIdentity().getTeamId());

        // The DAO's order is kept, because users are appended in the order returned.
        for (User user : users) {

            // check if we should show the user
            if (user.isEnabled()) {
                toReutn.add(user);
            } else if (showDeactivatedAccounts) {
                toReutn.add(user);
            }
        }

        // An empty team, or a team with only deactivated users while the setting is off, yields an
        // empty list and therefore an empty spreadsheet.
        return toReutn;
    }

    private void showCreateAccountDialog() {
        // CreateAccountDialog receives this screen as its owner.
        new CreateAccountDialog(this);
    }

    // OVERRIDES ///////////////////////////////
    @Override
    public void reOpen() {
        // Creating the instance is enough: the constructor installs the new header and window in
        // CoachBucket and reruns the tutorial. It bypasses the demo-lock check in open().
        AdminAccountsManager adminAccountManagerNew = new AdminAccountsManager();
    }
}
