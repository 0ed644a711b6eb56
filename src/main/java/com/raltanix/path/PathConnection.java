/*
 * Directed graph edge between two Nodes for gdx-ai pathfinding. Its cost is delegated to the
 * from-node's getCost, which is the squared distance between grid coordinates, so (0,0) to (3,4)
 * costs 25.
 */
package com.raltanix.path;

import com.badlogic.gdx.ai.pfa.Connection;
import com.raltanix.utils.Utils;

public class PathConnection implements Connection<Node>{

    private Node fNode;
    private Node tNode;

    public PathConnection(Node fromNode, Node toNode)
    {
        this.fNode = fromNode;
        this.tNode = toNode;
    }

    @Override
    public float getCost()
    {
        return fNode.getCost(tNode);
    }

    @Override
    public Node getFromNode()
    {
        return fNode;
    }

    @Override
    public Node getToNode()
    {
        return tNode;

    }

    @Override
    public boolean equals(Object obj)
    {
        boolean returnValue = false;

        // The result comes from Utils.equals comparisons of the nodes returned by getFromNode on
        // both connections; tNode takes no part in the comparison.
        if(obj instanceof PathConnection)
        {
            Node mNode = this.getFromNode();
            Node mNodeHolder = this.getFromNode();
            Node hNode = ((PathConnection) obj).getFromNode();
            Node hNodeHolder = ((PathConnection) obj).getFromNode();

            //Check if Nodes match with another PathConnection
            returnValue = (Utils.equals(mNode, hNode) || Utils.equals(mNode, hNodeHolder)) &&
                            (Utils.equals(mNodeHolder, hNode) || Utils.equals(mNodeHolder, hNodeHolder)) ? true : false ;
        }

        return returnValue;
    }
}
