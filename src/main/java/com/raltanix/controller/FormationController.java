package com.raltanix.controller;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.scenarioView.FieldRegion;
import com.raltanix.sudoLambda.ArrayList2;

/**
 * Controls a formation's players: region boxes, player types, obstacles and positioning.
 */
public interface FormationController{


   /**
    * Box methods taking a box fill the passed rectangle, letting callers reuse one instance.
    */
   public Rectangle2D.Float getBFBox(Rectangle2D.Float box);


   public Rectangle2D.Float getFrontBox(Rectangle2D.Float box);


   public Rectangle2D.Float getSideRBox(Rectangle2D.Float box);


   public Rectangle2D.Float getFullBox();


   public Rectangle2D.Float getSideLBox(Rectangle2D.Float box);


   /*
    * method that returns the lowest x of the fullBox box
    */
   public float getMinBoxX();


   /**
    * Highest x of the full box, the counterpart of getMinBoxX.
    */
   public float getMaxBoxX();


   public FieldRegion getRegion(float x, float y);


   public Type getType(float x, float y) throws PlayerOutOfBoundsException;


   public Type getType(PlayerPoint point)
         throws PlayerOutOfBoundsException, DoesNotExistException,
         YardOutOfBoundsException;


   /**
    * True when the point is an allowed position for this formation.
    */
   public boolean isAllowed(PlayerPoint point);


   public Loc positionAtPoint(PlayerPoint point)
         throws DoesNotExistException, YardOutOfBoundsException,
         AlignmentDNEException, NullPointerException,
         PlayerOutOfBoundsException;


   public DirID getSide();


   public void updateBoxes()
         throws DoesNotExistException, YardOutOfBoundsException,
         PlayerOutOfBoundsException, AlignmentDNEException;


   /**
    * Returns whether any player type changed.
    */
   public boolean updatePlayerTypes()
         throws DoesNotExistException, YardOutOfBoundsException,
         PlayerOutOfBoundsException, AlignmentDNEException;


   /*
    * return true if the object is able to determine that the set of controlled
    * objects has at least one changed location.
    */
   public boolean hasChange();


   /**
    * Obstacles are added to the filtered list passed in, leaving out the given locations.
    */
   public <T extends Rectangle2D.Float> ArrayList2<T> getObsticals(
         ArrayList2<T> filtered, Loc... ignore)
         throws DoesNotExistException, YardOutOfBoundsException,
         AlignmentDNEException, NullPointerException,
         PlayerOutOfBoundsException;


   public boolean isObstructed(PlayerPoint location, Loc... obstraction);


   /*
    * update all the locations and types of the active players who are
    * controlled by the formation controller, positioning them
    * to fill distinct spots.
    */
   public void update();

   public int getStatus();

   public void setStatus(int status);
}
