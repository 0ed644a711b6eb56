package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.book.Des;
import com.raltanix.graphics.DelayedChangeListener;
import com.raltanix.graphics.DelayedListener;
import com.raltanix.graphics.SaveNotificationActor;
import com.raltanix.listenerPool.GenericListener;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Spreadsheet base that pools cell edits and reports them twice: right away for the latest edit,
 * and once more after a quiet delay with the whole batch.
 */
public abstract class AbstractSpreadSheet extends SpreadSheetActor implements SpreadSheet, GenericListener<DelayedListener>{
	public static final float CELL_WIDTH = 250f;
	
	private List<SpreadSheetEdit> alterations = new ArrayList2<>();
	private SpreadSheetModel spreadSheetModel;
	
	private DelayedChangeListener delayedChangeListener;
	
	public AbstractSpreadSheet(String ... headers) {
		// Headers are looked up by name, so two equal names would make a column unreachable;
		// duplicates are rejected before any model is built.
		if(Utils.containDuplicates(headers)) {
			throw new IllegalArgumentException("There are multiple headers with the same name.");
		}
		spreadSheetModel = createModel(headers);
		refreshGUI(spreadSheetModel);
		
		// The delay is 2000, in the unit used by DelayedChangeListener; setDelay can change it
		// later.
		delayedChangeListener = new DelayedChangeListener(2000) {

			@Override
			public void delayedAction() {
				// The batch is taken and the list emptied before it is handed on, so an edit made
				// while the batch is saved goes into the next batch instead of being cleared.
				List<SpreadSheetEdit> batch;
				synchronized (alterations) {
					batch = new ArrayList2<>(alterations);
					alterations.clear();
				}
				notifyListeners(true);
				delayedChangeEvent(batch);
			}
			
			@Override
			public void immediateAction(ChangeListener.ChangeEvent event, Actor actor) {
				//get the latest alteration
				SpreadSheetEdit edit = alterations.get(alterations.size() - 1);
				//listeners are notified before the immediate reaction
				notifyListeners(false);
				//immediate reaction
				immediateChangeEvent(edit);
			}
		};
		
	}
	
	public boolean addListener(DelayedListener listener) {
		return delayedChangeListener.addListener(listener);
	}
	
	@Override
	public boolean removeListener(Object listener) {
		return delayedChangeListener.removeListener(listener);
	}

	@Override
	public void notifyListeners(Object... values) {
		delayedChangeListener.notifyListeners(values);
	}

	@Override
	public void notifyListener(DelayedListener listener, Object... values) {
		delayedChangeListener.notifyListener(listener, values);
	}

	public SaveNotificationActor createSaveNotificationActor() {
		return new SaveNotificationActor(this);
	}

	/**
	 * Validate values for creating a row on this {@link SpreadSheetActor}. 
	 * By default, this method will always evaluate the correct length of the specified row values to match the attribute headers' length.
	 * The rest of the validation is left to the implementation.
	 * @throws {@link IndexOutOfBoundsException} When the validation condition does not meet the conditions.
	 * @param values
	 */
	@Override
	public void validateValues(Object ... values) {
		List<HeaderCell<?, ?>> headers = spreadSheetModel.getHeaders();
		// Only the count is checked here; one value per header, in header order, is expected.
		// Subclasses may add checks on content.
		if(values.length != headers.size()) {
			throw new IndexOutOfBoundsException("The specified number of cells must equals the number header attributes. There are " + headers.size() + " attributes but " + values.length + " cells were specified.");
		}		
	}

	public void addRow(Object key, Object ... values) {
		addRowGUIAction(true, key, values);
	}

	/**
	 * Passing false adds the row to the model without rebuilding the view, so many rows can be
	 * added with one refresh at the end.
	 */
	public void addRowGUIAction(boolean refresh, Object key, Object ... values) {
		validateValues( values);
		Cell<?, ?> [] cells = createRow(key, values);
		spreadSheetModel.addRow(key, cells);
		if(refresh) {
			refreshGUI(spreadSheetModel);
		}
	}

	@Override
	public Row getRow(Object key) {
		return spreadSheetModel.getRow(key);
	}

	/**
	 * Every cell edit in the model clears the sort key first, so a later header click sorts again
	 * rather than reversing an order the edit may have broken.
	 */
	private SpreadSheetModel createModel(String ... names) {
		return new SpreadSheetModel(createHeaderArray(names)) {

			@Override
			public void changeAction(Row row, HeaderCell<?, ?> headerCell, Cell<?, ?> cell) {
				/**
				 * reset the comparator key so every regular row change does not change the row order.
				 */
				spreadSheetModel.setComparatorKey(null);
				AbstractSpreadSheet.this.changeAction(row, headerCell, cell);
			}
			
		};
	}

	private LableHeaderCell[] createHeaderArray(String ... names) {
		ArrayList2<String> list = new ArrayList2<>();
		list.addAll(false, names);
		LableHeaderCell [] rg = new LableHeaderCell[names.length];
		int i = 0;
		while(i < names.length) {
			//header comparators are already defined here
			rg[i] = new LableHeaderCell(list.get(i)) {

				@Override
				public int compare(Row r1, Row r2) {
					// Rows are ordered by the Cell.compareTo of their cells in this column.
					return r1.getCell(this).compareTo(r2.getCell(this));
				}
				
				@Override
				public void changeAction(Row row, HeaderCell<?, ?> headerCell, Cell<String, Label> cell) {
					preSortEvent();
					// A click on the column that is already the sort key reverses the rows; a
					// click on any other column sorts by it. With the key cleared, for example
					// after an edit, a click always sorts.
					if(Utils.notEquals(spreadSheetModel.getComparatorKey(), this)) {
						spreadSheetModel.setComparatorKey(this);
						spreadSheetModel.sort();
					}else {
						spreadSheetModel.reverse();
					}
					AbstractSpreadSheet.this.refreshGUI(spreadSheetModel);
					postSortEvent();
					headerChange(this);
				}
				
			};
			i++;
		}
		return rg;
	}
		
	/**
	 * Final so every edit goes through the batch; an edit equal to one already queued is not
	 * queued twice, but the delay timer is still restarted.
	 */
	@Override
	public final void changeAction(Row row, HeaderCell<?, ?> headerCell, Cell<?, ?> cell) {
		SpreadSheetEdit alternation = new SpreadSheetEdit(this, row, headerCell, cell);
		// contains relies on SpreadSheetEdit equality, so duplicates are judged by it.
		synchronized (alterations) {
			if(!alterations.contains(alternation)) alterations.add(alternation);
			delayedChangeListener.change();
		}
	}

	
	@SuppressWarnings("unchecked")
	public List<HeaderCell<String, Label>> getHeaders() {
		// The cast is unchecked; headers made by createHeaderArray are LableHeaderCell instances.
		List<HeaderCell<String, Label>> headers = new ArrayList2<>();
		//very wasteful.
		for(HeaderCell<?, ?> header : spreadSheetModel.getHeaders()) {
			headers.add((HeaderCell<String, Label>) header);
		}
		return headers;
	}
	
	@Override
	public HeaderCell<?, ?> getHeaderCell(Object key) {
		return spreadSheetModel.getHeaderCell(key);
	}
	
	@Override
	public long getDelay() {
		return delayedChangeListener.getDelay();
	}
	
	@Override
	public void setDelay(long delay) {
		delayedChangeListener.setDelay(delay);
	}
	
	@Override
	public void remove(Row row) {
		remove(true, row);
	}
	
	public void remove(Boolean updateView, Row row) {
		spreadSheetModel.remove(row);
		if(updateView) {
			refreshGUI(spreadSheetModel);
		}
	}

	protected String getDeltaString(Float change) {
		// Zero and negative values already render without a plus sign; only strictly positive
		// changes get "+", e.g. 1.5 becomes "+" followed by its short decimal form.
		if(change <= 0) {
			return Des.toShortDecimal(change);
		}else {
			return "+" + Des.toShortDecimal(change);
		}
	}
	
	@Override
	public int getRowNum() {
		return spreadSheetModel.getRows().size();
	}

	@Override
	public void refreshSelection() {
		List<Row> rows = new ArrayList<>();
		for(Row row : spreadSheetModel.getRows()) {
			if(row.isChecked()) rows.add(row);
		}
		rowSelectionEvent(rows);
	}

	public List<Row> getSpreadSheetRows() {
		// A copy, so callers may change the list without touching the model's rows.
		return new ArrayList<>(spreadSheetModel.getRows());
	}
	@Override
	public abstract void delayedChangeEvent(List<SpreadSheetEdit> alterations);
	@Override
	public abstract void immediateChangeEvent(SpreadSheetEdit alteration);
	public abstract Cell<?, ?> [] createRow(Object key, Object ... values);
	
	@Override
	public void headerChange(LableHeaderCell header) {
		//do nothing for now
	}

	public void rowSelectionEvent(List<Row> selectedRows) {
		//do nothing for now
	}

	public void preSortEvent() {
		//do nothing for now
	}

	public void postSortEvent() {
		//do nothing for now
	}



}
