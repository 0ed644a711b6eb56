/*
 * Draws a handoff zone: the given rectangle is passed to Transfer with the side and moving object
 * center, and then the rectangle's corner and size become a zone square in the given color.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.assignment.Transfer;
import com.raltanix.geom.Rectangle2D;

public class AssignmentDrawerUtils
{
    public static void drawHandoff(AssignmentShapeRenderer renderer, boolean isLeft,
                                   Transfer.HandoffLocation handoffLocation, Vector2 movingObjectCenterInOrder,
                                   Rectangle2D.Float transSpaceRectangle2DOutPut, Color color, float alpha)
    {

        Transfer.getHandOffLocation(isLeft,handoffLocation,movingObjectCenterInOrder,transSpaceRectangle2DOutPut);
        // Height is passed before width. The final argument is 1 for any positive alpha and 0
        // otherwise; for example, alpha 0.3 gives 1.
        Helper.drawZoneSquare(renderer,new Vector2(transSpaceRectangle2DOutPut.x,transSpaceRectangle2DOutPut.y),
                transSpaceRectangle2DOutPut.height,transSpaceRectangle2DOutPut.width,color.r,color.g,color.b,alpha,
                alpha > 0f ? 1f : 0f );
    }
}
