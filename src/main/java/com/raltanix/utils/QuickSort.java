/*
 * Sorts a List in place with recursive quicksort, using the last element of each range as pivot;
 * elements are compared with the given comparator, or by their own compareTo when it is null.
 */
package com.raltanix.utils;

import java.util.Comparator;
import java.util.List;

public class QuickSort {
  public static <T> void sort(List<T> data, Comparator<? super T> comp)
  {
    // An empty list gives right = -1, so quickSort returns at once without touching the list.
    quickSort(data, 0, data.size() - 1, comp);
  }

  private static <T> void quickSort(List<T> data, int left, int right, Comparator<? super T> comp)
  {
    if(left >= right)
    {
      return;
    }

    int pivotIndex = partition(data, left, right, comp);
    quickSort(data, left, pivotIndex - 1, comp);
    quickSort(data, pivotIndex + 1, right, comp);
  }

  private static <T> int partition(List<T> data, int left, int right, Comparator<? super T> comp)
  {
    T pivotElement = data.get(right);
    // storePosition marks the last slot of the block holding elements less than or equal to the
    // pivot.
    int storePosition = left - 1;
    int compResult;

    for(int i = left ; i < right ; i++)
    {
      //without a comparator the elements are assumed to be Comparable
      if(Utils.isNull(comp))
    	  compResult = ((Comparable<T>)data.get(i)).compareTo(pivotElement);
      else
    	  compResult = comp.compare(data.get(i), pivotElement);
      if(compResult <= 0)
      {
        storePosition++;
        exchange(storePosition, i, data); 
      }
    }
    // The pivot moves to the slot after that block; for [3,1,2] the pivot 2 swaps 1 to index 0,
    // then lands at index 1, giving [1,2,3].
    storePosition++;
    exchange(right, storePosition, data);

    return storePosition;
  }

  private static <T> void exchange(int i, int j, List<T> data)
  {
    T temp = data.get(i);
    data.set(i, data.get(j));
    data.set(j, temp);
  }
}
