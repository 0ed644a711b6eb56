/*
 * Lists the stats time windows, each with a display label and a length in days, and trims them to
 * a product's configured stats time so that longer windows are not offered.
 */
package com.raltanix.modeScreens;

import com.raltanix.sharedCore.TeamUtils.ProductConfig;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

public enum DateRanges {
   LAST_24_HOURS("24 hours", 1),
   LAST_7_DAYS("7 Days", 7),
   LAST_14_DAYS("14 Days", 14),
   LAST_30_DAYS("30 Days", 30),
   LAST_365_DAYS("365 Days", 365),
   /**
    * A day range of -1 marks the unbounded window, so the filter below keeps it for any positive
    * limit.
    */
   TOTAL("Max", -1);
   private int dayRange;
   private String lable;

   DateRanges(String label, int dayRange) {
      this.dayRange = dayRange;
      lable = label;
   }

   public String getLable() {
      return lable;
   }

   public void setLable(String sLable) {
      lable = sLable;
   }

   public int getDayRange() {
      return dayRange;
   }

   public void setDayRange(int dayRangeIn) {
      this.dayRange = dayRangeIn;
   }

   /**
    * Returning the label makes lists and pickers show the label text.
    */
   public String toString() {
      return getLable();
   }

   public static DateRanges[] getRanges(final ProductConfig productConfig) {
     ArrayList2<DateRanges> ranges = new ArrayList2<>(values());
     // A stats time of zero or less keeps every range, while a stats time of 14 drops the 30 and
     // 365 day ranges.
     if(productConfig.getStatsTime()>0){
         ranges.removeIf(new Predicate2<DateRanges>(){
            @Override
            public boolean test(DateRanges range) {
               return range.dayRange>productConfig.getStatsTime();
            }
         });
      }
      return Utils.listToArray(DateRanges.class, ranges);
   }
}
