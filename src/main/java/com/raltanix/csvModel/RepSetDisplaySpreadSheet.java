/*
 * Shows a read-only table of rep sets with name, progress, average grade and due date columns. The
 * constructor turns each RepSetDisplayData entry into a four-value row through generateRowValues
 * and passes it to addRow, keyed by that entry. The base class then builds centered label cells
 * from those values through createRow. Edits raise change events, and this class ignores them.
 */
package com.raltanix.csvModel;

import com.badlogic.gdx.utils.Align;
import com.raltanix.book.Des;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetDisplayData;
import com.raltanix.spreadSheet.AbstractSpreadSheet;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.LabelCell;
import com.raltanix.spreadSheet.SpreadSheetEdit;
import com.raltanix.tables.AttributeType;
import com.raltanix.tutor.User;
import com.raltanix.utils.DateTimeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepSetDisplaySpreadSheet extends AbstractSpreadSheet {

	private Map<RepSet,Object[]> repsetInfo = new HashMap<>();
	User user;
	String nextMonday;
	String lastMonday;
	List<RepSetDisplayData> data;

	public RepSetDisplaySpreadSheet(List<RepSetDisplayData> data, User user, String lastMonday, String nextMonday) {
		super(AttributeType.NAME.getSimpleName(),AttributeType.REP_NUMBER.getSimpleName(),AttributeType.AVG_GRADE.getSimpleName(), AttributeType.DUE_DATE.getSimpleName());
		setDrawFirstColumn(false);
		setDrawVerticalDivides(false);
		this.refreshGUI();
		this.data = data;

		this.user = user;
		this.nextMonday = nextMonday;
		this.lastMonday = lastMonday;

		for (RepSetDisplayData epsetData : data) {
			addRow(epsetData, generateRowValues(epsetData.REPSET, epsetData.REPS, epsetData.AVG_GRADE));
		}

	}

	/**
	 * Builds the row values in column order. createRow casts them back by index, so the order and
	 * types here must match it.
	 */
	private Object[] generateRowValues(RepSet set, int reps, float avgGrade) {
		String name = set.getHumanName();

		int totalReps = set.getNumberReps();

		String dueDate = set.getDueDate() < 0 ? "No Due Date" : DateTimeHelper.updateMessage(set.getDueDate());

		// A finished set replaces any date text: when set.getNumberReps() is 5 and reps is 5, the
		// row reads "5/5" and "Completed".
		if (reps == totalReps) {
			dueDate = "Completed";
		}

		return new Object[]{name, reps+"/"+totalReps, avgGrade, dueDate};
	}

	@Override
	public Cell<?, ?>[] createRow(Object rowSource, Object... rowData) {
		LabelCell lc1 = new LabelCell((String) rowData[0], true);
		LabelCell lc2 = new LabelCell((String) rowData[1], true);

		// The grade is multiplied by 100 before Des.toShortDecimal formats it, so 0.85 becomes 85
		// and displays with a trailing "%".
		Float avgGrade = (Float) rowData[2] * 100;
		LabelCell lc3 = new LabelCell(Des.toShortDecimal(avgGrade) + "%", true);

		LabelCell lc4 = new LabelCell((String) rowData[3], true);

		Cell[] cells = {lc1, lc2, lc3, lc4};

		for (int i=0; i < cells.length; i++) {
			if (cells[i] instanceof LabelCell) {
				((LabelCell)cells[i]).getActor().setAlignment(Align.center);
			}
		}

		return cells;
	}

	@Override
	public void immediateChangeEvent(SpreadSheetEdit change) {
	}

	@Override
	public void delayedChangeEvent(List<SpreadSheetEdit> change) {
	}
}
