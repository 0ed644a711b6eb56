package com.raltanix.box2d_pexml;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Handles the polygons of a fixture, each stored as a comma separated string of vertex coordinates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "polygons")
@XmlType(name = "PolygonsNode")
class PolygonsNode {

    /** Use <code>getPolygons()</code> method */
    List<String> polygon;

    /** Empty constructor for jaxb **/
    PolygonsNode(){}


    /** Converts internal to Box 2D usable PolygonShapes with scaled x and y's. */
    PolygonShape[] getPolygonShapes(final float scaleX, final float scaleY) {
        // One Polygon is reused for every entry; each PolygonShape copies the transformed vertices
        // on set, so reuse does not alias them.
        final Polygon polygonTemp = new Polygon();
        final float[][] polysFloats = getPolygons();
        final PolygonShape shapes[] = new PolygonShape[polysFloats.length];

        for (int i = 0; i < polysFloats.length; i++) {
            polygonTemp.setVertices(polysFloats[i]);
            // Scale is applied around the polygon origin, so vertex (2, 3) with scales 10 and 5
            // becomes (20, 15).
            polygonTemp.setScale(scaleX, scaleY);

            shapes[i] = new PolygonShape();
            // Box2D needs between 3 and 8 vertices, so each string must hold 6 to 16 floats in x,y
            // order.
            shapes[i].set(polygonTemp.getTransformedVertices());
        }

        return shapes;
    }

    /**
     * The 2D array inherently allows for fixtures to have multiple polygons
     * @return All the floats of all the polygons in a 2D array as described by the physics editor.
     */
    float[][] getPolygons() {
        // Throws if polygon is null, which happens when the element has no polygon children.
        final float[][] polysFloats = new float[polygon.size()][];

        for (int i = 0, size = polygon.size(); i < size; i++) {
            polysFloats[i] = Utility.parseFloatsCSV(polygon.get(i));
        }

        return polysFloats;
    }
}
