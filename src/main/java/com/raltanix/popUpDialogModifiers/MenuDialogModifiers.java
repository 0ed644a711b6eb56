/*
 * Static helpers that clear a caller's Table and refill it with the content of a pop-up. The
 * settings pop-up binds checkboxes, a point-of-view box and zoom buttons straight to Settings,
 * Global.camera and Global.zoom, so changes apply at once and no save step is needed. The game
 * plan pop-up lists stored GamePlan objects and opens a ScoutingReportEditor on the chosen one.
 * The personnel pop-up builds one digits-only field per general position. Some fields are static
 * and shared across calls, so each refill overwrites what the previous call stored.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOLoadingException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.listenerPool.Listener;
import com.raltanix.modeScreens.ScoutingReportEditor;
import com.raltanix.practiceplan.GamePlan;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class MenuDialogModifiers {

	static CheckBox drawNumbers;
	static CheckBox drawPositionNames;
	static Label povLable;
	static SelectBox<DirID> povSelectBox;
	private final static ArrayList2<IOObject> defObj = new ArrayList2<>();
	/**
	 * Shared buffer that setGamePlanLoadPopUp clears and refills on every call.
	 */
	static ArrayList2<IOObject> listOfPlays = new ArrayList2<>();
	/**
	 * Rebuilt from scratch by updateList, mapping each display string to its IOObject.
	 */
	static HashMap<String, IOObject> playNames;
	/**
	 * Set the graphical sub-menu based on the dialog passed in for settings. 
	 * 
	 * @param dial The dialog to render the graphical sub-menu of
	 * */
	public static void setSettingsPopUp(Table dial, Skin sk, Window base) throws IOLoadingException, IOException, IODoesNotExistException {
		// Turns off player selection while the settings are shown. Clearing the dial first keeps
		// repeated calls from stacking duplicate widgets.
		CoachBucket.setPlayerSelectable(false);
		dial.clear();

		Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGB565);
		p.setColor(Color.CLEAR);
		p.fill();

		final CheckBox drawNumbers = ActorCreator.CheckBox("Show Jersey Number", ActorCreator.Font.Regular);
		final CheckBox drawPositionNames = ActorCreator.CheckBox("Show Position Name", ActorCreator.Font.Regular);
		final CheckBox drawOAssignments = ActorCreator.CheckBox("Show Offensive Assignments", ActorCreator.Font.Regular);
		final CheckBox drawDAssignments = ActorCreator.CheckBox("Show Defensive Assignments", ActorCreator.Font.Regular);
		TextButton clearCacheButton =  ActorCreator.TextButton("Clear Cache", ActorCreator.Font.Regular_Bold);
		TextButton refreshCacheButton =  ActorCreator.TextButton("Refresh Cache", ActorCreator.Font.Regular_Bold);

		povLable = ActorCreator.Label("Set Point of View:", ActorCreator.Font.Regular_Bold);
		povSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "POVSel_SB");

		// Items are set before the current camera POV is selected. The listener is added
		// afterwards, so that initial selection is not written back to the camera.
		povSelectBox.setItems(new DirID[] { DirID.Defense, DirID.Offense });
		povSelectBox.setSelected(Global.camera.getPOV());
		povSelectBox.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent evt, Actor actor) {
				Global.camera.setPOV(povSelectBox.getSelected());
				
			}
		});

		// Initial states are set before any listener is attached, so loading the saved Settings
		// triggers no side effects.
		drawNumbers.setChecked(Settings.draw_Player_Numbers);
		drawPositionNames.setChecked(Settings.draw_Player_Position_Name);
		drawOAssignments.setChecked(Settings.draw_Offesensive_Assignments);
		drawDAssignments.setChecked(Settings.draw_Defensive_Assignments);

		drawPositionNames.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent evt, Actor actor) {
				// The assignment stores the new state in Settings whether it is on or off. Only
				// turning it on unchecks the other box and reruns every text listener. Unchecking
				// the other box fires that box's listener, which stores false and skips its body,
				// so the pair stays mutually exclusive without looping. Both may also be off.
				if((Settings.draw_Player_Position_Name = drawPositionNames.isChecked())) {
					drawNumbers.setChecked(false);
					CoachBucket.forEachTextListener(new Consumer2<Listener<? extends Object>>() {

						@Override
						public void accept(Listener<? extends Object> t) {
							t.process();
						}
					});
				}
			}
		});
		drawNumbers.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent evt, Actor actor) {
				// Mirror of the position-name handler. For example, checking numbers while names
				// are on sets names to false through its own listener and then reprocesses the
				// labels once.
				if((Settings.draw_Player_Numbers = drawNumbers.isChecked())) {
					drawPositionNames.setChecked(false);
					CoachBucket.forEachTextListener(new Consumer2<Listener<? extends Object>>() {

						@Override
						public void accept(Listener<? extends Object> t) {
							t.process();
						}
					});
				}
			}
		});
		drawOAssignments.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Settings.draw_Offesensive_Assignments = drawOAssignments.isChecked();
			}
		});
		drawDAssignments.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Settings.draw_Defensive_Assignments = drawDAssignments.isChecked();
			}
		});
		clearCacheButton.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Global.ion.clearCache();

			}

		});
		refreshCacheButton.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Global.ion.updateParts();

			}

		});

		// Shows Global.zoom rounded to an integer. It is made untouchable, so only the plus and
		// minus buttons change it.
		final TextField zoomNumber = ActorCreator.TextField(Integer.toString(Math.round(Global.zoom)), ActorCreator.Font.Regular, "zoomNumber" + MenuDialogModifiers.class + "_TF");
		zoomNumber.setTouchable(Touchable.disabled);
		zoomNumber.setAlignment(Align.center);

		Button addButton =  GraphicsUtils.createImageButton("add");
		addButton.addListener(new ClickListener(){
			@SuppressWarnings("unused")
			public void clicked(InputEvent event, float x, float y) {
				float zoomWeight  = .05f;
				// Each step raises Global.zoom by 5 and lowers the camera zoom by 0.05, for
				// example 100 and 1.0 become 105 and 0.95. Steps stop once Global.zoom reaches
				// 200, but the label is refreshed either way.
				if(Global.zoom < 200) {
					Global.zoom += 5;
					float temp = Global.camera.getZoom();
					Global.camera.setZoom(temp -= zoomWeight );

				}
				zoomNumber.setText(Integer.toString(Math.round(Global.zoom)));

			}
		});
		addButton.setColor(Color.BLACK);
		Button minusButton =  GraphicsUtils.createImageButton("minus");
		minusButton.addListener(new ClickListener(){
			@SuppressWarnings("unused")
			public void clicked(InputEvent event, float x, float y) {
				float zoomWeight  = .05f;
				// Reverse of the add step. For example, 5 and 0.75 become 0 and 0.8, after which
				// further clicks only refresh the label.
				if(Global.zoom >0) { 
					Global.zoom -= 5;
					float temp = Global.camera.getZoom();
					Global.camera.setZoom(temp += zoomWeight );

				}
				zoomNumber.setText(Integer.toString(Math.round(Global.zoom)));

			}
		});
		minusButton.setColor(Color.BLACK);

		Label zoomLabel = ActorCreator.Label("Zoom:", ActorCreator.Font.Regular_Bold);

		Table innerZoom = new Table();

		// The zoom row uses four cells, so the rows below span four columns to line up under it.
		dial.add(zoomLabel).growX();
		dial.add(minusButton);
		dial.add(zoomNumber);
		dial.add(addButton).row();		
		dial.add(povLable).left();
		dial.add(povSelectBox).colspan(2).left().expand().fill().row();
		dial.add(drawNumbers).colspan(4).left().row();
		dial.add(drawPositionNames).colspan(4).left().row();
		dial.add(clearCacheButton).colspan(4).expand().fill().left().row();
		dial.add(refreshCacheButton).colspan(4).expand().fill().left().row();
	}


	static HashMap<String, IOObject> gamePlans;

	/**
	 * Fills the dialog with a list of game plans to pick a scouting report to edit from.
	 */
	public static void setGamePlanLoadPopUp(Table dial, Skin ui, Window base) throws IOLoadingException, IOException, IODoesNotExistException {
		// listOfPlays is cleared and passed as the target for getObjectsOfType, and the returned
		// list is kept as the new shared list.
		listOfPlays.clear();
			dial.clear();

			List lister = new List(ui);
			listOfPlays =  Global.ion.getObjectsOfType( GamePlan.class, listOfPlays);
			// The list shows each IOObject through its toString.
			lister.setItems(listOfPlays);

			ScrollPane scrollPane = new ScrollPane(lister, ui);

			TextButton selectReportButton = ActorCreator.TextButton("Select Scouting Report", ActorCreator.Font.Regular_Bold);
			selectReportButton.addListener(new ClickListener(){

				@Override
				public void clicked(InputEvent event, float x, float y) {
					Object selected = lister.getSelected();
					// The selected list item holds the stored object; no selection or a non game
					// plan fails the instanceof check, so the editor is not opened.
					Object o = selected instanceof IOObject ? ((IOObject) selected).getObject() : null;

					if( o instanceof GamePlan) {
						new ScoutingReportEditor((GamePlan) o);
					}
					// The pop-up window is removed whether or not an editor was opened, so any
					// click on the button closes it.
					base.remove();
				}

			});
			dial.add(ActorCreator.Label("Select Scouting Report to Edit", ActorCreator.Font.Regular)).center().row();
			dial.add(scrollPane).expandX().expandY().top().center().row();
			dial.add(selectReportButton).uniformX().bottom().center().padBottom(15);
		
	}

	public static void setPersonelPopUp(Table dial, Skin ui, Window base) {

		dial.clear();

		Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGB565);
		p.setColor(Settings.DEFAULT_TABLE_BACKGROUND_COLOR);
		p.fill();

		Label genPos = ActorCreator.Label("Gen Pos",ActorCreator.Font.Regular);
		Label name = ActorCreator.Label("Number of Input",ActorCreator.Font.Regular);
		TextButton confirm = ActorCreator.TextButton("Create", ActorCreator.Font.Regular_Bold);


		Table tempDial = new Table();
		// One digits-only filter is shared by every field, which restricts each entry to numbers.
		TextField.TextFieldFilter.DigitsOnlyFilter filter = new TextField.TextFieldFilter.DigitsOnlyFilter();
		// Each general position gets a label and an empty input on its own row, all inside a
		// scroll pane so long lists stay within the dialog.
		for(Label l : Helper.getListOfGenPosLabels()) {

			TextField test = ActorCreator.TextField("", ActorCreator.Font.Regular, "numbersLbl_MenuDialogModifiers_TF");
			test.setTextFieldFilter(filter);
			tempDial.add(l).left();
			tempDial.add(test).left().row();
		}


		ScrollPane scrollPane = new ScrollPane(tempDial);
		dial.add(genPos).left().top();
		dial.add(name).left().top().row();
		dial.add(scrollPane).left().colspan(2).row();
		dial.add(confirm).bottom().center().colspan(2);

	}
	/**
	 * Builds display keys from the class name, side description, human name and the UID timestamp
	 * as a Date. The timestamp is read as milliseconds, per java.util.Date. Items that produce the
	 * same key overwrite each other, so the last one wins.
	 */
	private static String[] updateList(ArrayList2<IOObject> tempList) {

		playNames = new HashMap<String, IOObject>();
		for(IOObject i : tempList) 
			playNames.put(i.getObject().getClass().getSimpleName() + i.getSide().getDescription() + ":  "  + i.getHumanName() + "  " + new Date(i.getUID().timestamp()  ), i);;

			// Keys are returned in lexicographic order, so the class name and side prefix group
			// related items together.
			ArrayList2<String> str =  new ArrayList2<String>(playNames.keySet());
			Collections.sort(str);
			return str.toArray(new String[str.size()]);
	}

}
