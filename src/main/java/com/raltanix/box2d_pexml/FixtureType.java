package com.raltanix.box2d_pexml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlEnum
@XmlType(name = "FixtureType")
/**
  * Type of the Fixture present in the current list of fixtures,
  * either a Circle or a Polygon.
  */
enum FixtureType {
    /**
     * Constant names must match the XML text exactly, since fromValue relies on valueOf.
     */
    POLYGON, CIRCLE;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for any text that is not exactly POLYGON or CIRCLE.
     */
    public static FixtureType fromValue(String v) {
        return valueOf(v);
    }

}
