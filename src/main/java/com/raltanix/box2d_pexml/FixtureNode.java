package com.raltanix.box2d_pexml;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One <i>fixture</i> element: its material and filter attributes and either a circle or a list of
 * polygons, as told by fixture_type. Missing attributes keep Box2D's FixtureDef defaults.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement (name = "fixture")
@XmlType(name = "FixtureNode")
class FixtureNode {
    // JAXB sets only the attributes it finds, so these initial values stand for missing ones.
    @XmlAttribute(name = "density")
    float density = 0f;
    @XmlAttribute(name = "friction")
    float friction = 0.2f;
    @XmlAttribute(name = "restitution")
    float restitution = 0f;
    // Read as ints because the mask is written as 65535, which does not fit a short; Box2D keeps
    // the low 16 bits.
    @XmlAttribute(name = "filter_categoryBits")
    int categoryBits = 0x0001;
    @XmlAttribute(name = "filter_groupIndex")
    int groupIndex = 0;
    @XmlAttribute(name = "filter_maskBits")
    int maskBits = 0xFFFF;
    @XmlAttribute(name = "isSensor")
    boolean isSensor = false;
    // Any value other than CIRCLE, a missing one included, takes the polygon branch.
    @XmlAttribute(name = "fixture_type")
    FixtureType fixtureType;

    // Only the one that matches fixtureType is present.
    PolygonsNode polygons;
    CircleNode circle;

    /** Empty constructor for jaxb **/
    FixtureNode(){}

    /**
     * Creates this fixture on the body, one Box2D fixture per polygon. A circle is scaled by
     * scaleX only, since it cannot stretch.
     */
    void addToBody(final Body body, final float scaleX, final float scaleY) {
        // A new def per call, so settings never carry over from another fixture.
        final FixtureDef def = new FixtureDef();
        def.density = density;
        def.friction = friction;
        def.restitution = restitution;
        def.isSensor = isSensor;
        // The short casts keep the low 16 bits: 65535 becomes -1, which is still 0xFFFF.
        def.filter.categoryBits = (short) categoryBits;
        def.filter.groupIndex = (short) groupIndex;
        def.filter.maskBits = (short) maskBits;

        if (fixtureType == FixtureType.CIRCLE) {
            final CircleShape shape = circle.getCircleShape(scaleX);
            def.shape = shape;
            body.createFixture(def);
            // Box2D copies the shape into the fixture, so the native shape can go.
            shape.dispose();
        } else {
            // The def is reused, with only its shape changing, so every polygon shares one
            // material and filter.
            for (final PolygonShape shape : polygons.getPolygonShapes(scaleX, scaleY)) {
                def.shape = shape;
                body.createFixture(def);
                // Each shape is disposed right after its fixture is created, as with the circle.
                shape.dispose();
            }
        }
    }
}
