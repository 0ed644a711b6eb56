/*
 * Keys for product configuration attributes, named in camelCase as written.
 */
package com.raltanix.enums;

public enum ProductConfigAttributes
{
    statsTime,
    isPDFPrintable,
    isTeamStatsViewable,
    isPlayerStatsViewable,
    isCoachAppAccessable,
    isSecurityAccessable
}
