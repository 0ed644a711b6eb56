package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.apigateway.ServerMessengers;
import com.raltanix.fileSystem.FileSystem;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONObject;

/**
 * Client for the gateway's "schemaDAO" endpoints. Every call POSTs {"input": {dao, method, ...}}
 * and casts the response output to the type that method expects.
 */
public class SchemaDAO {

    private ServerMessengers messenger;

    public SchemaDAO(ServerMessengers messenger) {
        this.messenger = messenger;
    }

    /**
     * Use this to update an existing schema, e.g. change its name.
     *
     * @param schemaToUpdate
     * The schema containing the updates.
     * @return
     * the schema ID returned by the server
     */
    public Integer updateSchema(SQLSchema schemaToUpdate) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "update");
        // The schema's gateway map goes in alongside the dao and method keys, so a schema
        // attribute whose SQL name is "dao" or "method" would replace them.
        inputMap.putAll(schemaToUpdate.toGatewayMap());

        List<String> categories = new ArrayList<String>();

        // File system objects are sent with an empty category list; other objects send the tags of
        // their cached data. Any failure while reading the tags stops the update.
        if (!schemaToUpdate.getObjectType().equalsIgnoreCase(FileSystem.class.getCanonicalName())) {
            try {
                categories = schemaToUpdate.getCachedData().getTags(new ArrayList2<String>());
            } catch (Exception e) {
                throw new IllegalStateException("Could not read the schema's categories", e);
            }
        }
        inputMap.put("categories", categories);
        // View levels are sent as raw maps here, while the gateway map already holds only their
        // names.
        inputMap.put("viewLevel", schemaToUpdate.rawViewLevels);

        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));
        Integer output = (Integer) response.getOutput();

        // The schema ID returned by the server is written back into the schema before it is
        // returned.
        schemaToUpdate.setSchemaID(output);
        return output;
    }

    /**
     * This method will workout which teams we are on and then get set SQLSchema with the contents of each of those teams.
     *
     * @param teamsSet
     * the set to retrieve Schemas into
     *
     * @return
     * the inputted set with the schemas added
     */
    public <T extends Collection<SQLSchema>> T getTeamsSchemas(T teamsSet) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "selectForTeam");
        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));
        // A null output throws in the loop below; there is no check for an empty response.
        List<Map<String, Object>> retrieved = (List<Map<String, Object>>) response.getOutput();

        // Rows are added to the caller's collection without clearing it first, so earlier contents
        // stay.
        for (Map<String, Object> m : retrieved)
            teamsSet.add(new SQLSchema(m));

        return teamsSet;
    }

    /**
     * Does the same as {@link #getTeamsSchemas(Collection)} except fetches filters instead.
     *
     * @param teamsSet
     * the Collection to retrieve the filters into
     *
     * @return
     * the filters
     */
    public <T extends Collection<SQLSchema>> T getTeamsFilters(T teamsSet) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "selectFiltersForTeam");
        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));
        List<Map<String, Object>> retrieved = (List<Map<String, Object>>) response.getOutput();

        for (Map<String, Object> m : retrieved)
            teamsSet.add(new SQLSchema(m));
        return teamsSet;
    }

    /**
     * Retrieves view levels for all teams
     *
     * @return
     * the list of viewlevels
     */
    public List<ViewLevel> getAllViewLevels() {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "getAllTeamViewLevels");
        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));

        // Each row must be a string-to-string map that ViewLevel can parse.
        List<Map<String, String>> accessLvls = (List<Map<String, String>>) response.getOutput();
        List<ViewLevel> lvls = new ArrayList<ViewLevel>();
        for (Map<String, String> m : accessLvls)
            lvls.add(new ViewLevel(m));
        return lvls;
    }

    /**
     * Gets all categories for all teams.
     *
     * @return
     * list of catgeries
     */
    public List<Category> getAllCategories() {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "getAllTeamCategories");
        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));

        List<Map<String, String>> accessLvls = (List<Map<String, String>>) response.getOutput();
        List<Category> cats = new ArrayList<Category>();
        // Each row must be a string-to-string map that Category can parse.
        for (Map<String, String> m : accessLvls)
            cats.add(new Category(m));
        return cats;

    }

    /**
     * This method sets the viewLevel Visibility of an Schema in the Schema-ViewLevel Junction Table.
     *
     * @param viewLevelNames
     * a Collection of viewLevelNames to assign to the schemas. Prepare them if you wish.
     * @param schemaIds
     * a Collection of the schemaIDs of schemas which the viewLevels listed above wish to be assigned to.
     *
     * @return
     * whether or not the deed was done.
     */
    public Boolean setSchemesVisibility(Collection<String> viewLevelNames, Collection<Integer> schemaIds) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "setSchemesVisibility");

        // Both collections go through as they are; how empty collections are handled is up to the
        // gateway.
        inputMap.put("schemaIds", schemaIds);
        inputMap.put("viewLevels", viewLevelNames);
        jsonToSend.put("input", inputMap);

        // The output is cast to Boolean, so a null output becomes null here instead of false.
        return (Boolean) new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST")).getOutput();
    }

    /**
     * Assigns a group of categories to a group of schemas.
     *
     * @param categoryNames
     * the list of categories (not IDs!)
     * @param schemaIds
     * the list of schemaIds IDs
     *
     * @return
     * whether or not the deed was done
     */
    public Boolean setSchemesCategroies(Collection<String> categoryNames, Collection<Integer> schemaIds) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "setSchemesCategories");

        inputMap.put("schemaIds", schemaIds);
        inputMap.put("categories", categoryNames);

        jsonToSend.put("input", inputMap);
        return (Boolean) new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST")).getOutput();
    }

    /**
     * Assigns a group of viewLevels to a group of users.
     *
     * @param userEmails
     * A Collection of the email addresses of all users whom we want to set the visibility of.
     * @param viewLevelNames
     * the names of the viewLevels we want to use as the complete group of viewLevel which we want to assign for each
     * user.
     *
     * @return
     * whether or not the deed was done.
     */
    public Boolean setUsersVisibility(Collection<String> userEmails, Collection<String> viewLevelNames) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "setUsersVisibility");

        // The key is named userIds, but the values sent are email addresses.
        inputMap.put("userIds", userEmails);
        inputMap.put("viewLevels", viewLevelNames);
        jsonToSend.put("input", inputMap);

        return (Boolean) new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST")).getOutput();
    }

    /**
     * Gets the viewLevels of a group of schemas.
     *
     * @param schemaIds
     * The schemaIDs of the schemas whose viewLevels we want
     *
     * @return
     * the viewLevels
     */
    public List<ViewLevel> getSchemasVisibility(Collection<Integer> schemaIds) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "getSchemesVisibility");

        inputMap.put("schemaIds", schemaIds);
        jsonToSend.put("input", inputMap);

        List<Map<String, String>> accessLvls = (List<Map<String, String>>) new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST")).getOutput();

        List<ViewLevel> lvls = new ArrayList<ViewLevel>();
        for (Map<String, String> m : accessLvls)
            lvls.add(new ViewLevel(m));
        return lvls;
    }

    /**
     * Gets the union of the viewLevels of a list of users.
     *
     * @param userEmails
     * the email addresses of the users
     *
     * @return
     * the union of the viewlevels of all users. If none, returns an empty list
     *
     * @throws SQLException
     * if there's an issue
     */
    public List<ViewLevel> getUserViewLevelUnion(Collection<String> userEmails) throws SQLException {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "getUsersViewLevelUnion");

        inputMap.put("userIds", userEmails);
        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));

        List<Map<String, String>> accessLvls = (List<Map<String, String>>) response.getOutput();

        List<ViewLevel> lvls = new ArrayList<ViewLevel>();
        for (Map<String, String> m : accessLvls)
            lvls.add(new ViewLevel(m));
        return lvls;
    }

    /**
     * Gets the union of the categories of a list of schemas.
     *
     * @param schemaIds
     * The schemaIDs of the schemas whose categories we want
     *
     * @return
     * the categories
     * @throws SQLException
     * if There's a problem
     */
    public List<Category> getSchemesCategories(Collection<Integer> schemaIds) throws SQLException {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "getSchemesCategories");

        inputMap.put("schemaIds", schemaIds);
        jsonToSend.put("input", inputMap);
        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));
        List<Map<String, String>> accessLvls = (List<Map<String, String>>) response.getOutput();
        List<Category> lvls = new ArrayList<Category>();
        for (Map<String, String> m : accessLvls)
            lvls.add(new Category(m));
        return lvls;
    }

    /**
     * Sets the lockDuration and the locker of a schema
     *
     * @param isLocked
     * whether or not it is locked
     * @param lockDuration
     * the duration for this lock
     * @param schemaId
     * the UUID of the schema to lock or unlock
     *
     * @return
     * the server's response
     */
    public String setLocked(boolean isLocked, long lockDuration, UUID schemaId) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "setLocked");

        // The UUID object is put into the JSON as it is, so how it is written depends on the JSON
        // encoder.
        inputMap.put("UUID", schemaId);
        inputMap.put("isLocked", isLocked);
        inputMap.put("lockDuration", lockDuration);
        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));

        return (String) response.getOutput();
    }

    /**
     * Gets a schema with AccessLevels and Filter Categories, requires a UUID.
     *
     * @param uuid
     * the schema's ID. must be some sort of unique identifier.
     *
     * @return
     * 'null' if an object doesnt exist
     * a <code>SQLSchema</code> object if it does.
     */
    public SQLSchema getSchema(String uuid) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "selectByUUID");
        inputMap.put("UUID", uuid);

        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));

        // Only a null output means "not found"; any other output is treated as a schema map.
        if (Utils.isNull(response.getOutput()))
            return null;

        return new SQLSchema((Map<String, Object>) response.getOutput());
    }

    /**
     * Selects the schemas for a specific team.
     *
     * @param teamID
     * the Id of team we wish to get the schemas for
     *
     * @return
     * the list of schemas belonging to that team
     */
    public List<SQLSchema> getSpecificTeamSchema(String teamID) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "selectSpecificTeam");
        inputMap.put("teamID", teamID);

        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));

        List<SQLSchema> schemas = new ArrayList<>();
        // A null output throws here, not an empty list.
        for (Map<String, Object> schemaMap : (List<Map<String, Object>>) response.getOutput())
            schemas.add(new SQLSchema(schemaMap));

        return schemas;
    }

    /**
     * Removes a schema from the Database.
     *
     * @param uuid
     * the UUID of the schema to remove
     *
     * @return
     * whether or not the object was successfully deleted from the database.
     */
    public MySQLResponse<Boolean> remove(String uuid) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "delete");
        inputMap.put("UUID", uuid);

        jsonToSend.put("input", inputMap);

        // The raw response is returned so callers can check its status and output themselves.
        return new MySQLResponse<>(messenger.invokePrivateSQL(jsonToSend, "POST"));
    }

    public MySQLResponse<Boolean> insertCategories(String fromSQLTeam, Map<String, Object> map,
                                                   List<Map<String, Object>> list) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "insertCategoriesForSchema");
        inputMap.put("teamID", fromSQLTeam);
        inputMap.put("schemaObj", map);
        inputMap.put("categories", list);

        jsonToSend.put("input", inputMap);

        return new MySQLResponse<>(messenger.invokePrivateSQL(jsonToSend, "POST"));
    }

    /**
     * Checks to see whether or not the Schema is available for editing.
     *
     * @return
     * if the schema is accessible, 'true' is returned.
     * If this schema is not accessible a 'false' is returned.
     */

    public MySQLResponse<Boolean> isAccessible(String uuid) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "isAccessible");
        inputMap.put("UUID", uuid);

        jsonToSend.put("input", inputMap);

        return new MySQLResponse<>(messenger.invokePrivateSQL(jsonToSend, "POST"));
    }

    public SQLSchema getFileSystem() {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "getFileSystem");
        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));
        // A team with no file system yet gets null, so that the caller creates one.
        if (Utils.isNull(response.getOutput())) return null;
        return new SQLSchema((Map<String, Object>) response.getOutput());
    }

    /**
     * Checks to whether or not the Schema in the destination table.
     *
     * @return
     * if a schema exists then 'true'.
     * If it does not exist . . . you guess.
     */
    public boolean exists(String uuid) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "exists");
        inputMap.put("UUID", uuid);

        jsonToSend.put("input", inputMap);

        MySQLResponse<?> response = new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST"));

        // Unboxing to boolean throws if the output is null or not a Boolean.
        return (boolean) response.getOutput();
    }

    /**
     * Gets all schemas which have a post date after <code>afterDate</code> and returns them for the user
     * under their own viewlevels.
     *
     * @param afterDate
     * the endDate after which we wanna get
     * @param objectCollection
     * the Collection to add the schemas to
     * @return
     * all schemas since endDate.
     */
    public <T extends Collection<IOObjectMap>> T getAllUpdatedPostDate(Timestamp afterDate, T objectCollection) {
        JSONObject jsonToSend = new JSONObject();
        JSONObject inputMap = new JSONObject();

        inputMap.put("dao", "schemaDAO");
        inputMap.put("method", "getSchemasUpdatedAfterDate");
        // The date is sent as Timestamp.toString(), in the form "yyyy-mm-dd hh:mm:ss.fffffffff".
        inputMap.put("date", afterDate.toString());

        jsonToSend.put("input", inputMap);

        List<Map<String, Object>> retrieved = (List<Map<String, Object>>) new MySQLResponse<>(
                messenger.invokePrivateSQL(jsonToSend, "POST")).getOutput();

        for (Map<String, Object> m : retrieved)
            objectCollection.add(new SQLSchema(m));

        return objectCollection;
    }

}
