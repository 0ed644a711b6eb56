package com.raltanix.autoComplete;

import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to provide support for autocomplete of a either users or posGroup for use in user selection dialog
 * Particular issues arise when some positions are a parent of other position (like "instructor" being a parent of 
 * "teaching_assistant". It is especially important for the instructor to get messages from TA's but others people 
 * who are capable of controlling instructor's activities do not necessarily need to get the Tas messages
 */
public class PlayerPosHybrid implements Serializable{
    /**
     * Holds either a User or a PositionalGroup; the other fields are read against whichever one is
     * held.
     */
    private static final long serialVersionUID = 1L;
    Object value;
    Set<User> allUsers;
    
    public PlayerPosHybrid(Object value, PlayerIdentityManager player_mngr){
        this.value = value;
        // The player set is captured once at construction, so group lookups see the players known
        // at that moment.
        this.allUsers = player_mngr.getAllPlayers();
    }
    
    @Override 
    public String 
        toString() {
            // A null value prints as an empty string rather than throwing.
            if (Utils.isNull(value)) {
                return "";
            }
            else {
                if(value instanceof PositionalGroup) {
                    return ((PositionalGroup)value).toString();
                }
                else {
                    // Any value that is not a PositionalGroup is cast to User, so other types fail
                    // here with a ClassCastException.
                    return ((User)value).toString();
                }
            }
        }
    
    public Set<String>
        getAssociatedUsernames() {
            Set<String> usernames = new HashSet<String>();
            // A single user yields just that user's full name; a group is expanded to every
            // matching player.
            if(value instanceof User) {
                usernames.add(((User)value).getFullName());
            }
            else {
                PositionalGroup posGroup = (PositionalGroup)value;
                for(User user: allUsers) {
                    for(String pos: user.getGroup()) {
                        // A user matches if any of their groups is the selected group or a child
                        // of it, so an ancestor group collects its descendants' users.
                        if(PositionalGroup.valueOf(pos).isChild(posGroup)) { // require that users status or inherited status match selected group or an ANCESTOR
                                                                             // ("ALL" is ancestor of everyone or eveyone is child of ALL)
                            usernames.add(user.getFullName());
                            // One matching group is enough; the remaining groups of this user are
                            // skipped.
                            break;
                        }
                    }
                }
            }
            return usernames;
        }
}
