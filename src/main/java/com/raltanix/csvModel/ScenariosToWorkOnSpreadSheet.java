/*
 * Lists scenarios to practise, with columns for scenario name, rep count and average grade. Each
 * row comes from one pair: a stats map on the left and its SchemeReport list on the right. Each
 * pair is both the row key and the source of its values, so generateRepSet reads the pair back
 * from the table rows. Because generateRepSet walks rows while getUUIDList walks the data list, a
 * pair that failed to become a row yields no rep but still yields a scenario key.
 */
package com.raltanix.csvModel;

import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.field.FieldDivision;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetRep;
import com.raltanix.practiceplan.SetScenarioException;
import com.raltanix.practiceplan.Situation;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.spreadSheet.AbstractSpreadSheet;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.LabelCell;
import com.raltanix.spreadSheet.Row;
import com.raltanix.spreadSheet.SpreadSheetEdit;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tables.AttributeType;
import com.raltanix.tutor.SchemeReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

public class ScenariosToWorkOnSpreadSheet extends AbstractSpreadSheet{

	List<Pair<Map<String,Object>,ArrayList2<SchemeReport>>> data;

	public ScenariosToWorkOnSpreadSheet(List<Pair<Map<String,Object>,ArrayList2<SchemeReport>>> data) {
		super(AttributeType.SCENARIO.getSimpleName(),AttributeType.REP_NUMBER.getSimpleName(),AttributeType.AVG_GRADE.getSimpleName());
		this.data = data;
		setDrawFirstColumn(false);
		setDrawVerticalDivides(false);
		this.refreshGUI();

        for(Pair<Map<String,Object>,ArrayList2<SchemeReport>> scenarioP: this.data) {
			// A pair whose values fail to build is logged and not added, so the table can hold
			// fewer rows than the data list.
			try {
				addRow(scenarioP, this.generateRowValues(scenarioP));
			}catch (Exception e) {
				MentalRep.log(e);
			}
		}
	}

	private Object[] generateRowValues(Pair<Map<String,Object>,ArrayList2<SchemeReport>> scenarioPair) {

		Map<String,Object> scenarioInfo =scenarioPair.getLeft();
		List<SchemeReport> reports = scenarioPair.getRight();


		// The map must hold a Float under "grade" and an Integer under "reps". Other types throw
		// ClassCastException here, and a missing entry gives null, which then fails in createRow.
		Float avgGrade = (Float)scenarioInfo.get("grade");
		Integer numReps = (Integer)scenarioInfo.get("reps");
		String hint = (String) scenarioInfo.get("position");

		String scenario = SchemeReport.generateSchemeName(reports);
		return new Object[]{scenario, numReps,  avgGrade};
	}

	@Override
	public Cell<?, ?>[] createRow(Object rowSource, Object... rowData) {
		LabelCell lc2 = new LabelCell((String) rowData[0]);
		
		LabelCell lc1 = new LabelCell(((Integer) rowData[1]).toString());
		
		Float avgGrade = (Float) rowData[2] * 100;
		LabelCell lc3 = new LabelCell(Des.toShortDecimal(avgGrade)+"%");
		
		Cell[] cells = {lc2, lc1, lc3};
		for(int i=0; i < cells.length; i++) {
			if(cells[i] instanceof LabelCell) {
				((LabelCell)cells[i]).getActor().setAlignment(Align.center);
			}
		}
		
		return cells;
	
	}

	@Override
	public void immediateChangeEvent(SpreadSheetEdit change) {
		DevLog.printError("BY JOVE");
	}

	@Override
	public void delayedChangeEvent(List<SpreadSheetEdit> change) {
	}
	/**
	 * Builds one offensive ScenarioKey per data pair, in data order. Each key comes from the key
	 * bumps of that pair's reports after sort() is called on them, leaving out any bump whose
	 * exists() is false.
	 */
	public ArrayList2<ScenarioKey<PlaybookInfo>> getUUIDList(){
		ArrayList2<ScenarioKey<PlaybookInfo>> schemeList = new ArrayList2<>();

		for(Pair<Map<String,Object>,ArrayList2<SchemeReport>> data : this.data) {
			ArrayList2<SchemeReport> reports = data.getRight();
			reports.sort();
			ScenarioKey<PlaybookInfo>key = new ScenarioKey<PlaybookInfo>(DirID.Offense);
			ArrayList2<KeyBump>bumpList = new ArrayList2<>();
			for(SchemeReport report : reports) {
				KeyBump bump = report.createKeybump();
				if(bump.exists()) {
					bumpList.add(bump);
				}
			}
			key.setFullSignatureWithKeyBump(bumpList);
			schemeList.add(key);
		}
		return schemeList;
	}

	/**
	 * Splits a pair's reports, after sorting, into offense and defense KeyBump lists by
	 * isOffense(). Both map keys are always present, possibly with empty lists. UUID.fromString
	 * throws IllegalArgumentException for a report UUID that is not in standard form.
	 */
	private Map<DirID, ArrayList2<KeyBump>> getOrderedScenariosForRow(Pair<Map<String,Object>,ArrayList2<SchemeReport>> data){
		Map<DirID, ArrayList2<KeyBump>> returnMap = new HashMap<>();
		
		ArrayList2<KeyBump> off= new ArrayList2<>();
		ArrayList2<KeyBump> def= new ArrayList2<>();

		
		ArrayList2<SchemeReport> reports = data.getRight();
		
		reports.sort();
		for(SchemeReport report : reports) {
			UUID uuid =UUID.fromString(report.getUUID());
			DirID dir = report.getDirection();
			if(report.isOffense()) {
				off.add(new KeyBump(uuid, dir));
			}else {
				def.add(new KeyBump(uuid, dir));
			}
		}
		returnMap.put(DirID.Offense, off);
		returnMap.put(DirID.Defense, def);
		return returnMap;
		
	}
	/**
	 * Builds a RepSet with one rep per table row, taking each row's key as its pair. Every rep
	 * uses FieldDivision.CENTER, 0 and Situation.firstLong. A row whose rep throws
	 * SetScenarioException is skipped after its stack trace prints.
	 */
	public RepSet generateRepSet(String name) {
		RepSet set = new RepSet(name);
			
		
		for(Row row: this.getSpreadSheetRows()) {
			@SuppressWarnings("unchecked")
			Pair<Map<String,Object>,ArrayList2<SchemeReport>> data = (Pair<Map<String, Object>, ArrayList2<SchemeReport>>) row.getKey();
			try {
			Map<DirID, ArrayList2<KeyBump>> scenarios = this.getOrderedScenariosForRow(data);		
			RepSetRep rep = new RepSetRep(scenarios.get(DirID.Offense),scenarios.get(DirID.Defense), FieldDivision.CENTER, 0, Situation.firstLong);
			set.addRep(rep);
			}catch(SetScenarioException e) {
				e.printStackTrace();
			}
		}
		return set;
		
	}
	/**
	 * Works like getOrderedScenariosForRow but keeps every report in one list, in sorted order,
	 * whatever its side.
	 */
	public ArrayList2<KeyBump> getUUIDForRow(Pair<Map<String,Object>,ArrayList2<SchemeReport>> data){
		ArrayList2<KeyBump> schemeList = new ArrayList2<>();
	
		ArrayList2<SchemeReport> reports = data.getRight();
		reports.sort();
		for(SchemeReport report : reports) {
			UUID uuid =UUID.fromString(report.getUUID());
			DirID dir = report.getDirection();
			schemeList.add(new KeyBump(uuid, dir));
		}

		return schemeList;
	}
	
	
	

}
