/*
 * Editor table where the user draws a hand-drawn motion on the field with a MotionPathDrawer.
 * While it is active, field dragging, player selection and field listening are turned off. Each
 * drawer update builds a new DrawnMotionPath from the drawn points, then applies it, validates it
 * and shows any error. terminate gives the field its normal behaviour back.
 */
package com.raltanix.motions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.Conx;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.MotionPathDrawer;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.List;

public class DrawnMotionTable extends MotionContentTable<DrawnMotionPath> {
   private Button clearPath;
   private UpdateListener listener;
   private MotionPathDrawer pathDrawer;

   public DrawnMotionTable(final MotionEditor motionEditor, final DrawnMotionPath motionPath) {
      super(motionEditor, motionPath);
      this.initGUI();
      this.setListeners();
      this.init();
   }

   @Override
   public void init() {
      // Guards against building a second drawer when init runs again; updateVisualPath clears
      // pathDrawer before rebuilding.
      if (Utils.nonNull(this.pathDrawer)) {
         return;
      }
      this.setupPathDrawer();
      this.getPlayEditor().setFeildListened(false);
      this.getPlayEditor().getSequenceDrawer().tearDown();
   }

   private void initGUI() {
      this.clearPath = ActorCreator.TextButton("Clear Path", ActorCreator.Font.Regular_Bold);
      this.clearPath.addListener(new ChangeListener() {
         @Override
         public void changed(final ChangeEvent event, final Actor actor) {
         }
      });
      super.add((Actor)this.clearPath).align(Align.center).padBottom(10.0f).expandX().growX().row();
      this.addDefultActorsToTable();
   }

   private void setListeners() {
      this.clearPath.addListener(new ChangeListener() {
         @Override
         public void changed(final ChangeEvent event, final Actor actor) {
            DrawnMotionTable.this.pathDrawer.clear();
         }
      });
   }

   /**
    * Starts the drawer at the player's location and seeds it with the current path's points, so an
    * existing motion reappears for editing.
    */
   private void setupPathDrawer() {
      final PlayerPoint location = this.getPlayer().getLocation(new PlayerPoint());
      this.pathDrawer = new MotionPathDrawer(this.getMotionPath().getSide(), location);
      Global.graphics.setFieldDraggable(false);
      Global.graphics.setClearSelectedWhenTouched(false);
      this.getPlayEditor().getHelper().setDisableAllTemplatePlayers(true);
      this.getPlayEditor().getHelper().setDisableAllWorkingPlayers(true);
      this.getPlayEditor().setFeildListened(false);
      this.pathDrawer.setDisabled(false);
      this.pathDrawer.setDrawSnapLine(false);
      this.pathDrawer.setSnapXY(false, false);
      if (Utils.nonNull(this.getMotionPath())) {
         final List<PlayerPoint> points = this.getMotionPath().getPointPath(new ArrayList2<PlayerPoint>());
         for (final PlayerPoint point : points) {
            this.pathDrawer.addToPath(point);
         }
      }
      this.pathDrawer.addUpdateListener(this.listener = new UpdateListener() {
         private List<Conx> path = new ArrayList2<Conx>();

         @Override
         public void update(final int index) {
            try {
               this.path.clear();
               // The drawer turns its points into Conx objects for the working play and player,
               // filling the reused list.
               DrawnMotionTable.this.pathDrawer.createMotionPath(DrawnMotionTable.this.getPlayEditor().getWorkingObject().getUID(), DrawnMotionTable.this.getPlayer(), this.path);
               // A fresh copy of the path replaces the current one before the new points are set,
               // so each update installs a new object.
               final DrawnMotionPath motionPath = new DrawnMotionPath(DrawnMotionTable.this.getMotionPath());
               DrawnMotionTable.this.setMotionPath(motionPath);
               DrawnMotionTable.this.getMotionPath().setConxList(this.path);
               // Settings are applied again after each update, keeping other players disabled and
               // snapping off while drawing.
               DrawnMotionTable.this.getPlayEditor().getHelper().setDisableAllTemplatePlayers(true);
               DrawnMotionTable.this.pathDrawer.setDisabled(false);
               DrawnMotionTable.this.pathDrawer.setDrawSnapLine(false);
               DrawnMotionTable.this.pathDrawer.setSnapXY(false, false);
               try {
                  DrawnMotionTable.this.updatePlayersMotion();
                  DrawnMotionTable.this.getMotionPath().validateMotion();
                  DrawnMotionTable.this.validatePath(this.path);
                  // Clears the message only when every check passed; a MotionException shows its
                  // own text, other errors a generic one and are logged.
                  DrawnMotionTable.this.getMotionToolBox().setErrorMessage("");
               }
               catch (Exception e) {
                  if (e instanceof MotionException) {
                     DrawnMotionTable.this.getMotionToolBox().setErrorMessage(e.getMessage());
                  }
                  else {
                     DrawnMotionTable.this.getMotionToolBox().setErrorMessage("An unspecified error occurred");
                     MentalRep.log(e);
                  }
               }
               // Runs whether or not validation passed, so other views see the edited motion.
               Manager.updateChangeTime();
            }
            catch (Exception e2) {
               MentalRep.log(e2);
            }
         }
      });
   }

   /**
    * Two rules per point: the point, moved down by one field radius, must be within allowed
    * bounds. For offense, no point may be more than half a foot length above the lowest y seen so
    * far, starting at the player's y. Example with foot length 1: player y 10 lets a point reach
    * 10.5; after a point at 8, the next may be at most 8.5.
    */
   private void validatePath(final List<Conx> path) throws MotionException {
      PlayerPoint before = new PlayerPoint();
      PlayerPoint loc = new PlayerPoint();
      float highYard = this.getPlayer().getY();
      for (final Conx conx : path) {
         conx.getLocation(loc);
         before.set(loc);
         before.y -= Global.field.getRadius();
         if (!MotionUtils.isAllowedBounds(Global.manager.getOFC(), before)) {
            throw new LocationOutOfBoundsException();
         }
         if (this.getMotionPath().getSide().isOffense() && highYard < loc.y - Global.field.getFootLength() * 0.5f) {
            throw new IllegalForwardMovemntException();
         }
         highYard = Math.min(highYard, loc.y);
      }
   }

   /**
    * Nulling pathDrawer lets init and setupPathDrawer build a new one.
    */
   private void terminateDrawer() {
      if (Utils.nonNull(this.pathDrawer)) {
         this.pathDrawer.dispose();
         this.pathDrawer.removeUpdateListener(this.listener);
         this.pathDrawer.setOn(false);
         this.pathDrawer.clear();
         this.pathDrawer = null;
      }
   }

   @Override
   public void setDisabled(final boolean isDisabled) {
      this.clearPath.setDisabled(isDisabled);
      super.setDisabled(isDisabled);
   }

   @Override
   public void terminate() {
      this.terminateDrawer();
      Global.graphics.setFieldDraggable(true);
      Global.graphics.setClearSelectedWhenTouched(true);
      if (Utils.nonNull(this.getPlayEditor())) {
         // Listening is switched off while the helper and selection are reset, then on again, so
         // these changes do not fire field events.
         this.getPlayEditor().setFeildListened(false);
         this.getPlayEditor().getHelper().setDisableAllTemplatePlayers(false);
         this.getPlayEditor().getHelper().setDisableAllWorkingPlayers(false);
         this.getPlayEditor().setSelected(CoachBucket.currentActPlayer);
         this.getPlayEditor().setFeildListened(true);
      }
   }

   /**
    * Rebuilds the drawer from the current path, as after the path was replaced outside the table.
    */
   @Override
   public void updateVisualPath() {
      this.terminateDrawer();
      this.setupPathDrawer();
   }
}
