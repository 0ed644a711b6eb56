/*
 * Names the fields of a feedback entry (user, version, platform, feedback text, prompt and
 * qualitative value) plus the insert method name.
 */
package com.raltanix.SQLKeys;

public class FeedbackDAOConstants
{
    public static final String USERNAME="username";
    public static final String VERSION="version";
    public static final String PLATFORM="platform";
    public static final String FEEDBACK="feedback";
    public static final String PROMPT="prompt";
    public static final String QUALITATIVE="qualitative";

    public static final String INSERT="insert";
}
