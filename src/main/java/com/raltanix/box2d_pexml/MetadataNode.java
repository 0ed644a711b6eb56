/*
 * JAXB fills these fields directly from the metadata element: the ptm_ratio child element goes
 * into ptmRatio, and format binds under its own field name.
 */
package com.raltanix.box2d_pexml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement (name = "metadata")
@XmlType(name = "MetadataNode")
class MetadataNode {

    int format;
    @XmlElement(name="ptm_ratio")
    float ptmRatio;

    /** Empty constructor for jaxb **/
    MetadataNode(){}
}
