/*
 * Computes a player's motion path from the current spot to an end point that each subclass
 * supplies, using a PathGen search over the formation controller for the player's side. The
 * generator is built lazily and rebuilt after flip or deserialization. The path is cached and only
 * rerun when the scenario changes or the hash of the motion changes. Subclasses supply the end
 * through getEndPoint and setEnd, and may extend validateMotion; validateMotion and getPointPath
 * both trigger the search.
 */
package com.raltanix.motions;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.bearing.Loc;
import com.raltanix.controller.FormationController;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.path.NoPathException;
import com.raltanix.path.Path;
import com.raltanix.path.PathGen;
import com.raltanix.path.TerminalLocationException;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class AbstractTerminalMotionPath<T> extends MotionPath {
   private static final long serialVersionUID = 4007111152239335014L;
   /**
    * Generated by the last PathGen run; null until prepPath succeeds, so getStartPoint falls back
    * to the live player until then.
    */
   private transient Path path;
   /**
    * Time of the last successful run; starting at 0 makes Manager.isScenarioChange decide whether
    * the first call must run.
    */
   private transient long updateTime;
   private transient PathGen pathGen;
   /**
    * Scratch points reused by prepPath and intializePathGenerator to avoid allocation; transient,
    * so readObject recreates them.
    */
   private transient PlayerPoint prepPath_Temp1;
   private transient PlayerPoint prepPath_Temp2;
   /**
    * Hash seen at the last run; a different hashCode means the inputs changed and the path must be
    * regenerated.
    */
   private transient int oldHashCode;
   /**
    * Transient, so a deserialized path always starts unflipped.
    */
   private transient boolean isFlipped;
   private transient PlayerPoint load_Temp1;
   /**
    * The player x passed to super comes from the position resolved against the actual personnel of
    * the playbook.
    */
   public AbstractTerminalMotionPath(Schematic<PlaybookInfo> Playbook, Loc loc) {
      super(MotionUtils.getPlayerX(loc.toRuntimePosition(Playbook.getPersonnelHolder().getPersonnelActual())), Playbook);
      this.updateTime = 0L;
      this.prepPath_Temp1 = new PlayerPoint();
      this.prepPath_Temp2 = new PlayerPoint();
      this.oldHashCode = 0;
      this.load_Temp1 = new PlayerPoint();
      setPosition(loc);
   }

   public boolean containsPlayer(Loc loc) {
      return Utils.equals(this.getPosition(), loc);
   }

   /**
    * Builds the generator from the current position to the formation spot of getEndPoint. The
    * anonymous subclass makes PathGen ask this object for its end each time, so later end changes
    * reach the search without rebuilding.
    */
   private void intializePathGenerator() {
      final Loc end;
      final FormationController formationController = Global.manager.getFormationManager(Global.ion.<Personnel>load(Personnel.class, this.getPersonnelUUID()).getSide());
      end = Global.manager.getFormationManager(Global.ion.<Personnel>load(Personnel.class, this.getPersonnelUUID()).getSide()).positionAtPoint(this.getEndPoint(this.load_Temp1));
      this.pathGen = new PathGen(this.getPersonnelUUID(), formationController, this.getPosition(), this.getPosition(), end) {
         @Override
         public PlayerPoint getEnd(
             final PlayerPoint wrapper) {
            return AbstractTerminalMotionPath.this.getEndPoint(wrapper);
         }
      };
   }

   /**
    * Throws NoPathException or TerminalLocationException from the search; then path, oldHashCode
    * and updateTime keep their earlier values.
    */
   private void prepPath() throws NoPathException, TerminalLocationException {
      this.createPathGeneratorIfNull();
      if (Manager.isScenarioChange(this.updateTime) || this.hashCode() != this.oldHashCode) {
         if (Utils.isNull(this.pathGen)) {
            this.intializePathGenerator();
         }
         final FormationController formationController = Global.manager.getFormationManager(Global.ion.<Personnel>load(Personnel.class, this.getPersonnelUUID()).getSide());
         // The current position, the end spot and the start spot are handed to the generator so
         // their own squares do not block the search.
         this.pathGen.setExcludeObsticals(this.getPosition(), formationController.positionAtPoint(this.getEndPoint(this.prepPath_Temp1)), formationController.positionAtPoint(this.getStartPoint(this.prepPath_Temp2)));
         this.pathGen.initize();
         this.pathGen.run();
         this.path = this.pathGen.getPath();
         // The hash and timestamp are taken after the run: if PathGen throws, the next call runs it
         // again rather than keep the old path, and scenario changes made during the run are seen.
         this.oldHashCode = this.hashCode();
         this.updateTime = TimeUtils.millis();
      }
   }

   /**
    * Runs prepPath first, so a failed search propagates as an exception instead of reading a stale
    * or null path.
    */
   @Override
   public <T extends Collection<PlayerPoint>> T getPointPath(final T path) throws MotionException {
      this.prepPath();
      return this.path.getPntPath(path);
   }

   @Override
   public PlayerPoint getStartPoint(PlayerPoint wrapper) {
      try {
         // Uses the first point of the generated path when there is one; any failure here is
         // logged and treated like no path.
         if (Utils.nonNull(this.path) && !this.path.isEmpty()) {
            return wrapper.set(this.path.getStart(wrapper));
         }
      }
      catch (Exception e) {
         MentalRep.log(e);
      }
      // Fallback: the live post-snap player's current location for this runtime position.
      return Global.manager.postSnapMng.getPlayer(this.getRuntimePosition()).getLocation(wrapper);
   }

   public abstract void setEnd(final T p0);

   public PathGen getPathGenerator() {
      this.createPathGeneratorIfNull();
      return this.pathGen;
   }

   /**
    * Rebuilds the transient scratch points; pathGen, path and updateTime stay null or zero, so the
    * next prepPath rebuilds them.
    */
   private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
      ois.defaultReadObject();
      this.load_Temp1 = new PlayerPoint();
      this.prepPath_Temp1 = new PlayerPoint();
      this.prepPath_Temp2 = new PlayerPoint();
   }

   private void createPathGeneratorIfNull() {
      if (Utils.nonNull(this.pathGen)) {
         return;
      }
      this.intializePathGenerator();
   }

   @Override
   public void flip() {
      // Drops the generator so it is rebuilt with the flipped position and end on next use.
      this.pathGen = null;
      FlipHelpers.flipHelper(this);
      this.isFlipped = !this.isFlipped;
   }

   @Override
   public boolean isflipped() {
      return this.isFlipped;
   }

   @Override
   public boolean unflip() {
      if (this.isflipped()) {
         this.flip();
         return true;
      }
      return false;
   }

   /**
    * Unlike flip, this does not clear pathGen; it only calls FlipHelpers when the flag really
    * changes.
    */
   @Override
   public void setFlippedFlag(final boolean isFlipped) {
      if (this.isFlipped != isFlipped) {
         FlipHelpers.setFlippedFlag(this, isFlipped);
         this.isFlipped = isFlipped;
      }
   }

   @Override
   public void validateMotion() throws MotionException {
      this.prepPath();
   }

   /**
    * Covers only superclass state; subclasses add their end data so prepPath sees end changes as
    * hash changes.
    */
   @Override
   public int hashCode() {
      return new HashCodeBuilder().append(super.hashCode()).toHashCode();
   }

   @Override
   public boolean equals(final Object obj) {
      return super.equals(obj);
   }
}
