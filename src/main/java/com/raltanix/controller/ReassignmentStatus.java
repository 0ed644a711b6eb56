/*
 * Three fixed status values: ACCEPTED, WAIT and ERROR.
 */
package com.raltanix.controller;

public enum ReassignmentStatus {
	ACCEPTED,
	WAIT,
	ERROR;
}
