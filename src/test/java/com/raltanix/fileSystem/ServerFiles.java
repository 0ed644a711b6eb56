/*
 * Test helper over the program's file-system tree and its item-creation calls. Each instance takes
 * the FileSystem object from the SchemaDAO once, when it is built; waits for a change therefore
 * build a new instance on every try. Path queries walk parent links up to home. The static methods
 * create folders, personnel groups and formations on the render thread through the program's own
 * calls, and release the save lock after each new item.
 */
package com.raltanix.fileSystem;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Type;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The team's file system as the stand-in keeps it, read back through the program's SchemaDAO; and
 * the folders and personnel groups the file tests start from, made with the program's own calls.
 */
public final class ServerFiles {

	/**
	 * The tree as read when this instance was built; it is never re-read.
	 */
	private final FileSystem fs;

	public ServerFiles() {
		fs = (FileSystem) MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getFileSystem().getObjectActual();
	}

	/** The folder names from home down to the node, e.g. "Home/Plays"; a file ends with its folder. */
	public String path(UUID nodeID) {
		// Recursion ends at a node with a null parent (home), which gives its own name. For
		// example, folder Plays under home gives "Home" + "/Plays"; a file adds no name, so its
		// path is its folder's path.
		Node node = fs.getNode(nodeID);
		UUID parent = node instanceof Folder ? ((Folder) node).parent : ((File) node).parent;
		String name = node instanceof Folder ? ((Folder) node).folderName : "";
		if (parent == null) return name;
		String above = path(parent);
		return name.isEmpty() ? above : above + "/" + name;
	}

	/** The folder paths of the files that refer to the item, one per file. */
	public List<String> filesOf(UUID item) {
		List<String> paths = new ArrayList<>();
		// Searches the whole tree, so an item filed in two folders yields two paths; an item filed
		// twice in one folder yields the same path twice.
		for (Node node : fs.searchBy(n -> n instanceof File && item.equals(((File) n).OBJ_ID), new ArrayList2<>())) {
			paths.add(path(node.getID()));
		}
		return paths;
	}

	/** The folder at the path, or null. */
	public Folder folder(String path) {
		// Every folder's path is rebuilt on each call; if two folders share a path, the first one
		// searchBy returns wins.
		for (Node node : fs.searchBy(n -> n instanceof Folder, new ArrayList2<>())) {
			if (path.equals(path(node.getID()))) return (Folder) node;
		}
		return null;
	}

	/** The items of the files right in the folder at the path. */
	public List<UUID> itemsIn(String path) {
		List<UUID> items = new ArrayList<>();
		// The folder must exist; for an unknown path, folder returns null.
		for (UUID child : folder(path).children) {
			if (fs.getNode(child) instanceof File) items.add(((File) fs.getNode(child)).OBJ_ID);
		}
		return items;
	}

	/** The names in each folder at the path, one list per folder; a child with no node is "missing". */
	public List<List<String>> namesInEach(String path) {
		List<List<String>> lists = new ArrayList<>();
		for (Node node : fs.searchBy(n -> n instanceof Folder, new ArrayList2<>())) {
			// Unlike folder, this keeps every folder with the path, so folders with the same name
			// under the same parent show up as several lists.
			if (!path.equals(path(node.getID()))) continue;
			List<String> names = new ArrayList<>();
			for (UUID child : ((Folder) node).children) {
				Node in = fs.getNode(child);
				// A child UUID with no node in the tree is reported as "missing"; any node that is
				// not a folder is reported as "file".
				names.add(in instanceof Folder ? ((Folder) in).folderName : in == null ? "missing" : "file");
			}
			lists.add(names);
		}
		return lists;
	}

	public boolean isPlaybook(String path) {
		return folder(path).isPlaybook;
	}

	/** Clicks the home button of a file window (the first button of its top row), unless it is greyed: the window is at home. */
	public static void clickHome(FileSystemMiniWindow window) throws Exception {
		ImageButton home = TestApp.onGL(() -> {
			List<ImageButton> buttons = TestApp.findAll(ImageButton.class, b -> b.isDescendantOf(window));
			// Stage y grows upward, so the top row has the largest y. Buttons within 40 units
			// below it count as that row, and the leftmost of them is taken as home.
			float top = buttons.stream().map(b -> b.localToStageCoordinates(new Vector2()).y).max(Float::compare).get();
			return buttons.stream().filter(b -> top - b.localToStageCoordinates(new Vector2()).y < 40)
					.min((a, b) -> Float.compare(a.localToStageCoordinates(new Vector2()).x, b.localToStageCoordinates(new Vector2()).x)).get();
		});
		// When the window already shows home its home button is not touchable, so it is clicked
		// only when enabled; in both cases the wait below checks for home.
		if (TestApp.onGL(() -> home.getTouchable() == Touchable.enabled)) TestApp.click(home);
		TestApp.await(() -> FileOperator.getHome().equals(window.getFileNavigator().getCurrentDirectory()), 30);
	}

	/** A folder under home, made as the program does, in the render thread. */
	public static Folder newFolder(String name) throws Exception {
		// Created under home on the render thread, like the other creation helpers.
		return TestApp.onGL(() -> Folder.createFolder(false, FileOperator.getHome(), name));
	}

	/** An offensive 11 personnel group saved as the Personnel Editor's Create does, filed in the folder. */
	public static Personnel newPersonnel(String name, Folder folder) throws Exception {
		// The defaults make 11 players: 5 linemen + 1 QB + 1 TE + 1 B + 3 receivers.
		return newPersonnel(name, folder, 5, 3);
	}

	/** The same, with this many offensive linemen and receivers (and one quarterback, tight end and back). */
	public static Personnel newPersonnel(String name, Folder folder, int linemen, int receivers) throws Exception {
		return TestApp.onGL(() -> {
			Map<Type, Integer> index = new EnumMap<>(Type.class);
			index.put(Type.OL, linemen);
			index.put(Type.QB, 1);
			index.put(Type.TE, 1);
			index.put(Type.B, 1);
			index.put(Type.WR, receivers);
			Personnel personnel = new Personnel(DirID.Offense, name, index);
			// createFile is given the part that Global.ion holds for the new UID, looked up only
			// after saveItem has run.
			personnel.setup();
			DropDownMenuItems.saveItem(personnel);
			File.createFile(folder, Global.ion.getPart(personnel.getUID()));
			Global.ion.save(IOTag.DATA, personnel);
			// saving keeps the new group locked for editing; the editor's Close lets it go
			Global.ion.getSaveResourceManager().unlockResource();
			return personnel;
		});
	}

	/** An offensive formation of the personnel group, made as the Formation Editor's Create does, filed in the folder. */
	public static Formation newFormation(String name, Personnel personnel, Folder folder) throws Exception {
		return TestApp.onGL(() -> {
			// The formation refers to its group by UID; unlike newPersonnel, it is saved before
			// being filed, then unlocked the same way.
			Formation formation = new Formation(name, DirID.Offense, personnel.getUID(), null, false);
			formation.setFormation();
			Global.ion.save(IOTag.IO, formation);
			File.createFile(folder, Global.ion.getPart(formation.getUID()));
			Global.ion.getSaveResourceManager().unlockResource();
			return formation;
		});
	}
}
