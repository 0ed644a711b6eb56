package com.raltanix.box2d_pexml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One <i>body</i> element: the body's name and its {@link FixturesNode}. It is only read as a
 * child of {@link BodiesNode}, which already claims "body" as its root element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BodyNode")
class BodyNode {

    /**
     * With field access, the unannotated fixtures field below is bound as a child element named
     * "fixtures".
     */
    @XmlAttribute(name = "name")
    String name;

    // Null when the body has no fixtures element.
    FixturesNode fixtures;

    /** Empty constructor for jaxb **/
    BodyNode(){}
}
