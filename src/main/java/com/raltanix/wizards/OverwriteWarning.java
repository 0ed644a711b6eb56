/*
 * A dialog that asks how the new wizard assignments, keyed by player position, should be merged
 * into the players' current assignments: overwrite them or add to the end. On a side other than
 * offense, a box picks Pass, Run or Both. Each action runs under a loading screen. It clears the
 * registered group assignments, applies the chosen merge processor, hides the dialog, runs the
 * finalizer, closes the wizard, flags the resources as changed and resets the scenario. Both merge
 * processors come from createAddEnd, and a flag tells them whether to clear first.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.assignment.GroupAssignment;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.global.NoPlayException;
import com.raltanix.global.SetUpException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.ioUtils.Copy;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayDiagram;
import com.raltanix.play.PlayType;
import com.raltanix.play.PlayUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Utils;

import java.util.Iterator;
import java.util.Map.Entry;

public class OverwriteWarning extends PlayEditorWizardDialog
{
	private Label titleMessage;
	private Label message;
	private TextButton cancel;

	private TextButton overWrtBtn;
	private TextButton addBegBtn;
	private TextButton addEndBtn;

	private SelectBox<String> side;

	private WizardDialog parent;
	/**
	 * Holds its own copy of the entries, so a null map just leaves nothing to apply.
	 */
	private HashMap2<Loc, ArrayList2<Assignment>> assignmentMap;
	private PlayDiagram play;
	private Table width, buttonTable;
	private PlayEditor2 editor;
	private Processor addBeg;
	private Processor addEnd;
	private Processor overwrite;
	private PlayEditorWizard playEditorWizard;

	public OverwriteWarning(PlayEditor2 editor, HashMap2<Loc, ArrayList2<Assignment>> map, PlayDiagram play, String name, WizardDialog par, Processor finalizer, PlayEditorWizard playEditorWiz)
	{
		super(editor, SubModeType.Overwrite_Warning, "Overwrite Warning", name, playEditorWiz);
		this.editor = editor;
		playEditorWizard = playEditorWiz;
		width = new Table();
		buttonTable = new Table();
		this.assignmentMap = new HashMap2<Loc, ArrayList2<Assignment>>();

		if(Utils.nonNull(map))
			this.assignmentMap.putAll(map);

		this.play = play;

		this.parent = par;

		this.titleMessage = ActorCreator.Label("You are adding the new " + name + " assignments to this play", ActorCreator.Font.Regular_Bold);
		this.message = ActorCreator.Label("You are about to add assignments to multiple players. Would you like to continue?", ActorCreator.Font.Regular);

		this.message.setWrap(true);

		this.cancel = ActorCreator.TextButton("Back", ActorCreator.Font.Regular_Bold, "Return to the " + name + " Wizard.");

		this.overWrtBtn = 	ActorCreator.TextButton("Overwrite", ActorCreator.Font.Regular_Bold, "The player's existing assignments will be overwritten by the new " + name + " assignments."	);
		this.addBegBtn = 	ActorCreator.TextButton("Add to Beginning", ActorCreator.Font.Regular_Bold, "The new " + name + " assignments will be added to the beginning of the player's assignment list.");
		this.addEndBtn = 	ActorCreator.TextButton("Add to End", ActorCreator.Font.Regular_Bold, "The new " + name + " assignments will be added to the ends of the player's assignment list.");

		this.side = ActorCreator.SelectBox(ActorCreator.Font.Regular, "");
		// Order matters to getType: Pass maps to 0, and every other choice maps to 1.
		side.setItems(PlayType.Pass.toString(), PlayType.Run.toString(), "Both");

		// The side box is shown only when the working side is not offense.
		if(!editor.getWorkingSide().isOffense())
			buttonTable.add(side).padRight(20);

		// Every button takes the width of addBegBtn.
		buttonTable.add(overWrtBtn).width(addBegBtn.getWidth()).padRight(20);
		buttonTable.add(addEndBtn).width(addBegBtn.getWidth()).padRight(20);
		buttonTable.add(cancel).left().padRight(80);

		this.cancel.addListener(new ChangeListener()
		{

			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				// Back applies nothing; it removes this dialog and shows the parent wizard again
				// in its position.
				remove();
				parent.show(Global.ui);
				parent.adjustDialogPosition();
			}
		});

		// One builder makes both processors; the flag decides whether existing assignments are
		// cleared before the new ones are added.
		this.overwrite = createAddEnd(true);
		this.addEnd = createAddEnd(false);

		this.overWrtBtn.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
						{
					@Override
					public void process()
					{
						// Registered group assignments are cleared before the new ones are
						// applied.
						Global.manager.preSnapMng.getGroupArbiter().clearRegisteredAssignments();

						overwrite.process();

						hide();

						// The finalizer runs only after the dialog is hidden.
						if(Utils.nonNull(finalizer))
							finalizer.process();

						removePlayEditorWizard();

						// The changes are flagged and saved, and the scenario is reset so the new
						// assignments take effect.
						Global.ion.setLockedResourceChanged();
						Global.ion.getSaveResourceManager().update(true);
						Global.manager.getScenarioArbiter().resetScenario();
					}
						});
			}
		});

		this.addBegBtn.addListener(new ChangeListener()
		{

			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
						{
					@Override
					public void process()
					{
						Global.manager.preSnapMng.getGroupArbiter().clearRegisteredAssignments();

						addBeg.process();

						hide();
						if(Utils.nonNull(finalizer))
							finalizer.process();

						removePlayEditorWizard();

						Global.ion.setLockedResourceChanged();
						Global.ion.getSaveResourceManager().update(true);
						Global.manager.getScenarioArbiter().resetScenario();
					}
						});
			}
		});

		this.addEndBtn.addListener( new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
						{
					@Override
					public void process()
					{
						Global.manager.preSnapMng.getGroupArbiter().clearRegisteredAssignments();

						addEnd.process();
						hide();

						if(Utils.nonNull(finalizer))
							finalizer.process();

						removePlayEditorWizard();

						Global.ion.setLockedResourceChanged();
						Global.ion.getSaveResourceManager().update(true);
						Global.manager.getScenarioArbiter().resetScenario();
					}
						});
			}
		});

		this.overWrtBtn.setColor(Settings.BUTTON_BLUE);

		super.getContentTable().add(titleMessage).row();
		super.getContentTable().add(message).expand().fill().row();
		super.getContentTable().add(buttonTable).expand().fill().row();

		super.finish();


	}

	/**
	 * Only applies when the dialog came from a play editor wizard; the editor then shows its
	 * move-to-directory window.
	 */
	private void removePlayEditorWizard()
	{
		if(Utils.nonNull(playEditorWizard))
		{
			playEditorWizard.remove();
			editor.showMoveToDirectoryWindow();
		}
	}

	@Override
	protected void result(Object object)
	{
		// After the default result handling, a Task resets the scenario, and setup or no-play
		// failures are only logged.
		super.result(object);
		new Task()
		{
			@Override
			public void action()
			{
				try
				{
					Global.manager.resetScenario();
				}
				catch (SetUpException | NoPlayException e)
				{
					MentalRep.log(e);
				}

			}

		};
	}

	public boolean isSideBoth()
	{
		return side.getSelected().equals("Both");
	}

	public int getType()
	{
		// Example: Pass gives 0 and Run gives 1. Both also gives 1, but callers check isSideBoth
		// first.
		return side.getSelected().equals(PlayType.Pass.toString()) ? 0 : 1;
	}

	private Processor createAddEnd(boolean overwrite)
	{

		return new Processor()
		{
			@Override
			public void process()
			{
				Iterator<Entry<Loc, ArrayList2<Assignment>>> iter = assignmentMap.entrySet().iterator();
				while(iter.hasNext())
				{
					Entry<Loc, ArrayList2<Assignment>> next = iter.next();
					// Each map key is looked up as a post-snap player.
					ActivePlayer player = Global.manager.postSnapMng.getPlayer(next.getKey());
					Assignment to = player.getAssignment();

					if(Utils.isNull(to))
					{
						// A player with no assignment first gets one from capPlayer under the
						// working scheme.
						to = PlayUtils.capPlayer(player, editor.getWorkingScheme());
					}

					if(editor.getWorkingSide() == DirID.Defense)
					{
						// On defense, only players whose first assignment is a
						// DefensiveBaseAssignment are given the new assignments; anyone else, or
						// an empty list, is skipped.
						if(to.getAssignments().size() > 0)
						{
							//Defensive assignments are added through the defensive base assignment, if there is one

							Assignment def = to.getAssignments().get(0);
							if(def instanceof DefensiveBaseAssignment)
							{

								DefensiveBaseAssignment defensiveBase = (DefensiveBaseAssignment)def;

								if(isSideBoth())
								{

									if(overwrite)
									{
										defensiveBase.clearAssignments();
									}

									// For Both, the list goes to type 0, then deep copies of its
									// group assignments get fresh IDs and go to type 1. Non-group
									// assignments reach type 0 only.
									editor.addAllAssignments(0, Global.manager.postSnapMng.getPlayer(next.getKey()), next.getValue(), false);

									ArrayList2<Assignment> rendered = new ArrayList2<Assignment>();

									for(Assignment assign : next.getValue())
									{
										Assignment cpy = Copy.deepClone(assign);
										if(cpy instanceof GroupAssignment)
										{
											GroupAssignment tempGroup = GroupAssignment.class.cast(cpy);
											tempGroup.resetAssignmentID();
											rendered.add(cpy);
										}
									}

									editor.addAllAssignments(1, Global.manager.postSnapMng.getPlayer(next.getKey()), rendered, false);
								}
								else
								{

									if(overwrite)
									{
										// Overwrite clears only the selected type, so the other
										// type keeps its assignments.
										defensiveBase.clearAssignments(getType());
									}

									editor.addAllAssignments(getType(), Global.manager.postSnapMng.getPlayer(next.getKey()), next.getValue(), false);
								}
							}
						}
					}
					else
					{
						if(overwrite)
						{
							to.clearAssignment();
						}

						// The insert index is max(0, size - 1). Example: with 3 existing
						// assignments the new ones go in at 2, before the last; with 0 or 1 they
						// go in at 0.
						to.addAllAssignments(next.getValue(), Math.max(0, to.getAssignments().size() - 1));
					}
				}
			}
		};
	}

}
