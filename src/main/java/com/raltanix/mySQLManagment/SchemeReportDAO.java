package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLMessenger;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutor.SchemeReport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns responses from the scheme report messenger into SchemeReport objects.
 */
public class SchemeReportDAO  {

    private MySQLMessenger.MySQLSchemeReportMessenger messenger;

    public SchemeReportDAO() {
        // The no-argument constructor takes its messenger from the MentalRep gateways, so those
        // must be set up before it is used.
        this.messenger = MentalRep.getGateways().getMySQLMessenger().getSchemeMessenger();
    }

    /**
     * Creates a DAO that uses the given messenger.
     */
    public SchemeReportDAO(MySQLMessenger.MySQLSchemeReportMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Selects all scheme reports.
     *
     * @return
     * a list of all scheme reports
     */

    public ArrayList2<SchemeReport> selectAll() {

        // The output is cast without a check, so a null or differently shaped output throws.
        ArrayList<LinkedHashMap<String,String>> returnVal  = messenger.selectAll().getOutput();

        ArrayList2<SchemeReport> finalReturnVal = new ArrayList2<>();

        for (LinkedHashMap<String,String>map :returnVal)
            finalReturnVal.add(new SchemeReport(map));

        return finalReturnVal;
    }

    /**
     * Selects a scheme report by its ID.
     *
     * @param reportID
     * the ID of the scheme report
     *
     * @return
     * the scheme report
     */

    public SchemeReport selectSpecificSchemeReport(int reportID) {
        LinkedHashMap<String, String> map = messenger
                .selectSpecificSchemeReport(reportID).getOutput();
        return new SchemeReport(map);
    }


    /**
     *
     * @param reportID
     * The ID of the scheme report which is meant to be deleted.
     *
     * @return
     * whether or not the scheme report was deleted
     */

    public boolean delete(int reportID) {
        return (boolean) messenger.delete(reportID).getOutput();
    }

    /**
     * Inerst a TideScheme Report into the database returns the schemeID
     *
     * @return schemeReport id
     */
    public int insertSchemeReport(SchemeReport schemeReport) {
        Map<String, Object> report = schemeReport.generateMap();
        // The cast unboxes the returned ID; a null output throws NullPointerException.
        return (int) messenger.insertSchemeReport(report).getOutput();
    }

    /**
     * Select user's tide scheme reports which were done during a particular play
     */
    public ArrayList2<SchemeReport> selectSchemeRepsForPlay( int playID) {
        ArrayList<LinkedHashMap<String, String>> returns = messenger
                .getSchemeRepsForPlay(playID).getOutput();

        ArrayList2<SchemeReport> schemeReports = new ArrayList2<>();

        for (LinkedHashMap<String, String> map : returns) {
            schemeReports.add(new SchemeReport(map));
        }

        return schemeReports;
    }

    /**
     * Given a schemeReport ID, gets the grade that scheme report has; currently always 0.
     */
    public float selectSchemeRepGrade(int schemeReportID) {
        // This method never asks the messenger and always returns 0, whatever ID is passed.
        return 0;
    }
}
