/*
 * Moves a player from the spot they hold now to the spot they have in an alternate formation. The
 * end point is read from that formation's runtime alignments for this player's position. The
 * formation is the KeyBump set through the constructor or setEnd. When none is set, it is taken
 * from the scheme the live player is aligned to. Path search and caching come from
 * AbstractTerminalMotionPath.
 */
package com.raltanix.motions;

import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AlignmentMotionPath extends AbstractTerminalMotionPath<KeyBump> {
   private static final long serialVersionUID = -6642659788327178816L;
   /**
    * Reused buffer that getCurrentScenarioKey fills on each lookup; transient, so readObject
    * recreates it.
    */
   private transient ScenarioKey<PlaybookInfo> currentKey;
   /**
    * Explicit target formation; null means the live player's current alignment scheme is used.
    */
   private KeyBump alternateFormation;

   public AlignmentMotionPath(final Schematic<PlaybookInfo> Playbook, final Loc loc, final KeyBump alternateFormation) {
      super(Playbook, loc);
      this.currentKey = new ScenarioKey<PlaybookInfo>(this.getSide());
      this.alternateFormation = alternateFormation;
   }

   /**
    * Checked lookup failures, such as a missing formation or alignment, are wrapped in
    * MotionRuntimeException, because the overridden signature declares none.
    */
   @Override
   public PlayerPoint getEndPoint(final PlayerPoint wrapper) {
      try {
         return this.getAlternateAlignment().getLocation(wrapper);
      }
      catch (Exception e) {
         throw new MotionRuntimeException(e);
      }
   }

   /**
    * Builds the runtime item map for the current scenario and this side's personnel, then picks
    * this player's entry. A null entry or an entry without an alignment throws.
    */
   private Alignment getAlternateAlignment() throws FormationMissingAlignmentException {
      final Formation formation = this.getAlternateFormationActual();
      final Personnel personnel = Global.manager.getScenarioManager().getPersonnel(this.getSide());
      Global.manager.getScenarioManager().getCurrentScenarioKey(this.currentKey);
      // The direction is the runtime direction when isFlipWithAlignemnt is set, otherwise the
      // stored one, so the flipped state can change which alignment is chosen.
      final PlaybookInfo info = formation.getRuntimeItemMap(false, personnel, this.isFlipWithAlignemnt() ? this.getRuntimeDirection() : this.getDirection(), this.currentKey).get(this.getRuntimePosition());
      if (Utils.isNull(info) || !info.isAlignmentSet()) {
         throw new FormationMissingAlignmentException(formation.getHumanName(), this.getRuntimePosition());
      }
      return info.getAlignment();
   }

   public Formation getAlternateFormationActual() {
      try {
         return (Formation) Global.load(this.getAlternateFormationKey().getUuid());
      }
      catch (MotionException e) {
         throw new MotionRuntimeException(e);
      }
   }

   /**
    * Returns a copy of the explicit formation if it still exists; otherwise the key of the scheme
    * the live player is aligned to in the current scenario. Throws MotionFormationDNEException if
    * the explicit formation is gone, or if no aligned player is found.
    */
   public KeyBump getAlternateFormationKey() throws MotionException {
      if (Utils.nonNull(this.alternateFormation)) {
         if (!this.alternateFormation.exists()) {
            throw new MotionFormationDNEException();
         }
         return new KeyBump(this.alternateFormation);
      }
      else {
         final ActivePlayer player = Global.manager.postSnapMng.getPlayer(this.getRuntimePosition());
         if (Utils.nonNull(player) && player.isAligned()) {
            return Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey<PlaybookInfo>(this.getSide())).getKeyBump(player.getAlignment().getSchemeUUID());
         }
         throw new MotionFormationDNEException();
      }
   }

   @Override
   public MotionPathType getMotionPathType() {
      return MotionPathType.Alignment;
   }

   @Override
   public void validateMotion() throws MotionException {
      // getPathGenerator builds the generator when there is none yet, as after construction, flip
      // or deserialization.
      this.getPathGenerator().setIgnorePlayerObstruction(true);
      final ActivePlayer activePlayer = Global.manager.postSnapMng.getPlayer(this.getRuntimePosition());
      // Called first so a missing alignment is reported before an unknown player; the result is
      // discarded.
      this.getAlternateAlignment();
      if (Utils.isNull(activePlayer)) {
         throw new UnknownPlayerException();
      }
      // Runs the path search last, only after both checks pass.
      super.validateMotion();
   }

   @Override
   public void setEnd(final KeyBump alternateFormation) {
      // Stores a copy, so later changes to the caller's KeyBump do not change the end.
      this.alternateFormation = new KeyBump(alternateFormation);
   }

   @Override
   public int hashCode() {
      // Including the formation makes prepPath see a new end as a changed hash and rerun the
      // search.
      return new HashCodeBuilder().append(this.alternateFormation).append(super.hashCode()).toHashCode();
   }

   @Override
   public boolean equals(final Object obj) {
      return obj instanceof AlignmentMotionPath && Utils.equals(this.alternateFormation, ((AlignmentMotionPath)obj).alternateFormation) && super.equals(obj);
   }

   private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
      ois.defaultReadObject();
      this.currentKey = new ScenarioKey<PlaybookInfo>(this.getPosition().getSide());
   }
}
