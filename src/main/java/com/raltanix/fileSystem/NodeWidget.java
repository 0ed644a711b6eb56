/*
 * A scene2d Table that shows one file-system node (folder, playbook or file) as an icon button
 * above its name, with a side table for a publish icon. Constructors set the NodeWidgetType from
 * the arguments or the Node, then setupBasics builds the layout and attaches listeners. Those
 * listeners set hover flags and drive selection, double-click opening, right-click menus and
 * drag-and-drop through FileOperator's explorer and drag operator. Renaming swaps the label for a
 * text field and installs a temporary stage listener that writes the new name to the Node, and for
 * files to the stored IOObject, on Enter or on a click outside the field.
 */
package com.raltanix.fileSystem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.UIUtils;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

public class NodeWidget extends Table implements Comparable<NodeWidget>{

	/**
	 * Width and height passed when creating the icon button and the open-folder drawable.
	 */
	private static final float IMAGE_DEM = 200;
	private FileIcon fileIcon;	
	
	private boolean isOver;
	private boolean isSelected;
	private boolean isOverLable;
	private boolean isOverTextField;	
	private boolean isOverImage;
	
	

	/**
	 * Each holds a future clock time. A left press before that time counts as a double click. Each
	 * is set to 0 once its double click is handled.
	 */
	private long doubleClickDelta, textDoubleClickDelta, touchDownDragTime;	
	
	/**
	 * Kept so the deferred Task in setAndRemove can remove exactly the listener that was added for
	 * the current rename.
	 */
	InputListener stageListener;

	
	private ImageButton imgBtn;

	private Label name;
	private TextField nameInput;

	/**
	 * Null for widgets built from an IOObjectMap and for drag-image copies, so rename, delete,
	 * compareTo and opening all assume a widget that has a Node.
	 */
	private final Node NODE;
	
	private NodeWidgetType type;	

	private Table imageTable, textTable, publishTable;
	
	/**
	 * Reusable buffer that unSelectOthers refills on each call.
	 */
	ArrayList2<NodeWidget> widgets = new ArrayList2<NodeWidget>();

	
	/**
	 * Creates a new folder or playbook in the file system and binds it to this widget. The label
	 * must exist before setupBasics lays it out, and publishTable only exists after setupBasics,
	 * so setPublishIcon has to come later.
	 */
	public NodeWidget(boolean isPlaybook, Folder parent, String name) throws FileSystemUpdateException{
		if(isPlaybook)
			type = NodeWidgetType.Playbook;
		else
			type = NodeWidgetType.Folder;
		
		this.name = ActorCreator.Label(name, Font.Regular_Bold);
		setupBasics();
		NODE = Folder.createFolder(isPlaybook, parent, name);
		NODE.setWidget(this);
		FileSystemMiniWindow.setPublishIcon(NODE, publishTable);
		setVisablityGrayOut(NODE);
	}
							
	/**
	 * A file widget with no backing Node. fileIcon must be set before setupBasics, because
	 * setupImage reads fileIcon.FILE_NAME for non-folder types.
	 */
	public NodeWidget(Folder parent, IOObjectMap map){
		type = NodeWidgetType.File;
		name = ActorCreator.Label(map.getObjectName(), Font.Regular_Bold);
		fileIcon = FileIcon.getValue(map.getObjectTypeActual());
		setupBasics();
		NODE = null;
	}
	
	/**
	 * The copy uses the type's generic image, so a file widget's copy shows the File type icon
	 * rather than its fileIcon. It takes the source's stage reference without being added to that
	 * stage.
	 */
	public static NodeWidget copyWidgetImage(NodeWidget widget){
		NodeWidget widget1 = new NodeWidget(widget.type.imgName, widget.getName());
		widget1.setStage(widget.getStage());
		return widget1;
	}
	
	/**
	 * Image and name only: no listeners, text field or publish table. Alpha 0.64 makes the copy
	 * translucent.
	 */
	private NodeWidget(String photoName, String name){
		imageTable = new Table();
		this.name = ActorCreator.Label(name, Font.Regular_Bold);
		imgBtn = GraphicsUtils.createImageButton(photoName, IMAGE_DEM, IMAGE_DEM);
		imageTable.add(imgBtn).center();
		imageTable.validate();
		imageTable.layout();
		imageTable.pack();

		add(imageTable).center().row();
		add(this.name).center().row();
		NODE = null;
		
		this.setColor(this.getColor().r, this.getColor().g, this.getColor().b, .64f);		
	}
	
	public NodeWidget(UUID nodeID) throws FileSystemUpdateException{
		this(FileOperator.getNode(nodeID));
	}
	
	/**
	 * A Folder item gives Playbook or Folder. Any other item makes the Node itself be cast to
	 * File, and its icon comes from the object type stored under its OBJ_ID. NODE is assigned
	 * after setupBasics, which is fine because listeners read it only when events arrive.
	 */
	public NodeWidget(Node NODE) throws FileSystemUpdateException{
		Utils.requireNonNull(NODE);
		Object item = NODE.getItem();
		if(item instanceof Folder){
			if(((Folder)item).isPlaybook)
				type = NodeWidgetType.Playbook;
			else
				type = NodeWidgetType.Folder;			
		}
		else{
			File file = File.class.cast(NODE);
			fileIcon = FileIcon.getValue(Global.ion.getPart(file.OBJ_ID).getObjectTypeActual());	
			type = NodeWidgetType.File;
		}
		name = ActorCreator.Label(NODE.getName(), Font.Regular_Bold);
		setupBasics();	
		this.NODE = NODE;
		this.NODE.setWidget(this);
		FileSystemMiniWindow.setPublishIcon(NODE, publishTable);
		setVisablityGrayOut(NODE);
	}
	
	/**
	 * Tracks the pointer over the whole widget, which isOver() reports.
	 */
	private ClickListener createEntireClickListener(){
		return new ClickListener(){
			
            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                isOver = true;
            }
			
            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor fromActor) {
            	isOver = false;
            }
		};
	}
	
	/**
	 * Keeps isOverTextField true while the field is pressed or hovered, so the rename listener's
	 * touchDown does not commit on clicks inside the field.
	 */
	private ClickListener createTextFieldClickListener(){
		return new ClickListener(){
			@Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return isOverTextField = true;
            }
			
            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                isOverTextField = true;
            }
			
            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor fromActor) {
            	isOverTextField = false;
            }
		};
	}
	
	/**
	 * A right click, or a left press within Double_Click_Delta of the last left release, opens the
	 * rename field. The press then reselects the widget, which undoes the deselect done inside
	 * showTextInput.
	 */
	private ClickListener createLableClickListener(){
		return new ClickListener(){
			@Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				if((button == Buttons.RIGHT || 
						(!Global.clock.hasPast(textDoubleClickDelta) && 
						button == Buttons.LEFT))){
					showTextInput(true);
					textDoubleClickDelta = 0;
				}
				setSelected(true, !UIUtils.ctrl());
				return true;
			}
			
			 @Override
			 public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				 // Only left releases open the double-click window for the label.
				 if(button == Buttons.LEFT)
					 textDoubleClickDelta = Global.clock.futureTimeMilli(Settings.Double_Click_Delta);
			 }
			
            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
            	isOverLable = true;
            }
			
            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor fromActor) {
            	isOverLable = false;
            }
		};
	}
	
	private ClickListener createImageClickListener(){
		
		return new ClickListener() {
			NodeWidget dragImage;
			
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            	// Cancels the explorer's scroll-pane touch so the press acts on this widget
            	// instead of scrolling.
            	if(FileOperator.isFileExplorerSet())
            		FileOperator.getFileExplorer().getScrollPane().cancel();            	
            	// On a double click, folders open in the explorer. Files open their object, and
            	// the file-system window moves to the file's parent, or to the home folder when
            	// the parent is null.
            	if(!Global.clock.hasPast(doubleClickDelta) && button == Buttons.LEFT){
            		if(isFolder()){
            			if(FileOperator.isFileExplorerSet())
            				FileOperator.getFileExplorer().openTo((Folder)NODE);
            		}
            		else{
            			DropDownMenuItems.openItem(((File)NODE).getObj());	
            			try{
            				Folder parent = NODE.getParent();  
            				if(Utils.isNull(parent))
            					parent = (Folder) Global.getFileSystem().getNode(Global.getFileSystem().getHomeID());
            				
            				CoachBucket.getExplorer().getFileSystemWidow().openTo(parent);
            			}
            			catch(FileSystemUpdateException e){
            				FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
            			}
            		}
            		doubleClickDelta = 0;
            	}
            	// Drag events in the first 50 ms after a press are ignored, so small jitter during
            	// a click does not start a drag.
            	touchDownDragTime = Global.clock.futureTimeMilli(50);
            	if(button == Buttons.LEFT)
            		setSelected(true, isUnselect());            	
            	if(button == Buttons.RIGHT){
            		setSelected(true, false);
            		if(FileOperator.isFileExplorerSet())
            			FileOperator.getFileExplorer().createIndavidualMenu(NodeWidget.this);
            	}
            	return true;
            }
            
            // True only when Ctrl is up and this widget is not already selected. For example,
            // pressing one of three selected widgets leaves all three selected, so the group can
            // be dragged.
            private boolean isUnselect(){
            	boolean ctrl = UIUtils.ctrl();
        		// A mutable holder, because the anonymous consumer cannot assign a local variable.
        		AtomicBoolean sameSelection = new AtomicBoolean();
        		FileOperator.getFileExplorer().processWidgets(new Consumer2<NodeWidget>() {
					@Override
					public void accept(NodeWidget widget) {
						if(Utils.nonNull(widget)){
							if(Utils.equals(widget, NodeWidget.this) && widget.isSelected())
								sameSelection.set(true);
						}						
					}
				});	
        		boolean get = sameSelection.get();
					return !ctrl && !get;
            }
            
            @Override
			public void touchDragged (InputEvent event, float x, float y, int pointer) {
            	if(Global.clock.hasPast(touchDownDragTime)){							
					if(FileOperator.isFileExplorerSet()){
						FileOperator.getFileExplorer().getScrollPane().cancel();
					}
					// The drag operator is loaded with this widget and the current selection on
					// the first qualifying drag event only. Later events only move the drag.
					if(!FileOperator.getDragOperator().isSet()){
						ArrayList2<NodeWidget> selectedWidgets = FileOperator.getFileExplorer().getSelectedWidgets(new ArrayList2<NodeWidget>(), true);
						FileOperator.getDragOperator().set(NodeWidget.this, selectedWidgets);						
					}					
					FileOperator.getDragOperator().drag();
            	}
			}

			@Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
            	// Drag images are removed and scroll-pane dragging is re-enabled on every release.
            	// The dragged node is cleared inside a Task, not inline.
            	FileOperator.getDragOperator().removeDragImages();
            	if(FileOperator.isFileExplorerSet())
            		FileOperator.getFileExplorer().setScrollPaneDraggable(true);
    			new Task(){
					@Override
					public void action() {
						FileOperator.setDraggedNode(null);
					}        					
    			};
    			doubleClickDelta = Global.clock.futureTimeMilli(Settings.Double_Click_Delta);
            }
			
            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
            	// A drop happens when the pointer enters this image while the drag operator
            	// reports a safe drop. The drag state is reset whether or not a drop occurred.
            	if(FileOperator.getDragOperator().isDropSafe(NodeWidget.this)){
					FileOperator.getDragOperator().drop((Folder)NODE); 
					setSelected(false, true);
            	}
            	FileOperator.getDragOperator().reset();
            	isOverImage = true;
            }
            
            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor fromActor) {
            	isOverImage = false;
            }
		};
	}
	
	/**
	 * The stage listener is added inside a Task. It stays until a commit removes it.
	 */
	private void setInputTextRemoveListener(){
		new Task(){
			@Override
			public void action() {
				Global.ui.addListener(stageListener = new InputListener(){
					private void setAndRemove(){
						// Whitespace is collapsed and trimmed before comparing, so "  My   Play "
						// becomes "My Play". If the result equals the current name, nothing is
						// written.
						String newText = StringUtils.normalizeSpace(nameInput.getText());						
						try{
							if(!Utils.equals(newText, NODE.getName())){								
								// Renames the Node, the label and the field. For files it also
								// sets the stored object's human name, and a Schematic's default
								// name, then saves the object under IOTag.DATA. Errors are shown
								// as notifications.
								Processor processor = new Processor() {										
										@Override
										public void process() {	
											try{
												NODE.setName(newText);
												name.setText(newText);
												nameInput.setText(newText);
												if(NODE.isFile()){
													IOObject object = Global.ion.load(((File)NODE).OBJ_ID);
													object.setHumanName(newText);
													if(object instanceof Schematic)
														((Schematic)object).getNameable().setDefaultName(newText);
													Global.ion.save(IOTag.DATA, object);
													System.out.println(newText);
												}
											}
											catch (Exception e) {
												FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
											}
									}
								};
								// Runs under the explorer's "Loading" wrapper when an explorer
								// exists, otherwise right away.
								if(FileOperator.isFileExplorerSet())	
									FileOperator.getFileExplorer().getLoadWrapper().Wrap("Loading", processor);
								else
									processor.process();
							}				
						}
						catch(Exception e){	
							FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
						}
						// The field is hidden even if the rename failed. Listener removal is also
						// deferred through a Task.
						showTextInput(false);
						new Task(){
							@Override
							public void action() {
								Global.ui.removeListener(stageListener);	
							}							
						};
					}
					
					@Override
					public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
						// A press anywhere except on the text field commits the edit.
						if(!isOverTextField){
							setAndRemove();	
						}
						return true;
					}
					
					@Override
		            public boolean keyTyped (InputEvent event, char character) {
		                // Returns false for keys other than Enter so normal typing passes through.
		                // Enter commits.
		                if (!Gdx.input.isKeyJustPressed(Keys.ENTER)) {
		                	return false;
		                }	            
		                else{
		                	setAndRemove();		                	
		                }
		                return true;
		            }
				});
			}	   		
    	};					
	}	

	/**
	 * Every call also resets the drag operator. A selected widget gets the selection color at
	 * alpha 0.4 as its background; otherwise the background is cleared.
	 */
	public void setSelected(boolean isSelected, boolean unselectOthers){
		FileOperator.getDragOperator().reset();
		this.isSelected = isSelected;
		if(this.isSelected){
			Color color = new Color(Settings.DEFAULT_SELECTED_PLAYER_COLOR);
			color.a = .4f;
			setBackground(Helper.getBackGround(Pixmap.Format.RGBA8888, color));
		}
		else
			setBackground(Helper.getBackGround(Pixmap.Format.RGBA8888, Color.CLEAR));		
		if(unselectOthers)
			unSelectOthers();
	}
	

	/**
	 * Deselects every other explorer widget with unselectOthers false, so the calls do not
	 * cascade. Nothing happens without an explorer.
	 */
	public void unSelectOthers(){
		if(FileOperator.isFileExplorerSet()){
			widgets.clear();
			FileOperator.getFileExplorer().getWidgets(widgets);
			for(int i = 0; i<widgets.size(); i++){
				NodeWidget widget = widgets.get(i);
				if(!Utils.equals(this, widget))
					widget.setSelected(false, false);
				}	
			}
		}
		
	/**
	 * The icon is removed only if the Node delete did not throw. Failures are shown as
	 * notifications.
	 */
	public void delete(){		
		try{
			NODE.delete();	
			removeIcon();
		}
		catch(Exception e){	
			FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
		}
	}

	/**
	 * Fades out over 0.5 s. The extra action then waits just over 0.1 s more and removes the
	 * widget inside a Task. Returning true ends the action.
	 */
	public void removeIcon(){	
		addAction(Actions.sequence(Actions.fadeOut(.5f), new Action(){
								float time;
								@Override
								public boolean act(float delta) {
									time+=delta;
									if(time>.1){
										new Task(){
											@Override
											public void action() {
												NodeWidget.this.remove();	
											}							
										};
										return true;
									}
									return false;
								}
							}));
	 
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
	/**
	 * Showing needs the widget on a stage, because keyboard focus goes through
	 * nameInput.getStage(). The field is 1.8 times the image's preferred width, prefilled with the
	 * normalized name and fully selected.
	 */
	public void showTextInput(boolean show){			
		if(show){	
			textTable.clear();	
			textTable.add(nameInput).width(imageTable.getPrefWidth()*1.8f).height(nameInput.getPrefHeight());
			String s = StringUtils.normalizeSpace(name.getText().toString());
			nameInput.setText(s);
			nameInput.validate();
			nameInput.layout();
			nameInput.pack();
			nameInput.setCursorPosition(Math.max(0, s.length()-1));
			nameInput.selectAll();
			nameInput.getStage().setKeyboardFocus(nameInput);
			setInputTextRemoveListener();
			// The widget is deselected while editing.
			setSelected(false, false);
		}
		else{
			textTable.clear();
			// The image table is laid out again so its width is current before it caps the label.
			imageTable.validate();
			imageTable.layout();
			imageTable.pack();
			textTable.add(name).maxWidth(imageTable.getWidth());
			// Restoring the label also resets FileOperator's update time.
			FileOperator.resetUpdateTime();
		}
	}

	
	public boolean isFolder(){
		return Utils.equals(type, NodeWidgetType.Folder) || Utils.equals(type, NodeWidgetType.Playbook);
	}
	
	/**
	 * Needs the name label, and for files fileIcon, set beforehand. Builds an inner table with the
	 * image above the name, sets the publish table beside it, then attaches all four listeners.
	 */
	private void setupBasics(){
		imageTable = new Table();		
		textTable = new Table();
		publishTable = new Table();
		name.setEllipsis(true);
		name.setAlignment(Align.right);
		nameInput = ActorCreator.TextField("",Font.Regular, "WidgetTextField");
		// Newlines are filtered out so names stay on one line. Enter is handled by the stage
		// listener instead.
		nameInput.setTextFieldFilter(GraphicsUtils.createExcludedCharFilter('\n', '\r'));
/////////////////////////////////////////////////Inner Table/////////////////////////////////////////////		
		setupImage();
		Table innerTable = new Table();
		add(innerTable).minWidth(30).left();
		innerTable.add(imageTable).center();
		innerTable.row();
		// Packed first so the image table's width is known when it caps the label width.
		imageTable.validate();
		imageTable.layout();
		imageTable.pack();
		textTable.add(name).maxWidth(imageTable.getWidth());
		innerTable.add(textTable).width(imageTable.getWidth()).center().row();		
/////////////////////////////////////////////////Inner Table/////////////////////////////////////////////	
		add(publishTable).minWidth(30).padTop(15).align(Align.topLeft);		
		imgBtn.addListener(createImageClickListener());
		name.addListener(createLableClickListener());	
		nameInput.addListener(createTextFieldClickListener());
		addListener(createEntireClickListener());		
		// The table itself takes no hits; only its children receive input.
		setTouchable(Touchable.childrenOnly);
	}
	
	/**
	 * Throws for file widgets. After the Node changes, refreshType updates only the type field.
	 */
	public void setPlaybook(boolean isPlaybook) throws FileSystemUpdateException{
		if(!isFolder())
			throw new IllegalStateException("This Widget is not a folder");
		((Folder)NODE).setPlaybook(isPlaybook);	
		refreshType();
	}

	
	public void refreshType(){
		if(NODE instanceof Folder){
			if(((Folder)NODE).isPlaybook)
				type = NodeWidgetType.Playbook;
			else
				type = NodeWidgetType.Folder;			
		}
		else
			type = NodeWidgetType.File;
	}

	
	/**
	 * Only file nodes are checked. The image, text and publish tables are grayed out when the
	 * object's map is not accessible, and errors are logged rather than shown.
	 */
	public void setVisablityGrayOut(Node item){		
		try {
			if(!item.isFile())
				return;
			IOObjectMap map = Global.ion.getPart(File.class.cast(item).OBJ_ID);
			Helper.grayOutActor(imageTable, !PositionalGroup.isAccessibleActual(map));
			Helper.grayOutActor(textTable, !PositionalGroup.isAccessibleActual(map));
			Helper.grayOutActor(publishTable, !PositionalGroup.isAccessibleActual(map));
		} catch (Exception e) {
			MentalRep.log(e);
		}
	}

	/**
	 * Removes any previous button. Folders and playbooks use the type's image, files use fileIcon.
	 * Plain folders get an open-folder drawable, created with Color.BLACK, for the over state.
	 */
	private void setupImage(){		
		if(Utils.nonNull(imgBtn))
			imgBtn.remove();	
		imgBtn = GraphicsUtils.createImageButton(Utils.equals(type, NodeWidgetType.Folder, NodeWidgetType.Playbook) ? type.imgName : fileIcon.FILE_NAME, IMAGE_DEM, IMAGE_DEM);
		if(Utils.equals(type, NodeWidgetType.Folder))
			imgBtn.getStyle().imageOver = imgBtn.getStyle().over = GraphicsUtils.createDrawable("folder_Open", IMAGE_DEM, IMAGE_DEM, Color.BLACK);
		imageTable.add(imgBtn).center().padTop(15);      			
	}
	
	public boolean isOverImage(){
		return isOverImage;
	}

	@Override
	public String toString(){
		return "Widget - "+name;
	}
	
	/**
	 * Orders widgets by their Nodes, so both widgets must have a non-null Node.
	 */
	public int compareTo(NodeWidget widget){
		return  NODE.compareTo(widget.NODE);
	}	
	
	public Node getNode(){
		return NODE;
	}
	
	public boolean isOver() {
		return isOver;
	}
	
	public String getName(){
		return name.getText().toString();
	}
			
	/**
	 * imgName selects the icon for folder types and for drag-image copies.
	 */
	public enum NodeWidgetType{
		Playbook("book"), Folder("folder_Closed"), File("repSet");
		
		 final String imgName;	
		 private NodeWidgetType(String imgName){
			this.imgName = imgName;
		}
	}	
}
