/*
 * Groups the RealRepData records from a subclass's indexSource into RealRepTimeGroup entries by
 * day, month or year, and shows them in a scrollable column with DateBuffer headings where the
 * week, month or year changes between neighbours. build fills dataMap, updateSelectionList sorts
 * and redraws it, and the select box changes the grouping and runs both again. The grouping is
 * held in the static parseKey, so all windows of this kind share it. Subclasses supply the records
 * and the click action.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.apigateway.Loading;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.explorer.ExplorerWindow;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class RealRepFileWindow extends ExplorerWindow
{
	/**
	 * Maps a key from getKey, such as a yyyy_MM_dd string under Day grouping, to the group holding
	 * the records with that key. It is valid only for the grouping that was active at the last
	 * build.
	 */
	public Map<String, RealRepTimeGroup> dataMap = new HashMap<String, RealRepTimeGroup>();
	private VerticalGroup selectionGroup = new VerticalGroup();
	private static TimeGroups parseKey = TimeGroups.Day;
	private SelectBox<TimeGroups> timeGroupSelectBox;
	
	//============== Date Strings ===============
	private static final DateTimeFormatter YEAR = DateTimeFormat.forPattern("yyyy");
	private static final DateTimeFormatter MONTH_KEY = DateTimeFormat.forPattern("yyyy_MM");
	private static final DateTimeFormatter MONTH = DateTimeFormat.forPattern("MMMM");
	private static final DateTimeFormatter DAY_KEY = DateTimeFormat.forPattern("yyyy_MM_dd");
	private static final DateTimeFormatter DAY = DateTimeFormat.forPattern("EEEE (MM/dd/yyyy)");
	
	/**
	 * dataMap must be filled before initGUI draws the list, and the select box must exist before
	 * initGUI puts it in the filter row.
	 */
	public RealRepFileWindow()
	{
		build();
		setupFilterSelectBox();
		initGUI();
	}

	private void initGUI()
	{
		reset();
		Table filterTable = new Table();
		filterTable.add(ActorCreator.Label("Sort By:",ActorCreator.Font.Regular_Bold)).pad(10,10,10,20);
		filterTable.add(timeGroupSelectBox).pad(10,10,10,10);
		
		updateSelectionList();
		final ScrollPane scrollPane = new ScrollPane(selectionGroup,CoachBucket.baseSkin);
		scrollPane.setScrollbarsOnTop(false);
		scrollPane.setForceScroll(false, false);
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setVariableSizeKnobs(true);
		scrollPane.setFadeScrollBars(false);
		scrollPane.setCancelTouchFocus(false);
		
		addListener(new ClickListener()
		{
			@Override
			public void enter(InputEvent event, float x, float y, int pointer,Actor fromActor) {
				//Give the scroll pane scroll focus when the mouse enters the window
				if(!Utils.equals(getStage().getScrollFocus(), scrollPane))
				{
					getStage().setScrollFocus(scrollPane);
				}
			}
		});
		
		
		add(filterTable).expandX().fill().row();
		GraphicsUtils.addHorizontalDivide(4, this);
		add(scrollPane).top().expand().fill().grow().pad(8).row();
	}
	
	/**
	 * Redraws from the current dataMap without regrouping. Groups are placed in RealRepTimeGroup's
	 * natural order, and each is preceded by whatever headings addBuffers derives from it and the
	 * group before it.
	 */
	private void updateSelectionList()
	{
		selectionGroup.clear();
		selectionGroup.space(5);
		selectionGroup.align(Align.topLeft);
		selectionGroup.columnLeft();
		List<RealRepTimeGroup> realRepDataList = new ArrayList<RealRepTimeGroup>(dataMap.values());
		Collections.sort(realRepDataList);
		if(!realRepDataList.isEmpty())
		{
			// Seeding with the first group's own date makes both dates equal on the first pass,
			// which getChangeType counts as a change, so the first group still gets headings.
			DateTime maxDate = realRepDataList.get(0).getMaxDate();
			for(RealRepTimeGroup group: realRepDataList)
			{
				addBuffers(selectionGroup, getParseKey(), maxDate, group.getMaxDate());
				selectionGroup.addActor(group);
				maxDate = group.getMaxDate();
			}
		}
	}
	
	/**
	 * Year grouping gets no headings. Otherwise one DateBuffer is added per change type, dated
	 * with the incoming group's date.
	 */
	public void addBuffers(VerticalGroup parent, TimeGroups key, DateTime previousDate, DateTime nextDate)
	{
		if(key == TimeGroups.Year)
		{
			return;
		}
		TimeGroups[] changeArray = getChangeType(key, previousDate, nextDate);
		for(TimeGroups changeKey: changeArray)
		{
			DateBuffer bufferLabel = new DateBuffer(key, changeKey, nextDate);
			parent.addActor(bufferLabel);
		}
	}
	
	/**
	 * Under Day grouping a week change gives Week, a month change gives Month, both give Month
	 * then Week, and neither gives an empty array. Under Month grouping a year change gives Year.
	 * Dates equal under Utils.equals count as a change in each test. For example, a previous date
	 * in week 9 and month 2 with a next date in week 10 and month 3 returns {Month, Week}.
	 */
	public TimeGroups[] getChangeType(TimeGroups key, DateTime previousDate, DateTime nextDate)
	{
		switch(key)
		{
			case Day:
				boolean notSameWeek = (previousDate.getWeekOfWeekyear() != nextDate.getWeekOfWeekyear() || Utils.equals(previousDate, nextDate));
				boolean notSameMonth = (previousDate.getMonthOfYear() != nextDate.getMonthOfYear() || Utils.equals(previousDate, nextDate));
				//--------- Both Changed ---------
				if(notSameWeek && notSameMonth)
				{
					return new TimeGroups[]{TimeGroups.Month,TimeGroups.Week};
				}
				//--------- Week Changed ---------
				else if(notSameWeek && !notSameMonth)
				{
					return new TimeGroups[]{TimeGroups.Week};
				}
				//--------- Month Changed ---------
				else if(!notSameWeek && notSameMonth)
				{
					return new TimeGroups[]{TimeGroups.Month};
				}
				break;
			case Month:
				boolean notSameYear = previousDate.getYear() != nextDate.getYear() || Utils.equals(previousDate, nextDate);
				if(notSameYear)
				{
					return new TimeGroups[]{TimeGroups.Year};
				}
		}
		return new TimeGroups[0];
	}
	
	private void setupFilterSelectBox()
	{
		timeGroupSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "");
		timeGroupSelectBox.setItems(TimeGroups.Year,TimeGroups.Month,TimeGroups.Day);
		timeGroupSelectBox.setSelected(parseKey);
		timeGroupSelectBox.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SelectBox<?> textBox = SelectBox.class.cast(actor);
				// Changing the grouping calls immedeateRefresh, which runs build so dataMap is
				// regrouped under the new grouping before the list is redrawn.
				RealRepFileWindow.parseKey = (TimeGroups) textBox.getSelected();
				immedeateRefresh();
			}
		});
	}
	
	/**
	 * Every record is keyed again under the current parseKey, so this must run after a grouping
	 * change and before updateSelectionList.
	 */
	private void build()
	{
		//------- Clear Data Map ------
		dataMap.clear();
		//------- Add Rep to Data Map ----------
		for(RealRepData repData: indexSource())
		{
			addRep(repData);
		}
	}

	/**
	 * The first record for a key creates its group, labelled and typed from the current grouping,
	 * and later records with the same key join it. Every record's date is passed to setMaxDate in
	 * turn.
	 */
	private void addRep(RealRepData repData)
	{
		DateTime date = new DateTime(repData.getDate());
		String key = getKey(date);
		RealRepTimeGroup wrapper = dataMap.get(key);
		if(Utils.isNull(wrapper))
		{
			TimeGroups timeGroup = getParseKey();
			String label = getTimeGroupLabel(date);
			RealRepTimeGroup newWrapper = createTimeGroup(timeGroup,label);
			wrapper = newWrapper;
			dataMap.put(key, wrapper);
		}
		wrapper.addRealRepData(repData);
		wrapper.setMaxDate(date);
	}
	
	private RealRepTimeGroup createTimeGroup(TimeGroups timeGroup, String label)
	{
		// The flag is false only under Year grouping. Clicks on the group are forwarded to this
		// window's abstract click.
		return new RealRepTimeGroup(Utils.notEquals(timeGroup, TimeGroups.Year), label)
		{
			@Override
			public void click()
			{
				RealRepFileWindow.this.click(this);
			}
		};
	}
	
	/**
	 * Month gives the full month name, Day gives the weekday followed by MM/dd/yyyy, and anything
	 * else gives the key from getKey.
	 */
	public static String getTimeGroupLabel(DateTime date)
	{
		if(parseKey == TimeGroups.Month)
		{
			return MONTH.print(date);
		}
		else if(parseKey == TimeGroups.Day)
		{
			return DAY.print(date);
		}
		return getKey(date);
	}

	/**
	 * Day keys on yyyy_MM_dd, Month on yyyy_MM, and Year or any other value on yyyy. So the same
	 * month in two different years produces two keys.
	 */
	public static String getKey(DateTime date)
	{
		switch(parseKey)
		{
			case Day:
				return DAY_KEY.print(date);
			case Month:
				return MONTH_KEY.print(date);
			case Year:
				return YEAR.print(date);
			default:
				return YEAR.print(date);
		}
	}
	
	public RealRepTimeGroup getRealRepTimeGroup(String key)
	{
		return dataMap.get(key);
	}
	
	/**
	 * Sorts a copy, reverses it and takes the head, giving the group that sorts last, or null when
	 * dataMap is empty.
	 */
	public RealRepTimeGroup getMostRecentReps()
	{
		List<RealRepTimeGroup> dataList = new ArrayList<RealRepTimeGroup>(dataMap.values());
		Collections.sort(dataList);
		Collections.reverse(dataList);
		if(!dataList.isEmpty())
		{
			return dataList.get(0);
		}
		return null;
	}
	
	/**
	 * Compares date with that group's max date at the grouping's precision: day of year and year
	 * for Day, month and year for Month, and year alone for Year. It returns false when there are
	 * no groups or when the grouping is any other value.
	 */
	public boolean hasTimeGroupFromTimePeriod(DateTime date)
	{
		Utils.requireNonNull(date);
		
		RealRepTimeGroup recentReps = getMostRecentReps();
		if(Utils.isNull(recentReps))
		{
			return false;
		}
		DateTime maxDate = recentReps.getMaxDate();
		boolean sameYear = maxDate.getYear() == date.getYear();
		switch(parseKey)
		{
			case Day:
				boolean sameDay = (maxDate.getDayOfYear() == date.getDayOfYear()) && sameYear;
				return sameDay;
			case Month:
				boolean sameMonth = (maxDate.getMonthOfYear() == date.getMonthOfYear()) && sameYear;
				return sameMonth;
			case Year:
				return sameYear;
			default:
				return false;
		}
	}
	
	public abstract Collection<RealRepData> indexSource();
	
	public abstract void click(RealRepTimeGroup timeGroup);
	
	/**
	 * Redraws once an empty task on the MentalRep executor completes through Loading. build is not
	 * called, so records added to indexSource since the last build stay hidden until
	 * immedeateRefresh runs.
	 */
	public void refresh()
	{
		new Loading<Object>()
		{
			@Override
			public Future<Object> gatewayAction()
			{
				return MentalRep.getExecutor().submit(new Callable<Object>()
				{
					@Override
					public Object call() throws Exception
					{
						return null;
					}
				});
			}
			@Override
			public void completedProcess(Object result)
			{
				updateSelectionList();
			}
		}.start();
	}
	
	public void immedeateRefresh()
	{
		build();
		updateSelectionList();
	}

	public TimeGroups getParseKey()
	{
		return parseKey;
	}

	/**
	 * Changes the grouping for every window without regrouping. Call immedeateRefresh next, or
	 * dataMap keys stay in the old format while getKey uses the new one.
	 */
	public void setParseKey(TimeGroups parseKey)
	{
		RealRepFileWindow.parseKey = parseKey;
	}
	
	@Override
	public void updateContent()
	{
		refresh();
	}
}
