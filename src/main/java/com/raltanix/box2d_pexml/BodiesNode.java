package com.raltanix.box2d_pexml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains list of {@link BodyNode}s which hold all bodies defined by the parsed pexml file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement (name = "body")
@XmlType(name = "BodiesNode")
class BodiesNode {

    // Filled by JAXB from repeated body elements; stays null if none appear, so callers must check
    // before iterating.
    List<BodyNode> body;

    /** Empty constructor for jaxb **/
    BodiesNode(){}
}
