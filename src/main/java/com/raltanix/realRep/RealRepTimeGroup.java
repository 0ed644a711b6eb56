/*
 * Clickable table row that labels one time bucket and collects the RealRepData entries in it. It
 * tracks the latest date passed to setMaxDate and orders groups by that date. On hover the label
 * colour and background change, and they are restored on exit. A pointer-style cursor listener is
 * also attached, and subclasses decide what a click does.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract   class RealRepTimeGroup                                       extends Table implements Comparable<RealRepTimeGroup>{

	private DateTime dateTime;
	private Label name;
	private List<RealRepData> realRepDataList;

	public RealRepTimeGroup(final boolean hasParent, String labelName) {
		super();
		name = ActorCreator.Label(labelName, ActorCreator.Font.Regular_Bold,
				Color.BLACK);
		realRepDataList = new ArrayList<>();
		setTouchable(Touchable.enabled);

		// A child group is indented by 50 on the left; a top-level group is not.
		add(name).width(600).expand().fill().pad(10)
				.padLeft(hasParent? 50 : 0);

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// The subclass action runs before ClickListener's own click handling.
				click();
				super.clicked(event, x, y);
			}

			@Override
			public void enter(InputEvent event, float x, float y,
					int pointer, Actor fromActor) {

				name.getStyle().fontColor = MentalRep.skin
						.getColor("font-over");
				super.enter(event, x, y, pointer, fromActor);
				RealRepTimeGroup.this.setBackground( FileSystemMiniWindow.HOVER_BKG);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer,
					Actor toActor) {

				name.getStyle().fontColor = Color.BLACK;
				super.exit(event, x, y, pointer, toActor);
				RealRepTimeGroup.this.setBackground( FileSystemMiniWindow.NORMAL_BKG);
			}

		});
		addListener(CursorUtils.createCursorChangeListener(this,CursorType.SingleFinger,CursorType.Normal));
		setBackground(FileSystemMiniWindow.NORMAL_BKG);
	}

	public void addRealRepData(RealRepData realRepData){

		realRepDataList.add(realRepData);
	}

	/**
	 * Keeps the latest date seen and rejects null. Example: after 3 March, then 1 March, the date
	 * stays 3 March; a later 5 March replaces it.
	 */
	public void setMaxDate(DateTime date) {

		Utils.requireNonNull(date);
		if(Utils.isNull(dateTime)){
			dateTime = date;
		}else if(date.isAfter(dateTime)){
			dateTime = date;
		}

	}

	public String getLableName(){
		return name.getText().toString();
	}
	
	public DateTime getMaxDate(){
		return dateTime;
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter this group's data.
	 */
	public List<RealRepData> getRealRepDataList() {
		
		return realRepDataList;
	}
	
	/**
	 * Sorts groups in ascending order of their latest date. Both groups must have had setMaxDate
	 * called, since dateTime starts out null.
	 */
	@Override
	public int compareTo(RealRepTimeGroup timeGroup) {
		return dateTime.compareTo(timeGroup.dateTime);
	}
	
	public abstract void click();
}
