/*
 * Builds the import step where each import attribute is matched to a column of the chosen CSV file
 * through one select box per attribute. initGUI lays out the rows and fills fieldMap, which pairs
 * every attribute with its box and is the only link between the widgets and the config. Choices
 * stay in the boxes until mapSelections writes them to the config as column indexes; this happens
 * on Next, on Back, and before the header checkbox changes the column names. testEmptyColumn is
 * shared by the row building and the box listeners, and it always overwrites the dialog message,
 * so the message reflects whichever check ran last.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.DirID;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.utils.Utils;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RealRepImportFieldSelectionDialog extends RealRepImportDialog{
	
	public static final String TITLE = "Match Fields";
//==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	MEMBER VARIABLES		
	private BiMap<RealRepImportAttribute,SelectBox<String>> fieldMap= HashBiMap.create();
	
//==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	CONSTRUCTORS 	
	public RealRepImportFieldSelectionDialog(RealRepImportConfig fileProcessor, ModeScreen parentModeScreen) {
		super(fileProcessor, parentModeScreen, SubModeType.RealRep_Import_Field_Selection,TITLE);
		initGUI();
	}
	
	public void initGUI() {
		Label headingLbl = ActorCreator.Label("Match MentalRep fields to film fields",ActorCreator.Font.Large_Bold);
		CheckBox fileHasHeaderCkb = createCheckBox();
		
		Label leftHeader = ActorCreator.Label("MentalRep Field",ActorCreator.Font.Regular_Bold);
		leftHeader.setAlignment(Align.center);
		
		Label rightHeader = ActorCreator.Label(getConfig().getFileHandle().name()  + " Field",ActorCreator.Font.Regular_Bold);
		rightHeader.setAlignment(Align.center);
		
		Image arrow = GraphicsUtils.createImage("uparrow",70,70,Color.BLACK);
		arrow.setOrigin(Align.center);
		arrow.setRotation(-90);
		
		Table layout = getContentTable();
		// initGUI can run again on the same dialog. Resetting the table and clearing the map means
		// the empty-column checks and mapSelections see only the boxes currently shown.
		layout.reset();
		fieldMap.clear();

		// The heading and checkbox span all three columns: attribute title, arrow, and file
		// column.
		layout.add(headingLbl).pad(10,10,10,10).colspan(3).row();;
		layout.add(fileHasHeaderCkb).pad(10,10,10,10).colspan(3).row();
		layout.add(leftHeader).pad(10,10,10,10).width(500);
		layout.add(arrow).width(70).pad(10,50,10,50);
		layout.add(rightHeader).pad(10,10,10,10).width(500).row();
		// The side headers are 500 wide and the arrow 70 wide, with 50 of side padding that
		// separates the two groups.
		GraphicsUtils.addHorizontalDivide(3,layout);
		
		RealRepImportAttribute attribute [] = RealRepImportAttribute.values();
		DirID priorSide = null;
		for(RealRepImportAttribute a :attribute) {
//			Pad row for title
			float rowPadTop;
			
//			Side check is two split the attributes. The offense will be together and the defense together and neither group shares a col but optional for the group. 
			if(Utils.notEquals(priorSide, a.getSide())) {
				// The first attribute is compared against a null prior side. rowPadTop is 20 when
				// Utils.notEquals reports a change of side, which opens a gap above each new
				// group.
				rowPadTop = 20;
			}else {
				rowPadTop = 0;
			}
			
			Label title = ActorCreator.Label(getAttributeTitle(a),ActorCreator.Font.Regular_Bold);
			title.setAlignment(Align.left);
			
			SelectBox<String> selection = createFieldSelection(a);
			// libGDX pad order is top, left, bottom, right, so the extra gap only applies above a
			// group's first row.
			layout.add(title).pad(rowPadTop,150,5,5).growX();
			// An empty table fills the arrow column so the select box lands under the file-column
			// header.
			layout.add(new Table());
			layout.add(selection).pad(rowPadTop,5,5,5).row();

			// When the config already maps this attribute, such as after Back from a later step,
			// the stored column index is turned back into a column name to restore the choice.
			if(getConfig().getAttributeMap().containsKey(a)) {
				Integer value = getConfig().getAttributeMap().get(a);
				selection.setSelected(getConfig().getCSVAttributeName(value));
			}
			
			priorSide = a.getSide();
			
//			Stop at the first empty column so its message stays shown.
			for(SelectBox<String> selectBox :  fieldMap.values()) {
				// This runs after every attribute row, over the boxes built so far. After the last
				// row all boxes have been checked, and the message is blank unless a selected
				// column is empty.
				if(testEmptyColumn(selectBox.getSelected())) {
					break;
				}
			}
			
		}

		setButtonTable();
	}

	private CheckBox createCheckBox() {
		CheckBox toRet = ActorCreator.CheckBox("First Row in file is header",ActorCreator.Font.Regular);
		toRet.setChecked(getConfig().getCsvProcessor().isFirstRowHeader());
		toRet.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent arg0, Actor arg1) {
				// The header flag changes which names the columns have, so the current choices are
				// stored by column index first and every box's item list is rebuilt right after it.
				mapSelections();
				// The new flag is set only after mapSelections, so the stored indexes were
				// computed from the old names.
				getConfig().getCsvProcessor().setFirstRowHeader(toRet.isChecked());

//				After something changes refresh them. No delete. set.
				for(Map.Entry<RealRepImportAttribute,SelectBox<String>> entry :  fieldMap.entrySet()) {
					// The item list is rebuilt from the column names under the new header setting.
					// The stored index is then looked up again to reselect the same column under
					// its new name.
					setItems(entry.getKey().isOptional(getConfig().getSide()),entry.getValue());

					Integer value = getConfig().getAttributeMap().get(entry.getKey());
					if(value != null) {
						entry.getValue().setSelected(getConfig().getCSVAttributeName(value));
					}
					
				}
			}
		});
		return toRet;
	}
	
	private String getAttributeTitle(RealRepImportAttribute a) {
		String title = a.toString();
		// An attribute whose toString is X on an optional side shows as "X (Optional)".
		if(a.isOptional(getConfig().getSide())) {
			title+=" (Optional)";
		}
		return title;
	}
	private SelectBox<String> createFieldSelection(RealRepImportAttribute a) {
		SelectBox<String> toRet = ActorCreator.SelectBox(ActorCreator.Font.Regular,a.name());

		// The box is registered before its listener is added, so the listener's loop over fieldMap
		// always includes this box.
		fieldMap.put(a, toRet);
		setItems(a.isOptional(getConfig().getSide()),toRet);

		toRet.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent arg0, Actor arg1) {
				// The listener only updates the message. If the new column is empty, that message
				// stays. Otherwise each other box is checked, and the loop stops at the first
				// empty one so its message stays; if none is empty, the last check leaves the
				// message blank.
				String selectedColName = toRet.getSelected();
				boolean isEmpty = testEmptyColumn(selectedColName);
				
				if(! isEmpty) {
					for(SelectBox<String> selectBox :  fieldMap.values()) {
						if(selectBox ==toRet) {
							continue;
						}
						
						if(testEmptyColumn(selectBox.getSelected())) {
							return;
						}
					}
				}
			}
		});
		
		return toRet;
	}
	
	private boolean testEmptyColumn(String colName) {
		int csvIndex = -1;
		// A blank name, such as the leading "" item of an optional box, keeps index -1 and counts
		// as not empty.
		if(StringUtils.isNotBlank(colName)) {
			csvIndex = getConfig().getCSVAttributeIndex(colName);
		}
		
		boolean isEmpty;
		// Example: if "Yard" resolves to index 4 and column 4 has no values, the message reads The
		// column "Yard" is empty. and the method returns true.
		if(csvIndex >= 0 && getConfig().getCsvProcessor().isColumnEmpty(csvIndex) ) {
			setMessageText("The column \""+colName + "\" is empty.");
			isEmpty = true;
		}else {
			setMessageText("");
			isEmpty = false;
		}
		
		return isEmpty;
	}
	
	private void mapSelections() {
		for(Map.Entry<RealRepImportAttribute,SelectBox<String>> entry :  this.fieldMap.entrySet()) {
			mapSelection(entry.getKey(),entry.getValue().getSelected());
		}
	}
	
	private void mapSelection(RealRepImportAttribute a,String colName) {
		
		int csvIndex = -1;
		
		if(StringUtils.isNotBlank(colName)) {
			csvIndex = getConfig().getCSVAttributeIndex(colName);
		}
		
		// A blank name or a negative index from the lookup removes the attribute's mapping rather
		// than keeping an old one.
		if(csvIndex>=0) {
			getConfig().mapAttribute(a, csvIndex);
		}else {
			getConfig().removeAttribute(a);
		}			
	}
	
	private void setItems(boolean isOptional, SelectBox<String> selectionBox) {
		List<String> headers = getConfig().getCsvProcessor().getColumnNames();

		// Blank column names are dropped from the list returned by getColumnNames so they cannot
		// be chosen.
		for(Iterator<String>  it   = headers.iterator();it.hasNext();) {
			String item = it.next();
			if(StringUtils.isBlank(item)) {
				it.remove();
			}
		}
		
		if(isOptional) {
			// Optional attributes get a leading "" item, and mapSelection treats that choice as
			// unmapped. Example: ["Play","","Down"] becomes ["Play","Down"], and for an optional
			// attribute ["","Play","Down"].
			headers.add(0,"");
		}
		
		selectionBox.setItems(Utils.listToArray(String.class, headers));
	}

//==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	BUTTONS/CLICK ACTIONS
	public void nextAction() {
		// The choices are written to the config before leaving, so the next step and a later
		// return both see them.
		mapSelections();
		goToNext();
	}
	
	public void backAction() {
		// Back also stores the choices, so initGUI can restore them when this step is shown again.
		mapSelections();
		goToPrior();
	}

	@Override
	public void cancelAction() {
	}

}
