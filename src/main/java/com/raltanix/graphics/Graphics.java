/*
 * Builds clickable field actors from a TiledMap over a tinted underlay and converts positions
 * between field units and the stage's graphic units. setField must run first, because it creates
 * the underlay, the zoom flag and the actors whose listeners drag the camera, notify update
 * listeners and flip the camera on a mobile double click. Conversions multiply by
 * fieldXMul/fieldYMul, which are recomputed from the field's size, and by the ratio of the
 * viewport's world width to the 2160 image width. zoomCamera animates the camera zoom one Task
 * step at a time and releases a latch when the target is reached.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.PlaySimulator2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builds the field actors from the TiledMap and converts between field units and graphic units.
 */
public class Graphics {
  /**
   * These constants are all for the creation of the stage.
   */
  public static final float fieldImageHight = 4320f;
  public static final float fieldImageWidth = 2160f;
  public static final float fieldImage_X = 0f;
  public static final float fieldImage_Y = 0f;
  /**
   * Static and atomic, so every instance and thread sees one camera-moving state through
   * setCameraMoving and isCameraMoving.
   */
  private static final AtomicBoolean IS_CAMERA_MOVING = new AtomicBoolean(false);
  /**
   * Scratch vector reused by the static getMouseUILocation, shared by all callers.
   */
  private static Vector3 getMouseUILocation_temp = new Vector3();
  boolean isScrollable = false;
  boolean clearSelectedWhenTouched = true;
  /**
   * These are used for conversion between the Feild Units and Graphics Units;
   */
  public final float DISTANCE_BETWEEN_YARD_LINE = 22;
  /**
   * Added to y on the way to graphic units and subtracted again in graphToFeild.
   */
  public final float DISTANCE_ENDZONE_GOALLINE = 321;
  public final float LINE_LENGTH = 10f;
  /**
   * The raw origin is added before scaling in fieldToGraphic and removed before dividing in
   * graphToFeild.
   */
  public final float RAW_ORIGIN_X = 222.5f;
  public final float RAW_ORIGIN_Y = 222.5f;
  /*
   * Listeners notified when the field is clicked.
   */
  private ArrayList2<UpdateListener> updateList;
  /**
   * Field-to-raw multipliers; they are recomputed in setField and in each fieldToGraphic_X/Y call,
   * while graphToFeild divides by whatever values were last computed.
   */
  private float fieldXMul, fieldYMul;
  private final Color undeLayColor = new Color(1, 1, 1, 0);
  /**
   * Zoom target when zooming in; set to 1/2 in setField, while 1 is the target when zooming back
   * out.
   */
  private float zoomDist;
  /**
   * The field
   */
  private TiledMap tiledMap;
  private Image underLay;
  private ConcurrentTouchpad touchpad;
  
  public boolean isFieldDraggable = false, isFieldTouchable = false;
  private Vector3 oppositeSideTester3=new Vector3();
  private Vector2 oppositeSideTester2 = new Vector2();
  /**
   * true drives zoomAction toward zoomDist and false back toward 1; it is created in setField, so
   * zoomCamera needs setField to have run.
   */
  private AtomicBoolean isZoomCancled;
  public Graphics(){
    updateList = new ArrayList2<>();
  }
  
  public void setField(final Stage fieldViewer, TiledMap tiledMap){
    this.tiledMap = tiledMap;
    // The white pixmap is immediately re-tinted by resetUnderLayColor below.
    underLay = new Image(Helper.getBackGround(Pixmap.Format.RGBA8888, Color.WHITE));
    underLay.setHeight(fieldImageHight);
    underLay.setWidth(fieldImageWidth);
    underLay.setX(fieldImage_X);
    underLay.setY(fieldImage_Y);
    
    isZoomCancled = new AtomicBoolean(false);
    // A null map still leaves the multipliers, underlay colour and zoom target initialised, only
    // without field actors.
    if(Utils.nonNull(tiledMap)){
    MapLayers l = tiledMap.getLayers();
    for (MapLayer layer : l) {
      createActorsForLayer(fieldViewer, ((TiledMapTileLayer) layer));
    }}
    syncWithFieldActual();
    resetUnderLayColor();
    zoomDist = 1 / 2f;
    // On desktop the touchpad stays null, so getTouchpad returns null there.
    if (MentalRep.isMobile())
      touchpad = new ConcurrentTouchpad();
  }
  
  /**
   * <code>Private</code>
   * Creates actors and add them to a stage for multi layer support
   */
  private void createActorsForLayer(final Stage fieldViewer, final TiledMapTileLayer layer){
    // One actor is made per cell, even where getCell returns null for an empty cell; e.g. cell
    // (3,2) with 32-pixel tiles gets bounds (96,64,32,32).
    for (int x = 0; x < layer.getWidth(); x++) {
      for (int y = 0; y < layer.getHeight(); y++) {
        Cell cell = layer.getCell(x, y);
        TiledMapActor actor = new TiledMapActor(tiledMap, layer, cell);
        actor.setBounds(x * layer.getTileWidth(), y * layer.getTileHeight(), layer.getTileWidth(), layer.getTileHeight());
        fieldViewer.addActor(actor);
        actor.addListener(new ClickListener() {
          public void touchDragged(InputEvent event, final float x, final float y, int pointer){
            Task.RunOnGraphics(new Runnable() {
              @Override
              public void run(){
                // Drags are ignored unless the field is draggable and touchable, the platform is
                // not mobile, and the player setup latch has reached zero.
                if (!isFieldDraggable || !isFieldTouchable() || MentalRep.isMobile() || MentalRep.getPlayerSetupLatch().getCount() >= 1) return;
                if (!MentalRep.isMobile()) Global.setUserDefinedCamra(true);
                // Moves the camera against the mouse's x delta and with its y delta, scaled by
                // 0.015 per pixel, because screen y grows downward.
                Global.camera.getCamera().translate(-Gdx.input.getDeltaX() * 0.015f, Gdx.input.getDeltaY() * 0.015f, 0);
                CursorUtils.setCursor(CursorType.Move);
              }
            });
          }
          
          public void touchUp(InputEvent event, final float x, final float y, int pointer, int button){
            Task.RunOnGraphics(new Runnable() {
              @Override
              public void run(){
                CursorUtils.setCursor(CursorType.Normal);
              }
            });
            // Calling super keeps ClickListener's press tracking, which decides whether clicked
            // fires.
            super.touchUp(event, x, y, pointer, button);
          }
          
          @Override
          public void clicked(InputEvent event, final float x, final float y){
            Task.RunOnGraphics(new Runnable() {
              @Override
              public void run(){
                // Clicks are dropped while the field is untouchable, during a pinch, or before
                // player setup has finished; dropped clicks do not update lastClickTime.
                if (!isFieldTouchable() || isPinch()||MentalRep.getPlayerSetupLatch().getCount() >= 1) return;
                // Outside a snap, and only when enabled, a field click deselects the current user.
                if (!Manager.isSnap() && isClearSelectedWhenTouched()) Global.setUser(null);
                
                // Every registered listener receives update(0) on each accepted click.
                updateList.forEach(new Consumer2<UpdateListener>() {
                  @Override
                  public void accept(UpdateListener ul){
                    ul.update(0);
                  }
                });
                // A second accepted click within Settings.Double_Click_Delta of the previous one
                // counts as a double click; lastClickTime starts at 0.
                if ((Global.clock.getTime() - lastClickTime) < Settings.Double_Click_Delta) {// Double Click!
                  if (!Manager.isSnap() && !isPinch()&&Utils.equals(CoachBucket.getMode().getType(), ModeType.PLAY_SIMULATOR,ModeType.LIVE,ModeType.PLAYBOOK)) {
                   
                     // Converts the click from stage to screen coordinates and then through the
                     // field camera into world coordinates.
                     Global.fieldUI.stageToScreenCoordinates(oppositeSideTester2.set(x, y));
                    oppositeSideTester3 = Global.camera.getCamera().unproject(oppositeSideTester3.set(oppositeSideTester2, 0));
                    Global.graphics.graphToFeild(oppositeSideTester3);
  
                    // Only on mobile, a double click nearer the other side's line of scrimmage
                    // flips the camera and refreshes the fields for the new point of view.
                    if (isOpposit()&&MentalRep.isMobile()) {// For playing on your phone
                      Global.camera.flip();
                      ((PlaySimulator2) CoachBucket.getMode()).updateFieldsAfterFlip(Global.camera.getPOV());
                    }
                  }
                }
                lastClickTime = Global.clock.getTime();
              }
            });
          }
          
        
        });
      }
    }
  }
  
  /**
   * Used on the click listener to detect if the user wants the camera to switch sides.
   */
  private boolean isOpposit(){
    Vector2 place = getMouseFieldLocation();
    if (Global.camera.getPOV().isOffense()) return Math.abs(place.y - Global.ball.getLOSOffenseY()) > Math.abs(place.y - Global.ball.getLOSDefenseY());
    return Math.abs(place.y - Global.ball.getLOSOffenseY()) < Math.abs(place.y - Global.ball.getLOSDefenseY());
  }
  
  /**
   * Without a gesture detector, as on desktop, no pinch is ever reported.
   */
  private boolean isPinch(){
    if(Utils.isNull(MentalRep.mobileGestureDetector))
      return false;
    return MentalRep.mobileGestureDetector.isPinch();
  }
  
  public Image getFieldUnderLay(){
    return underLay;
  }
  
  public void resetUnderLayColor(){
    underLay.setColor(Settings.FIELD_COLOR);
  }
  
  private long lastClickTime;
  
  /**
   * Overwrites and returns the given point as mouse minus point. Any nonzero component strictly
   * inside ±highRange is pushed out to ±highRange, then both are clamped to ±highSpeed. E.g. point
   * (10,10), mouse (10.5,30), highRange 2, highSpeed 5 give (0.5,20), then (2,20), then (2,5).
   */
  public PlayerPoint calculatePlayerMovement(PlayerPoint playerBallDistance, float highRange, float highSpeed){
    playerBallDistance.sub(getMouseFieldLocation());
    playerBallDistance.x *= -1;
    playerBallDistance.y *= -1;
    if ((playerBallDistance.y) < highRange && (playerBallDistance.y) > -highRange) {
      if (playerBallDistance.y > 0) playerBallDistance.y = highRange;
      else if (playerBallDistance.y < 0) playerBallDistance.y = -highRange;
      else playerBallDistance.y = 0;
    }
    if ((playerBallDistance.x) < highRange && (playerBallDistance.x) > -highRange) {
      if (playerBallDistance.x > 0) playerBallDistance.x = highRange;
      else if (playerBallDistance.x < 0) playerBallDistance.x = -highRange;
      else playerBallDistance.x = 0;
    }
    playerBallDistance.x = MathUtils.clamp(playerBallDistance.x, -highSpeed, highSpeed);
    playerBallDistance.y = MathUtils.clamp(playerBallDistance.y, -highSpeed, highSpeed);
    return playerBallDistance;
  }
  
  public PlayerPoint testCalculatePlayerMovement(boolean useMouse, PlayerPoint p1, PlayerPoint playerBallDistance, float highRange, float highSpeed){
    playerBallDistance.sub(p1);
    playerBallDistance.x *= -1;
    playerBallDistance.y *= -1;
    
    // Unlike calculatePlayerMovement, the target is p1 and the field radius is subtracted from
    // both components before the range snapping.
    playerBallDistance.x-=Global.field.getRadius();
    playerBallDistance.y-=Global.field.getRadius();
    if ((playerBallDistance.y) < highRange && (playerBallDistance.y) > -highRange) {
      if (playerBallDistance.y > 0) playerBallDistance.y = highRange;
      else if (playerBallDistance.y < 0) playerBallDistance.y = -highRange;
      else playerBallDistance.y = 0;
    }
    if ((playerBallDistance.x) < highRange && (playerBallDistance.x) > -highRange) {
      if (playerBallDistance.x > 0) playerBallDistance.x = highRange;
      else if (playerBallDistance.x < 0) playerBallDistance.x = -highRange;
      else playerBallDistance.x = 0;
    }
    playerBallDistance.x = MathUtils.clamp(playerBallDistance.x, -highSpeed, highSpeed);
    playerBallDistance.y = MathUtils.clamp(playerBallDistance.y, -highSpeed, highSpeed);
    // Without the mouse, the clamped vector is reversed.
    if(!useMouse){
      playerBallDistance.x*=-1;
      playerBallDistance.y*=-1;
    }
    return playerBallDistance;
  }
  
  
  /**
   * true moves the zoom down toward zoomDist and false up toward 1; the returned latch reaches
   * zero once the target is met, so callers can await it. The flag is shared with any step chain
   * already running.
   */
  public CountDownLatch zoomCamera(boolean out){
    isZoomCancled.set(out);
    CountDownLatch cLatch = new CountDownLatch(1);
    zoomAction(cLatch);
    return cLatch;
  }
  
  private void zoomAction(final CountDownLatch latch){
    new Task() {
      public void action(){
        if (isZoomCancled.get() && Global.camera.getZoom() > zoomDist) {
          float pZoom = Global.camera.getZoom();
          // Each step covers 3.5×deltaTime of the remaining distance, e.g. from zoom 1 toward 0.5
          // at 1/60 s: 1 + (0.5−1)×3.5/60 ≈ 0.971, never passing the target.
          Global.camera.setZoom(Math.max(zoomDist, pZoom + (zoomDist - pZoom) * 3.5f * Gdx.graphics.getDeltaTime()));
          if (Utils.isBetweenExclusive(Global.camera.getZoom(), zoomDist, .01f)) Global.camera.setZoom(zoomDist);
          // Recursing makes a fresh Task for every frame-sized step until neither branch applies.
          zoomAction(latch);
        } else if (!isZoomCancled.get() && Global.camera.getZoom() < 1) {
          float pZoom = Global.camera.getZoom();
          // The double negative makes this pZoom + (1−pZoom)×3.5×dt, e.g. 0.5 → about 0.529 at
          // 1/60 s, capped at 1.
          Global.camera.setZoom(Math.min(1, pZoom - (1 - pZoom) * -3.5f * Gdx.graphics.getDeltaTime()));
          if (Utils.isBetweenExclusive(Global.camera.getZoom(), 1, .01f)) Global.camera.setZoom(1);
          zoomAction(latch);
        } else latch.countDown();
        
      }
    };
  }
  
  
  /**
   * Removes every listener whose runtime class equals update's class before adding, so at most one
   * listener of that class stays registered this way.
   */
  public void addUpdateListener(final Class<?> clazz,final UpdateListener update){
    remove(update.getClass());
    addUpdateListener(update);
  }
  
  public void addUpdateListener(UpdateListener update){
    updateList.add(update);
  }
  
  private void remove(final Class<?>clazz){
    updateList.removeIf(new Predicate2<UpdateListener>() {
      @Override
      public boolean test(UpdateListener obj){
        // Exact class equality, so subclasses of that class are not removed.
        return obj.getClass().equals(clazz);
      }
    });
  }
  
  public int getX_PPCm(float cm){
    // Pixels per centimetre times cm, rounded, e.g. 40 ppc × 1.5 cm = 60.
    return Math.round(Gdx.graphics.getPpcX() * cm);
  }
  
  public int getY_PPCm(float cm){
    return Math.round(Gdx.graphics.getPpcY() * cm);
  }
  
  public void removeUpdateListener(UpdateListener update){
    updateList.remove(update);
  }
  
  /**
   * Scratch vector shared by every getMouseFieldLocation call.
   */
  private volatile Vector3 getMouseFieldLocation_temp = new Vector3();
  
  public Vector2 getMouseFieldLocation(){
    return getMouseFieldLocation(new Vector2());
  }
  
  /**
   * Unprojects the mouse through the field camera, then converts into field units in place, so loc
   * is overwritten and returned.
   */
  public Vector2 getMouseFieldLocation(Vector2 loc){
    Global.camera.getCamera().unproject(getMouseFieldLocation_temp.set(MentalRep.getMouseX(), MentalRep.getMouseY(), 0f));
    loc.set(getMouseFieldLocation_temp.x, getMouseFieldLocation_temp.y);
    return Global.graphics.graphToFeild(loc, false);
  }
  
  public static Vector2 getMouseUILocation(Vector2 loc){
    // Uses the UI camera and stays in UI world units, with no field conversion.
    Global.ui.getCamera().unproject(getMouseUILocation_temp.set(MentalRep.getMouseX(), MentalRep.getMouseY(), 0f));
    loc.set(getMouseUILocation_temp.x, getMouseUILocation_temp.y);
    return loc;
  }
  
  public Vector2 getGraphOrgin(){
    // Scale only; unlike toGraphicUnit, the x coefficient is not applied.
    return new Vector2(toGraphicUnitInternal(RAW_ORIGIN_X), toGraphicUnitInternal(RAW_ORIGIN_Y));
  }
  
  public float toGraphicUnit(float f){
    // Applies both the field scale and the x multiplier, while toFeildUnit undoes only the scale.
    return f * getFieldScale() * Global.graphics.getFeildXCoef();
  }
  
  private float toGraphicUnitInternal(float f){
    return f * getFieldScale();
  }
  
  public float toFeildUnit(float f){
    return f / getFieldScale();
  }
  
  public float getFieldScale(){
    // E.g. a world width of 1080 gives 1080 / 2160 = 0.5.
    return Global.fieldUI.getViewport().getWorldWidth() / fieldImageWidth;
  }
  
  public Vector2 fieldToGraphic(Vector2 vec, Vector2 temp){
    return fieldToGraphic(vec.x, vec.y, temp);
  }
  
  public Vector2 fieldToGraphic(float xf, float yf, Vector2 vec){
    vec.x = fieldToGraphic_X(xf);
    vec.y = fieldToGraphic_Y(yf);
    return vec;
  }
  
  public float fieldToGraphic_X(float xf){
    syncWithFieldActual();
    // E.g. at field x 0 with scale 0.5: (0 + 222.5) × 0.5 = 111.25.
    return toGraphicUnitInternal((xf * fieldXMul) + RAW_ORIGIN_X);
  }
  
  public float fieldToGraphic_Y(float yf){
    syncWithFieldActual();
    // y also adds the end-zone-to-goal-line offset, so field y 0 lands at the goal line.
    return toGraphicUnitInternal((yf * fieldYMul) + RAW_ORIGIN_Y + DISTANCE_ENDZONE_GOALLINE);
  }
  
  public float getFeildXCoef(){
    return fieldXMul;
  }
  
  public float getFeildYCoef(){
    return fieldYMul;
  }
  
  public Vector2 graphToFeild(Vector3 vec){
    return graphToFeild(new Vector2(vec.x, vec.y), false);
  }
  
  /**
   * Inverse of fieldToGraphic; with carefulDetaching the caller's vector is copied and left
   * unchanged, otherwise it is overwritten.
   */
  public Vector2 graphToFeild(Vector2 vec, boolean carefulDetaching){
    if (carefulDetaching) vec = new Vector2(vec);
    vec.x = (toFeildUnit(vec.x) - RAW_ORIGIN_X) / fieldXMul;
    vec.y = ((toFeildUnit(vec.y) - RAW_ORIGIN_Y) - DISTANCE_ENDZONE_GOALLINE) / fieldYMul;
    return vec;
  }
  
  public float getPlayerRadius(boolean graphic){
    // Radius in feet is field radius / foot length; the graphic form multiplies by getGraphFoot
    // and then the field scale.
    if (graphic) return toGraphicUnitInternal(getGraphFoot() * ((Global.field.getRadius() / Global.field.getFootLength())));
    else return (Global.field.getRadius() / Global.field.getFootLength());
  }
  
  private void syncWithFieldActual(){
    // E.g. a field width of 160 gives (32/3 × 162) / 160 = 10.8.
    fieldXMul = (getGraphFoot() * 162f) / Global.field.getFeildWidth();
    fieldYMul = (getGraphFoot() * 300f) / Global.field.getFeildHeight();
    
  }
  
  public boolean isClearSelectedWhenTouched(){
    return clearSelectedWhenTouched;
  }
  
  public void setClearSelectedWhenTouched(boolean clearSelectedWhenTouched){
    this.clearSelectedWhenTouched = clearSelectedWhenTouched;
  }
  
  public boolean isFieldDraggable(){
    return isFieldDraggable;
  }
  
  public void setFieldDraggable(boolean isFieldDraggable){
    this.isFieldDraggable = isFieldDraggable;
  }
  
  public static float getViewportWidth(){
    return Global.ui.getCamera().viewportWidth;
  }
  
  public static float getViewportHeight(){
    return Global.ui.getCamera().viewportHeight;
  }
  
  public float getGraphFoot(){
    // Three graphic feet make 32, matching getGraphYard.
    return 32f / 3f;
  }
  
  public float getGraphGoalLine(){
    return 543.5f;
  }
  
  public float getGraphYard(){
    return 32f;
  }
  
  public float getZoomDist(){
    return zoomDist;
  }
  
  public void setZoomDist(float zoomDist){
    this.zoomDist = zoomDist;
  }
  
  public boolean isFieldTouchable(){
    return isFieldTouchable;
  }
  
  public void setFieldTouchable(boolean isFieldTouchable){
    this.isFieldTouchable = isFieldTouchable;
  }
  
  public ConcurrentTouchpad getTouchpad(){
    return touchpad;
  }
  
  public static boolean isCameraMoving(){
    return IS_CAMERA_MOVING.get();
  }
  
  public static void setCameraMoving(boolean isMoving){
    IS_CAMERA_MOVING.set(isMoving);
  }
}
