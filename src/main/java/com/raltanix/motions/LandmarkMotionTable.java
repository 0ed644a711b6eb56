/*
 * Editor panel for a landmark motion. The user picks a landmark Loc or another player on the same
 * side, then types x and y offsets in yards, and the panel keeps a working Conx that
 * getTerminalElement reports. The constructor copies the path's Conx, builds the widgets, then
 * runs init, which registers listeners and pushes the current end to the motion path. A per-frame
 * listener rebuilds the end from the mouse's field position, while typed numbers and alignment
 * changes adjust it, and terminate removes that listener. validateParameters throws when the end
 * is out of bounds or blocked by another player.
 */
package com.raltanix.motions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Position;
import com.raltanix.book.Des;
import com.raltanix.controller.FormationController;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public class LandmarkMotionTable extends TerminalMotionTable<LandmarkMotionPath,Conx>{

	/**
	 * Working end being edited: alignment and mouse changes replace it, while typed offsets change
	 * it in place.
	 */
	private Conx endLocation;
	
	private TextField xYardsText, yYardsText;
	
	private SelectBox<Object> alignmentSelectBox;
	
	/**
	 * Kept so this exact listener can be removed from Global.graphics on a repeated init or on
	 * terminate.
	 */
	private UpdateListener updateListener;
	
	public LandmarkMotionTable(MotionEditor editor, LandmarkMotionPath path) {
		super(editor, path);
		// Must be set before initGUI, which reads its yard offsets to fill the text fields.
		endLocation = path.getConx();
		
		// The widgets must exist before init, because the listeners registered there read and
		// write the text fields.
		initGUI();
		
		init();
	}
	
	@Override
	public void init(){
		super.init();
		
		createListeners();
		updateMotionPath();

		
	}
	
	
	private void initGUI(){
		
		Label alignmentLbl = ActorCreator.Label("Landmark Alignment Location", ActorCreator.Font.Regular_Bold);
		alignmentSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Sets the landmark that the end location of the motion will be aligned to.", "alignmentSel_SB");
		setAlignmentListItems();
		
		xYardsText = ActorCreator.TextField("", ActorCreator.Font.Regular, "xYardLbl" + this.getClass() + "_TF");
		yYardsText = ActorCreator.TextField("", ActorCreator.Font.Regular, "yYardLbl" + this.getClass() + "_TF");
		
		
		xYardsText.setText(Des.toShortDecimal(endLocation.getXRefYards()));
		yYardsText.setText(Des.toShortDecimal(endLocation.getYRefYards()));
		xYardsText.setTextFieldFilter(GraphicsUtils.getFloatFilter());
		yYardsText.setTextFieldFilter(GraphicsUtils.getFloatFilter());
		
		
		alignmentSelectBox.addListener( new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// A new alignment rebuilds the end from that landmark plus the current offsets,
				// then rewrites both fields from the result.
				endLocation = createNewConx(getSelectedAlignment(), xYardsText.getText(), yYardsText.getText());
				xYardsText.setText(Des.toShortDecimal(endLocation.getXRefYards()));
				yYardsText.setText(Des.toShortDecimal(endLocation.getYRefYards()));
				updateMotionPath();
				
			}
			
		});
		
		Table table = new Table();
		
		Label xLbl = ActorCreator.Label("by", ActorCreator.Font.Regular_Bold);
		Label yLbl = ActorCreator.Label("(Yards)", ActorCreator.Font.Regular_Bold);
		
		table.add(xYardsText).width(80);
		table.add(xLbl).padLeft(10).padRight(10);
		table.add(yYardsText).width(80);
		table.add(yLbl).left().padLeft(10).row();
		
		
		// Rows run top to bottom: label, select box, offsets row, then the default actors added by
		// the superclass.
		super.add(alignmentLbl).align(Align.left).padBottom(5).expandX().growX().row();
		super.add(alignmentSelectBox).align(Align.center).padBottom(15).expandX().growX().row();
		super.add(table).align(Align.left).padBottom(10).expandX().growX().row();
		
		addDefultActorsToTable();
		
		
	}
	
	private void createListeners() {
		
		// Removing the previous listener first keeps a repeated init from leaving two listeners
		// that both overwrite endLocation each frame.
		if(Utils.nonNull(updateListener)) {
			Global.graphics.removeUpdateListener(updateListener);
		}
		Global.graphics.addUpdateListener(updateListener = new UpdateListener() {
			
			@Override
			public void update(int delta) {

				// Each frame the end jumps to the mouse's field position, and the fields are then
				// refreshed from that Conx's offsets to the selected alignment.
				PlayerPoint fieldMouse = new PlayerPoint(Global.graphics.getMouseFieldLocation());
				
				endLocation = new Conx(true, true, getSelectedAlignment(), fieldMouse, getMotionPath().getScheme().getLegacyUUID());
				updateMotionPath();
				xYardsText.setText(Des.toShortDecimal(endLocation.getXRefYards()));
				yYardsText.setText(Des.toShortDecimal(endLocation.getYRefYards()));		
			}
		});
		
		
		// Both fields share this listener; each change is written to its own axis.
		TextField.TextFieldListener xyRefYrdListener = new TextField.TextFieldListener()
		{
			
			@Override
			public void keyTyped(TextField textField, char c) {
				// Text that does not parse, such as an empty field, is ignored and the end keeps
				// its last value.
				float player;
				try {
				player = Float.parseFloat(textField.getText());
				} catch (NumberFormatException e) {
					return;
				}
				
		
				if( !textField.getText().isEmpty() )
				{
					createConxIfNull();
					// The listener is shared, so the field that fired decides which axis gets the
					// value.
					if(textField == yYardsText) {
						endLocation.setYRefYards(player);
					} else {
						endLocation.setXRefYards(player);
					}
				}
				
			}
		};
		xYardsText.setTextFieldListener(xyRefYrdListener);
		yYardsText.setTextFieldListener(xyRefYrdListener);
		
	}
	
	
	private void createConxIfNull() {
	
		// Does nothing when endLocation is null; otherwise replaces it with one rebuilt from the
		// current alignment and both fields' text.
		if(Utils.isNull(endLocation)) {
			return;
		}
		
		endLocation = createNewConx(getSelectedAlignment(), xYardsText.getText(), yYardsText.getText()); 
		
	}
	
	private Conx createNewConx(Loc alignmentSel, String xText, String yText) {

		// A blank field counts as zero; any other trimmed text must parse as a float, or
		// parseFloat throws.
		xText = StringUtils.isBlank(xText) ? "0" : xText.trim();
		yText = StringUtils.isBlank(yText) ? "0" : yText.trim();
		
		PlayerPoint translateLocation = alignmentSel.getLocation(new PlayerPoint());
		
		float xRef = Float.parseFloat(xText);
		float yRef = Float.parseFloat(yText);
	
		// Moves the landmark's point by the offsets; for example, x text "5" and a blank y field
		// give a point 5 yards along x and 0 along y from it.
		translateLocation = translateLocation.getXByXToPlayerYrd(xRef, yRef, new PlayerPoint());
		
		return new Conx(true, true, alignmentSel, translateLocation,  getMotionPath().getScheme().getLegacyUUID() );
		
	}
	
	
	private Loc getSelectedAlignment(){
		
		Object selected = alignmentSelectBox.getSelected();
		
		// Items that are not a Position give null.
		if(!(selected instanceof Position)){
			return null;
		}
		return ((Position) selected).getPosition();
	}
	
	private void setAlignmentListItems(){
		
		ArrayList2<Object> alignmentList = new ArrayList2<Object>();
		Loc[] allowedLoc = Loc.filterOut(new Predicate2<Loc>()
				{
					@Override
					public boolean test(Loc in)
					{
						// Every Loc except those on the Field side is offered.
						return !in.getSide().equals(DirID.Field); 
					}
				});
		
		for(Loc locs : allowedLoc) {
			alignmentList.add(locs);
		}
		
		ArrayList2<Player> players = Global.manager.postSnapMng.getPlayers(getMotionPath().getSide(), new ArrayList2 <Player>());
		
		for(Player p : players) {
			
			// The moving player is skipped, so the motion cannot be aligned to itself.
			if(p.getPosition().equals(getMotionPath().getRuntimePosition())) {
				continue;
			}
			alignmentList.add(p);
		}
		
		alignmentSelectBox.setItems(Utils.listToArray(Object.class, alignmentList));
		
	}

	@Override
	public void setDisabled(boolean isDisabled) {
		
		alignmentSelectBox.setDisabled(isDisabled);
		xYardsText.setDisabled(isDisabled);
		yYardsText.setDisabled(isDisabled);
		super.setDisabled(isDisabled);
		
	}
	
	@Override
	public void terminate(){
		
		// Tears down the sequence drawer and drops the per-frame listener so it stops writing to
		// this table once it is gone.
		getPlayEditor().getSequenceDrawer().tearDown();
		
		if(Utils.nonNull(updateListener)) {
			Global.graphics.removeUpdateListener(updateListener);
		}
		
		super.terminate();
		
	}

	@Override
	public Conx getTerminalElement() {
	
		if(Utils.nonNull(endLocation)) {
			return endLocation;
		}
		// With no working end, falls back to a copy of the path's stored end.
		return getMotionPath().getConx();
	}

	@Override
	public void validateParameters() throws MotionException {
		
		// With no working end there is nothing to check, so nothing is thrown.
		if(Utils.nonNull(endLocation)) {
		
			// Bounds and blocking are checked against the offense or defense formation controller,
			// matching the path's side.
			FormationController controller = 
					getMotionPath().getSide().isOffense() ?  Global.manager.preSnapMng.getOFC() : Global.manager.preSnapMng.getDFC();
			
			PlayerPoint refPoint = new PlayerPoint();
			endLocation.getLocation(refPoint);
			
			if(!MotionUtils.isAllowedBounds(controller, refPoint)) {
				throw new LocationOutOfBoundsException();
			}
			
			if(!MotionUtils.isAllowedPlayers(controller, refPoint, getMotionPath().getRuntimePosition())) {
				throw new MotionException("The terminal location is being blocked be another player");
			}
			
		}
		
	}
	
}
