/*
 * Lists per-user statistics for one rep set at a given timestamp as read-only rows. Each user's
 * reps, average grade and delta come from a single getCompletePlayerInfo call on the play report
 * DAO held in prd. createRow formats the values as centred labels and gives the delta cell a
 * numeric ordering so that sorting does not compare its text.
 */
package com.raltanix.csvModel;

import com.badlogic.gdx.utils.Align;
import com.raltanix.book.Des;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.PlayReportDAO;
import com.raltanix.spreadSheet.AbstractSpreadSheet;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.LabelCell;
import com.raltanix.spreadSheet.SpreadSheetEdit;
import com.raltanix.tables.AttributeType;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class PlayerStatsSpreadSheet extends AbstractSpreadSheet  {

	PlayReportDAO prd;
	List<User> data;
	Timestamp date;
	String repSetUUID;
	
	public PlayerStatsSpreadSheet(List<User> data, Timestamp date, String repSetUUID) {
		
		super(
				new String[] {
						AttributeType.FIRST_NAME.getSimpleName(),
						AttributeType.LAST_NAME.getSimpleName(),
						AttributeType.REP_NUMBER.getSimpleName(),
						AttributeType.AVG_GRADE.getSimpleName(),
						AttributeType.DELTA.getSimpleName()						
				});
		
		// The DAO must be set before the row loop, because generateRowValues uses it for each
		// user.
		prd = MentalRep.getPlayRepDAO();
		setDrawFirstColumn(false);
		refreshGUI();
		this.data = data;
		this.date = date;
		this.repSetUUID = repSetUUID;
		for(int i=0;i<data.size();++i) {
			
			User user = data.get(i);
			addRow(user, generateRowValues(user));			
			
		}
		
	}

	private Object[] generateRowValues(User user) {
		
		String firstName = user.getFirstName();
		String lastName = user.getLastName();	
		// The map must hold the keys reps, average and delta; reps is cast to int directly.
		Map<String,Object> playerInfo = prd.getCompletePlayerInfo(
				user.getEmail(), date, repSetUUID);
		int repCount = (int)playerInfo.get("reps");
		// The average and delta are parsed from their text, so the DAO can return any numeric type
		// for them.
		Float avgGrade = Float.valueOf(playerInfo.get("average").toString());
		Float deltaGrade = Float.valueOf(playerInfo.get("delta").toString());

		return new Object[] {
				firstName,
				lastName,
				repCount,
				avgGrade,
				deltaGrade
		};
		
	}
	
	@Override
	public Cell<?, ?>[] createRow(Object key, Object... values) {

		
		int column = 0;
		String firstName = (String)values[column++];
		String lastName = (String)values[column++];
		int repNumber = (int)values[column++];
		// Converts the fractions to percentages; for example, 0.5 shows as 50.
		Float avgGrade = (Float)values[column++] * 100;  //Display percentage that is why we multiply by 100
		Float deltaGrade = (Float)values[column++] * 100;  //Display percentage that is why we multiply by 100
		
		LabelCell firstNameCell = new LabelCell(firstName);
		LabelCell lastNameCell = new LabelCell(lastName);
		LabelCell repNumberCell = new LabelCell(repNumber + "");
		LabelCell avgGradeCell = new LabelCell(Des.toShortDecimal(avgGrade) + "%");
				
		Cell<?,?>[] cells = new Cell[] {
				firstNameCell, 
				lastNameCell, 
				repNumberCell,
				avgGradeCell,
				((new LabelCell(getDeltaString(deltaGrade)
							){
	    						// Parses both cell values as floats, with null counting as 0, so a
	    						// delta of 9 sorts below 10 instead of after it as text would.
	    						@SuppressWarnings("unchecked")
	    						@Override
	    						public int compareTo(Cell<?,?> other){			    							
	    			    			String thisValue = getValue();
	    			    			Object otherValue = other.getValue();
	    			    			
			    					String thisString = Utils.nonNull(thisValue) ? thisValue.toString() : "0";
			    					String otherString = Utils.nonNull(otherValue) ? otherValue.toString() : "0";
			    					return (Float.valueOf(thisString))
			    							.compareTo(Float.valueOf(otherString));
	    			    		}
			}))
	      };
		
		for(int i = 0; i < cells.length; i++)
			if(cells[i] instanceof LabelCell)				
				((LabelCell)cells[i]).getActor().setAlignment(Align.center);
		
		return cells;
		
	}

	@Override
	public void delayedChangeEvent(List<SpreadSheetEdit> list) { }
	@Override
	public void immediateChangeEvent(SpreadSheetEdit edit) { }
	
}
