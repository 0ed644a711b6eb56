package com.raltanix.localFileChooser;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;

import net.dermetfan.gdx.scenes.scene2d.ui.FileChooser;
import net.dermetfan.gdx.scenes.scene2d.ui.TreeFileChooser;

/**
 * A file chooser showing the file system as a tree, with a choose and a cancel button below it.
 * Folders load their contents when first expanded, through the chooser's file filter and hidden
 * setting. It takes the place of dermetfan's TreeFileChooser, whose nodes do not run on this
 * libGDX, and keeps its style and listener.
 */
@SuppressWarnings("rawtypes")
public class FileChooserTree extends FileChooser {

	/** Folders first, then by name regardless of case. */
	private static final Comparator<FileHandle> FILE_ORDER = new Comparator<FileHandle>() {
		// Folders always come before files, whatever the names: a folder "zeta" sorts above a file
		// "Alpha".
		@Override
		public int compare(FileHandle a, FileHandle b) {
			if (a.isDirectory() != b.isDirectory())
				return a.isDirectory() ? -1 : 1;
			return a.name().compareToIgnoreCase(b.name());
		}
	};

	private final TreeFileChooser.Style style;
	private final Tree<Tree.Node, FileHandle> tree;
	private final ScrollPane treePane;
	private final Button chooseButton, cancelButton;
	private boolean fileSelectable = true;

	/**
	 * A file or folder of the tree. A folder holds an empty placeholder until it is first expanded,
	 * so the tree shows it as expandable.
	 */
	private class FileNode extends Tree.Node<FileNode, FileHandle, Label> {
		private boolean loaded;

		FileNode(FileHandle file) {
			// A null file is the placeholder. It gets an empty label, is never selectable, and
			// counts as loaded so it never tries to list anything.
			super(new Label(file == null ? "" : file.name(), style.labelStyle));
			setValue(file);
			if (file == null) {
				loaded = true;
				setSelectable(false);
			} else if (file.isDirectory()) {
				// This placeholder makes the folder show as expandable; load() replaces it with
				// the real contents.
				add(new FileNode(null));
			} else {
				loaded = true;
				// Read once when the node is built; setFileSelectable walks the existing nodes to
				// change it later.
				setSelectable(fileSelectable);
			}
		}

		@Override
		public void setExpanded(boolean expanded) {
			// Loading before the node opens means its children are already in place when it is
			// shown.
			if (expanded)
				load();
			super.setExpanded(expanded);
		}

		void load() {
			if (loaded)
				return;
			// Set before listing, so later expands never list again, even when the folder turned
			// out empty.
			loaded = true;
			clearChildren();
			// Listing goes through the chooser's file filter, so filtered files never get a node.
			FileHandle[] files = getValue().list(handlingFileFilter);
			Arrays.sort(files, FILE_ORDER);
			for (FileHandle file : files)
				add(new FileNode(file));
		}

		/** The child whose file is the target or holds it, or null. */
		FileNode childToward(Path target) {
			// Loads first, so a path can be followed into folders that were never expanded.
			load();
			for (FileNode child : getChildren()) {
				// Skips the placeholder. Path.startsWith compares whole name elements, so "/a/bc"
				// does not count as being under "/a/b".
				if (child.getValue() != null && target.startsWith(toPath(child.getValue())))
					return child;
			}
			return null;
		}
	}

	public FileChooserTree(TreeFileChooser.Style style, Listener listener) {
		super(listener);
		this.style = style;
		tree = new Tree<Tree.Node, FileHandle>(style.treeStyle);
		treePane = new ScrollPane(tree, style.scrollPaneStyle);
		chooseButton = new TextButton("Select", (TextButtonStyle) style.selectButtonStyle);
		cancelButton = new TextButton("Cancel", (TextButtonStyle) style.cancelButtonStyle);
		setBackground(style.background);

		tree.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				updateChooseButton();
			}
		});
		chooseButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				choose();
			}
		});
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getListener().cancel();
			}
		});
		// The selection starts empty, so the button starts disabled.
		updateChooseButton();
		build();
	}

	@Override
	protected void build() {
		clearChildren();
		add(treePane).colspan(2).grow().row();
		add(chooseButton).growX();
		add(cancelButton).growX();
	}

	/**
	 * Adds a root folder or file to the tree.
	 */
	public Tree.Node add(FileHandle file) {
		FileNode node = new FileNode(file);
		tree.add(node);
		return node;
	}

	/**
	 * Selects the file, expanding the folders above it. A file under none of the roots, or hidden
	 * by the filter, leaves the selection as it is.
	 */
	public void setSelected(FileHandle file) {
		Path target = toPath(file);
		for (Tree.Node root : tree.getRootNodes()) {
			FileNode node = (FileNode) root;
			// Only the first root that holds the target is searched; the return below ends the
			// loop even when the file is not found there.
			if (!target.startsWith(toPath(node.getValue())))
				continue;
			// Goes down one level per step until the node's path equals the target; a null child
			// (missing or filtered file) ends the walk.
			while (node != null && !target.equals(toPath(node.getValue())))
				node = node.childToward(target);
			if (node != null) {
				// Opens every folder above the node so the selection is visible.
				node.expandTo();
				tree.getSelection().set(node);
				updateChooseButton();
			}
			return;
		}
	}

	/** The choose button is on only when something is selected that may be chosen. */
	private void updateChooseButton() {
		boolean choosable = tree.getSelection().notEmpty();
		for (Tree.Node node : tree.getSelection()) {
			FileHandle file = (FileHandle) node.getValue();
			// Placeholders are never choosable. One node that may not be chosen disables the
			// button for the whole selection.
			if (file == null || (file.isDirectory() ? !isDirectoriesChoosable() : !fileSelectable))
				choosable = false;
		}
		chooseButton.setDisabled(!choosable);
	}

	private void choose() {
		// Rechecks the button's state, so a click that reaches a disabled button chooses nothing.
		if (chooseButton.isDisabled())
			return;
		// One selected node goes to the single-file choose; two or more go as one Array.
		if (tree.getSelection().size() == 1) {
			getListener().choose((FileHandle) tree.getSelection().first().getValue());
			return;
		}
		Array<FileHandle> files = new Array<FileHandle>();
		for (Tree.Node node : tree.getSelection())
			files.add((FileHandle) node.getValue());
		getListener().choose(files);
	}

	/**
	 * If false, files are listed but only folders can be selected.
	 */
	public void setFileSelectable(boolean fileSelectable) {
		this.fileSelectable = fileSelectable;
		// Walks every node built so far. Placeholders are passed over because their file is null.
		for (Tree.Node node : tree.getRootNodes())
			applyFileSelectable(node);
		updateChooseButton();
	}

	private void applyFileSelectable(Tree.Node node) {
		FileHandle file = (FileHandle) node.getValue();
		if (file != null && !file.isDirectory())
			node.setSelectable(fileSelectable);
		for (Object child : node.getChildren())
			applyFileSelectable((Tree.Node) child);
	}

	@Override
	public void setDirectoriesChoosable(boolean directoriesChoosable) {
		super.setDirectoriesChoosable(directoriesChoosable);
		// Whether folders may be chosen feeds the button's state, so it is worked out again.
		updateChooseButton();
	}

	private static Path toPath(FileHandle file) {
		// Absolute and normalized, so relative handles and "." or ".." steps compare equal to tree
		// paths: "a/../b" and "b" give the same path.
		return new File(file.file().getAbsolutePath()).toPath().normalize();
	}

	public Tree<Tree.Node, FileHandle> getTree() {
		return tree;
	}

	public ScrollPane getTreePane() {
		return treePane;
	}

	public Button getChooseButton() {
		return chooseButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}
}
