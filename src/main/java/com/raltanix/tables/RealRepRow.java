/*
 * Pairs a RealRepData record with a list of AttributeCell entries; the constructor stores the
 * data, and actors starts out null.
 */
package com.raltanix.tables;

import com.raltanix.field.FieldDivision;
import com.raltanix.practiceplan.Situation;
import com.raltanix.realRep.RealRepData;
import com.raltanix.schematic.KeyBump;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RealRepRow {
  /**
   * Raw AttributeCell type, so getValue on an element yields a plain Actor.
   */
  List<AttributeCell> actors;
  RealRepData data;

  public RealRepRow(RealRepData data, Collection<KeyBump> defenseSituation, Collection<KeyBump> offenseSituation, List<Map<String, Float>> metaGrades, Situation situation, FieldDivision hashFormation) {
    this.data = data;


  }
}
