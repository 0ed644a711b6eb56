package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLMessenger;
import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutor.TeamDataRow;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Turns responses from the team messenger into TeamDataRow objects.
 */
public class TeamDAO {

    private MySQLMessenger.MySQLTeamMessenger messenger;

    public TeamDAO() {
        this.messenger = MentalRep.getGateways().getMySQLMessenger().getTeamMessenger();
    }

    /**
     * Creates a DAO that uses the given messenger.
     */
    public TeamDAO(MySQLMessenger.MySQLTeamMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Selects all teams and returns them in an instance of the Team class.
     *
     * @return
     * the list of all teams
     */
    public ArrayList2<TeamDataRow> selectAll() {
        ArrayList<LinkedHashMap<String, String>> returnVal = (ArrayList<LinkedHashMap<String, String>>) messenger
                .selectAllTeams().getOutput();

        ArrayList2<TeamDataRow> finalReturnVal = new ArrayList2<>();

        for (LinkedHashMap<String, String> map : returnVal) {
            // Only the teamID and name columns are used here; other columns in the row are
            // ignored.
            finalReturnVal.add(new TeamDataRow(map.get("teamID"), map.get("name")));
        }
        return finalReturnVal;
    }

    /**
     * Selects a Team by its ID and returns to them an instance of the Team Class
     *
     * @param teamID
     * the ID you want used for the search
     *
     * @return team
     * the Team class with all your information parsed into it, or null if the request failed or found nothing.
     */
    public TeamDataRow selectSpecificTeam(String teamID) {

        MySQLResponse<?> response = messenger.selectSpecificTeam(teamID);

        // A failed status or an empty output both give null, so callers cannot tell the two apart.
        if (!response.getStatus())
            return null;

        Object messageFromDB = response.getOutput();

        if (messageFromDB == null)
            return null;

        LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) messageFromDB;

        // This path passes the whole map to TeamDataRow, unlike selectAll, which passes only the
        // ID and name.
        return new TeamDataRow(map);

    }

    /**
     * Selects a Team from based on it's name.
     *
     * @param name
     * the name of the team.
     *
     * @return
     * the first team with a matching name if one exists.
     */
    public TeamDataRow selectByTeamName(String name) {
        LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) messenger.selectTeamByName(name)
                .getOutput();

        // A missing team gives null.
        if (map == null)
            return null;

        return new TeamDataRow(map.get("teamID"), map.get("name"));
    }

    public String getTeamsName(String specificTeamID) {
        // A null output gives a null name.
        LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) messenger.selectSpecificTeam(specificTeamID).getOutput();
        return map == null ? null : map.get("name");
    }

    /**
     * Deletes a team from the database
     *
     * @param teamID
     * the Id of the team that you want to delete from the database.
     *
     * @return
     * whether or not the deletion of the object has occurred.
     */
    public boolean delete(String teamID) {
        // Any output that is not a Boolean counts as false.
        return classCheckBooleanTest(messenger.delete(teamID));
    }

    /**
     * insert a single team
     */
    @Deprecated
    public boolean insert(TeamDataRow team) {
        return messenger.insertTeam(team.getName(), team.getTeamId()).getStatus();
    }

    /**
     * @param teams
     * the teams to insert
     */
    public boolean insertCollection(TeamDataRow... teams) {
        // Stops at the first failed insert and returns false; teams inserted before it remain in
        // the database.
        for (TeamDataRow team : teams) {
            if (!insertTeam(team))
                return false;
        }
        return true;
    }

    /**
     * adds a team to the DB, just adds skeletal team without any members
     */
    public boolean insertTeam(TeamDataRow newTeam) {

        MySQLResponse<Boolean> response = messenger.insertTeam(newTeam);
        // Both a success status and a true output are needed. A null output with a success status
        // throws when unboxed.
        return response.getStatus() && response.getOutput();

    }

    /**
     * updates a team in the DB
     */
    public boolean updateTeam(TeamDataRow newTeam) {

        MySQLResponse<Boolean> response = messenger.updateTeam(newTeam);
        return response.getStatus() && response.getOutput();

    }

    private boolean classCheckBooleanTest(MySQLResponse<?> response) {

        // A null output throws NullPointerException here, before the type test.
        if (response.getOutput().getClass().equals(Boolean.class))
            return (boolean) response.getOutput();

        return false;
    }
}
