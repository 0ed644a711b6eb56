/*
 * Builds a scene2d side panel for the play editor: a Table whose rows stack top to bottom as a
 * save notification, a header, an optional divider, a content table, an error strip and then
 * Publish and Cancel side by side. Subclasses call setHeader (or resetHeader) to lay out the upper
 * rows and complete to append the lower ones, so the row order follows the call order. Navigation
 * goes through the shared base table. setNewToolBox clears it, adds a fresh side bar and the new
 * toolbox, and makes that toolbox the editor's selectable. goBack does the same with
 * previousTable, or with the editor's own toolbox when there is none.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ClickableBar;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuList;
import com.raltanix.graphics.SaveNotificationActor;
import com.raltanix.modeScreens.AssignmentSwapActorCreator;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.utils.Utils;

/**
 * the abstract class for the various types of toolboxes
 * has a cancel button and a finish button by default
 */
public abstract class ToolBox extends Table implements Selectable{
 
	public static final float ICON_SIZE = 45;
	/**
	 * Width of the side bar placed left of each toolbox in the base table; it is also subtracted
	 * from maxWidth to size the wrapped error label.
	 */
	private static float barWidth = 44;

	/**
	 * Width of a sample label in the regular font, measured once when the class loads.
	 */
	public static final float maxWidth = ActorCreator.Label("Double Team Type No Double Team", ActorCreator.Font.Regular).getWidth();
	
	protected ImageButton home, settings, group;
	protected PlayEditor2 editor;
	protected ImageButton flipPlay, addPlayer;
	protected TextButton cancel, finish;
	protected TutorialButton info;
	/**
	 * drawFinish and drawCancel must be set before complete runs, since they decide which buttons
	 * are added and the column span of the error strip and of actors added through addAndSet.
	 */
	private boolean drawFinish = true, drawCancel = true, isEditor;
    /**
     * contentTable is the growing row that setEditor adds; baseTable is the outer container that
     * holds the side bar and the current toolbox.
     */
    private Table contentTable, baseTable;
    private AbstractToolBoxHeader toolBoxHeader;
	private AssignmentSwapActorCreator swapActorCreator;
	
	private Label errorMessage;
	private ClickListener cancelDefaultListener;

	private DirID side;
	/**
	 * Toolbox that goBack and the default Cancel listener return to; when null, Cancel does
	 * nothing and goBack falls back to editor.getToolBox().
	 */
	private ToolBox previousTable;

	private Table errorMessageTable;
	
	protected boolean isDisabled;

	private SaveNotificationActor saveNotificationActor;

	private MenuList settingsMenu;

	private MenuList groupMenu;

	public enum ToolBoxType { HOME, ASSIGNMENT, ID_SYSTEM, PROGRESSION, MOTION, SHIFT_SEQUENCE };
	
	public ToolBox(PlayEditor2 editor2, Table base, ToolBox pre){
		this(editor2, base, pre, true);
	}
	
	/**
	 * Creates the buttons but adds none to this table; layout happens only in setHeader/setEditor
	 * and complete. The width is a quarter of the viewport width.
	 */
	public ToolBox(PlayEditor2 editor2, Table base, ToolBox pre, boolean isEditor){
		this.isEditor = isEditor;

		swapActorCreator = new AssignmentSwapActorCreator(editor2);
		
		setWidth(Graphics.getViewportWidth()/4f);
		this.baseTable = base;
		this.previousTable = pre;
		this.editor = editor2;
		setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		
		cancel = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
		finish = ActorCreator.TextButton("Publish", ActorCreator.Font.Regular_Bold);

		settings = GraphicsUtils.createImageButton("settings", ICON_SIZE, ICON_SIZE);
		settings.addListener(ActorCreator.TextTooltip("Settings", ActorCreator.Font.Regular));
		
		home = GraphicsUtils.createImageButton("home", ICON_SIZE, ICON_SIZE);
		
		group = GraphicsUtils.createImageButton("magic_Wand", ICON_SIZE, ICON_SIZE);
		group.addListener(ActorCreator.TextTooltip("Group Assignment Wizards", ActorCreator.Font.Regular));
		
		info = new TutorialButton(60f);
		// Created empty here so setEditor always has a content row to add; setContentTable affects
		// only setEditor calls made after it.
		contentTable = new Table();
	}
	
	public void resetHeader() {
	    // A header already laid out here is rebuilt in its own cell, as setHeader would add its
	    // rows again.
	    if(Utils.nonNull(toolBoxHeader) && toolBoxHeader.getParent() == this) {
	        // Re-aligns with the header's own stored alignment, not a new one.
	        toolBoxHeader.setupHeader();
	        toolBoxHeader.align(toolBoxHeader.getAlignment());
	    }
	    else
	        this.setHeader(toolBoxHeader);
	}
	
	/**
	 * Set the header of the toolbox
	 * @param header
	 */
	public void setHeader(AbstractToolBoxHeader header) {
	    this.toolBoxHeader = header; 

	    // A null header gets alignment 1 (Align.center in libGDX), and setEditor then puts an
	    // EmptyToolboxHeader in its place.
	    this.setEditor(Utils.isNull(header) ? 1 : header.getAlignment(), isEditor);
	}
	
	/**
	 * Each call appends a fresh save notification, header and content row, so calling it twice
	 * adds those rows again below the old ones.
	 */
	protected void setEditor(int align, boolean isEditor) {
        saveNotificationActor = new SaveNotificationActor();
        // Laid out and packed first so that getHeight gives the real height used for the padding
        // below.
        saveNotificationActor.validate();
        saveNotificationActor.layout();
        saveNotificationActor.pack();
        // The notification plus its bottom padding take 141 units, e.g. a 40-high notification
        // gets 101 below it.
        super.add(saveNotificationActor).padBottom(141 - saveNotificationActor.getHeight()).row();        
        
        if(Utils.isNull(toolBoxHeader)) {
            toolBoxHeader = new EmptyToolboxHeader();
            toolBoxHeader.initGUI(); //Needs to be initialized separately
        }
        
        toolBoxHeader.setupHeader();
        
	    super.add(toolBoxHeader)
	            .left()
	            .padBottom(10)
	            .growX()
	            .row();
	    
	    // Alignment is applied after the header is in the table.
	    toolBoxHeader.align(align);

	    if(!(toolBoxHeader instanceof EmptyToolboxHeader)) {//Don't want an extra line
	        GraphicsUtils.addHorizontalDivide(5, this);
	        // Empty cell that spaces the divider 10 units from the content row.
	        super.add()
	                .padBottom(10)
	                .growX()
	                .row();
	    }
	    
	    super.add(contentTable)
	            .grow() //So no deadspace at bottom
	            .row();
	}
	/**
	 * for most toolBoxes, call this last in the constructor to put in default listeners 
	 */
	public void complete(){
		// The error strip ends its own row, so it sits above the buttons; Publish is then added
		// before Cancel without ending the row, putting both in one row with Publish on the left.
		addError();
		
		if(drawFinish)
			createFinish();

		if(drawCancel)
			createCancel();
	}

	/**
	 * Does nothing when the finish button is not drawn. Besides disabling and graying the button,
	 * it blocks touch input, so listeners added with addFinishListener get no clicks either.
	 */
	public void setDisableFinish(boolean disabled){
		if(isDrawFinish()){
			finish.setDisabled(disabled);
			Helper.grayOutActor(finish, disabled);
			if(disabled){
				finish.setTouchable(Touchable.disabled);
			}
			else{
				finish.setTouchable(Touchable.enabled);
			}
		}
	}

	public TutorialButton setInfoText(String string) {
		info.setMessage(string);
		return info;
	}
	public TutorialButton getInfoButton(){
		return info;
	}
	
	public void setInfoVisible(boolean visible){
		info.setVisible(visible);
	}
	
	public void setGroupVisible(boolean visible){
		group.setVisible(visible);
	}

	/**
	 * if in a {@link ToolBox} the finish is usually drawn
	 */
	public boolean isDrawFinish() {
		return drawFinish;
	}
	
	public void setDrawFinish(boolean drawFinish) {
		this.drawFinish = drawFinish;
	}

	/**
	 * if in a {@link ToolBox} the cancel is usually drawn
	 */
	public boolean isDrawCancel() {
		return drawCancel;
	}
	
	public void setDrawCancel(boolean drawCancel) {
		this.drawCancel = drawCancel;
	}
	
	/**
	 * Reuses any label and table made by an earlier setErrorMessage, so a message set before
	 * complete stays visible. The top padding equals one line of label height. The strip spans 2
	 * columns whenever either button is drawn.
	 */
	private void addError() {
		if(Utils.isNull(errorMessageTable))
			errorMessageTable = new Table();
		
		if (Utils.isNull(errorMessage)) 
			errorMessage = ActorCreator.Label("", ActorCreator.Font.Regular);

		if (drawCancel || drawFinish){
			super.add(errorMessageTable).fillX().padTop(errorMessage.getHeight()).bottom().center().colspan(2).row();
		}
		else
			super.add(errorMessageTable).fillX().padTop(errorMessage.getHeight()).bottom().center().row();
	}
	
	private void createFinish() {
		super.add(finish).fillX().bottom().center();
	}
	
	private void createCancel() {
		super.add(cancel).bottom().fillX().center();
		// A new listener is added on each call and stored in cancelDefaultListener, which
		// getCancelDefaultListener exposes.
		cancel.addListener(cancelDefaultListener = new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (previousTable != null) {
					goBack();
				}
			}
		});
	}

	public abstract boolean isDisabled();
	public abstract void setDisabled(boolean bool);

	public void goBack() {
		// Detaches this toolbox and swaps in the next one via setNewToolBox; that method already
		// sets z-index, selectable and setup, so setup runs twice on next for each goBack.
		this.remove();
		ToolBox next;
		if (Utils.isNull(previousTable))
			 next = editor.getToolBox();
		else
			 next = previousTable;
		
		setNewToolBox(next);
		next.setZIndex(0);
		editor.setSelectable(next);
		next.setup();
	}

	public void setNewToolBox(ToolBox toolBox) {
		this.remove();
		
		// Clears the whole base table, old bar and any toolbox included, then rebuilds it as bar
		// plus toolbox in one row; the new bar is also handed to the editor with setToolBar.
		baseTable.reset();
		editor.setToolBar(createBar(baseTable));
		baseTable.add(toolBox).fillX().expand().top();
		toolBox.setZIndex(0);
		editor.setSelectable(toolBox);
		toolBox.setup();
	}

	public abstract void setup();
	
	protected ClickableBar createBar(Table baseTable) {
		ImageButton.ImageButtonStyle goBackStyle = new ImageButton.ImageButtonStyle();
		goBackStyle.up = CoachBucket.iconsSkin.getDrawable("pause-button");
		goBackStyle.down = goBackStyle.up;
        ClickableBar bgBar = new ClickableBar();
		// Bar is barWidth wide, fills the full height and sits at the left; the caller adds the
		// toolbox beside it in the same row.
		baseTable.add(bgBar).width(barWidth).fillY().expandY().growY().left();
		bgBar.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));
		return bgBar;
	}

	
	public void setErrorMessage(String str) {
		setErrorMessage(str, Settings.DEFAULT_ERROR_COLOR);
	}
	
	public void setErrorMessage(String str, Color color) {
		if(Utils.isNull(errorMessage))
			errorMessage = ActorCreator.Label("", ActorCreator.Font.Regular);
	
		if(Utils.isNull(errorMessageTable))
			errorMessageTable = new Table();
				
		// Null or empty text hides the strip but leaves its old children; any other text clears
		// the strip and adds the label again, so repeated calls never stack labels.
		if (str == null || str.isEmpty()) {
			errorMessage.setText("");
			errorMessageTable.setVisible(false);
			return;
		}
		else{
			errorMessageTable.clearChildren();
			errorMessageTable.setVisible(true);
		}
		errorMessage.setText(str);
		errorMessage.setWrap(true);
		
		errorMessageTable.setBackground(Helper.getBackGround(color));
		// Wrapped at maxWidth minus barWidth, so long messages break into lines rather than
		// widening the toolbox.
		errorMessageTable.add(errorMessage).width(maxWidth - barWidth);
	}
	
	public void addAndSet(Actor actor, boolean expand){
		addAndSet(actor, -1, expand);
	}

	/**
	 * add an actor into the toolbox, ending the row if expand is set
	 */
	public void addAndSet(Actor actor, int alignment, boolean expand){
		// -1 stands for left and top. With both buttons drawn, each actor spans 2 columns to match
		// the button row; expand false leaves the row open, so the next actor lands beside this
		// one.
		if(alignment == -1)
			alignment = Align.left |  Align.top;

		if(drawCancel && drawFinish){
			if(expand )
				super.add(actor).align(alignment).padLeft(5).padRight(5).expandX().growX().colspan(2).row();
			else
				super.add(actor).align(alignment).padLeft(5).padRight(5).expandX().growX().colspan(2);
		}
		else{
			if(expand )
				super.add(actor).align(alignment).padLeft(5).padRight(5).expandX().growX().row();
			else
				super.add(actor).align(alignment).padLeft(5).padRight(5).expandX().growX();
		}
	}
	public void addFinishListener(int num, EventListener listener){
		// scene2d notifies listeners in array order, so inserting at num decides when this
		// listener runs among those already present.
		finish.getListeners().insert(num, listener);
	}
	public void addCancelListener(int num, EventListener listener){
		cancel.getListeners().insert(num, listener);
	}
	
	public void addFinishListener(EventListener listener){
		// Index 0 makes the new listener run before any already added, such as the default Cancel
		// listener.
		finish.getListeners().insert(0, listener);
	}
	public void addCancelListener(EventListener listener){
		cancel.getListeners().insert(0, listener);
	}

	public DirID getSide() {
		return side;
	}
	
	public void setSide(DirID side) {
		this.side = side;
	}

	public ToolBox getPreviousTable() {
		return previousTable;
	}

	public void setPreviousTable(ToolBox previousTable) {
		this.previousTable = previousTable;
	}

	public Table getBaseTable() {
		return baseTable;
	}

	public void setBaseTable(Table baseTable) {
		this.baseTable = baseTable;
	}

	public ClickListener getCancelDefaultListener() {
		return cancelDefaultListener;
	}

	public PlayEditor2 getEditor() {
		return editor;
	}

	public Table getContentTable() {
		return contentTable;
	}

	public void setContentTable(Table contentTable) {
		this.contentTable = contentTable;
	}

	public AbstractToolBoxHeader getToolBoxHeader() {
		return toolBoxHeader;
	}

	public static float getBarWidth() {
		return barWidth;
	}
}
