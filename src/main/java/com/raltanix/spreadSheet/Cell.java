/*
 * Base class for a spreadsheet cell. It wraps one actor in a base table and links the cell to its
 * row, header column, model and sheet actor. The constructor builds the table, then calls the
 * subclass's setActorListener, then adds two click listeners. One sends a click to the sheet actor
 * for selection, the other reports single and double clicks. It also forwards the actor's change
 * events to its own listener pool. Subclasses report edits through changeAction, which passes them
 * on to the model. Equality and hash code are built from the value, the row and the key.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.FeatureLockable;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.listenerPool.GenericListener;
import com.raltanix.listenerPool.ListenerPool;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class Cell<V, A extends Actor> implements Comparable<Cell<?, ?>>, Disableable, GenericListener<EventListener>, FeatureLockable {
	/**
	 * When set, this header also supplies the cell's key, taking the place of the key field.
	 */
	private HeaderCell<?, ?> headerAttribute;
	private boolean isDisabled;
	private Object key;
	private Row row;
	private SpreadSheetModel spreadSheet;
	private SpreadSheetActor spreadSheetActor;
	private A actor;
	/**
	 * Starts true; it gates only the forwarding of actor change events to the pool.
	 */
	private boolean isChangeEventsListened;
	private Table baseTable;
	private ListenerPool<EventListener> listenerPool;
	
	public Cell(A actor) {
		this.actor = actor;
		this.isChangeEventsListened = true;
		this.baseTable = new Table();
		
		baseTable.add(this.actor).growX();
		
		// Runs inside this constructor, so an override can use the base table and actor but not
		// fields that the subclass assigns after super(...).
		setActorListener(this.actor, baseTable);
		
		Actor tapListenerActor;
		//header cells listen for taps on the actor itself, other cells on the whole base table
		tapListenerActor = (this instanceof HeaderCell) ? actor : baseTable;
		tapListenerActor.setTouchable(Touchable.enabled);
		tapListenerActor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Selection is skipped while no sheet actor is attached.
				if(Utils.nonNull(getSpreadSheetActor())) getSpreadSheetActor().select(Cell.this);
				super.clicked(event, x, y);
				
			}
		});
		
		baseTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// ClickListener counts quick successive taps, so a double click calls singleClick
				// on the first tap (count 1) and doubleClick on the second (count 2).
				if(this.getTapCount() > 1) {
					getSpreadSheetActor().doubleClick(Cell.this);
				}else {
					getSpreadSheetActor().singleClick(Cell.this);
				}
				
			}
		});
		this.listenerPool = new ListenerPool<EventListener>() {

			@Override
			public void notifyListener(EventListener listener, Object... args) {
				// args[0] must be an Event; the change listener below passes the ChangeEvent
				// first, and the changed actor that follows it is ignored.
				listener.handle((Event) args[0]);
			}
			
		};
		
		//forward the actor's change events to the registered listeners
		if(Utils.nonNull(actor)) {
			actor.addListener(new ChangeListener() {

				@Override
				public void changed(ChangeEvent event, Actor changedActor) {
					// The flag is read at event time, so setChangeEventsListened(false) mutes
					// later events without removing this listener.
					if(!isChangeEventsListened) return;
					
					notifyListeners( event, changedActor);
				}
			});
		}
	}
	
	@SuppressWarnings("unchecked")
	protected<T extends SelectBox<SelectBoxItem<V>>> Cell(Class<T> classtype, T actor) {
		// The class token only selects this overload for select-box actors; the actor is cast to A
		// unchecked and passed to the main constructor.
		this((A) actor);
	}
	

	public boolean isChangeEventsListened() {
		return isChangeEventsListened;
	}

	public void setChangeEventsListened(boolean isChangeEventsListened) {
		this.isChangeEventsListened = isChangeEventsListened;
	}

	@Override
	public boolean addListener(EventListener listener) {
		return listenerPool.addListener(listener);
	}
	
	@Override
	public void clearListeners() {
		listenerPool.clearListeners();
	}

	@Override
	public boolean removeListener(Object listener) {
		return listenerPool.removeListener(listener);
	}

	
	@Override
	public void notifyListeners(Object... values) {
		listenerPool.notifyListeners(values);
	}

	@Override
	public void notifyListener(EventListener listener, Object... values) {
		listenerPool.notifyListener(listener, values);
	}

	public abstract V getValue();
	
	protected abstract void setActorListener(A actor, Table container);
	
	public Row getRow() {
		return row;
	}
	
	protected void setRow(Row attribute) {
		this.row = attribute;
	}
	
	public Object getKey() {
		// The header's key wins, so setKey only matters for a cell that has no header.
		return Utils.nonNull(headerAttribute) ? headerAttribute.getKey() : key;
	}
	
	public void changeAction(Row row, HeaderCell<?, ?> headerCell, Cell<V, A> cell) {
		// Until setSpreadSheet is called, edits are reported to no one.
		if(Utils.nonNull(spreadSheet)) spreadSheet.changeAction(row, headerCell, cell);
	}
	
	public A getActor() {
		return actor;
	}

	public HeaderCell<?, ?> getHeaderCell(){
		return this.headerAttribute;
	}
	
	public SpreadSheetModel getSpreadSheet() {
		return spreadSheet;
	}

	public void setSpreadSheet(SpreadSheetModel spreadSheet) {
		this.spreadSheet = spreadSheet;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Cell)) return false;		
		Cell<?, ?> valuecell = Cell.class.cast(obj);
		EqualsBuilder builder = new EqualsBuilder();
		// Because the value takes part in equality and hash code, a cell kept in a hash set or map
		// can't be found again after its value changes.
		builder.append(this.getValue(), valuecell.getValue());
		builder.append(this.getRow(), valuecell.getRow());
		builder.append(this.getKey(), valuecell.getKey());
		return builder.isEquals();
	}
	
	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(this.getValue());
		builder.append(this.getRow());
		builder.append(this.getKey());
		return builder.hashCode();
	}
	
	@Override
	public String toString() {
		return "ValueCell: {Row = "+ this.getRow() + ", Column = " + this.getKey() + ", Value =" + this.getValue() + "}";
	}
	
	@Override
	public void setDisabled(boolean isDisabled) {
		// A Disableable actor keeps its own flag and other actors use the field, so isDisabled
		// reads back from the same place setDisabled wrote.
		if(getActor() instanceof Disableable) {
			Disableable.class.cast(getActor()).setDisabled(isDisabled);
		}else {
			this.isDisabled = isDisabled;
		}
		Helper.deactivate(getActor(), isDisabled);
	}

	@Override
	public boolean isDisabled() {
		if(getActor() instanceof Disableable) {
			return Disableable.class.cast(getActor()).isDisabled();
		}else {
			return this.isDisabled;
		}
	}

	public void setHeaderCell(HeaderCell<?, ?> headerAttribute) {
		this.headerAttribute = headerAttribute;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Table getBaseTable() {
		return baseTable;
	}

	public abstract void setValue(V value);

	public void setColor(Color color) {
		getBaseTable().setBackground(Helper.getDrawble(color));
	}

	public SpreadSheetActor getSpreadSheetActor() {
		return spreadSheetActor;
	}

	public void setSpreadSheetActor(SpreadSheetActor headerActor) {
		this.spreadSheetActor = headerActor;
	}
	
	public void refreshGUI() {
		// reset clears the children and the layout settings, so the actor is re-added below with
		// widths recomputed from the header.
		baseTable.reset();	
		
		//reset the width of all cells in a spread sheet.
		if(this instanceof HeaderCell) {
			if(MentalRep.isMobile()) {
				baseTable.add(actor).growX();
			}else {
				//the header cell's width defines the column width in the spreadsheet
				baseTable.add(actor).width(HeaderCell.class.cast(this).getWidth()).fillX();
			}
		}else {
			if(!(actor instanceof ImageButton)) {
				if(MentalRep.isMobile()) {
					// On mobile, a cell that is not an image button gets a base-table width of 800
					// and an actor capped at 800 that grows to fill it.
					baseTable.setWidth(800f);
					baseTable.add(actor).maxWidth(800f).growX();
				}else {
					//the header's width is used as the minimum width for the cell
					baseTable.add(actor).minWidth(headerAttribute.getWidth()).fillX();
				}
				
			}else {
				//image buttons get no width limit
				if(MentalRep.isMobile()) {
					baseTable.add(actor).growX();
				}else {
					baseTable.add(actor).fillX();
				}
			}
		}
	}
	
	@Override
	public void lock(String text) {
		if(actor instanceof Table) {
			Table.class.cast(actor).validate();
			Table.class.cast(actor).layout();
			Table.class.cast(actor).pack();
		}
		Image lockIcon = GraphicsUtils.createImage("lock", 32, 32, Color.BLACK);
		// clearChildren removes the actor but keeps the base table's listeners, so clicks still
		// reach the sheet; the lock icon and an instant tooltip with the given text take the
		// actor's place.
		baseTable.clearChildren();
		baseTable.add(lockIcon);
		
		Tooltip<Table> tip_lockIcon = ActorCreator.TextTooltip(text, ActorCreator.Font.Regular);
		tip_lockIcon.setInstant(true);
		baseTable.addListener(tip_lockIcon);
	}


}
