package com.raltanix.box2d_pexml;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the list of <i>fixture</i> elements of a body.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement (name = "fixtures")
@XmlType(name = "FixturesNode")
class FixturesNode {

    // Null when the element has no fixture children; addFixturesToBody would then throw.
    List<FixtureNode> fixture;

    /** Empty constructor for jaxb **/
    FixturesNode(){}

    /** Assigns fixtures to a body, using scaleX to change the x cord and scaleY to change the y */
    void addFixturesToBody(final Body body, final float scaleX, final float scaleY) {
        // Fixtures are added in document order, so the body's fixture list follows the file.
        for (int i = 0; i < fixture.size(); i++) {
            fixture.get(i).addToBody(body, scaleX, scaleY);
        }
    }
}
