/*
 * Shows a tag editor for one or more parts, with Cancel and Set Tags buttons. Set Tags runs the
 * controller's saveMaps inside a Loading2 task and then reports any parts that could not be saved.
 * Cancel writes nothing.
 */
package com.raltanix.tagging;

import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.Loading2;
import com.raltanix.book.Des;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.graphics.Helper;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TagSetterDialog extends Dialog2 {
	
	private Collection<IOObjectMap> maps;
	
	private TagSetterTable tagSetterTable;
	
	/**
	 * <p>The Constructor.</p>
	 * @param maps the maps of that will be used to set the tags
	 * @throws NullPointerException if any parameter is null.
	 * @throws IllegalArgumentException if maps collection contains no elements.
	 */
	public TagSetterDialog(Collection<IOObjectMap> maps) {
		super("Edit Tags");
		Utils.requireNonNull(maps);
		if (maps.isEmpty()) {
			throw new IllegalArgumentException("The specified map collection can not be empty");
		}else {
			this.maps = maps;
		}
		// The table builds its own controller from the same maps, and saving goes through that
		// controller.
		this.tagSetterTable = new TagSetterTable(maps);
		initGUI();
		Helper.addCloseButton(this);
	}

	private void initGUI() {
		getContentTable().add(tagSetterTable).width(500);
		// The second argument is what result receives: false here, and true for Set Tags.
		button("Cancel", false);
		button("Set Tags", true, Settings.BUTTON_BLUE);
	}
	
	@Override
	protected void result(Object object) {
		boolean setTags = (boolean) object;
		if (setTags) {
			@SuppressWarnings("unused")
			Loading2<List<IOObjectMap>> loading = new Loading2<List<IOObjectMap>>() {
				
				@Override
				public List<IOObjectMap> action() {
					List<IOObjectMap> storage = new ArrayList<>();
					TagSetterController controller = tagSetterTable.getController();
					// Failures are collected in storage, which is then handed to afterAction as
					// failedMaps.
					controller.saveMaps(storage);
					return storage;
				}
				
				@Override
				public void afterAction(List<IOObjectMap> failedMaps) {
					if (!failedMaps.isEmpty()) {
						showError("Tag Change Error", "The following files were not changed because they "
								+ "were be edited by another user. \n\n" + Des.listItems("and", failedMaps));
					}
					// Runs whether or not any part failed.
					FileOperator.resetUpdateTime();
				}
			};
		}
	}
	
}
