/*
 * Builds and runs the guided tour of the formation editor. It picks a pre-creation tour when the
 * editor holds no formation, walking through side, template, personnel, name and the create
 * button. Otherwise it picks a post-creation tour covering undo, naming, new items, filters,
 * files, field divisions, scenarios and the player tool kit. The superclass gets a supplier, so
 * the tutorial ID is decided each time it is asked for, not fixed at construction. runTutorial
 * checks that ID with the run checker, then setupTutorial appends the steps and the superclass
 * plays them in the order they were added. Several steps carry open or leave hooks that change
 * editor state before or after their widget is highlighted.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.graphics.UIObject;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialHelper;
import com.raltanix.tutorial.VideoTutorialButtonUtils;
import com.raltanix.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class FormationEditorTutorial extends CheckedTutorialSequencer{
	private FormationEditor formationEditor;
	private static final String PRE_CREATION_TUTORIAL_ID = "FORMATION_EDITOR_PRE_CREATION_V0";
	private static final String POST_CREATION_TUTORIAL_ID = "FORMATION_EDITOR_POST_CREATION_V0";
	
	
	private static final String PRE_CREATION_END = "Let's walk through a quick tutorial to learn how to quickly create a Formation!";
	private static final String POST_CREATION_END = "Let's walk through a quick tutorial to learn how to quickly edit a Formation!";
	
	public FormationEditorTutorial(FormationEditor formationEditor) {
		// The ID is computed on every call, so once a formation exists the same instance reports
		// the post-creation ID instead of the pre-creation one.
		super(new Supplier2<String>() {
			
			@Override
			public String get() {
				return Utils.isNull(formationEditor.getFormation()) ? PRE_CREATION_TUTORIAL_ID : POST_CREATION_TUTORIAL_ID;
			}
		});
		
		this.formationEditor = formationEditor;
	}

	/**
	 * The branch is chosen from whether the editor currently has a formation. done comes from the
	 * checker's answer for the pre-creation ID in both branches, and it only decides whether the
	 * first step shows the long welcome text.
	 */
	private void setupTutorial() {
		
		boolean done = getTutoralRunChecker().isRun(PRE_CREATION_TUTORIAL_ID);
		
		if(Utils.isNull(formationEditor.getFormation())) {
			createPreCreationTutorial(done);
		}else {
			createPostCreationTutorial(done);
		}
	}
	
	private void createPostCreationTutorial(boolean done) {
	
		add(getFirstStep(done,POST_CREATION_END));
		
		
		List<Step> steps = formationEditor.getUndoActor().getTutorialSteps();
		
		// Closes any open menu of the name text field when the undo tour starts. The undo actor
		// must supply at least one step, because get(0) on an empty list throws.
		steps.get(0).addOnOpen(new Processor() {
			
			@Override
			public void process() {
				if(Utils.nonNull(formationEditor.getNameTextField().getMenu())) {
					formationEditor.getNameTextField().getMenu().hideAll();
				}
			}
		});
		
		addAll(steps);
		
		add(formationEditor.getNameTextField());
		
		List<Step> steps2 = formationEditor.getNewItemActor().getTutorialSteps();
		
		// Same menu clean-up as the undo steps, run when the new-item tour opens. The new-item
		// actor must also return a non-empty list.
		steps2.get(0).addOnOpen(new Processor() {
			
			@Override
			public void process() {
				if(Utils.nonNull(formationEditor) && Utils.nonNull(formationEditor.getNameTextField().getMenu())) {
					formationEditor.getNameTextField().getMenu().hideAll();
				}
			}
		});
		
		addAll(steps2);
	
		add(TutorialHelper.createCategorizationStep("formation",Alert.ButtonAlert(formationEditor.getFilterButtonPair().getCategoryButton(), 3),Align.bottom));
		add(TutorialHelper.createShareStep("formation",Alert.ButtonAlert(formationEditor.getFilterButtonPair().getViewLevelButton(), 3),Align.bottom));
		
		add (TutorialHelper.createFileStep("formation", Alert.ButtonAlert(formationEditor.getFileSystemButton(), 3),Align.bottom));
		
		add(formationEditor.getFieldDevisionTable());
		
		add(formationEditor.getScenarioChangeButton());
		
		// The text asks the user to click a player before moving on, because the following tool
		// kit steps act on a selected player.
		add(new Step("Select a Player","To set a player's alignment you may "
				+ "drag and drop the players to their intended alignment location or you can use the tool kit to set"
				+ " their alignment. \n\nTo access the tool kit you must select a player first. Before we continue "
				+ "on to the next step click on a player on the field.",Alert.PlayerAlert(formationEditor.getWorkingSide(), -1),Align.bottom));
		
		Step step = TutorialHelper.createWelcomeStep("Player Selection","Now that you have selected a player you can access the tool kit. You may use the tool kit to set the player's alignment, change the playbook alignment description, and access the formation settings.");
	
		// Makes sure a non-center player is selected when this step opens. If nothing is selected,
		// or the center is selected, all centers are dropped from a copy of the players map and a
		// random remaining player is selected. For example, with eleven players and the center
		// selected, one of the other ten is picked.
		step.addOnOpen(new Processor() {
			
			@Override
			public void process() {
				ActivePlayer selectedActivePlayer = formationEditor.getFormationEditorHelper().getSelectedActivePlayer();
				
				if(Utils.isNull(selectedActivePlayer) || Utils.equals(selectedActivePlayer.getPosition(), Loc.C)) {
					
					ArrayList2<UIObject> data = new ArrayList2<>(formationEditor.getFormationEditorHelper().getPlayersMap().values());
					
					data.removeIf(new Predicate2<UIObject>() {
						
						@Override
						public boolean test(UIObject o) {
							return Utils.equals(o.getActivePlayer().getPosition(), Loc.C);
						}
					});
					
					UIObject item = Utils.getRandomItem(data);
					
					formationEditor.getFormationEditorHelper().setSelected(item.getActivePlayer().getPosition());
				}
				
				
			}
		});
		
		add(step);
		
		
		add(new Step("Alignment Description",
				"Over here you can set the player's alignment description. As you change "
				+ "the player's alignment's MentalRep will automatically generate a description for you. You can set your own description by clicking on the little gear icon "
				+ "to the left of the text.",
				Alert.TableAlert(formationEditor.getTextArea(), 3,Settings.DEFAULT_BACKGROUND_COLOR),Align.top));
		
		List<Step> steps3 = formationEditor.getSchemePlayerManager().getTutorialSteps();
		
		// Positions the first scheme-player step through a supplier, so the spot is recomputed
		// when asked. Its vertical component is the manager's current x minus 100. For example, x
		// = 400 gives (0, 300).
		steps3.get(0).setCoordanateSupplier(false, true, new Supplier2<Vector2>() {

			@Override
			public Vector2 get() {
				return new Vector2(0,formationEditor.getSchemePlayerManager().getX() - 100);
			}
		});
		
		addAll(steps3);
		

		
		add(new Step("Set Alignment",
				"You may dynamically set the player's alignment here. The player will "
				+ "automatically line-up relative to the specified alignment depending on the scenario and ball location. This saves coaches a great deal of time as they only "
				+ "need to teach MentalRepthe alignment rules of the formation and no longer have to redraw the formation for each scenario.\n\nExamples:\n\tIn a defensive formation if you were to set the Direction"
				+ " to \"Formational Strong Side\" and Alignment to \"3 Tech\" the player will line-up in the 3 technique alignment on the side corresponding "
				+ "to the strength of the offensive formation in the scenario.\n\tIn an offensive formation if you were to set the Direction to \"Boundary Side\" "
				+ "and Alignment to \"Hash\" the player will line-up on the hash to the side where the ball is closest to the out of bounds line.",
				Alert.TableAlert(formationEditor.getBasicToolKitTable(),3,Settings.DEFAULT_BACKGROUND_COLOR),Align.top));
		
		add(new Step("Snap to Alignment", "By checking this when you drag and drop a"
				+ " player MentalRep will attempt to interpret the player's location as a dynamic alignment. When it is unchecked the player"
				+ " will statically line-up in that location regardless of the alignment information specified.",
				Alert.ButtonAlert(formationEditor.getSnapToAlignment(), -1),Align.top));
		
		

		// Registers the prompt shown after the last step; accepting it opens a new play editor
		// with a null argument.
		this.setNextTutorialStep("Learn about Plays", "Thank you for completing the Formation Editor tutorial, lets learn about how to build a play. Would you be interested in learning how to create a play?", "Show me the Play Editor", "Show me Later",new Runnable() {
			
			@Override
			public void run() {
				PlayEditor2.createPlayEditor (null);
			}
			
			
		});

		
	}
	
	/**
	 * Builds the six pre-creation steps and adds them in order: welcome, side, template,
	 * personnel, name, create.
	 */
	public void createPreCreationTutorial(boolean done) {
		
		Step step1 = getFirstStep(done, PRE_CREATION_END);
		
		// Atomic holders let the anonymous hooks of different steps share mutable state, since
		// captured locals must be effectively final. refSide keeps the side chosen at the side
		// step, and templateField keeps a hash of the template text.
		AtomicReference<DirID> refSide = new AtomicReference<DirID>(formationEditor.getWorkingSide());
		AtomicInteger templateField = new AtomicInteger(0);
		
		Step step2 = new Step("Select a Side", "First select the side of the ball that this newly created formation will be for.",Alert.TableAlert(formationEditor.getSideTable(),3,Color.WHITE),Align.bottom);
		
		// Records the side the user chose when leaving the side step, so the template step can
		// restore it later.
		step2.addOnLeave(new Processor() {
			
			@Override
			public void process() {
				refSide.set (formationEditor.getWorkingSide());
			}
		});
		
		Step step3 = new Step("Template Formation","If you were to create a defensive "
				+ "formation, this is where you would select the opposing offensive formation. "
				+ "The offensive formation will be used as a template to align your defensive players "
				+ "as you make edits.",Alert.TableAlert(formationEditor.getTemplateTable(),3,Color.WHITE),Align.bottom);
		
		// Remembers the hash of the current template text, then forces the side to Defense,
		// because the template table is described in terms of a defensive formation.
		step3.addOnOpen(new Processor() {
			
			@Override
			public void process() {
				if(Utils.nonNull(formationEditor.getTemplateTextField()))
					templateField.set(formationEditor.getTemplateTextField().getText().hashCode());
				
				formationEditor.getSideSelectBox().setSelected(DirID.Defense);
			}
		});
		
		// If the template text hash has not changed since the step opened, the side chosen earlier
		// is restored. For example, a user who picked Offense and typed no template goes back to
		// Offense. A user who entered a template keeps Defense.
		step3.addOnLeave(new Processor() {
			
			@Override
			public void process() {
				
				if(Utils.nonNull(formationEditor.getTemplateTextField()) && (templateField.get() == formationEditor.getTemplateTextField().getText().hashCode())) {
					formationEditor.getSideSelectBox().setSelected(refSide.get());
				}
			}
		});
		
		Step step4 = new Step("Choose a Personnel","You may want to specify a specific "
				+ "personnel group that this formation is meant for. Formations may be used with any "
				+ "personnel group, this feature allows you to select the preferred personnel to be used.",
				Alert.TableAlert(formationEditor.getPersTable(),3,Color.WHITE),Align.bottom);
		
		Step step5 = new Step("Select a Name","Select a default name for the formation, this is the name that will "
				+ "appear in the file system as the file name. After you have created the formation you can change the name "
				
				+ "as well as give it multiple names corresponding to field directions.",
				Alert.TableAlert(formationEditor.getNameTable(),3,Color.WHITE),Align.bottom);
		
	Step step6 = new Step("Create","Once you have specified the parameters you would like, click this button to make a new Formation."
		,Alert.ButtonAlert(formationEditor.getCreateButton(), -1),Align.bottom);
		
		this.add(step1);
		this.add(step2);
		this.add(step3);
		this.add(step4);
		this.add(step5);
		this.add(step6);
		
		
	}
	
	/**
	 * With done true the welcome text is the full editor introduction followed by endText;
	 * otherwise it is endText alone. A video tutorial button is attached to the same step.
	 */
	private Step getFirstStep(boolean done, String endText) {
		
		Step step1 = TutorialHelper.createWelcomeStep("Formation Editor",done ? "Welcome to the Formation Editor, this is where you can create and edit Formations. A formation is a set of 1 - 11 alignments that players will align to pre-snap. You may have multiple formations in a single playcall.\n\nWith in this editor you can position the players in the formation by dragging and dropping them where you want them to be. You are also able to personalize each player's alignment in the formation with more detail using the accompanying toolkit. As you work all of your work within this editor is saved automatically.\n\n" + endText : endText);
		
		VideoTutorialButtonUtils.addVideoTutorilalButtonToTutorial(null, step1,this);
		
		return step1;
	}
	
	
	@Override
	public void runTutorial() {
		
		// Steps are built and the sequence starts only when the run checker reports true for the
		// ID chosen at this moment; otherwise nothing is added or shown.
		if(getTutoralRunChecker().isRun(getTutorialID())) {
			setupTutorial();
			super.runTutorial();
		}
		
	}

}
