/*
 * Shows a closable dialog that sums up the current scenario: the user's play call, the opponent's
 * personnel, and the down and distance. The constructor creates the labels and tables once. Each
 * call to show rebuilds the content from live game state: it clears the tables, fills them through
 * setDownAndDistance, setSimulatorLabels and setPlayCall, then lays them into a boxed column.
 * Clearing first means repeated shows give fresh values, not duplicated rows.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.utils.Dialog2;

import org.apache.commons.lang3.StringUtils;

public class MobilePlayCallDialog extends Dialog2
	{	
	private Label 	ownPlay;
	private Label 	situation;
	private Label 	dndTitle;
	private Label 	ownName;
	private Label 	opponentPersonnelName;
	private Label 	opponentPersonnel;
	private Label 	dnd;
	private Table 	dndTable;
	private Table   ownTable;
	private Table   opponentTable;
	
	public MobilePlayCallDialog()
		{
		// Empty title; the content table carries the "Current Scenario" heading instead.
		super("");
		ownPlay = ActorCreator.Label("", ActorCreator.Font.Regular);
		ownPlay.setWrap(true);
		ownPlay.setAlignment(Align.left);
		situation = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
		situation.setText("Current Scenario");
		dndTitle = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
		ownName = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
		opponentPersonnelName = ActorCreator.Label("", ActorCreator.Font.Regular);
		opponentPersonnelName.setWrap(true);
		opponentPersonnelName.setAlignment(Align.left);
		opponentPersonnel = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
		dnd = ActorCreator.Label("", ActorCreator.Font.Regular);
		dnd.setWrap(true);
		dnd.setAlignment(Align.left);
		dndTable = new Table();
		ownTable = new Table();
		opponentTable = new Table();
		button("Close");
		setCloseOnEscape();
		setCloseOnScreenClick();
		}
	
	@Override
	public Dialog2 show (Stage stage, Action action)
		{
		// Rebuilt on every show so the dialog reflects the scenario at the moment it opens.
		initGUI();    
		return super.show(stage, action);
		}
	
	private void initGUI()
		{
		// Resetting the content table and clearing the three tables drops the cells of the
		// previous show so rows do not stack.
		getContentTable().reset();
		ownTable.clearChildren();
		opponentTable.clearChildren();
		dndTable.clearChildren();

		setDownAndDistance();
		setSimulatorLabels();
		setPlayCall();
		
		getContentTable().add(situation).pad(25).maxWidth(Graphics.getViewportWidth() * .85f).row();
		
		Table playData = new Table();
		playData.add(ownTable).left().pad(10).maxWidth(Graphics.getViewportWidth() * .85f).row();
		playData.add(opponentTable).left().pad(10).maxWidth(Graphics.getViewportWidth() * .85f).row();
		playData.add(dndTable).left().pad(10).maxWidth(Graphics.getViewportWidth() * .85f).row();
		Table box = GraphicsUtils.getDividedBox(playData, Settings.DEFAULT_BACKGROUND_COLOR);
		getContentTable().add( box ).left().pad(15, 25, 15, 25).row();
		
		// An empty cell sized to 90% of the viewport width sets the content column width, e.g.
		// 1080 on a 1200-wide viewport.
		getContentTable().add(new Table()).width(Graphics.getViewportWidth() * .9f);
		}
	
	private void setPlayCall()
		{
		ownTable.add(ownName).left();
		// ownName is laid out and packed before its width is read, so the play text gets the
		// viewport width minus that width minus 450; a 1200 viewport with a 150-wide name leaves
		// 600.
		ownName.validate();
		ownName.layout();
		ownName.pack();
		ownTable.add(ownPlay).left().width((Graphics.getViewportWidth()) - (ownName.getWidth() + 450));
		
		opponentTable.add(opponentPersonnel).left();
		opponentTable.add(opponentPersonnelName).growX();
		}
	
	
	private void setSimulatorLabels()
		{
		DirID sideAcutal = Global.ion.getIdentity().getSideActual();
		String teamName = Global.ion.getIdentity().getTeamName();  
		// Falls back to a generic heading when the team name is null, empty or whitespace.
		teamName = StringUtils.isBlank(teamName) ? "Your Play Call" : teamName;
		ownName.setText(teamName +  ":  ");
		// The opponent is the other side: Defense when the user's side is offense, Offense
		// otherwise.
		DirID opponentSide = sideAcutal.isOffense() ? DirID.Defense : DirID.Offense;
		ownPlay.setText(Global.manager.getScenarioManager().getPlayCall(sideAcutal));
		opponentPersonnel.setText("Opponent Personnel: ");
		opponentPersonnelName.setText(Global.manager.preSnapMng.getPersonnel(opponentSide).toString());
		}
	
	private void setDownAndDistance()
		{
		dndTitle.setText( "Down & Distance: "); 
		this.dnd.setText( Global.manager.yardMarker.getDescription() ); 
		dndTable.add(this.dndTitle).left();
		dndTable.add(this.dnd).growX();
		}
	}
