/*
 * Holds a circle read from XML through JAXB field binding, with radius and centre taken from the
 * r, x and y attributes. getCircleShape turns these into a new Box2D CircleShape, scaling radius
 * and centre by the same factor.
 */
package com.raltanix.box2d_pexml;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement (name = "circle")
@XmlType(name = "CircleNode")
class CircleNode {
    @XmlAttribute(name = "r")
    Float r;
    @XmlAttribute(name = "x")
    Float x;
    @XmlAttribute(name = "y")
    Float y;

    // One vector shared by every instance and every call, overwritten at the start of each
    // getCircleShape before it is handed to setPosition.
    private static final Vector2 POSITION = new Vector2();//reused between calls

    /** Empty constructor for jaxb **/
    CircleNode(){}

    /** @return New circleShape using r,x,y multiplied by scale. */
    CircleShape getCircleShape(final float scale) {
        // With x=2, y=3 and scale 0.5 the centre becomes (1, 1.5); a missing attribute leaves its
        // Float null, and unboxing it here throws NullPointerException.
        POSITION.set(x*scale, y*scale);
        final CircleShape circle = new CircleShape();
        circle.setRadius(r*scale);
        circle.setPosition(POSITION);
        return circle;
    }
}
