/*
 * Smooths a polyline by moving its interior vertices toward a local five-point average, while
 * keeping the first and last lines unchanged.
 */
package com.raltanix.path;

import com.raltanix.field.PlayerPoint;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.List;

public class LineSmoother
{
	public static ArrayList2<Line> smoothLine(ArrayList2<Line> path)
	{
		// Fewer than four lines give too few vertices for a five-point window, so the same list is
		// returned as is.
		if(path.size() < 4)
		{
			return path;
		}
		
		final ArrayList2<Line> newPath = new ArrayList2<>();

		final ArrayList2<PlayerPoint> pathVertices = getPoints(path);

		newPath.add(path.get(0));
		
		
		PlayerPoint prevPnt = pathVertices.get(1);
		
		// Vertices 0, 1 and the last two are kept; each vertex from 2 to size-3 is replaced by
		// smoothPoint of its window i-2..i+2.
		for(int i = 2; i < pathVertices.size() - 2; ++i)
		{
			final List<PlayerPoint> subList = pathVertices.subList(i - 2, i + 3);
			final PlayerPoint nextPoint = smoothPoint(subList);
			newPath.add(new Line(prevPnt, nextPoint));
			prevPnt = nextPoint;
		}
		
		{
			final Line lastLine = path.get(path.size() - 1);
			newPath.add(new Line(prevPnt, new PlayerPoint(lastLine.x1, lastLine.y1)));
			newPath.add(lastLine);
		}
		
		return newPath;
	}
	
	public static ArrayList2<PlayerPoint> getPoints(ArrayList2<Line> path)
	{
		final ArrayList2<PlayerPoint> points = new ArrayList2<>();
		
		
		for(final Line ln : path)
		{
			points.add(new PlayerPoint(ln.x1, ln.y1));
		}
		

		
		points.add(new PlayerPoint(path.get(path.size() - 1).x2, path.get(path.size() - 1).y2));
		
		return points;
	}
	
	public static PlayerPoint smoothPoint(List<PlayerPoint> points)
	{
		int xTotal = 0, yTotal = 0;
		
		for(final PlayerPoint p : points)
		{
			xTotal += p.getX();
			yTotal += p.getY();
		}
		
		xTotal = xTotal/points.size();
		yTotal = yTotal/points.size();
		PlayerPoint vA = new PlayerPoint(xTotal, yTotal);
		PlayerPoint vB = points.get(points.size()/2);
		
		// The truncated integer mean of the window is averaged with its middle point. For example,
		// x values 0,0,0,0,10 give a mean of 2 and a middle of 0, so the result is 1.
		xTotal = (int)((vA.getX() + vB.getX())/2.0f);
		yTotal = (int)((vA.getY() + vB.getY())/2.0f);
		
		return new PlayerPoint(xTotal, yTotal);
	}
}
