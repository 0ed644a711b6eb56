/*
 * Models a team's position groups as a three-level tree: All covers every Type, Offense and
 * Defense each cover one side's types, and eight single-type groups sit beneath them. Callers test
 * players, positions and types against a group's types array through isType and isMatch, walk the
 * tree with isChild, and look groups up by constant name or by the display label that toString
 * returns. Enum constants are single shared instances, so the setters change a group for every
 * caller at once.
 */
package com.raltanix.netUtils;

import com.raltanix.Settings.PrefUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.converter.GenPos;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.EnumUtils;

/** Each position required of a team is one of these sub-groups */
public enum PositionalGroup {

    /**
     * All's side is Ball rather than Offense or Defense, which is why isOfSide and isMatch check
     * for All by identity instead of by side.
     */
    All(0, "All", DirID.Ball, Type.values()),

    Offense(1, "Offense", DirID.Offense, Type.getAllOfSide(DirID.Offense)),
    Defense(1, "Defense", DirID.Defense, Type.getAllOfSide(DirID.Defense)),

    OL(2,"Offensive Line", DirID.Offense, Type.OL),
    QB(2,"Quarterbacks", DirID.Offense, Type.QB),
    TE(2,"Tight ends", DirID.Offense, Type.TE),
    WR(2,"Receivers", DirID.Offense, Type.WR),
    B(2, "Offensive Backs", DirID.Offense, Type.B),
    DL(2,"Defensive Line", DirID.Defense, Type.DL),
    LB(2,"Linebackers", DirID.Defense, Type.LB),
    DB(2,"Defensive Backs", DirID.Defense, Type.DB);

    private static ArrayList2<PositionalGroup> groups = new ArrayList2<>();

    String annotatedName;


    /** Short-hand version of the full-name used in calling plays on the field */
    String simpleName;

    /** The types that make up this position group */
    Type[] types;

    /**
     * Integer to order this group based on its hierarchical level
     * 0 = the entire team, all types
     * 1 = all of one side of ball
     * 2 = one of the ten positions
     */
    int rank;

    /** Determines the side of the field this item is for */
    DirID side;

    public DirID getSide() {return side;}

    public void setSide(DirID side) {this.side = side;}

    /**
     * The label argument becomes simpleName, which toString and valueOfSimpleName use; through the
     * varargs, types can be a single Type or a whole array.
     */
    PositionalGroup(Integer rank, String simpleName, DirID side, Type... types) {
        this.rank = rank;
        this.simpleName = simpleName;
        this.types = types;
        this.side = side;
    }

    public int getRank() {return rank;}

    public void setRank(int rank) {this.rank = rank;}

    /**
     * @param id determines if this position is for the offense or the defense
     * @return true if this item is on the specified side
     */
    public boolean isOfSide(DirID id) {

        // All belongs to every side, so All.isOfSide(DirID.Defense) is true while
        // QB.isOfSide(DirID.Defense) is false.
        if(Utils.equals(this, All))
            return true;

        return Utils.equals(id, side);
    }



    /**
     * @param loc Returns true if the loc is a player and the players type is contained
     *            within the types that this group represents.
     */
    public boolean isType(Loc loc) {
        if(!loc.isPlayer())
            return false;

        return ArrayUtils.contains(types, loc.getType());
    }

    public boolean isType(GenPos pos) {
        return ArrayUtils.contains(types, pos.getType());
    }
    public boolean isType(Type type) {
        return ArrayUtils.contains(types, type);
    }

    /**
     * Returns the display label, e.g. "Offensive Line" for OL, so valueOf(toString()) fails;
     * valueOfSimpleName is the reverse lookup.
     */
    @Override
    public String toString() {return simpleName;}

    /**
     * True whenever either group is All, so both All.isChild(QB) and QB.isChild(All) hold. A side
     * accepts only its single-type groups, so Offense.isChild(Offense) is false, while any other
     * pair is true only when the two are equal.
     */
    public boolean isChild(PositionalGroup group) {
        boolean isGroupAll = group.equals(All);
        boolean isThisAll = this.equals(All);

        if(isGroupAll || isThisAll)
            return true;

        if(group.equals(Defense))
            return this.equals(DB) || this.equals(DL) || this.equals(LB);

        if(group.equals(Offense))
            return this.equals(QB) || this.equals(B)  || this.equals(OL) || this.equals(WR) || this.equals(TE);

        return this.equals(group);
    }

    /**
     * Returns an array of PositionalGroups without the items specified by the groups array
     */
    public static PositionalGroup[] getAllExcept(final PositionalGroup... groups) {
        // Copies values() into a new list and drops each constant named in groups, keeping
        // declaration order; an empty argument returns every constant.
        ArrayList2<PositionalGroup> out = new ArrayList2<>(Arrays.asList(PositionalGroup.values()));
        out.removeIf(new Predicate2<PositionalGroup>() {
            @Override
            public boolean test(PositionalGroup group) {
                return ArrayUtils.contains(groups, group);
            }
        });

        return out.toArray(new PositionalGroup[out.size()]);
    }

    /**
     * A coach whose SHOW_HIDDEN_FILES preference is set (default false) sees every map; anyone
     * else goes through the filter manager's visibility check.
     */
    public static boolean isAccessible(final IOObjectMap map) {

        boolean showHiddenFiles = MentalRep.getPrefs()
                .getUserPrefItem(PrefUtils.UserPrefKey.SHOW_HIDDEN_FILES, false);

        final boolean showAllFiles = showHiddenFiles && Global.ion.getIdentity().isCoach();

        if(showAllFiles)
            return true;
        else
            return isAccessibleActual(map);

    }

    public static boolean isAccessibleActual(final IOObjectMap map) {
        groups.clear();
        return Global.ion.getFilterManager().isVisible(map);
    }

    public static boolean isValidPositionGroup(String name) {
        PositionalGroup group = getPositionGroupFromNameOrSimpleName(name);
        return Utils.nonNull(group);
    }

    /**
     * Both passes compare only constant names, never simpleName: "QB" matches exactly, "qb"
     * matches in the case-insensitive loop, and "Quarterbacks" returns null, as does a null name.
     */
    public static PositionalGroup getPositionGroupFromNameOrSimpleName(String name) {

        PositionalGroup group = EnumUtils.getEnum(PositionalGroup.class, name);

        if(Utils.nonNull(group))
            return group;

        PositionalGroup[] groups = PositionalGroup.values();
        for(PositionalGroup groupEn : groups) {
            if(groupEn.name().equalsIgnoreCase(name))
                return groupEn;
        }

        return null;
    }

    /**
     * Only the Offense and Defense constants in groups1 count, with Offense checked first. The
     * result is true if any group in groups2 has that side, so {Offense} with {QB} gives true,
     * while {QB} with {QB} gives false.
     */
    public static boolean isSideIntersection(Collection<PositionalGroup> groups1,
                                             Collection<PositionalGroup> groups2) {

        if(groups1.contains(PositionalGroup.Offense)) {
            for (PositionalGroup group : groups2) {
                if (Utils.equals(group.getSide(), DirID.Offense))
                    return true;
            }
        }
        else if(groups1.contains(PositionalGroup.Defense)) {
            for (PositionalGroup group : groups2) {
                if (Utils.equals(group.getSide(), DirID.Defense))
                    return true;
            }
        }

        return false;
    }

    /**
     * Gives the same result as getAllExcept by another route; a null or empty except returns every
     * constant.
     */
    public static PositionalGroup[] getPositionItems(PositionalGroup... except) {
        List<PositionalGroup> list = new ArrayList2<>(PositionalGroup.values());

        if(Utils.nonNull(except) && except.length > 0) {
            for(PositionalGroup g : except) {
                list.remove(g);
            }
        }

        return Utils.listToArray(PositionalGroup.class, list);
    }

    /**
     * True only for a non-null player Loc whose side equals this group's side (any side for All)
     * and whose type is in types. E.g. DL rejects a DL-type player standing on the offense side.
     */
    public boolean isMatch(Loc loc) {

        if(Utils.isNull(loc) || !loc.isPlayer())
            return false;

        boolean sideMatch = Utils.equals(loc.getSide(), getSide())
                || Utils.equals(PositionalGroup.All, this);

        boolean posMatch = ArrayUtils.contains(getTypes(), loc.getType());
        return sideMatch && posMatch;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public Type[] getTypes() {
        return types;
    }

    public void setTypes(Type[] types) {
        this.types = types;
    }

    /**
     * Entries line up with values() by index, so out[i] is the label of the i-th constant.
     */
    public static String[] getStringArray() {
        PositionalGroup values[] = PositionalGroup.values();
        String[] out = new String[values.length];
        for(int i = 0; i < values.length; i++) {
            out[i] = values[i].getSimpleName();
        }
        return out;
    }


    /**
     * This is an exact, case-sensitive match on the display label, so "Receivers" gives WR, while
     * null, "WR" or any other string throws IllegalArgumentException without a message.
     */
    public static PositionalGroup valueOfSimpleName(String name) {
        PositionalGroup values[] = PositionalGroup.values();
        for(int i = 0; i < values.length; i++) {
            if(values[i].simpleName.equals(name))
                return values[i];
        }

        throw new IllegalArgumentException();
    }
}
