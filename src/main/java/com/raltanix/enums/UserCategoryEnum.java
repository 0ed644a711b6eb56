/*
 * User groupings that MessageEnum constants target when selecting messages.
 */
package com.raltanix.enums;

public enum UserCategoryEnum {
    
    NON_USER,
    IGNORE,
    ALL_COACHES,
    UPPER,
    MID,
    LOWER,
    NO_LOGINS,
    NO_ACCOUNT,
    USER_REPSET_CREATION,
    USER_REPSET_REMINDER,
    USER_REPSET_PAST_DUE
}
