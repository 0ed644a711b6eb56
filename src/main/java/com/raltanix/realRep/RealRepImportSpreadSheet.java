/*
 * Shows the imported plays as a read-only grid with seven columns: original and translated
 * playcalls for the config's side, then for the opposite side, then down, distance and yard. The
 * config's side decides which header array is used, so the side's own columns always come first.
 * The change events do nothing, and the rows come from callers of addRow.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.book.Des;
import com.raltanix.modeScreens.PlaycallCell;
import com.raltanix.schematic.KeyBump;
import com.raltanix.spreadSheet.AbstractSpreadSheet;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.HeaderCell;
import com.raltanix.spreadSheet.IntegerCell;
import com.raltanix.spreadSheet.LabelCell;
import com.raltanix.spreadSheet.SpreadSheetEdit;

import java.util.List;
import java.util.Set;

import org.apache.commons.csv.CSVRecord;

public class RealRepImportSpreadSheet extends AbstractSpreadSheet{

//==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	MEMBER VARIABLES		
	private static final String OFFENSIVE_ORIGNAL = "Original Offensive Playcall";
	private static final String OFFENSIVE_TRANSLATED = "MentalRep Translated Offensive Playcall";
	private static final String DEFENSIVE_ORIGNAL = "Original Defensive Playcall";
	private static final String DEFENSIVE_TRANSLATED = "MentalRep Translated Defensive Playcall";
	private static final String DOWN = "Down";
	private static final String DISTANCE = "Distance";
	private static final String YARD = "Yard";
	/**
	 * Both arrays have seven entries, which must match the seven cells built by createRow. Only
	 * the order of the offensive and defensive pairs differs between them.
	 */
	private static final String [] OFFENSIVE_ARRAY = {OFFENSIVE_ORIGNAL,OFFENSIVE_TRANSLATED,DEFENSIVE_ORIGNAL,DEFENSIVE_TRANSLATED,DOWN,DISTANCE,YARD};
	private static final String [] DEFENSIVE_ARRAY = {DEFENSIVE_ORIGNAL,DEFENSIVE_TRANSLATED,OFFENSIVE_ORIGNAL,OFFENSIVE_TRANSLATED,DOWN,DISTANCE,YARD};
	RealRepImportConfig  config;
//==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	CONSTRUCTORS 	
	public RealRepImportSpreadSheet(RealRepImportConfig  config) {
		// Example: for an offense side the headers start with "Original Offensive Playcall", and
		// for any other side with "Original Defensive Playcall".
		super((config.getSide().isOffense()) ? OFFENSIVE_ARRAY:DEFENSIVE_ARRAY);
		this.config = config;
		List<HeaderCell<String, Label>> header = this.getHeaders();
		// The first four headers are the playcall text and translation columns, each set to 600
		// wide.
		header.get(0).setWidth(600);
		header.get(1).setWidth(600);
		
		header.get(2).setWidth(600);
		header.get(3).setWidth(600);
		
		// The grid is built after the widths are set so that the first layout already uses them.
		refreshGUI(this.getSpreadSheetModel());
	}
	
//==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	UTILITY 
	
	@Override
	public void immediateChangeEvent(SpreadSheetEdit change) {
	}
	
	@Override
	public void delayedChangeEvent(List<SpreadSheetEdit> changes) {
	}
	
	public Cell<?, ?>[] createRow(Object id, Object ...values) {
		// Values must arrive in header order: String, Set<KeyBump> for the config's side, String,
		// Set<KeyBump> for the opposite side, then three Integers. A wrong type fails the cast
		// with a ClassCastException.
		LabelCell defensiveOriginalCell = new LabelCell((String)values[0]);
		// Despite its name, this cell holds the config side's playcall, which fills the second
		// column for either side.
		PlaycallCell defense = new PlaycallCell((Set<KeyBump>) values[1],config.getSide());
		defense.setEmptyMessage("Unable to recognized "+Des.convertToSide(config.getSide())+" playcall");

		LabelCell offensetOriginalCell = new LabelCell((String)values[2]);
		
		// The second playcall cell uses the opposite side, matching the fourth header.
		PlaycallCell offense = new PlaycallCell((Set<KeyBump>) values[3],config.getSide().getOpposite());
		offense.setEmptyMessage("Unable to recognized "+Des.convertToSide(config.getSide().getOpposite())+" playcall");
		
		IntegerCell down = new IntegerCell((Integer)values[4]);
		IntegerCell distance = new IntegerCell((Integer)values[5]);
		IntegerCell yard = new IntegerCell((Integer)values[6]);

		
		return new Cell<?,?>[] {defensiveOriginalCell,defense,offensetOriginalCell,offense,down,distance,yard};
	}
	
	public void addRow(CSVRecord record,String original,Set<KeyBump> translatedOffense,String originalOffense,Set<KeyBump> translatedDefense,Integer down, Integer distance,Integer yard) {
		// The record and the seven values are passed on in the order createRow reads them, so the
		// arguments must follow the config side's column order.
		super.addRowGUIAction(false,record,original,translatedOffense,originalOffense,translatedDefense,down,distance,yard);
	}
	
}
