/*
 * Builds a statistics screen that shows team-wide improvement, average grade and rep count for a
 * chosen time range, position group and rep set. It also shows a table of the lowest-graded
 * scenarios, with a button to act on them. The constructor runs setup inside a loading wrapper,
 * which reads the team's product config and calls initGUI. initGUI builds the header controls and
 * then calls refresh, which reads those controls. Each refresh clears the tables, fetches a map of
 * team figures from the play report DAO, builds animated counters from it, lays them out, then
 * rebuilds the focus spreadsheet and its button. Configurations without team stats access get lock
 * images and a locked grade column instead of the numbers.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.csvModel.ScenariosToWorkOnSpreadSheet;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.AnimatedCounterLabel;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.DemoLockException;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.mySQLManagment.PlayReportDAO;
import com.raltanix.netUtils.AuthenticationMessage;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.sharedCore.TeamUtils.ProductConfig;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tables.AttributeType;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

public class TeamStatisticsView extends ModeScreen {

    /**
     * Static, so a new instance of the screen reuses the same box; createHeaderTable keeps its
     * previous selection when the box already exists.
     */
    public static SelectBox<String> repSetSB;
	/**
	 * Team average as a percent rounded to one decimal, set by generateLabel("Average").
	 */
	Float average;
	private Dialog dialog;
	private SelectBox<PositionalGroup> filterSB;
	private Header header;
	Float improvement;
	private Table index;
	private TutorialButton info;
	protected AuthenticationMessage msg;
	private Table numberTable;
	private PlayReportDAO playReportDAO;
	private Table practicePlanTbl;
	private TextButton practiceScenarios;
	private ProductConfig productConfig;

	/**
	 * Maps rep set display names to UUIDs; the all-plans entry maps to null, which
	 * generateRepSetUUID turns back into the all-plans string.
	 */
	private Map<String, UUID> repSets;

	private Table rootTable;
	HashMap<String, ArrayList2<UUID>> scenarioUUIDMap;

	private TextButton set;
	private Table sideTbl;

	ScenariosToWorkOnSpreadSheet spreadSheet;
	private AnimatedCounterLabel teamAverage;
	private Label teamAverageText;

	private Table teamAvgTable;

	private AnimatedCounterLabel teamImprovement;
	private Table teamImprovementTable;
	private Label teamImprovementText;
	/**
	 * Replaced on every refresh; generateLabel reads its "delta", "average" and "reps" entries.
	 */
	private Map<String, Object> teamInfo;

	private AnimatedCounterLabel teamReps;
	private Table teamRepsTable;
	private Label teamRepsText;
	private StatsDateSelectBox timeSelectBox;
	private Table timeTbl;
	/**
	 * Parsed from teamInfo in generateLabel; refresh also uses it to cap how many focus rows are
	 * shown.
	 */
	Integer totalReps;
	private TutorialSequencer tutorial;
	protected int userNum;

	private final String focusTableTitle = "Areas To Focus On";
	/**
	 * Row limit passed to the lowest-grade scenario query.
	 */
	private int focusRowsLength = 10;


	public static final String MASTER_DESCRIPTION = "The Team Statistics Screen allows you to see your teams average grade, improvement " +
			"and number of MentalReps for various time frames.  The MentalReps number indicates how many times the players on " +
			"your team have practiced a play in MentalRep's simulator mode. The delta number shows how this average has changed over time. " +
			"The average indicates your team's average MentalRep score over thsi timeframe.";

	/**
	 * Closes the explorer, then reads the product config and builds the GUI inside the loading
	 * wrapper.
	 */
	public TeamStatisticsView() {
		super(ModeType.TEAM_STATISTICS);

		CoachBucket.getExplorer().setExplorerClosed(true);
		MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
			@Override
			public void process() {
				// Must be set before initGUI, because refresh and createTeamLabelTables both check
				// isTeamStatsViewable.
				productConfig = Global.ion.getIdentity().getTeam().getProductConfig();
				initGUI();
			}
		});

	}

	/**
	 * Creates the container tables and builds the header before calling refresh, since refresh
	 * reads filterSB, timeSelectBox and repSetSB, which createHeaderTable creates. The tutorial
	 * steps point at timeTbl, sideTbl and the three stat tables built by these calls.
	 */
	public void initGUI(){
		connectToDAOs();
		rootTable = new Table();
		numberTable = new Table();
		teamImprovementTable = new Table();
		teamInfo = new HashMap<>();
		teamAvgTable = new Table();
		teamRepsTable = new Table();

		index = new Table();
		header = new Header();

		info = new TutorialButton();

		Table headerTbl = new Table();
		createHeaderTable(headerTbl);
		header.addItem(headerTbl);

		header.setInfoButton(info);

		index.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));

		rootTable.setFillParent(true);

		refresh();

		CoachBucket.setTinted(false);
		CoachBucket.setHeader(header);
		CoachBucket.setWindow(rootTable.top());
		CoachBucket.getStage().act();

		info.setMessage(MASTER_DESCRIPTION);

		tutorial = new TutorialSequencer();

		// Tutorial steps play in the order they are added: time range, position group, then the
		// improvement, average and reps columns.
		tutorial.add("You can change the amount of time the change in the delta column represents by selecting a time period from the " +
				"select box to the right.", Alert.TableAlert(timeTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR),Align.bottom);
		tutorial.add("You can change the side of ball that the players shown below play on by selecting a value from the select " +
				"box to the right", Alert.TableAlert(sideTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR),Align.bottom);
		tutorial.add("You can see your team's improvement here.", Alert.TableAlert(teamImprovementTable, -1, Settings.DEFAULT_BACKGROUND_COLOR),Align.bottom);
		tutorial.add("You can see your team's average grade here.", Alert.TableAlert(teamAvgTable, -1, Settings.DEFAULT_BACKGROUND_COLOR),Align.bottom);
		tutorial.add("You can see your team's MentalReps here.", Alert.TableAlert(teamRepsTable, -1, Settings.DEFAULT_BACKGROUND_COLOR),Align.bottom);

	}

    /**
     * Rebuilds the whole body from the current header selections; the Refresh Stats button calls
     * this again.
     */
    private void refresh() {

		MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
			@Override
			public void process() {



				// Clearing first keeps repeated refreshes from stacking duplicate rows in the
				// reused tables.
				numberTable.clear();
				teamImprovementTable.clear();
				teamAvgTable.clear();
				teamRepsTable.clear();
				rootTable.clear();

				// Time taken from the time select box; it is passed both as a Timestamp and as its
				// string form to the DAO queries below.
				Timestamp time = timeSelectBox.getSqlDate();

				// Either a rep set UUID string or the all-plans marker string.
				String uuid = generateRepSetUUID();

				PositionalGroup group = filterSB.getSelected();
				teamInfo = playReportDAO.getCompleteTeamInfo(time,  uuid, group.name());

				// These three must run before createTeamLabelTables, which places the counters and
				// captions they create. The reps step also sets totalReps, which the subList below
				// uses.
				populateTeamImprovementTable();

				populateTeamAvgTable();

				populateTeamRepsTable();

				createTeamLabelTables();

				rootTable.padTop(CoachBucket.getHeader().getHeight());
				rootTable.add(teamImprovementTable).top().expandX().fillX().padLeft(44);
				rootTable.add(teamAvgTable).top().expandX().fillX();
				rootTable.add(teamRepsTable).top().expandX().fillX().row();

				createScenarioImprovementButton();

				String teamGUID = Global.ion.getIdentity().getTeamId();


				// Fetches up to focusRowsLength of the team's lowest-graded scenarios, filtered by
				// time, position group and rep set.
				List response = playReportDAO.selectLowestTeamGradeScenarios(teamGUID, time.toString(), group.name(), focusRowsLength, 3, 1, uuid);

				// Caps the rows at the team's rep count: 10 rows with 4 reps shows 4, and 0 reps
				// gives an empty list, which hides the practice button below.
				List modResponse = response.subList(0, Math.min(response.size(), totalReps));

				// Double-clicking a row practices that single scenario in the playbook simulator.
				spreadSheet = new ScenariosToWorkOnSpreadSheet(modResponse) {

					@Override
					public void doubleClick(final Cell<?, ?> cell) {

						MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
							@Override
							public void process() {
								try {
									// The row key is a Pair from which the spreadsheet derives key
									// bumps; these become the full signature of one offense
									// scenario key.
									ArrayList2<KeyBump> bumps = spreadSheet.getUUIDForRow((Pair)cell.getRow().getKey());
									ScenarioKey key = new ScenarioKey(DirID.Offense);
									key.setFullSignatureWithKeyBump(bumps);
									// Mode and scenario list are set on the manager before the
									// simulator is constructed; the arbiter is then pointed at the
									// same key.
									Global.manager.setPlayGenerationMode(PlayGenerationType.FocusedImprovement);
									Global.manager.setScenariosToPractice(new ArrayList2<>(new ScenarioKey[]{key}));
									new PlaySimulator2(PlaySimulator2.SimulatorStyle.PLAYBOOK, TeamStatisticsView.this.getType(), null);
									Global.manager.getScenarioArbiter().setScenarioWithKey(key);
								} catch (Exception e) {
									MentalRep.log(e);
								}
							}
						});
					}
				};

				// Without team stats access, the grade column is locked with the upgrade message.
				if (!productConfig.isTeamStatsViewable()) {
					spreadSheet.lockColumn(AttributeType.AVG_GRADE.getSimpleName(), "Upgrade to a premium team account, to access this feature.");
				}

				Label focusLabel = ActorCreator.Label(focusTableTitle, Font.Large_Bold);

				rootTable.add(focusLabel).colspan(3).center().padTop(CoachBucket.getHeader().getHeight()).row();
				rootTable.add(spreadSheet).colspan(3).top().growX().padLeft(44).row();

				// The button was rebuilt by createScenarioImprovementButton above and is only
				// shown when there are rows to act on.
				if(!modResponse.isEmpty()){
					rootTable.add(practiceScenarios).colspan(3).center().padTop(CoachBucket.getHeader().getHeight()).row();
				}

				// Counters start only after everything is laid out.
				startAnimation();
			}
		});
    }

	private void startAnimation() {

		teamImprovement.start();
		teamReps.start();
		teamAverage.start();

	}

	/**
	 * Wraps each counter in its own table and places it above its caption, with each caption a
	 * quarter of the stage width. Without team stats access, improvement and average show lock
	 * images with a shared instant tooltip, while reps stay visible.
	 */
	private void createTeamLabelTables() {

		Table labelTbl = new Table();
		labelTbl.add(teamImprovement);

		Table avgLblTbl = new Table();
		avgLblTbl.add(teamAverage);

		Table repLblTbl = new Table();
		repLblTbl.add(teamReps);

		if (!productConfig.isTeamStatsViewable()) {

			avgLblTbl.clear();
			labelTbl.clear();

			Image lock = GraphicsUtils.createImage("lock", 150f, 150f, Color.BLACK);
			// Two images are needed because a scene2d actor can have only one parent.
			Image lock1 = GraphicsUtils.createImage("lock", 150f, 150f, Color.BLACK);


			Tooltip tip = ActorCreator.TextTooltip("Upgrade to a premium team account, to access this feature.", Font.Regular);

			tip.setInstant(true);

			avgLblTbl.addListener(tip);
			labelTbl.addListener(tip);

			avgLblTbl.add(lock);
			labelTbl.add(lock1);
		}
		teamImprovementTable.add(labelTbl).expand().center().padTop(150).row();
		teamImprovementTable.add(teamImprovementText).width(CoachBucket.getStage().getWidth() / 4).expand().center();

		teamAvgTable.add(avgLblTbl).expand().center().padTop(150).row();
		teamAvgTable.add(teamAverageText).width(CoachBucket.getStage().getWidth() / 4).expand().center();

		teamRepsTable.add(repLblTbl).expand().center().padTop(150).row();
		teamRepsTable.add(teamRepsText).width(CoachBucket.getStage().getWidth() / 4).expand().center();
	}

	/**
	 * Caption reads, for example, "Team MentalReps in All Rep Sets" plus the time message; "Team"
	 * is used for the All group, otherwise the group's simple name. Creating the counter also sets
	 * totalReps.
	 */
	private void populateTeamRepsTable() {
		String side = (filterSB.getSelected().equals(PositionalGroup.All)) ? "Team" : filterSB.getSelected().getSimpleName();
		String practicePlanString = getRepSetText();

		teamReps = generateLabel("Reps");


		teamRepsText = ActorCreator.Label(side + " MentalReps " + practicePlanString + " " +
				timeSelectBox.getLabelMessage(),Font.Large_Bold);
		teamRepsText.setAlignment(Align.center);
		teamRepsText.setWrap(true);

	}

	/**
	 * Same caption pattern as the reps column; creating the counter also sets the average field.
	 */
	private void populateTeamAvgTable() {
		String side = (filterSB.getSelected().equals(PositionalGroup.All)) ? "Team" : filterSB.getSelected().getSimpleName();
		String practicePlanString = getRepSetText();

		teamAverage = generateLabel("Average");

		teamAverageText = ActorCreator.Label(side + " Average " + practicePlanString + " " +
				timeSelectBox.getLabelMessage(), Font.Large_Bold);
		teamAverageText.setAlignment(Align.center);
		teamAverageText.setWrap(true);
	}

	/**
	 * Same caption pattern; the counter shows teamInfo "delta" as a percent.
	 */
	private void populateTeamImprovementTable() {
		String side = (filterSB.getSelected().equals(PositionalGroup.All)) ? "Team" : filterSB.getSelected().getSimpleName();
		String practicePlanString = getRepSetText();


		teamImprovement = generateLabel("Improve");
		teamImprovementText = ActorCreator.Label(side + " Improvement " + practicePlanString + " " + timeSelectBox
				.getLabelMessage(), Font.Large_Bold);
		teamImprovementText.setAlignment(Align.center);
		teamImprovementText.setWrap(true);
	}

	protected void connectToDAOs() {
		playReportDAO = MentalRep.getPlayRepDAO();
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Builds a counter that animates from 0 to a value read from teamInfo. "Improve" and "Average"
	 * are converted to percents, "Reps" is used as a whole number, and any other type returns
	 * null. A missing key fails with a NullPointerException on toString.
	 */
	public AnimatedCounterLabel generateLabel(String labelType) {

		Color textColor = Color.BLACK;
		Color backgroundColor = Color.BLACK;
		AnimatedCounterLabel anima;

		// Matching ignores case, so "improve" also selects this branch.
		if (labelType.equalsIgnoreCase("Improve")) {

			// Example: a delta of 0.0523 becomes 5.2.
			Float improvement = toPercent(Float.valueOf(teamInfo.get("delta").toString()));
			anima = new AnimatedCounterLabel(0, improvement, textColor, backgroundColor, Font.Extra_Large_Bold, true, true);

		} else if (labelType.equalsIgnoreCase("Average")) {

			average = toPercent(Float.valueOf(teamInfo.get("average").toString()));
			backgroundColor = (average > 75 || average < 60) ? backgroundColor : Color.BLACK;
			anima = new AnimatedCounterLabel(0, average, textColor, backgroundColor, Font.Extra_Large_Bold, true, true);
		} else if (labelType.equalsIgnoreCase("Reps")){
			// Throws NumberFormatException if the stored reps value is not integer text.
			totalReps = Integer.parseInt(teamInfo.get("reps").toString());
			anima = new AnimatedCounterLabel(0, totalReps, textColor, backgroundColor, Font.Extra_Large_Bold, false, false);

		} else {
			anima = null;
		}
		return anima;
	}

	/**
	 * Multiplies by 100 and rounds to one decimal through formatting. Locale.ROOT keeps '.' as the
	 * decimal mark so parseFloat can read it back. Example: 0.7346 gives 73.46, formatted as
	 * "73.5", returned as 73.5. A null input fails on unboxing.
	 */
	private Float toPercent(Float grades) {
		Float percent = grades * 100;
		return Float.parseFloat(String.format(Locale.ROOT, "%.1f", percent));
	}

	private void createHeaderTable(final Table headerTbl) {

		String timeRanges[] = {"Last 24 Hours", "Last Week", "Last Month", "Last Year"};

		timeTbl = new Table();

		Label timeLabel = ActorCreator.Label("Time Range:", Font.Regular_Bold);
		timeTbl.add(timeLabel);

		sideTbl = new Table();

		Label sideLabel = ActorCreator.Label("Position Group:", Font.Regular_Bold);
		sideTbl.add(sideLabel);

		// Defaults to the All group, which the captions show as "Team".
		filterSB = ActorCreator.SelectBox(Font.Regular, "");
		filterSB.setItems(PositionalGroup.values());
		filterSB.setSelected(PositionalGroup.All);

		practicePlanTbl = new Table();

		Label planLabel = ActorCreator.Label("Rep Set:", Font.Regular_Bold);
		practicePlanTbl.add(planLabel);

		// Rebuilt from the stored RepSet objects each time; when two sets share a human name, the
		// later one overwrites the earlier UUID.
		repSets = new HashMap<>();
		repSets.put(IndividualStatisticsView.ALL_PRACPLANS_STRING, null);
		ArrayList2<IOObject> availableSets = new ArrayList2<>();
		Global.ion.getObjectsOfType(RepSet.class, availableSets);

		for (IOObject ob : availableSets) {
			RepSet set = (RepSet) ob;
			repSets.put(set.getHumanName(), set.getUID());
		}

		// The select box order follows HashMap iteration, not insertion order.
		String[] actualArray = new String[repSets.size()];
		actualArray = repSets.keySet().toArray(actualArray);

		// On first creation the all-plans entry is selected; on reuse, the items are replaced and
		// the previous selection is restored by name.
		if (Utils.isNull(repSetSB)) {
			repSetSB = ActorCreator.SelectBox(Font.Regular, "");
			repSetSB.setItems(actualArray);
			repSetSB.setSelected(IndividualStatisticsView.ALL_PRACPLANS_STRING);
		} else {
			String ourSetName = repSetSB.getSelected();
			repSetSB.setItems(actualArray);
			repSetSB.setSelected(ourSetName);
		}

		// Created only when absent, from the team's product config.
		if (!Utils.nonNull(timeSelectBox)) {
			timeSelectBox = new StatsDateSelectBox(Global.ion.getIdentity().getTeam().getProductConfig());
		}

		set = ActorCreator.TextButton("Refresh Stats", Font.Regular_Bold);
		set.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				refresh();
			}
		});

		// Each label table is padded on both sides by a quarter of the time label's width.
		headerTbl.add(timeTbl).padLeft(timeLabel.getWidth() / 4).padRight(timeLabel.getWidth() / 4);
		headerTbl.add(timeSelectBox);
		headerTbl.add(sideTbl).padLeft(timeLabel.getWidth() / 4).padRight(timeLabel.getWidth() / 4);
		headerTbl.add(filterSB);
		headerTbl.add(practicePlanTbl).padLeft(timeLabel.getWidth() / 4).padRight(timeLabel.getWidth() / 4);
		headerTbl.add(repSetSB);
		headerTbl.add(set).padLeft(timeLabel.getWidth() / 4).padRight(timeLabel.getWidth() / 4);

	}

	/**
	 * Coaches get a button that saves a rep set built from the focus rows and opens it in the
	 * editor. Other users get a button that starts live practice of the listed scenarios.
	 */
	private void createScenarioImprovementButton() {
		if (Global.ion.getIdentity().isCoach()) {
			practiceScenarios = ActorCreator.TextButton("Create Rep Set for These Plays", Font.Large_Bold);
			practiceScenarios.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {

					MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
						@Override
						public void process() {
							try {
								// Throws DemoLockException for demo accounts, which skips the save
								// and editor steps.
								DemoAccountLock.doShowDialog();
								// The timestamp in the name keeps each generated set's name
								// distinct.
								RepSet makeThisList = spreadSheet.generateRepSet("Areas To Focus On: " + new Timestamp(System
										.currentTimeMillis()).toString());
								makeThisList.save(IOTag.DATA);
								RepSetEditor.createEditor(makeThisList);
								((RepSetEditor) CoachBucket.getMode()).getMoveToEditorButton().show();
							} catch (DemoLockException e) {
								O.r("Demo Account Locked");
							}
						}
					});
				}
			});
		} else {
			practiceScenarios = ActorCreator.TextButton("Practice Now", Font.Large_Bold);
			practiceScenarios.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {

					// The UUID list is read at click time, before the task runs.
					final ArrayList2 UUIDList = spreadSheet.getUUIDList();

					// The quick loading display is turned off at the end of the task's action.
					MentalRep.getLoadingScreen().displayQuick(true);
					new Task() {
						@Override
						public void action() {
							Global.manager.setPlayGenerationMode(PlayGenerationType.FocusedImprovement);
							Global.manager.setScenariosToPractice(UUIDList);
							new PlaySimulator2(PlaySimulator2.SimulatorStyle.LIVE, getType(), null);
							MentalRep.getLoadingScreen().displayQuick(false);
						}
					};

				}
			});
		}
	}

	/**
	 * Returns the selected rep set's UUID as a string; if the selection maps to null, such as the
	 * all-plans entry, it returns the all-plans marker instead.
	 */
	private String generateRepSetUUID(){
	    String retVal = IndividualStatisticsView.ALL_PRACPLANS_STRING;

	    UUID uuid = repSets.get(repSetSB.getSelected());
	    if(Utils.nonNull(uuid)){
	        retVal = uuid.toString();
        }

        return retVal;

    }

    /**
     * Turns the rep set selection into caption text: "All" or "Any" becomes "in All Rep Sets",
     * "Overall" stays as is, "None" becomes "in No Rep Sets", and any other name becomes "in "
     * plus the name.
     */
    private String getRepSetText() {

	    String repSetText = repSetSB.getSelected();

        if(repSetText.equals("All")|repSetText.equals("Any")){
            repSetText = "in All Rep Sets";
        }else if (repSetText.equals("Overall")){
            //leave it
        }else if(repSetText.equals("None")){
            repSetText = "in No Rep Sets";
        }else{
            repSetText = "in " + repSetText;
        }
        return repSetText;

    }

	/**
	 * Only stops a running tutorial; tutorial is null until initGUI has run.
	 */
	@Override
	public void clearPlayers() {
		if (Utils.nonNull(tutorial)) {
			tutorial.terminate();
		}
	}

	/**
	 * Same as clearPlayers: stops the tutorial if one exists.
	 */
	@Override
	public void clearAll() {
		if (Utils.nonNull(tutorial)) {
			tutorial.terminate();
		}
	}

	@Override
	public Header getHeader() {return header;}

	/**
	 * Terminates any current run and starts the tutorial again from its first step; returns null
	 * if initGUI has not run.
	 */
	@Override
	public TutorialSequencer runTutorial() {
		if(Utils.nonNull(tutorial)) {
			tutorial.terminate();
			tutorial.runTutorial();
		}
		return tutorial;
	}

	@Override
	public TutorialSequencer getTutorial() {
		return tutorial;
	}

	/**
	 * Builds a fresh screen; the static repSetSB keeps the rep set selection across the reopen.
	 */
	@Override
	public void reOpen() {
		new TeamStatisticsView();
	}

}
