/*
 * Describes one scheme entry of a play report, made of an order number, the UUID of an IO part, an
 * offense or defense flag and a direction, and converts between this form, map rows and grouped
 * scheme structures. Constructors accept typed values, raw strings or a string map. generateScheme
 * resolves each entry's UUID to a part through Global.ion and splits the results into an offense
 * list and a defense list, keyed by DirID.Offense and DirID.Defense. generateSchemeName builds on
 * that by sorting both lists and joining the part names. compareTo sorts entries by descending
 * order.
 */
package com.raltanix.tutor;

import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.schematic.KeyBump;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Triplet;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SchemeReport implements Comparable<SchemeReport>
{
    /**
     * Only the five-argument constructor, the map constructor and the setter set this; the other
     * constructors leave it at 0.
     */
    private int playReportId;         // Which play report does this belong to?
    private Integer schemeOrder;      // Order of the scheme
    private String uuid;              // UUID of the IO part
    private boolean isOffense;
    private DirID direction;
    
    public SchemeReport()
    {
        
    }
    
    public SchemeReport(int playReportId, int schemeId, String uuid, boolean isOffense, DirID direction)
    {
        this.playReportId = playReportId;
        this.schemeOrder = schemeId;
        this.uuid = uuid;
        this.isOffense = isOffense;
        this.direction = direction;
    }
    
    public SchemeReport(int schemeId, String uuid, boolean isOffense, DirID direction)
    {
        this.schemeOrder = schemeId;
        this.uuid = uuid;
        this.isOffense = isOffense;
        this.direction = direction;
    }
    
    /**
     * scheme_id is parsed as the order and throws NumberFormatException when it is not numeric;
     * only the exact string "1" marks offense, so "0", "true" or any other text means defense.
     */
    public SchemeReport(String scheme_id, String scheme_uuid, String isOffense, String direction)
    {
        this.schemeOrder = Integer.parseInt(scheme_id);
        this.uuid = scheme_uuid;
        this.isOffense = isOffense.equals("1") ? true : false;
        this.direction = DirID.fromString(direction);
    }
    
    /**
     * The "schemeID" value is passed as the play report id and "schemeOrder" as the order. A
     * missing "uuid" key throws NullPointerException at toString, and a missing numeric key makes
     * parseInt throw NumberFormatException.
     */
    public SchemeReport(Map<String, String> schemeReport)
    {
        this(Integer.parseInt(schemeReport.get("schemeID")), Integer.parseInt(schemeReport.get("schemeOrder")), schemeReport.get("uuid").toString(), Integer.parseInt(schemeReport.get("isOffense")) == 1, DirID.fromString(schemeReport.get("direction")));
    }
    
    /**
     * Unlike PlayReport's map, direction goes in as the DirID object and isOffense as a boolean,
     * not as 1 or 0.
     */
    public Map<String, Object> generateMap()
    {
        Map<String, Object> sReport = new HashMap<>();

        sReport.put("direction", this.getDirection());
        sReport.put("schemeOrder", this.getSchemeOrder());
        sReport.put("isOffense", this.isOffense());
        sReport.put("playID", this.getPlayReportId());
        sReport.put("uuid", this.getUUID()); 

        return sReport;
    }
    
    /**
     * Each UUID string must parse, or UUID.fromString throws IllegalArgumentException. Both lists
     * keep the input order, and both keys are always present, holding empty lists when no entry of
     * that kind exists.
     */
    public static Map<DirID, List<Triplet<Integer, DirID, IOObjectMap>>> generateScheme(List<SchemeReport> schemeReports)
     {
         Map<DirID, List<Triplet<Integer, DirID, IOObjectMap>>> masterScheme = new HashMap<>();
         
         List<Triplet<Integer, DirID, IOObjectMap>> uOfScheme = new ArrayList2<>();
         List<Triplet<Integer, DirID, IOObjectMap>> dOfScheme = new ArrayList2<>();
         
         for (SchemeReport schemeReport : schemeReports)
         {
             UUID schemeID = UUID.fromString(schemeReport.getUUID());
             // The triplet stores whatever the part lookup returns for this UUID, alongside the
             // entry's order and direction.
             IOObjectMap ioFromGlobal = Global.ion.getPart(schemeID);
             if(schemeReport.isOffense())
             {
                 uOfScheme.add(new Triplet<>(schemeReport.getSchemeOrder(), schemeReport.getDirection(), ioFromGlobal));
             }
             else
             {
                 dOfScheme.add(new Triplet<>(schemeReport.getSchemeOrder(), schemeReport.getDirection(), ioFromGlobal));
             }
         }
         
         masterScheme.put(DirID.Offense, uOfScheme);
         masterScheme.put(DirID.Defense, dOfScheme);
         
        return masterScheme;
     }
     
    public static String generateSchemeName(List<SchemeReport> schemeReports)
    {
         Map<DirID, List<Triplet<Integer, DirID, IOObjectMap>>> masterScheme = generateScheme(schemeReports);
         
         List<Triplet<Integer, DirID, IOObjectMap>> uOfScheme = masterScheme.get(DirID.Offense);
         List<Triplet<Integer, DirID, IOObjectMap>> dOfScheme = masterScheme.get(DirID.Defense);

         // Sorting changes the lists that generateScheme just built, not the caller's list, so the
         // input order is left untouched.
         Comparator<Triplet<Integer, DirID, IOObjectMap>> orderComparator = Utils.schemeReportListOrderComparator();
         Collections.sort(uOfScheme, orderComparator);
         Collections.sort(dOfScheme, orderComparator);
         // Offense part names come first and defense part names after, each followed by a space.
         // For example, offense parts "A" and "B" with defense part "C" give "A B C ", and an
         // empty input gives "".
         String schemeName = "";
         List<UUID> ioIDs = new ArrayList2<>();
         for(Triplet<Integer, DirID, IOObjectMap> ioForge : uOfScheme)
         {
             // Adds the IO Name to the name
             schemeName += ioForge.getZ().getObjectName() + " ";

             // Adds the IO ID to the list of IO's used int he scheme
             ioIDs.add(ioForge.getZ().getObjectIDActual());
         }
         
         for(Triplet<Integer, DirID, IOObjectMap> ioForge : dOfScheme)
         {
             // Adds the IO Name to the name
             schemeName += ioForge.getZ().getObjectName() + " ";
             
             // Adds the IO ID to the list of IO's used int he scheme
             ioIDs.add(ioForge.getZ().getObjectIDActual());
         }
         return schemeName;
     }


    public int getPlayReportId()
    {
        return playReportId;
    }

    public void setPlayReportId(int playReportId)
    {
        this.playReportId = playReportId;
    }

    public Integer getSchemeOrder()
    {
        return schemeOrder;
    }

    public void setSchemeOrder(int schemeOrder)
    {
        this.schemeOrder = schemeOrder;
    }

    public String getUUID()
    {
        return uuid;
    }

    public void setUUID(String uuid)
    {
        this.uuid = uuid;
    }

    public boolean isOffense()
    {
        return isOffense;
    }

    public void setOffense(boolean isOffense)
    {
        this.isOffense = isOffense;
    }

    public DirID getDirection()
    {
        return direction;
    }

    public void setDirection(DirID direction)
    {
        this.direction = direction;
    }
    
    /**
     * Negating the Integer comparison reverses the natural order, so a larger schemeOrder sorts
     * first: orders 3 and 1 come out as 3, then 1. schemeOrder must be set on both entries, since
     * it is unboxed here.
     */
    public int compareTo(SchemeReport schem)
    {
        return this.schemeOrder.compareTo(schem.getSchemeOrder()) * -1;
    }
    
    /**
     * uuid must be a valid UUID string; the KeyBump pairs that part id with the stored direction.
     */
    public KeyBump createKeybump()
    {
        UUID ioID = UUID.fromString(uuid);
        return new KeyBump(ioID, direction);
    }
}
