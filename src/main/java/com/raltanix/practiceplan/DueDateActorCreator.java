/*
 * Declares an empty class with no members.
 */
package com.raltanix.practiceplan;

public class DueDateActorCreator {}
