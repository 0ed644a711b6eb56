/*
 * Turns clicks on defensive players into blocking-target settings for one blocking assignment. The
 * constructor makes every defense player touchable and attaches a click listener to each. A click
 * first reports whether the player is excluded, then derives values according to the scheme type:
 * a gap location for 0, a side, type and count for 1, or an ID-system side and index for 2. Those
 * values are handed to the setter. `setSetter` and `setExclusionProcessor` must be called before
 * any click, and `terminate` detaches the listeners again.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.assignment.Blocking;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.UIObject;
import com.raltanix.id.IDRetrievalException;
import com.raltanix.id.IDSystem;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class BlockingUIInterpreter {
    private Consumer2<ActivePlayer> exclusionProcessor;
    private FunctionStructure setter;
    private Blocking assignment;
    private Map<ActivePlayer,ClickListener> listenerMap;
    private PlayerPoint actorLocation;
    private DistanceSorter distSorter;
    private ArrayList2<Loc> exclusionPlayer;
    private BlockingToolBox toolBox;
    private ArrayList2<Loc> tempLocs;
    private ArrayList2<Player> tempPlyrs;

    public BlockingUIInterpreter(Blocking assignment, BlockingToolBox toolBox) {
        this.assignment = assignment;
        this.listenerMap = new HashMap2<ActivePlayer, ClickListener>();
        // The acting player's location is captured once here. Every later direction and distance
        // calculation measures from this snapshot, even if the player moves.
        this.actorLocation = CoachBucket.getCurrentActPlayer().getLocation(new PlayerPoint());
        this.distSorter = new DistanceSorter(actorLocation,true,true,false);
        this.exclusionPlayer = new ArrayList2<Loc>();
        this.toolBox = toolBox;

        // Excluded players are matched by position. With no work play loaded the list stays empty,
        // so no player is treated as excluded.
        Play workPlay = Global.manager.getScenarioManager().getWorkPlay();
        if(Utils.nonNull(workPlay)){
            for(TemplatePlayer player : workPlay.getExcludedTempPlayers()){
                exclusionPlayer.add(player.getPosition());
            }
        }

        // Scratch lists are created only for the scheme types that use them: `tempLocs` for gaps,
        // `tempPlyrs` for ordering and ID lookups. They are reused across clicks to avoid new
        // allocations.
        if(this.assignment.getSchemeType() == 0)
            tempLocs = new ArrayList2<Loc>();

        if (Utils.equals(this.assignment.getSchemeType(),1,2))
            tempPlyrs = new ArrayList2<Player>();

        for(ActivePlayer player : Global.manager.postSnapMng.getPlayers(DirID.Defense,new ArrayList2<ActivePlayer>())){
            UIObject uiObject = player.getUiObject();
            ClickListener listener = getListener(uiObject,player);
            uiObject.setTouchable(Touchable.enabled);
            uiObject.addListener(listener);
            listenerMap.put(player,listener);
        }
    }

    private ClickListener getListener(final Actor owner, final ActivePlayer player) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toolBox.setLookForDoubleTeam(false);

                // The processor always hears about a click, receiving null for a player who is not
                // excluded, so it can clear any earlier exclusion state.
                if(exclusionPlayer.contains(player.getPosition()))
                    exclusionProcessor.accept(player);
                else
                    exclusionProcessor.accept(null);

                PlayerPoint location = player.getLocation(new PlayerPoint());
                DirID dir;
                switch (assignment.getSchemeType()) {
                    // Defaults to play side and switches to back side when the chosen gap's
                    // direction differs from the play side as qualified for this assignment.
                    case 0:
                        Loc loc = BlockingUIInterpreter.this.getClosestGaps(location);
                        dir = DirID.O_PS;

                        if(!Location.isSameDirection(loc.getDirection(),DirID.O_PS.convertToQualifiedDirection(assignment)))
                            dir = DirID.O_BS;
                        BlockingUIInterpreter.this.setter.set(dir, loc.getFID());
                        break;
                    // Excluded players are ignored here. For the rest, the setter receives which
                    // side of the actor they are on, their type and their rank among same-type
                    // players on that side.
                    case 1:
                        if(!exclusionPlayer.contains(player.getPosition())) {
                            Type type = player.getType();
                            dir = getPlayerDirection(player.getLocation(new PlayerPoint()));
                            int order = getPlayerOrder(dir, player);
                            setter.set(dir, type, order);
                        }
                        break;
                    // If the player is in neither ID array, the exception is printed and nothing
                    // is set for this click.
                    case 2:
                        if(!exclusionPlayer.contains(player.getPosition())) {
                            try {
                                Object[] os = getIDSystemIndex(player);
                                setter.set(os[0], os[1]);
                            } catch (IDRetrievalException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                CursorUtils.setCursor(CursorType.Target);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // When the pointer leaves toward the owning actor itself, the target cursor stays
                // instead of flickering back to normal.
                CursorUtils.setCursor(owner == toActor?CursorType.Target:CursorType.Normal);
            }
        };
    }

    /**
     * Rebuilds the candidate list from every listened defense player. It keeps only those whose
     * type matches the clicked player and that lie toward `dir`, or toward direction 0, from the
     * actor. The non-short-circuit `|` evaluates both direction tests. The survivors are then
     * sorted by distance from the actor. For example, same-type players at distances 2, 5 and 9
     * give the one at 5 an order of 1. If the clicked player was filtered out, the result is -1.
     */
    private int getPlayerOrder(final DirID dir, final ActivePlayer player){
        tempPlyrs.clear();
        tempPlyrs.addAll(listenerMap.keySet());
        tempPlyrs.removeIf(new Predicate2<Player>() {
            @Override
            public boolean test(Player player1) {
                return !Utils.equals(player1.getType(),player.getType()) |
                        !(Location.isToDir(actorLocation,player1.getLocation(new PlayerPoint()), Location.getDirection(dir)) |
                        Location.isToDir(actorLocation,player1.getLocation(new PlayerPoint()), 0));
            }
        });
        distSorter.setTarget(actorLocation);
        tempPlyrs.simpleSort(distSorter);
        return tempPlyrs.indexOf(player);
    }

    /**
     * The right array is searched before the left, so a player found on the right is never looked
     * up on the left. A player third in the right array yields play or back side plus index 2. A
     * missing ID system, or a player absent from both arrays, ends in `IDRetrievalException`.
     */
    private Object[] getIDSystemIndex(ActivePlayer player) throws IDRetrievalException {
        IDSystem idSystem =  getIDSystem();

        if(Utils.nonNull(idSystem)){
            tempPlyrs.clear();
            idSystem.getRightArray(tempPlyrs);
            int i = getIndex(player);

            if(i >=0)
                return new Object[]{getIDSystemDir(DirID.Right), i};
            else {
                tempPlyrs.clear();
                idSystem.getLeftArray(tempPlyrs);
                i = getIndex(player);

                if(i >= 0)
                    return new Object[]{getIDSystemDir(DirID.Left), i};
            }
        }

        throw new IDRetrievalException();
    }

    /**
     * Converts an absolute side into play side or back side relative to this assignment's
     * qualified play side.
     */
    private DirID getIDSystemDir(DirID side) {
        if(Location.isSameDirection(side,DirID.O_PS.convertToQualifiedDirection(assignment)))
            return DirID.O_PS;
        return DirID.O_BS;
    }

    /**
     * Matches by position rather than object identity and returns -1 when no entry matches.
     */
    private int getIndex(ActivePlayer player){
        for(int i =0; i < tempPlyrs.size(); i++){
            if(Utils.equals(tempPlyrs.get(i).getPosition(), player.getPosition())){
                return i;
            }
        }
        return -1;
    }

    /**
     * A player level with the actor in x counts as play side, as does any player lying toward the
     * qualified play side.
     */
    private DirID getPlayerDirection(PlayerPoint loc) {
        boolean toPlaySide = Location.isToDir(actorLocation, loc, Location.getDirection(DirID.O_PS.convertToQualifiedDirection(assignment)));

        if(loc.x == actorLocation.x | toPlaySide)
            return DirID.O_PS;

        return DirID.O_BS;
    }

    private Loc getClosestGaps(PlayerPoint location) {
        // Keeps only plain formation locations that are not field landmarks
        Loc[] locs = Loc.filterOut(new Predicate2<Loc>() {
            @Override
            public boolean test(Loc loc)
            {
                FID fid = loc.getFID();
                boolean isPlainFID = Utils.nonNull(fid)?fid.getType() == FID.GAP:false;
                return !Utils.equals(loc.getSide(),DirID.Field) &&
                        (Utils.equals(loc.getFID(), FID.Ball, FID.Center, FID.Bound, FID.Hash, FID.Num, FID.RedLine) |
                        !Utils.equals(loc.getSide(),DirID.Formation) | !isPlainFID);
            }
        });
        // The candidates are sorted by distance to the click, and the nearest becomes `loc`. They
        // are then re-sorted by distance to the END location on `loc`'s side. If `loc` is also the
        // candidate nearest that END, the END location is returned in its place. `get(0)` requires
        // at least one location to survive the filter.
        tempLocs.clear();
        Collections.addAll(tempLocs, locs);
        distSorter.setTarget(location);
        tempLocs.simpleSort(distSorter);

        Loc loc = tempLocs.get(0);
        Loc r = Location.convertFIDtoLoc(FID.END,Location.getDirection(loc.getDirection()));

        distSorter.setTarget(r);
        tempLocs.simpleSort(distSorter);

        return Utils.equals(tempLocs.get(0), loc)? r : loc;
    }

    public void setSetter(FunctionStructure setter) {
        this.setter = setter;
    }

    /**
     * Every listener added in the constructor is removed and its actor is made untouchable again.
     * The map itself is kept, so a second call repeats the same removals.
     */
    public void terminate(){
        Iterator<Map.Entry<ActivePlayer,ClickListener>> iter = listenerMap.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<ActivePlayer,ClickListener> entry = iter.next();
            UIObject uiObject = entry.getKey().getUiObject();
            uiObject.removeListener(entry.getValue());
            uiObject.setTouchable(Touchable.disabled);
        }
    }

    public Consumer2<ActivePlayer> getExclusionProcessor() {
        return exclusionProcessor;
    }

    public void setExclusionProcessor(Consumer2<ActivePlayer> exclusionProcessor) {
        this.exclusionProcessor = exclusionProcessor;
    }

    public IDSystem getIDSystem() {
        // Returns null when no work play is loaded, as the constructor also allows.
        Play workPlay = Global.manager.getScenarioManager().getWorkPlay();
        return Utils.nonNull(workPlay) ? workPlay.getIDSystem() : null;
    }
}
