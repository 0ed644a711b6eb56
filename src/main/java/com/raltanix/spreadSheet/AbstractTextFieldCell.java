/*
 * Text-field cell that sorts by its value's text and reports typing as edits. Its constructor
 * styles the field for the spreadsheet and sets up a private pool of text listeners. While change
 * events are listened to, each typed key first reports a change for this cell's row and header to
 * the model, and only then passes the field and the key to the text listeners in that pool.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.listenerPool.ListenerPool;
import com.raltanix.utils.AlphanumComparator;
import com.raltanix.utils.Utils;

public abstract class AbstractTextFieldCell<V, T extends TextField> extends Cell<V, T> {
	private AlphanumComparator alphanumComparator;
	private ListenerPool<TextField.TextFieldListener> listenerPool;
	
	public AbstractTextFieldCell(T textField) {
		super(textField);
		getActor().setStyle(ActorCreator.spreadSheetTextField);
		alphanumComparator = new AlphanumComparator();
		listenerPool = new ListenerPool<TextField.TextFieldListener>() {

			@Override
			public void notifyListener(TextField.TextFieldListener listener, Object... values) {
				// values[0] must be the field and values[1] the key, in that order, as keyTyped
				// below passes them; the char cast unboxes the Character.
				listener.keyTyped((TextField) values[0], (char)values[1]);
			}
			
		};
	}
	
	@Override
	public int compareTo(Cell<?, ?> obj) {
		V obj1 = this.getValue();
		Object obj2 = obj.getValue();
		// A null value on either side counts as an empty string, so null cells sort together with
		// empty text.
		String s1 = Utils.nonNull(obj1) ? obj1.toString() : "";
		String s2 = Utils.nonNull(obj2) ? obj2.toString() : "";
		return alphanumComparator.compare(s1, s2);
	}
	
	
	@Override
	protected void setActorListener(T actor, Table container) {
		actor.setTextFieldListener(new TextField.TextFieldListener() {
			
			@Override
			public void keyTyped(TextField textField, char key) {
				// With change events switched off, a typed key neither reports a change nor
				// reaches the text listeners.
				if(!isChangeEventsListened()) return;
				
				changeAction(getRow(), getHeaderCell(), AbstractTextFieldCell.this);
				listenerPool.notifyListeners(textField, key);
			}
		});
	}
	
	public boolean addTextListener(TextField.TextFieldListener listener) {
		return listenerPool.addListener(listener);
	}
	
	public void clearTextListeners() {
		listenerPool.clearListeners();
	}
	
	public boolean removeTextListener(Object listener) {
		return listenerPool.removeListener(listener);
	}
}
