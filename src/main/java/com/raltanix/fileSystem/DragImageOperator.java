/*
 * Drags a group of file widgets as floating copies. set puts a copy of each widget on Global.ui
 * and records its offset from the lead widget. drag moves every copy with the mouse, and
 * isDropSafe checks a target. drop moves each original node into the new folder. reset clears the
 * list without removing the copies from the stage, so removeDragImages must run first.
 */
package com.raltanix.fileSystem;

import com.badlogic.gdx.math.Vector2;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Utils;

public class DragImageOperator {

	// ---------------------------------
	// Internal Vars
	// ---------------------------------
	
	private NodeWidget lead;
	private ArrayList2<Container> dragImages = new ArrayList2<Container>();
	private ArrayList2<Container> copyDragImage = new ArrayList2<Container>();
	/**
	 * Reused for each mouse reading and replaced by the stage-coordinate result on each
	 * conversion.
	 */
	private Vector2 mouseVector = new Vector2(MentalRep.getMouseX(), MentalRep.getMouseY());
	
	// ---------------------------------
	// Metods
	// ---------------------------------
	
	public boolean isSet() {
		if (dragImages.isEmpty() || Utils.isNull(lead)) {
			return false;
		}
		return true;
	}

	public void set(NodeWidget lead, ArrayList2<NodeWidget> widgets) {
		reset();
		this.lead = lead;
		for (int i = 0; i < widgets.size(); i++) {
			NodeWidget icon = widgets.get(i);
			NodeWidget copy = NodeWidget.copyWidgetImage(icon);
			Global.ui.addActor(copy);

			copy.setPosition(icon.getX(), icon.getY());

			// Figure out click position caclculation
			mouseVector.set(MentalRep.getMouseX(), MentalRep.getMouseY());
			mouseVector = Global.ui.screenToStageCoordinates(mouseVector);

			// Offset of the original icon from the lead. For example, a lead at (100, 200) and an
			// icon at (60, 200) give (40, 0), so drag later draws that copy 40 units left of the
			// cursor. The lead itself gets (0, 0).
			float adjustX = this.lead.getX() - icon.getX();
			float adjustY = this.lead.getY() - icon.getY();

			dragImages.add(new Container(adjustX, adjustY, copy, icon));
		}
	}
	
	public void drag() {
		mouseVector.set(MentalRep.getMouseX(), MentalRep.getMouseY());
		mouseVector = Global.ui.screenToStageCoordinates(mouseVector);
		for (int i = 0; i < dragImages.size(); i++) {
			Container imageAdjust = dragImages.get(i);
			// Both axes subtract the offset, so the copies keep their layout around the cursor.
			imageAdjust.widget.setPosition(mouseVector.x - imageAdjust.adjustment.x, mouseVector.y - imageAdjust.adjustment.y);
		}
	}
	
	public void reset() {
		dragImages.clear();
		lead = null;
	}
	
	public void removeDragImages() {
		for (int i = 0; i < dragImages.size(); i++) {
			Container image = dragImages.get(i);
			image.widget.remove();
		}
	}
	
	/**
	 * True only when a drag is set, the target is a folder and the target's node is not one of
	 * those being dragged. This stops a folder from being dropped into itself.
	 */
	public boolean isDropSafe(NodeWidget icon) {
		boolean isCollision = false;
		for (int i = 0; i < dragImages.size(); i++) {
			if (Utils.equals(dragImages.get(i).actual.getNode(), icon.getNode())) {
				isCollision = true;
				break;
			}
		}
		if (isSet() && !isCollision && icon.isFolder()) {
			return true;
		} else {
			return false;
		}
	}
	
	public void drop(final Folder newParent) {

		// Snapshots the dragged set so the reparenting loop keeps its own list even if dragImages
		// is reset before the processor runs.
		copyDragImage.clear();
		copyDragImage.addAll(dragImages);
		
		Processor runAction = new Processor() {
			@Override
			public void process() {
				try {
					for (int i = 0; i < copyDragImage.size(); i++) {
						Container images = copyDragImage.get(i);
						// The first FileSystemUpdateException ends the loop. Nodes already moved
						// stay moved, and the remaining ones are left where they were.
						images.actual.getNode().setParent(newParent);
						images.actual.removeIcon();
					}
				} catch (FileSystemUpdateException e1) {
					MentalRep.log(e1);
				}
			}};
		
		// With an explorer present, the move runs inside its loading wrapper with the text
		// "Loading". Otherwise it runs at once on this thread.
		if (FileOperator.isFileExplorerSet()) {	
			FileOperator.getFileExplorer().getLoadWrapper().Wrap("Loading", runAction);	
		} else {
			runAction.process();
		}
	} 
	
	// -------------------------------------
	// INTERNAL SINGLE WRAPPER TYPE 
	// -------------------------------------
	
	private class Container {
		/**
		 * The lead's position minus the original icon's position, as worked out in set.
		 */
		Vector2 adjustment;
		NodeWidget widget;
		/**
		 * The original widget, whose node gets moved; widget is the copy shown on the stage.
		 */
		NodeWidget actual;
		
		public Container(float x, float y, NodeWidget widget, NodeWidget actual) {
			this.adjustment = new Vector2(x, y);
			this.widget = widget;
			this.actual = actual;
		}
	}
	
}
