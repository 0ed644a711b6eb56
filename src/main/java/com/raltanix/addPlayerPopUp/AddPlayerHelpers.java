/*
 * Static helpers for the add-player popup that build option labels, map readable labels to enum
 * constants or IO objects, convert list types and manage groups of checkboxes. The enum map
 * builders walk every constant of their enum, skip any constant in the exclusion varargs and key
 * the rest by getDescription(), so a later constant with the same description replaces an earlier
 * one. The select-box helpers fill a caller-supplied map and return its keys sorted, which lets a
 * chosen label be looked up in that same map. Several methods read global state: Global.manager,
 * Global.ion and CoachBucket.side.
 */
package com.raltanix.addPlayerPopUp;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Position;
import com.raltanix.bearing.Type;
import com.raltanix.book.Descriptive;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.targetKey.Key;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.dermetfan.gdx.utils.ArrayUtils;

public class AddPlayerHelpers {
    /**
     * Labels come back in the order they are added, so the buttons appear in this order and not
     * alphabetically.
     */
    public static Array2<String> createButtons() {
        Array2<String> array = new Array2<>();
        array.add("Center");
        array.add("Back");
        array.add("Guard");
        array.add("QuarterBack");
        array.add("Tackle");
        array.add("Receiver");
        return array;
    }

    public static Array2<String> sidesOfBallOptions() {
        Array2<String> array = new Array2<>();
        array.add("Offense");
        array.add("Defense");
        return array;
    }

    public static Array2<String> playerOptions() {
        Array2<String> array = new Array2<>();
        array.add("Block");
        array.add("Pursuit");
        array.add("Coverage");
        array.add("Decision");
        array.add("Transfer");
        array.add("Run/Route");
        return array;
    }

    public static Array2<String> blockOptions(){
        Array2<String> array = new Array2<>();
        array.add("- Zone/Gap");
        array.add("- Man");
        array.add("- ID Scheme");
        return array;
    }

    /**
     * Passing no arguments excludes nothing, so every FID ends up in the map under its
     * description.
     */
    public static HashMap<String, FID> getFIDMap(FID... excl) {
        HashMap<String, FID> map = new HashMap<>();
        for(FID fid : FID.values()) {
            if(!ArrayUtils.equalsAny(fid, excl)) {
                map.put(fid.getDescription(), fid);
            }
        }
        return map;
    }

    public static HashMap<String, Loc> getLocMap(Loc... excl) {
        HashMap<String, Loc> map = new HashMap<>();
        for(Loc loc : Loc.values()) {
            if(!ArrayUtils.equalsAny(loc, excl)) {
                map.put(loc.getDescription(), loc);
            }
        }
        return map;
    }
    public static HashMap<String, Type> getPlayerTypeMap(Type... excl) {
        HashMap<String, Type> map = new HashMap<>();
        for(Type type : Type.values()) {
            if(!ArrayUtils.equalsAny(type, excl)) {
                map.put(type.getDescription(), type);
            }
        }
        return map;
    }
    public static HashMap<String, DirID> getDirIDMap(DirID...excl) {
        HashMap<String, DirID> map = new HashMap<>();
        for(DirID name : DirID.values()) {
            if(!ArrayUtils.equalsAny(name, excl)) {
                map.put(name.getDescription(), name);
            }
        }
        return map;
    }
    public static HashMap<String, Key> getKeyMap(Key... exl) {
        HashMap<String, Key> map = new HashMap<>();
        for(Key key : Key.values()) {
            if(!ArrayUtils.equalsAny(key, exl)) {
                map.put(key.getDescription(), key);
            }
        }
        return map;
    }

    /**
     * Offensive-side keys are excluded to leave the defensive ones; OC and OG appear twice, but
     * exclusion only tests membership, so the repeats have no effect.
     */
    public static HashMap<String, Key> getDefensivePlayerKeys(){
        return getKeyMap(Key.OG, Key.OC, Key.Back1, Key.Back2, Key.Back3,
                Key.Back4, Key.Back5, Key.WR1, Key.WR2, Key.WR3, Key.WR4,
                Key.WR5, Key.OC, Key.OL, Key.OG, Key.OT, Key.Pitch,
                Key.Dive, Key.Flow, Key.EMOL, Key.Point, Key.QB,
                Key.Shovel, Key.TE);
    }

    /**
     * Dive, Flow, Pitch, Point and Shovel are excluded here and also in getDefensivePlayerKeys, so
     * those keys appear in neither side's map.
     */
    public static HashMap<String, Key> getOffensivePlayerKeys(){
        return getKeyMap(Key.DT, Key.Ball, Key.CB, Key.DE,
                Key.Dive, Key.Flow, Key.LB, Key.Pitch, Key.Point, Key.Safety,
                Key.Shovel);
    }

    /**
     * Despite the parameter name, the given objects are the entries that get added, keyed by
     * getHumanName(); nothing is filtered out.
     */
    @SafeVarargs
    public static <T extends IOObject> Map<String, T> getNameMap(T... excl) {
        Map<String, T> map = new HashMap<>();
        for(T name : excl) {
            map.put(name.getHumanName(), name);
        }
        return map;
    }
    @SafeVarargs
    public static <T extends Descriptive> Map<String, T> getDescriptiveMap(T... excl) {
        Map<String, T> map = new HashMap<>();
       for(T name : excl) {
           map.put(name.getDescription(), name);
       }
       return map;
    }

    /**
     * Matches each GenPos by equals() on its side, and the result keeps the declaration order of
     * GenPos.values().
     */
    public static GenPos[] getGenPosOfSide(DirID is){
        ArrayList2<GenPos> temp = new ArrayList2<GenPos>();
        for(GenPos pos : GenPos.values()){
            if(pos.getSide().equals(is)){
                temp.add(pos);
            }
        }
        return temp.toArray(new GenPos[temp.size()]);
    }

    /**
     * Builds a new ArrayList2 over list only to widen the element type to Position.
     */
    public static <T extends Position> ArrayList2<Position> convertToPositionList(ArrayList2<T> list) {
        return new ArrayList2<>(list);
    }

    /**
     * Looks up each player by pos.getPosition() through Global.manager. A missing player is logged
     * and skipped, so the result can be shorter than the input, while the remaining players keep
     * their order.
     */
    public static <T extends Player> ArrayList2<Player> convertToPlayerList(ArrayList2<Position> list) {
        ArrayList2<Player> players = new ArrayList2<>();
        for(Position pos : list) {
            try {
                players.add(Global.manager.getPlayer(pos.getPosition()));
            } catch (DoesNotExistException e1) {
                MentalRep.log(e1);
            }
        }
        return players;
    }

    /**
     * Takes every object of the type from Global.ion and keeps those whose side is the same
     * reference as side, or all of them when side is null. destMap is not cleared, so keys left
     * from earlier calls also appear in the returned names. Example: with objects A (Offense) and
     * B (Defense), an empty map and side Offense, the result is ["A"].
     */
    public static <T extends IOObject> String[] ioObjSelectBoxHelper(Class<T> type, Map<String, T> destMap, DirID side) throws IOException {
        Collection<T> c = Global.ion.getObjectsOfType(type, new ArrayList2<IOObject>());
        for(T obj : c) {

            if(obj.getSide() == side) {
                destMap.put(obj.getHumanName(), obj);
            } else if(side == null) {
                destMap.put(obj.getHumanName(), obj);
            }
        }
        ArrayList2<String> names = new ArrayList2<>(destMap.keySet());
        // Natural String order is case-sensitive, so uppercase labels sort before lowercase ones.
        Collections.sort(names);
        return names.toArray(new String[names.size()]);
    }

    /**
     * Updates the destination map and returns a sorted array of enum names for any specific enum type.
     * @param type The enum class
     * @param destMap OUTPUT dest map
     * @param <T> The enum class type
     * @return The sorted array of enum names as strings
     */
    @SafeVarargs
    public static <T extends Enum<T>> String[] enumSelectBoxHelper(Class<T> type, Map<String, T> destMap, Enum<T>... excl){
        // A map created here is never seen by the caller, so with a null destMap only the returned
        // names are usable.
        if(destMap == null) {
            destMap = new HashMap<>();
        }
        // Clearing first means repeated calls leave no stale constants, unlike
        // ioObjSelectBoxHelper.
        destMap.clear();
        for (Enum each : type.getEnumConstants()) {
            if(!ArrayUtils.equalsAny(each, excl)) {
                // Keys are name() rather than the description. The cast holds because every
                // constant comes from type.
                destMap.put(each.name(), (T)each);
            }
        }
        ArrayList2<String> enumValues = new ArrayList2<>(destMap.keySet());
        Collections.sort(enumValues);
        return enumValues.toArray(new String[enumValues.size()]);
    }

    /**
     * Arrays.copyOf keeps the runtime array type, and the loop shifts each element up one slot.
     * Example: [b, c] with a gives [a, b, c].
     */
    public static <T> T[] addElementToStart(T[] before, T toAdd) {
        T[] after = Arrays.copyOf(before, before.length + 1);
        for(int i = 0; i < before.length; i++) {
            after[i + 1] = before[i];
        }
        after[0] = toAdd;
        return after;
    }

    /**
     * Copies the elements in list iteration order into a new Array2.
     */
    public static <T> Array2<T> createArray(ArrayList2<T> list) {
        final Array2<T> out = new Array2<>();
        //Copy objects into Array2
        list.forEach(new Consumer2<T>() {
            @Override
            public void accept(T t) {
                out.add(t);
            }
        });
        return out;
    }

    /**
     * Allows multiple checkboxes to be enabled/disabled at once
     *
     * @param checkBox     The checkbox that should be ignored
     * @param checkBoxList ArrayList of the rest of the checkboxes
     * @param setting      Is boolean for disable setting
     */
    public static void toggleCheckBoxes(CheckBox checkBox, ArrayList2<CheckBox> checkBoxList, boolean setting) {
        // Setting true disables every other box in the list; when checkBox is not in the list,
        // every box in it is changed.
        for (CheckBox toDisable : checkBoxList) {
            if (toDisable.equals(checkBox)) {
                continue;
            }
            toDisable.setDisabled(setting);
        }
    }

    /**
     * @param checkBoxList the ArrayList of all checkboxes that might be checked
     * @return The last checked CheckBox in a given set of checkboxes with null if none are checked
     */
    public static CheckBox getCheckedbox(ArrayList2<CheckBox> checkBoxList) {
        // Later matches overwrite earlier ones, so with the second and fourth boxes checked, the
        // fourth is returned.
        CheckBox toReturn = null;
        for (CheckBox chBox : checkBoxList) {
            if (chBox.isChecked()) {
                toReturn = chBox;
            }
        }
        return toReturn;
    }
    public static DirID getOppositeSide() {
        // Only Defense maps to Offense; Offense, and also a null side, give Defense.
        return CoachBucket.side == DirID.Defense ? DirID.Offense : DirID.Defense;
    }
}
