/*
 * Presents recorded reps as editable rows of playcalls, down, distance, yard, hash and side of
 * ball, and keeps a blank entry row at the bottom for new input. Editing the blank row marks it as
 * edited and appends a new blank row; sorting removes rows without a rep id and then adds a fresh
 * blank row back. Row selection is copied into selectedRows, and the Actions button builds a menu
 * from that list to change dates or delete reps. Subclasses supply updateDateEvent to react after
 * dates change.
 */
package com.raltanix.csvModel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.bearing.DirID;
import com.raltanix.field.FieldDivision;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlaycallCell;
import com.raltanix.realRep.DateChangeDialog;
import com.raltanix.realRep.RealRepData;
import com.raltanix.schematic.KeyBump;
import com.raltanix.spreadSheet.AbstractSpreadSheet;
import com.raltanix.spreadSheet.ButtonCell;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.HeaderCell;
import com.raltanix.spreadSheet.IntegerCell;
import com.raltanix.spreadSheet.Row;
import com.raltanix.spreadSheet.SelectBoxCell;
import com.raltanix.spreadSheet.SpreadSheetEdit;
import com.raltanix.tables.AttributeType;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class RealRepSpreadsheet extends AbstractSpreadSheet{

	private TextButton actionButton;
	
	/**
	 * Filled by rowSelectionEvent; the menu items hold this same list, not a copy of it.
	 */
	private List<Row> selectedRows;
	
	public RealRepSpreadsheet(List<RealRepData> dataList) {
		
		super( //order of these fields determines column order 
				
				new String[] {
						AttributeType.OFFENSIVE_PLAYCALL.getSimpleName(),
						AttributeType.DEFENSIVE_PLAYCALL.getSimpleName(),
						AttributeType.DOWN.getSimpleName(),
						AttributeType.DISTANCE.getSimpleName(),
						AttributeType.YARD.getSimpleName(),
						AttributeType.HASH.getSimpleName(),
						AttributeType.SIDE_OF_BALL.getSimpleName(),
						AttributeType.DELETE.getSimpleName()
				});
		
		setDrawSelectionColumn(true);
		setSelectLast(false);
		
		actionButton = ActorCreator.TextButton("Actions", ActorCreator.Font.Regular_Bold);
		
		// Widens the two playcall columns to 600 and leaves every other column at its default
		// width.
		for(HeaderCell<String,Label> header: getHeaders())
			if(Utils.equals(header.getKey(), 
						AttributeType.OFFENSIVE_PLAYCALL.getSimpleName(),
						AttributeType.DEFENSIVE_PLAYCALL.getSimpleName()))
				header.setWidth(600);
		
		selectedRows = new ArrayList<Row>();
		
		int size = dataList.size();		
		for(int i=0;i<size;++i) {

			RealRepData playMarkupData = dataList.get(i);			
			addRow(playMarkupData, playMarkupData.getRowValues());
			
		}
		
		// The trailing empty record is the entry row, and it becomes real only after
		// immediateChangeEvent marks it edited.
		RealRepData initialRecord = RealRepData.createEmptyData();
		addRow(initialRecord, initialRecord.getRowValues());
						
		createActionsButton();
		
	}
	
	public MenuItem createSetDate(final List<Row> rows) {
		
		// The label uses the plural when more than one row is selected; with no rows the item is
		// disabled.
		String title = rows.size() > 1 ? "Change Reps Date " : "Change Rep Date";
		
		MenuItem changeDate = new MenuItem(title) {
			@Override public void action() {

				new DateChangeDialog(rows){
					@Override
					public void setReps(List<Row> rows) {
						// The parent dialog applies the dates first, and only then is the subclass
						// notified.
						super.setReps(rows);
						RealRepSpreadsheet.this.updateDateEvent(rows);
					}
				}.show();
				
			}			
		};
		
		changeDate.setDisabled(rows.size() < 1);
		return changeDate;
		
	}
	
	public MenuItem createDelete(final List<Row> rows) {

		String title = rows.size() > 1 ? "Delete " + rows.size() + " Reps" : "Delete Rep";
		
		MenuItem delete = new MenuItem(title) {
			@Override public void action() {
				
				// Iterates over a copy so the loop is not affected if removing rows changes the
				// selection list it came from.
				List<Row> cellCopy = new ArrayList<Row>(rows);
				for(Row row: cellCopy)
					RealRepSpreadsheet.this.deleteRealRep(row);
					
			}
			
		};
		
		delete.setDisabled(rows.size() < 1);
		return delete;
		
	}
	
	public abstract void updateDateEvent(List<Row> rows);
	
	/**
	 * Each click builds a fresh menu from the current selection, so the titles and disabled states
	 * match what is selected at that moment.
	 */
	private void createActionsButton() {
		
		actionButton = ActorCreator.TextButton("Actions", ActorCreator.Font.Regular_Bold);
		
		try {
		
			actionButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) { 
					
					MenuItem changeDate = createSetDate(selectedRows);
					MenuItem delete = createDelete(selectedRows);
	 
					new MenuList<MenuItem>(new MenuItem[] {
							changeDate,
							delete
					}
					).show(actionButton); 
					
				}
			});
			
		}
		catch(Exception e) {
			MentalRep.log(e);
			Dialog2.showError("Error", "MentalRep is having trouble opening this dialog please try again.");
		}
	
	}
	
	@Override
	public void rowSelectionEvent(List<Row> selectionList) {
		selectedRows.clear();
		selectedRows.addAll(selectionList);
	}

	@Override
	public void postSortEvent() {
		
		// Restores the blank entry row that preSortEvent removed, so it ends up last after
		// sorting.
		RealRepData initialRecord = RealRepData.createEmptyData();
		addRow(initialRecord, initialRecord.getRowValues());
		
	}
	
	//Remove all rows that have not been committed yet
	@Override
	public void preSortEvent() {
		
		// A rep with no id has not been saved yet, so it is dropped, along with the blank entry
		// row, before the sort runs.
		for(Row row: getSpreadSheetRows()) {
			
			RealRepData repData = (RealRepData)row.getKey();
			if(Utils.isNull(repData.getRepID()))				
				remove(false, row);
			
		}
		
		refreshGUI();
		
	}
	
	@Override
	public Cell<?,?>[] createRow(Object key, Object... values) {
		
		PlaycallCell offensePlaycallCell = new PlaycallCell((Set<KeyBump>)values[0], DirID.Offense);   
		PlaycallCell defensePlaycallCell = new PlaycallCell((Set<KeyBump>)values[1], DirID.Defense);   
		
		// A missing down defaults to 1, and a missing side of ball defaults to Any.
		Integer down = Utils.isNull(values[2]) ? 1 : (Integer)values[2];
		
		SelectBoxCell<Integer> downCell = new SelectBoxCell<Integer>(down, new Integer[]{1,2,3,4});
		
		IntegerCell distanceCell = new IntegerCell((Integer)values[3]);
		IntegerCell yardCell = new IntegerCell((Integer)values[4]);
		
		SelectBoxCell<FieldDivision> hashCell = new SelectBoxCell<FieldDivision>(
				(FieldDivision)values[5], FieldDivision.values());
		
		String value = Utils.isNull(values[6]) ? "Any" : ((DirID)values[6]).name();
		SelectBoxCell<String> sideOfBallCell = new SelectBoxCell<String>(value, 
				new String[]{DirID.Offense.name(),DirID.Defense.name(),"Any"});
		
		Cell<?,?>[] cells = new Cell<?,?>[] {
				offensePlaycallCell,
				defensePlaycallCell,                              
				downCell,
				distanceCell,
				yardCell, 
				hashCell,                      
				sideOfBallCell,
				ButtonCell.createImageButtonCell("trash_Closed")
		};
		
		return cells;
		
	}
	
	protected void deleteRealRep(Row row) {
		
		RealRepData realRepData = (RealRepData)row.getKey();
		
		// Only rows marked as edited are removed, so deleting the blank entry row does nothing.
		if(realRepData.isEdited()){
			
			remove(row);		
			
			realRepData.remove();
		
		}
	
	}
		
	@Override
	public void immediateChangeEvent(SpreadSheetEdit edit) {
		
		RealRepData playMarkupData = (RealRepData)edit.getRow().getKey();
		
		// A click on the trash column deletes the row; any other first edit on an unedited row
		// makes it real and appends a new blank row.
		if(edit.getColumnKey().getKey().equals(
				AttributeType.DELETE.getSimpleName()))				
			deleteRealRep(edit.getRow());
		
		else if(!playMarkupData.isEdited()) {
			
			RealRepData initialRecord = RealRepData.createEmptyData();			
			addRow(initialRecord, initialRecord.getRowValues());
			
			playMarkupData.setEdited(true);
			
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void delayedChangeEvent(List<SpreadSheetEdit> changeEvents) {
		
		for(SpreadSheetEdit edit: changeEvents) {
			
			if(Utils.nonNull(edit)) {
				
				RealRepData realRepData = (RealRepData)edit.getRow().getKey();				
				AttributeType type = AttributeType.getAttributeTypefromSimpleName(
						(String)edit.getColumnKey().getKey());
				
				// Delete column edits are skipped, because immediateChangeEvent already handled
				// them; other values are read from the cell's actor according to the attribute
				// type.
				if(!type.equals(AttributeType.DELETE)) {
					
					if(Utils.nonNull(realRepData)) {
	
						Object value = AttributeType.getObjectFromActor(type, 
								edit.getCell().getActor());
						realRepData.change(type, value);						
	
					}
					
				}
				
			}
						
		}
		
	}
	
	public TextButton getActionButton(){
		return actionButton;
	}
	
}
