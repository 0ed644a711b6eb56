package com.raltanix.controller;

import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Locator;
import com.raltanix.field.PlayerPoint;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.Comparator;

/*
 * This class is designed to sort two Locators
 * based on how closly they are aligned to another array of locators
 */
public class ClosestToReference<T extends Locator> implements Comparator<T> {
   ArrayList2<T> reference;
   DistanceSorter ds;

   /*
    * constructor method
    */
  ClosestToReference(ArrayList2<T> reference) {
      this.setReference(reference);
      ds = new DistanceSorter(Loc.Ball, true, true, true);
   }
   
   /*
    * method that compares two objects by the squared distance of each
    * to its closest locator in the reference list
    */
   public int compare(T o1, T o2) {
       // Result is the sign of the squared distance of o1 to its nearest reference minus that of
       // o2.
       float loc1Dst = 0;

       ds.setTarget(o1.getLocation(new PlayerPoint()));
       // Sorting the shared reference copy by distance to the target puts the nearest locator at
       // index 0; compare therefore mutates the reference order on every call.
       reference.simpleSort(ds);
       loc1Dst = o1.getLocation(new PlayerPoint()).dst2(reference.get(0).getLocation(new PlayerPoint()));

       ds.setTarget(o2.getLocation(new PlayerPoint()));
       reference.simpleSort(ds);
       loc1Dst -= o2.getLocation(new PlayerPoint()).dst2(reference.get(0).getLocation(new PlayerPoint()));
       
       // Only the sign is returned, so differences under 1 (for example 0.7 - 0.2) still order.
       return (int)Math.signum(loc1Dst);
   }
   
   /*
    * method used to set the reference array list to a new array
    */
   public void setReference(ArrayList2<T> reference) throws IndexOutOfBoundsException, NullPointerException {
      // An empty list is rejected because compare always reads index 0.
      Utils.requireNonNull(reference);
      if(reference.isEmpty()){
         throw new IndexOutOfBoundsException(
            "The reference list cannot be empty");
      }
      // A copy is kept so later sorting never reorders the caller's list.
      this.reference = new ArrayList2<T>(reference);
   }

}
