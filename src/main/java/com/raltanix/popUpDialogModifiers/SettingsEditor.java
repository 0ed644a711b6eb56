/*
 * Builds and shows a settings dialog whose widgets take their starting state from the shared
 * Settings fields, the stored user preferences and the global camera. Change and click listeners
 * write each change straight back to those places. The constructor creates the widgets, wires
 * their listeners and lays out a two-column content table. It then calls refresh, hands the dialog
 * to CoachBucket.showDialog and finally loads the stored default play calls into the two default
 * fields. Those fields feed userSetDefaults, which validates and stores one formation and play
 * pair per side and calls setDefaults to restore the stored pair when validation fails.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.DefaultStructureUtils;
import com.raltanix.Settings.MissingDefaultStructuresException;
import com.raltanix.Settings.MissingDefaultTypeException;
import com.raltanix.Settings.PersonnelMismatchException;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.Settings.SideMismatchException;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.GenericYesNoDialog;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.global.UnsafePersonnelException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.AutoTextField;
import com.raltanix.graphics.AutoTextFieldListener;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.listenerPool.Listener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.modeScreens.FileExplorer;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tables.ColorSelectorTable;
import com.raltanix.tutorial.TutoralRunChecker;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Building an instance is enough to show it: the constructor passes itself to
 * CoachBucket.showDialog. It also turns off player selection in CoachBucket before it builds any
 * widget.
 */
public class SettingsEditor extends Dialog2{
    /**
     * Text fields for the default offense and defense calls. Each takes at most one Formation and
     * one Play, with personnel hidden.
     */
    private AutoTextField defaultOff, defaultDef;
    /**
     * Shows the last message from userSetDefaults and is cleared at the start of each attempt.
     */
    private Label defaultErrorLbl;
    private Label timeoutLbl, povLable;
    /**
     * Each item pairs a display label with a timeout in seconds.
     */
    private SelectBox<SelectBoxItem<Integer>> timeoutSelBox;
    private SelectBox<DirID> povSelectBox;
    
    public SettingsEditor(){
        super("Settings", ActorCreator.windowStyle);
        CoachBucket.setPlayerSelectable(false);
        Pixmap pixMap;
        pixMap = new Pixmap(1, 1, Pixmap.Format.RGB565);
        pixMap.setColor(Color.CLEAR);
        pixMap.fill();
        
        Helper.addCloseButton(this);
        CheckBox drawNumbers = ActorCreator.CheckBox("Show Jersey Number", ActorCreator.Font.Regular);
        CheckBox drawPositionNames = ActorCreator.CheckBox("Show Position Name", ActorCreator.Font.Regular);
        CheckBox drawOAssignments = ActorCreator.CheckBox("Show Offensive Assignments", Font.Regular);
        CheckBox drawDAssignments = ActorCreator.CheckBox("Show Defensive Assignments", Font.Regular);
        CheckBox toggleAutoSignIn = ActorCreator.ToggleBox("Auto Sign In", Font.Regular, "Set weather or not you want MentalRep to automatically sign you in when you open up the application.");
        CheckBox toggleShowHidden = ActorCreator.ToggleBox("Show Hidden Files", Font.Regular, "This will enable you to view what files that other coaches have not shared.");
        TextButton clearCacheButton = ActorCreator.TextButton("Clear Cache", Font.Regular_Bold);
        TextButton refreshCacheButton = ActorCreator.TextButton("Refresh Cache", Font.Regular_Bold);
        TextButton signOutButton = ActorCreator.TextButton("Sign Out", Font.Regular_Bold);
        TextButton pickColorButton = ActorCreator.TextButton("Select Primary Color", Font.Regular_Bold);
        
        //create the auto text fields;
        defaultOff = new AutoTextField("Default Offensive formation and play", DirID.Offense, Formation.class, Play.class);
        defaultDef = new AutoTextField("Default Defensive formation and play", DirID.Defense, Formation.class, Play.class);
        defaultOff.addListener(ActorCreator.TextTooltip("This sets the default offensive play call that will be used when no offensive play call is specified. You must specified a play or formation, if you do not specify a play or formation a random one will be chosen.", Font.Regular));
        defaultDef.addListener(ActorCreator.TextTooltip("This sets the default defensive play call that will be used when no defensive play call is specified. You must specified a play or formation, if you do not specify a play or formation a random one will be chosen.", Font.Regular));
        defaultOff.setTypeMax(Formation.class, 1);
        defaultOff.setTypeMax(Play.class, 1);
        defaultOff.setPersonnelHidden(true);
        defaultDef.setTypeMax(Formation.class, 1);
        defaultDef.setTypeMax(Play.class, 1);
        defaultDef.setPersonnelHidden(true);
        defaultErrorLbl = ActorCreator.Label("", Font.Regular);
        
        //point of view
        povLable = ActorCreator.Label("Set Point of View:", ActorCreator.Font.Regular_Bold);
        povSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "povSel_SB");
        // Only the two sides are offered. The camera's current point of view is preselected on the
        // next line.
        povSelectBox.setItems(new DirID[]{DirID.Defense, DirID.Offense});
        
        povSelectBox.setSelected(Global.camera.getPOV());
        // A new selection moves the camera to the chosen side at once, with no separate save step.
        povSelectBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Global.camera.setPOV(povSelectBox.getSelected());
            }
        });
        
        //timeout time
        timeoutLbl = ActorCreator.Label("Account Log Out Time: ", ActorCreator.Font.Regular_Bold);
        timeoutSelBox = createTimeoutSelectBox();
        
        // Each widget starts from the value now in force, so opening the dialog changes nothing
        // until the user acts.
        toggleAutoSignIn.setChecked(MentalRep.getPrefs().getAutoLoginPref());
        toggleShowHidden.setChecked(MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.SHOW_HIDDEN_FILES, false));
        drawNumbers.setChecked(Settings.draw_Player_Numbers);
        drawPositionNames.setChecked(Settings.draw_Player_Position_Name);
        drawOAssignments.setChecked(Settings.draw_Offesensive_Assignments);
        drawDAssignments.setChecked(Settings.draw_Defensive_Assignments);
        
        // Show Position Name and Show Jersey Number work as opposites: setting one flips the other
        // box and both Settings flags. For example, checking position names sets
        // draw_Player_Numbers to false and draw_Player_Position_Name to true, then processes every
        // text listener.
        drawPositionNames.addListener(new ChangeListener() {
            
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                
                // This setChecked fires the other box's ChangeListener, which sets this box to the
                // state it already has. scene2d's Button ignores a setChecked that does not change
                // the state, so the pair does not loop.
                drawNumbers.setChecked(!drawPositionNames.isChecked());
                Settings.draw_Player_Numbers = !drawPositionNames.isChecked();
                // The assignment inside the condition stores the new flag and tests it. Text
                // listeners are reprocessed only when position names become shown.
                if ( Settings.draw_Player_Position_Name=drawPositionNames.isChecked()) {
                    CoachBucket.forEachTextListener(new Consumer2<Listener<? extends Object>>(){
                        @Override
                        public void accept(Listener<? extends Object> t) {
                            t.process();
                        }
                    });
                }
            }
            
        });
        
        // Each press builds a fresh picker and yes/no dialog and shows them on Global.ui. Picked
        // colors are passed to onColorSelect.
        pickColorButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent cEvent, Actor arg1) {
                ColorSelectorTable selector = new ColorSelectorTable("Pick Primary Color") {
                    @Override
                    public void onColorSelect(Color color) {
                        O.e(color);
                    }
                    
                };
                GenericYesNoDialog dialog = new GenericYesNoDialog("", "Use color picker below to select a color") {
                    
                    @Override
                    protected void closeListener() {
                        
                    }
                    
                    @Override
                    protected void continueListener() {
                        
                    }
                };
                dialog.getContentTable().add(selector).center().padBottom(30);
                dialog.show(Global.ui);
                
            }
        });
        
        // Mirror of the position-name listener. The assignment in the condition stores the number
        // flag, and text listeners are reprocessed only when numbers are turned on.
        drawNumbers.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                drawPositionNames.setChecked(!drawNumbers.isChecked());
                Settings.draw_Player_Position_Name = !drawNumbers.isChecked();
                if (Settings.draw_Player_Numbers = drawNumbers.isChecked()) {
                    CoachBucket.forEachTextListener(new Consumer2<Listener<? extends Object>>(){
                        @Override
                        public void accept(Listener<? extends Object> t) {
                            t.process();
                        }
                    });
                }
            }
            
        });
        // The assignment flags copy the box state directly, with no redraw step here.
        drawOAssignments.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent cEvent, Actor arg1) {
                Settings.draw_Offesensive_Assignments = drawOAssignments.isChecked();
            }
        });
        
        drawDAssignments.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent cEvent, Actor arg1) {
                Settings.draw_Defensive_Assignments = drawDAssignments.isChecked();
            }
        });
        
        
        // The preference is written on every toggle, with no confirm step.
        toggleAutoSignIn.addListener(new ChangeListener() {
            
            @Override
            public void changed(ChangeEvent cEvent, Actor gldialog) {
                
                MentalRep.getPrefs().setAutoLoginPref(toggleAutoSignIn.isChecked());
            }
        });
        
        // Saves the flag, then refreshes whichever file views are showing: the explorer's side
        // window when its bar is open, and the full file explorer screen when that is the active
        // mode. The mode-type check guards the cast.
        toggleShowHidden.addListener(new ChangeListener() {
            
            @Override
            public void changed(ChangeEvent cEvent, Actor gldialog) {
                
                MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.SHOW_HIDDEN_FILES, toggleShowHidden.isChecked());
                if(!CoachBucket.getExplorer().getBar().isClosed()){
                    CoachBucket.getExplorer().getFileSystemWidow().updateContent();
                }
                
                if (CoachBucket.getMode().getType()==ModeType.FILE_EXPLORER) {
                    ((FileExplorer)CoachBucket.getMode()).refresh();
                }
                
            }
        });
        
        // Both cache buttons hand off to Global.ion. Neither asks for confirmation, and clearing
        // does not refresh.
        clearCacheButton.addListener(new ChangeListener() {
            
            @Override
            public void changed(ChangeEvent cEvent, Actor gldialog) {
                
                Global.ion.clearCache();
            }
        });
        
        refreshCacheButton.addListener(new ChangeListener() {
            
            @Override
            public void changed(ChangeEvent cEvent, Actor gldialog) {
                
                Global.ion.updateParts();
            }
        });
        
        signOutButton.addListener(new ClickListener() {
        
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                MentalRep.signOut();
            }
        });
        
        // Each default field revalidates on every update and passes its side, so messages name
        // offense or defense.
        defaultOff.addUpdateListener(new AutoTextFieldListener() {
            
            @Override
            public void updateListener() {
                userSetDefaults(defaultOff, DirID.Offense);
                
            }
        });
        
        defaultDef.addUpdateListener(new AutoTextFieldListener() {
            
            @Override
            public void updateListener() {
                userSetDefaults(defaultDef, DirID.Defense);
                
            }
        });
        
        
        
        Label creditsLabel = ActorCreator.Label("Click here for Credits", Font.Regular);
        // The LabelStyle is copied before it is changed, so the blue color applies to this label
        // alone and not to the shared style from ActorCreator.
        Label.LabelStyle creditsStyle = new Label.LabelStyle(creditsLabel.getStyle());
        creditsStyle.fontColor = Color.BLUE;
        creditsLabel.setStyle(creditsStyle);
        creditsLabel.addListener(new ClickListener(){
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("http://www.studio-site.example/credits");
            }
        });
        
        // Shows Global.zoom rounded to an int. Touch is disabled, so the value changes only
        // through the buttons below. The id joins a prefix, the class name and a suffix.
        final TextField zoomNumber = ActorCreator.TextField(Integer.toString(Math.round(Global.zoom)), Font.Regular, "zoomNumber_"+String.valueOf(getClass())+String.valueOf("_TF"));
        zoomNumber.setTouchable(Touchable.disabled);
        zoomNumber.setAlignment(Align.center);
        
        Button zoomInButton = GraphicsUtils.createImageButton("add");
        zoomInButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The bound is checked before the step of 5, so from 195 one click gives 200 and
                // later clicks do nothing. The camera zoom moves 0.05 the other way, through
                // subtractZoom on zoom in.
                if (Global.zoom<200) {
                    Global.zoom += 5;
                    Global.camera.subtractZoom(0.05f);
                }
                zoomNumber.setText(Integer.toString(Math.round(Global.zoom)));
                
            }
        });
        zoomInButton.setColor(Color.BLACK);
        
        
        final Button zoomOutButton = GraphicsUtils.createImageButton("minus");
        zoomOutButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The same step of 5 goes downward with the floor checked first: from 5 a click
                // gives 0, and after that the camera is left alone. The text is rewritten even
                // when nothing changed.
                if (Global.zoom>0) {
                    Global.zoom -= 5;
                    Global.camera.addZoom(0.05f);
                }
                zoomNumber.setText(Integer.toString(Math.round(Global.zoom)));
                
            }
        });
        zoomOutButton.setColor(Color.BLACK);
        
        
        Label zoomLabel = ActorCreator.Label("Zoom:",Font.Regular_Bold);
        Label versionLabel = ActorCreator.Label("Core Version: " + MentalRep.VERSION, Font.Regular);
        TextButton closeButton = ActorCreator.TextButton("Close", Font.Regular_Bold);
        closeButton.addListener(new ClickListener() {
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // remove() takes the dialog off the stage at once, unlike the hide() that sign-out
                // uses.
                SettingsEditor.this.remove();
            }
        });
        
        TextButton resetTutorialButton = ActorCreator.TextButton("Reset Tutorial Cache", Font.Regular_Bold, "If you click this all the completed tutorials will be shown again.");
        
        resetTutorialButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                
                // A new checker is made just to reset the stored tutorial state. The confirmation
                // goes through the error dialog helper, but with a success message.
                new TutoralRunChecker().reset();
                Dialog2.showError("Cache Reset", "The Tutorial Cache has been reset.");
            };
        });
        
        // The layout has two columns. Label and control pairs share a row, while full-width
        // controls span both columns with colspan(2). The zoom controls sit in a nested table so
        // they stay in one cell.
        Table table = new Table();
        table.setBackground(ActorCreator.textButton_Regular.up);
        super.getContentTable().add(zoomLabel).growX();
        table.add(zoomOutButton).padRight(5);
        table.add(zoomNumber).padRight(5);
        table.add(zoomInButton);
        super.getContentTable().add(table).left().pad(10).row();
        super.getContentTable().add(timeoutLbl).left();super.getContentTable().add(timeoutSelBox).left().expand().fill().padRight(10).row();
        super.getContentTable().add(povLable).left();super.getContentTable().add(povSelectBox).left().expand().fill().padRight(10).row();
        super.getContentTable().add(toggleShowHidden).colspan(2).left().padRight(10).padBottom(10).row();
        super.getContentTable().add(toggleAutoSignIn).colspan(2).left().padRight(10).row();
        super.getContentTable().add(resetTutorialButton).colspan(2).left().padRight(10).row();
        super.getContentTable().add(creditsLabel).colspan(2).row();
        super.getContentTable().add(versionLabel).colspan(2).row();
        super.getContentTable().add(closeButton).padTop(15).colspan(2).row();
        // The empty table 700 wide sets the smallest width of the content.
        super.getContentTable().add(new Table()).width(700).row();
        
        // Layout is finished before refresh and display. setDefaults runs last, so the default
        // fields are filled once the dialog is up.
        refresh();
        CoachBucket.showDialog(this);
        setDefaults();
    }
    
    /**
     * Builds a logout-time chooser whose values are in seconds: 30, 60, 300, 900, 3600 and 14400.
     * It is static, so it needs no SettingsEditor instance.
     */
    public static SelectBox<SelectBoxItem<Integer>> createTimeoutSelectBox(){
        SelectBox<SelectBoxItem<Integer>> toRet = ActorCreator.SelectBox(Font.Regular, "Logout Time Select Box");
        toRet.setItems(new SelectBoxItem<Integer>("30 Seconds", 30), 
                       new SelectBoxItem<Integer>("1 Minute", (int)TimeUnit.MINUTES.toSeconds(1)),
                       new SelectBoxItem<Integer>("5 Minutes", (int)TimeUnit.MINUTES.toSeconds(5)),
                       new SelectBoxItem<Integer>("15 Minutes", (int)TimeUnit.MINUTES.toSeconds(15)),
                       new SelectBoxItem<Integer>("1  Hour", (int)TimeUnit.HOURS.toSeconds(1)),
                       new SelectBoxItem<Integer>("4 Hours", (int)TimeUnit.HOURS.toSeconds(4)));
        
        // Preselects the stored LOCKOUT_TIME, or Settings.DEFUALT_TIME_OUT_TIME when none is
        // stored.
        SelectBoxItem.setSelected(toRet, MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.LOCKOUT_TIME, Settings.DEFUALT_TIME_OUT_TIME));
        
        // Each change updates the live Settings.timeOutTime, then writes the value to the user
        // preferences and saves them.
        toRet.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Settings.timeOutTime = toRet.getSelected().getItem();
                MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.LOCKOUT_TIME, Settings.timeOutTime);
                MentalRep.getPrefs().saveUserPrefs();
            }
        });
        return toRet;
    }
    
    /**
     * Reads the Play and Formation maps from the field and passes their ids to
     * DefaultStructureUtils. Each exception becomes a side-specific message. For every caught type
     * except NullPointerException, setDefaults then reloads the stored pairs into both fields,
     * which drops the rejected entry. An IllegalArgumentException is also logged.
     */
    private void userSetDefaults(AutoTextField field, DirID id) {
        IOObjectMap playMap = field.getIObjectMap(Play.class);
        IOObjectMap formationMap = field.getIObjectMap(Formation.class);
        defaultErrorLbl.setText("");
        try {
            DefaultStructureUtils.setDefaultStructures(playMap.getObjectIDActual(), formationMap.getObjectIDActual());
        }catch (NullPointerException e) {
            defaultErrorLbl.setText("You must specify a "+Des.convertToSide(id)+" formation or play.");
        }catch (IllegalArgumentException e) {
            defaultErrorLbl.setText("An internal error occurred will setting the default "+Des.convertToSide(id)+" play call.");
            MentalRep.log(e);
            setDefaults();
        }catch (PersonnelMismatchException e) {
            defaultErrorLbl.setText("The personnel grouping of the "+Des.convertToSide(id)+" play and formation do not match.");
            setDefaults();
        }catch (SideMismatchException e) {
            defaultErrorLbl.setText("The formation or play specified in the "+Des.convertToSide(id)+" play call are not "+Des.convertToSide(id)+".");
            setDefaults();
        }catch (MissingDefaultTypeException e) {
            defaultErrorLbl.setText("you have specified multiple "+Des.convertToSide(id)+" plays or formations. You may only select one of each.");
            setDefaults();
        }
    }
    
    /**
     * Rebuilds both default fields from stored preferences. Defense gets its stored formation and
     * then its play, and offense the same, each only if set. An IllegalArgumentException,
     * IODoesNotExistException or UnsafePersonnelException skips that entry. A
     * MissingDefaultStructuresException resets that side's stored defaults instead. With nothing
     * stored, a field gets an empty array.
     */
    private void setDefaults() {
        ArrayList2 list = new ArrayList2<>();
        if (DefaultStructureUtils.isDefaultStructuresSet(PrefUtils.UserPrefKey.DEF_FORM)) {
            try {
                list.add(DefaultStructureUtils.getDefaultStructure(PrefUtils.UserPrefKey.DEF_FORM));
            }catch (IllegalArgumentException | IODoesNotExistException | UnsafePersonnelException e) {
            }catch (MissingDefaultStructuresException e) {
                DefaultStructureUtils.resetDefaultStructures(DirID.Defense);
            }
        }
        if (DefaultStructureUtils.isDefaultStructuresSet(PrefUtils.UserPrefKey.DEF_PLAY)) {
            try {
                list.add(DefaultStructureUtils.getDefaultStructure(PrefUtils.UserPrefKey.DEF_PLAY));
            }catch (IllegalArgumentException | IODoesNotExistException | UnsafePersonnelException e) {
            }catch (MissingDefaultStructuresException e) {
                DefaultStructureUtils.resetDefaultStructures(DirID.Defense);
            }
        }
        UUID[] defUuids = Utils.listToArray(UUID.class, list);
        defaultDef.setItems(defUuids);
        
        // One list serves both sides, so it is cleared here. Without this, the defense ids would
        // also go to the offense field.
        list.clear();
        if (DefaultStructureUtils.isDefaultStructuresSet(PrefUtils.UserPrefKey.OFF_FORM)) {
            try {
                list.add(DefaultStructureUtils.getDefaultStructure(PrefUtils.UserPrefKey.OFF_FORM));
            }catch (IllegalArgumentException | IODoesNotExistException | UnsafePersonnelException e) {
            }catch (MissingDefaultStructuresException e) {
                DefaultStructureUtils.resetDefaultStructures(DirID.Offense);
            }
        }
        if (DefaultStructureUtils.isDefaultStructuresSet(PrefUtils.UserPrefKey.OFF_PLAY)) {
            try {
                list.add(DefaultStructureUtils.getDefaultStructure(PrefUtils.UserPrefKey.OFF_PLAY));
            }catch (IllegalArgumentException | IODoesNotExistException | UnsafePersonnelException e) {
            }catch (MissingDefaultStructuresException e) {
                DefaultStructureUtils.resetDefaultStructures(DirID.Offense);
            }
        }
        UUID[] offUuids = Utils.listToArray(UUID.class, list);
        defaultOff.setItems(offUuids);
    }
    
    /**
     * Maps a label to seconds: 15 Minutes gives 900, 30 Minutes gives 1800 and 45 Minutes gives
     * 2700. Any other string, for example "1 Minute", gives 3600. A null argument throws
     * NullPointerException from equals.
     */
    public static int deriveAuthoSeconds(String authoTime){
        if (authoTime.equals("15 Minutes")) {
            return 900;
        }
        if (authoTime.equals("30 Minutes")) {
            return 1800;
        }
        if (authoTime.equals("45 Minutes")) {
            return 2700;
        }
        //default.
        return 3600;
    }
}
