/*
 * Shows a schematic's scenario keys as rows with offensive name, defensive name and delete
 * columns. The constructor names the columns, widens the two name columns and adds one row per
 * key, with values from generateRowValues; createRow builds the cells in that same order.
 * Confirming a delete in immediateChangeEvent removes the key from the schematic and its row from
 * the sheet, then flushes saved resources.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.bearing.DirID;
import com.raltanix.dialogs.GenericYesNoDialog;
import com.raltanix.global.Global;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.modeScreens.EditorScenarioChangeButton;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.schematic.Schematic;
import com.raltanix.tables.AttributeType;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SchematicEditorSpreadSheet extends AbstractSpreadSheet{

	private Collection<ScenarioKey<PlaybookInfo>> keys = new ArrayList<ScenarioKey<PlaybookInfo>>();
	/**
	 * Scratch lists that getPartialSignature receives while one row's offense and defense names
	 * are built; they are shared across all rows.
	 */
	private Collection<KeyBump> offPlays = new ArrayList<KeyBump>();
	private Collection<KeyBump> defPlays = new ArrayList<KeyBump>();
	private Collection<KeyBump> offConduit = new ArrayList<KeyBump>();
	private Collection<KeyBump> defConduit = new ArrayList<KeyBump>();
	private Schematic<PlaybookInfo> schematic;

	public SchematicEditorSpreadSheet(Schematic<PlaybookInfo> schematic, EditorScenarioChangeButton button) {
		super(AttributeType.OFF_SCHEMATIC.getSimpleName(), AttributeType.DEF_SCHEMATIC.getSimpleName(), AttributeType.DELETE.getSimpleName());
		this.schematic = schematic;
	
		Collection<ScenarioKey<PlaybookInfo>> set = schematic.getAllScenarioKeys(keys);
		
		setSelectRow(true);
		for (HeaderCell<String, Label> header :  getHeaders()){
			if (Utils.equals(header.getKey(), AttributeType.OFF_SCHEMATIC.getSimpleName(), AttributeType.DEF_SCHEMATIC.getSimpleName()))
				header.setWidth(650);
		}


		
		for (ScenarioKey<PlaybookInfo> key : set)
				addRow(key, generateRowValues(key));
	
	}
	
	public Collection<KeyBump> getDefensiveConduit(){return defConduit;}
	public Collection<KeyBump> getOffensiveConduit(){return offConduit;}
	
	private Object[] generateRowValues(ScenarioKey<PlaybookInfo> key){
		// Clearing first makes each row's signatures start from empty buffers instead of plays
		// left over from the previous row.
		offPlays.clear();
		defPlays.clear();

		// Values follow the constructor's column order: offensive name, defensive name, then true
		// for the delete column, whose cell createRow builds as a trash button whatever this value
		// is.
		Object[] values = new Object[] {
				ScenarioKeyUtils.getKeyBumpName(key.getPartialSignature(DirID.Offense, offPlays)),
				ScenarioKeyUtils.getKeyBumpName(key.getPartialSignature(DirID.Defense, defPlays)),
				true
			};
		
		return values;
	}
	
	@Override
	public Cell<?, ?>[] createRow(Object rowKey, Object... values) {
		// The String casts rely on values like those from generateRowValues; each name label's
		// listener switches between the SingleFinger and Normal cursor types.
		Cell<String, Label> labelCell1 = new LabelCell((String)values[0]);
		labelCell1.getBaseTable().addListener(CursorUtils.createCursorChangeListener(labelCell1.getBaseTable(), CursorType.SingleFinger, CursorType.Normal));
		
		Cell<String, Label> labelCell2 = new LabelCell((String)values[1]);
		labelCell2.getBaseTable().addListener(CursorUtils.createCursorChangeListener(labelCell2.getBaseTable(), CursorType.SingleFinger, CursorType.Normal));

		return new Cell<?, ?>[] {
				labelCell1,
				labelCell2,
				ButtonCell.createImageButtonCell("trash_Closed")
			};
	}
	
	
	@Override public void immediateChangeEvent(SpreadSheetEdit alteration) {
		AttributeType at = AttributeType.getAttributeTypefromSimpleName((String)alteration.getColumnKey().getKey());
		// Only the delete column reacts; edits from the two name columns pass through with no
		// effect.
		if (at.equals(AttributeType.DELETE)){
			GenericYesNoDialog dialog = new GenericYesNoDialog("", "Are you sure you to delete this scenario?"){

				@Override protected void closeListener() {
					hide();
				}
				@SuppressWarnings("unchecked")
				@Override protected void continueListener() {
					// The row key is the ScenarioKey the constructor passed to addRow, which is
					// what makes the unchecked cast hold. Removal then runs in order: the instance
					// leaves the schematic's map, the row leaves the sheet, then the save resource
					// manager is flushed.
					ScenarioKey<PlaybookInfo> key = (ScenarioKey<PlaybookInfo>) alteration.getCell().getRow().getKey();
					SchematicEditorSpreadSheet.this.schematic.getPolymorphicMap().removeInstance(key);
					alteration.getSpreadSheet().remove(alteration.getRow());
					Global.ion.getSaveResourceManager().flush();
				}};
				dialog.setContinueButtonText("Delete");
				dialog.show(Global.ui);
		}
	}
	@Override
	public void delayedChangeEvent(List<SpreadSheetEdit> edits) {
		
	}
}
