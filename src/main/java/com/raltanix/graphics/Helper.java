/*
 * Static helpers for drawing a football field view with libGDX, plus small scene2d UI utilities.
 * The shape methods take positions in field coordinates, convert them through Global.graphics into
 * graphic units, and then call ShapeRenderer; the caller must already have begun the renderer with
 * a shape type. Color overloads pass their components down to float r, g, b, a versions, and every
 * line ends in the coordinate-based drawLine. Several draw and camera methods share static scratch
 * vectors, guarded by synchronized blocks. The UI side fades and disables actors, adds close
 * buttons to windows, fires synthetic touch events, and caches 1x1 solid-color drawables keyed by
 * pixel format and color.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.ai.steer.utils.paths.LinePath;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.converter.GenPos;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.path.Path;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Holds only static members, so every field below, including the scratch vectors and the
 * background cache, is shared by all callers and threads.
 */
public class Helper {

	public static ArrayList2<Body> bodies;
	private static TextureRegionDrawable clearBkg;
	private static BackgroundParmHolder tempBkgHolder;

	private static float veiwPortCoef_x, veiwPortCoef_y;

	/**
	 * Builds a GLSL 330 sprite shader pair that uses in/out qualifiers. The vertex stage
	 * multiplies the incoming alpha by 255/254, so 0.5 reaches the fragment stage as about 0.502.
	 * The fragment stage outputs the vertex color times the sampled texel. If compilation fails,
	 * it throws IllegalArgumentException with the shader log rather than returning an unusable
	 * program.
	 */
	public static ShaderProgram createDefaultShader() {
		String vertexShader = "#version 330 \n"
				+ "in vec4 a_position;\n"
				+ "in vec4 a_color;\n"
				+ "in vec2 a_texCoord0;\n"
				+ "uniform mat4 u_projTrans;\n"
				+ "out vec4 v_color;\n"
				+ "out vec2 v_texCoords;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "   v_color = a_color;\n"
				+ "   v_color.a = v_color.a * (255.0/254.0);\n"
				+ "   v_texCoords = a_texCoord0;\n"
				+ "   gl_Position =  u_projTrans * a_position;\n"
				+ "}\n";
		String fragmentShader = "#version 330 \n"
				+ "#ifdef GL_ES\n"
				+ "#define LOWP lowp\n"
				+ "precision mediump float;\n"
				+ "#else\n"
				+ "#define LOWP \n"
				+ "#endif\n"
				+ "in LOWP vec4 v_color;\n"
				+ "in vec2 v_texCoords;\n"
				+ "out vec4 fragColor;\n"
				+ "uniform sampler2D u_texture;\n"
				+ "void main()\n"
				+ "{\n"
				+ "  fragColor = v_color * texture(u_texture, v_texCoords);\n"
				+ "}";
		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if (!shader.isCompiled())
			throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader;
	}

	/**
	 * Null entries in the array are skipped, so callers may pass optional actors; each remaining
	 * actor goes through the single-actor overload.
	 */
	public static void deactivate(boolean disable, Actor... actors) {
		for (Actor act : actors)
			if (Utils.nonNull(act))
				Helper.deactivate(act, disable);
	}

	/**
	 * Applies three effects in order: alpha through grayOutActor (0.4 when disabling, 1.0
	 * otherwise), the Disableable flag when the actor supports it, and touchability. A disabled
	 * actor therefore looks faded and also stops receiving touch input. A null actor is ignored.
	 */
	public static void deactivate(Actor actor, boolean disable) {
		if (Utils.isNull(actor))
			return;
		grayOutActor(actor, disable);
		if (actor instanceof Disableable)
			((Disableable) actor).setDisabled(disable);
		if (disable)
			actor.setTouchable(Touchable.disabled);
		else
			actor.setTouchable(Touchable.enabled);
	}

	public static void drawDNDLines(ShapeRenderer shapeRenderer) {
		// The first-down line is skipped whenever the yard marker reports a goal situation. The
		// line of scrimmage is always drawn, and drawn last, so it lies on top where the two
		// overlap. Both lines are 0.2 graphic units thick and take their colors from Settings.
		if (!Global.manager.yardMarker.isGoal()) {
			PlayerPoint[] line = Global.manager.yardMarker.getFirstDownLine();
			Helper.drawLine(shapeRenderer, line[0], line[1], 0.2f, Settings.DEFAULT_FIRST_DOWN_LINE_COLOR);
		}
		PlayerPoint[] los = Global.manager.yardMarker.getLOS();
		Helper.drawLine(shapeRenderer, los[0], los[1], 0.2f, Settings.DEFAULT_LINE_OF_scrimmage_COLOR);
	}

	/**
	 * Draws a lime line from each post-snap player's location to its state machine target. With
	 * position filters, only players whose position is in the list are drawn; with no filters,
	 * every player is. A player is skipped when either its location or its target is null.
	 */
	public static void drawPlayersTargetDebugger(ShapeRenderer shapeRenderer, Loc... posFilters) {
		for (Player player : Global.manager.postSnapMng.getAllPlayers()) {
			ActivePlayer active;
			if (posFilters.length > 0) {
				if (ArrayUtils.contains(posFilters, player.getPosition())) {
					active = Global.manager.postSnapMng.getPlayer(player.getPosition());
					PlayerPoint location = active.getLocation(new PlayerPoint());
					Vector2 target = active.getStateMachine().getTarget();
					if (location != null && target != null)
						drawLine(shapeRenderer, active.getLocation(new PlayerPoint()), active.getStateMachine().getTarget(), 0.2f, Color.LIME);
				}
			} else {
				if (posFilters.length < 1) {
					active = Global.manager.postSnapMng.getPlayer(player.getPosition());

					PlayerPoint location = active.getLocation(new PlayerPoint());
					Vector2 target = active.getStateMachine().getTarget();
					if (location != null && target != null)
						drawLine(shapeRenderer, active.getLocation(new PlayerPoint()), active.getStateMachine().getTarget(), 0.2f, Color.LIME);
				}
			}
		}
	}

	/**
	 * Linear scan that compares each player's position with equals; an empty collection returns
	 * false.
	 */
	public static <T extends Player> boolean containsPos(Loc pos, Collection<T> players) {
		for (T player : players)
			if (player.getPosition().equals(pos))
				return true;
		return false;
	}

	/**
	 * Each segment of the libGDX LinePath behind the path is drawn as a separate straight line, so
	 * a curve shows only as its chain of segments.
	 */
	public static void drawPath(ShapeRenderer shapeRenderer, Path path, float width, Color color) {
		for (LinePath.Segment<Vector2> seg : path.getGDXLinePath().getSegments())
			Helper.drawLine(shapeRenderer, seg.getBegin(), seg.getEnd(), width, color);
	}

	public static void drawArrow(Vector2 loc, Vector2 lookingAt, ShapeRenderer shapeRenderer, Color color) {
		drawArrow(loc, lookingAt, shapeRenderer, color, color.a);
	}

	/**
	 * Draws an arrowhead whose tip is peakPoint, computed by SteeringUtils from loc and lookingAt
	 * using one field foot length. The base is the perpendicular pair through rightHighPoint, also
	 * sized by one foot length. The method is synchronized because drawArrow_Temp1 and
	 * drawArrow_Temp2 are shared static outputs that a second caller would overwrite
	 * mid-computation. The inner lock guards prepTmpArray1, whose two vectors become the base
	 * corners.
	 */
	public synchronized static void drawArrow(Vector2 loc, Vector2 lookingAt, ShapeRenderer shapeRenderer, Color color, float alpha) {
		Vector2 peakPoint = SteeringUtils.getPointThatExtendsLineSegment(loc, lookingAt, Global.field.getFootLength(), drawArrow_Temp1);
		Vector2 rightHighPoint = SteeringUtils.interpolationByDistance(lookingAt, loc, Global.field.getFootLength() * 1, drawArrow_Temp2);
		Vector2[] vecs;
		synchronized (prepTmpArray1) {
			// get the perpendicular line that passes through rightHighPoint
			vecs = SteeringUtils.getPerpendicularLineVectors(rightHighPoint, peakPoint, Global.field.getFootLength() * 1, prepTmpArray1);
			// draw the trigle
			drawTrigle(shapeRenderer, peakPoint, vecs[0], vecs[1], color.r, color.g, color.b, alpha);
		}
	}

	public static void drawBlockLine(Vector2 loc, Vector2 lookingAt, ShapeRenderer shapeRenderer, float thickness, Color color) {
		drawBlockLine(loc, lookingAt, shapeRenderer, thickness, color, color.a);
	}

	/**
	 * Draws a crossbar at lookingAt. backPoint comes from loc and lookingAt with a tiny 0.01-foot
	 * distance and only sets the direction. The perpendicular pair through lookingAt, sized with
	 * two foot lengths, becomes the line's endpoints. Static synchronization and the prepTmpArray2
	 * lock serialize use of the shared scratch vectors.
	 */
	public synchronized static void drawBlockLine(Vector2 loc, Vector2 lookingAt, ShapeRenderer shapeRenderer, float thickness, Color color, float alpha) {
		Vector2 backPoint = SteeringUtils.getPointThatExtendsLineSegment(loc, lookingAt, Global.field.getFootLength() * 0.01f, drawBlockLine_Temp1);
		synchronized (prepTmpArray2) {
			Vector2[] perpVec = SteeringUtils.getPerpendicularLineVectors(lookingAt, backPoint, Global.field.getFootLength() * 2, prepTmpArray2);
			drawLine(shapeRenderer, perpVec[0], perpVec[1], thickness, color.r, color.g, color.b, alpha);
		}
	}

	public static void drawDashedLine(ShapeRenderer shapeRenderer, float dashSize, float gapSize, Vector2 fromVec, Vector2 toVec, float lineThickness, Color color, float alpha) {
		// A zero dash size returns at once, since no visible dash would be drawn.
		if (dashSize == 0)
			return;
		// Walks along the unit direction from fromVec, drawing a dash and then skipping a gap.
		// Example: from (0,0) to (10,0) with dash 2 and gap 1, dashes start at 0, 3, 6 and 9. The
		// loop runs while the start is within the length, and the last dash keeps its full size,
		// ending at 11.
		float lineX = toVec.x - fromVec.x;
		float lineY = toVec.y - fromVec.y;
		float lineLength = Vector2.len(lineX, lineY);
		float rollingXRatio = lineX / lineLength;
		float rollingYRatio = lineY / lineLength;

		float rollingDist = 0;
		while (rollingDist <= lineLength) {
			float xStart = fromVec.x + rollingDist * rollingXRatio;
			float yStart = fromVec.y + rollingDist * rollingYRatio;
			float dashEndX = xStart + dashSize * rollingXRatio;
			float dashEndY = yStart + dashSize * rollingYRatio;
			drawLine(shapeRenderer, xStart, yStart, dashEndX, dashEndY, lineThickness, color.r, color.g, color.b, alpha);
			rollingDist += dashSize + gapSize;
		}
	}

	public static void uiObjectText(SpriteBatch sb, BitmapFont font, UIObject object) {
		String name = object.getPositionalName();
		GlyphLayout layout = new GlyphLayout(font, name);
		// Centers the name horizontally from the measured GlyphLayout width; an object 40 wide
		// holding text 20 wide draws the text at x + 10.
		font.draw(sb, layout, object.getX() + (object.getWidth() - layout.width) / 2, object.getY() + (object.getWidth() + layout.height) / 2);
	}

	/**
	 * Returns a new Color, so the argument itself is left unchanged.
	 */
	public static Color getTransparentColor(Color c, float alpha) {
		return new Color(c.r, c.g, c.b, alpha);
	}

	public static void drawLine(ShapeRenderer shapeRenderer, Vector2 from, Vector2 to, float thickness, Color color, float alpha) {
		drawLine(shapeRenderer, from, to, thickness, color.r, color.g, color.b, alpha);
	}

	public static void drawLine(ShapeRenderer shapeRenderer, Vector2 from, Vector2 to, float thickness, Color color) {
		drawLine(shapeRenderer, from, to, thickness, color.r, color.g, color.b, color.a);
	}

	// temps
	private static Vector2[] prepTmpArray1 = new Vector2[] { new Vector2(0, 0), new Vector2(0, 0) };
	private static Vector2 drawArrow_Temp1 = new Vector2(), drawArrow_Temp2 = new Vector2();

	private static Vector2[] prepTmpArray2 = new Vector2[] { new Vector2(0, 0), new Vector2(0, 0) };
	private static Vector2 drawBlockLine_Temp1 = new Vector2();

	/**
	 * Center and radius are converted from field to graphic units. start and degrees go straight
	 * to ShapeRenderer.arc, which takes angles in degrees, and the arc is drawn with 100 segments.
	 * The lock on drawArc_temp protects the shared conversion vector.
	 */
	public static void drawArc(ShapeRenderer renderer, Vector2 center, float radius, float start, float degrees, float r, float g, float b, float a) {
		synchronized (drawArc_temp) {
			renderer.setColor(r, g, b, a);
			Vector2 graphicCenter = Global.graphics.fieldToGraphic(center, drawArc_temp);
			float radiusIngraphicUnit = Global.graphics.toGraphicUnit(radius);
			renderer.arc(graphicCenter.x, graphicCenter.y, radiusIngraphicUnit, start, degrees, 100);
		}
	}

	public static void drawArc(ShapeRenderer renderer, Vector2 center, float radius, float start, float degrees, Color color) {
		drawArc(renderer, center, radius, start, degrees, color.r, color.g, color.b, color.a);
	}

	private static Vector2 drawArc_temp = new Vector2();
	/**
	 * Per-method scratch vectors that receive fieldToGraphic output. Each one also serves as its
	 * method's lock object, so concurrent callers do not overwrite each other's converted point.
	 */
	private static Vector2 drawZoneSquare_temp = new Vector2(), drawZoneEllipse_temp = new Vector2(), drawSquare_temp = new Vector2(), drawCirle_temp = new Vector2();

	private static Vector2 setMoveCamraToFldLoc_temp = new Vector2();

	public static void drawZoneSquare(ShapeRenderer shapeRenderer, Vector2 coveredLoc, float heightInFeet, float widthInFeet, Color color) {
		drawZoneSquare(shapeRenderer, coveredLoc, heightInFeet, widthInFeet, color.r, color.g, color.b, color.a);
	}

	/**
	 * Border opacity defaults to fully opaque here.
	 */
	public static void drawZoneSquare(ShapeRenderer shapeRenderer, Vector2 coveredLoc, float heightInFeet, float widthInFeet, float r, float g, float b, float a) {
		drawZoneSquare(shapeRenderer, coveredLoc, heightInFeet, widthInFeet, r, g, b, a, 1);
	}

	/**
	 * The converted location is the rectangle's starting corner, and the zone extends by width and
	 * height in the positive graphic directions, so it is not centered on the location. After the
	 * fill, four 0.1-unit black lines trace the edges at borderOpacity. The renderer color stays
	 * black afterwards.
	 */
	public static void drawZoneSquare(ShapeRenderer shapeRenderer,

			Vector2 coveredLoc, float heightInFeet, float widthInFeet, float r, float g, float b, float a, float borderOpacity) {
		synchronized (drawZoneSquare_temp) {
			Vector2 topLeftPoint = Global.graphics.fieldToGraphic(coveredLoc, drawZoneSquare_temp);
			shapeRenderer.setColor(r, g, b, a);
			float heightInGraphicUnit = Global.graphics.toGraphicUnit(heightInFeet);
			float widthInGraphicUnit = Global.graphics.toGraphicUnit(widthInFeet);

			shapeRenderer.rect(topLeftPoint.x, topLeftPoint.y, widthInGraphicUnit, heightInGraphicUnit);

			shapeRenderer.setColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, borderOpacity);

			shapeRenderer.rectLine(topLeftPoint.x, topLeftPoint.y, topLeftPoint.x, topLeftPoint.y + (heightInGraphicUnit), 0.1f);

			shapeRenderer.rectLine(topLeftPoint.x, topLeftPoint.y, topLeftPoint.x + (widthInGraphicUnit), topLeftPoint.y, 0.1f);

			shapeRenderer.rectLine(topLeftPoint.x + widthInGraphicUnit, topLeftPoint.y + heightInGraphicUnit, topLeftPoint.x, topLeftPoint.y + heightInGraphicUnit, 0.1f);

			shapeRenderer.rectLine(topLeftPoint.x + widthInGraphicUnit, topLeftPoint.y + heightInGraphicUnit, topLeftPoint.x + widthInGraphicUnit, topLeftPoint.y, 0.1f);
		}
	}

	public static void drawZoneEllipse(ShapeRenderer shapeRenderer, Vector2 coveredLoc, float verRadiusInFeet, float horRadiusInFeet, float r, float g, float b, float a) {
		synchronized (drawZoneEllipse_temp) {
			// ShapeRenderer.ellipse takes a corner position plus a full width and height. The
			// converted location is therefore that corner, and the two converted values serve as
			// width and height, drawn with 100 segments.
			Vector2 graphicTilCenterLoc = Global.graphics.fieldToGraphic(coveredLoc, drawZoneEllipse_temp);
			shapeRenderer.setColor(r, g, b, a);
			float verticalRadius = Global.graphics.toGraphicUnit(verRadiusInFeet);
			float horizontalRadius = Global.graphics.toGraphicUnit(horRadiusInFeet);
			shapeRenderer.ellipse(graphicTilCenterLoc.x, graphicTilCenterLoc.y, horizontalRadius, verticalRadius, 100);
		}
	}

	/**
	 * Endpoints arrive in field coordinates and are converted per axis. Thickness goes to rectLine
	 * unconverted, so it is in graphic units. Every drawLine overload ends here, and the
	 * renderer's color is left set to the given one afterwards.
	 */
	public static void drawLine(ShapeRenderer shapeRenderer, float fromX, float fromY, float toX, float toY, float thickness, float r, float g, float b, float a) {
		fromX = Global.graphics.fieldToGraphic_X(fromX);
		fromY = Global.graphics.fieldToGraphic_Y(fromY);
		toX = Global.graphics.fieldToGraphic_X(toX);
		toY = Global.graphics.fieldToGraphic_Y(toY);
		shapeRenderer.setColor(r, g, b, a);
		shapeRenderer.rectLine(fromX, fromY, toX, toY, thickness);
	}

	public static void drawLine(ShapeRenderer shapeRenderer, Vector2 from, Vector2 to, float thickness, float r, float g, float b, float a) {
		drawLine(shapeRenderer, from.x, from.y, to.x, to.y, thickness, r, g, b, a);
	}

	public static void drawTrigle(ShapeRenderer shapeRenderer, Vector2 loc_1, Vector2 loc_2, Vector2 loc_3, Color color) {
		drawTrigle(shapeRenderer, loc_1, loc_2, loc_3, color.r, color.g, color.b, color.a);
	}

	public static void drawTrigle(ShapeRenderer shapeRenderer, Vector2 loc_1, Vector2 loc_2, Vector2 loc_3, float r, float g, float b, float a) {
		// Each vertex is converted from field to graphic coordinates before the triangle is drawn
		// in the renderer's current shape type.
		float x1 = Global.graphics.fieldToGraphic_X(loc_1.x);
		float y1 = Global.graphics.fieldToGraphic_Y(loc_1.y);
		float x2 = Global.graphics.fieldToGraphic_X(loc_2.x);
		float y2 = Global.graphics.fieldToGraphic_Y(loc_2.y);
		float x3 = Global.graphics.fieldToGraphic_X(loc_3.x);
		float y3 = Global.graphics.fieldToGraphic_Y(loc_3.y);
		shapeRenderer.setColor(r, g, b, a);
		shapeRenderer.triangle(x1, y1, x2, y2, x3, y3);
	}

	public static void drawSquare(ShapeRenderer shapeRenderer, Vector2 coveredLoc, float lengthInFeet, Color color) {
		drawSquare(shapeRenderer, coveredLoc, lengthInFeet, color.r, color.g, color.b, color.a);
	}

	public static void drawSquare(ShapeRenderer shapeRenderer, Vector2 coveredLoc, float lengthInFeet, float r, float g, float b, float a) {
		synchronized (drawSquare_temp) {
			// Centers the square on the location by moving the converted point back half a side on
			// each axis. For example, graphic point (10,10) with side 4 fills from (8,8) to
			// (12,12). The black outline reuses the fill alpha.
			Vector2 topLeftPoint = Global.graphics.fieldToGraphic(coveredLoc, drawSquare_temp);
			float heightInGraphicUnit = Global.graphics.toGraphicUnit(lengthInFeet);
			topLeftPoint.x -= heightInGraphicUnit / 2;
			topLeftPoint.y -= heightInGraphicUnit / 2;
			shapeRenderer.setColor(r, g, b, a);
			shapeRenderer.rect(topLeftPoint.x, topLeftPoint.y, heightInGraphicUnit, heightInGraphicUnit);
			shapeRenderer.setColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, a);
			shapeRenderer.rectLine(topLeftPoint.x, topLeftPoint.y, topLeftPoint.x, topLeftPoint.y + (heightInGraphicUnit), 0.1f);

			shapeRenderer.rectLine(topLeftPoint.x, topLeftPoint.y, topLeftPoint.x + (heightInGraphicUnit), topLeftPoint.y, 0.1f);

			shapeRenderer.rectLine(topLeftPoint.x + heightInGraphicUnit, topLeftPoint.y + heightInGraphicUnit, topLeftPoint.x, topLeftPoint.y + heightInGraphicUnit, 0.1f);

			shapeRenderer.rectLine(topLeftPoint.x + heightInGraphicUnit, topLeftPoint.y + heightInGraphicUnit, topLeftPoint.x + heightInGraphicUnit, topLeftPoint.y, 0.1f);
		}
	}

	public static void drawCircle(ShapeRenderer shapeRenderer, Vector2 coveredLoc, float diameter, Color color) {
		drawCirle(shapeRenderer, coveredLoc, diameter, color.r, color.g, color.b, color.a);
	}

	public static void drawCirle(ShapeRenderer shapeRenderer, Vector2 coveredLoc, float diameterInFeet, float r, float g, float b, float a) {
		// The converted diameter is held in radius. The circle's center is the converted point
		// minus half that value on each axis, and its radius is half of it. Example: point (10,10)
		// with a diameter of 4 units draws radius 2 around (8,8).
		float radius;
		synchronized (drawCirle_temp) {
			Vector2 topLeftPoint = Global.graphics.fieldToGraphic(coveredLoc, drawCirle_temp);
			radius = Global.graphics.toGraphicUnit(diameterInFeet);
			topLeftPoint.x -= radius / 2;
			topLeftPoint.y -= radius / 2;
			shapeRenderer.setColor(r, g, b, a);
			shapeRenderer.circle(topLeftPoint.x, topLeftPoint.y, radius / 2, 100);
		}
	}

	public static Sprite getFigure(Loc insert) {
		// Looks up the shared asset sprite whose name comes from getSpriteName.
		return MentalRep.assets.getSprite(getSpriteName(insert));
	}

	public static Sprite getFigure(Loc insert, HashMap<String, Sprite> members) {
		// Returns null when the map holds no sprite under that name, as HashMap.get does.
		return members.get(getSpriteName(insert));
	}

	public static String getSpriteName(Loc loc) {
		// Only the center and the ball have dedicated sprite names; every other position maps to
		// the generic player sprite.
		if (loc.equals(Loc.C))
			return "center";
		else if (loc.equals(Loc.Ball))
			return "ball";
		else
			return "player";
	}

	private static void drawSprite(Color color, Sprite sprite, SpriteBatch sb, float x, float y, float rotation) {
		// Origin is set to (0,0), so the rotation pivots on the sprite's corner. The tint color is
		// applied before drawing into the batch.
		sprite.setPosition(x, y);
		sprite.setRotation(rotation);
		sprite.setOrigin(0, 0);
		sprite.setColor(color);
		sprite.draw(sb);
	}

	public static void setMoveCamraToScreenLoc(OrthographicCamera camera, Vector2 loc, float delta) {
		// Eases the camera toward loc each frame by an amount proportional to delta: with speed
		// 3.5, delta 0.016 and a 10-unit gap, the camera moves 0.56. Each axis is clamped between
		// 0 and 100 minus half the visible extent (viewport size times zoom). loc is used as
		// given, with no field conversion.
		float page_width = 100f;
		float page_height = 100f;
		float draggingSpeed;

		/**
		 * the total amount of feet that are displayed on the sreen at a time. note that this value changes every time the
		 * camera pans or the user zooms in/out
		 */
		float viewSqFt_width = camera.viewportWidth * camera.zoom;
		float viewSqFt_height = camera.viewportHeight * camera.zoom;

		// Smoothly pan the camera - towards the desired loc
		draggingSpeed = 3.5f;
		Vector3 pos = camera.position;
		pos.x = MathUtils.clamp(pos.x + draggingSpeed * (loc.x - pos.x) * delta, 0, page_width - (viewSqFt_width) / 2);
		pos.y = MathUtils.clamp(pos.y + draggingSpeed * (loc.y - pos.y) * delta, 0, page_height - (viewSqFt_height) / 2);
	}

	public static void setMoveCamraToFldLoc(OrthographicCamera camera, Vector2 loc, float delta) {
		// Uses the same easing as setMoveCamraToScreenLoc, with two differences. loc is first
		// converted from field to graphic units into a shared scratch vector guarded by its lock.
		// The pan speed rises from 3.5 to 6.5 once Manager reports a snap.
		float page_width = 100f;
		float page_height = 100f;
		float draggingSpeed;

		/**
		 * the total amount of feet that are displayed on the sreen at a time. note that this value changes every time the
		 * camera pans or the user zooms in/out
		 */
		float viewSqFt_width = camera.viewportWidth * camera.zoom;
		float viewSqFt_height = camera.viewportHeight * camera.zoom;
		synchronized (setMoveCamraToFldLoc_temp) {
			loc = Global.graphics.fieldToGraphic(loc, setMoveCamraToFldLoc_temp);
			// On mobile, the target is pushed up by a fraction of the visible height. The fraction
			// is 0.10 before the snap or with no user. Otherwise it is 0.10 plus 0.05 times snap
			// time over 800, capped at 1; snap time 400 gives 0.125, reaching 0.15 at 800 and
			// beyond.
			if (MentalRep.isMobile()) {
				float maxOffsetFactor = 0.05f;
				float minOffsetFactor = 0.10f;
				float offsetFactor;
				// if snap
				if (!Manager.isSnap() || Utils.isNull(Global.getUser())) {
					offsetFactor = minOffsetFactor;
				} else {
					offsetFactor = Math.min(1, Manager.getSnapTime() / 800f);
					offsetFactor = (offsetFactor * maxOffsetFactor) + minOffsetFactor;
				}
				loc.y += offsetFactor * viewSqFt_height;
			}
			// Smoothly pan the camera - towards the desired loc
			if (!Manager.isSnap())
				draggingSpeed = 3.5f;
			else
				draggingSpeed = 6.5f;
			Vector3 pos = camera.position;
			pos.x = MathUtils.clamp(pos.x + (draggingSpeed * (loc.x - pos.x) * delta), 0, page_width - (viewSqFt_width) * 0.5f);
			pos.y = MathUtils.clamp(pos.y + (draggingSpeed * (loc.y - pos.y) * delta), 0, page_height - (viewSqFt_height) * 0.5f);
		}
	}

	public static void setViewPortCoef(float veiwPortCoef_x, float veiwPortCoef_y) {
		Helper.veiwPortCoef_x = veiwPortCoef_x;
		Helper.veiwPortCoef_y = veiwPortCoef_y;
	}

	public static void grayOutActor(boolean disable, Actor... actors) {
		// A true flag maps to alpha 0.4 and false to fully opaque 1.0, applied to each actor in
		// turn.
		float alpha = disable ? 0.4f : 1.0f;
		for (Actor actor : actors)
			grayOutActor(actor, alpha);
	}

	public static void grayOutActor(float alpha, Actor... actors) {
		for (Actor actor : actors)
			grayOutActor(actor, alpha);
	}

	/**
	 * Fades the text as well as the actor. TextField, Label and SelectBox each get a new style
	 * object built from their current one, with the font alpha replaced, and a SelectBox's
	 * dropdown list colors are faded too. The actor's own color keeps its RGB and changes only
	 * alpha. A TextField is not a Label, so the second check falls through to the SelectBox
	 * branch.
	 */
	public static void grayOutActor(Actor actor, float alpha) {
		Color col = actor.getColor();
		if (actor instanceof TextField) {
			TextField field = (TextField) actor;
			TextField.TextFieldStyle style = new TextField.TextFieldStyle(field.getStyle());
			style.fontColor.a = alpha;
			field.setStyle(style);
		}
		if (actor instanceof Label) {
			Label label = (Label) actor;
			Label.LabelStyle style = new Label.LabelStyle(label.getStyle());
			style.fontColor.a = alpha;
			label.setStyle(style);
		} else if (actor instanceof SelectBox) {
			@SuppressWarnings("unchecked")
			SelectBox<String> select = (SelectBox<String>) actor;
			SelectBox.SelectBoxStyle style = new SelectBox.SelectBoxStyle(select.getStyle());
			List.ListStyle listStyle = new List.ListStyle(style.listStyle);
			listStyle.fontColorSelected.a = alpha;
			listStyle.fontColorUnselected.a = alpha;
			style.fontColor.a = alpha;
			style.listStyle = listStyle;
			select.setStyle(style);
		}
		actor.setColor(col.r, col.g, col.b, alpha);
	}

	public static void grayOutActor(Actor actor, boolean disable) {
		float alpha = disable ? 0.4f : 1.0f;
		grayOutActor(actor, alpha);
	}

	public static Button addCloseButton(Window home) {
		return addCloseButton(home.getTitleTable(), home);
	}

	/**
	 * The click handler restores player selection and removes any CoachBucket tint. It then
	 * detaches the window from its stage before reset and clear empty it. The button sits in the
	 * header with 3 units of right padding.
	 */
	public static Button addCloseButton(Table headerTable, final Window home) {
		Button button = GraphicsUtils.createImageButton("closeButton", 15, 15);
		button.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				CoachBucket.setPlayerSelectable(true);
				if (CoachBucket.isTinted())
					CoachBucket.setTinted(false);
				home.remove();
				home.reset();
				home.clear();
			}
		});
		headerTable.add(button).padRight(3);
		return button;
	}

	public static Button addCloseButton(Dialog2 home, Processor finalizer) {
		return addCloseButton(home.getTitleTable(), home, finalizer);
	}

	/**
	 * Same handling as the two-argument version, but the optional finalizer runs after the window
	 * has been removed and cleared. The button gets 10 units of right padding.
	 */
	public static Button addCloseButton(Table headerTable, final Window home, final Processor finalizer) {
		Button button = GraphicsUtils.createImageButton("closeButton", 15, 15);
		button.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				CoachBucket.setPlayerSelectable(true);
				if (CoachBucket.isTinted())
					CoachBucket.setTinted(false);
				home.remove();
				home.reset();
				home.clear();
				if (Utils.nonNull(finalizer))
					finalizer.process();
			}
		});
		headerTable.add(button).padRight(10);
		return button;
	}

	/**
	 * Produces one regular-font label per GenPos constant, in declaration order.
	 */
	public static ArrayList2<Label> getListOfGenPosLabels() {
		ArrayList2<String> positions = new ArrayList2<>();
		ArrayList2<Label> labels = new ArrayList2<>();
		for (GenPos pos : GenPos.values())
			positions.add(pos.toString());
		for (String str : positions)
			labels.add(ActorCreator.Label(str, ActorCreator.Font.Regular));
		return labels;
	}
	
	/**
	 * Counts the background textures created by getBackGround; cache hits do not increase it.
	 */
	public static int count = 0;

	/**
	 * Lazily builds a 1x1 fully transparent RGBA8888 drawable; RGBA8888 is needed because RGB565
	 * stores no alpha. Later calls return the cached field directly.
	 */
	public static TextureRegionDrawable getClearBackGround() {
		if(Utils.nonNull(clearBkg))
			return clearBkg;
		clearBkg = getBackGround(Pixmap.Format.RGBA8888, new Color(1, 1, 1, 0));
		return clearBkg;
	}

	/**
	 * Reusable lookup key for getBackGround, cleared and refilled under its own lock so that
	 * lookups allocate nothing.
	 */
	private static volatile ArrayList2<Object> tmp = new ArrayList2<>();

	public static volatile HashMap<ArrayList2<Object>, TextureRegionDrawable> backGroundMap = new HashMap<>();

	private static ArrayList2<BackgroundParmHolder> cached_bkg = new ArrayList2<>();

	/**
	 * Caches one 1x1 texture drawable per (format, color) pair. Lookup reuses tmp, but a miss
	 * stores a fresh list as the key, because tmp is overwritten on the next call. The Color
	 * object becomes part of the stored key, so callers should not change it afterwards, or the
	 * entry may no longer be found.
	 */
	public static TextureRegionDrawable getBackGround(Pixmap.Format format, Color color) {
		TextureRegionDrawable backgound;
		synchronized (tmp) {
			tmp.clear();
			tmp.add(format);
			tmp.add(color);
			backgound = backGroundMap.get(tmp);
		}
		if (Utils.nonNull(backgound))
			return backgound;
		count++;
		Pixmap pix = new Pixmap(1, 1, format);
		pix.setColor(color);
		pix.fill();
		backgound = new TextureRegionDrawable(new TextureRegion(new Texture(pix)));
		
		ArrayList2<Object> key = new ArrayList2<>();
		key.add(format);
		key.add(color);
		backGroundMap.put(key, backgound);
		
		return backgound;
	}

	public static TextureRegionDrawable getBackGround(Color color) {
		// RGB565 has no alpha channel, so the color's alpha is not kept in the texture; use
		// getClearBackGround for transparency.
		return getBackGround(Pixmap.Format.RGB565, color);
	}

	public static Drawable getDrawble(Color color) {
		return getBackGround(Pixmap.Format.RGB565, color);
	}

	/**
	 * Simulates a press by firing touchDown then touchUp, but only when the button is enabled and
	 * attached to a stage. Each fire has its own try, so an exception on touchDown is logged at
	 * SEVERE and touchUp is still sent.
	 */
	public static void pressOnInputListener(TextButton btn) {
		InputEvent onEvent = new InputEvent(), offEvent = new InputEvent();
		onEvent.setType(InputEvent.Type.touchDown);
		offEvent.setType(InputEvent.Type.touchUp);
		if (!btn.isDisabled() && Utils.nonNull(btn.getStage())) {
			try {
				btn.fire(onEvent);
			} catch (Exception e) {
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
			try {
				btn.fire(offEvent);
			} catch (Exception e) {
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
	}

	/**
	 * Fires the same touchDown and touchUp sequence with no enabled or stage check and no
	 * exception handling, so listener errors reach the caller.
	 */
	public static void triggerInputListener(Actor actor) {
		InputEvent onEvent = new InputEvent(), offEvent = new InputEvent();
		onEvent.setType(InputEvent.Type.touchDown);
		offEvent.setType(InputEvent.Type.touchUp);
		actor.fire(onEvent);
		actor.fire(offEvent);
	}

	/**
	 * Parses a flat, brace-wrapped text map: drops the first and last characters, removes all
	 * double quotes, splits pairs on commas, then splits keys from values on colons. Example:
	 * {"a":"1", "b":2} yields a to "1" and b to "2", with all values as strings. Anything after a
	 * second colon is dropped, so t:12:30 maps t to "12", and a pair without a colon maps to an
	 * empty string. Input shorter than two characters throws from substring.
	 */
	public static Map<String, Object> stringToMap(String str) {
		String[] pairs = str.substring(1, str.length() - 1).replaceAll("\"", "").split(",");
		Map<String, Object> map = new HashMap<>();
		for (String par : pairs) {
			O.e("par is : " + par);
			String kvPair[] = par.split(":");
			if (kvPair.length > 1)
				map.put(kvPair[0].trim(), kvPair[1].trim());
			else
				map.put(kvPair[0].trim(), "");
		}
		return map;
	}

}
