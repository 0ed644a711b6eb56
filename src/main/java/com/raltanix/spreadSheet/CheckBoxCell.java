/*
 * Boolean cell backed by an unlabelled check box; a null starting value leaves it unchecked. Every
 * toggle reports a change for this cell to the model. Hovering the base table switches the cursor,
 * and sorting puts unchecked before checked.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.utils.Utils;

public class CheckBoxCell extends Cell<Boolean, CheckBox> {
	
	public CheckBoxCell(Boolean checked) {
		super(ActorCreator.CheckBox("", ActorCreator.Font.Regular));
		// setChecked takes a primitive, so a null must become false here; unboxing the null would
		// throw.
		this.getActor().setChecked(Utils.isNull(checked) ? false : checked);
	}

	@Override
	public int compareTo(Cell<?, ?> obj) {
		// A non-Boolean or null value on the other cell compares as equal.
		if(!(obj.getValue() instanceof Boolean)) return 0;
		if(Utils.isNull(getValue()))return -1;
		return getValue().compareTo((Boolean) obj.getValue());
	}
	
	@Override
	protected void setActorListener(CheckBox actor, Table container) {
		actor.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor changedActor) {
				// This report goes to the model directly and does not read isChangeEventsListened,
				// which only gates the forwarding done in Cell.
				changeAction(getRow(), getHeaderCell(), CheckBoxCell.this);
			}
			
		});
		
		getBaseTable().addListener(CursorUtils.createCursorChangeListener(getBaseTable(), CursorType.SingleFinger, CursorType.Normal));
	}
	
	public Boolean getValue() {
		return getActor().isChecked();
	}

	@Override
	public void setValue(Boolean value) {
		getActor().setChecked(value);
	}
	
}
