/*
 * Builds a read-only table that groups per-assignment statistics under their parent assignment
 * type. The constructor passes each input map to processAssignments, which resolves the sub-type,
 * records a child entry, and folds its reps, grade and delta into the parent entry as rep-weighted
 * averages. One row per parent is then added, keyed by the pair of parent data and child list. A
 * double click reads that key back to show a dialog with a nested table of the children.
 */
package com.raltanix.csvModel;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.SubAssignmentType;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.spreadSheet.AbstractSpreadSheet;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.LabelCell;
import com.raltanix.spreadSheet.SpreadSheetEdit;
import com.raltanix.tables.AttributeType;
import com.raltanix.utils.Dialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Pair;

public class AssignmentBreakDownSpreadsheet extends AbstractSpreadSheet 
{
	/**
	 * Parent type to its aggregate entry and the list of its child entries; being a HashMap, it
	 * sets the order of the parent rows, not the order of the input.
	 */
	HashMap<AssignmentType, Pair<AssignmentData,ArrayList<AssignmentData>>> parentMap = new HashMap<>();
	List<Map<String,Object>> data;
	String userName;
	String date;
	String repSetUUID;
	public AssignmentBreakDownSpreadsheet(String userName,String date,List<Map<String, Object>> data,String repSetUUID)
	{
		// The three headers match the three values made by generateRowValues and read by
		// createRow.
		super(AttributeType.ASSIGNMENT_NAME.getSimpleName(),AttributeType.REP_NUMBER.getSimpleName(),AttributeType.AVG_GRADE.getSimpleName());
		this.data = data;
		this.userName = userName;
		this.date = date;
		this.repSetUUID = repSetUUID;
		setDrawFirstColumn(false);
		setDrawVerticalDivides(false);
		
		// The table is set up before rows are added; rows only exist once processAssignments has
		// filled parentMap.
		refreshGUI();
		
		processAssignments(data);
		
		for(Pair<AssignmentData,ArrayList<AssignmentData>> panPair : parentMap.values())
		{
			// The whole pair is the row key, which doubleClick casts back to reach the child list.
			addRow(panPair, generateRowValues(panPair.getFirst()));
		}
	}
	
	

	private Object[] generateRowValues(AssignmentData data)
	{
		String assignmentName = data.getAssignmentName();
		int reps = data.getReps();
		// Stored grade is a fraction, shown as a percentage, so 0.68 becomes 68.
		float grade = data.getGrade() * 100;
		float delta = data.getDelta();
		
		
		// Order must match the casts in createRow: String, then boxed Integer, then boxed Float.
		return new Object[]{assignmentName,reps,grade};
	}



	@Override
	public void immediateChangeEvent(SpreadSheetEdit edit) 
	{
		
	}

	@Override
	public void delayedChangeEvent(List<SpreadSheetEdit> edit) 
	{
	}

	@Override
	public Cell<?, ?>[] createRow(Object rowKey, Object... values) 
	{

		String assignmentName = (String) values[0];
		Integer reps = (Integer) values[1];
		Float grade = (Float) values[2];

		
		Cell<?,?>[] cells = new Cell<?,?>[]{new LabelCell(assignmentName),new LabelCell(reps.toString()),new LabelCell(Des.toShortDecimal(grade)+"%")};
		for(int i =0;i<cells.length;i++){
			if(cells[i] instanceof LabelCell){
				((LabelCell)cells[i]).getActor().setAlignment(Align.center);
			}
		}
		return cells;
	}

	@Override
	public void doubleClick(Cell<?, ?> cell) {
		// The row key is the pair added in the constructor; its value holds the child entries and
		// its first element holds the parent entry.
		Pair rowPair = (Pair) cell.getRow().getKey();
		System.out.println(rowPair.getValue());
		Dialog2 dialog = new Dialog2("");
		// Nested table with the same three columns and cell layout as the outer one, filled with
		// one row per child.
		AbstractSpreadSheet panel = new AbstractSpreadSheet(AttributeType.ASSIGNMENT_NAME.getSimpleName(),AttributeType.REP_NUMBER.getSimpleName(),AttributeType.AVG_GRADE.getSimpleName()){
			@Override
			public Cell<?, ?>[] createRow(Object rowKey, Object... values) {
				String assignmentName = (String) values[0];
				Integer reps = (Integer) values[1];
				Float grade = (Float) values[2];

				
				Cell<?,?>[] cells = new Cell<?,?>[]{new LabelCell(assignmentName),new LabelCell(reps.toString()),new LabelCell(Des.toShortDecimal(grade)+"%")};
				for(int i =0;i<cells.length;i++){
					if(cells[i] instanceof LabelCell){
						((LabelCell)cells[i]).getActor().setAlignment(Align.center);
					}
				}
				return cells;
			}

			@Override
			public void immediateChangeEvent(SpreadSheetEdit edit) {
			}

			@Override
			public void delayedChangeEvent(List<SpreadSheetEdit> edit) {
			}};
			panel.setDrawFirstColumn(false);
			panel.setDrawVerticalDivides(false);
			panel.refreshGUI();


		for(AssignmentData d : (ArrayList<AssignmentData>) rowPair.getValue()){
			panel.addRow(d,generateRowValues(d));
		}

		Label label = ActorCreator.Label(((AssignmentData)rowPair.getFirst()).getAssignmentName()+" Breakdown", ActorCreator.Font.Regular_Bold);
		dialog.getContentTable().add(label).center().row();
		dialog.getContentTable().add(panel).padTop(label.getHeight()).row();
		Helper.addCloseButton(dialog);
		// Dialog is sized to a quarter of the stage in each dimension.
		dialog.setWidth(CoachBucket.getStage().getWidth()/4);
		dialog.setHeight(CoachBucket.getStage().getHeight() / 4);
		dialog.show(CoachBucket.getStage()).toFront();
	}

	private void processAssignments(List<Map<String, Object>> data2) {
		for(Map<String,Object> asg : data2){

			// Each input map needs the keys asgType, average, reps and delta; the numeric ones are
			// parsed from their toString form.
			String asgName = (String) asg.get("asgType");
			SubAssignmentType sub = null;
			AssignmentType parent = null;
			
			try{
				// A name that is not a SubAssignmentType constant makes valueOf throw; the
				// exception is ignored, so parent and sub stay null.
				parent = SubAssignmentType.valueOf(asgName).getParentType();
			}catch(Exception e){

			}
			try
			{	
				sub = SubAssignmentType.valueOf(asgName);
			}
			catch(Exception e)
			{
				
			}
			AssignmentData parentData;
			if(!parentMap.containsKey(parent)){
				// The first child seen for a parent creates its aggregate entry with zero reps,
				// grade and delta.
				parentData = new AssignmentData(parent.name(),true);
				parentMap.put(parent, new Pair<AssignmentData,ArrayList<AssignmentData>>(parentData,new ArrayList<AssignmentData>()));
			}else
			{
				parentData = parentMap.get(parent).getFirst();
			}
			AssignmentData data = new AssignmentData(sub.getHumanName(),false);
			Float grade = Float.valueOf(asg.get("average").toString());
			Integer reps = Integer.valueOf(asg.get("reps").toString());
			Float delta = Float.valueOf(asg.get("delta").toString());
			data.setGrade(grade);
			data.setReps(reps);
			data.setDelta(delta);
			parentMap.get(parent).getSecond().add(data);

			int parentRep = parentData.getReps();
			float parentGrade = parentData.getGrade();
			float parentDelta = parentData.getDelta();

			int repSum = reps + parentRep;
			
			// rep-weighted running averages for the parent entry
			Float newDelta = 0f;
			Float newGrade = 0f;
			if(repSum!=0){
				// Example: parent 2 reps at grade 0.5 plus child 3 reps at 0.8 gives (2*0.5 +
				// 3*0.8) / 5 = 0.68; a zero rep total skips the division and sets both averages to
				// 0.
				newDelta = (((float)parentRep*parentDelta)+(reps*delta))/(reps+parentRep);
				newGrade = (((float)parentRep*parentGrade)+(reps*grade))/(reps+parentRep);
			}
			
			// Rep total is updated after the averages, because they need the old parent count as
			// their weight.
			parentData.setReps(parentRep + reps);
			parentData.setDelta(newDelta);
			parentData.setGrade(newGrade);

		}
	}
	
	/**
	 * One table entry; a parent entry holds totals over its children, and a child holds the values
	 * read from one input map.
	 */
	private class AssignmentData{
		
		private int reps = 0;
		private float grade = 0;
		private float delta = 0;
		private String assignmentName;
		private boolean isParent;
		
		public AssignmentData(String assignmentName,boolean isParent){
			this.assignmentName = assignmentName;
			this.isParent = isParent;
			
		}

		public int getReps() {
			return reps;
		}

		public void setReps(int reps) {
			this.reps = reps;
		}

		public float getGrade() {
			return grade;
		}

		public void setGrade(float grade) {
			this.grade = grade;
		}

		public float getDelta() {
			return delta;
		}

		public void setDelta(float delta) {
			this.delta = delta;
		}

		public String getAssignmentName() {
			return assignmentName;
		}

		public void setAssignmentName(String assignmentName) {
			this.assignmentName = assignmentName;
		}

		public boolean isParent() {
			return isParent;
		}

		public void setParent(boolean isParent) {
			this.isParent = isParent;
		}
		
	}
	
	
	

}
