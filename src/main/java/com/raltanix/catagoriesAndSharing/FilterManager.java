package com.raltanix.catagoriesAndSharing;

import com.raltanix.concurrency.ThreadPool;
import com.raltanix.global.Global;
import com.raltanix.global.IONManager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mySQLManagment.Category;
import com.raltanix.mySQLManagment.SQLSchema;
import com.raltanix.mySQLManagment.ViewLevel;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;

/**
 * Used to manages the view levels and the categories that the user is associated with or
 * has possible access to.
 *
 */
public class FilterManager {

    /**
     * The main thread pool used to run tasks in the background.
     */
    private ThreadPool threadPool;

    /**
     * The ION manager associated with the system global variable.
     */
    private IONManager ionManager;

    /**
     * Mapping between a ION object item and the collection of view levels associated with it.
     */
    private final Map<UUID, Set<String>> SCHEME_VIEW_LEVELS;

    /**
     * Mapping between emails and their view level properties. In addition to the loaded settings, the current user also has the groups corresponding to their primary and secondary positions.
     */
    private final Map<String, Set<String>> USER_VIEW_LEVELS;

    /**
     * Mapping between a ION object and its set of SQL categories.
     */
    private final Map<UUID, Set<String>> SCHEME_CATEGORIES;

    /**
     * Temporary list used to load the SQL schemas together with their filters.
     */
    private final List<SQLSchema> TEMP_MAP;

    /**
     * This map is used to store the set of all user email's that are known about by the system.
     */
    private final Set<String> USER_LIST;

    /**
     * Stores the set of all known categories.
     */
    private final Set<String> ALL_CATEGORIES;

    /**
     * Stores the set of all known view levels.
     */
    private final Set<String> ALL_VIEW_LEVELS;

    /**
     * The last user update time.
     */
    private final AtomicLong LAST_USER_UPDATE_TIME;

    /**
     * Instantiates a new filter manager.
     *
     * @param threadPool The main thread pool used to run tasks in the background.
     * @param ionManager The ION manager associated with the system global variable.
     */
    public FilterManager(ThreadPool threadPool, IONManager ionManager) {
        // The manager stores these references without checking them; they are first used by
        // update, updateUsers and isVisible.
        this.threadPool = threadPool;
        this.ionManager = ionManager;

        this.SCHEME_VIEW_LEVELS = new HashMap<>();
        this.USER_VIEW_LEVELS = new HashMap<>();
        this.SCHEME_CATEGORIES = new HashMap<>();
        this.TEMP_MAP = new ArrayList<>();
        this.USER_LIST = new LinkedHashSet<>();
        this.ALL_CATEGORIES = new LinkedHashSet<>();
        this.ALL_VIEW_LEVELS = new LinkedHashSet<>();
        this.LAST_USER_UPDATE_TIME = new AtomicLong(0);
    }

    /**
     * Loads all the view level information associated with the user and stored schemes from the online MySQL server.
     */
    public void update() {
        update(Long.MAX_VALUE);
    }

    /**
     * Loads all the view level information associated with the user and stored schemes from the online MySQL server.
     *
     * @param time the time
     */
    public void update(long time) {
        if (!ionManager.getNetManager().isSignedIn())
            return;

        updateUsers(false);
        updateMaps();
        getAllCatagories(ALL_CATEGORIES);
        getAllViewLevels(ALL_VIEW_LEVELS);
    }

    /**
     * Used to get the view level mapping stored with the give key.
     *
     * @param <T>  the generic type
     * @param <F>  the generic type for each set in the map.
     * @param key  the key in the map.
     * @param map  the map.
     * @return the filter set the given item.
     */
    private <T, F> Set<F> getFilterSet(T key, Map<T, Set<F>> map) {
        Set<F> set = map.get(key);
        if (Utils.isNull(set)) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }

        return set;
    }

    /**
     * Checks if the user can see that specific ION object.
     *
     * @param i
     *         the item.
     * @return true if the given object is visible to the user.
     */
    public boolean isVisible(IOObjectMap i) {
        Utils.requireNonNull(i);

        Set<PositionalGroup> schemeGroups = new LinkedHashSet<>();
        Set<PositionalGroup> userGroups = new LinkedHashSet<>();

        List<String> schemeViewLevels;

        // The view levels are copied while the lock is held so that the later set operations never
        // read a set that updateFiltersForSchema may be clearing and refilling.
        synchronized (SCHEME_VIEW_LEVELS) {
            if(!SCHEME_VIEW_LEVELS.containsKey(i.getObjectIDActual()))
                schemeViewLevels = new ArrayList<>();
            else
                schemeViewLevels = new ArrayList<>(SCHEME_VIEW_LEVELS.get(i.getObjectIDActual()));
        }

        // When the current user has no entry yet, only that user's view levels are loaded, which
        // fills the entry read just below.
        if(!USER_VIEW_LEVELS.containsKey(Global.ion.getIdentity().getEmail()))
            updateUsers(false);

        List<String> userViewLevels;
        synchronized (USER_VIEW_LEVELS) {
            // If the current user still has no entry here, the copy constructor is given null and
            // throws.
            userViewLevels = new ArrayList<>(USER_VIEW_LEVELS.get(Global.ion.getIdentity().getEmail()));
        }

        for (String s : schemeViewLevels) {
            if (PositionalGroup.isValidPositionGroup(s))
                schemeGroups.add(PositionalGroup.getPositionGroupFromNameOrSimpleName(s));
        }

        for (String s : userViewLevels) {
            if (PositionalGroup.isValidPositionGroup(s))
                userGroups.add(PositionalGroup.getPositionGroupFromNameOrSimpleName(s));
        }

        //The user shares a view level with the scheme, then it is visible
        if (!Collections.disjoint(schemeViewLevels, userViewLevels))
            return true;

        boolean creatorMatches = true;

        //If there are no scheme groups, then it is private.
        if (schemeGroups.isEmpty()) {
            // With no positional groups on the scheme, a scheme with no creator is visible to
            // everyone, and otherwise only the creator sees it, matched by email or by username.
            if (Utils.isNull(i.getCreatorID())) {
                return true;
            }

            return Utils.equals(i.getCreatorID(), Global.ion.getIdentity().getEmail()) || Utils.equals(i.getCreatorID(), Global.ion.getIdentity().getUsername());
        }

        if (Utils.isNull(i.getCreatorID()))
            return true;

        //A user in the All group can see everything.
        if (!schemeGroups.isEmpty() && Global.ion.getIdentity().getGroupsActual().contains(PositionalGroup.All))
            return true;

        // The group rules below run only when neither side intersection call returns true; when
        // either one does, creatorMatches decides, and it is always true.
        if (!PositionalGroup.isSideIntersection(schemeGroups, Global.ion.getIdentity().getGroupsActual()) && !PositionalGroup.isSideIntersection(Global.ion.getIdentity().getGroupsActual(), schemeGroups)) {

            //The scheme and the user share a group
            if (!Collections.disjoint(schemeGroups, userGroups)) {
                return true;
            }

            //The user is the creator, so they can see it.
            if (Utils.nonNull(i.getCreatorID()) && Utils.nonNull(Global.ion.getIdentity()) && Utils.equals(i.getCreatorID(), Global.ion.getIdentity().getEmail())) {
                return true;
            }

            //Schemes shared with the All group are visible
            if (schemeGroups.contains(PositionalGroup.All))
                return true;

            //Otherwise it is not visible
            return false;
        }

        // Every path that gets here returns true.
        return creatorMatches;
    }

    /**
     * Updates the filters for a schema.
     *
     * @param t the schema.
     */
    public void updateFiltersForSchema(SQLSchema t) {
        synchronized (SCHEME_VIEW_LEVELS) {
            Set<String> set = SCHEME_VIEW_LEVELS.get(t.getObjectIDActual());
            // getFilterSet returns the stored set and creates it when absent, so the value read on
            // the line above is replaced.
            set = getFilterSet(t.getObjectIDActual(), SCHEME_VIEW_LEVELS);

            // The set is cleared and refilled in place so that its contents change only while the
            // lock on this map is held.
            set.clear();
            t.getViewLevelNames(set);
        }

        synchronized (SCHEME_CATEGORIES) {
            Set<String> set = SCHEME_CATEGORIES.get(t.getObjectIDActual());
            set = getFilterSet(t.getObjectIDActual(), SCHEME_CATEGORIES);

            set.clear();
            t.getCategoriesNames(set);
        }
    }

    /**
     * Updates the user/view levels/category mapping for all schemes on the MySQL database. Also updates the associated categories.
     */
    private void updateMaps() {
        // The lock on TEMP_MAP keeps two refreshes from clearing and filling the shared list at
        // the same time.
        synchronized (TEMP_MAP) {
            TEMP_MAP.clear();
            // The list is filled by the schema DAO, and each SQLSchema in it then replaces its
            // cached view levels and categories.
            MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getTeamsFilters(TEMP_MAP);


            for (IOObjectMap map : TEMP_MAP) {
                if (map instanceof SQLSchema)
                    updateFiltersForSchema((SQLSchema) map);

            }
        }

    }

    /**
     * Updates all the user's view level settings. If the force parameter is set to false, then only the current user's information is retrieved from the online MySQL database.
     *
     * @param force the force.
     */
    public void updateUsers(boolean force) {
            final String email = ionManager.getIdentity().getEmail();

            synchronized (USER_VIEW_LEVELS) {
                // USER_LIST is cleared and rebuilt while the lock on USER_VIEW_LEVELS is held, so
                // concurrent calls cannot interleave here.
                USER_LIST.clear();
                USER_LIST.add(email);

                // Every email already cached is added back to USER_LIST, so a forced refresh
                // reloads all users the manager has seen.
                for (String key : USER_VIEW_LEVELS.keySet()) {
                    if (StringUtils.isNotBlank(key))
                        USER_LIST.add(key);
                }

                for (String s : USER_LIST) {
                    // Without force, only the current user's entry is refreshed; cached entries
                    // for other users are left as they are.
                    if (!force && Utils.notEquals(email, s)) {
                        continue;
                    }


                    List<ViewLevel> groups = null;

                    try {
                        // The view levels are requested for s alone, so each refreshed user gets
                        // only their own set of names.
                        groups = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getUserViewLevelUnion(Collections.singletonList(s));
                    } catch (Exception e) {
                        MentalRep.log(e);
                    }

                    Set<String> set = USER_VIEW_LEVELS.get(s);
                    if (Utils.isNull(set)) {
                        set = new LinkedHashSet<>();
                        USER_VIEW_LEVELS.put(s, set);
                    }

                    // The set is cleared only when a result exists, so if the query fails the
                    // cached view levels stay in place.
                    if (Utils.nonNull(groups)) {
                        set.clear();

                        for (ViewLevel g : groups)
                            set.add(g.getName());
                    }


                    // The primary and secondary position names are added after the database
                    // result, so the clear above cannot remove them.
                    if (Utils.equals(email, s)) {
                        PositionalGroup primary = Global.ion.getIdentity().getPrimaryPos();
                        if (Utils.nonNull(primary))
                            set.add(primary.name());

                        PositionalGroup secondary = Global.ion.getIdentity().getSecondaryPos();
                        if (Utils.nonNull(secondary))
                            set.add(secondary.name());
                    }
                }
            }

    }

    /**
     * Checks if the given view level exists.
     *
     * @param x the view level.
     * @return true if the view level exists, false otherwise.
     */
    public boolean containsViewLevel(String x) {
        return ALL_VIEW_LEVELS.contains(x);
    }

    /**
     * Checks if the given category is among the known categories.
     *
     * @param c the category.
     * @return true if the category exists, false otherwise.
     */
    public boolean containsCategory(String c) {
        return ALL_CATEGORIES.contains(c);
    }

    /**
     * Gets the total number of known catagroies from the last time the groups were updated.
     *
     * @return the number of categories.
     */
    public int totalCatagroiesCount() {
        return ALL_CATEGORIES.size();
    }

    /**
     * Gets the total number of known view levels from the last time the groups were updated.
     *
     * @return the number.
     */
    public int totalViewLevelsCount() {
        return ALL_VIEW_LEVELS.size();
    }

    /**
     * Loads all the possible view levels available from the online MySQL server.
     *
     * @param <T> the generic type
     * @param seed the seed.
     * @param includeGroups true if the groups should be included
     * @return the view elvels.
     */
    public <T extends Collection<String>> T getAllViewLevels(T seed, boolean includeGroups) {

        List<ViewLevel> levels = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getAllViewLevels();

        for (ViewLevel l : levels) {
            seed.add(l.getName());
        }

        // If the caller passes ALL_VIEW_LEVELS itself, the copy is skipped because the set was
        // already filled above. Any other seed replaces the cache, including entries the caller
        // put in it beforehand.
        if(seed != ALL_VIEW_LEVELS) {
            synchronized (ALL_VIEW_LEVELS) {
                ALL_VIEW_LEVELS.clear();
                ALL_VIEW_LEVELS.addAll(seed);
            }
        }

        // Group simple names are added only after the cache has been copied, so ALL_VIEW_LEVELS
        // never contains them.
        if(includeGroups) {
            for (PositionalGroup group : PositionalGroup.values())
                seed.add(group.getSimpleName());
        }


        return seed;
    }


    /**
     * Loads all the possible view levels available from the online MySQL server.
     *
     * @param <T>  the generic type
     * @param seed the seed.
     * @return the all view levels
     */
    public <T extends Collection<String>> T getAllViewLevels(T seed) {
        return getAllViewLevels(seed, false);
    }

    /**
     * Loads all the possible categories available from the online MySQL server.
     *
     * @param <T>  the generic type
     * @param seed the seed.
     * @return the all categories
     */
    public <T extends Collection<String>> T getAllCatagories(T seed) {

        List<Category> categories = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getAllCategories();

        for (Category l : categories) {
            seed.add(l.getName());
        }

        // As with view levels, any other seed replaces the category cache, including entries that
        // were already in it.
        if(seed != ALL_CATEGORIES) {
            synchronized (ALL_CATEGORIES) {
                ALL_CATEGORIES.clear();
                ALL_CATEGORIES.addAll(seed);
            }
        }


        return seed;
    }

    /**
     * Gets the cached associated categories for the given item.
     *
     * @param <T> the generic type
     * @param i the item.
     * @param seed the seed
     * @return the cached categories.
     */
    public <T extends Collection<String>> T getCachedCatagories(UUID i, T seed) {
        synchronized (SCHEME_CATEGORIES) {
            return getCachedFiltered(SCHEME_CATEGORIES, i, seed);
        }
    }

    /**
     * Gets the cached view levels for the given item.
     *
     * @param <T> the generic type.
     * @param i   the item.
     * @param seed the seed.
     * @return the cached filtered.
     */
    public <T extends Collection<String>> T getCachedViewLevel(UUID i, T seed) {
        synchronized (SCHEME_VIEW_LEVELS) {
            return getCachedFiltered(SCHEME_VIEW_LEVELS, i, seed);
        }
    }

    /**
     * Gets the cached filtered by the assuming that the mapping represents a view level/category mapping.
     *
     * @param <T> the generic type.
     * @param map the map.
     * @param i the identifier.
     * @param seed the seed.
     * @return the cached.
     */
    public <T extends Collection<String>> T getCachedFiltered(Map<UUID, Set<String>> map, UUID i, T seed) {
        Set<String> e = map.get(i);

        if (Utils.nonNull(e)) {
            seed.addAll(e);
        } else {
            // On a cache miss the part is looked up and seed is filled from getSchemesCategories
            // for the category map, and from getSchemesVisibility otherwise.
            IOObjectMap o = Global.ion.getPart(i);

            //If it can exist in the ION file system, then load it.
            if (Utils.nonNull(o)) {
                List<IOObjectMap> items = new ArrayList2<>(new IOObjectMap[]{o});
                if (map == SCHEME_CATEGORIES)
                    Global.ion.getFilterManager().getSchemesCategories(items, seed);
                else
                    Global.ion.getFilterManager().getSchemesVisibility(items, seed);
            }

        }
        return seed;
    }

    /**
     * Sets the view levels of the given schemes.
     *
     * @param items the item.
     * @param categories the view levels.
     * @return true if successful, false otherwise.
     */
    public boolean setSchemesVisablity(Collection<IOObjectMap> items, Set<String> categories) {
        Utils.requireNonNull(categories);
        Utils.requireNonNull(items);

        if (items.isEmpty())
            return true;

        List<Integer> ids = new ArrayList<>();

        // Items with no schema ID are skipped; if none have one, the empty list makes the called
        // method return true.
        for (IOObjectMap i : items) {
            if (Utils.nonNull(i.getSchemaID()))
                ids.add(i.getSchemaID());
        }

        return setSchemesVisibilityWithIDs(ids, categories);
    }

    /**
     * Sets the view levels of the schemes with the given IDs.
     *
     * @param ids        the schema IDs.
     * @param categories the view levels.
     * @return true if successful, false otherwise.
     */
    public boolean setSchemesVisibilityWithIDs(Collection<Integer> ids, Set<String> categories) {
        Utils.requireNonNull(categories);
        Utils.requireNonNull(ids);

        if (ids.isEmpty())
            return true;

        try {
            boolean complete = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().setSchemesVisibility(categories, ids);

            // The scheme caches are reloaded only after a write that did not throw, so local
            // lookups reflect the new view levels.
            updateMaps();
            return complete;
        } catch (Exception e) {
            MentalRep.log(e);
            return false;
        }

    }

    /**
     * Sets the emails of the users associated with the given view levels.
     *
     * @param emails the emails.
     * @param viewLevels the view levels.
     * @return true if successful, false otherwise.
     */
    public boolean setUsersVisibility(Collection<String> emails, Set<String> viewLevels) {
        Utils.requireNonNull(viewLevels);
        Utils.requireNonNull(emails);

        if (emails.isEmpty())
            return true;

        try {
            // USER_VIEW_LEVELS is not refreshed here, so cached user lookups keep the old levels
            // until updateUsers runs.
            return MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().setUsersVisibility(emails, viewLevels);
        } catch (Exception e) {
            MentalRep.log(e);
            return false;
        }

    }

    /**
     * Gets the view levels of the given schemes.
     *
     * @param <T> the generic type.
     * @param items the schemes.
     * @param seed the seed.
     * @return the seed.
     */
    public <T extends Collection<String>> T getSchemesVisibility(Collection<IOObjectMap> items, T seed) {
        Utils.requireNonNull(seed);
        Utils.requireNonNull(items);

        if (items.isEmpty())
            return seed;

        List<Integer> ids = new ArrayList<>();

        for (IOObjectMap i : items) {
            if (Utils.nonNull(i.getSchemaID()))
                ids.add(i.getSchemaID());
        }

        return getSchemesVisablityWithIDs(ids, seed);
    }

    /**
     * Gets the view levels of the schemes with the given IDs.
     *
     * @param <T>  the generic type.
     * @param ids  the schema IDs.
     * @param seed the seed to add.
     * @return the seed.
     */
    public <T extends Collection<String>> T getSchemesVisablityWithIDs(Collection<Integer> ids, T seed) {
        Utils.requireNonNull(seed);
        Utils.requireNonNull(ids);

        if (ids.isEmpty())
            return seed;

        try {
            List<ViewLevel> catagories = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchemasVisibility(ids);

            for (ViewLevel c : catagories) {
                seed.add(c.getName());
            }
        } catch (Exception e) {
            MentalRep.log(e);
        }

        return seed;
    }

    /**
     * Gets the union of the view levels of the given users.
     *
     * @param <T>   the generic type.
     * @param users the user emails.
     * @param seed  the seed to add.
     * @return the seed.
     */
    public <T extends Collection<String>> T getUsersVisablity(Collection<String> users, T seed) {
        Utils.requireNonNull(seed);
        Utils.requireNonNull(users);

        if (users.isEmpty())
            return seed;

        try {
            List<ViewLevel> catagories = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getUserViewLevelUnion(users);

            for (ViewLevel c : catagories) {
                seed.add(c.getName());
            }
        } catch (Exception e) {
            MentalRep.log(e);
        }

        return seed;
    }

    /**
     * Sets the categories of the given schemes.
     *
     * @param items the schemes.
     * @param categories the categories.
     * @return true if successful, false otherwise.
     */
    public boolean setSchemesCatagories(Collection<IOObjectMap> items, Set<String> categories) {
        Utils.requireNonNull(categories);
        Utils.requireNonNull(items);

        if (items.isEmpty())
            return true;

        List<Integer> ids = new ArrayList<>();

        for (IOObjectMap i : items) {
            if (Utils.nonNull(i.getSchemaID()))
                ids.add(i.getSchemaID());
        }

        return setSchemesCategoriesWithIDs(ids, categories);
    }

    /**
     * Sets the categories of the schemes with the given IDs.
     *
     * @param ids        the schema IDs.
     * @param categories the categories.
     * @return true if successful, false otherwise.
     */
    public boolean setSchemesCategoriesWithIDs(Collection<Integer> ids, Set<String> categories) {
        Utils.requireNonNull(categories);
        Utils.requireNonNull(ids);

        if (ids.isEmpty())
            return true;

        try {
            // SCHEME_CATEGORIES is not refreshed here; it changes on the next updateMaps.
            return MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().setSchemesCategroies(categories, ids);
        } catch (Exception e) {
            MentalRep.log(e);
            return false;
        }
    }

    /**
     * gets the categories of the schemes with the given IDs.
     *
     * @param <T>  the generic type.
     * @param ids  the schema IDs.
     * @param seed the seed to add.
     * @return the schemes categories with id s.
     */
    public <T extends Collection<String>> T getSchemesCategoriesWithIDs(Collection<Integer> ids, T seed) {
        Utils.requireNonNull(seed);
        Utils.requireNonNull(ids);

        if (ids.isEmpty())
            return seed;

        try {
            List<Category> catagories = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchemesCategories(ids);

            for (Category c : catagories) {
                seed.add(c.getName());
            }
        } catch (Exception e) {
            MentalRep.log(e);
        }

        return seed;
    }

    /**
     * Gets the categories of the given schemes.
     *
     * @param <T> the generic type.
     * @param items the schemes.
     * @param seed the seed.
     * @return the seed.
     */
    public <T extends Collection<String>> T getSchemesCategories(Collection<IOObjectMap> items, T seed) {
        Utils.requireNonNull(seed);
        Utils.requireNonNull(items);

        if (items.isEmpty())
            return seed;

        List<Integer> ids = new ArrayList<>();

        for (IOObjectMap i : items) {
            if (Utils.nonNull(i.getSchemaID()))
                ids.add(i.getSchemaID());
        }

        return getSchemesCategoriesWithIDs(ids, seed);
    }

    /**
     * Checks if the given view groups intersect with the users view groups.
     *
     * @param userEmail the user's email
     * @param groups the assumed groups.
     * @return true if at least on group is a member.
     */
    public boolean isVisableFiltered(String userEmail, Collection<String> groups) {
        Utils.requireNonNull(userEmail);
        Utils.requireNonNull(groups);

        synchronized (USER_VIEW_LEVELS) {

            Set<String> viewLevels = USER_VIEW_LEVELS.get(userEmail);

            // This check throws rather than loading data, so callers must make sure updateUsers
            // has created the entry for this email.
            if (Utils.isNull(viewLevels))
                throw new IllegalStateException("The no view level information is loaded for the user associated with " + userEmail + ". Please attempt to invoke updateUsers prior to calling this method.");

            // A group list that holds the All name is visible to every user that has a loaded
            // entry.
            return (groups.contains(PositionalGroup.All.name())) || !Collections.disjoint(viewLevels, groups);
        }
    }

    /**
     * Checks which schemes are associated with the given categories.
     *
     * @param <T> the generic type.
     * @param groups the category names.
     * @param seed the seed array.
     */
    public <T extends Collection<UUID>> T getSchemesInCategories(Collection<String> groups, T seed) {

        synchronized (SCHEME_CATEGORIES) {
            getMatchingFilters(SCHEME_CATEGORIES, groups, seed);
            return seed;
        }

    }

    /**
     * Checks which schemes are associated with the given group.
     *
     * @param <T> the generic type.
     * @param groups the group name.
     * @param seed the seed array.
     */
    public <T extends Collection<UUID>> T getSchemesInGroup(Collection<String> groups, T seed) {

        synchronized (SCHEME_VIEW_LEVELS) {
            getMatchingFilters(SCHEME_VIEW_LEVELS, groups, seed);
            return seed;
        }

    }

    /**
     * Checks which users are associated with the given group.
     *
     * @param <T> the generic type.
     * @param groups the group name.
     * @param seed the seed array.
     */
    public <T extends Collection<String>> T getUsersInGroup(Collection<String> groups, T seed) {

        synchronized (USER_VIEW_LEVELS) {
            getMatchingFilters(USER_VIEW_LEVELS, groups, seed);
            return seed;
        }

    }

    /**
     * Used to get the feilds that match the given criteria
     *
     * @param <T> the generic type.
     * @param <F> the generic type for items stored in the set.
     * @param map the map.
     * @param assumed the assumed sets.
     * @param seed the seed to store the results.
     */
    private <T, F> void getMatchingFilters(Map<T, Set<F>> map, Collection<F> assumed, Collection<T> seed) {
        Utils.requireNonNull(assumed);
        Utils.requireNonNull(seed);

        // Keys are added in the map's iteration order, and every key whose set shares at least one
        // value with assumed is included.
        for (T k : map.keySet()) {
            Set<F> values = map.get(k);

            DevLog.printError(assumed+ "  " + values);

            //If there are any intersecting values within the two collections, then the key is added to the seed.
            if (!Collections.disjoint(assumed, values)) {
                seed.add(k);
            }
        }
    }
}
