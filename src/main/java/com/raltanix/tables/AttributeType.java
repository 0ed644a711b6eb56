/*
 * Enumerates attributes, each carrying a display label that toString returns. A label maps back to
 * its constant through a linear scan over values(). getObjectFromActor turns the actor bound to an
 * attribute into a value: select boxes yield their selection, distance and yard text fields are
 * parsed as integers, and play call fields yield key bumps. Every other attribute yields null.
 */
package com.raltanix.tables;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.autoComplete.PlaycallTextField;
import com.raltanix.schematic.KeyBump;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashSet;

public enum AttributeType {
  NAME("Name"),
  DOWN("Down"),
  DISTANCE("Distance"),
  YARD("Yard"),
  GRADES("Grades"),
  OFFENSIVE_PLAYCALL("Offensive Play Call"),
  DEFENSIVE_PLAYCALL("Defensive Play Call"),
  HASH("Hash"),
  MISSED_ASSIGNMENT_BUTTON("Missed Assignment"),
  WELL_DONE_BUTTON("Well Performed"),
  PERFECTLY_DONE_BUTTON("Perfectly Performed"),
  POORLY_DONE_BUTTON("Poorly Performed"),
  SIDE_OF_BALL("Side Of Ball"),
  USERNAME("Username"),
  FIRST_NAME("First Name"),
  LAST_NAME("Last Name"),
  AVG_GRADE("Average Grade"),
  DELTA("Improvement"),
  REP_NUMBER("Reps Taken"),
  DELETE("Delete"),
  RANK("Rank"),
  DUE_DATE("Due Date"),
  ROLE("Role"),
  ACTIVE("Active"),
  ACCOUNT_STATUS("Account Status"),
  DATE("Date"),
  EMAIL("Email"),
  POSITION_GROUP("Position Group"),
  SCENARIO("Scenario"),
  ASSIGNMENT_NAME("Assignment Name"),
  PRIMARY_POS("Primary Position"),
  SECONDARY_POS("Secondary Position"),
  OFF_SCHEMATIC("Offense"),
  DEF_SCHEMATIC("Defense"),
  OPEN("Open");

  private static Collection<KeyBump> defConduit = new HashSet<KeyBump>();

  String simpleName;

  AttributeType(String simpleName) {
      this.simpleName = simpleName;
  }

  @Override
  public String toString() {
      return simpleName;
  }

  /**
   * Scans the constants in declaration order and returns the first whose label matches under
   * Utils.equals, e.g. "Reps Taken" gives REP_NUMBER.
   */
  public static AttributeType getAttributeTypefromSimpleName(String targetName) {
      for (AttributeType attType : AttributeType.values()) {
          if (Utils.equals(attType.getSimpleName(), targetName)) {
              return attType;
          }
      }
      // No label matched, so callers must handle null here.
      return null;
  }

  /**
   * Each case casts the actor without checking, so the caller must pass the actor kind that
   * matches the attribute; a mismatch throws ClassCastException.
   */
  public static Object getObjectFromActor(AttributeType type, Actor actor) {
      switch (type) {
          case DOWN:
              return ((SelectBox) actor).getSelected();
          case DISTANCE:
              // Integer.parseInt throws NumberFormatException for empty or non-numeric text such
              // as "10yd", and " 5" fails too because the text is not trimmed.
              return Integer.parseInt(((TextField) actor).getText());
          case YARD:
              return Integer.parseInt(((TextField) actor).getText());
          case GRADES:
              // Grades and the four performance buttons break out of the switch and reach the null
              // return.
              break;
          case OFFENSIVE_PLAYCALL:
              // A fresh empty set is created on every call, so nothing from an earlier call is
              // passed to the field.
              Collection<KeyBump> options = new HashSet<KeyBump>();
              return ((PlaycallTextField) actor).getSelectedKeyBumps(options);
          case DEFENSIVE_PLAYCALL:
              Collection<KeyBump> options2 = new HashSet<KeyBump>();
              return ((PlaycallTextField) actor).getSelectedKeyBumps(options2);
          case HASH:
              return ((SelectBox) actor).getSelected();
          case SIDE_OF_BALL:
              return ((SelectBox) actor).getSelected();
          case WELL_DONE_BUTTON:
              break;
          case PERFECTLY_DONE_BUTTON:
              break;
          case POORLY_DONE_BUTTON:
              break;
          case MISSED_ASSIGNMENT_BUTTON:
              break;
      }
      // Reached by every constant without a returning case, NAME and USERNAME among them.
      return null;
  }

  public String getSimpleName() {
      return simpleName;
  }
}
