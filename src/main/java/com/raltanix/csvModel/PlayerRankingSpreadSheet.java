/*
 * Shows a read-only leaderboard of users ranked by grade for the week between lastMonday and
 * nextMonday. The constructor sorts the given list in place, so both the caller's list and the row
 * order follow UserGradeTuple's natural order, and a row's position in that list becomes its rank.
 * For each user, generateRowValues collects the rep count, the average grade and the
 * week-over-week change from the play rep DAO. createRow then turns the fractions into percentage
 * labels.
 */
package com.raltanix.csvModel;

import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.book.Des;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.spreadSheet.AbstractSpreadSheet;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.LabelCell;
import com.raltanix.spreadSheet.Row;
import com.raltanix.spreadSheet.SpreadSheetEdit;
import com.raltanix.tables.AttributeType;
import com.raltanix.tutor.User;
import com.raltanix.tutor.UserGradeTuple;

import java.util.Collections;
import java.util.List;

public class PlayerRankingSpreadSheet extends AbstractSpreadSheet{

	List<UserGradeTuple> data;
	String nextMonday;
	String lastMonday;
	
	public PlayerRankingSpreadSheet(List<UserGradeTuple> data, String lastMonday, String nextMonday) {
		
		// The array order is the column order and must match the value order from
		// generateRowValues.
		super(//order of these fields determines column order 
				new String[] {
						AttributeType.FIRST_NAME.getSimpleName(),
						AttributeType.LAST_NAME.getSimpleName(),
						AttributeType.REP_NUMBER.getSimpleName(),
						AttributeType.AVG_GRADE.getSimpleName(),
						AttributeType.DELTA.getSimpleName()						
				});
		setRegularBackground(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR);
		setFirstColumnHeaderText(AttributeType.RANK.getSimpleName());
		setDrawVerticalDivides(false);
		// Sorting happens before the rows are added, because getFirstColumnSubRowText reads ranks
		// from positions in this same list.
		Collections.sort(data);
		this.data = data;
		// These dates must be stored before the loop, because generateRowValues and getDeltaGrade
		// read them for each row.
		this.nextMonday = nextMonday;
		this.lastMonday = lastMonday;
		
		for(int i = 0; i < data.size(); i++) {
			
			UserGradeTuple userGrade = data.get(i);
			Object[] rowData = generateRowValues(userGrade);
			addRow(userGrade, rowData);
			
		}
		
	}
		
	private Object[] generateRowValues(UserGradeTuple userGrade) {
		
		User user = userGrade.getUser();
		
		String firstName = user.getFirstName();
		String lastName = user.getLastName();
		
		
		// Counts graded entries of any type for this user between the two Monday strings.
		int repNumber = MentalRep.getPlayRepDAO().getGradedUserEntryCountBetweenDates(
				user.getEmail(), lastMonday, nextMonday, "Any");
		Float avgGrade = userGrade.getGrade();		
		Float deltaGrade = getDeltaGrade(user);
		
		return new Object[]{
				firstName,
				lastName,
				repNumber,
				avgGrade,
				deltaGrade
		};
		
	}
	
	/**
	 * Subtracts the grade before lastMonday from the grade before nextMonday; for example, 0.80
	 * minus 0.72 gives 0.08, which shows as an 8 percent gain.
	 */
	private float getDeltaGrade(User user) { 
		
		float prevWeekGrade = MentalRep.getPlayRepDAO().getGradeForUserBeforeDate(
				user.getEmail(), nextMonday, 3, "Any");
		
		float lastWeekGrade = MentalRep.getPlayRepDAO().getGradeForUserBeforeDate(
				user.getEmail(), lastMonday, 3, "Any");
		
		return prevWeekGrade - lastWeekGrade;
		
	}
	
	@Override
	public String getFirstColumnSubRowText(Row row) {
		// The rank is the key's index in the sorted list plus one, so the first entry is rank 1;
		// indexOf uses equals, so matching tuples share the first index.
		int rank = data.indexOf(row.getKey()) + 1;
		return Des.ordinal2(rank);
	}

	@Override
	public Cell<?, ?>[] createRow(Object key, Object... values) {
		
		int column = 0;
		String firstName = (String)values[column++];
		String lastName = (String)values[column++];
		int repNumber = (int)values[column++];
		// Grades arrive as fractions, so 0.853 becomes 85.3 before Des.toShortDecimal formats it.
		Float avgGrade = (Float)values[column++] * 100;  //Display percentage that is why we multiply by 100
		Float deltaGrade = (Float)values[column++] * 100;  //Display percentage that is why we multiply by 100
		
		LabelCell firstNameCell = new LabelCell(firstName);
		LabelCell lastNameCell = new LabelCell(lastName);
		LabelCell repNumberCell = new LabelCell(repNumber + "");
		LabelCell avgGradeCell = new LabelCell(Des.toShortDecimal(avgGrade) + "%");
		LabelCell deltaGradeCell = new LabelCell(getDeltaString(deltaGrade));
		
		Cell<?,?>[] cells = new Cell[]{
				firstNameCell, 
				lastNameCell, 
				repNumberCell,
				avgGradeCell,
				deltaGradeCell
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
