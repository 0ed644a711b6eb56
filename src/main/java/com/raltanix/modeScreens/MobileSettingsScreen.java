/*
 * Builds a mobile settings screen as a scene2d table of labelled select boxes plus one yard text
 * field. Each control takes its starting value from user preferences or live game state, and a
 * change listener writes the user's edits back. The constructor claims the back key and closes the
 * explorer, then initGUI lays out the rows and hands the root table and header to CoachBucket, so
 * the screen appears as soon as it is constructed. Speed labels and float speeds convert through
 * getAssociatedSpeed and getAssociatedSpeedText, and the static leftJoyStick flag holds the
 * joystick choice outside any one instance.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.Settings.PrefUtils.UserPrefKey;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.field.FieldDivision;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.AuthenticationMessage;
import com.raltanix.popUpDialogModifiers.SettingsEditor;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.UUID;

public class MobileSettingsScreen extends ModeScreen{

    //Const
        //Statics
        public static final String MASTER_DESCRIPTION = "The Individual Statistics Screen allows you to see a player's average grade, improvement, number of MentalReps, rank, assignment statistics as well as scenarios the player struggles in for various time frames. The MentalReps number indicates how many times the player has practiced a play in MentalRep's simulator mode. The large delta number shows how this average has changed over time. The large average number indicates your the player's average MentalRep score over thsi timeframe.";
        /**
         * The auto-login listener compares the selected string against TRUE_AUTOLOGIN_SEL, so the
         * displayed text and the stored boolean stay tied through these two constants.
         */
        private static final String TRUE_AUTOLOGIN_SEL = "True";
        private static final String FALSE_AUTOLOGIN_SEL = "False";
    //Atts
        //Statics
        public static boolean leftJoyStick;
        /**
         * These strings are both the visible items and the values the joystick listener matches
         * with Utils.equals.
         */
        public static final String LEFT_JS_SELECTION = "Left", RIGHT_JS_SELECTION = "Right";
        //Non Statics
        protected AuthenticationMessage msg;
        private Table rootTable;
        HashMap<String, ArrayList2<UUID>> scenarioUUIDMap;
        private String userID;
        private Header header;
        protected int userNum;
        protected int numOfAsgType;



    /**Constructor and initialization**/

        //Constructor
        public MobileSettingsScreen(){
            super(ModeType.MOBILE_SETTINGS);
            // On Android this routes the back key to the app instead of letting the system close
            // the activity.
            Gdx.input.setCatchBackKey(true);
            CoachBucket.getExplorer().setExplorerClosed(true);

            // Runs last so the superclass has already set the mode before the widgets are built
            // and installed.
            initGUI();
        }

        public void initGUI(){
            rootTable = new Table();
            header = new Header();
            Table povTable = new Table();
            Table activeTable = new Table();
            Table speedTable = new Table();
            Table ballLocTable = new Table();
            Table userSideTable = new Table();
            Table joystickTable = new Table();
            Table logoutTable = new Table();
            Table autoLoginTable = new Table();


            rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));

            //Logout Time
            Label logoutLabel = ActorCreator.Label("Log Out Time: ", Font.Regular_Bold);
            logoutLabel.setWrap(true);
            // The timeout box comes fully built from SettingsEditor; no listener is attached to it
            // in this class.
            SelectBox timeoutSB = SettingsEditor.createTimeoutSelectBox();

            logoutTable.add(logoutLabel);


            //Pov Selection Box
            Label povLabel = ActorCreator.Label("Set Point of View:", Font.Regular_Bold);

            final SelectBox<DirID> povSB = ActorCreator.SelectBox(Font.Regular,"povSel_SB");
            povSB.setItems(DirID.Offense, DirID.Defense);
            // The selection is set before the listener is added, so seeding from the camera does
            // not fire a change back into it.
            povSB.setSelected(Global.camera.getPOV());
            if(Utils.notEquals(povSB.getSelected(), Global.camera.getPOV()))
              povSB.setSelected(Global.camera.getPOV());
            // This listener also runs when the user-side box sets povSB in code, because libGDX
            // fires change events on programmatic selection by default.
            povSB.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Global.camera.setPOV(povSB.getSelected());

                }

            });


            //Ball Locater Box
            Label ballLocLabel = ActorCreator.Label("Ball Location : ", Font.Regular_Bold);
            // Seeded from Settings.Field_Division; together with the yard field it decides where
            // moveBall places the ball.
            final SelectBox<FieldDivision> ballLocSB = ActorCreator.SelectBox(Font.Regular, "Sets the horizontal location of the ball.", "alignBoxSel_SB");
           ballLocSB.setItems(FieldDivision.LEFT_HASH, FieldDivision.LEFT_MIDDLE, FieldDivision.CENTER, FieldDivision.RIGHT_MIDDLE, FieldDivision.RIGHT_HASH);
            ballLocSB.setSelected(Settings.Field_Division);


            final TextField yardTF = ActorCreator.TextField("", Font.Regular, "Sets the yard marker that the ball will be placed. Range is 1 - 99.", "yardSel_SB");
            yardTF.setMessageText("Yard");
            yardTF.setTextFieldFilter(GraphicsUtils.getIntFilter());
            // The yard is rounded for display, so a ball at 34.6 shows "35".
            yardTF.setText("" + Math.round(Global.ball.getYard()));


                // One listener serves both the yard field and the division box, so either edit
                // moves the ball using the current values of both.
                ChangeListener yardListener = new ChangeListener() {
                    public void changed (ChangeEvent event, Actor actor) {
                        if (yardTF.getText().isEmpty())
                            return;
                        // Both inputs are disabled while the ball moves and enabled again
                        // afterwards, so neither can fire another change during the move.
                        Helper.deactivate(true, yardTF, ballLocSB);
                        // Float.parseFloat throws on an empty string, so a cleared yard field is
                        // skipped above. The integer filter only keeps out non-digits.
                        // Nothing here enforces the 1 - 99 range given in the tooltip.
                        RunSettingsTable.moveBall(Float.parseFloat(yardTF.getText()), ballLocSB.getSelected());
                        Helper.deactivate(false, yardTF, ballLocSB);
                    }
                };
            // A text field fires a change on every keystroke, so typing "45" moves the ball to
            // yard 4 and then to yard 45.
            yardTF.addListener(yardListener);
                ballLocSB.addListener(yardListener);


            //active Section Box
            Label activeLabel = ActorCreator.Label("Active : ", Font.Regular_Bold);
            final SelectBox<SelectBoxItem<DirID>> activeSB = ActorCreator.SelectBox(Font.Regular, "Sets the players that will be active during the simulation. The non-active players will act as if they are playing scout team.", "activeBoxSel_SB");
            // The "Both Sides" item wraps null, which is what the listener passes to Manager when
            // both sides are active.
            activeSB.setItems(new SelectBoxItem(DirID.Offense), new SelectBoxItem(DirID.Defense), new SelectBoxItem("Both Sides", null));
            // Picks the item whose wrapped DirID matches the running side; if none matches, the
            // box keeps its default first item.
            setActiveBoxSelection(Manager.getRunningSide(), activeSB);
            activeSB.addListener(new ChangeListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void changed (ChangeEvent event, Actor actor) {
                    // Passes the wrapped DirID, or null for "Both Sides", straight to Manager.
                    Manager.setRunning_Side(activeSB.getSelected().getItem());
                }
            });

            //User side Box
            Label userSideLabel = ActorCreator.Label("User Side : ", Font.Regular_Bold);
            final SelectBox<DirID> userSideSB = ActorCreator.SelectBox(Font.Regular, "");
            userSideSB.setItems(DirID.Offense, DirID.Defense);
            // The stored string, or the identity's actual side when nothing is stored, must
            // exactly match a DirID constant name, or valueOf throws IllegalArgumentException.
            userSideSB.setSelected(DirID.valueOf(MentalRep.getPrefs().getUserPrefItem(UserPrefKey.USER_SIDE, Global.ion.getIdentity().getSideActual().toString())));
            userSideSB.addListener(new ChangeListener() {
                @Override
                public void changed (ChangeEvent event, Actor actor) {
                    // POV is set first, which also moves the camera through povSB's listener. Then
                    // the identity is updated, sent through the gateway messenger, and saved
                    // locally.
                    povSB.setSelected(userSideSB.getSelected());
                    Global.ion.getIdentity().setSide(userSideSB.getSelected().toString());
                    MentalRep.getGateways().getPrivateCognitoMessenger().updateUser(Global.ion.getIdentity());
                    MentalRep.getPrefs().setUserPrefItem(UserPrefKey.USER_SIDE, userSideSB.getSelected().toString());
                    MentalRep.getPrefs().saveUserPrefs();
                }
            });

            //speed Box
            Label speedLabel = ActorCreator.Label("Speed : ", Font.Regular_Bold);
            final SelectBox<String> speedSB = ActorCreator.SelectBox(Font.Regular, "");
            // setItems selects "Fast" first, so choosing "Fast" again at startup is no change and
            // fires nothing.
            speedSB.setItems("Fast", "Normal", "Slow", "Auto");
            speedSB.addListener(new ChangeListener() {
                @Override
                public void changed (ChangeEvent event, Actor actor) {
                    // "Auto" only turns on personalized speed; the stored SPEED and the current
                    // player speed are left as they were.
                    if (speedSB.getSelected().equals("Auto")) {
                        MentalRep.getPrefs().setUserPrefItem(UserPrefKey.PERSONALIZE_SPEED, true);
                        Global.manager.setAutoSetSpeed(true);
                        MentalRep.getPrefs().saveUserPrefs();
                    }
                    else {
                        MentalRep.getPrefs().setUserPrefItem(UserPrefKey.PERSONALIZE_SPEED, false);
                        Global.manager.setAutoSetSpeed(false);
                        // A fixed choice turns off auto speed, then stores its float and applies
                        // it. For example, "Slow" stores -0.5.
                        float associatedSpeed = getAssociatedSpeed(speedSB.getSelected());
                        MentalRep.getPrefs().setUserPrefItem(UserPrefKey.SPEED, associatedSpeed);
                        MentalRep.getPrefs().saveUserPrefs();
                        Manager.setPlayerSpeed(associatedSpeed);
                    }
                }
            });

            // Player speed comes from the stored SPEED, defaulting to 0 ("Normal"), whichever
            // label is selected below.
            Manager.setPlayerSpeed(MentalRep.getPrefs().getUserPrefItem(UserPrefKey.SPEED, 0f));
            // The listener is already attached, so selecting an item other than the current one
            // here runs it and writes the same preferences back.
            if (MentalRep.getPrefs().getUserPrefItem(UserPrefKey.PERSONALIZE_SPEED, true)) {
                speedSB.setSelected("Auto");
            }
            else {
                // For example, a stored -0.5 with personalization off selects "Slow".
                speedSB.setSelected(getAssociatedSpeedText(MentalRep.getPrefs().getUserPrefItem(UserPrefKey.SPEED, 0f)));
            }

            Label joystickLabel = ActorCreator.Label("Joystick Location: ", Font.Regular_Bold);
            final SelectBox<String> locSB = ActorCreator.SelectBox(Font.Regular, "");
            locSB.setItems(LEFT_JS_SELECTION, RIGHT_JS_SELECTION);
            // Read before the listener is attached, so the initial selection does not save
            // anything; a missing preference means right-hand.
            leftJoyStick = MentalRep.getPrefs().getUserPrefItem(UserPrefKey.JOYSTICK, false);
            if (leftJoyStick) {
                locSB.setSelected(LEFT_JS_SELECTION);
            } else
                locSB.setSelected(RIGHT_JS_SELECTION);
            locSB.addListener(new ChangeListener() {
                @Override
                public void changed (ChangeEvent event, Actor actor) {
                    // Updates the static flag and the preference together, then saves once for
                    // either branch.
                    if (Utils.equals(LEFT_JS_SELECTION, locSB.getSelected())) {
                        leftJoyStick = true;
                        MentalRep.getPrefs().setUserPrefItem(UserPrefKey.JOYSTICK, true);
                    }
                    else {
                        leftJoyStick = false;
                        MentalRep.getPrefs().setUserPrefItem(UserPrefKey.JOYSTICK, false);
                    }
                    MentalRep.getPrefs().saveUserPrefs();
                }
            });

            Label autoLoginLabel = ActorCreator.Label("Auto-Login: ", Font.Regular_Bold);
            final SelectBox<String> loginSB = ActorCreator.SelectBox(Font.Regular, "");
            // "False" is listed first, so it is the default selection before the stored preference
            // is applied.
            loginSB.setItems(FALSE_AUTOLOGIN_SEL, TRUE_AUTOLOGIN_SEL);
            // Selected before the listener exists, so loading the stored value does not write it
            // back.
            if (MentalRep.getPrefs().getAutoLoginPref()) {
                loginSB.setSelected(TRUE_AUTOLOGIN_SEL);
            } else {
                loginSB.setSelected(FALSE_AUTOLOGIN_SEL);
            }
            loginSB.addListener(new ChangeListener() {
                @Override
                public void changed (ChangeEvent event, Actor actor) {
                    // Any selection other than "True" turns auto-login off.
                    boolean autoLoginOn = loginSB.getSelected().equals(TRUE_AUTOLOGIN_SEL);
                    MentalRep.getPrefs().setAutoLoginPref(autoLoginOn);
                }
            });

            Label creditsLabel = ActorCreator.Label("Click here for Credits", Font.Regular);
            // The style is copied so that turning this label blue does not recolor other labels
            // that share the skin style.
            Label.LabelStyle labelStyle = new Label.LabelStyle(creditsLabel.getStyle());
            labelStyle.fontColor = Color.BLUE;
            creditsLabel.setStyle(labelStyle);
            creditsLabel.addListener(new ClickListener() {
                @Override
                public void clicked (InputEvent event, float x, float y) {
                    // Opens the credits page in the platform browser or handler, outside the app.
                    Gdx.net.openURI("http://www.appmaker.example/credits");
                }
            });

            //Version section
            Label versionLabel = ActorCreator.Label("Core Version: " + MentalRep.VERSION, Font.Regular);

            //**Add Sections**//

            //Align Labels
            float maxWidth = GraphicsUtils.getMaxWidth(500, povSB, ballLocSB, activeSB, userSideSB, speedSB, locSB);

            // Other rows size their label cell to povLabel's width, so the boxes line up across
            // tables that are laid out separately.
            povTable.add(povLabel);
            // maxWidth is the widest preferred width among the listed boxes, capped by the 500
            // passed to getMaxWidth as far as its name suggests, so boxes in different rows share
            // one width.
            povTable.add(povSB).right().padLeft(25).width(maxWidth);

            ballLocTable.add(ballLocLabel).width(povLabel.getWidth());
            ballLocTable.add(ballLocSB).padLeft(25);
            // The yard field gets no fixed width and keeps its own preferred size.
            ballLocTable.add(yardTF).right().padLeft(25);

            activeTable.add(activeLabel).width(povLabel.getWidth());
            activeTable.add(activeSB).right().padLeft(25).width(maxWidth);

            userSideTable.add(userSideLabel).width(povLabel.getWidth());
            userSideTable.add(userSideSB).right().padLeft(25).width(maxWidth);

            speedTable.add(speedLabel).width(povLabel.getWidth());
            speedTable.add(speedSB).padLeft(25).width(maxWidth);

            joystickTable.add(joystickLabel).width(povLabel.getWidth());
            joystickTable.add(locSB).padLeft(25).width(maxWidth);

            logoutTable.add(logoutLabel).width(povLabel.getWidth());
            logoutTable.add(timeoutSB).right().padLeft(25).width(maxWidth);

            autoLoginTable.add(autoLoginLabel).width(povLabel.getWidth());
            autoLoginTable.add(loginSB).right().padLeft(25).width(maxWidth);


            //**Add Tables**//

            rootTable.setFillParent(true);
            // Row order here sets the on-screen order; the extra top padding on the first row
            // pushes the list below the header.
            rootTable.add(logoutTable).left().padTop(100).padBottom(25).row();
            rootTable.add(povTable).left().padBottom(25).row();
            rootTable.add(activeTable).left().padBottom(25).row();
            rootTable.add(speedTable).left().padBottom(25).row();
            rootTable.add(userSideTable).left().padBottom(25).row();
            rootTable.add(joystickTable).left().padBottom(25).row();
            rootTable.add(autoLoginTable).left().padBottom(25).row();
            rootTable.add(creditsLabel).center().padBottom(10).row();
            rootTable.add(versionLabel).center().padBottom(40).row();

            // Installs this screen through CoachBucket's shared state: no tint, this header, and
            // the root table as the window content.
            CoachBucket.setTinted(false);
            CoachBucket.setHeader(header);
            // padTop returns the table itself, so the padded root table is what gets installed.
            CoachBucket.setWindow(rootTable.padTop(30));
            // A single act() runs one stage update right after the new window is installed.
            CoachBucket.getStage().act();
        }




    /**Getters and/or Setters**/


        @Override
        public Header getHeader() {
            return null;
        }

        @Override
        public TutorialSequencer getTutorial() {
            return null;
        }

        @Override
        public TutorialSequencer runTutorial() {
            return null;
        }

        @Override
        public void reOpen() {
            // The constructor installs itself through CoachBucket, so the new instance does not
            // need to be kept.
            new MobileSettingsScreen();
        }

        @Override
        public void clearAll() {

        }

        @Override
        public void clearPlayers() {

        }

        /**
         * Maps a label to a speed offset: "Fast" gives 0.5, "Slow" gives -0.5, and "Normal" gives
         * 0. Any other text, "Auto" included, also gives 0.
         */
        protected float getAssociatedSpeed (String speedText) {
            if (speedText.equals("Fast")) {
                return .5f;
            } else if (speedText.equals("Normal")) {
                return 0;
            } else if (speedText.equals("Slow")) {
                return -.5f;
            }
            return 0f;
        }

        /**
         * Inverse of getAssociatedSpeed with inclusive bounds. For example, 0.5 gives "Fast", -0.5
         * gives "Slow", and 0.3 gives "Normal", so every stored float maps to one fixed label.
         */
        private String getAssociatedSpeedText (float speed) {
            if (speed >= .5f) {
                return "Fast";
            } else if (speed <= -0.5f) {
                return "Slow";
            }
            return "Normal";
        }

        /**
         * Scans linearly and selects the first item whose wrapped value equals id, then stops.
         * With no match, the selection is left unchanged.
         */
        public void setActiveBoxSelection(DirID id, SelectBox<SelectBoxItem<DirID>> box) {

            for (SelectBoxItem<DirID> item : box.getItems()) {
                if (Utils.equals(item.getItem(), id)) {
                    box.setSelected(item);
                    return;
                }
            }
        }

}
