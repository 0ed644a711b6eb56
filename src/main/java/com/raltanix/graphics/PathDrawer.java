/*
 * Lets a user draw a player's path on the field as a chain of clickable nodes, draws its segments
 * and end figure when drawn, and converts between that chain and Run or Targeting assignments. A
 * graphics update listener set up by the constructor feeds clicks to addToPath, which places,
 * styles and notifies. drawPath refreshes lockPosition from the location nearest the mouse, then
 * draws the lines and the end figure chosen by setMode. constructRun turns the nodes into a Run
 * chain through buildRun, and setRunAssignment or assertBackup rebuild the nodes through
 * addRunNodes. dispose undoes the constructor's registrations.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.AssignmentPath;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Transfer;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Locator;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.FormationManager;
import com.raltanix.controller.GapController;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.Copy;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;

public class PathDrawer extends ShapeDrawer {
   /**
    * Mode values handed to setMode, which maps each to a terminal figure, snap distance, snapping
    * and single-node behavior; click handling and drawing also compare mode directly, for example
    * PATH_MODE nodes ignore touch input.
    */
   public static final int RUN_MODE = 0;
   public static final int ROUTE_MODE = 1;
   public static final int TRANS_MODE = 2;
   public static final int PURS_MODE = 3;
   public static final int HANDOFF_MODE = 4;
   public static final int SINGLE_LOCATION_MODE = 5;
   public static final int PATH_MODE = 6;
   public static final int PERSNAP_PATH_MODE = 7;
   public static final int PULL_MODE = 8;

   public static final Color SELECTION_COLOR = Settings.DEFAULT_SELECTED_PLAYER_COLOR;

   /**
    * Terminal figure codes stored by setTerminalFigure; drawFigure picks the end shape by matching
    * this value, and any other value draws nothing.
    */
   public static final int BLOCK_LINE = 0;
   public static final int ARROW = 1;
   public static final int LAUNCH = 2;
   public static final int HANDOFF = 3;
   public static final int LOCATION = 4;

   /**
    * Ordered nodes of the path; the last one is the terminal node, styled either invisible or as
    * the handoff marker, and the list order is the order of the built Run chain.
    */
   private ArrayList2<PathNode> path = new ArrayList2<>();
   private Color lineColor;
   private float lineWidth = 0.1f;
   /**
    * Largest x distance at which getClosestLocTo's snap test passes; setMode resets it to two feet
    * or to Float.MAX_VALUE.
    */
   private float maxSnapDistance = Global.field.getFootLength() * 2f;
   private boolean isDisabled;
   /**
    * Set while the pointer is over an invisible terminal node of a multi-node path; it switches
    * the arrowhead and final segment to SELECTION_COLOR.
    */
   private boolean isOverArrow = false;

   /**
    * Callbacks run by notifyListeners with type 0 after each path change; adds, removes and the
    * notify loop are serialized by listener_Lock.
    */
   private CopyOnWriteArrayList<UpdateListener> listenerPool = new CopyOnWriteArrayList<>();

   private Color nodeColor;
   private boolean isHighlighted;
   private boolean visible;
   private boolean isOn;
   private boolean drawLines;
   /**
    * True only while the constructor's field listener is inside its addToPath call;
    * updateTargetingAssignment forces it false before adding a computed node.
    */
   private boolean isFieldClicked;

   private boolean isSingleNode;
   private boolean singleNodeFollowMouse;

   private Vector2 origin;
   private Loc savedRefrence;
   private DirID direction;
   /**
    * Field location the path snaps to; drawPath refreshes it to the location closest to the mouse,
    * and constructTargetingFromSB overwrites it from the given FID.
    */
   private Loc lockPosition;
   private boolean snapX;
   private boolean snapY;
   private int terminalFigure;

   private int mode;
   private DirID side;

   private boolean drawSnapLine;
   private Targeting targetingAssignment;
   private Run runAssignment;

   /**
    * Deep copy of runAssignment taken by setBackup and restored by assertBackup.
    */
   private Run backup;
   /**
    * When true, every addToPath call refreshes the backup before notifying listeners.
    */
   private boolean backupOnUpdate;

   private boolean isPitch;

   private Color terminalLocationColor;

   private UpdateListener updateListener;

   /**
    * Field radius expressed in foot units; regular nodes are sized at 0.2 of it (randius / 2 *
    * 0.4).
    */
   final private float randius = Global.field.getRadius() / Global.field.getFootLength();

   /**
    * When false, notifyListeners does nothing; assertBackup turns it off while it rebuilds the
    * nodes.
    */
   boolean isNotify = true;

   /**
    * Clock time after which drawPath may recompute lockPosition; it is pushed 250 ms ahead after
    * each recompute.
    */
   private long closestTechTime = -1;

   /**
    * Scratch rectangle reused by drawHandoff on every draw.
    */
   private Rectangle2D.Float temp_HandoffLocation = new Rectangle2D.Float();

   private ReentrantLock listener_Lock = new ReentrantLock();

   /**
    * Starts on and visible with line drawing enabled, applies the mode settings for tacticSide
    * before any node exists, and defaults the handoff marker to the right. It locks field dragging
    * and registers with MentalRep and with the graphics update listeners; dispose reverses all
    * three, so each drawer built here needs a dispose call.
    */
   public PathDrawer(DirID tacticSide, final Vector2 origin, int mode) {
      super();
      setOn(true);
      setVisibleAndOff(true);
      setDrawLines(true);
      setSide(tacticSide);
      setOrigin(origin);
      this.terminalLocationColor = Settings.DEFAULT_HIGHLIGHT_COLOR;
      setMode(tacticSide, mode);
      this.handoffLocation = Transfer.HandoffLocation.Right;

      // ensure field is not draggable
      Global.graphics.setFieldDraggable(false);

      MentalRep.addShapeDrawer(this);
      // Each graphics update adds a node at the mouse or snap location; in ROUTE_MODE that node
      // starts in the throwing window.
      Global.graphics.addUpdateListener(this.updateListener = new UpdateListener() {
         @Override
         public void update(int type) {
            // Raised only around the call so listeners notified from inside addToPath can tell a
            // field click from a programmatic add.
            isFieldClicked = true;
            addToPath(null, getMode() == ROUTE_MODE, null, null, null);
            isFieldClicked = false;
         }
      });
   }

   /**
    * Adds a plain node at position, or at the mouse or snap location when position is null.
    */
   public void addToPath(Vector2 position) {
      addToPath(position, false, null, null, null);
   }

   /**
    * Adds one node unless the drawer is off, wires its touch, hover and right-click behavior,
    * restyles the old and new terminal, then optionally refreshes the backup and notifies
    * listeners. In single-node mode it first clears the existing node, so the path holds at most
    * one node. losYDist may be null, which the node stores as NaN.
    */
   public void addToPath(Vector2 position, boolean isWindow, DirID dynamicDirection, Enum<?> dynamicGap, Float losYDist) {
      if (isOn) {
         final PathNode point = new PathNode(isWindow, dynamicDirection, dynamicGap, losYDist);
         if (isOn) {
            point.setTouchable(Touchable.enabled);
         } else {
            point.setTouchable(Touchable.disabled);
         }

         point.setDrawText(false);
         // Regular node size: 0.2 of randius.
         point.setSize((randius / 2f) * 0.4f);

         // set selection color for point
         point.setSelectedColor(SELECTION_COLOR);
         point.setColor(getNodeColor());
         // Every handler below does nothing while the drawer is off or in PATH_MODE, so those
         // nodes can't be selected or dragged.
         point.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
               if (isOn && mode != PATH_MODE) {
                  setDisabled(false);
                  setAllSelect(false, point);
                  point.setSelected(true);
                  super.touchDown(event, x, y, pointer, button);
                  CursorUtils.setCursor(CursorType.ClosedHand);
                  return true;
               } else {
                  return false;
               }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
               if (isOn && mode != PATH_MODE) {
                  // Listeners hear about a node change when the press ends, after any drag, not on
                  // each drag step.
                  notifyListeners();
                  super.touchUp(event, x, y, pointer, button);
                  CursorUtils.setCursor(CursorType.OpenHand);
               }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
               super.touchDragged(event, x, y, pointer);
               if (isOn && mode != PATH_MODE) {
                  CursorUtils.setCursor(CursorType.ClosedHand);
               }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
               super.enter(event, x, y, pointer, fromActor);
               if (isOn && mode != PATH_MODE) {
                  // A node with a visible base color lights up in its selected color at full
                  // alpha; an invisible terminal instead marks the arrow as hovered, except in
                  // single-node mode.
                  if (Utils.notEquals(Color.CLEAR, point.getBaseColor())) {
                     Color tempColor = point.getSelectedColor();
                     point.setColor(tempColor.r, tempColor.g, tempColor.b, 1f);
                     CursorUtils.setCursor(CursorType.OpenHand);
                  } else {
                     if (!isSingleNode()) {
                        isOverArrow = true;
                        CursorUtils.setCursor(CursorType.OpenHand);
                     } else {
                        isOverArrow = false;
                        CursorUtils.setCursor(CursorType.Normal);
                     }
                  }
               }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
               super.exit(event, x, y, pointer, toActor);
               if (isOn && mode != PATH_MODE) {
                  // Restores the base color at full alpha, or clears the arrow hover state for an
                  // invisible terminal.
                  if (Utils.notEquals(Color.CLEAR, point.getBaseColor())) {
                     Color tempColor = point.getBaseColor();
                     point.setColor(tempColor.r, tempColor.g, tempColor.b, 1f);
                  } else {
                     isOverArrow = false;
                  }
                  // The cursor stays an open hand only when the pointer moves onto this same node.
                  CursorUtils.setCursor(toActor == point ? CursorType.OpenHand : CursorType.Normal);
               }
            }
         });

         // A null position means a live click: snap to the lock location on the snapped axes, else
         // use the mouse position.
         if (position == null) {
            if (isSnapX() || isSnapY()) {
               position = getSnapPlacementLocation();
               if (isSingleNode()) {
                  // A single snapped node is placed at the ball's pre-snap y minus one foot
                  // length, whatever the mouse y.
                  position.y =
                     Global.ball.getPreSnapLocation(new PlayerPoint()).y - Global.field.getFootLength();
               }
            } else {
               position = Global.graphics.getMouseFieldLocation();
            }
         }
         point.setPosition(position);

         // Single-node mode keeps only the newest node, clearing the old one with a notify and
         // making the new one fixed in place.
         if (isSingleNode()) {
            clear();
            point.setDraggable(false);
         } else {
            // The previous terminal becomes an inner node, so it gets back a visible color: red if
            // it has a dynamic location, else the node color.
            if (!path.isEmpty()) {
               PathNode arrow = path.get(path.size() - 1);
               arrow.setSelectedColor(PathDrawer.SELECTION_COLOR);
               arrow.setBaseColor(arrow.isDynamicLocationSet() ? new Color(Color.RED) : getNodeColor());

               arrow.setColor(arrow.isDynamicLocationSet() ? new Color(Color.RED) : getNodeColor());
            }
         }

         // The new node becomes the terminal. As a handoff marker it is drawn at half the player
         // radius with 0.6 alpha and every earlier node is reset to regular size and node color;
         // any other terminal is made fully clear, since drawTerminalShape draws the end figure
         // over it while the node stays touchable.
         if (getTerminalFigure() == HANDOFF) {
            point.setSize(Global.graphics.getPlayerRadius(false) / 2f);
            point.setBaseColor(new Color(getNodeColor().r, getNodeColor().g, getNodeColor().b, 0.6f));
            point.setColor(getNodeColor().r, getNodeColor().g, getNodeColor().b, 0.6f);
            for (int i = 0; i < path.size(); i++) {
               path.get(i).setSize((randius / 2f) * 0.4f);
               path.get(i).setColor(getNodeColor());
            }
         } else {
            point.setSelectedColor(Color.CLEAR);
            point.setBaseColor(Color.CLEAR);
            point.setColor(Color.CLEAR);
         }

         this.path.add(point);

         point.setIsMenu(true);
         // The menu is built anew each time it opens, so its labels reflect the node's current
         // window and dynamic state; ROUTE_MODE adds the throwing window toggle at the front.
         point.setRightClickMenu(new Supplier2<MenuList<MenuItem>>() {
            // BUILDING RIGHT CLICK MENU
            private String getTitle() {
               if (!point.isThrowingWindow()) {
                  return "Add to throwing window";
               } else {
                  return "Remove from throwing window";
               }
            }

            @Override
            public MenuList<MenuItem> get() {
               MenuItem item = new MenuItem(getTitle()) {
                  @Override
                  public void action() {
                     point.setThrowingWindow(!point.isThrowingWindow());
                  }
               };

               MenuItem point_SetDynamic = new MenuItem(point.isDynamicLocationSet() ? "Edit Dynamic Location" : "Set as Dynamic Point") {
                  @Override
                  public void action() {

                     new DynamicRouteSelectionDialog(point) {
                        @Override
                        protected void result(Object object) {
                           super.result(object);
                           // Any dialog result other than "c" on a non-empty path is treated as a
                           // change and notified.
                           if (!path.isEmpty() && !object.equals("c")) {
                              notifyListeners();
                           }
                        }

                     }.show(Global.ui);
                  }
               };
               MenuItem removeNode = new MenuItem("Remove Point") {
                  @Override
                  public void action() {
                     // removeSelectedNode does not notify, so the menu does it, and only while
                     // nodes remain.
                     removeSelectedNode();
                     if (!path.isEmpty())
                        notifyListeners();
                  }
               };

               MenuItem clearPath = new MenuItem("Clear Path") {
                  @Override
                  public void action() {
                     clear();
                  }
               };

               if (getMode() == ROUTE_MODE) {
                  return new MenuList<MenuItem>(new MenuItem[]{item, point_SetDynamic, removeNode, clearPath});
               }

               return new MenuList<MenuItem>(new MenuItem[]{point_SetDynamic, removeNode, clearPath});
            }
         });
         // setBackup throws IllegalStateException outside RUN, ROUTE, TRANS, HANDOFF and PATH
         // modes, so backupOnUpdate should only be on in those.
         if (backupOnUpdate) {
            setBackup();
         }
         notifyListeners();
      }
   }

   /**
    * Stores side and mode and applies that mode's snap distance, terminal figure, snapping and
    * single-node settings. Settings a case doesn't touch keep their earlier values; for example,
    * switching from PURS_MODE to RUN_MODE leaves both snap flags and the snap line on. An unknown
    * mode only stores side and mode.
    */
   public void setMode(DirID side, int selectedIndex) {
      this.side = side;
      this.mode = selectedIndex;

      switch (mode) {
         case RUN_MODE:
            setMaxSnapDistance(Global.field.getFootLength() * 2f);
            setTerminalFigure(ARROW);
            setSingleNode(false);
            break;
         case ROUTE_MODE:
            setMaxSnapDistance(Global.field.getFootLength() * 2f);
            setTerminalFigure(ARROW);
            setSingleNode(false);
            break;
         // PATH_MODE hides the nodes by giving them a clear color and turns snapping off.
         case PATH_MODE:
            setMaxSnapDistance(Global.field.getFootLength() * 2f);
            setTerminalFigure(ARROW);
            setNodeColor(Color.CLEAR);
            setSnapXY(false, false);
            setSingleNode(false);
            break;
         case TRANS_MODE:
            setMaxSnapDistance(Global.field.getFootLength() * 2f);
            setTerminalFigure(LAUNCH);
            setSingleNode(false);
            break;
         // Pursuit uses one node snapped on both axes to the lock location, with no distance limit
         // and a snap guide line.
         case PURS_MODE:
            setMaxSnapDistance(Float.MAX_VALUE);
            setTerminalFigure(ARROW);
            setDrawSnapLine(true);
            setSnapXY(true, true);
            setSingleNode(true);
            break;
         case SINGLE_LOCATION_MODE:
            setMaxSnapDistance(Float.MAX_VALUE);
            setTerminalFigure(LOCATION);
            setDrawSnapLine(true);
            setSnapXY(false, false);
            setSingleNode(true);
            // The only case that turns line drawing off; no case turns it back on, so a later mode
            // keeps it off.
            setDrawLines(false);
            break;
         case HANDOFF_MODE:
            setMaxSnapDistance(Global.field.getFootLength() * 2f);
            setTerminalFigure(HANDOFF);
            setSingleNode(false);
            break;
         case PERSNAP_PATH_MODE:
            setMaxSnapDistance(Global.field.getFootLength() * 2f);
            setTerminalFigure(ARROW);
            setNodeColor(Color.CLEAR);
            setSnapXY(false, false);
            setSingleNode(false);
            // Pre-snap paths color a location terminal with the pre-snap color instead of the
            // default highlight.
            terminalLocationColor = Settings.DEFAULT_PRESNAP_COLOR;
            break;
         case PULL_MODE:
            setMaxSnapDistance(Global.field.getFootLength() * 2f);
            setTerminalFigure(BLOCK_LINE);
            setSingleNode(false);
            break;
         default:
            break;
      }
   }

   /**
    * except is checked with ArrayUtils.contains, which compares by equals; with no exceptions
    * every node gets the flag.
    */
   public void setAllSelect(boolean isSelected, UIObject... except) {
      for (UIObject object : path) {
         if (!ArrayUtils.contains(except, object)) {
            object.setSelected(isSelected);
         }
      }
   }

   public void clear() {
      clear(true);
   }

   /**
    * removeIf detaches each node from its stage parent through remove(); nodes whose remove()
    * returns false stay in the list, so path.clear() follows to empty it in all cases.
    * notify=false lets assertBackup rebuild without listeners seeing the empty state.
    */
   public void clear(boolean notify) {
      path.removeIf(new Predicate2<UIObject>() {
         @Override
         public boolean test(UIObject object) {
            return object.remove();
         }
      });
      path.clear();
      if (notify) {
         notifyListeners();
      }
   }

   /**
    * Removes and detaches every selected node. When the terminal itself is removed, the new last
    * node is restyled as terminal: for [a, b, c] with c selected, the third step removes c, i is 2
    * and the size is 2, so b becomes the terminal. Listeners are not notified here.
    */
   public void removeSelectedNode() {
      Iterator<PathNode> iterator = path.iterator();
      int i = 0;
      while (iterator.hasNext()) {
         PathNode node = iterator.next();
         if (node.isSelected()) {
            node.remove();
            iterator.remove();
         }
         if (i == path.size() && !path.isEmpty()) {
            setTerminal(path.get(path.size() - 1));
         }
         i++;
      }
   }

   /**
    * Doubles the line width from 0.1 to 0.2 while highlighted; getNodeColor also returns the hover
    * color then.
    */
   public void setHighlighted(boolean isHighlighted) {
      lineWidth = isHighlighted ? 0.2f : 0.1f;
      this.isHighlighted = isHighlighted;
   }

   public boolean isHighlighted() {
      return isHighlighted;
   }

   /**
    * Styles a node as the end of the path, like addToPath's terminal styling but with 0.4 alpha
    * for the handoff marker, and resets every earlier node to regular size and node color.
    */
   private void setTerminal(UIObject terminal) {
      if (getTerminalFigure() == HANDOFF) {
         terminal.setSize(Global.graphics.getPlayerRadius(false) / 2f);
         terminal.setBaseColor(new Color(getNodeColor().r, getNodeColor().g, getNodeColor().b, 0.4f));
         terminal.setColor(getNodeColor().r, getNodeColor().g, getNodeColor().b, 0.4f);
         for (int i = 0; i < path.size() - 1; i++) {
            path.get(i).setSize((randius / 2f) * 0.4f);
            path.get(i).setColor(getNodeColor());
         }
      } else {
         terminal.setSelectedColor(Color.CLEAR);
         terminal.setBaseColor(Color.CLEAR);
         terminal.setColor(Color.CLEAR);
      }
   }

   /**
    * Builds a Targeting at the current lockPosition's FID, with dir or the automatic direction,
    * and copies it into the editor's existing Targeting through setAs, so that same object is
    * returned and kept. Needs lockPosition and the targeting assignment to be set.
    */
   public Targeting constructTargeting(DirID dir) throws AssignmentGenException {
      Loc loc = lockPosition;
      Targeting assignment;

      if (dir != null) {
         assignment = new Targeting(side, dir, loc.getFID(), Global.manager.getScenarioManager().getWorkPlay().getUID());
      } else {
         assignment = new Targeting(side, getAutoDirection(), loc.getFID(), Global.manager.getScenarioManager().getWorkPlay().getUID());
      }

      // preform the actual switch over to point the editor at the new assignment
      getTargetingAssignment().setAs(getTargetingAssignment(), assignment);

      return getTargetingAssignment();
   }

   /**
    * Builds a Targeting from an explicit FID, gap and target, and points lockPosition at that FID
    * in the chosen direction as a side effect. With performTwoWayBinding the result is copied into
    * the editor's Targeting, which is returned; otherwise the new object is returned and the
    * editor's is left as it was.
    */
   public Targeting constructTargetingFromSB(DirID dir, FID fID, FID gap, Player tar, boolean performTwoWayBinding) throws AssignmentGenException {
      // determine if we use default targeting, or prefered targeting
      Targeting targetingAssignment = null;
      // fid direction determines how we generate fid for next possisione
      DirID fidDirection = getAutoDirection();

      // if prefered direction
      if (dir != null) {
         lockPosition = Location.convertFIDtoLoc(fID, Location.getDirection(dir));
         targetingAssignment = new Targeting(side, dir, fID, gap, tar, Global.manager.getScenarioManager().getWorkPlay().getUID());
      } else {
         lockPosition = Location.convertFIDtoLoc(fID, Location.getDirection(fidDirection));
         targetingAssignment = new Targeting(side, fidDirection, fID, gap, tar, Global.manager.getScenarioManager().getWorkPlay().getUID());
      }

      // the editor's targeting assignment is only overwritten when performTwoWayBinding is true
      if (performTwoWayBinding) {
         // preform the actual switch over to point the editor at the new assignment
         getTargetingAssignment().setAs(getTargetingAssignment(), targetingAssignment);
         return getTargetingAssignment();
      }

      return targetingAssignment;

   }

   /**
    * Turns the node chain into a Run for parent. An empty path, or a first node whose Conx fails,
    * gives a single Run at the parent's current location, copied into the run assignment, which
    * must already exist then. Otherwise the chain is copied into an existing run assignment, or
    * becomes the run assignment, which rebuilds the nodes from it, and is added to the play
    * editor.
    */
   public Run constructRun(UUID workPlayUID, Run.RunType runtype, ActivePlayer parent) {
      // null when the path is empty
      Run transientRun = buildRun(workPlayUID, runtype, 0, parent);

      // if there is no path, then construct a run based on the current
      // location of the parent
      if (Utils.isNull(transientRun)) {
         Conx conx = new Conx(parent.getPosition(), parent.getLocation(new PlayerPoint()), workPlayUID);

         Run newRun = new Run(getSide(), runtype, conx, workPlayUID);

         getRunAssignment().setAs(getRunAssignment(), newRun);

         // return
         return getRunAssignment();
      }

      // if the runassignment in the editor is already defined, then replace it
      if (getRunAssignment() != null) {
         getRunAssignment().setAs(getRunAssignment(), transientRun);
         return getRunAssignment();
      } else {
         setRunAssignment(workPlayUID, transientRun, parent);

         CoachBucket.getPlayEditor().addAssignment(transientRun);

         // return
         return transientRun;

      }

   }

   /**
    * Scratch vector shared by every level of buildRun.
    */
   private volatile Vector2 buildRun_temp = new Vector2();

   /**
    * Builds the run chain recursively, one Run per node starting at depth. For example, three
    * nodes give Run(n0) -> Run(n1) -> Run(n2). A null Conx at some node drops that node, so the
    * chain ends at the node before it.
    */
   private Run buildRun(UUID workPlayUID, Run.RunType runtype, int depth, ActivePlayer parent) {

      // if there are no nodes
      if (path.isEmpty()) {
         return null;
      }

      // defined for use in loop and perpetuated into build next run
      Run run;
      Conx conx;
      Vector2 vec_FileLoc;
      PathNode node;

      node = path.get(depth);
      vec_FileLoc = node.getFeildPosition(buildRun_temp);
      // The node position is turned into a Conx here, before the recursive call, so the next
      // depth's reuse of buildRun_temp comes after this level is done with it.
      conx = getConx(workPlayUID, vec_FileLoc, parent);

      if (conx == null) {
         return null;
      }

      // if we are not at the end of list (normal operation)
      if (depth < path.size() - 1) {
         // Inner nodes link to the run built from the rest of the chain and pass runtype
         // unchanged, even when null.
         run = new Run(side, runtype, conx, buildRun(workPlayUID, runtype, depth + 1, parent), workPlayUID);

         run.setIsWindow(node.isThrowingWindow());

         run.setDynamicLocation(node.getDynamicDirection(), node.getDynamicGap());

         // The LOS y distance comes from getLOSYDist with the node's dynamic gap and the Conx y.
         run.setLosYDist(DynamicRouteSelectionDialog.getLOSYDist(node.getDynamicGap(), conx.getY()));

         return run;
      }

      // Only the last node turns a null runtype into GENERAL.
      Run.RunType runType = (Utils.isNull(runtype)) ? Run.RunType.GENERAL : runtype;

      run = new Run(side, runType, conx, workPlayUID);

      run.setIsWindow(node.isThrowingWindow());

      run.setDynamicLocation(node.getDynamicDirection(), node.getDynamicGap());

      run.setLosYDist(DynamicRouteSelectionDialog.getLOSYDist(node.getDynamicGap(), conx.getY()));

      return run;

   }

   /**
    * Builds a pre-snap-referenced Conx from parent's position, mapped to the work play's actual
    * personnel, to the given field location. Any failure, including loading the play, is logged
    * and yields null, which ends the run chain in buildRun.
    */
   public Conx getConx(UUID workPlayUID, Vector2 vec_FileLoc, ActivePlayer parent) {
      try {
         Play work = (Play) Global.load(workPlayUID);

         Conx conx = new Conx(parent.getPosition().toAlternatePosition(work.getPersonnelActual()), new PlayerPoint(vec_FileLoc), workPlayUID);

         // set this reference to preSnap
         conx.setPreSnapReference(true);
         return conx;
      } catch (Exception e1) {
         MentalRep.log(e1);
      }
      return null;
   }

   public void setMaxSnapDistance(float maxSnapDistance) {
      this.maxSnapDistance = maxSnapDistance;
   }

   public boolean isSingleNode() {
      return isSingleNode;
   }

   public void setSingleNode(boolean isSingleNode) {
      this.isSingleNode = isSingleNode;
   }

   /**
    * Cached candidates for getClosestLocTo, kept sorted by distance to the last query point.
    */
   private ArrayList2<LocHolder> getClosestLocTo_List = new ArrayList2<>();

   private long getClosestLocTo_updateTime = 0;

   private long getClosestLocTo_SortTime = 0;

   private Vector2 getClosestLocTo_SortPos = new Vector2();

   /**
    * The candidate list is rebuilt when empty or when the manager's update interval has passed,
    * and it is re-sorted by distance to pos when pos changes, else at most every 100 ms. It
    * assumes at least one non-player location resolves; an empty list makes get(0) throw.
    */
   private Loc getClosestLocTo(Vector2 pos) {
      if (getClosestLocTo_List.isEmpty() || Manager.isTimeUpdate(getClosestLocTo_updateTime)) {
         getClosestLocTo_List.clear();

         // Candidates are the non-player Locs whose location resolves right now; LocHolder's
         // constructor resolves at once, so this probe keeps failing Locs out of the list.
         ArrayList2<Loc> locs = new ArrayList2<>(Arrays.asList(Loc.values()));
         for (Loc loc : locs) {
            if (loc.isPlayer()) {
               continue;
            }

            // skip locations that cannot be resolved currently
            try {
               loc.getLocation(new PlayerPoint());
            } catch (Exception e) {
               continue;
            }
            getClosestLocTo_List.add(new LocHolder(loc));

         }

         getClosestLocTo_updateTime = TimeUtils.millis();
         // Zeroing the sort time forces the rebuilt list to be sorted below.
         getClosestLocTo_SortTime = 0;
      }

      // Sorting runs only when the 100 ms sort window has passed or pos differs at all from the
      // last sorted position.
      if (Global.clock.hasPast(getClosestLocTo_SortTime) || !getClosestLocTo_SortPos.epsilonEquals(pos, 0)) {

         getClosestLocTo_List.simpleSort(new DistanceSorter(pos, true, true, false));
         getClosestLocTo_SortPos.set(pos);

         getClosestLocTo_SortTime = Global.clock.futureTimeMilli(100);

      }

      // check whether the closest location lies within maxSnapDistance on the x axis;
      // the closest location is returned either way
      try {
         if (Math.abs(getClosestLocTo_List.get(0).getLocation(new PlayerPoint()).x - pos.x) < maxSnapDistance) {
            return getClosestLocTo_List.get(0).loc;
         }
      } catch (NullPointerException | YardOutOfBoundsException | AlignmentDNEException | DoesNotExistException | PlayerOutOfBoundsException e) {
         e.printStackTrace();

      }

      return getClosestLocTo_List.get(0).loc;
   }

   /**
    * Starts from the mouse location and replaces x and/or y with the lock location's, per the snap
    * flags; for example, with snapX only, mouse (12, 30) and lock (8, 5) give (8, 30).
    */
   private Vector2 getSnapPlacementLocation() {
      Vector2 placement = Global.graphics.getMouseFieldLocation();
      Vector2 lockLocation = getLockPositionLocation();
      if (isSnapX()) {
         placement.x = lockLocation.x;
      }
      if (isSnapY()) {
         placement.y = lockLocation.y;
      }
      return placement;
   }

   /**
    * Scratch output for the perpendicular vectors in drawArrow.
    */
   private Vector2[] prepTmpArray1 = new Vector2[]{new Vector2(0, 0), new Vector2(0, 0),};

   private Vector2 drawArrow_Temp1 = new Vector2();

   private Vector2 drawArrow_Temp2 = new Vector2();

   /**
    * Draws the arrowhead as a triangle whose tip lies one foot beyond to along the from-to line;
    * its base comes from getPerpendicularLineVectors at the point one foot back from to toward
    * from, with that tip and a one-foot length. The vector math and draw run under
    * FormationManager.writeLock, released in finally so a throw can't leave it held.
    */
   private void drawArrow(
      Vector2 from, Vector2 to,
      ShapeRenderer sr,
      float alpha,
      boolean isDynamic) {

      float len = Global.field.getFootLength() * 1.0f;
      float len2 = Global.field.getFootLength() * 1.0f;

      Vector2 pathVector = SteeringUtils.getPointThatExtendsLineSegment(from, to, len, drawArrow_Temp1);

      Vector2 centerVector = SteeringUtils.interpolationByDistance(to, from, len2, drawArrow_Temp2);

      FormationManager.writeLock.lock();
      try {
         Vector2[] direction = SteeringUtils.getPerpendicularLineVectors(centerVector, pathVector, len2, prepTmpArray1);

         Color c;
         // Hover wins over the dynamic red, which wins over the line color.
         if (isOverArrow) {
            c = SELECTION_COLOR;
         } else {
            if (isDynamic) {
               c = Color.RED;
            } else {
               c = getLineColor();
            }
         }

         Helper.drawTrigle(sr, pathVector, direction[0], direction[1], c.r, c.g, c.b, alpha);
      } finally {
         FormationManager.writeLock.unlock();
      }
   }

   public UIObject getLastNode() {
      if (!path.isEmpty()) {
         return path.get(path.size() - 1);
      }

      return null;
   }

   /**
    * True when the last node is selected; false for an empty path.
    */
   private boolean isTerminalReadyForColorChange() {
      if (!path.isEmpty()) {
         return path.get(path.size() - 1).isSelected();
      }

      return false;
   }

   private Vector2 drawBlockLine_Temp1 = new Vector2();

   private Vector2[] prepTmpArray2 = new Vector2[]{new Vector2(0, 0), new Vector2(0, 0),};

   /**
    * Draws a block end as a cross bar at to: the segment is extended by 0.01 foot only to get its
    * direction, and the bar comes from perpendicular vectors of two feet at to, drawn with the
    * current line width and color under FormationManager.writeLock.
    */
   private void drawBlockLine(Vector2 from, Vector2 to, ShapeRenderer sr, float alpha) {

      float len = (Global.field.getFootLength()) * 0.01f;
      float len2 = (Global.field.getFootLength()) * 2f;

      Vector2 pathVector = SteeringUtils.getPointThatExtendsLineSegment(from, to, len, drawBlockLine_Temp1);

      Vector2[] direction;
      FormationManager.writeLock.lock();
      try {
         direction =
            SteeringUtils.getPerpendicularLineVectors(to, pathVector, len2, prepTmpArray2);

         Helper.drawLine(sr, direction[0], direction[1], lineWidth, getLineColor().r, getLineColor().g, getLineColor().b, alpha);
      } finally {
         FormationManager.writeLock.unlock();
      }
   }

   /**
    * Side of the handoff marker; the constructor defaults it to Right.
    */
   private Transfer.HandoffLocation handoffLocation;

   private void drawHandoff(Vector2 to, AssignmentShapeRenderer sr) {

      AssignmentDrawerUtils.drawHandoff(sr, isPitch(), getHandoffLocation(),
         to, temp_HandoffLocation, Color.RED, 0.4f);

   }

   /**
    * Launch square side: the transfer arrival distance setting in feet times the foot length.
    */
   private final float lanchWidth = Settings.Default_Transfer_Assignment_Arrived_Feet * Global.field.getFootLength();

   /**
    * Ignores the segment start and draws a translucent red square at to, always at 0.4 alpha
    * whatever the disabled state.
    */
   private void drawLaunch(Vector2 to, AssignmentShapeRenderer sr) {
      Helper.drawSquare(sr, to, lanchWidth, Color.RED.r, Color.RED.g, Color.RED.b, 0.4f);
   }

   /**
    * Draws a green guide from the mouse's y at the lock's x to the lock location, so the line runs
    * along y through the snap point.
    */
   private void drawSnapLine(ShapeRenderer sr) {
      Vector2 location = Global.graphics.getMouseFieldLocation();
      Vector2 snapLocation = getLockPositionLocation();
      location.x = snapLocation.x;
      Helper.drawLine(sr, location, snapLocation, lineWidth, Color.GREEN);
   }

   private volatile Vector2 drawSingleLine_temp = new Vector2();

   /**
    * Draws the single-node view: with follow-mouse on, a live line and figure from the origin to
    * the snapped or raw mouse spot, and, once a node exists, the figure and line to that node.
    */
   private void drawSingleLine(AssignmentShapeRenderer sr) {
      Vector2 targetPosition = null;
      if (isSnap()) {
         targetPosition = getSnapPlacementLocation();

      } else {
         targetPosition = Global.graphics.getMouseFieldLocation();
      }
      if (isSingleNodeFollowMouse()) {
         Helper.drawLine(sr, getOrigin(), targetPosition, lineWidth, getLineColor());
         drawFigure(getOrigin(), targetPosition, sr, false);
      }
      if (!path.isEmpty()) {
         drawFigure(getOrigin(), path.get(0).getFeildPosition(drawSingleLine_temp), sr, false);
         Helper.drawLine(sr, getOrigin(), path.get(0).getFeildPosition(drawSingleLine_temp), lineWidth, getLineColor());
      }

   }

   private volatile Vector2 drawMultipleLines_temp1 = new Vector2();
   private volatile Vector2 drawMultipleLines_temp2 = new Vector2();

   /**
    * Segment colors follow fixed rules. The first segment, origin to node 0, uses the line color
    * in PERSNAP_PATH_MODE, node 0's color or dynamic red when there are over two nodes, else the
    * hover or line color. Inner segments use the line color in the two path modes, else the color
    * of the node they end on. The last segment uses hover, dynamic red or the line color, since
    * the terminal node's own color is clear.
    */
   private void drawMultipleLines(ShapeRenderer sr) {
      if (!path.isEmpty()) {
         // if the first node is in the throwing window
         if (path.get(0).isThrowingWindow() && mode == ROUTE_MODE) {

            // Window segments get a lime line of twice the width drawn first, so the normal-width
            // line drawn after it leaves a lime band around it.
            Helper.drawLine(sr, getOrigin(), path.get(0).getFeildPosition(drawMultipleLines_temp1), lineWidth * 2f, Color.LIME);

            Helper.drawLine(sr, path.get(0).getFeildPosition(drawMultipleLines_temp1),
               path.get(0).getFeildPosition(drawMultipleLines_temp2), lineWidth * 2f, Color.LIME);

         }

         // draw the first line from origin to first point in the arrow
         // chain
         Color col = (mode == PathDrawer.PERSNAP_PATH_MODE) ? getLineColor() :
            (path.size() > 2) ? path.get(0).isDynamicLocationSet() ? Color.RED : path.get(0).getColor() : isOverArrow ? SELECTION_COLOR : getLineColor();
         Helper.drawLine(sr, getOrigin(), path.get(0).getFeildPosition(drawMultipleLines_temp1), lineWidth, col);

         if (path.size() > 1) {
            // draw the arrow chain
            for (int i = 0; i < path.size() - 1; i++) {
               int j = i + 1;

               // segments that do not end on the last node
               if (j < path.size() - 1) {

                  // Same lime band rule for an inner segment ending on a window node.
                  if (path.get(j).isThrowingWindow() && mode == ROUTE_MODE) {

                     Helper.drawLine(sr, path.get(j).getFeildPosition(drawMultipleLines_temp1),
                        path.get(i).getFeildPosition(drawMultipleLines_temp2), lineWidth * 2f, Color.LIME);

                  }

                  if (Utils.equals(mode, PathDrawer.PERSNAP_PATH_MODE) || Utils.equals(mode, PathDrawer.PATH_MODE)) {
                     Helper.drawLine(sr, path.get(j).getFeildPosition(drawMultipleLines_temp1),
                        path.get(i).getFeildPosition(drawMultipleLines_temp2), lineWidth, getLineColor());
                  } else {
                     Helper.drawLine(sr, path.get(j).getFeildPosition(drawMultipleLines_temp1),
                        path.get(i).getFeildPosition(drawMultipleLines_temp2), lineWidth, path.get(j).getColor());
                  }

               } else // last segment
               {

                  // Same lime band rule for the segment ending on the terminal.
                  if (path.get(j).isThrowingWindow() && mode == ROUTE_MODE) {

                     Helper.drawLine(sr, path.get(j).getFeildPosition(drawMultipleLines_temp1),
                        path.get(i).getFeildPosition(drawMultipleLines_temp2), lineWidth * 2f, Color.LIME);

                  }

                  if (isOverArrow) {
                     Helper.drawLine(sr, path.get(j).getFeildPosition(drawMultipleLines_temp1),
                        path.get(i).getFeildPosition(drawMultipleLines_temp2), lineWidth, SELECTION_COLOR);
                  } else {
                     Color c = path.get(j).isDynamicLocationSet() ? Color.RED : getLineColor();
                     Helper.drawLine(sr, path.get(j).getFeildPosition(drawMultipleLines_temp1),
                        path.get(i).getFeildPosition(drawMultipleLines_temp2), lineWidth, c);
                  }
               }

            } // for all segments
         } // if there is more than one single point in path

      } // if list isnt empty
   }

   /**
    * Draw entry point. Except in the two path modes, lockPosition follows the location closest to
    * the mouse, refreshed at most every 250 ms. Lines are drawn first and the terminal figure last
    * so it sits on top; nothing is drawn without an origin or while hidden.
    */
   public void drawPath(AssignmentShapeRenderer sr) {
      if (getOrigin() != null && isVisible()) {
         if (mode != PATH_MODE && mode != PERSNAP_PATH_MODE) {
            if (Global.clock.hasPast(closestTechTime)) {
               setLockPosition(getClosestLocTo(Global.graphics.getMouseFieldLocation()));
               closestTechTime = Global.clock.futureTimeMilli(250l);
            }
         }

         if (isDrawLines()) {
            if (isSingleNode()) {
               drawSingleLine(sr);
            }

            if (isDrawSnapLine()) {
               drawSnapLine(sr);
            }

            if (!isSingleNode()) {
               drawMultipleLines(sr);
            }
         }
         drawTerminalShape(sr);
      }
   }

   /**
    * LOCATION terminals draw no shape but enlarge and recolor the last node, so they need at least
    * one node.
    */
   private void drawLocationPoint() {
      UIObject last = path.get(path.size() - 1);
      last.setSize(Global.graphics.getPlayerRadius(false) / 2f);
      last.setColor(terminalLocationColor);
   }

   private volatile Vector2 drawTerminalShape_temp1 = new Vector2();
   private volatile Vector2 drawTerminalShape_temp2 = new Vector2();

   /**
    * Draws the end figure on the last segment. With one node, single-node mode or PATH_MODE the
    * segment starts at the origin; PATH_MODE uses the second-last node instead when its x differs
    * from the origin's by more than 0.9, so origin x 10 and previous x 10.5 keep the origin.
    * Otherwise the segment runs from the second-last to the last node, and the dynamic flag comes
    * from the last node.
    */
   protected void drawTerminalShape(AssignmentShapeRenderer sr) {
      if (!path.isEmpty()) {
         if (isSingleNode() || path.size() < 2 || mode == PathDrawer.PATH_MODE) {

            Vector2 pos = getOrigin();
            // if we are defineing a path
            if (mode == PathDrawer.PATH_MODE) {
               // use position as a position on a path, instead of a origin
               Vector2 newPos = drawTerminalShape_temp2;
               (path.get(path.size() - 2)).getFeildPosition(newPos);

               // only use the previous node when its x differs from the origin
               if (!MathUtils.isEqual(newPos.x, pos.x, 0.9f)) {
                  pos = newPos;
               }

            }

            PathNode lastPoint = path.get(path.size() - 1);
            drawFigure(pos, lastPoint.getFeildPosition(drawTerminalShape_temp1), sr, lastPoint.isDynamicLocationSet());
         } else {
            PathNode firstPoint = path.get(path.size() - 2);
            PathNode lastPoint = path.get(path.size() - 1);
            drawFigure(firstPoint.getFeildPosition(drawTerminalShape_temp1), lastPoint.getFeildPosition(drawTerminalShape_temp2), sr, lastPoint.isDynamicLocationSet());
         }
      }
   }

   /**
    * Disabled drawers fade arrow and block ends to 0.6 alpha; launch and handoff keep their own
    * fixed alpha, and location ends change the node itself.
    */
   private void drawFigure(Vector2 from, Vector2 to, AssignmentShapeRenderer sr, boolean isDynamic) {
      float alpha;
      if (isDisabled) {
         alpha = 0.6f;
      } else {
         alpha = 1f;
      }

      if (terminalFigure == BLOCK_LINE) {
         drawBlockLine(from, to, sr, alpha);
      }

      if (terminalFigure == ARROW) {
         drawArrow(from, to, sr, alpha, isDynamic);
      }

      if (terminalFigure == LAUNCH) {
         drawLaunch(to, sr);
      }

      if (terminalFigure == HANDOFF) {
         drawHandoff(to, sr);
      }

      if (terminalFigure == LOCATION) {
         drawLocationPoint();
      }
   }

   public void setOrigin(Vector2 origin) {
      this.origin = origin;
   }

   /**
    * An explicit origin wins; otherwise the current active player's location, else null, which
    * stops drawPath.
    */
   private Vector2 getOrigin() {
      if (origin != null) {
         return origin;
      }

      ActivePlayer player = CoachBucket.getCurrentActPlayer();
      if (player != null) {
         return player.getLocation(new PlayerPoint());
      }
      return null;
   }

   /**
    * Falls back to the mouse location when there is no lock position or it fails to resolve, after
    * logging the failure.
    */
   private Vector2 getLockPositionLocation() {
      Loc loc = getLockPosition();
      if (loc != null) {
         try {
            return loc.getLocation(new PlayerPoint());
         } catch (NullPointerException | YardOutOfBoundsException | AlignmentDNEException | DoesNotExistException | PlayerOutOfBoundsException e) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", e);
         }
      }
      return Global.graphics.getMouseFieldLocation();
   }

   public boolean isDrawSnapLine() {
      return drawSnapLine;
   }

   public void setDrawSnapLine(boolean drawSnapLine) {
      this.drawSnapLine = drawSnapLine;
   }

   public Loc getLockPosition() {
      return lockPosition;
   }

   private void setLockPosition(Loc lockPosition) {
      this.lockPosition = lockPosition;
   }

   public boolean isSnapX() {
      return snapX;
   }

   public void setSnapX(boolean snapX) {
      this.snapX = snapX;
   }

   public boolean isSnapY() {
      return snapY;
   }

   public void setSnapY(boolean snapY) {
      this.snapY = snapY;
   }

   public boolean isSnap() {
      return isSnapX() || isSnapY();
   }

   public void setSnapXY(boolean snapX, boolean snapY) {
      setSnapX(snapX);
      setSnapY(snapY);
   }

   public int getTerminalFigure() {
      return terminalFigure;
   }

   public DirID getSide() {
      return side;
   }

   public void setSide(DirID side) {
      this.side = side;
   }

   public void setTerminalFigure(int terminalFigure) {
      this.terminalFigure = terminalFigure;
   }

   public Loc getSavedRefrence() {
      return savedRefrence;
   }

   public DirID getDirection() {
      return direction;
   }

   private volatile Vector2 getAutoDirection_temp = new Vector2();

   /**
    * Finds the location closest to the first node, or to the mouse on an empty path, and reduces
    * its direction to two outcomes: anything not the same direction as Formational_Strong counts
    * as Formational_Weak.
    */
   public DirID getAutoDirection() {
      DirID fidDirection = (path.isEmpty())
         ? getClosestLocTo(Global.graphics.getMouseFieldLocation()).getDirection()
         : getClosestLocTo(path.get(0).getFeildPosition(getAutoDirection_temp)).getDirection();
      return Location.isSameDirection(DirID.Formational_Strong, fidDirection)
         ? DirID.Formational_Strong : DirID.Formational_Weak;
   }

   public void setDirection(DirID direction) {
      this.direction = direction;
   }

   public Targeting getTargetingAssignment() {
      return targetingAssignment;
   }

   /**
    * Rebuilds a copy of the editor's Targeting for the current work play, resolves its target to a
    * field location, and adds that as a node. A FID that can't be resolved falls back to the next
    * closest location.
    */
   public boolean updateTargetingAssignment() {
      Targeting constructedTargetingAssinment = null;

      try {
         constructedTargetingAssinment = new Targeting(side,
            targetingAssignment.getFidDirection(),
            targetingAssignment.getFieldID(),
            targetingAssignment.getGap(),
            targetingAssignment.getTargetPlayer(),
            Global.manager.getScenarioManager().getWorkPlay().getUID());

         constructedTargetingAssinment.setActorDefinedTar(false);

         // A failure here is only logged; the copy already exists, so the method goes on with it.
         constructedTargetingAssinment.getTargetPos(false, Global.manager.postSnapMng.getPlayer(Global.getUser()), false, new PlayerPoint());
      } catch (Exception e) {
         MentalRep.log(Level.SEVERE, "An exception was thrown", e);
      }

      // Check to see if the contructing went right
      if (Utils.isNull(constructedTargetingAssinment)) {
         return false;
      }

      // get the loc we target
      Loc loc = null;

      try {

         PlayerPoint pos = null;
         // if the fid is not of type 0, the gap has to resolve first
         try {
            // Any FID type other than GAP needs a gap that resolves, or the fallback below is
            // taken.
            if (constructedTargetingAssinment.getFieldID().getType() != FID.GAP) {
               if (Utils.isNull(constructedTargetingAssinment.getGap())) {
                  throw new AlignmentDNEException();
               }

               FID gap = constructedTargetingAssinment.getGap();

               // check to see if the gap position exists
               Location.convertFIDtoLoc(gap, Location.getDirection(constructedTargetingAssinment.getRuntimeFidDirection())).getLocation(new PlayerPoint());
            }

            loc = Location.convertFIDtoLoc(constructedTargetingAssinment.getFieldID(), Location.getDirection(constructedTargetingAssinment.getRuntimeFidDirection()));

            pos = loc.getLocation(new PlayerPoint());

            // A non-finite coordinate is handled like a missing alignment.
            if (!Utils.isFinite(pos.x) || !Utils.isFinite(pos.y)) {
               throw new AlignmentDNEException();
            }

         }
         // if specific target cannot be used, then we must generate a fid to
         // give position data
         catch (AlignmentDNEException e) {
            // fall back to a default loc when none was resolved
            loc = Utils.isNull(loc) ? Loc.LAGap : loc;

            // next closest loc
            Loc nClosestLoc = Global.manager.getAlignmentController().getNextClosestLoc(loc);

            // loc is still null when the gap check failed first, so LAGap seeds the search for the
            // next closest location here.
            pos = nClosestLoc.getLocation(new PlayerPoint());

         }

         // path relivent output, uses absolute vertical values
         pos.y = Global.ball.getPreSnapLocation(new PlayerPoint()).y - Global.field.getFootLength();

         // The y assignment above pins the node at the ball's pre-snap y minus one foot, keeping
         // only the target's x; clearing isFieldClicked marks the coming add as programmatic
         // rather than a click.
         isFieldClicked = false;

         // add a node to path
         targetingAssignment.setTargetExists(null, null, null);
         // The editor's Targeting is first marked with null target data; the add then notifies
         // listeners.
         this.addToPath(pos, false, null, null, null);
         return false;

      } catch (NullPointerException | YardOutOfBoundsException | DoesNotExistException | PlayerOutOfBoundsException e) {
         MentalRep.log(Level.SEVERE, "An exception was thrown", e);
      }

      return false;
   }

   /**
    * Two-slot output buffer for getGapPlayers; only slot 0 is read.
    */
   private Player[] getExistingTargetAssignment_conduit = new Player[2];

   /**
    * Builds a copy of templateAssignment for the work play, moves its FID to a tech and picks the
    * player there, sets the closest gap on the copy, and records fid, gap and player on the
    * editor's Targeting through setTargetExists. Returns null if the copy can't be built.
    */
   public Targeting getExistingTargetAssignment(Targeting templateAssignment) {

      Targeting constructedTargetingAssinment = null;

      try {
         constructedTargetingAssinment = new Targeting(side,
            templateAssignment.getFidDirection(),
            templateAssignment.getFieldID(),
            templateAssignment.getGap(),
            templateAssignment.getTargetPlayer(),
            Global.manager.getScenarioManager().getWorkPlay().getUID());

         constructedTargetingAssinment.setActorDefinedTar(false);
      } catch (AssignmentGenException e) {
         e.printStackTrace();
         return null;
      }

      FID fid = templateAssignment.getFieldID();
      // construct valid fid from templateAssignment using runtime target fid and
      // players name
      FID tempFID = constructedTargetingAssinment.getFieldID();
      Player target = null;

      // get index if it is a tech, or -1
      int techInd = ArrayUtils.indexOf(GapController.techs, tempFID);
      Global.manager.getAlignmentController();

      // if the fid we are targeting is gaps
      if (GapController.isGap(tempFID)) {
         // For a gap FID, the entry just before it in GapController.gap is taken as the tech whose
         // gap player becomes the target.
         int gapIndex = ArrayUtils.indexOf(GapController.gap, tempFID);

         FID closestTechInDirection = GapController.gap[gapIndex - 1];
         fid = closestTechInDirection;

         try {
            target = Global.manager.getAlignmentController().getGapPlayers(constructedTargetingAssinment.getFidDirection(), closestTechInDirection, getExistingTargetAssignment_conduit)[0];

         } catch (AlignmentDNEException e) {
            // reset default to closest tech
            Loc closestLoc = Global.manager.getAlignmentController().getNextClosestLoc(Location.convertFIDtoLoc(closestTechInDirection, Location.getDirection(constructedTargetingAssinment.getFidDirection())));
            // When no player aligns there, the next closest location's FID and its gap player are
            // used instead.
            closestTechInDirection = closestLoc.getFID();
            fid = closestTechInDirection;

            // get player that is beloganging to directionally closest tech
            target = Global.manager.getAlignmentController().getGapPlayers(closestLoc, getExistingTargetAssignment_conduit)[0];

         }

      }

      else if (techInd >= 0) {

         // make a location so we can use this to get closest tech in
         // side
         Loc currentLocation = Location.convertFIDtoLoc(constructedTargetingAssinment.getFieldID(), Location.getDirection(constructedTargetingAssinment.getFidDirection()));

         // For a tech FID, the next closest location is used, and a target is chosen only if that
         // location is itself a tech.
         Loc closestTech = Global.manager.getAlignmentController().getNextClosestLoc(currentLocation);
         fid = closestTech.getFID();

         if (fid.getType() == FID.TECH) {
            target = Global.manager.getAlignmentController().getTechPlayer(constructedTargetingAssinment.getFidDirection(), fid);
         }

      }

      // The gap is the one closest to fid, converted with the editor's Targeting direction rather
      // than the template's.
      Loc loc = Global.manager.getAlignmentController().getClosestGap(Location.convertFIDtoLoc(fid, Location.getDirection(targetingAssignment.getFidDirection())));

      FID gap = loc.getFID();
      constructedTargetingAssinment.setGap(gap);

      targetingAssignment.setTargetExists(fid, gap, target);

      return constructedTargetingAssinment;
   }

   /**
    * Replaces the editor's Targeting, clears the nodes with a notify and resets the run assignment
    * to a single-point run at player's location, so player must not be null. A given assignment is
    * resolved into a node; with none, a Targeting is derived from the location closest to the
    * current active player and resolved the same way.
    */
   public boolean setTargetingAssignment(UUID workPlayUID, Targeting assignment, ActivePlayer player) {

      targetingAssignment = assignment;
      clear();
      setRunAssignment(workPlayUID, null, player);
      boolean addedPoint = false;

      if (assignment != null) {
         targetingAssignment = assignment;
         addedPoint = updateTargetingAssignment();

      } // if assignment is not null
      else {
         // when there is no assignment, derive one from the location closest
         // to the current player
         Loc closestLoc = getClosestLocTo(CoachBucket.currentActPlayer.getLocation(new PlayerPoint()));
         final FID autoFID = closestLoc.getFID();

         try {
            // set the alignment assignment to this
            targetingAssignment = new Targeting(side, getAutoDirection(), autoFID, Global.manager.getScenarioManager().getWorkPlay().getUID());

            targetingAssignment.getTargetPos(false, player, false, new PlayerPoint());

            addedPoint = updateTargetingAssignment();

         } catch (AssignmentGenException e) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", e);
         }

      } // else

      return addedPoint;
   }

   public Run getRunAssignment() {
      return runAssignment;
   }

   /**
    * Uses the player's current location as the pre-snap position.
    */
   public void setRunAssignment(UUID workPlayUID, Run runAssignement, ActivePlayer player) {
      setRunAssignment(workPlayUID, runAssignement, player, player.getLocation(new PlayerPoint()));
   }

   /**
    * A non-null route becomes the run assignment and replaces the nodes, one per run in its chain,
    * notifying on the clear and on each add. A null route sets a RUN-type run from the player's
    * position to preSnapPosition without touching the nodes; if that fails the run assignment
    * becomes null.
    */
   public void setRunAssignment(UUID workPlayUID, Run route, ActivePlayer player, PlayerPoint preSnapPosition) {
      if (route != null) {
         runAssignment = route;

         clear(true);

         addRunNodes(runAssignment);
      } else {
         PlayerPoint lockPosition;

         try {
            lockPosition = preSnapPosition;

            runAssignment = new Run(side, Run.RunType.RUN, new Conx(player.getPosition(), lockPosition, workPlayUID), workPlayUID);
         }

         catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException e) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", e);
            runAssignment = null;
         }

      } // else
   }

   /**
    * Adds a node per Run in the chain, following getTerminalAssignment while it is a Run; for
    * example R1 -> R2 -> R3 gives three nodes in that order. A failure logs and stops at that run,
    * keeping the nodes already added.
    */
   private void addRunNodes(Run run) {
      try {
         Assignment nextAssignment = run.getTerminalAssignment();
         AssignmentPath terminalPath = run.getPath();
         // The dynamic location, when set, wins over the terminal location.
         PlayerPoint position = terminalPath.isDynamicLocationSet()
            ? terminalPath.getDynamicLocation(new PlayerPoint())
            : terminalPath.getTerminalLocation().getLocation(new PlayerPoint());

         // In HANDOFF_MODE the last run's node is shifted by -6 randius on both x and y; for
         // example, randius 0.5 moves it by -3 on each axis.
         if (Utils.equals(mode, PathDrawer.HANDOFF_MODE) && !(nextAssignment instanceof Run)) {
            position.y -= randius * 6f;
            position.x -= randius * 6f;
            // The window flag survives only for ROUTE-type runs.
            addToPath(position, run.isWindow() && Utils.equals(run.getRunType(), Run.RunType.ROUTE),
               run.getDynamicDirection(), run.getDynamicGap(), Float.valueOf(run.getLosYDist()));
         } else {
            addToPath(position, run.isWindow() && Utils.equals(run.getRunType(), Run.RunType.ROUTE),
               run.getDynamicDirection(), run.getDynamicGap(), Float.valueOf(run.getLosYDist()));
         }

         if (nextAssignment instanceof Run) {
            addRunNodes((Run) nextAssignment);
         }
      } catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException e) {
         MentalRep.log(e);
      }

   }

   public boolean isNotify() {
      return isNotify;
   }

   public void setNotify(boolean notify) {
      this.isNotify = notify;
   }

   /**
    * Runs every listener with type 0 under listener_Lock unless notifications are off. The lock is
    * reentrant, so a listener on the same thread may add or remove listeners; CopyOnWriteArrayList
    * iterates a snapshot, so such changes apply from the next notify.
    */
   private void notifyListeners() {
      if (isNotify) {
         listener_Lock.lock();
         try {
            for (UpdateListener callback : listenerPool) {
               callback.update(0);
            }
         } finally {
            listener_Lock.unlock();
         }
      }
   }

   public void addUpdateListener(UpdateListener listener) {
      listener_Lock.lock();
      try {
         listenerPool.add(listener);
      } finally {
         listener_Lock.unlock();
      }
   }

   public void removeUpdateListener(UpdateListener listener) {
      listener_Lock.lock();
      try {
         listenerPool.remove(listener);

      } finally {
         listener_Lock.unlock();
      }
   }

   public void clearUpdateListeners() {
      listener_Lock.lock();
      try {
         listenerPool.clear();
      } finally {
         listener_Lock.unlock();
      }
   }

   public boolean isOn() {
      return isOn;
   }

   /**
    * Enables or disables touch on every current node; addToPath also reads isOn to refuse new
    * nodes while off.
    */
   public void setOn(final boolean isOn) {
      this.isOn = isOn;

      path.forEach(new Consumer2<UIObject>() {
         @Override
         public void accept(UIObject t) {
            t.setTouchable(isOn ? Touchable.enabled : Touchable.disabled);
         }
      });
   }

   @Override
   public void draw(AssignmentShapeRenderer shapeRenderer) {
      drawPath(shapeRenderer);
   }

   @Override
   public void addShapeDrawer() {
      MentalRep.addShapeDrawer(this);

   }

   @Override
   public void removeShapeDrawer() {
      MentalRep.removeShapeDrawer(this);
   }

   /**
    * Reverses the constructor's field-drag lock and both registrations, then drops every listener
    * added through addUpdateListener.
    */
   public void dispose() {
      Global.graphics.setFieldDraggable(true);
      Global.graphics.removeUpdateListener(this.updateListener);
      removeShapeDrawer();
      clearUpdateListeners();
   }

   public Transfer.HandoffLocation getHandoffLocation() {
      return handoffLocation;
   }

   public void setHandoffLocation(Transfer.HandoffLocation handoffLocation) {
      this.handoffLocation = handoffLocation;
   }

   public boolean isDisabled() {
      return isDisabled;
   }

   /**
    * Keeps the terminal invisible after a state change, except for the handoff marker.
    */
   private void setDrawTerminalNode() {
      if (!path.isEmpty()) {
         UIObject terminal = path.get(path.size() - 1);

         if (getTerminalFigure() != HANDOFF) {
            terminal.setSelectedColor(Color.CLEAR);
            terminal.setBaseColor(Color.CLEAR);
            terminal.setColor(Color.CLEAR);
         }
      }
   }

   /**
    * Disabling turns off single-node mode and the snap line; enabling reapplies setMode for the
    * stored side and mode to restore them. The flag is then pushed to every node and the terminal
    * is cleared again.
    */
   public void setDisabled(final boolean isDisabled) {
      if (isDisabled) {
         setSingleNode(false);
         setDrawSnapLine(false);
      } else {
         setMode(side, mode);
      }
      this.isDisabled = isDisabled;

      path.forEach(new Consumer2<UIObject>() {
         @Override
         public void accept(UIObject t) {
            t.setDisabled(isDisabled);
         }
      });

      setDrawTerminalNode();
   }

   /**
    * Falls back to the default path color when no color was set.
    */
   public Color getLineColor() {
      return (lineColor != null) ? lineColor : Settings.DEFAULT_PATH_COLOR;
   }

   public void setLineColor(Color lineColor) {
      this.lineColor = lineColor;
   }

   /**
    * Highlight wins over an explicit node color, which wins over the default path color.
    */
   public Color getNodeColor() {
      return isHighlighted ? Settings.DEFAULT_HOVER_COLOR : (nodeColor != null) ? nodeColor : Settings.DEFAULT_PATH_COLOR;
   }

   public void setNodeColor(Color nodeColor) {
      this.nodeColor = nodeColor;
   }

   public boolean isVisible() {
      return visible;
   }

   /**
    * Shows or hides the path; while on, the on state follows visibility, so hiding also turns it
    * off. After setVisibleAndOff(false), a call with true shows the nodes but leaves them off,
    * since isOn is already false.
    */
   public void setVisibleAndOff(boolean isVisible) {
      setVisible(isVisible);
      if (isOn()) {
         setOn(isVisible);
      }
   }

   /**
    * Applies visibility to the drawer and every current node; drawPath draws nothing while hidden.
    */
   public void setVisible(final boolean visible) {
      this.visible = visible;
      path.forEach(new Consumer2<UIObject>() {
         @Override
         public void accept(UIObject t) {
            t.setVisible(PathDrawer.this.visible);
         }
      });
   }

   public boolean isDrawLines() {
      return drawLines;
   }

   public void setDrawLines(boolean drawLines) {
      this.drawLines = drawLines;
   }

   /**
    * Returns a new list holding the nodes, so adding or removing through it leaves this drawer's
    * list as it is.
    */
   public ArrayList2<PathNode> getPath() {
      return new ArrayList2<>(path);
   }

   public int getPathSize() {
      return path.size();
   }

   public boolean isSingleNodeFollowMouse() {
      return singleNodeFollowMouse;
   }

   public void setSingleNodeFollowMouse(boolean singleNodeFollowMouse) {
      this.singleNodeFollowMouse = singleNodeFollowMouse;
   }

   /**
    * Snapshots runAssignment by deep clone for a later assertBackup; throws IllegalStateException
    * outside RUN, ROUTE, TRANS, HANDOFF and PATH modes, and keeps the old backup when there is no
    * run.
    */
   public void setBackup() {
      if (!Utils.equals(mode, PathDrawer.RUN_MODE, PathDrawer.ROUTE_MODE, PathDrawer.TRANS_MODE, PathDrawer.HANDOFF_MODE, PathDrawer.PATH_MODE)) {
         throw new IllegalStateException();
      }

      if (Utils.nonNull(runAssignment)) {
         backup = Copy.deepClone(runAssignment);
      }
   }

   /**
    * Copies the backup back into runAssignment and rebuilds the nodes from it with notifications
    * off, so listeners see neither the cleared path nor each re-added node. Does nothing without
    * both a run and a backup, and follows the same mode rule as setBackup.
    */
   public void assertBackup() {
      if (!Utils.equals(mode, PathDrawer.RUN_MODE, PathDrawer.ROUTE_MODE, PathDrawer.TRANS_MODE, PathDrawer.HANDOFF_MODE, PathDrawer.PATH_MODE)) {
         throw new IllegalStateException();
      }

      if (Utils.nonNull(runAssignment) && Utils.nonNull(backup)) {
         setNotify(false);

         runAssignment.setAs(runAssignment, backup);
         clear(false);
         addRunNodes(runAssignment);

         setNotify(true);
      }
   }

   public Run getBackup() {
      return backup;
   }

   /**
    * Asks whether to keep the path edits; the false result from Don't Save restores the backup,
    * while Save keeps the current run.
    */
   public void displaySaveValidation() {
      Dialog2 dialog = new Dialog2("Path Not Set", ActorCreator.windowStyle) {
         @Override
         protected void result(Object boolObj) {
            boolean bool = (Boolean) boolObj;
            if (!bool) {
               assertBackup();
            }
         }
      };

      dialog.text("Would you like to save your changes to the Run/Route path before closing the editor?", ActorCreator.label_Regular);
      dialog.button("Don't Save", false, ActorCreator.textButton_RegularBold);
      dialog.button("Save", true, ActorCreator.textButton_RegularBold);

      CoachBucket.showDialog(dialog);
   }

   public boolean isBackupOnUpdate() {
      return backupOnUpdate;
   }

   public void setBackupOnUpdate(boolean backupOnUpdate) {
      this.backupOnUpdate = backupOnUpdate;
   }

   public Color getTerminalLocationColor() {
      return terminalLocationColor;
   }

   public void setTerminalLocationColor(Color terminalLocationColor) {
      this.terminalLocationColor = terminalLocationColor;
   }

   public boolean getIsFieldClicked() {
      return isFieldClicked;
   }

   public void setIsFieldClicked(boolean newValue) {
      isFieldClicked = newValue;
   }

   private int getMode() {
      return mode;
   }

   private void setMode(int mode) {
      this.mode = mode;
   }

   public boolean isPitch() {
      return isPitch;
   }

   public void setPitch(boolean isPitch) {
      this.isPitch = isPitch;
   }

   /**
    * Gives subclasses the live node list rather than a copy.
    */
   protected List<PathNode> getPathActual() {
      return path;
   }

   /**
    * Replaces the node list's contents without detaching the old nodes or notifying listeners.
    */
   protected void setPathActual(List<PathNode> actual) {
      this.path.clear();
      this.path.addAll(actual);
   }

   /**
    * A path point carrying a throwing-window flag and an optional dynamic location made of a
    * direction, a gap and a LOS y distance.
    */
   public class PathNode extends UIObject {
      private boolean isThrowingWindow;
      private DirID dynamicDirection;
      private Enum<?> dynamicGap;
      private float losYDist;

      public PathNode() {
         super(1);

      }

      public PathNode(boolean isThrowingWindows, DirID dynamicDirection, Enum<?> dynamicGap, Float losYDist) {
         this();

         this.isThrowingWindow = isThrowingWindows;

         setDynamicLocation(dynamicDirection, dynamicGap, losYDist);
      }

      public boolean isThrowingWindow() {
         return isThrowingWindow;
      }

      public void setThrowingWindow(boolean isThrowingWindow) {
         this.isThrowingWindow = isThrowingWindow;
      }

      /**
       * A null distance is stored as NaN. Setting both direction and gap marks the node dynamic
       * and colors it red, else the line color; addToPath restyles new nodes afterwards.
       */
      public void setDynamicLocation(DirID dynamicDirection, Enum<?> dynamicGap, Float dist) {
         this.dynamicDirection = dynamicDirection;
         this.dynamicGap = dynamicGap;
         losYDist = (Utils.isNull(dist)) ? Float.NaN : dist.floatValue();

         this.setBaseColor(isDynamicLocationSet() ? Color.RED : PathDrawer.this.getLineColor());
         this.setColor(isDynamicLocationSet() ? Color.RED : PathDrawer.this.getLineColor());
      }

      /**
       * Both parts must be set; one alone does not count as dynamic.
       */
      public boolean isDynamicLocationSet() {
         return Utils.nonNull(dynamicDirection) && Utils.nonNull(dynamicGap);
      }

      public DirID getDynamicDirection() {
         return dynamicDirection;
      }

      public Enum<?> getDynamicGap() {
         return dynamicGap;
      }

      public float getLosYDist() {
         return losYDist;
      }

      public void setLosYDist(float losYDist) {
         this.losYDist = losYDist;
      }

   }

   /**
    * Caches a Loc's resolved point for getClosestLocTo's distance sort.
    */
   private class LocHolder implements Locator {
      private Loc loc;
      private PlayerPoint pnt;
      private long updateTime;

      /**
       * Resolves the location at once, so it throws for a Loc that can't resolve now.
       */
      public LocHolder(Loc loc) {
         this.loc = loc;
         this.pnt = loc.getLocation(new PlayerPoint());
         updateTime = TimeUtils.millis();
      }

      /**
       * Re-resolves the location when Manager.isTimeUpdate reports the stored time due, then
       * copies the cached point into the caller's pnt through set.
       */
      @Override
      public PlayerPoint getLocation(PlayerPoint pnt) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
         if (Manager.isTimeUpdate(updateTime)) {
            this.pnt = loc.getLocation(new PlayerPoint());
         }
         return pnt.set(this.pnt);
      }

   }

}
