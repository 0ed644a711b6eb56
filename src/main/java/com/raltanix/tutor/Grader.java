/*
 * Defines a grader that recomputes its score in updateGrade and reports it through getGrade.
 */
package com.raltanix.tutor;

public interface Grader
{
   public float getGrade();
   public void updateGrade();
}
