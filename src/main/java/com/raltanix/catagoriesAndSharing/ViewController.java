/*
 * Reads group visibility from the global filter manager and writes it back, for the schemes and
 * users in the inherited SCHEMES, USERS and FILTERS collections.
 */
package com.raltanix.catagoriesAndSharing;

import com.raltanix.global.Global;

import java.util.Collection;

public class ViewController extends FilterController {
    @Override
    public <T extends Collection<String>> T getAssociatedFilters(T destination) {
        // With no schemes or users, FILTERS keeps what it already holds; otherwise it is rebuilt
        // from the manager's current visibility.
        if( !SCHEMES.isEmpty() || !USERS.isEmpty()){
            FILTERS.clear();
            Global.ion.getFilterManager().getSchemesVisablityWithIDs( SCHEMES, FILTERS );
            Global.ion.getFilterManager().getUsersVisablity( USERS, FILTERS );
        }
        destination.addAll(FILTERS);
        return destination;
    }

    @Override
    public boolean flush() {
        // The single & runs both setters even if the first returns false; the result is true only
        // when both succeed, or when there is nothing to write.
        return SCHEMES.isEmpty() && USERS.isEmpty() ? true :
                Global.ion.getFilterManager().setSchemesVisibilityWithIDs( SCHEMES, FILTERS ) &
                        Global.ion.getFilterManager().setUsersVisibility( USERS, FILTERS );
    }

    @Override
    public <T extends Collection<String>> T getTeamsFilters(T destination) {
        Global.ion.getFilterManager().getAllViewLevels( destination );
        return destination;
    }

    public <T extends Collection<String>> T getTeamsFiltersWithDefaults(T destination) {
        Global.ion.getFilterManager().getAllViewLevels( destination, true );
        return destination;
    }
}
