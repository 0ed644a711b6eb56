/*
 * Draws a spreadsheet model as a scene2d table inside a scroll pane and tracks which header, row
 * or cell is highlighted. refreshGUI rebuilds the whole inner table: a header row, then each model
 * row, each optionally led by a row index button and a selection check box, with black strips
 * between columns and rows. The select overloads recolour headers and cells with the regular and
 * selected backgrounds and check the matching index buttons. Subclasses supply refreshSelection,
 * run when check box selection changes; select and lock methods read the model stored by the last
 * refreshGUI, so that call must come first.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class SpreadSheetActor extends Table{

	private ScrollPane scrollPane;
	private SpreadSheetModel spreadSheetModel;
	/**
	 * Thickness of the strips between ordinary rows and columns; the header row and the index
	 * column use the 4-wide HEADER_DIVIDE_WIDTH.
	 */
	private final float REGULAR_DIVIDE_WIDTH = 2;
	private final float HEADER_DIVIDE_WIDTH = 4;
	private String firstColumnText = "#";
	/**
	 * When true, clicking any cell highlights its whole row instead of just the cell or column.
	 */
	private boolean selectRow=false;
	private boolean drawVerticalDivides = true;
	private boolean drawHorizontalDivides = true;
	private boolean drawFirstColumn = true;
	private boolean drawSelectionColumn = false;
	/**
	 * When false, the header check box leaves the last row's check box untouched.
	 */
	private boolean selectLast = true;
	
	public Color REGULAR_BACKGROUND = Settings.DEFAULT_BACKGROUND_COLOR;
	public Color SELECTED_BACKGROUND = Settings.DEFAULT_TABLE_BACKGROUND_COLOR;
	

	private Table spreadSheetTable = new Table();
	/**
	 * Index buttons from the latest build, the header's button with its null row first;
	 * rowCheckBoxList holds only row check boxes, never the header one.
	 */
	private List<RowIndexButton> rowIndexButtonList = new ArrayList<RowIndexButton>();
	private List<RowSelectCheckBox> rowCheckBoxList = new ArrayList<RowSelectCheckBox>();
	private Color verticalColor = Color.BLACK;
	private Color horizontalColor = Color.BLACK;
	

	public SpreadSheetActor() {
		super();
		createScrollPane();
		add(scrollPane).grow();
	}
	public void refreshGUI() {
		refreshGUI(spreadSheetModel);
	}

	public void refreshGUI(SpreadSheetModel spreadSheetModel) {
		this.spreadSheetModel = spreadSheetModel;
		// Resetting the table and both lists makes them hold only this build's widgets, so buttons
		// of old rows are neither highlighted nor toggled later.
		spreadSheetTable.reset();
		rowIndexButtonList.clear();
		rowCheckBoxList.clear();
		List<HeaderCell<?, ?>> headers = spreadSheetModel.getHeaders();
		List<Row> rows = spreadSheetModel.getRows();
		setHeader(spreadSheetTable, headers);
		for (int i = 0; i < rows.size(); i++){
			Row row = rows.get(i);
			// With 3 rows, rows 0 and 1 get a divider beneath them and row 2 does not, so no strip
			// trails the sheet.
			boolean notLast = i != rows.size()-1;
			addRow(i, notLast, spreadSheetTable, row, headers);
		}
	}

	@Override public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
/**
 * If a row index button is selected, then all the spreadsheets header cells are highlighted
 */

	private void addRow(Integer rowIndex, boolean addLastHeader, Table table, Row row, List<HeaderCell<?, ?>> headers) {
		if (isDrawFirstColumn()){
			String rowIndexButtonText = getFirstColumnSubRowText(row);
			// Blank or null subrow text falls back to the 1-based position, so the row at index 0
			// is labelled 1.
			rowIndexButtonText = StringUtils.isBlank(rowIndexButtonText) ? (rowIndex+1)+"" : rowIndexButtonText;
			RowIndexButton rowIndexButton = new RowIndexButton(this, rowIndexButtonText, row){
				@Override public void click(Row row) {
					select(row);
				}
			};
			rowIndexButtonList.add(rowIndexButton);
			table.add(rowIndexButton).growX().padRight(5).padLeft(5);
			// The index column is always followed by a header-width strip, even when vertical
			// divides are off.
			addVerticalBuffer(HEADER_DIVIDE_WIDTH, table);
		}
		
		if (isDrawSelectionColumn()){
			RowSelectCheckBox checkbox = new RowSelectCheckBox(row){@Override public void checked(Boolean checked, Row row) {refreshSelection();}};
			rowCheckBoxList.add(checkbox);
			checkbox.setChecked(row.isChecked());
			table.add(checkbox).growX().padRight(5).padLeft(5);
			if (isDrawVerticalDivides())
				addVerticalBuffer(REGULAR_DIVIDE_WIDTH, table);
		}

		for (int column = 0; column < headers.size(); column++) {
			Cell<?, ?> cell = row.getCell(headers.get(column));
			// Each cell is bound to this actor and refreshed before its base table's current width
			// is used as a fixed width; strips go between columns, not after the last.
			cell.setSpreadSheetActor(this);
			cell.refreshGUI();
			table.add(cell.getBaseTable()).growX().width(cell.getBaseTable().getWidth()).padRight(5).padLeft(5);
			if (column != headers.size()-1 && isDrawVerticalDivides())
				addVerticalBuffer(REGULAR_DIVIDE_WIDTH, table);
		}
		
		
		// The parameter is true for every row but the last; without horizontal divides only a row
		// break is added.
		if (addLastHeader){
			if (isDrawHorizontalDivides())
				addHorizontalBuffer(REGULAR_DIVIDE_WIDTH, table);
			else
				table.row();
		}
		
	}

	private void setHeader(Table table, List<HeaderCell<?, ?>> headers) {
		if (isDrawFirstColumn()){
			// The header button carries a null row, so clicking it calls select(null), which
			// highlights every header and clears cell highlights.
			RowIndexButton rowIndexButton = new RowIndexButton(this, getFirstColumnFirstRowText(), null){
				@Override public void click(Row row) {
					select(row);
				}
			};
			rowIndexButtonList.add(rowIndexButton);
			table.add(rowIndexButton).growX().spaceRight(5).spaceLeft(5);
			addVerticalBuffer(HEADER_DIVIDE_WIDTH, table);
		}
		
		if (isDrawSelectionColumn()){
			RowSelectCheckBox checkbox = new RowSelectCheckBox(null){
			@Override public void checked(Boolean checked, Row row) {
				// The list is read at click time, so it holds the row boxes added after this
				// header was built. Disabled boxes are skipped, and the last one too when
				// selectLast is false. Programmatic change events are off during each set so row
				// listeners don't each fire refreshSelection; finally restores them even if a set
				// throws, and one refreshSelection runs after the loop.
				for (int i = 0; i < rowCheckBoxList.size(); i++){
					RowSelectCheckBox rowCheckBox = rowCheckBoxList.get(i);
					if (!rowCheckBox.isDisabled()){
						if (isSelectLast() || (i != rowCheckBoxList.size()-1)){
							try{
								rowCheckBox.setProgrammaticChangeEvents(false);
								rowCheckBox.setChecked(isChecked());
								rowCheckBox.getRow().setChecked(isChecked());
							}finally{
								rowCheckBox.setProgrammaticChangeEvents(true);
							}
						}
					}
				}
				refreshSelection();
			}};
			table.add(checkbox).growX().spaceRight(5).spaceLeft(5);
			addVerticalBuffer(HEADER_DIVIDE_WIDTH, table);
		}
		
		for (int i = 0; i < headers.size(); i++) {
			HeaderCell<?, ?> cell = headers.get(i);
			cell.setSpreadSheetActor(this);
			cell.refreshGUI();
			if (MentalRep.isMobile())
				table.add(cell.getBaseTable()).minWidth(cell.getWidth()).growX();
			else
				table.add(cell.getBaseTable()).minWidth(cell.getWidth()).growX();
			if (i != headers.size()-1 && isDrawVerticalDivides())
				addVerticalBuffer(REGULAR_DIVIDE_WIDTH, table);
		}
		
		addHorizontalBuffer(HEADER_DIVIDE_WIDTH, table);
		
		
	}
	
	private void addVerticalBuffer(Float width, Table table){
		Table seperator = new Table();
		seperator.setBackground(Helper.getDrawble(Color.BLACK));
		table.add(seperator).width(width).fillY();
	}

	private void addHorizontalBuffer(float height, Table table) {
		Table seperator = new Table();
		seperator.setBackground(Helper.getDrawble(Color.BLACK));
		// The current row is ended first, then the strip spans all the table's columns so it runs
		// the full width.
		table.add().row();
		table.add(seperator).fillX().colspan(table.getColumns()).height(height).row();
	}

	private void createScrollPane() {
			scrollPane = new ScrollPane(spreadSheetTable, CoachBucket.baseSkin);
			scrollPane.setScrollbarsOnTop(false);
			scrollPane.setForceScroll(false, false);
			scrollPane.setSmoothScrolling(true);
			scrollPane.setVariableSizeKnobs(true);
			scrollPane.setFadeScrollBars(false);
			// Taking scroll focus on enter lets the wheel scroll this pane under the pointer; on
			// exit focus is cleared only if this pane still holds it, so another pane's focus is
			// left alone.
			scrollPane.addListener(new ClickListener(){
				@Override public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if (!Utils.equals(Global.ui.getScrollFocus(), scrollPane))
						Global.ui.setScrollFocus(scrollPane);
				}
				@Override public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
					if (Utils.equals(Global.ui.getScrollFocus(), scrollPane))
						Global.ui.setScrollFocus(null);
				}
			});
	}
	
	/**
	 * Highlights one column: its header and every cell under it get the selected background, the
	 * rest the regular one, and all index buttons are unchecked.
	 */
	public void select(final HeaderCell<?, ?> selectedHeader){
		for (HeaderCell<?, ?> header : getSpreadSheetModel().getHeaders())
			header.setColor(selectedHeader == header ? SELECTED_BACKGROUND : REGULAR_BACKGROUND);
		
		for (RowIndexButton indexButton : getRowIndexButtonList())
			indexButton.setChecked(false);

		getSpreadSheetModel().forEachCell(new Consumer2<Cell<?,?>>() {
			@Override public void accept(Cell<?, ?> cell) {cell.setColor(cell.getHeaderCell() == selectedHeader ? SELECTED_BACKGROUND : REGULAR_BACKGROUND);}
		});
		
	}
	public void select(final Cell<?, ?> selectedCell){
		
		// Row mode wins over everything; otherwise a header cell selects its column and any other
		// cell is highlighted alone.
		if (isSelectRow())
			select(selectedCell.getRow());
		else if (selectedCell instanceof HeaderCell)
			select(HeaderCell.class.cast(selectedCell));
		else{
			for (HeaderCell<?, ?> header : getSpreadSheetModel().getHeaders())
				header.setColor(REGULAR_BACKGROUND);
			
			for (RowIndexButton indexButton : getRowIndexButtonList())
				indexButton.setChecked(false);

			getSpreadSheetModel().forEachCell(new Consumer2<Cell<?,?>>() {
				@Override public void accept(Cell<?, ?> cell) {cell.setColor(selectedCell == cell ? SELECTED_BACKGROUND : REGULAR_BACKGROUND);}
			});			
		}
		
	}

	/**
	 * A null row highlights every header, leaves all cells regular and checks only the header's
	 * index button, whose row is also null.
	 */
	public void select(final Row selectedRow){
		for (HeaderCell<?, ?> header : getSpreadSheetModel().getHeaders())
			header.setColor(Utils.isNull(selectedRow) ? SELECTED_BACKGROUND : REGULAR_BACKGROUND);
			
		for (RowIndexButton indexButton : getRowIndexButtonList())
			indexButton.setChecked(indexButton.getRow() == selectedRow);
				
		getSpreadSheetModel().forEachCell(new Consumer2<Cell<?,?>>() {
			@Override public void accept(Cell<?, ?> cell) {cell.setColor(Utils.nonNull(selectedRow) && selectedRow.containsCell(cell) ? SELECTED_BACKGROUND : REGULAR_BACKGROUND);}
		});
	}
	
	
	public List<RowIndexButton> getRowIndexButtonList() {return new ArrayList<>(rowIndexButtonList);}
	public SpreadSheetModel getSpreadSheetModel() {return spreadSheetModel;}
	public Color getVerticalColor() {
		return verticalColor;
	}
	public void setVerticalColor(Color verticalColor) {
		this.verticalColor = verticalColor;
	}
	public Color getHorizontalColor() {
		return horizontalColor;
	}
	public void setHorizontalColor(Color horizontalColor) {
		this.horizontalColor = horizontalColor;
	}
	
	public abstract void refreshSelection();
	
	
	public String getFirstColumnFirstRowText(){return firstColumnText;}
	public void setFirstColumnHeaderText(String firstColumnText){this.firstColumnText = firstColumnText;}
	public void setColumnLocked(Object colKey, boolean remove){
		for (Row row : getSpreadSheetModel().getRows())
			row.getCell(colKey).lock("Upgrade to a premium team account, to access this feature.");
	}
	
	/**
	 * Locks the cell for colKey in every current model row with the given message.
	 */
	public void lockColumn(Object colKey, String lockMessage){
		for (Row row : getSpreadSheetModel().getRows())
			row.getCell(colKey).lock(lockMessage);
	}
	
	public boolean isSelectRow() {return selectRow;}
	public void setSelectRow(boolean selectRow) {this.selectRow = selectRow;}
	public boolean isDrawVerticalDivides() {return drawVerticalDivides;}
	public void setDrawVerticalDivides(boolean drawVerticalDivides) {this.drawVerticalDivides = drawVerticalDivides;}
	public boolean isDrawHorizontalDivides() {return drawHorizontalDivides;}
	public void setDrawHorizontalDivides(boolean drawHorizontalDivides) {this.drawHorizontalDivides = drawHorizontalDivides;}
	public boolean isDrawFirstColumn() {return drawFirstColumn;}
	public void setDrawFirstColumn(boolean drawFirstColumn) {this.drawFirstColumn = drawFirstColumn;}
	public <T extends Collection<RowSelectCheckBox>> T getRowCheckBoxList(T list) {list.addAll(rowCheckBoxList);return list;}
	
	/**
	 * Matches by row key rather than row identity and returns null when no row box has that key.
	 */
	public RowSelectCheckBox getRowCheckBox(Row row){
		for (RowSelectCheckBox box : rowCheckBoxList)
			if (Utils.equals(box.getRow().getKey(), row.getKey()))
				return box;
		return null;
	}
	public boolean isDrawSelectionColumn() {return drawSelectionColumn;}
	public void setDrawSelectionColumn(boolean drawSelectionColumn) {this.drawSelectionColumn = drawSelectionColumn;}
	
	public void setRegularBackground(Color color){REGULAR_BACKGROUND = color;}
	/**
	 * A null background falls back to color(0, 0, 0, 0); the selected getter does the same.
	 */
	public Color getRegularBackground(){return Utils.nonNull(REGULAR_BACKGROUND) ? REGULAR_BACKGROUND : GraphicsUtils.color(0, 0, 0, 0);}
	public void setSelectedBackground(Color color){SELECTED_BACKGROUND = color;}
	public Color getSelectedBackground(){return Utils.nonNull(SELECTED_BACKGROUND) ? SELECTED_BACKGROUND : GraphicsUtils.color(0, 0, 0, 0);}
	public boolean isSelectLast() {return selectLast;}
	public void setSelectLast(boolean selectLast) {this.selectLast = selectLast;}
	
	public void doubleClick(Cell<?, ?> cell) {}
	public void singleClick(Cell<?, ?> cell) {}
	/**
	 * Returning null or blank text keeps the numeric index label from addRow.
	 */
	public String getFirstColumnSubRowText(Row row) {return null;}
}
