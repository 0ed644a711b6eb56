package com.raltanix.graphics;

import com.raltanix.mentalrep.MentalRep;

/**
 * In order for something to be drawn it must extend this class and register itself
 * through addShapeDrawer(), which calls MentalRep.addShapeDrawer(this).
 */

public abstract class ShapeDrawer {
  public abstract void draw(AssignmentShapeRenderer shapeRenderer);

  public void addShapeDrawer() {
    MentalRep.addShapeDrawer(this);
  }


  public void removeShapeDrawer() {
    MentalRep.removeShapeDrawer(this);
  }
}
