/*
 * A modal editor for assignment visibility, with checkboxes for the two sides and for every GenPos
 * value, plus a PlayerVisablitySelectionTable. refreshParams loads a ViewConfig, rebuilds the
 * checkbox map, lays the boxes out and then greys out position groups whose side is unchecked.
 * Every toggle writes straight into the loaded config. Set or Enter passes true to result, which
 * persists the config only when it is a LocalViewConfig. Cancel or Escape passes false.
 */
package com.raltanix.scenarioView;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.DirID;
import com.raltanix.converter.GenPos;
import com.raltanix.converter.GenPosComparitor;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.QuickSort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.ArrayUtils;

public class AssignmentViewDialog  extends Dialog2 {

	/**
	 * Reloaded on each refreshParams; all checkbox and selection-table listeners write into this
	 * instance.
	 */
	private ViewConfig schematic;
	private Label sideLbl = ActorCreator.Label("Side", Font.Regular_Bold);
	private Label positionGroupLbl = ActorCreator.Label("Position Groups", Font.Regular_Bold);
	private TextButton set = ActorCreator.TextButton("Set", Font.Regular_Bold);
	private TextButton cancel = ActorCreator.TextButton("Cancel", Font.Regular_Bold);
	private TextButton selectAll = ActorCreator.TextButton("Select All",Font.Regular_Bold );
	private TextButton deselectAll = ActorCreator.TextButton("Deselect All", Font.Regular_Bold );
	private TextButton defaultTb = ActorCreator.TextButton("Reset To Default", Font.Regular_Bold);

	/**
	 * Keys are either a DirID side or a GenPos value; refreshGUI and the getters read from it, so
	 * it must be filled first.
	 */
	private Map<Enum<?>,CheckBox> checkboxMap = new HashMap2<Enum<?>,CheckBox>();
	public AssignmentViewDialog() {
		super("View Settings");
		
		// Enter and Escape pass the same Boolean results as Set and Cancel, so result treats a key
		// press and a button click the same.
		super.key(Keys.ENTER, true);
		super.key(Keys.ESCAPE, false);
		
		super.button(set, Boolean.valueOf(true));
		super.button(cancel, Boolean.valueOf(false));
		
		// One listener serves both buttons; the actor that fired the event decides whether boxes
		// are checked or cleared.
		ChangeListener listener = createSelectAllChangeListener();
		selectAll.addListener(listener);
		deselectAll.addListener(listener);
		
		Helper.addCloseButton(this);
		this.refreshParams();
	}
	/**
	 * The order matters: the map must exist before refreshGUI reads it, and side deactivation
	 * needs the boxes built. For example, if Offense is unchecked, every offensive GenPos box is
	 * deactivated.
	 */
	public void refreshParams() {
		this.refreshEnumMap();
		this.refreshGUI();
		super.refresh();
		deactivateSide(DirID.Offense,!checkboxMap.get(DirID.Offense).isChecked());
		deactivateSide(DirID.Defense,!checkboxMap.get(DirID.Defense).isChecked());
	}
	private void refreshEnumMap() { 
		
		// Keys are the two sides followed by all GenPos values, in declaration order.
		Enum<?>[] playersKeyEnums = ArrayUtils.addAll(new Enum<?>[]{DirID.Offense,DirID.Defense}, GenPos.values()); 		
		// Detaches and clears the previous boxes so that a repeated refresh does not leave stale
		// actors or listeners behind.
		this.clearCheckBoxMap();
		schematic= ViewConfig.load();
			
		for (Enum<?> key: playersKeyEnums) {
			// Side boxes are labelled with toString and position groups with their constant name.
			CheckBox box = ActorCreator.CheckBox(key instanceof DirID?key.toString():key.name(), Font.Regular);
			this.checkboxMap.put(key, box);
			// The checked state is set before the listener is attached, so this initial value is
			// not written back into schematic.
			box.setChecked(ViewConfig.load().isVisable(key));
			box.addListener(this.createCheckBoxListener(key));
		}		
	}
	private ChangeListener createSelectAllChangeListener() {
		return new ChangeListener() {					
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// True only for the Select All button; Deselect All clears every box.
				boolean checked = actor == selectAll;
				setAllCheckboxesChecked(checked);
			}
		};
	}
	/**
	 * setChecked raises change events, so each box's own listener records the new state in
	 * schematic. A side box also toggles its position groups.
	 */
	private void setAllCheckboxesChecked(boolean checked) {
		for(CheckBox box: this.checkboxMap.values())
			box.setChecked(checked);
	}
	/**
	 * Acts only on GenPos boxes whose side matches. Passing d as true deactivates them and false
	 * reactivates them.
	 */
	private void deactivateSide(DirID side,boolean d) {
		 for(Entry<Enum<?>, CheckBox> e: checkboxMap.entrySet())
			 if(e.getKey() instanceof GenPos &&((GenPos)e.getKey()).getSide().equals(side))
				Helper.deactivate(e.getValue(), d);
	}
	private  void clearCheckBoxMap() {
		for(CheckBox b: checkboxMap.values()) {
			b.remove();
			b.clear();
		}
		this.checkboxMap.clear();
	}
	
	/**
	 * Reads schematic when the event fires, so it writes to whichever config the last refresh
	 * loaded.
	 */
	private ChangeListener createCheckBoxListener(final Enum<?> enumeration) {
		return new ChangeListener() {					
			public void changed(ChangeEvent event, Actor actor) {
				CheckBox box = (CheckBox) actor;
				schematic.setViewState(enumeration, box.isChecked());
				if(enumeration instanceof DirID)
					deactivateSide((DirID)enumeration, !box.isChecked());
				
			}
		};
		
	}
	private boolean getDefualt(Enum<?> e) {
		return true;
	}

	/**
	 * Builds new tables on each call. The rows are: a title; side boxes beside the select buttons;
	 * Offense then Defense position rows; a divider; the player visibility table. A trailing empty
	 * cell fixes the width.
	 */
	private void refreshGUI() {
		Table contentsTable = new Table();
		Table sideTable = new Table();
		Table positionTable = new Table();
		Table buttonSetTable = new Table();
		
		Label selectLbl = ActorCreator.Label("Select Visible Assignments", Font.Regular_Bold);
		
		contentsTable.reset();	
		
		contentsTable.add(selectLbl).colspan(2).row();
		
		buttonSetTable.add(this.selectAll).pad(5);
		buttonSetTable.add(this.deselectAll).pad(5);
		contentsTable.row().padTop(15);
		
	
		//**************SIDE TABLE **********************************
		contentsTable.add(sideLbl).padTop(15).padBottom(10).colspan(contentsTable.getColumns()).left().row();
		// Cleared before each use because the getters append to the list they are given.
		setupGUI_Temp.clear();
		addCheckBoxs(sideTable, getSideBoxes(setupGUI_Temp));
		sideTable.row();
		contentsTable.add(sideTable).expand().left();
		contentsTable.add(buttonSetTable).expand().left().row();
		//*************** POSITION TABLE *****************************  
		contentsTable.add(this.positionGroupLbl).padTop(15).padBottom(10).colspan(contentsTable.getColumns()).left().row();
		setupGUI_Temp.clear();
		addCheckBoxs(positionTable, getPositionGroupBoxes(DirID.Offense,setupGUI_Temp));
		positionTable.row();
		setupGUI_Temp.clear();
		addCheckBoxs(positionTable, getPositionGroupBoxes(DirID.Defense,setupGUI_Temp));
		positionTable.row();
		contentsTable.add(positionTable).left().expand().padBottom(15).colspan(2).row();
		
		//********************PLAYER VISIBLITY *****************************************	
		GraphicsUtils.addHorizontalDivide(0,5, contentsTable);
		
		// Routes the table's selection events into the same schematic the checkboxes edit.
		PlayerVisablitySelectionTable selectionTable = new PlayerVisablitySelectionTable() {
			
			@Override
			public void selectionEvent(boolean checked, Enum<?> op) {
				schematic.setViewState(op, checked);
			}
		};
		selectionTable.refresh(schematic);
		contentsTable.add(selectionTable).grow().colspan(2).align(Align.center).row();
		
		// An empty 700-wide cell that sets a minimum width for the whole layout.
		contentsTable.add().width(700);
		
		this.getContentTable().add(contentsTable).expand().pad(20);
	}
	/**
	 * Each box gets 5 above and below and 10 on the right, except the last. For three boxes the
	 * right pads are 10, 10 and 0.
	 */
	private void addCheckBoxs(Table table, List<CheckBox> boxes) {
		int size = boxes.size();
		for(int i =0; i<size;i++) {
			boolean isLast = (i==size-1);
			float padr = isLast?0:10;
			table.add(boxes.get(i)).pad(5,0,5,padr).align(Align.left);
		}
		
	}

	//************************************************************************************************
	private List<CheckBox> setupGUI_Temp = new ArrayList<CheckBox>();
	private List<GenPos> getPositionGroupBoxes_Temp = new ArrayList<GenPos>();
	/**
	 * Appends Offense then Defense to the given list and returns that same list.
	 */
	public List<CheckBox> getSideBoxes(List<CheckBox> boxesToFill) {
		boxesToFill.add(this.checkboxMap.get(DirID.Offense));
		boxesToFill.add(this.checkboxMap.get(DirID.Defense));
		return boxesToFill;
	}
	/**
	 * Gathers the GenPos keys of one side, sorts them with GenPosComparitor, then appends their
	 * boxes, so row order comes from the comparator and not from map iteration.
	 */
	public List<CheckBox> getPositionGroupBoxes(DirID side,List<CheckBox> boxesToFill){
		getPositionGroupBoxes_Temp.clear(); 
		for(Entry<Enum<?>, CheckBox> e: checkboxMap.entrySet())
			 if(e.getKey() instanceof GenPos &&((GenPos)e.getKey()).getSide().equals(side))
				 getPositionGroupBoxes_Temp.add((GenPos) e.getKey());
		 QuickSort.sort(getPositionGroupBoxes_Temp, new GenPosComparitor());
		for(GenPos genPos: getPositionGroupBoxes_Temp)
			boxesToFill.add(checkboxMap.get(genPos));
		return boxesToFill; 
	}
	/**
	 * Edits are already held in schematic; this only persists them when the result is true and the
	 * config is a LocalViewConfig.
	 */
	@Override
	protected void result(Object object) {
		if((Boolean)object)
				if(schematic instanceof LocalViewConfig)
					schematic.save();
	}

}
