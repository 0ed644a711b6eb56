/*
 * Dialog that puts a filter table over a set of file-system nodes, turning the selected files, and
 * folder contents, into filterable map items for the table. The node list is copied into an
 * insertion-ordered set, and setItems rebuilds the table's items whenever the sub-folder checkbox
 * changes. The table's own save button serves as the dialog's save button, so saving runs the
 * table's flush logic. The factory methods start the table with an empty list, and the real items
 * arrive when setItems finishes.
 */
package com.raltanix.catagoriesAndSharing;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.apigateway.Loading2;
import com.raltanix.fileSystem.File;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.Folder;
import com.raltanix.fileSystem.Node;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FileSystemFilteringDialog extends Dialog2
{
	private AbstractFilterTable filterTable;
	private Set<Node> nodes;
	private CheckBox searchSubDir;

	private FileSystemFilteringDialog(AbstractFilterTable filterTable, Collection<Node> nodes)
	{
		super("");
		this.filterTable = filterTable;
		this.nodes = new LinkedHashSet<>(nodes);
		getContentTable().add(filterTable).fill().row();
		
		searchSubDir = ActorCreator.CheckBox("Modify Files in Sub-Directories", Font.Regular,	 
				"By checking this, MentalRep will recursively modify the files inside all sub-folders of "
				+ "the selected folders. In other words, it will modify all files in the folders located "
				+ "inside of the selected folders.");

		searchSubDir.addListener(new ChangeListener()
		{

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Any change to the checkbox collects the nodes again, so the table switches
				// between direct files only and files at every depth.
				FileSystemFilteringDialog.this.setItems();
			}
		});
		
		Table extraInfo = new Table();

		// The sub-folder option is shown only if at least one selected node is not a file.
		boolean containsDir = false;
		for (Node node : nodes)
			if (!node.isFile()) {
				containsDir = true;
				break;
			}
		
		// the sub-directory option only matters when a folder is selected
		if (containsDir)
			getContentTable().add(searchSubDir);
		getContentTable().row();
		getContentTable().add(extraInfo).width(Graphics.getViewportWidth()*.3f);


		Helper.addCloseButton(this);
		// Reusing the table's save button means a press triggers both the dialog's button handling
		// and the table's flush listener.
		button(filterTable.getSaveButton());
		button("Cancel");
		
		setItems();
	}

	private void setItems() {
		new Loading2<Set<Filterable>>()
		{
			@Override
			public Set<Filterable> action() {
				try
				{
					// Any exception while walking the nodes is logged and turned into a null
					// result, which afterAction treats as an error.
					return nodesToMap(nodes, searchSubDir.isChecked());
				} catch (Exception e) {
					MentalRep.log(e);
				}
				return null;
			}
			@Override
			public void afterAction(Set<Filterable> filterableItems) {
				// A null result shows the error dialog, while an empty result does nothing, so the
				// table keeps its previous items; only a non-empty set replaces them.
				if (!Utils.nonNull(filterableItems) || filterableItems.isEmpty()) {
					if (Utils.isNull(filterableItems))
						Dialog2.showError("Error", "An error occurred while attempting to access you playbook files. Please tray again later.", "Close", true);
				} else
					filterTable.setWorkingItems(filterableItems);
			}	
		};
	}
	
	public static void createCategoryDialog(ArrayList2<Node> nodes)
	{
		new FileSystemFilteringDialog(new CategoryTable(new ArrayList2<>()), nodes).show(Global.ui);
	}
	
	public static void createViewLevelDialog(ArrayList2<Node> nodes)
	{
		new FileSystemFilteringDialog(new ViewTable(new ArrayList2<>()), nodes).show(Global.ui);
	}
	
	/**
	 * Collects the map items for every node into one insertion-ordered set that all recursive
	 * calls share.
	 */
	public static Set<Filterable> nodesToMap(Collection<Node> nodes, boolean addSubChildren) throws FileSystemUpdateException {
			LinkedHashSet<Filterable> maps = new LinkedHashSet<>();
		
		for (Node node : nodes)
			nodesToMap(node, addSubChildren, maps);
		return maps;
	}
	
	/**
	 * Recurses through folders. The subfolders of the selected folder, at any depth, are
	 * entered only when addSubChildren is true, while files are
	 * always included. Map IDs are gathered into a set, so each appears once.
	 */
	private static Set<Filterable> nodesToMap(Node node, boolean addSubChildren,
			Set<Filterable> nodes) throws FileSystemUpdateException {
		
		if (node.isFile() && node instanceof File)
			{
			IOObjectMap mapID = ((File) node).getMap();
			Filterable filterableMap = FilterUtils.toFilterable(mapID);
			nodes.add(filterableMap);
			}
		else if (node instanceof Folder) {
			Set<UUID> children = ((Folder) node).getChildren(new LinkedHashSet<>());
			for (UUID childNodeID : children) {
				Node childNode = FileOperator.getNode(childNodeID);
				// Example: for folder A holding file f1 and folder B with file f2, passing false
				// gives f1 only and passing true gives f1 and f2, because child folders are
				// entered only when true.
				if (childNode.isFile() || addSubChildren)
					nodesToMap(childNode, addSubChildren, nodes);
			}
		}
		return nodes;
	}
}
