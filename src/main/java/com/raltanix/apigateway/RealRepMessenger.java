/*
 * Translates RealRepData records to and from flat JSON maps and sends them to a private SQL
 * endpoint through ServerMessengers.invokePrivateSQL. Every request names the "realRepDao" target
 * and an operation under "method", nests them under "input" and sends them as POST. Writes
 * (insert, update, delete) serialize the whole record via populateMapWithFeatures. Reads pass each
 * returned row through convertMapToRealRep, which decodes the JSON-encoded fields and resolves
 * scenario IDs into KeyBump objects through a MySQLKeyBumpDAO fetched from MentalRep. The list
 * readers log and skip any row that fails to convert, so a bad row shrinks the result instead of
 * aborting it.
 */
package com.raltanix.apigateway;

import com.raltanix.bearing.DirID;
import com.raltanix.field.FieldDivision;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.MySQLKeyBumpDAO;
import com.raltanix.realRep.RealRepData;
import com.raltanix.realRep.UserGradeData;
import com.raltanix.schematic.KeyBump;
import com.raltanix.utils.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

public class RealRepMessenger{

    /**
     * Field and operation names used on the wire; these strings must match the keys the
     * server-side DAO reads and returns.
     */
    private class MySQLRealRepKeys
    {
        public static final String INSERT = "insert";
        public static final String UPDATE = "update";
        public static final String SELECT = "select";
        public static final String SELECT_ALL = "selectAll";
        public static final String SELECT_BY_TEAM = "selectByTeam";
        public static final String SELECT_AFTER_DATE = "selectAfterDate";
        public static final String DELETE = "delete";

        public static final String REPORT_ID = "realRepID";
        public static final String TEAM_ID = "teamID";
        public static final String CREATOR_ID = "creatorID";
        public static final String OFF_SCENARIO_KEY = "offScenarioKey";
        public static final String DEF_SCENARIO_KEY = "defScenarioKey";
        public static final String PLAYER_GRADES = "playerGrades";
        public static final String DISTANCE = "distance";
        public static final String YARD = "yard";
        public static final String SIDE_OF_BALL = "sideOfBall";
        public static final String DATE = "date";
        public static final String FIELD_DIVISION = "fieldDivision";
        public static final String DOWN = "down";
        public static final String PRACTICE_NUM = "practiceNum";
        public static final String FILE_LOC = "fileLoc";
    }

    /**
     * Used by convertMapToRealRep for KeyBump lookups; that method reassigns it from
     * MentalRep.getSQLKeyBumpDAO() on every conversion, so a value stored through
     * setMySQLKeyBumpDAO is replaced before any lookup.
     */
    private MySQLKeyBumpDAO dao;
    private ServerMessengers messenger;

    public RealRepMessenger(ServerMessengers messenger)
    {
        this.messenger = messenger;
    }

    public void setMySQLKeyBumpDAO(MySQLKeyBumpDAO dao)
    {
        this.dao = dao;
    }

    @SuppressWarnings("unchecked")
    public MySQLResponse<Boolean> update(RealRepData realRep)
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("dao","realRepDao");
        data.put("method",MySQLRealRepKeys.UPDATE);
        // The full record goes out with its repID included; delete sends this same full payload.
        populateMapWithFeatures(data,realRep);
        json.put("input", data);

        return new MySQLResponse<>(messenger.invokePrivateSQL(json, "POST"));
    }

    @SuppressWarnings("unchecked")
    public MySQLResponse<Integer> insert(RealRepData realRep)
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("dao","realRepDao");
        data.put("method",MySQLRealRepKeys.INSERT);
        populateMapWithFeatures(data,realRep);
        json.put("input", data);

        return new MySQLResponse<>(messenger.invokePrivateSQL(json, "POST"));
    }

    @SuppressWarnings("unchecked")
    public List<RealRepData> selectByTeam()
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("dao","realRepDao");
        data.put("method",MySQLRealRepKeys.SELECT_BY_TEAM);
        json.put("input", data);

        MySQLResponse<List<Map<String,Object>>> response = new MySQLResponse<>(messenger.invokePrivateSQL(json, "POST"));
        List<RealRepData> reports = new ArrayList<>();
        // An empty output gives an empty list; each row is converted on its own, so one malformed
        // row is logged and dropped while the rest are kept.
        for(Map<String,Object> map:response.getOutput())
        {
            try
            {
                reports.add(convertMapToRealRep(map));
            }
            catch(Exception e)
            {
                MentalRep.log(e);
            }
        }
        return reports;
    }

    @SuppressWarnings("unchecked")
    public List<RealRepData> selectRealRepsAfterDate(Timestamp mostRecentRealRepUpdate)
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("dao","realRepDao");
        data.put("method",MySQLRealRepKeys.SELECT_AFTER_DATE);
        // Sent as Timestamp.toString(), the JDBC escape format yyyy-mm-dd hh:mm:ss.fffffffff,
        // whereas writes send the date as epoch milliseconds; the argument must be non-null.
        data.put("date",mostRecentRealRepUpdate.toString());
        json.put("input", data);

        MySQLResponse<List<Map<String,Object>>> response = new MySQLResponse<>(messenger.invokePrivateSQL(json, "POST"));
        List<RealRepData> reports = new ArrayList<>();
        for(Map<String,Object> map:response.getOutput())
        {
            try
            {
                reports.add(convertMapToRealRep(map));
            }
            catch(Exception e)
            {
                MentalRep.log(e);
            }
        }
        return reports;
    }

    @SuppressWarnings("unchecked")
    public RealRepData select(Integer realRepID)
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("dao","realRepDao");
        data.put("method",MySQLRealRepKeys.SELECT);
        data.put(MySQLRealRepKeys.REPORT_ID, realRepID);
        json.put("input", data);

        MySQLResponse<Map<String,Object>> response = new MySQLResponse<>(messenger.invokePrivateSQL(json, "POST"));
        // Unlike the list readers, a conversion error here is not caught and reaches the caller.
        return convertMapToRealRep(response.getOutput());
    }

    @SuppressWarnings("unchecked")
    public MySQLResponse<Boolean> delete(RealRepData realRep)
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("dao","realRepDao");
        data.put("method",MySQLRealRepKeys.DELETE);
        populateMapWithFeatures(data,realRep);
        json.put("input", data);

        return new MySQLResponse<>(messenger.invokePrivateSQL(json, "POST"));
    }

    @SuppressWarnings("unchecked")
    public List<RealRepData> selectAll()
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("dao","realRepDao");
        data.put("method",MySQLRealRepKeys.SELECT_ALL);
        json.put("input", data);

        MySQLResponse<List<Map<String,Object>>> response = new MySQLResponse<>(messenger.invokePrivateSQL(json, "POST"));
        List<RealRepData> reports = new ArrayList<>();
        for(Map<String,Object> map:response.getOutput())
        {
            try
            {
                reports.add(convertMapToRealRep(map));
            }
            catch(Exception e)
            {
                MentalRep.log(e);
            }
        }
        return reports;
    }

    @SuppressWarnings("unchecked")
    private void populateMapWithFeatures(JSONObject data, RealRepData realRep)
    {
        data.put(MySQLRealRepKeys.REPORT_ID,realRep.getRepID());
        data.put(MySQLRealRepKeys.TEAM_ID,realRep.getTeamID());
        // A null scenario collection becomes an empty set, so an empty collection is serialized
        // instead of null.
        Collection<Integer> offScenarios = Utils.isNull(realRep.getRawOffPlayCalls()) ? new HashSet<Integer>():realRep.getRawOffPlayCalls();
        Collection<Integer> defScenarios = Utils.isNull(realRep.getRawDefPlayCalls()) ? new HashSet<Integer>():realRep.getRawDefPlayCalls();
        data.put(MySQLRealRepKeys.OFF_SCENARIO_KEY, Utils.toJson(offScenarios));
        data.put(MySQLRealRepKeys.DEF_SCENARIO_KEY, Utils.toJson(defScenarios));
        data.put(MySQLRealRepKeys.PLAYER_GRADES, Utils.toJson(realRep.getRawGradeData()));
        data.put(MySQLRealRepKeys.DISTANCE,realRep.getDistance());
        data.put(MySQLRealRepKeys.DOWN,realRep.getDown());
        data.put(MySQLRealRepKeys.FIELD_DIVISION,realRep.getHash());
        data.put(MySQLRealRepKeys.CREATOR_ID,realRep.getCreator());
        data.put(MySQLRealRepKeys.FILE_LOC,realRep.getFileLoc());
        data.put(MySQLRealRepKeys.SIDE_OF_BALL, realRep.getSide());
        data.put(MySQLRealRepKeys.YARD,realRep.getYard());
        // The date travels as milliseconds since the epoch, and getDate() must not be null;
        // convertMapToRealRep reads it back as a Long, so 1500L becomes new Timestamp(1500L).
        data.put(MySQLRealRepKeys.DATE,realRep.getDate().getTime());

    }

    @SuppressWarnings("unchecked")
    private RealRepData convertMapToRealRep(Map<String,Object> map)
    {
        dao = MentalRep.getSQLKeyBumpDAO();
        Integer repID = (Integer)map.get(MySQLRealRepKeys.REPORT_ID);
        String teamID = (String)map.get(MySQLRealRepKeys.TEAM_ID);
        Set<Double> offScenario = Utils.fromJson(Set.class, (String)map.get(MySQLRealRepKeys.OFF_SCENARIO_KEY));
        Set<Double> defScenario = Utils.fromJson(Set.class, (String)map.get(MySQLRealRepKeys.DEF_SCENARIO_KEY));

        // json wants to make all my Integers into Doubles, fix
        Set<Integer> offScenarioFixed = new HashSet<>();
        // For example, a stored ID 12 comes back as 12.0 and intValue() restores 12; a fractional
        // value would be truncated toward zero.
        for(Double key:offScenario)
        {
            offScenarioFixed.add(key.intValue());
        }
        Set<Integer> defScenarioFixed = new HashSet<>();
        for(Double key:defScenario)
        {
            defScenarioFixed.add(key.intValue());
        }
        // end fix

        Map<String, Map<String,Integer>> playerGrades = Utils.fromJson(Map.class, (String)map.get(MySQLRealRepKeys.PLAYER_GRADES));
        // distance and down are cast directly, so they must arrive as Integer or null; a Long or a
        // String would throw ClassCastException.
        Integer distance = (Integer)map.get(MySQLRealRepKeys.DISTANCE);
        Integer down = (Integer)map.get(MySQLRealRepKeys.DOWN);
        // Parsed from its string form, so the column works whether it arrives as a number or a
        // numeric string: 35 and "35" both give 35, and a missing value stays null.
        Integer yard = Utils.isNull(map.get(MySQLRealRepKeys.YARD)) ? null : Integer.parseInt(map.get(MySQLRealRepKeys.YARD).toString());
        // Enum fields are stored by constant name and restored with valueOf, which throws for an
        // unknown name; a missing value stays null.
        FieldDivision fieldPosition = Utils.isNull(map.get(MySQLRealRepKeys.FIELD_DIVISION)) ? null : FieldDivision.valueOf((String)map.get(MySQLRealRepKeys.FIELD_DIVISION));
        String repCreator = (String)map.get(MySQLRealRepKeys.CREATOR_ID);
        String fileLoc = (String)map.get(MySQLRealRepKeys.FILE_LOC);

        Set<KeyBump> scenarioOff = new HashSet<>();
        for(Integer key: offScenarioFixed)
        {
            // IDs with no matching KeyBump are dropped from the object sets, while
            // offScenarioFixed and defScenarioFixed, which also go to the constructor, still keep
            // every ID.
            KeyBump kb = dao.select(key);
            if(Utils.nonNull(kb))
                scenarioOff.add(kb);
        }
        Set<KeyBump> scenarioDef = new HashSet<>();
        for(Integer key: defScenarioFixed)
        {
            KeyBump kb = dao.select(key);
            if(Utils.nonNull(kb))
                scenarioDef.add(kb);
        }

        // Rebuilds one UserGradeData per user from the decoded nested map, keyed by username.
        Map<String, UserGradeData> gradeMap = new HashMap<>();
        for(Map.Entry<String, Map<String, Integer>> entry : playerGrades.entrySet())
        {
            String userName = entry.getKey();
            UserGradeData ugd = new UserGradeData(userName, (Map)entry.getValue());
            gradeMap.put(userName, ugd);
        }
        DirID directionOfBall = Utils.isNull(map.get(MySQLRealRepKeys.SIDE_OF_BALL)) ? null : DirID.valueOf((String)map.get(MySQLRealRepKeys.SIDE_OF_BALL));
        // The date must be present and must be a Long: unboxing a missing value throws
        // NullPointerException.
        Timestamp date = new Timestamp((Long)map.get(MySQLRealRepKeys.DATE));

        RealRepData newRep = new RealRepData(teamID,fileLoc,directionOfBall,fieldPosition,gradeMap,scenarioOff,scenarioDef,down,distance,offScenarioFixed,defScenarioFixed,date);
        // Yard, ID and creator are set after construction because this constructor takes none of
        // them.
        newRep.setYard(yard);
        newRep.setRepID(repID);
        newRep.setCreator(repCreator);
        //forgot to set practice num here apparently lol, maybe don't use this constructor anymore?

        return newRep;
    }

}
