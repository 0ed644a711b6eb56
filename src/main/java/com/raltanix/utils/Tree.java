package com.raltanix.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree of values, grown from its root with addLeaf. Each value is one node, told apart with
 * equals.
 */
public class Tree<T> {

	private final T root;

	/** The children of every value in the tree, in the order they were added. */
	private final Map<T, List<T>> children = new LinkedHashMap<>();

	public Tree(T root) {
		this.root = root;
		// Every value in the tree has a list, even an empty one, so lookups never find a missing
		// entry for a known value.
		children.put(root, new ArrayList<T>());
	}

	/**
	 * Adds leaf as the last child of parent. A parent that is not in the tree yet is first added
	 * as a child of the root.
	 */
	public void addLeaf(T parent, T leaf) {
		List<T> siblings = children.get(parent);
		if (siblings == null) {
			// An unknown parent is hung off the root, so every added value stays reachable from
			// it.
			children.get(root).add(parent);
			siblings = new ArrayList<T>();
			children.put(parent, siblings);
		}
		siblings.add(leaf);
		// A leaf already in the tree keeps its own children, though it is still appended to parent
		// again.
		if (!children.containsKey(leaf)) {
			children.put(leaf, new ArrayList<T>());
		}
	}
}
