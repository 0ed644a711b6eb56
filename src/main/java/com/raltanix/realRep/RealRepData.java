/*
 * Holds one graded play record, persists itself through the real-rep messenger, and keeps its
 * key-bump sets paired with their database IDs. The record covers offensive and defensive key-bump
 * sets, down, distance, yard, hash, side, date and per-user grades. The play-call setters come in
 * two overloads: the Set overload replaces the set and resolves raw IDs through the key-bump DAO,
 * while the Collection overload copies into the existing set and leaves raw IDs alone. change is
 * the edit entry point: it applies one attribute and then saves, inserting when repID is null and
 * updating otherwise.
 */
package com.raltanix.realRep;

import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.bearing.DirID;
import com.raltanix.field.FieldDivision;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.MySQLKeyBumpDAO;
import com.raltanix.mySQLManagment.SQLDataRow;
import com.raltanix.mySQLManagment.SQLKeyBump;
import com.raltanix.popUpDialogModifiers.PlayerGradeImportDialog;
import com.raltanix.schematic.KeyBump;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tables.AttributeType;
import com.raltanix.tables.Changable;
import com.raltanix.utils.Utils;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.joda.time.DateTime;

public class RealRepData implements Changable, SQLDataRow {

    /**
     * Database IDs of the offensive key bumps. They are filled by the Set setter,
     * updateRawPlayCalls or the full constructor, and are null until one of these runs.
     */
    private Collection<Integer> rawOffPlayCalls = null;
    private Collection<Integer> rawDefPlayCalls = null;
    private FieldDivision hash;
    private Map<String, UserGradeData> grades;
    private Set<KeyBump> offensivePlayCall;
    private Set<KeyBump> defensivePlayCall;
    private Integer down;
    private Integer distance;
    private Integer yard;
    private String fileLoc;
    /**
     * Null means the record is not yet stored; update() then inserts it, and insert() records the
     * returned ID.
     */
    private Integer repID = null;
    /**
     * True for records made by the constructors; createEmptyData clears it.
     */
    private boolean edited;
    private String teamID;
    private String creator;
    private Timestamp date;
    private DirID side;

    public RealRepData() {
        grades = new HashMap<>();
        offensivePlayCall = new HashSet<>();
        defensivePlayCall = new HashSet<>();
        edited = true;

        // Unit tests use fixed values here so that no signed-in identity is needed.
        this.teamID = MentalRep.IS_UNIT_TEST ? "test" : Global.ion.getIdentity().getTeamId();
        this.creator = MentalRep.IS_UNIT_TEST ? "tester@mail.example" : Global.ion.getIdentity().getEmail();
    }

    /**
     * Null grades or play-call sets leave the empty collections from the default constructor, but
     * the other arguments are stored even when null. Non-null play-call sets go through the Set
     * setters, so outside unit tests each key bump is looked up or inserted in the database.
     */
    public RealRepData(FieldDivision hash, Map<String, UserGradeData> grades, Set<KeyBump> offensivePlayCall, Set<KeyBump> defensivePlayCall, Integer down, Integer distance, DirID side, Timestamp date) {
        this();

        if (Utils.nonNull(grades)) {
            this.setGrades(grades);
        }

        if (Utils.nonNull(offensivePlayCall)) {
            this.setOffensivePlayCall(offensivePlayCall);
        }

        if (Utils.nonNull(defensivePlayCall)) {
            this.setDefensivePlayCall(defensivePlayCall);
        }

        this.setHash(hash);
        this.setDown(down);
        this.setDistance(distance);
        this.setSide(side);
        this.setDate(date);
    }

    public RealRepData(RealRepData source) {
        this(source.hash, source.grades, new HashSet<>(source.offensivePlayCall), new HashSet<>(source.defensivePlayCall), source.down, source.distance, source.side, source.date);
        // The constructor parameters are typed Set, so the Set overloads of the play-call setters
        // are chosen. The copy therefore holds its own copies of the source's play-call sets and
        // repeats the key-bump database lookups. repID stays null so that update() inserts it as
        // a new row.
        this.repID = null;
    }

    /**
     * Keeps only Offense or Defense; null or any other direction stores null.
     */
    private void setSide(DirID direction) {
        
        if (Utils.isNull(direction)){
            this.side = null;
        }
        else if (direction.equals(DirID.Offense) || direction.equals(DirID.Defense)){
            this.side = direction;
        }
        else {
            this.side = null;
        }
    }

    /**
     * The raw IDs given here replace the ones the Set setters just derived, and teamID and creator
     * replace the identity values.
     */
    public RealRepData(String teamID, String creator, DirID side, FieldDivision hash, Map<String, UserGradeData> grades, Set<KeyBump> offensivePlayCall, Set<KeyBump> defensivePlayCall, Integer down, Integer distance, Set<Integer> rawOffensivePlayCalls, Set<Integer> rawDefensivePlayCalls, Timestamp date) {
        this(hash, grades, offensivePlayCall, defensivePlayCall, down, distance, side, date);
        this.setRawOffPlayCalls(rawOffensivePlayCalls);
        this.setRawDefPlayCalls(rawDefensivePlayCalls);
        this.teamID = teamID;
        this.creator = creator;
    }
    
    public DirID getSide(){return this.side;}

    /**
     * Applies one edited attribute and saves. Every type except DELETE ends with update(), which
     * inserts when repID is null; DELETE calls remove() and saves nothing.
     */
    @Override
    public void change(AttributeType type, Object state) {

        switch (type) {
            case DOWN:
                this.setDown((Integer) state);
                break;
            case DISTANCE:
                this.setDistance((Integer) state);
                break;
            case YARD:
                this.setYard((Integer) state);
                break;
            case GRADES:
                // The grades are set later, in finishListener, so the update() after the switch
                // persists the grades as they were before the dialog; finishListener persists the
                // new ones.
                new PlayerGradeImportDialog(Global.ion.getIdentity().getSubUsers(), true) {
                    @Override
                    protected void finishListener(Map<String, UserGradeData> gradeMap) {
                        setGrades(gradeMap);
                        setCreator(Global.ion.getIdentity().getEmail());
                        RealRepData.this.update();
                    }

                    @Override
                    protected void cancelListener() {
                        this.hide();
                    }

                }.show(Global.ui);
                break;
            case OFFENSIVE_PLAYCALL:
                // The cast selects the Collection overload, which copies into the existing set
                // without deriving raw IDs, so updateRawPlayCalls rebuilds them next.
                setOffensivePlayCall((Collection< KeyBump>) state);
                updateRawPlayCalls(DirID.Offense);
                break;
            case DEFENSIVE_PLAYCALL:
                setDefensivePlayCall((Collection< KeyBump>) state);
                updateRawPlayCalls(DirID.Defense);
                break;
            case HASH:

                setHash((FieldDivision) state);
                break;

            case SIDE_OF_BALL:
                try {
                    // The state is a DirID constant name; an unknown name throws
                    // IllegalArgumentException, and the side becomes null.
                    setSide(DirID.valueOf((String) state));
                } catch (IllegalArgumentException ex) {
                    setSide(null);
                }
                break;

            case DELETE:
                this.remove();
                break;
            case DATE:
                setDate((Timestamp) state);
            default:
                break;
        }
        if (!type.equals(AttributeType.DELETE)) {
            this.update();
        }

    }

    /**
     * Rebuilds one side's raw ID list by loading each key bump's stored row; the LinkedList keeps
     * the set's iteration order.
     */
    private void updateRawPlayCalls(DirID side) {
        Collection<Integer> combinedSet = new LinkedList<>();
        for (KeyBump id : (side.isOffense() ? this.getOffensivePlayCall() : this.getDefensivePlayCall())) {
            SQLKeyBump playCall = SQLKeyBump.loadSQLKeyBump(id);
            combinedSet.add(playCall.getID());

        }
        if (side.isOffense()) {
            this.setRawOffPlayCalls(combinedSet);
        } else {
            this.setRawDefPlayCalls(combinedSet);
        }
    }

    /**
     * A blank record that, unlike the constructors' records, starts with edited false.
     */
    public static RealRepData createEmptyData() {
        RealRepData newData = new RealRepData();
        newData.setEdited(false);
        return newData;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /**
     * One table row in column order: both play calls, down, distance, yard, hash, side, and the
     * literal "delete" as the last cell.
     */
    public Object[] getRowValues() {
        return new Object[]{this.getOffensivePlayCall(),
            this.getDefensivePlayCall(),
            this.getDown(),
            this.getDistance(),
            this.getYard(),
            this.getHash(),
            this.getSide(),
            "delete"};
    }

    public FieldDivision getHash() {
        return hash;
    }

    public void setHash(FieldDivision hash) {
        this.hash = hash;
    }

    public Map<String, UserGradeData> getGrades() {
        return grades;
    }

    /**
     * The old map is cleared before the field is pointed at a copy of the caller's map. The stored
     * map is never the caller's instance.
     */
    public void setGrades(Map<String, UserGradeData> grades) {
        Map<String, UserGradeData> newGrades = new HashMap<>(grades);
        // Clearing the old map empties any map the caller earlier obtained from getGrades,
        // including one passed back in here. Taking the copy first keeps setGrades(getGrades())
        // from losing the grades.
        this.grades.clear();
        this.grades = newGrades;
    }

    public Set<KeyBump> getOffensivePlayCall() {
        return offensivePlayCall;
    }

    /**
     * Copies into the current set and leaves the raw IDs untouched; change() follows this with
     * updateRawPlayCalls.
     */
    public void setOffensivePlayCall(Collection<KeyBump> offensivePlayCall) {
        this.offensivePlayCall.clear();
        this.offensivePlayCall.addAll(offensivePlayCall);
    }

    public Set<KeyBump> getDefensivePlayCall() {
        return defensivePlayCall;
    }

    public void setDefensivePlayCall(Collection<KeyBump> defensivePlayCall) {
        this.defensivePlayCall.clear();
        this.defensivePlayCall.addAll(defensivePlayCall);
    }

    public Integer getDown() {
        return down;
    }

    public void setDown(Integer down) {
        this.down = down;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getYard() {
        return yard;
    }

    public void setYard(Integer yard) {
        this.yard = yard;
    }

    public String getFileLoc() {
        return fileLoc;
    }

    public void setFileLoc(String fileLoc) {
        this.fileLoc = fileLoc;
    }

    /**
     * Uses hash, grades, both play-call sets, distance, yard and repID, the same fields as equals.
     * Down, side, date, team and creator take no part.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.hash);
        builder.append(this.grades);
        builder.append(this.offensivePlayCall);
        builder.append(this.defensivePlayCall);
        builder.append(this.distance);
        builder.append(this.yard);
        builder.append(this.repID);
        return builder.toHashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof RealRepData)) {
            return false;
        }

        // Two distinct records with null repID and equal compared fields count as equal.
        RealRepData batched = RealRepData.class.cast(obj);
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(this.hash, batched.hash);
        builder.append(this.grades, batched.grades);
        builder.append(this.offensivePlayCall, batched.offensivePlayCall);
        builder.append(this.defensivePlayCall, batched.defensivePlayCall);
        builder.append(this.distance, batched.distance);
        builder.append(this.yard, batched.yard);
        builder.append(this.repID, batched.repID);
        return builder.isEquals();
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Stores the caller's set itself and rebuilds rawOffPlayCalls from the database; in unit tests
     * the raw set is empty.
     */
    public void setOffensivePlayCall(Set<KeyBump> offensivePlayCall) {
        this.offensivePlayCall = offensivePlayCall;
        this.rawOffPlayCalls = generateRawData(this.offensivePlayCall);
    }

    public void setDefensivePlayCall(Set<KeyBump> defensivePlayCall) {
        this.defensivePlayCall = defensivePlayCall;
        this.rawDefPlayCalls = generateRawData(this.defensivePlayCall);
    }

    public Collection<Integer> getRawOffPlayCalls() {
        return rawOffPlayCalls;
    }

    public void setRawOffPlayCalls(Collection<Integer> rawOffPlayCalls) {
        this.rawOffPlayCalls = rawOffPlayCalls;
    }

    public Collection<Integer> getRawDefPlayCalls() {
        return rawDefPlayCalls;
    }

    public void setRawDefPlayCalls(Collection<Integer> rawDefPlayCalls) {
        this.rawDefPlayCalls = rawDefPlayCalls;
    }

    public Integer getRepID() {
        return repID;
    }

    /**
     * Takes an int, so this method can set repID but cannot return it to null.
     */
    public void setRepID(int repID) {
        this.repID = repID;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setDate(DateTime date) {
        // The millis are already the UTC instant of the picked local time, so they are kept as
        // they are.
        long systemOffset = date.getMillis();

        DateTime utcTime = new DateTime(systemOffset);

        this.date = new Timestamp(utcTime.getMillis());
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    public Timestamp getDate() {
        return date;
    }

    /**
     * For each key bump, looks up a stored row with the same details for the current team and
     * inserts one when none exists, collecting the IDs. Duplicate IDs collapse in the set. In unit
     * tests the set is returned empty.
     */
    private Set<Integer> generateRawData(Set<KeyBump> keyBumps) {
        Set<Integer> outputSet = new HashSet<>();

        if (!MentalRep.IS_UNIT_TEST) {

            MySQLKeyBumpDAO dao = MentalRep.getSQLKeyBumpDAO();

            String teamID = Global.ion.getIdentity().getTeamId();

            for (KeyBump keyBump : keyBumps) {
                SQLKeyBump keyBumpSQL = new SQLKeyBump(keyBump, teamID);
                SQLKeyBump existing = dao.selectByDetails(keyBumpSQL);
                if (Utils.isNull(existing)) {
                    outputSet.add(dao.insert(keyBumpSQL));
                } else {
                    outputSet.add(existing.getID());
                }
            }
        }
        return outputSet;

    }

    /**
     * With no repID it inserts and returns true; otherwise it returns the messenger's update
     * output.
     */
    @Override
    public boolean update() {
        if (Utils.isNull(this.getRepID())) {
            this.insert();
            return true;
        }
        return MentalRep.getGateways().getMySQLMessenger().getRealRepMessenger().update(this).getOutput();
    }

    @Override
    public Integer insert() {
        MySQLResponse<Integer> response = MentalRep.getGateways().getMySQLMessenger().getRealRepMessenger().insert(this);
        this.setRepID(response.getOutput());
        return response.getOutput();
    }

    /**
     * Returns the delete response's status; the record's fields, including repID, stay as they
     * were.
     */
    @Override
    public boolean remove() {
        return MentalRep.getGateways().getMySQLMessenger().getRealRepMessenger().delete(this).getStatus();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    /**
     * For each user, gives the grade data converted to a map of names to flags.
     */
    public Map<String, Map<String, Boolean>> getRawGradeData() {
        Map<String, UserGradeData> tempUserGradeData = this.getGrades();
        Map<String, Map<String, Boolean>> outputMap = new HashMap<>();

        for (Entry<String, UserGradeData> entrySet : tempUserGradeData.entrySet()) {
            outputMap.put(entrySet.getKey(), entrySet.getValue().convertToMap());
        }

        return outputMap;
    }

    /**
     * Offensive key bumps come first, then defensive ones; a bump in both sets appears twice.
     */
    public ArrayList2<KeyBump> getKeyBumpSet() {
        ArrayList2<KeyBump> outputSet = new ArrayList2<>();

        for (KeyBump key : this.getOffensivePlayCall()) {
            outputSet.add(key);
        }

        for (KeyBump key : this.getDefensivePlayCall()) {
            outputSet.add(key);
        }

        return outputSet;
    }

    /**
     * Follows the same order as getKeyBumpSet, giving each key bump's UUID.
     */
    public ArrayList2<UUID> getUUIDSet() {
        ArrayList2<UUID> outputSet = new ArrayList2<>();

        for (KeyBump key : this.getOffensivePlayCall()) {
            outputSet.add(key.getUuid());
        }

        for (KeyBump key : this.getDefensivePlayCall()) {
            outputSet.add(key.getUuid());
        }

        return outputSet;
    }
}
