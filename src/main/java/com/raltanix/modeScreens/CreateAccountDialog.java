/*
 * Builds and shows a form through which an administrator creates a user account: email, first and
 * last name, one or two positional groups, a role and three playbook permission checkboxes. The
 * constructor creates the widgets, wires their listeners, lays them out, shows the dialog on
 * Global.ui and starts a 250 ms background poll that reports whether the typed email already has
 * an account. Pressing Create validates the fields, rebuilds the shared permissions and groups
 * collections, turns them into a Cognito attribute map and sends it through the async admin-create
 * call. On success the returned user is inserted and the accounts manager refreshed. Removing the
 * dialog cancels the poll.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.tutor.User;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

public class CreateAccountDialog {

   /**
    * Handle of the repeating email check started by accountValidationRunner; the dialog's remove
    * override cancels it.
    */
   private ScheduledFuture<?> scheduledFuture;
   /**
    * Cleared and refilled by setPermissionsMap and serialized into custom:permissions, so it
    * reflects the checkboxes only as of the last setPermissionsMap call.
    */
   final Map<String, Object> permissions = new HashMap2<>();
   /**
    * Names of the chosen positional groups, one or two entries, rebuilt by setPermissionsMap and
    * serialized into custom:position_group.
    */
   final ArrayList2<String> groups = new ArrayList2<>();
   /**
    * Backing list for posGroupBox2's items, rebuilt by reset2ndPosGroup whenever the first group
    * may have changed.
    */
   final ArrayList2<Object> group2Selection = new ArrayList2<>();
   /**
    * Blank entry placed last in posGroupBox2 to mean no second group; setPermissionsMap compares
    * against this instance to leave it out of groups.
    */
   private final SelectBoxItem EMPTY_SELECTION = new SelectBoxItem<>("", null);
   final SelectBox<String> roleBox;
   final SelectBox<Object> posGroupBox1;
   final SelectBox<Object> posGroupBox2;
   final TextField userNameTf;
   final TextField firstNameTf;
   final TextField lastNameTf;
   final Label roleLbl;
   final Label userNameLbl;
   final Label firstNameLbl;
   final Label lastNameLbl;
   final Label posGroupLbl1;
   final Label posGroupLbl2;
   final Label permissionsLbl;
   final CheckBox createPlay;
   final CheckBox editPlay;
   final CheckBox deletePlay;
   final Label errorMsg;
   final TextButton createBtn;
   final TextButton viewBtn;
   Table table, messageTbl, btnTbl, permissionsTbl, permissionsSubTbl, posGroupTbl;
   private AdminAccountsManager adminAccountsManager;

   public CreateAccountDialog(AdminAccountsManager managerIn) {
      adminAccountsManager = managerIn;
      roleBox = ActorCreator.SelectBox(Font.Regular, "roleSel_SB");
      // The order matters because custom:role is sent as the selected index, so Player is 0 and
      // Coach is 1.
      roleBox.setItems("Player", "Coach");
      posGroupBox1 = ActorCreator.SelectBox(Font.Regular, "posGroupSel_SB");
      posGroupBox1.setItems(PositionalGroup.values());
      posGroupBox2 = ActorCreator.SelectBox(Font.Regular, "posGroupSel_SB");
      posGroupBox2.setItems(PositionalGroup.values());
      userNameTf = ActorCreator.TextFieldWithMessage("", Font.Regular, "userNameLbl" + this.getClass() + "_TF", "Type user Email.");
      firstNameTf = ActorCreator.TextFieldWithMessage("", Font.Regular, "firstNameLbl" + this.getClass() + "_TF", "Type first name");
      lastNameTf = ActorCreator.TextFieldWithMessage("", Font.Regular, "lastNameLbl" + this.getClass() + "_TF", "Type last name");
      roleLbl = ActorCreator.Label("Role:", Font.Regular_Bold);
      userNameLbl = ActorCreator.Label("Email:", Font.Regular_Bold);
      firstNameLbl = ActorCreator.Label("First Name:", Font.Regular_Bold);
      lastNameLbl = ActorCreator.Label("Last Name:", Font.Regular_Bold);
      posGroupLbl1 = ActorCreator.Label("1st Pos. Group:", Font.Regular_Bold);
      posGroupLbl2 = ActorCreator.Label("2nd Pos. Group:", Font.Regular_Bold);
      permissionsLbl = ActorCreator.Label("Permissions:", Font.Regular_Bold);
      createPlay = ActorCreator.CheckBox("Create", Font.Regular, "Set if the user is able to make a new item in your team's playbook (Personnel, Formation, Play etc.)");
      editPlay = ActorCreator.CheckBox("Edit", Font.Regular, "Set if the user is able to edit an existing item in your team's playbook (Personnel, Formation, Play etc.)");
      deletePlay = ActorCreator.CheckBox("Delete", Font.Regular, "Set if the user is able to delete an item in your team's playbook (Personnel, Formation, Play etc.)");
      errorMsg = ActorCreator.Label("", Font.Regular);
      createBtn = ActorCreator.TextButton("Create", Font.Regular_Bold);
      viewBtn = ActorCreator.TextButton("Cancel", Font.Regular_Bold);
      table = new Table();
      messageTbl = new Table();
      btnTbl = new Table();
      permissionsTbl = new Table();
      permissionsSubTbl = new Table();
      posGroupTbl = new Table();
      permissionsSubTbl.add(permissionsLbl).left();
      permissionsTbl.add(createPlay).left().padRight(10f);
      permissionsTbl.add(editPlay).left().padRight(10f);
      permissionsTbl.add(deletePlay).left().row();
      permissionsSubTbl.add(permissionsTbl).padLeft(20f);
      // Overriding remove means removal through Cancel, whose fade-out ends in Actions.removeActor
      // and so calls remove, also stops the email poll.
      final Dialog2 dialog = new Dialog2("Create Account", ActorCreator.windowStyle) {
         @Override
         public boolean remove() {
            // stop the background email check when the dialog closes
            if (Utils.nonNull(scheduledFuture)) {
               // Passing false lets a tick that is already running finish its existence call
               // instead of interrupting it.
               scheduledFuture.cancel(false);
            }
            return super.remove();
         }

         // Button results are ignored; Create and Cancel act through their own change listeners.
         @Override
         protected void result(Object obj
         ) {
         }
      };
      roleBox.addListener(new ChangeListener() {
         @Override
         public void changed(ChangeEvent event, Actor actor) {
            // Player disables and unchecks all three permission boxes, while Coach enables and
            // checks them. setChecked fires each box's change listener, so the permissions map and
            // the second group list are refreshed as well.
            Helper.deactivate(Utils.equals(roleBox.getSelected(), "Player"), editPlay, createPlay, deletePlay);
            editPlay.setChecked(Utils.equals(roleBox.getSelected(), "Coach"));
            createPlay.setChecked(Utils.equals(roleBox.getSelected(), "Coach"));
            deletePlay.setChecked(Utils.equals(roleBox.getSelected(), "Coach"));
         }
      });
      editPlay.addListener(new ChangeListener() {
         @Override
         public void changed(ChangeEvent event, Actor actor) {
            setPermissionsMap();
         }
      });
      // Shared by posGroupBox1 and by the create and delete checkboxes, so toggling either
      // checkbox also rebuilds the second group list.
      ChangeListener posGroupListener = new ChangeListener() {
         @Override
         public void changed(ChangeEvent event, Actor actor) {
            PositionalGroup selected = (PositionalGroup) posGroupBox1.getSelected();
            // Picking All blanks the second group before that box is disabled, so
            // setPermissionsMap then sends only the one group.
            if (Utils.equals(selected, PositionalGroup.All)) {
               posGroupBox2.setSelected(EMPTY_SELECTION);
            }
            // With group X picked first, the second box offers every group except All and X,
            // followed by the blank entry.
            reset2ndPosGroup();
            Helper.deactivate(Utils.equals(selected, PositionalGroup.All), posGroupBox2, posGroupLbl2);
            if (Utils.nonNull(dialog)) {
               dialog.refresh();
            }
         }
      };
      posGroupBox1.addListener(posGroupListener);
      createPlay.addListener(posGroupListener);
      deletePlay.addListener(posGroupListener);
      createBtn.addListener(new ChangeListener() {

         @Override
         public void changed(ChangeEvent event, Actor actor) {
            // Blank fields are reported first; only a complete form reaches the email format
            // check, where getInstance(false) rejects local-only addresses.
            String error = validateInput();
            if (Utils.nonNull(error)) {
               errorMsg.setText(error);
            } else if (EmailValidator.getInstance(false).isValid(userNameTf.getText())) {
               // Must run before generateCognitoAttributes, which serializes the permissions and
               // groups this call rebuilds from the current widgets.
               setPermissionsMap();
               final Map<String, Object> attributes = generateCognitoAttributes();
               attributes.put("email_verified", Boolean.toString(true));
               // gatewayAction supplies the pending create request and completedProcess receives
               // its response.
               new Loading<CognitoResponse<LinkedHashMap<String, Object>>>() {
                  @Override
                  public Future<CognitoResponse<LinkedHashMap<String, Object>>> gatewayAction() {
                     return MentalRep.getGateways().getPrivateCognitoMessenger_Async().adminCreateUser(attributes);
                  }

                  @Override
                  public void completedProcess(CognitoResponse<LinkedHashMap<String, Object>> response) {
                     Map<String, Object> output = response.getOutput();
                     if (response.getStatus()) {
                        // The new user is built from the output's User entry and passed to insert.
                        // Only the three text fields are cleared afterwards, so role, groups and
                        // permissions carry over to the next account.
                        User user = response.generateUserPostUserAdd((Map) output.get("User"));
                        user.insert();
                        errorMsg.setText("");
                        // Relabelled so the dialog offers either another account or closing.
                        createBtn.setText("Create Another");
                        viewBtn.setText("Finish");
                        adminAccountsManager.refresh();
                        userNameTf.setText("");
                        firstNameTf.setText("");
                        lastNameTf.setText("");
                        errorMsg.setText("An account for " + user.getFirstName() + " " + user.getLastName() + " was successfully created.");
                     } else {
                        // On failure the gateway's message is shown and the fields stay filled so
                        // they can be corrected and resent.
                        errorMsg.setText(response.getMessage());
                     }
                     dialog.refresh();
                  }
               }.start();
            } else {
               errorMsg.setText("The email specified is not a valid address.");
            }
         }
      });
      viewBtn.addListener(new ChangeListener() {
         @Override
         public void changed(ChangeEvent event, Actor actor) {
            // Fades out for 0.4 seconds, then removeActor calls the remove override, which cancels
            // the poll.
            dialog.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.removeActor()));
         }
      });
      Label label = ActorCreator.Label("Specify an email associated with the account", Font.Regular);
      dialog.getContentTable().add(label).pad(10).padTop(15f).row();
      table.add(userNameLbl).left().padBottom(10f).padRight(20f).padLeft(20f);
      table.add(userNameTf).fillX().expandX().padRight(20f).row();
      table.add(firstNameLbl).left().padBottom(10f).padRight(20f).padLeft(20f);
      table.add(firstNameTf).fillX().expandX().padRight(20f).row();
      table.add(lastNameLbl).left().padBottom(10f).padRight(20f).padLeft(20f).padBottom(20f);
      table.add(lastNameTf).fillX().expandX().padBottom(20f).padRight(20f).row();
      GraphicsUtils.addHorizontalDivide(12f, 3f, table);
      posGroupTbl.add(posGroupLbl1).left().padRight(20f).padLeft(20f).padTop(20f);
      posGroupTbl.add(posGroupBox1).fillX().expandX().padTop(20f).padRight(20f).row();
      posGroupTbl.add(posGroupLbl2).left().padRight(20f).padLeft(20f);
      posGroupTbl.add(posGroupBox2).fillX().expandX().padRight(20f).row();
      // Spanning all columns lets the nested table stretch across both the label column and the
      // field column.
      table.add(posGroupTbl).colspan(table.getColumns()).fillX().expandX().center().row();
      table.add(roleLbl).left().padRight(20f).padLeft(20f).padBottom(10f);
      table.add(roleBox).fillX().expandX().padBottom(20f).padRight(20f).row();
      GraphicsUtils.addHorizontalDivide(12f, 3f, table);
      table.add(permissionsSubTbl).colspan(table.getColumns()).left().padTop(20f).padLeft(20f).row();
      Helper.addCloseButton(dialog);
      table.add(messageTbl).colspan(table.getColumns()).fillX().expandX().pad(10f).row();
      errorMsg.setWrap(true);
      errorMsg.setAlignment(Align.left);
      // The fixed 900 width together with wrapping keeps long gateway messages from widening the
      // dialog.
      messageTbl.add(errorMsg).width(900).left();
      btnTbl.add(createBtn);
      // Cancel takes Create's width so the two buttons match.
      btnTbl.add(viewBtn).width(createBtn.getWidth());
      table.add(btnTbl).colspan(table.getColumns()).center();
      table.pack();
      dialog.getContentTable().add(table).expand().fill();
      dialog.show(Global.ui);
      CoachBucket.setTinted(true);
      // No listener has fired yet, so the second-group list and the disabled states are set here
      // once to match the initial selections.
      reset2ndPosGroup();
      Helper.deactivate(Utils.equals(posGroupBox1.getSelected(), PositionalGroup.All), posGroupBox2, posGroupLbl2);
      Helper.deactivate(Utils.equals(roleBox.getSelected(), "Player"), editPlay, createPlay, deletePlay);
      accountValidationRunner();

   }

   // polls the email field and reports when the typed address already has an account
   private void accountValidationRunner() {
      // Runs at once and then every 250 ms on the shared executor. text holds the last address
      // actually checked, so each new valid address is checked once. Blank, unchanged or invalid
      // input makes no call, and invalid input leaves text as it was.
      scheduledFuture = MentalRep.getExecutor().scheduleAtFixedRate(new Runnable() {
         String text = "";
         @Override
         public void run() {
            if (StringUtils.isNotBlank(userNameTf.getText())) {
               if (Utils.notEquals(text, userNameTf.getText())) {
                  if (EmailValidator.getInstance(false).isValid(userNameTf.getText())) {
                     text = userNameTf.getText();
                     // The public messenger returns its response directly on the executor thread;
                     // a failed status clears the message just as a negative answer does.
                     CognitoResponse<Boolean> response = MentalRep.getGateways().getPublicCognitoMessenger().checkExistance(text);
                     if (response.getStatus() && response.getOutput()) {
                        setErrorMsgOnUi("The email already exists");
                     } else {
                        setErrorMsgOnUi("");
                     }
                  }
               }
            }
         }
      }, 0, 250, TimeUnit.MILLISECONDS);
   }

   /**
    * Hands the label update to a Task instead of setting it directly from the executor thread that
    * runs the poll.
    */
   private void setErrorMsgOnUi(final String msg) {
      new Task() {
         @Override
         public void action() {
            errorMsg.setText(msg);
         }
      };
   }

   /**
    * Reads the text fields plus the permissions and groups collections, so the JSON sent reflects
    * whatever the last setPermissionsMap call stored.
    */
   protected Map<String, Object> generateCognitoAttributes() {
      Map<String, Object> map = new HashMap<>();
      // capitalize only uppercases the first character, so "anna" becomes "Anna" and "mcDonald"
      // becomes "McDonald".
      final String first = StringUtils.capitalize(firstNameTf.getText()).trim();
      final String last = StringUtils.capitalize(lastNameTf.getText()).trim();
      map.put("name", first);
      map.put("family_name", last);
      // given_name carries the team id of the current identity, not a personal name.
      map.put("given_name", Global.ion.getIdentity().getTeamId());
      // Selected index of roleBox: 0 for Player, 1 for Coach.
      map.put("custom:role", Integer.toString(roleBox.getSelectedIndex()));
      map.put("custom:position_group", Utils.toJson(groups));
      map.put("custom:permissions", Utils.toJson(permissions));
      map.put("custom:side", getSide().name());
      map.put("email", userNameTf.getText().trim());
      map.put("temporyToken", createTemmporyPasswordToken());
      return map;
   }

   /**
    * Draws twelve random letters from the secure generator, lowercases them and uppercases the
    * first, giving one capital followed by eleven lowercase letters.
    */
   public static String createTemmporyPasswordToken() {
      return StringUtils.capitalize(RandomStringUtils.secure().nextAlphabetic(12).toLowerCase());
   }

   /**
    * Takes the side of the first positional group; if testSide throws for it, Offense is used
    * instead.
    */
   public DirID getSide() {
      DirID side = ((PositionalGroup) posGroupBox1.getSelected()).getSide();
      try {
         com.raltanix.schematic.Helper.testSide(side);
      } catch (Exception e) {
         side = DirID.Offense;
      }
      return side;
   }

   /**
    * Rebuilds the list from scratch: every group except All and the current first choice, then
    * EMPTY_SELECTION last.
    */
   private void reset2ndPosGroup() {
      group2Selection.clear();
      group2Selection.addAll(false, PositionalGroup.getAllExcept(PositionalGroup.All, (PositionalGroup) posGroupBox1.getSelected()));
      group2Selection.addAll(false, EMPTY_SELECTION);
      posGroupBox2.setItems(Utils.listToArray(Object.class,group2Selection));
   }

   /**
    * Example: create checked, edit and delete unchecked, first group X, second blank gives
    * create_Permission true, the other two false, and groups holding only X's name.
    */
   private void setPermissionsMap() {
      permissions.clear();
      groups.clear();
      permissions.put("edit_Permission", editPlay.isChecked());
      permissions.put("create_Permission", createPlay.isChecked());
      permissions.put("delete_Permission", deletePlay.isChecked());
      groups.add(((PositionalGroup) posGroupBox1.getSelected()).name());
      Object selectedGroup2 = posGroupBox2.getSelected();
      if (!Utils.equals(EMPTY_SELECTION, selectedGroup2)) {
         groups.add(((PositionalGroup) selectedGroup2).name());
      }
   }

   /**
    * Checks email, then first name, then last name and returns the message for the first one that
    * is blank; whitespace-only text counts as blank. Returns null when all three are filled.
    */
   private String validateInput() {
      if (StringUtils.isBlank(userNameTf.getText())) {
         return "Please specify an email for the new account";
      }
      if (StringUtils.isBlank(firstNameTf.getText())) {
         return "Please specify the user's first name";
      }
      if (StringUtils.isBlank(lastNameTf.getText())) {
         return "Please specify the user's last name";
      }
      return null;
   }

}
