/*
 * Shows the stats date ranges allowed by a product config in a select box. It turns the chosen
 * range into a query start timestamp and a matching label phrase.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.sharedCore.TeamUtils.ProductConfig;
import com.raltanix.utils.Utils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StatsDateSelectBox extends SelectBox<DateRanges> {

	private ProductConfig config;
	
	public StatsDateSelectBox(ProductConfig config){
		super(ActorCreator.selectBox_Regular);
		this.config = config;
		setItems(DateRanges.getRanges(config));
	}
	
	public Timestamp getSqlDate(){
		DateRanges range = getSelected();
		
		// Sets the JVM-wide default time zone to UTC as a side effect before the calendar is
		// built.
		TimeZone.setDefault( TimeZone.getTimeZone("UTC") );
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		if( Utils.equals(range, DateRanges.TOTAL) ){
			// define the range of data to query, in days.  Go back in time
			int days = config.getStatsTime() < 0 ? 1780 : config.getStatsTime();
			cal.add(Calendar.DAY_OF_MONTH, -1* days);
		}else{
			cal.add(Calendar.DAY_OF_MONTH, -1*range.getDayRange());
		}
		
		Date d = cal.getTime();

		return new Timestamp(d.getTime());
	}
	
	public String getLabelMessage(){
		if(Utils.equals(getSelected(),DateRanges.TOTAL)){
			return "over the max Time Period";
		}else{

			if(Utils.equals(getSelected(), DateRanges.LAST_24_HOURS)){
				return "over the Last 24 hours";
			}else{
				// Every range other than TOTAL and LAST_24_HOURS is worded from its day count, so
				// 7 gives "over the Last 7 days".
				return "over the Last " + getSelected().getDayRange() + " days";
			}
		}
	}
	
}
