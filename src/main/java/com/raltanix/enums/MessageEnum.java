/*
 * Ties each message type to the user categories and team categories it targets, plus a payload
 * object. A message matches a request when its user list shares at least one category with the
 * requested users and its team list shares at least one with the requested teams.
 * getSubsetOfMessages applies that test to a given candidate collection,
 * selectCorrespondingMessagEnum applies it to every constant, and
 * selectRandomCorrespondingMessageEnum picks one match for a single user/team pair. Results are
 * HashSets, so a message matched through several category pairs appears once.
 */
package com.raltanix.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public enum MessageEnum {
    

    
    MESSAGE_WEEKLY_COACH_RECAP
    (
        Arrays.asList(UserCategoryEnum.ALL_COACHES),
        Arrays.asList(TeamCategoryEnum.GOOD_TEAM,TeamCategoryEnum.BAD_TEAM),
        null
    ),    
    MESSAGE_WEEKLY_PLAYER_RECAP
    (
        Arrays.asList(UserCategoryEnum.UPPER, UserCategoryEnum.MID),
        Arrays.asList(TeamCategoryEnum.GOOD_TEAM,TeamCategoryEnum.BAD_TEAM),
        null
    ),
    MAKE_ACCOUNT_REMINDER
    (
        Arrays.asList(UserCategoryEnum.NO_ACCOUNT),
        Arrays.asList(TeamCategoryEnum.GOOD_TEAM,TeamCategoryEnum.BAD_TEAM),
        null  
    ),
    LOGON_REMINDER
    (
        Arrays.asList(UserCategoryEnum.NO_LOGINS),
        Arrays.asList(TeamCategoryEnum.GOOD_TEAM,TeamCategoryEnum.BAD_TEAM),
        null
    ),
    RANKER
    (
        Arrays.asList(UserCategoryEnum.UPPER, UserCategoryEnum.MID, UserCategoryEnum.LOWER),
        Arrays.asList(TeamCategoryEnum.GOOD_TEAM,TeamCategoryEnum.BAD_TEAM),
        null
    ),
    MESSAGE_REPSET_CREATION
    (
        Arrays.asList(UserCategoryEnum.USER_REPSET_CREATION),
        Arrays.asList(TeamCategoryEnum.GOOD_TEAM,TeamCategoryEnum.BAD_TEAM),
        null
    ),
    MESSAGE_REPSET_REMINDER
    (
        Arrays.asList(UserCategoryEnum.USER_REPSET_REMINDER),
        Arrays.asList(TeamCategoryEnum.GOOD_TEAM,TeamCategoryEnum.BAD_TEAM),
        null
    ),
    MESSAGE_REPSET_PAST_DUE
    (
        Arrays.asList(UserCategoryEnum.USER_REPSET_PAST_DUE),
        Arrays.asList(TeamCategoryEnum.GOOD_TEAM,TeamCategoryEnum.BAD_TEAM),
        null
    ),
    HIGH_USAGE_REPORTER
    (
        Arrays.asList(UserCategoryEnum.UPPER, UserCategoryEnum.MID, UserCategoryEnum.LOWER),
        Arrays.asList(TeamCategoryEnum.GOOD_TEAM),
        null
    );

    List<UserCategoryEnum> userCategories;
    List<TeamCategoryEnum> teamCategory;
    /**
     * Every constant shown passes null here, so getMessage currently returns null for all of them.
     */
    Object message;

    MessageEnum(List<UserCategoryEnum> r, List<TeamCategoryEnum> t, Object m)
    {
        userCategories = r;
        teamCategory = t;
        message = m;
    }

    /**
     * Reads no instance state, so the constant it is called on does not affect the result.
     * Example: (UPPER, GOOD_TEAM) matches MESSAGE_WEEKLY_PLAYER_RECAP, RANKER and
     * HIGH_USAGE_REPORTER, so each has a one-in-three chance; (UPPER, BAD_TEAM) drops
     * HIGH_USAGE_REPORTER. Returns null when nothing matches.
     */
    public MessageEnum selectRandomCorrespondingMessageEnum(UserCategoryEnum uce, TeamCategoryEnum tce)
    {

        Set<? extends MessageEnum> s = selectCorrespondingMessagEnum(Arrays.asList(uce), Arrays.asList(tce));
        if(s.isEmpty()) {
            return null;
        } else {
            Random rand = new Random();
            // The set's iteration order is unspecified, but the index is uniform over its size, so
            // each match is equally likely.
            return s.toArray(new MessageEnum[0])[rand.nextInt(s.size())];
        }
    }

    public static Set<MessageEnum> getSubsetOfMessages(Collection<UserCategoryEnum> uceList, Collection<TeamCategoryEnum> tceList, Collection<MessageEnum> candidateMessages)
    {
        Set<MessageEnum> me =  new HashSet<>();
        List<TeamCategoryEnum> ta = new ArrayList<>(tceList);
        List<UserCategoryEnum> ra = new ArrayList<>(uceList);
        ra.addAll(uceList);
        // If either category collection is empty, the inner loops never add anything and the
        // result is an empty set.
        for(MessageEnum candidate: candidateMessages) {
            for(UserCategoryEnum uce: ra) {
                if(candidate.userCategories.contains(uce)) {
                    for(TeamCategoryEnum tce: ta) {
                        if(candidate.teamCategory.contains(tce)) {
                            me.add(candidate);
                        }
                    }
                }
            }
        }
        return me;
    }

    public static Set<MessageEnum> selectCorrespondingMessagEnum(Collection<UserCategoryEnum> uceList, Collection<TeamCategoryEnum> tceList)
    {
        return getSubsetOfMessages(uceList, tceList,  Arrays.asList(MessageEnum.values()));
    }

    public Object getMessage() {
        return message;
    }

}
