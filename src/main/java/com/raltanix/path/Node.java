package com.raltanix.path;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.utils.Array;
import com.raltanix.field.PlayerPoint;

public class Node
{
	private final int x, y;
	private Array<PathConnection> connections;
	
	public Node(int x, int y)
	{
		this.x = x;
		this.y = y;
		
		this.connections = new Array<>();
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
	
	/**
	 * Connections are one-way from this node; a two-way link needs a call on each node.
	 */
	public void addConnectedNode(Node n)
	{
		//using GDX, need to connect one node at a time
		PathConnection c = new PathConnection(this, n);
		connections.add(c);

	}

	public Array<? extends Connection<Node>> getConnections()
	{
		return connections;
	}
	
	/**
	 * <p>Returns a PlayerPoint based on tableValues</p>
	 * @param origin
	 * @param maxDistance
	 * @param extremes
	 * @return PlayerPoint
	 */
	public PlayerPoint getRealPoint(PlayerPoint origin, float maxDistance, PlayerPoint extremes)
	{
		return PathHelper.getRealPos(this.x, this.y, origin, maxDistance, extremes);
	}
	
	/**
	 * Squared Euclidean distance, not the distance itself; e.g. (0,0) to (3,4) costs 25, not 5.
	 */
	public float getCost(Node n)
	{
		//return the cost of traveling From-This-Node-to node n
		return (float) Math.pow((this.getX() - n.getX()),2) + (float) Math.pow((this.getY() - n.getY()), 2);
	}

	@Override
	public String toString()
	{
		return this.x + ", " + this.y;
	}
}
