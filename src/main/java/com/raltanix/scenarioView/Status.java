/*
 * Three states: VIEW, HIDE and UNKNOWN.
 */
package com.raltanix.scenarioView;

public enum Status {
    VIEW,
    HIDE,
    UNKNOWN;
}
