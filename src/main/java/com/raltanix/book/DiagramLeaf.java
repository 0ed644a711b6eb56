package com.raltanix.book;

import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.utils.Tree;

/**
 * One node of an assignment diagram: a point the player goes to, or the branch an assignment
 * added to the diagram.
 */
public class DiagramLeaf {

	/**
	 * True when this leaf is one of the options of a decision.
	 */
	public boolean OptionRoot;

	/**
	 * The zone covered at this leaf; null unless the leaf ends in zone coverage.
	 */
	public Rectangle2D zone;

	/**
	 * Null for a branch leaf.
	 */
	public final PlayerPoint location;

	/**
	 * Null for a point leaf.
	 */
	public final Tree<DiagramLeaf> branch;

	/**
	 * Exactly one of location and branch is non-null; the constructor used decides which. zone and
	 * OptionRoot are set afterwards.
	 */
	public DiagramLeaf(PlayerPoint location) {
		this.location = location;
		this.branch = null;
	}

	public DiagramLeaf(Tree<DiagramLeaf> branch) {
		this.location = null;
		this.branch = branch;
	}
}
