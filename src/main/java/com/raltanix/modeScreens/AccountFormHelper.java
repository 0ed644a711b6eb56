/*
 * Builds a libGDX scene2d form showing a User's personal, football and account details: editable
 * name, birthdate, phone and playing-side inputs, and read-only role, team, status and email
 * labels. The constructor works on a copy of the user from Copy.deepClone, and edits reach a
 * shared DelayedChangeListener. Its delayed action writes the inputs back into that copy, sends
 * the attribute map to the private Cognito messenger, saves the copy and points the camera at the
 * chosen side. The inner password table is built only for enabled forms, and its validate method
 * decides whether its Change button is usable.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.bearing.DirID;
import com.raltanix.cryptoUtils.PasswordStrenghMeter;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.DatePicker;
import com.raltanix.graphics.DelayedChangeListener;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PasswordTextField;
import com.raltanix.ioUtils.Copy;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class AccountFormHelper implements Disableable
{
  /**
   * Indexed by User.getRole(); getRole clamps any index past the end to the last entry.
   */
  private static final String[] roleNames = { "Player", "Coach", "Admin", "ccAdmin", "Jedi Master" };
  private boolean isDisabled;
  private Table userNameMessageTbl;
  /**
   * Working copy owned by the form; the inputs are written into it before each save, and
   * getIdentity returns it.
   */
  protected User id;
  /**
   * Shared by every editable input, so any edit leads to the same save in delayedAction.
   */
  private DelayedChangeListener listener;
  private Table base;
  private Label
  personalInformationLbl,
  firstNameLbl,
  lastNameLbl,
  dobLbl,
  phoneNumberLbl,
  footballInformationLbl,
  sideOfBallLbl,
  accountInformationLbl, 
  roleLbl,
  teamIdLbl,
  userNameLbl,
  activityLbl,
  roleOut,
  teamIdOut,
  userNameOut,
  activityOut;

  private TextField
  firstNameTf,
  lastNameTf,
  phoneNumberTf;

  private TextButton
  resetPassBtn;
  private SelectBox<DirID>
  sideBox;

  private DatePicker datePicker;
  private Table passRstTbl;

  /**
   * The id must be non-null, or requireNonNull fails with the given message; disabled also decides
   * whether the password controls are built at all.
   */
  public AccountFormHelper(User id, Header header, boolean disabled) {
    Utils.requireNonNull(id, "The identity specified is null");
    this.id = Copy.deepClone(id);
    // Missing values get defaults so later toString and DatePicker calls never see null: the phone
    // field shows "0" and the birthdate becomes the current date.
    if (this.id.getPhoneNumber() == null)
      this.id.setPhoneNumber(0l);
    if (this.id.getBirthdate() == null)
      this.id.setBirthdate(new Date());
    // Built with a delay of 1000; change() calls from keystrokes, date picks and side selection
    // lead to delayedAction, while immediateAction does nothing.
    listener = new DelayedChangeListener(1000l) {
      @Override
      public void delayedAction() {
        try 
        {
          // generateAttributes also writes the inputs into id, so it must run before updateUser
          // and update() read that object.
          Map<String,String> attributes = AccountFormHelper.this.generateAttributes();
          CognitoResponse<Boolean> result =
                  MentalRep.getGateways().getPrivateCognitoMessenger().updateUser(
              AccountFormHelper.this.id, AccountFormHelper.this.id.getUsername(), attributes);
          // Runs after the remote call whatever its result, so local state is saved even when the
          // notification shows an error.
          AccountFormHelper.this.id.update();// save the updates
          Global.camera.setPOV( AccountFormHelper.this.sideBox.getSelected());
          // A null result shows no notification; a false output shows the response message in the
          // error color.
          if(Utils.nonNull(result)) {
            if (result.getOutput())
              header.showNotification("Changes Saved");
            else
              header.showNotification(Settings.DEFAULT_ERROR_COLOR,result.getMessage());
          }
        }
        catch (Exception e) { MentalRep.log(e); }
      }

      @Override
      public void immediateAction(ChangeListener.ChangeEvent event, Actor actor) {}
    };
    base = new Table();

    personalInformationLbl =
            ActorCreator.Label("Personal Information", ActorCreator.Font.Large_Bold);
    firstNameLbl =
            ActorCreator.Label("First Name", ActorCreator.Font.Regular_Bold);
    lastNameLbl =
            ActorCreator.Label("Last Name", ActorCreator.Font.Regular_Bold);
    dobLbl =
            ActorCreator.Label("Date of Birth", ActorCreator.Font.Regular_Bold);
    phoneNumberLbl =
            ActorCreator.Label("Phone Number", ActorCreator.Font.Regular_Bold);
    footballInformationLbl =
            ActorCreator.Label("Football Information", ActorCreator.Font.Large_Bold);
    sideOfBallLbl
            = ActorCreator.Label("Playing Side", ActorCreator.Font.Regular_Bold);
    accountInformationLbl =
            ActorCreator.Label("Account Information", ActorCreator.Font.Large_Bold);

    roleLbl =
            ActorCreator.Label("Role", ActorCreator.Font.Regular_Bold);
    teamIdLbl
            = ActorCreator.Label("Team ID", ActorCreator.Font.Regular_Bold);
    userNameLbl
            = ActorCreator.Label("UserName", ActorCreator.Font.Regular_Bold);
    activityLbl
            = ActorCreator.Label("Account Status", ActorCreator.Font.Regular_Bold);

    roleOut
            = ActorCreator.Label(getRole(), ActorCreator.Font.Regular);
    teamIdOut
            = ActorCreator.Label(this.id.getTeamId(), ActorCreator.Font.Regular);
    userNameOut
            = ActorCreator.Label(this.id.getEmail(), ActorCreator.Font.Regular);
    activityOut
            = ActorCreator.Label(this.id.getStatus(), ActorCreator.Font.Regular);

    firstNameTf
            = ActorCreator.TextField(this.id.getFirstName(), ActorCreator.Font.Regular, "firstNameLbl_"+getClass()+"_TF");
    lastNameTf
            = ActorCreator.TextField(this.id.getLastName(), ActorCreator.Font.Regular, "lastNameLbl_"+getClass()+"_TF");
    phoneNumberTf
            = ActorCreator.TextField(this.id.getPhoneNumber().toString(), ActorCreator.Font.Regular, "phoneNumberLbl_"+getClass()+"_TF");

    // Digits only with at most 15 characters, so Long.parseLong cannot overflow: fifteen nines is
    // 999,999,999,999,999, well under Long.MAX_VALUE.
    phoneNumberTf.setMaxLength(15);
    phoneNumberTf.setTextFieldFilter(GraphicsUtils.createFilter('1', '2', '3', '4', '5', '6', '7', '8', '9', '0'));

    resetPassBtn
            = ActorCreator.TextButton("Change Password", ActorCreator.Font.Regular_Bold);

    sideBox
            = ActorCreator.SelectBox(ActorCreator.Font.Regular, "sideSel_SB");
     
    // The callback writes the new birthdate straight into id, which is where getDate reads it back
    // from.
    datePicker = new DatePicker(new DateTime(this.id.getBirthdate()),1930, 88){
      @Override
      public void dateChange(DateTime date){
        AccountFormHelper.this.id.setBirthdate(date.toDate());
        listener.change();
      } 
    };
    base.setBackground(Helper.getBackGround(Pixmap.Format.RGBA8888, Settings.DEFAULT_BACKGROUND_COLOR));

    // Runs before the layout because it replaces activityOut with a new label, and the copy added
    // to the table below is that new one. It also runs before the change listeners are attached,
    // so the initial side selection triggers no save.
    setParms(this.id);

    sideBox.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        listener.change();

      }
    });

    resetPassBtn.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        // passRstTbl exists only for enabled forms, and this button is only laid out in that case.
        passRstTbl.setVisible(!passRstTbl.isVisible());   
      }
    });

    // Each typed key calls change() on the shared listener.
    firstNameTf.setTextFieldListener(new TextField.TextFieldListener() {
      @Override
      public void keyTyped(TextField textField, char c) {
        listener.change();
      }
    });

    lastNameTf.setTextFieldListener(new TextField.TextFieldListener() {
      @Override
      public void keyTyped(TextField textField, char c) {
        listener.change();

      }
    });

    phoneNumberTf.setTextFieldListener(new TextField.TextFieldListener() {
      @Override
      public void keyTyped(TextField textField, char c) {
        listener.change();
      }
    });

    // Two-column layout: labels on the left, values or inputs on the right, with section headers
    // spanning both columns.
    base.add(personalInformationLbl).center().colspan(2).expandX().fillX().row();
    base.add().row();
    base.add(firstNameLbl).expandX().grow();
    base.add(firstNameTf).expandX().fillX().row();
    base.add(lastNameLbl).expandX().growX();
    base.add(lastNameTf).expandX().fillX().row();
    base.add(dobLbl).expandX().growX();
    base.add(datePicker).expandX().fillX().row();
    base.add(phoneNumberLbl).expandX().fillX();
    base.add(phoneNumberTf).expandX().fillX().row();

    // Top padding equal to the header's own height separates the sections.
    base.add(footballInformationLbl).padTop(footballInformationLbl.getHeight()).center().colspan(2).expand().fill().row();
    base.add(sideOfBallLbl).expandX().growX();
    base.add(sideBox).expandX().fill().row();


    base.add(accountInformationLbl).padTop(accountInformationLbl.getHeight()).center().colspan(2).expand().fill().row();
    base.add().row();
    base.add(roleLbl).expandX().growX();
    base.add(roleOut).expandX().fillX().row();
    base.add(teamIdLbl).expandX().growX();
    base.add(teamIdOut).expandX().fillX().row();
    base.add(activityLbl).expandX().growX();
    base.add(activityOut).expandX().fillX().row();
    base.add(userNameLbl).expandX().growX();
    base.add(userNameOut).expandX().fillX().row();
    base.add(userNameMessageTbl).expandX().fillX().row();
    if (!disabled) {
      // colspan(base.getColumns()) makes the button span every column of the table, which is two
      // here.
      base.add(resetPassBtn).colspan(base.getColumns()).padTop(30).center().row();

      // The email is what gets passed as the user name for the password table.
      passRstTbl = new passwordResetTable(this.id.getEmail()).getTable();      
      base.add(passRstTbl).padTop(30).growX().colspan(2);
      passRstTbl.setVisible(false);
    }

    base.pack();
    // Applied last so that every input, including the reset button when it was added, starts in
    // the requested state.
    setDisabled(disabled);
  }

  /**
   * packs all changes to the id object
   */
  private void packID(){
    // An empty phone field becomes 0. The side is stored via toString here, while getAttributeMap
    // stores it via name().
    id.setFirstName(firstNameTf.getText());
    id.setLastName(lastNameTf.getText());
    id.setBirthdate(getDate());
    id.setPhoneNumber(phoneNumberTf.getText().isEmpty() ? 0l : Long.parseLong(phoneNumberTf.getText()));
    id.setSide(sideBox.getSelected().toString());
  }

  /**
   * Replaces id with a copy of otherId and refreshes every label and input. otherId.getSide() must
   * exactly match a DirID constant name, or DirID.valueOf throws, and getPhoneNumber must be
   * non-null.
   */
  public void setParms(User otherId) {
    id = Copy.deepClone(otherId);
    roleOut.setText(getRole());
    teamIdOut.setText(otherId.getTeamId());
    userNameOut.setText(otherId.getEmail());
    activityOut
    = ActorCreator.Label(this.id.getStatus(), ActorCreator.Font.Regular);
    // Dims the four read-only labels with a factor of 0.7.
    Helper.grayOutActor(.7f, teamIdOut, roleOut, activityOut, userNameOut);

    //----------PERSONAL INFORMATION-----------
    firstNameTf.setText(otherId.getFirstName());
    lastNameTf.setText(otherId.getLastName());
    phoneNumberTf.setText(otherId.getPhoneNumber().toString());
    //----------FOOTBALL INFORMATION -----------
    sideBox.setItems(new DirID[]{DirID.Offense, DirID.Defense});

    sideBox.setSelected(DirID.valueOf(otherId.getSide()));
  }

  public User getIdentity() {
    return id;
  }

  public Table getTable() {
    return base;
  }

  /**
   * Example: role 2 gives "Admin", and role 9 gives min(4, 9) = 4, "Jedi Master". Only the upper
   * end is clamped, so the role must be non-negative.
   */
  private String getRole() {
    int r = id.getRole();
    return roleNames[Math.min(roleNames.length - 1, r)];
  }

  /**
   * Returns the numbers 1 through 99 inclusive, 99 entries in order.
   */
  private Integer[] getJerseyArray() {
    ArrayList2<Integer> array = new ArrayList2<Integer>();
    for (int i = 1; i <= 99; i++) {
      array.add(i);
    }
    return Utils.listToArray(Integer.class, array);
  }


  /**
   * Reads the birthdate from id, where the date picker stores it, not from a widget.
   */
  private Date getDate() {
    return id.getBirthdate();
  }

  /**
   * Hides the password table if it was built; on a disabled form nothing happens.
   */
  private void removePasswordTable(float wait) {
    if (Utils.nonNull(passRstTbl))
      passRstTbl.setVisible(false);
  }

  /**
   * Only the inputs and the reset button are toggled; the read-only labels are already grayed out
   * by setParms.
   */
  @Override
  public void setDisabled(boolean disabled) {
    this.isDisabled = disabled;
    Helper.deactivate(firstNameTf, disabled);
    Helper.deactivate(lastNameTf, disabled);
    Helper.deactivate(phoneNumberTf, disabled);
    Helper.deactivate(resetPassBtn, disabled);
    Helper.deactivate(datePicker, disabled);
    Helper.deactivate(sideBox, disabled);
  }

  @Override
  public boolean isDisabled() {
    return isDisabled;
  }

  /**
   * generates a map containing the cognito attributes
   * relative to this Form.
   */
  public Map<String,String> generateAttributes(){
    // Writes the inputs into id first; getAttributeMap then repeats the same writes before
    // building the map.
    packID();// update the identity

    return  getAttributeMap();
  }

  /**
   * 
   * @return a user attribute map of the current state of the form.
   */
  @Deprecated
  public Map<String,String> getAttributeMap(){
    // Same writes as packID except that the side is stored via name().
    id.setFirstName(firstNameTf.getText());
    id.setLastName(lastNameTf.getText());
    id.setBirthdate(getDate());
    id.setPhoneNumber(phoneNumberTf.getText().isEmpty() ? 0l : Long.parseLong(phoneNumberTf.getText()));
    id.setSide(sideBox.getSelected().name());
    
    Map<String,String> attributes = new HashMap<>();
    // Keys follow Cognito's standard user attribute names; the side goes under a custom key below.
    attributes.put("name", firstNameTf.getText());
    attributes.put("family_name", lastNameTf.getText());

    // The birthdate is formatted in the default time zone as year-month-day, so 5 March 1990
    // becomes "1990-03-05".
    Calendar cal = new GregorianCalendar();
    SimpleDateFormat sdf
            = new SimpleDateFormat("yyyy-MM-dd");

    cal.setTime(getDate());

    String birthDate = sdf.format(cal.getTime());
    attributes.put("birthdate", birthDate);

    // Only texts longer than 9 digits are tried; shorter ones, including the default "0", leave
    // phone_number out of the map.
    if (phoneNumberTf.getText().length() > 9) {
      final String phone = phoneNumberTf.getText();
      PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
      Phonenumber.PhoneNumber number;
      try {
      // Parsed with US as the default region, a ten-digit national number gets country code 1, so
      // E.164 output is "+1" followed by the ten digits. Numbers that fail isValidNumber are left
      // out without notice.
      number = pnu.parse(phone, "US");
        if (pnu.isValidNumber(number))
            attributes.put("phone_number", (pnu.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)));
      } catch (NumberParseException ex) {
        // On a parse failure the error is logged and the map simply has no phone_number key.
        MentalRep.log(ex);
      }
    }

    attributes.put("custom:side", sideBox.getSelected().toString());
    
    return attributes;
  }

  /**
   * Maps the enabled flag to the status text shown to users.
   */
  private String getActivityText(boolean enabled) {

    return enabled ? "ACTIVED" : "DEACTIVATED";
  }



  /**
   * Non-static inner class: it reads the outer form's id for the user name and uses the outer
   * removePasswordTable to close itself.
   */
  public class passwordResetTable {

    private Label
            oldPasswordLbl
            = ActorCreator.Label("Old Password:", ActorCreator.Font.Regular_Bold),
            newPasswordLbl = ActorCreator.Label("New Password:", ActorCreator.Font.Regular_Bold),
            confPasswordLbl = ActorCreator.Label("Confirm Password:", ActorCreator.Font.Regular_Bold), errorMessage;
  private Label strengthLbl;

    private PasswordTextField
            oldPasswordTf, newPasswordTf;

    private TextField confPasswordTf;

    private TextButton resetBtn, cancelBtn;

    private Table
            base,
    btnTable, errorTable;


    /**
     * Holds the latest new password; validate reads its message and validity.
     */
    private PasswordStrenghMeter meter;

    public passwordResetTable(final String userName) {
      errorMessage = ActorCreator.Label("", ActorCreator.Font.Regular);
      
      errorMessage.setWrap(true);
      strengthLbl
              = ActorCreator.Label("",ActorCreator.Font.Regular);
      errorMessage.setWrap(true);
      oldPasswordTf
              = new PasswordTextField("", ActorCreator.Font.Regular);
      newPasswordTf
              = new PasswordTextField("", ActorCreator.Font.Regular);
      confPasswordTf
              = ActorCreator.TextField("", ActorCreator.Font.Regular,"confPasswordLbl"+getClass()+"_TF");
      // The confirm field is masked with a bullet character; the other two inputs are
      // PasswordTextField instances.
      confPasswordTf.setPasswordCharacter('\u2022');
      confPasswordTf.setPasswordMode(true);
      resetBtn
              = ActorCreator.TextButton("Change", ActorCreator.Font.Regular_Bold);

      cancelBtn
              = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);


      base = new Table();

      btnTable = new Table();

      errorTable = new Table();
      meter = new PasswordStrenghMeter();

      errorTable.setBackground(Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR));
      // Gives the strength label its own copy of its style, which is then passed to the meter on
      // every new-password change.
      strengthLbl.setStyle(new Label.LabelStyle(strengthLbl.getStyle()));
      base.add(oldPasswordLbl).expandX().growX().left();
      base.add(oldPasswordTf).expandX().fillX().row();
      base.add(newPasswordLbl).expandX().growX().left();
      base.add(newPasswordTf).expandX().fillX().row();
      base.add(confPasswordLbl).expandX().growX().left();
      base.add(confPasswordTf).expandX().fillX().row();

      // The Change button is twice as wide as the Cancel button.
      btnTable.add(resetBtn).width(cancelBtn.getWidth() * 2).center();
      btnTable.add(cancelBtn).center();
      base.add(btnTable).center().padTop(30).colspan(2).row();
      // Fixed 200-pixel area where validate and the reset handler show messages.
      base.add(errorTable).colspan(3).height(200).growY().growX().left().row();



      resetBtn.addListener(new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {

          // Sends the old and new passwords only; the confirm field is checked just by validate.
          CognitoResponse<Map<String, String>> result
                  = MentalRep.getGateways()
                  .getPublicCognitoMessenger().changePassword(AccountFormHelper.this.id.getUsername(),
                          oldPasswordTf.getText(), newPasswordTf.getText());

          // All three fields are cleared whatever the result, and the response message is then
          // shown.
          oldPasswordTf.setText("");
          newPasswordTf.setText("");
          confPasswordTf.setText("");
          errorMessage.setText(result.getMessage());
          errorTable.add(errorMessage).expand().fill().top().left();
        }
      });

      cancelBtn.addListener(new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
          // Cancel only hides the table; the typed text stays in the fields.
          removePasswordTable(0f);
        }
      });



      oldPasswordTf.addListener(new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
          validate();
        }
      });

      newPasswordTf.addListener(new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
          // The meter is updated before validate so that validate reads the message for the
          // current text.
          meter.setPassword(newPasswordTf.getText().toCharArray());
          strengthLbl.setText("Your password "+ meter.getStrength(strengthLbl.getStyle()));
          validate();
        }
      });

      confPasswordTf.setTextFieldListener(new TextField.TextFieldListener() {
        @Override
        public void keyTyped(TextField textField, char c) {
          validate();
        }
      });
    }

    

   /**
    * Checks run in order, and the first match decides the button's state and the message shown.
    */
   public void validate(){
     // When the meter has a message for a non-empty new password, the button's state here follows
     // only meter.isValid(), so the empty-field and match checks below are not reached.
     if (!newPasswordTf.getText().isEmpty() && !meter.getMessage().isEmpty())
     {
          Helper.deactivate(resetBtn, false);
          errorMessage.setText(meter.getMessage());
          errorTable.clear();    
          errorTable.add(errorMessage).expand().fill().top().left();
          Helper.deactivate(resetBtn, !meter.isValid());
        }
        else if (confPasswordTf.getText().isEmpty() | oldPasswordTf.getText().isEmpty() | newPasswordTf.getText().isEmpty()) {
          errorTable.clear();
          Helper.deactivate(resetBtn, true);
        } else if (!confPasswordTf.getText().equals(newPasswordTf.getText())) {
          Helper.deactivate(resetBtn, true);
          errorMessage.setText("The passwords do not match");
          errorTable.clear();
          errorTable.add(errorMessage).expand().fill().top().left();
        } else {
          errorTable.clear();
          errorTable.removeActor(errorMessage);
          errorMessage.remove();
          Helper.deactivate(resetBtn, false);
          errorMessage.setText("");
        }
   }
  
    public Table getTable() {
      return base;
    }

  }


}
