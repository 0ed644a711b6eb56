/*
 * Declares an empty test class with no test methods.
 */
package com.raltanix.android.tests;

public class TeamUnitTest {
}
