/*
 * Builds one clickable UIObject for each post-snap player, keeps them in a map keyed by
 * ActivePlayer, and hands the map's values to a DiagramSetter. Before the snap, pointer handlers
 * select a player: they recolor every icon, mark one as selected, and update CoachBucket and the
 * simulator's text. If the left button is still held after 200 ms, that player becomes the user,
 * the camera zooms in and the snap is readied; releasing the button zooms back out on a background
 * task. After the snap, touching an eligible player passes the ball to them when the user holds
 * it. Selection lives both in each icon's selected flag and in currentSelection, and setSelected
 * and unSelect keep the two in step.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Transfer;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.field.BallPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.DiagramSetter;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.NumberSystem;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.graphics.UIObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.RuntimeState;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class PlaySimulatorHelper {
    PlaySimulator2 simulator;
    /**
     * Maps each player to its icon. setPlayers fills it once and only clear empties it, so lookups
     * return null for any player not present when the helper was built.
     */
    private HashMap2<ActivePlayer, UIObject> hashMap;
    /**
     * Consumers run by notifyListeners in the order they were added. Because this is a plain list,
     * the same consumer can be registered twice and will then run twice.
     */
    private ArrayList<Consumer2<ActivePlayer>> listener= new ArrayList<>();
    private DiagramSetter diagramer;
    /**
     * Icon chosen by the last snap touch or by setSelected, and null after unSelect;
     * getCurrentSelection reads its player from it.
     */
    private UIObject currentSelection;
    /**
     * Shared by the press task and the release task. The press task waits on it so the snap is
     * readied only after the zoom-in or the fixed pause ends, and the release task replaces it
     * with the zoom-out latch.
     */
    private CountDownLatch latch;

    public PlaySimulatorHelper(final PlaySimulator2 sim) {
        simulator = sim;
        hashMap = new HashMap2<>();
        // Must run after hashMap is created, because setPlayers fills it.
        setPlayers();
    }

    private void setPlayers() {
        NumberSystem ns = new NumberSystem();
        for(Player player:Global.manager.postSnapMng.getAllPlayers()){
            ActivePlayer candidate;
            // Entries that are not ActivePlayer are swapped for the manager's active player at the
            // same position, so every map key is an ActivePlayer.
            if(!(player instanceof ActivePlayer)) {
                candidate = Global.manager.postSnapMng.getPlayer(player.getPosition());
            }else{
                candidate = (ActivePlayer)player;
            }
            // A single NumberSystem instance is shared by every icon built in this loop.
            UIObject ui = createUIObject(candidate, ns);
            hashMap.put(candidate, ui);
        }

        // The DiagramSetter is created only after the loop, so it receives the icons of all
        // players.
        diagramer = new DiagramSetter(hashMap.values());

        diagramer.drawSide(null, true);
    }

    private UIObject createUIObject(final ActivePlayer player, NumberSystem ns) {
        final UIObject img = new UIObject(player.getPosition(), ns);
        // Gives the player a reference to its own icon.
        player.setUiObject(img);
        // Dragging and automatic coloring are off, so icon colors change only through resetColors,
        // setSelected and the snap listener.
        img.setDraggable(false);
        img.setAutoSetColor(false);

        img.createClickRegion();

        // Initial visibility follows MentalRep.DRAW_PLAYERS; updatePlayerVisablity later sets it
        // per player runtime state.
        img.setVisible(MentalRep.DRAW_PLAYERS);
        img.addListener(new DragListener() {
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
            }
        });
        img.addClickRegionListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                     int button) {
                // Before the snap, any touch on a player turns off the user-defined camera.
                if(!Manager.isSnap()) {
                    Global.setUserDefinedCamra(false);
                }
                // After the snap, touching an eligible player while the user's own player holds
                // the ball passes from the user to that player, and returning true consumes the
                // touch.
                if(Manager.isSnap() && player.isEligible() && Utils.equals(Global.ball.getHolder(),Global.getUser())){
                    ActivePlayer passer=Global.manager.postSnapMng.getPlayer(Global.getUser());
                    ActivePlayer reciever=Global.manager.postSnapMng.getPlayer(player.getPosition());
                    Global.ball.passTo(passer,reciever);
                    return true;
                }
                // Otherwise the event is fired again on the icon itself, so the icon's own
                // listeners added below also receive the touch that landed on the click region.
                return img.fire(event);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(!Manager.isSnap()) {
                    CursorUtils.setCursor(CursorType.SingleFinger);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if(!Manager.isSnap()) {
                    // Moving from the click region onto the icon itself keeps the finger cursor;
                    // leaving to any other actor restores the normal one.
                    CursorUtils.setCursor(img == toActor ? CursorType.SingleFinger : CursorType.Normal);
                }
            }
        });
        // Desktop icons get the full snap listener, with a supplier that always returns this icon;
        // mobile icons get a simpler tap that only sets the user and the select box.
        if(!MentalRep.isMobile()) img.addListener(createSnapClickListener(new Supplier2<UIObject>() {
            @Override
            public UIObject get() {
                return img;
            }
        }));
        else{

            img.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Taps that are part of a pinch are ignored, as are taps after the snap.
                    if(!MentalRep.mobileGestureDetector.isPinch() && !Manager.isSnap()) {
                        ActivePlayer p = img.getActivePlayer();
                        Global.setUser(p.getPosition());
                        try {
                            SelectBoxItem.setSelected(simulator.getPlayerSelectBox(), p);
                        }catch(NoSuchElementException e){
                            simulator.getPlayerSelectBox().setItems(simulator.getPositionSelection());
                            try {
                                SelectBoxItem.setSelected(simulator.getPlayerSelectBox(), null);
                            }catch(NoSuchElementException ee){
                                MentalRep.log(ee);
                            }
                            MentalRep.log(e);
                        }

                    }
                }
            });
        }
        return img;
    }
    /**
     * Returns the listener that drives selection before the snap. The supplier is read at touch
     * time, so a null icon skips selection but the touch is still consumed. touchDown returns true
     * on every path, which in libGDX keeps this listener receiving the matching touchUp.
     */
    public ClickListener createSnapClickListener(final Supplier2<UIObject> img){
        return new ClickListener(){
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button){
                if(!Manager.isSnap()){
                    if(MentalRep.isMobile()){
                        simulator.invokeReset();
                    }
                    CoachBucket.setDisplayTackleDialog(true);
                    final UIObject player_image=img.get();
                    if(Utils.nonNull(player_image)) {
                        final ActivePlayer player = player_image.getActivePlayer();
                        if(MentalRep.isMobile()) {
                            simulator.setOverridePlayerSelectionNextListener(false);
                            simulator.getHeader().setVisible(false);
                            if(Utils.nonNull(Global.getUser()))simulator.setTextMenuVisable(false);
                        }else if(Utils.notEquals(getCurrentSelection(),player)){
                            simulator.showPassIntructionsChecked(player);
                        }
                        if(MentalRep.isMobile()){
                            // Listening is switched off while the select box items and selection
                            // are set from code, then switched back on.
                            simulator.setIsplayerSelectBoxListening(false);
                            simulator.getPlayerSelectBox().layout();
                            simulator.getPlayerSelectBox().setItems(simulator.getPositionSelection());
                            try{
                                SelectBoxItem.setSelected(simulator.getPlayerSelectBox(), player);
                            }catch(NoSuchElementException e){
                                // A player missing from the items leaves the select box with no
                                // selection.
                                SelectBoxItem.setSelected(simulator.getPlayerSelectBox(), null);
                            }
                            if(Utils.nonNull(player))simulator.setLastSelectedPosition(player.toString());
                            simulator.setIsplayerSelectBoxListening(true);
                        }

                                // Selection goes ahead for an enabled icon unless both the side's
                                // multiple-selection lock and the player-selection lock are on.
                                if (!player_image.isDisabled()
                                        && (!CoachBucket.isMultiplePlayersSelectionLocked(player.getSide())
                                        || !CoachBucket.isPlayerSelectionLocked())) {
                                    // Every icon is reverted before this one is marked. unSelect
                                    // also clears CoachBucket's current player, which setSelected
                                    // sets again further down.
                                    resetColors();
                                    unSelect();
                                    player_image.setSelected(true);
                                    player_image.setColor(Settings.selected_Player_Color);
                                    currentSelection = player_image;
                                    simulator.setText();
                                    // The ball's reset flag is on only in PLAYBOOK style.
                                    Global.ball.setReset(simulator.getSimStyle().equals(PlaySimulator2.SimulatorStyle.PLAYBOOK));

                                    // zooms in once the button is still held after a short delay
                                    new Task(MentalRep.getExecutor()) {
                                        @Override
                                        public void action() {
                                            MentalRep.context.test();
                                            try {
                                                Thread.sleep(200);
                                            // A press counts as a hold only if the left button is
                                            // still down after the 200 ms sleep.
                                            if(MentalRep.getMultiplexer().isButtonPressed(Input.Buttons.LEFT)){
                                            Thread.currentThread().setName(PlaySimulatorHelper.class.getSimpleName() + ": Zoom In Thread");
                                            if (MentalRep.isMobile()) {
                                                Global.setUserDefinedCamra(false);
                                            }
                                            // The held player becomes the user's player on desktop too.
                                            if (Utils.nonNull(getCurrentSelection())) Global.setUser(getCurrentSelection().getPosition());

                                                    // Without a user-defined zoom, updateCameraZoom
                                                    // picks the distance and the camera zooms in. With
                                                    // one, a 500 ms timer counts the latch down instead,
                                                    // so the wait below becomes a fixed pause.
                                                    if (!simulator.isUserDefinedZoom()) {
                                                        updateCameraZoom(player);
                                                        latch = Global.graphics.zoomCamera(true);
                                                    }else{
                                                        latch = new CountDownLatch(1);
                                                        TimerTask timerTask = new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                latch.countDown();
                                                            }
                                                        };
                                                        new Timer().schedule(timerTask, 500);
                                                    }

                                                    if (MentalRep.isMobile()) {
                                                        simulator.setOverridePlayerSelectionNextListener(false);
                                                        simulator.getHeader().setVisible(false);
                                                        if(Utils.nonNull(Global.getUser()))simulator.setTextMenuVisable(false);
                                                    }
                                                    // Blocks this background task until the zoom or the
                                                    // timer releases the latch, then readies the snap
                                                    // with 50 and removes the instructions. Any
                                                    // exception, including an interrupt, is only logged.
                                                    latch.await();
                                                    Global.ball.readySnap(50);
                                                    simulator.removeInstructions();
                                                }
                                            }catch (Exception ex){
                                                MentalRep.log(ex);
                                            }
                                        }
                                    };

                                    // The diagram is marked first; setSelected then selects the
                                    // icon again and also sets CoachBucket's current player.
                                    diagramer.setSelected(player_image);
                                    setSelected(player);
                                }
                    }
                    return true;
                }
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(!Manager.isSnap()) {
                    // Runs on a background task under userSnapLock. It checks the snap state again
                    // so that nothing happens if the snap began in the meantime.
                    new Task(MentalRep.getExecutor()) {
                        @Override
                        public void action() {
                            MentalRep.context.test();
                            BallPoint.userSnapLock.lock();
                            try {
                                if (!Manager.isSnap()) {
                                    if (!Global.ball.isSnapSequenceStarted()) {
                                        // Only when no snap sequence has started, readySnap gets
                                        // Long.MAX_VALUE and the camera zooms out; on mobile it
                                        // zooms out only when there is no user.
                                        Global.ball.readySnap(Long.MAX_VALUE);
                                        if (MentalRep.isMobile()) {
                                            simulator.getHeader().setVisible(true);
                                            simulator.setTextMenuVisable(true);
                                            if (Utils.isNull(Global.getUser())) {
                                                latch = Global.graphics.zoomCamera(false);
                                            }
                                        }else{
                                            latch = Global.graphics.zoomCamera(false);
                                        }

                                    }
                                }
                            }finally{
                                BallPoint.userSnapLock.unlock();
                            }
                        }
                    };

                }
            }
            public void clicked (InputEvent event, float x, float y) {
                if(!Manager.isSnap()){
                    final UIObject player_image=img.get();
                    final ActivePlayer player = player_image.getActivePlayer();
                    if (!player_image.isDisabled() 
                                    && !CoachBucket.isMultiplePlayersSelectionLocked(player.getSide())
                                    | !CoachBucket.isPlayerSelectionLocked()) {
                        // A click makes the player current and shows its assignment only when the
                        // player's side matches the camera's point of view.
                        if(Utils.equals(player.getSide(),Global.camera.getPOV())){
                            CoachBucket.setCurrentActPlayer(player);
                            simulator.setDescriptive(player.getAssignment());
                        }
                    }
                }
            }
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor){
            }
            public void exit (InputEvent event, float x, float y, int pointer, Actor toActor){
            }
        };
    }
        /**
         * On desktop the distance is fixed by side: 0.9 for an offensive player whose assignment
         * contains a Pass, 0.5 for any other offensive player, and 0.7 for defense. On mobile the
         * side's setting acts as a ceiling applied only while camera zoom is at least 1: a larger
         * current distance is lowered to the setting, and a smaller one is kept.
         */
        public static void updateCameraZoom(ActivePlayer player){
            boolean isMobile = MentalRep.isMobile();
            // True when camera zoom is below 1, for example 0.8; at 1 or above it is false.
            boolean zoomOut=Global.camera.getZoom()<1f;
            if(player.getSide().isOffense()) {
                if (!isMobile) {
                    if(!isThrow(player)) {
                        Global.graphics.setZoomDist(.5f);
                    }else{
                        Global.graphics.setZoomDist(.9f);
                    }
                }else{
                    if(!zoomOut
                            && Global.graphics.getZoomDist() > Settings.Offensive_User_Mobile_Zoom){
                        Global.graphics.setZoomDist(Settings.Offensive_User_Mobile_Zoom);
                    }

                }
            }
            else{
                if (!isMobile){
                    Global.graphics.setZoomDist(.7f);
                }else if(!zoomOut
                        && Global.graphics.getZoomDist() > Settings.Defensive_User_Mobile_Zoom){
                        Global.graphics.setZoomDist(Settings.Defensive_User_Mobile_Zoom);

                }
            }
        }

    /**
     * True if any Transfer in the player's assignment has type Pass, and false for a null player
     * or a null assignment. A fresh ArrayList2 is passed in to collect the Transfer items.
     */
    public static boolean isThrow(ActivePlayer player) {
        if(Utils.isNull(player))return false;
        if(Utils.isNull(player.getAssignment()))return false;
        ArrayList2 transfers=player.getAssignment().getAssignmentOfType(Transfer.class,new ArrayList2<Transfer>());
        for(int i=0;i<transfers.size();i++){
            if(((Transfer)transfers.get(i)).getTransferType().equals(Transfer.TransferType.Pass)){
                return true;
            }
        }
        return false;
    }

    /**
     * Sets both the base color and the current color of each icon from its player's side, then
     * resets the diagram's colors.
     */
    public void resetColors() {
        for (ActivePlayer player : hashMap.keySet()) {
            UIObject player_image = hashMap.get(player);
            Color color = player.getSide().isOffense() ? Settings.offensive_Player_Color
                    : Settings.defensive_Player_Color;
            player_image.setBaseColor(color);
            player_image.setColor(color);
            diagramer.resetColors();
        }
    }

    protected void setAllTouchable(final boolean b) {
        hashMap.forEachKey(new Consumer2<ActivePlayer>() {
            @Override
            public void accept(ActivePlayer player) {
                setTouchable(player, b);
            }
        });
    }

    /**
     * The player must have an icon in the map; b false disables touch and b true enables it.
     */
    protected void setTouchable(ActivePlayer player, boolean b) {
        UIObject img = getUIObject(player);
        if (!b)
            img.setTouchable(Touchable.disabled);
        else
            img.setTouchable(Touchable.enabled);
    }

    protected UIObject getUIObject(ActivePlayer player) {
        return hashMap.get(player);
    }

    /**
     * Returns the player of the first icon flagged as selected, in the map's iteration order, or
     * null if none is flagged.
     */
    protected ActivePlayer getSelected() {
        for (UIObject obj : hashMap.values()) {
            if (obj.isSelected())
                return obj.getActivePlayer();
        }
        return null;
    }

    protected void setSelected(ActivePlayer player) {
        unSelect();
        UIObject img = getUIObject(player);
        if (img != null) {
            img.setSelected(true);
            img.setColor(Settings.selected_Player_Color);
            currentSelection = img;
            CoachBucket.setCurrentActPlayer(img.getActivePlayer());
        }
    }

    public ActivePlayer getCurrentSelection(){
        return currentSelection==null?null:currentSelection.getActivePlayer();
    }

    /**
     * Clears CoachBucket's current player and the descriptive text, drops every selected flag,
     * restores the side colors and forgets currentSelection.
     */
    protected void unSelect() {
        CoachBucket.setCurrentActPlayer(null);
        simulator.setDescriptive(null);
        for (UIObject obj : hashMap.values()) {
            obj.setSelected(false);
        }
        resetColors();
        currentSelection = null;
    }

    /**
     * Removes each icon from its parent actor, then empties the map.
     */
    protected void clear() {
        hashMap.forEachValue(new Consumer2<UIObject>() {
            @Override
            public void accept(UIObject uiObject) {
                uiObject.remove();
            }
        });
        hashMap.clear();
    }

    public boolean addSelectListener(Consumer2<ActivePlayer> c) {
        return listener.add(c);
    }

    /**
     * Removes the first registered consumer equal to o and reports whether one was found.
     */
    public boolean removeSelectListener(Object o) {
        return listener.remove(o);
    }

    public void notifyListeners(ActivePlayer player) {
        for (Consumer2<ActivePlayer> l : listener) {
            l.accept(player);
        }
    }

    /**
     * INCOGNITO players are hidden, PASSIVE players are shown deactivated, and every other state
     * is shown active.
     */
    public void updatePlayerVisablity() {
        for(Map.Entry<ActivePlayer,UIObject>entry:hashMap.entrySet()){
            RuntimeState state=entry.getKey().getRuntimeState();
            switch(state){
                case INCOGNITO:entry.getValue().setVisible(false);break;
                case PASSIVE:Helper.deactivate(entry.getValue(),true);entry.getValue().setVisible(true);break;
                default:Helper.deactivate(entry.getValue(),false);entry.getValue().setVisible(true);break;
            }
        }
    }
}
