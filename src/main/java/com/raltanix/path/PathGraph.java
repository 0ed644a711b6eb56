package com.raltanix.path;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.ai.pfa.indexed.IndexedGraph;
import com.badlogic.gdx.utils.Array;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;
import com.google.common.collect.HashBasedTable;

public class PathGraph implements IndexedGraph<Node>
{
	/**
	 * The eight neighbour offsets, straight and diagonal, for eight-way movement.
	 */
	private static final int[][] SURROUNDING = 
{
	{-1,-1},
	{-1, 0},
	{-1, 1},
	{ 0,-1},
	{ 0, 1},
	{ 1,-1},
	{ 1, 0},
	{ 1, 1},
};

	/**
	 * Keyed by x then y; a missing cell means that location is not walkable.
	 */
	private HashBasedTable<Integer, Integer, Node> map;
	private ArrayList2<Node> indexArray;
	private int maxX;
	private int maxY;
	
	public PathGraph(int maxX, int maxY)
	{
		// The sizes are only capacity hints for the expected rows and columns.
		this.map = HashBasedTable.create(maxX, maxY);
		this.indexArray = new ArrayList2<Node>();
		this.maxX = maxX;
		this.maxY = maxY;
	}
	
	/**
	 * Add a point at x,y
	 * 
	 * @param x
	 * @param y
	 */
	public void addNode(int x, int y)
	{
		this.addNode(new Node(x, y));
	}
	
	/**
	 * Add the input Node into the map</br>
	 * <p><i><b>Note:</b> similar to the one above except can be generated externally</i></p>
	 * @param node
	 */
	public void addNode(Node node)
	{
		if(Utils.nonNull(node))
		{
			this.map.put(node.getX(), node.getY(), node);
			// indexArray gives each node its A* index; adding the same coordinates twice replaces
			// the map entry but leaves both in the list.
			this.indexArray.add(node);
		}
	}
	
	/**
	 * Get the node at x,y
	 * @param x
	 * @param y
	 * @return the node, or null if there is none
	 */
	public Node getNode(int x, int y)
	{
		return this.map.get(x, y);
	}
	
	/**
	 * Remove a node
	 * @param node
	 */
	public void removeNode(Node node)
	{
		this.removeNode(node.getX(), node.getY());
	}
	
	/**
	 * Remove the node at x,y
	 * @param x
	 * @param y
	 */
	public void removeNode(int x, int y)
	{
		Node node = this.map.remove(x, y);
		if(Utils.nonNull(node))
			this.indexArray.remove(node);
	}
	
	/**
	 * If a node with the same x and y exists in the the map
	 * @param node
	 * @return
	 */
	public boolean contains(Node node)
	{
		return map.contains(node.getX(), node.getY());
	}
	
	/**
	 * If a node with the same x and y exists in the the map
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean contains(int x, int y)
	{
		return map.contains(x, y);
	}
	
	public ArrayList2<Node> getSurroundingNodes(Node node, ArrayList2<Node> storage)
	{
		return this.getSurroundingNodes(node.getX(), node.getY(), storage);
	}
	
	public ArrayList2<Node> getSurroundingNodes(int x, int y, ArrayList2<Node> storage)
	{
		if(this.contains(x, y))
		{
			for(int i[] : SURROUNDING)
			{
				int tmpX = i[0] + x;
				int tmpY = i[1] + y;
				
				// Out-of-grid offsets are skipped; in-grid offsets with no node add null to
				// storage.
				if(tmpX >= 0 && tmpX < maxX) if(tmpY >= 0 && tmpY < maxY)
				{
					storage.add(this.getNode(tmpX, tmpY));
				}
			}
		}
		
		return storage;
	}

	@Override
	public Array<Connection<Node>> getConnections(Node fromNode)
	{
		// Throws if fromNode's coordinates have no node in the map.
		return (Array<Connection<Node>>) (Array) this.map.get(fromNode.getX(), fromNode.getY()).getConnections();
	}

	@Override
	public int getIndex(Node node)
	{
		// Index is the list position, a linear search per call; removals shift the indices of
		// later nodes.
		return this.indexArray.indexOf(node);
	}

	@Override
	public int getNodeCount()
	{
		return indexArray.size();
	}
}
