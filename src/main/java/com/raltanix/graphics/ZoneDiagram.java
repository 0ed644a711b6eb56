/*
 * Draws a colored zone, as an ellipse or a box, through Helper with an AssignmentShapeRenderer,
 * and registers or unregisters itself with MentalRep. The drawn color always comes from getColor,
 * so an override or a selection changes the zone without touching its base color.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.geom.Shape;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public class ZoneDiagram extends ShapeDrawer {
	/**
	 * This is a copy of the indicator color; the full constructor and each set call set its alpha
	 * to .4.
	 */
	public static final Color SELECTED_COLOR = new Color(Settings.alignment_Indacator_Color);
	
	public static enum ZoneShapeType {BOX, ELIPSE};
	
	public Vector2 origin;
	public float height, width;
	public Shape shape;
	public Color color;
	public boolean selected;
	public Color overRideColor;
	ZoneShapeType type;
	
	/**
	 * An override wins whenever it is set; otherwise selected zones use the alignment indicator
	 * setting and unselected ones use their own color.
	 */
	public Color getColor() {
		if (Utils.nonNull(overRideColor)) {
			return overRideColor;
		}

		return (!selected) ? 
				color 
				: Settings.alignment_Indacator_Color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void toggleSelected() {
		this.selected = !selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public ZoneDiagram() {}
	
	public ZoneDiagram(final Vector2 origin, final float height, final float width, final Shape shape, final Color color, final ZoneShapeType type) {
		this.origin = origin;
		this.height = height;
		this.width = width;
		this.shape = shape;
		this.color = color;
		this.type = type;
		SELECTED_COLOR.a = .4f;
	}
	
	/**
	 * Every field is reassigned in place and this is returned, so one instance can be reused for a
	 * new zone.
	 */
	public ZoneDiagram set(final Vector2 origin, final float height, final float width, final Shape shape, final Color color, final ZoneShapeType type) {
		this.origin = origin;
		this.height = height;
		this.width = width;
		this.shape = shape;
		this.color = color;
		this.type = type;
		SELECTED_COLOR.a = .4f;
		return this;
	}
	
	@Override
	public void draw(AssignmentShapeRenderer sr) {
		// Boxes cap alpha at .4, so a color with alpha .9 draws at .4; ellipses and any other type
		// use the full alpha.
		switch (type) {
        case ELIPSE:
        	Helper.drawZoneEllipse(sr, origin, height, width, getColor().r, getColor().g, getColor().b, getColor().a);
            break;
        case BOX:
            Helper.drawZoneSquare(sr, origin, height, width, getColor().r, getColor().g, getColor().b, Math.min(.4f, getColor().a));
            break;
        default:
            Helper.drawZoneSquare(sr, origin, height, width, getColor().r, getColor().g, getColor().b, getColor().a);
            break;
		}
	}

	@Override
	public void addShapeDrawer() {
		// add this shape drawer to map
		MentalRep.addShapeDrawer(this);
	}

	@Override
	public void removeShapeDrawer() {
		// remove this shape drawer from map
		MentalRep.removeShapeDrawer(this);
	}

	public Color getOverRideColor() {
		return overRideColor;
	}

	public void setOverRideColor(Color overRideColor) {
		this.overRideColor = overRideColor;
	}
}
