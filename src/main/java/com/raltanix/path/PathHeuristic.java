/*
 * Estimates A* remaining cost on the node grid as octile distance, plus a small penalty for
 * straying from the line between the stored start node and the goal.
 */
package com.raltanix.path;

import com.badlogic.gdx.ai.pfa.Heuristic;

public class PathHeuristic implements Heuristic<Node>
{

	private float straightCost;
	private float diagonalCost;
	private Node start;
	
	public PathHeuristic(Node node, float straightCost, float diagonalCost)
	{
		this.straightCost = straightCost;
		this.diagonalCost = diagonalCost;
		this.start = node;
	}
	
	@Override
	public float estimate(Node node, Node endNode)
	{
        float dx = Math.abs(node.getX() - endNode.getX());
        float dy = Math.abs(node.getY() - endNode.getY());
        
        float dx1 = node.getX() - endNode.getX();
        float dy1 = node.getY() - endNode.getY();
        float dx2 = start.getX() - endNode.getX();
        float dy2 = start.getY() - endNode.getY();
        float cross = Math.abs(dx1 * dy2 - dx2 * dy1);
        
        // With costs 1 and √2, dx=3 and dy=1 give 4 + (1.414−2)·1 ≈ 3.41; the cross term, scaled
        // by 0.001, nudges ties toward the start–goal line.
        return (straightCost * (dx + dy)) + ((diagonalCost - 2*straightCost) * Math.min(dx, dy) + (cross*0.001f));
	}

}
