/*
 * A motion path that follows points the user drew by hand, stored as a list of Conx. Each stored
 * Conx is a copy re-bound to this path's scheme. Points are passed through Alignment.normalizer
 * for this side before being returned. Flipping mirrors every Conx and toggles a transient flag.
 */
package com.raltanix.motions;

import com.raltanix.bearing.Conx;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.Alignment;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DrawnMotionPath extends MotionPath {
   private static final long serialVersionUID = 6787621052604515025L;
   /**
    * Owned copies; setConxList never keeps the caller's objects.
    */
   private List<Conx> conxList;
   private transient boolean isFlipped;

   public DrawnMotionPath(final Schematic<PlaybookInfo> Playbook, final Loc loc) {
      super(MotionUtils.getPlayerX(loc.toRuntimePosition(Playbook.getPersonnelHolder().getPersonnel())), Playbook);
      this.conxList = new ArrayList2<Conx>();
      this.setPosition(loc);
   }

   public DrawnMotionPath(final DrawnMotionPath rightTriangleMotionPath) {
      super(rightTriangleMotionPath);
      this.conxList = new ArrayList2<Conx>();
      this.setConxList(rightTriangleMotionPath.conxList);
      this.setPosition(rightTriangleMotionPath.getPosition());
   }

   /**
    * Replaces the whole list. Each Conx is copied and given this path's scheme, so Conx objects
    * from another path or the drawer are not shared. An empty list yields an empty path.
    */
   public <T extends Collection<Conx>> void setConxList(final T list) {
      this.conxList.clear();
      for (final Conx conx : list) {
         final Conx newConx = new Conx(conx);
         newConx.setScheme(this.getScheme());
         this.conxList.add(newConx);
      }
   }

   @Override
   public boolean containsPlayer(final Loc loc) {
      return Utils.equals(this.getPosition(), loc);
   }

   @Override
   public <T extends Collection<PlayerPoint>> T getPointPath(final T path) {
      for (final Conx conx : this.conxList) {
         final PlayerPoint location = conx.getLocation(new PlayerPoint());
         path.add(location);
         // Normalizer runs after the point is already in the list, on the same object, so any
         // in-place change shows in the returned collection.
         Alignment.normalizer(location, this.getSide());
      }
      return path;
   }

   /**
    * Takes the last drawn point; with no points the wrapper keeps whatever the caller put in it
    * and is only normalized.
    */
   @Override
   public PlayerPoint getEndPoint(final PlayerPoint wrapper) {
      Utils.nonNull(wrapper);
      if (!this.conxList.isEmpty()) {
         this.conxList.get(this.conxList.size() - 1).getLocation(wrapper);
      }
      Alignment.normalizer(wrapper, this.getSide());
      return wrapper;
   }

   /**
    * Start is the live player's alignment spot, not the first drawn point; with no points the
    * wrapper is left as passed in.
    */
   @Override
   public PlayerPoint getStartPoint(final PlayerPoint wrapper) {
      Utils.nonNull(wrapper);
      if (!this.conxList.isEmpty()) {
         Global.manager.postSnapMng.getPlayer(this.getRuntimePosition()).getAlignment().getLocation(wrapper);
      }
      Alignment.normalizer(wrapper, this.getSide());
      return wrapper;
   }

   @Override
   public MotionPathType getMotionPathType() {
      return MotionPathType.Hand_Drawn;
   }

   @Override
   public void validateMotion() throws MotionException {
      // A drawn path must hold at least one point; no path search is done.
      if (this.conxList.isEmpty()) {
         throw new EmptyPathException();
      }
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder().append(this.conxList).append(super.hashCode()).toHashCode();
   }

   @Override
   public boolean equals(final Object obj) {
      return obj instanceof DrawnMotionPath && Utils.equals(this.conxList, ((DrawnMotionPath)obj).conxList) && super.equals(obj);
   }

   @Override
   public void flip() {
      // Flips the shared motion state, then every Conx, so the drawn points mirror with the
      // player.
      FlipHelpers.flipHelper(this);
      for (final Conx conx : this.conxList) {
         conx.flip();
      }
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
    * Sets only the flag and helper state; unlike flip, the Conx points are not mirrored.
    */
   @Override
   public void setFlippedFlag(final boolean isFlipped) {
      if (this.isFlipped != isFlipped) {
         this.isFlipped = isFlipped;
         FlipHelpers.setFlippedFlag(this, isFlipped);
      }
   }
}
