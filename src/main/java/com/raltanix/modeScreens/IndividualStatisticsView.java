/*
 * Builds and refreshes a screen of one user's statistics: a header with time-range and rep-set
 * select boxes and a refresh button, a row of four animated counters (rank, improvement, average
 * and rep count), a table of the user's weakest scenarios with a button to practice them, and on
 * desktop an assignment breakdown. The constructor first resolves the name to display, then
 * initGUI builds the header. The header fills the static select boxes and the rep-set name-to-UUID
 * map that every later query reads, and only then is refreshGUI called. refreshGUI clears the
 * tables, reads the current selections, queries the report DAOs and rebuilds the layout, and the
 * Refresh button runs it again. A tutorial is built on desktop, while on mobile a one-time
 * tutorial runs until its completion flag is saved.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.csvModel.AssignmentBreakDownSpreadsheet;
import com.raltanix.csvModel.ScenariosToWorkOnSpreadSheet;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.AnimatedCounterLabel;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.IconButton;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.AssignmentReportDAO;
import com.raltanix.mySQLManagment.PlayReportDAO;
import com.raltanix.netUtils.AuthenticationMessage;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.tutor.SchemeReport;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Dialog2;

import static com.raltanix.utils.Utils.nonNull;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

public class IndividualStatisticsView extends ModeScreen {
	
	/**
	 * Serves three roles: it is the rep-set key that maps to a null UUID, the default selection of
	 * RepSetSB, and the id string passed to the DAOs when no specific rep set is chosen.
	 */
	public static String ALL_PRACPLANS_STRING = "Overall";
	
	/**
	 * Message shown by the desktop info button, set in initGUI.
	 */
	public final static String MASTER_DESCRIPTION = "The Individual Statistics Screen allows you to see a player's average grade, improvement, number of MentalReps, "
			+ "rank, assignment statistics as well as scenarios the player struggles in for various time frames. The MentalReps number indicates how many times the player has practiced"
			+ " a play in MentalRep's simulator mode. The large delta number shows how this average has changed over time. The large average number indicates your"
			+ " the player's average MentalRep score over thsi timeframe.";
	
	protected int numOfAsgType;

	// Root table that refeneces all tables used in this class
	private Table rootTable;
	
	// Overall class header
	private Header header;
	
	// Tutorial button that when clicked brings up a tutorial
	private TutorialButton info;

	protected AuthenticationMessage msg;
	
	private Table playerRankTable;
	private Table playerImprovementTable;
	private Table playerAvgTable;
	private Table playerRepsTable;
	private Table numberTable; 
	
	private AnimatedCounterLabel playerRank;
	private AnimatedCounterLabel playerImprovement;
	private AnimatedCounterLabel playerAverage;
	private AnimatedCounterLabel playerReps;
	private Label playerRankText;
	private Label playerAverageText;
	private Label playerImprovementText;
	private Label playerRepsText;
	
	
	private Map<String, Object> playerInfo;
	
    /**
     * Static, so the select box and its selected time range are shared by every instance and
     * survive a reOpen; it is created once in createHeaderTable.
     */
    public static SelectBox<String> timeSB; 
    
    private Table timeTbl;
    
    /**
     * Static like timeSB, but its items are replaced and its selection reset to the overall entry
     * each time the header is built.
     */
    public static SelectBox<String> RepSetSB;
    
    private Table repSetTbl;
    
    /**
     * Refresh control: a text button on desktop and an icon button on mobile; clicking it reruns
     * refreshGUI with the current selections.
     */
    public static Button set;
    
    private Table areaOfFocusTable;
    private final String focusTableTitle = "Areas To Focus On";
    private ScenariosToWorkOnSpreadSheet areasToWorkOnSpreadSheet;
    private AssignmentBreakDownSpreadsheet assignmentBreakdownSpreadSheet;
    private Table asgBreakdownTable;

    /**
     * Maps each rep set's human name to its UUID, plus ALL_PRACPLANS_STRING mapped to null. It is
     * filled in createHeaderTable and read by generateRepSetUUID, so the header must be built
     * before any query runs.
     */
    private Map<String,UUID> repSets; 
    
    private TutorialSequencer tutorial;
    
    private TutorialSequencer mobileTutorial;
    
    /**
     * Both DAOs are fetched when the field initializers run, before the constructor body.
     */
    private PlayReportDAO playReportDAO = MentalRep.getPlayRepDAO();
    private AssignmentReportDAO asgRepDAO = MentalRep.getAsgRepDAO();
    
    /**
     * Keeps this value when the viewer is a player looking at someone else, because
     * getUserFirstName only changes it for the viewer's own id or for a non-player viewer whose
     * lookup succeeds.
     */
    private String userFirstName = "Error";
    
    /**
     * Maximum number of weakest-scenario rows requested: 10 on desktop and 3 on mobile, set in the
     * constructor before initGUI reads it.
     */
    private Integer focusRowsLength; 
    
    /**
     * Placeholder only; createScenarioImprovementButton replaces it with a new labelled button on
     * every refresh.
     */
    private TextButton practiceScenarios = ActorCreator.TextButton("", ActorCreator.Font.Regular_Bold);
    
    /**
     * Font of the caption labels under the counters: Small on mobile and Large_Bold on desktop.
     */
    ActorCreator.Font font;
	private String userID;
	HashMap<String, ArrayList2<UUID>> scenarioUUIDMap;
	
    protected int userNum;
	
	/**
	 * The name lookup runs before initGUI because every counter caption is built from
	 * userFirstName. The desktop path wraps the build in the loading screen; the mobile path
	 * catches the back key and builds directly.
	 */
	public IndividualStatisticsView(String userId) {
		super(ModeType.INDIVIDUAL_STATISTICS);
		this.font = MentalRep.isMobile() ? ActorCreator.Font.Small : ActorCreator.Font.Large_Bold;
		this.userID = userId;
		this.getUserFirstName();
		// Closes the explorer panel before this screen takes over the window.
		CoachBucket.getExplorer().setExplorerClosed(true);
			if(!MentalRep.isMobile()) {
				focusRowsLength = 10;
				//Wraps initGUI in a loading screen.
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
					@Override public void process() {
						initGUI();
					}
				});
			}
			else{
				Gdx.input.setCatchBackKey(true);
				focusRowsLength = 3; 
				initGUI(); 
				
	        }
	       
	        
	    }



 /**
  * userID is compared with the signed-in identity's email. On a match the identity's own first
  * name is used. Otherwise only a non-player viewer asks the Cognito admin endpoint for the user
  * and takes the first name from the returned map. A failed response shows an error dialog and
  * leaves the default name in place.
  */
 private void getUserFirstName(){

           CognitoResponse response;
		if(Global.ion.getIdentity().getEmail().equals(userID)){
        	  userFirstName=Global.ion.getIdentity().getFirstName();
          }else{
          if (!Global.ion.getIdentity().isPlayer()){
          	response = MentalRep.getGateways().getPrivateCognitoMessenger().adminGetUser(userID);
          	if (response.getStatus()){
          		userFirstName = response.generateIdentityFromGetUser((LinkedHashMap)response.getOutput()).getFirstName();
          	}else{
          		Dialog2.showError("Error", "An error occurred when attempting to load the player's information. Server message - " + response.getMessage());
          	}
          }
          }
	
	}
	
	/**
	 * Creates every table before the header and the first refresh, because refreshGUI and the
	 * tutorial alerts refer to these fields. createHeaderTable must run before refreshGUI, since
	 * it creates timeSB, RepSetSB and repSets, which the queries read.
	 */
	public void initGUI() {

		
		rootTable = new Table();
		numberTable = new Table();
		playerInfo = new HashMap<String, Object>();
		playerRankTable = new Table();
		playerImprovementTable = new Table();
		playerAvgTable = new Table();
		playerRepsTable = new Table();
		
		areaOfFocusTable = new Table();
		asgBreakdownTable = new Table();
		
		header = new Header();
		
		
		// The info button exists only on desktop, so info is null on mobile, and both later uses
		// are guarded by the same check.
		if(!MentalRep.isMobile()) {
			info = new TutorialButton();
		}
		Table headerTable = new Table();
		createHeaderTable(headerTable);
		header.addItem(headerTable);
		if(!MentalRep.isMobile()) {
			header.setInfoButton(info);
		}
		header.pack();
	
		// Sets the background again after refreshGUI's own setup, so the root table is styled even
		// before the wrapped refresh work runs.
		rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		rootTable.setFillParent(true);
	
		refreshGUI();
		// Hands the header and the top-aligned root table to the shared window, then calls act
		// once so the stage processes the new actors.
		CoachBucket.setTinted(false);
		CoachBucket.setHeader(header);
		CoachBucket.setWindow(rootTable.top());
		CoachBucket.getStage().act();
		// Desktop tutorial steps point at the tables built above. They are only added to the
		// sequencer here and run later through runTutorial.
		if(!MentalRep.isMobile()) {
		info.setMessage(MASTER_DESCRIPTION);
		tutorial = new TutorialSequencer();
		tutorial.add("You can change the amount of time the change in the delta column represents by selecting a time period from the select box to the right.", 
				Alert.TableAlert(timeTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
		tutorial.add("You can see how the player's statistics change for different practice plans by selecting a practice plan from the select box to the right.", 
				Alert.TableAlert(repSetTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
		tutorial.add("You can see the player's rank here.", 
				Alert.TableAlert(playerRankTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
		tutorial.add("You can see the player's improvement here.", 
				Alert.TableAlert(playerImprovementTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
		tutorial.add("You can see the player's average grade here.", 
				Alert.TableAlert(playerAvgTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
		tutorial.add("You can see the player's total MentalReps here.", 
				Alert.TableAlert(playerRepsTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
		tutorial.add("You can see which scenarios the player struggle's to perform their assignments in here.", 
				Alert.TableAlert(areaOfFocusTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
		tutorial.add("You can practice scenarios the player struggles in by clicking on this button.", 
				Alert.ButtonAlert(practiceScenarios, -1), Align.bottom);
		tutorial.add("You can see the player's assignment performance broken down here.", 
				Alert.TableAlert(asgBreakdownTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
		}
		else  {
			// The mobile tutorial starts automatically only until the "Mobile_My_Stats" preference
			// is marked complete, which its finish processor does. The close button is hidden
			// after it starts.
			if(!MentalRep.getPrefs().isTutorialComplete("Mobile_My_Stats")){
				createMobileTutorial().runTutorial();
				mobileTutorial.setShowXBtn(false);
			}
		}
	}

	/**
	 * Every step runs inside the loading wrapper. The five stat tables are cleared before being
	 * refilled; without that, each refresh would append another set of counters to numberTable.
	 */
	private void refreshGUI() {
				
		MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
			@Override public void process() {
		
		rootTable.clear();
		
		playerRankTable.clear();
		playerImprovementTable.clear();
		playerAvgTable.clear();
		playerRepsTable.clear();
		numberTable.clear();
		
		rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		rootTable.setFillParent(true);
		
		// Fills numberTable with the four counters in the order rank, improvement, average, reps,
		// which sets their left-to-right order on screen.
		createUserStatusSection();
		
		// The cutoff and the rep-set id are read from the select boxes at this moment, so the
		// focus rows use the same time range and rep set as the counters.
		String teamId = Global.ion.getIdentity().getTeamId();
		Timestamp timeStamp = getSqlDateTime();
		String timeStampString = timeStamp.toString();
		String selectedRepSet = generateRepSetUUID();
		// Passes the team, the user, the cutoff as a string, the row limit and the selected
		// rep-set id (a UUID string, or ALL_PRACPLANS_STRING when none is chosen).
		ArrayList<Pair<Map<String, Object>, ArrayList2<SchemeReport>>> focusRows = playReportDAO.selectLowestPlayerGradeScenarios(teamId, userID, timeStampString, focusRowsLength, 3, 1, selectedRepSet);

		areasToWorkOnSpreadSheet = new ScenariosToWorkOnSpreadSheet(focusRows);
		// Built after the spreadsheet so that the click handler reads the current
		// areasToWorkOnSpreadSheet.
		createScenarioImprovementButton();
		Label focusAreaTableTitle = ActorCreator.Label(focusTableTitle, ActorCreator.Font.Large_Bold);
		
		if(MentalRep.isMobile()){
			// Mobile pads the counters by one and a half header heights and the focus title by
			// half a header, against two and one header heights on desktop. Mobile also shows no
			// assignment breakdown.
			rootTable.add(numberTable).top().padTop(header.getHeight()*3/2).expandX().fillX();
			rootTable.row();
			
			rootTable.add(focusAreaTableTitle).colspan(4).center().padTop(CoachBucket.getHeader().getHeight()/2);
			rootTable.row();
			rootTable.add(areasToWorkOnSpreadSheet).colspan(4).top().growX().padLeft(44);
			rootTable.row();
			rootTable.add(practiceScenarios).colspan(4).center().padTop(40);
			rootTable.row();
			}
		else{
			rootTable.add(numberTable).top().padTop(header.getHeight()*2).expandX().fillX();
			rootTable.row();
			
			rootTable.add(focusAreaTableTitle).colspan(4).center().padTop(CoachBucket.getHeader().getHeight());
			rootTable.row();
			rootTable.add(areasToWorkOnSpreadSheet).colspan(4).top().growX().padLeft(44);
			rootTable.row();
			rootTable.add(practiceScenarios).colspan(4).center().padTop(40);
			rootTable.row();
			
			// Desktop only: the full assignment breakdown since the same cutoff, whose title says
			// the range, for example "Assignment Breakdown Over the Last Week".
			List<Map<String,Object>> rstAsgBreakdown = asgRepDAO.getCompleteAsgBreakDown(userID, timeStamp);
			
			assignmentBreakdownSpreadSheet = new AssignmentBreakDownSpreadsheet(userID, timeStampString, rstAsgBreakdown, selectedRepSet);	
			Label asgBreakdownLabel = ActorCreator.Label("Assignment Breakdown "+convertTimeFrame(timeSB.getSelected()), ActorCreator.Font.Large_Bold);
			
			rootTable.add(asgBreakdownLabel).center().colspan(4).padTop(CoachBucket.getHeader().getHeight());
			rootTable.row();
			rootTable.add(assignmentBreakdownSpreadSheet).colspan(4).top().growX().padLeft(44);
			rootTable.row();

		}
		
		// Runs last because the four counter fields are replaced by the populate methods during
		// this refresh, and each must exist before its start call.
		startAnimation();

			}});
	}
	
	/**
	 * Chains a welcome step and seven alert steps over the header boxes, the four counters and the
	 * focus table. The finish processor records completion and saves preferences, so the tutorial
	 * is not shown again.
	 */
	private TutorialSequencer createMobileTutorial() {
        mobileTutorial = new TutorialSequencer();
        Table labelTable=new Table();
        Label tutorialText = ActorCreator.Label("From this screen you will be able to track your improvement in real time.",ActorCreator.Font.Regular);
        tutorialText.setWrap(true);
        tutorialText.setAlignment(Align.left);
        labelTable.add(tutorialText).width(Graphics.getViewportWidth()*.85f);
        mobileTutorial.addTableStep("Welcome to the My Stats Screen", labelTable, Graphics.getViewportWidth()*.9f)
					  .add("Change the time period to include older Mental Reps you have taken.", Alert.TableAlert(timeTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom)
					  .add("Over here you can select a RepSet. This will enable you to view your stats for the Repset you have selected.", Alert.TableAlert(repSetTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom)
					  .add("Here is your MentalRep rank within your team.", Alert.TableAlert(playerRankTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom)
					  .add("This is your improvement.", Alert.TableAlert(playerImprovementTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom)
					  .add("This your average grade.", Alert.TableAlert(playerAvgTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom)
					  .add("This tells you the total number of Mental Reps you have taken.", Alert.TableAlert(playerRepsTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom)
					  .add("Here you can see which scenarios you are struggle with the most, tap a scenario to practice it.", Alert.TableAlert(areaOfFocusTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.top);
        mobileTutorial.setFinishProcessor(new Processor(){
        			   @Override
        			   public void process(){
						   MentalRep.getPrefs().putInTutorialCompetionMap("Mobile_My_Stats", true);
						   MentalRep.getPrefs().saveUserPrefs();
        			   }});
        return mobileTutorial;
	}
	
	/**
	 * Loads one map of player stats for the selected cutoff and rep set. The four populate methods
	 * read it through generateLabel, so it must be assigned before they run.
	 */
	private void createUserStatusSection() {
		Timestamp sqlDateTime = getSqlDateTime();
		System.out.println(sqlDateTime);
		String repSet = generateRepSetUUID();
		playerInfo = playReportDAO.getCompletePlayerInfo(userID, sqlDateTime, repSet);
		populateUserRankTable();
		populateUserImprovementTable();
		populateUserAvgTable();
		populateUserRepsTable();
	}
	
	/**
	 * Makes a new button on each refresh, so only one click listener is attached to the button in
	 * use.
	 */
	private void createScenarioImprovementButton() {
		if(!MentalRep.isMobile()) {
			practiceScenarios = ActorCreator.TextButton("Practice Now", ActorCreator.Font.Large_Bold);
		}
		if(MentalRep.isMobile()) {
			practiceScenarios = ActorCreator.TextButton("Practice Now", ActorCreator.Font.Regular_Bold);
		}
		
		practiceScenarios.addListener(new ClickListener() {
			@Override public void clicked(InputEvent e, float x, float y) {
				// The scenario list is read at click time from the current spreadsheet. The play
				// generation mode and the scenario list are set on the manager before the
				// simulator is built, so the simulator starts with those scenarios.
				if(practiceScenarios.isVisible()) {
					ArrayList2<ScenarioKey<PlaybookInfo>> UUIDList = areasToWorkOnSpreadSheet.getUUIDList();
					
					MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
						@Override public void process() {
							Global.manager.setPlayGenerationMode(PlayGenerationType.FocusedImprovement);
							Global.manager.setScenariosToPractice(UUIDList);
							new PlaySimulator2(PlaySimulator2.SimulatorStyle.LIVE, ModeType.INDIVIDUAL_STATISTICS, userID);
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * Turns a range label into caption text: "Day" gives "Today", and "Last Week" gives "Over the
	 * Last Week".
	 */
	public static String convertTimeFrame(String time) {
		if(time.equals("Day")) {
			return "Today";
		}
		else {
			return "Over the "+time;
		}
	}
	
	/**
	 * Adds the reps counter with a caption below it. On desktop the caption adds the rep set and
	 * the range, for example "Sam's MentalReps Overall Over the Last Month". When the first name
	 * is empty, the user id is shown instead. Each counter column is a quarter of the stage width
	 * and its caption wraps at a fifth, so a 1600-wide stage gives a 400 column with a 320-wide
	 * caption.
	 */
	private void populateUserRepsTable() {
		String timeFrameString = timeSB.getSelected();
		String repSetString = getRepSetText();
		playerReps = generateLabel("Reps");
		String playerAvgFullTitle;
		if(MentalRep.isMobile()) {
			playerAvgFullTitle ="'s MentalReps";
		}
		else {
			 playerAvgFullTitle = "'s MentalReps "+repSetString+" "+convertTimeFrame(timeFrameString);
		}
		

		if(!userFirstName.isEmpty()){
			playerRepsText = ActorCreator.Label(userFirstName+playerAvgFullTitle, font);
		}else{
			playerRepsText = ActorCreator.Label(userID+playerAvgFullTitle, font);
		}
		
		playerRepsText.setAlignment(Align.center);
		playerRepsText.setWrap(true);
		playerRepsTable.add(playerReps).center();
		playerRepsTable.row();
		playerRepsTable.add(playerRepsText).center().width(CoachBucket.getStage().getWidth()/5);
		playerRepsTable.row();  
		
		numberTable.add(playerRepsTable).width(CoachBucket.getStage().getWidth()/4);
	}

	/**
	 * Same layout as the reps column, but the average caption ends in "'s Average"; the column is
	 * top-aligned in numberTable.
	 */
	private void populateUserAvgTable() {
		String string = timeSB.getSelected();
		String repSetString = getRepSetText();
		playerAverage = generateLabel("Average");
		String playerAvgFullTitle;
		if(MentalRep.isMobile()){
			playerAvgFullTitle = "'s Average";
		}
		else{
			playerAvgFullTitle = "'s Average " +repSetString+" "+convertTimeFrame(string);
		}

		
		
		if(!userFirstName.isEmpty()){
			playerAverageText = ActorCreator.Label(userFirstName + playerAvgFullTitle, font);
		}else{
			playerAverageText = ActorCreator.Label(userID + playerAvgFullTitle, font);
		}
		
		playerAverageText.setAlignment(Align.center);
		playerAverageText.setWrap(true);
		playerAvgTable.add(playerAverage).center();
		playerAvgTable.row();
		playerAvgTable.add(playerAverageText).center().width(CoachBucket.getStage().getWidth()/5);
		playerAvgTable.row(); 
		numberTable.add(playerAvgTable).top().width(CoachBucket.getStage().getWidth()/4);
	}

	/**
	 * The desktop caption starts with " Improvement" and has no possessive, so it reads, for
	 * example, "Sam Improvement Overall Over the Last Week"; the mobile caption uses "'s
	 * Improvement".
	 */
	private void populateUserImprovementTable() {
		String timeFrameString = timeSB.getSelected();
		
		String repSetString = getRepSetText();
		playerImprovement = generateLabel("Improve");
		String playerImproveFullTitle;
		if(MentalRep.isMobile()) {
			 playerImproveFullTitle = "'s Improvement";
		}
		else {
			 playerImproveFullTitle = " Improvement " +repSetString +" "+convertTimeFrame(timeFrameString);
		}
		
		if(!userFirstName.isEmpty()){
			playerImprovementText = ActorCreator.Label(userFirstName + playerImproveFullTitle, font);
		}else{
			playerImprovementText = ActorCreator.Label(userID + playerImproveFullTitle, font);
		}

		playerImprovementText.setAlignment(Align.center);
		playerImprovementText.setWrap(true);
		playerImprovementTable.add(playerImprovement).center();
		playerImprovementTable.row();
		playerImprovementTable.add(playerImprovementText).center().width(CoachBucket.getStage().getWidth()/5);
		playerImprovementTable.row();  
		numberTable.add(playerImprovementTable).width(CoachBucket.getStage().getWidth()/4).top();
	}

	/**
	 * Rank is the first column and the only one with left padding. Its desktop caption names the
	 * rep set but not the time range.
	 */
	private void populateUserRankTable() {
		playerRank = generateLabel("Rank");
		String repSetString = getRepSetText();
		String playerRankFullTitle;
		if(MentalRep.isMobile()){
			playerRankFullTitle = "'s Rank";
		}else{
			playerRankFullTitle = "'s Rank " +repSetString;
		}
		
		if(!userFirstName.isEmpty()){
			playerRankText = ActorCreator.Label(userFirstName+playerRankFullTitle, font);
		}else{
			playerRankText = ActorCreator.Label(userID+playerRankFullTitle, font);
		}
		
		playerRankText.setAlignment(Align.center);
		playerRankText.setWrap(true);
		playerRankTable.add(playerRank).center();
		playerRankTable.row();
		playerRankTable.add(playerRankText).center().width(CoachBucket.getStage().getWidth()/5);
		playerRankTable.row();
		numberTable.add(playerRankTable).width(CoachBucket.getStage().getWidth()/4).top().padLeft(44);
	}

	/**
	 * Maps the selected range to a cutoff instant by going back 1, 7 or 30 days, and 365 for
	 * anything else. For example, "Last Week" at noon on the 15th gives noon on the 8th.
	 */
	private Timestamp getSqlDateTime() {
		String string = timeSB.getSelected();
		// Sets the JVM-wide default zone to UTC before the calendar is created, so this arithmetic
		// runs in UTC; the setting stays in effect for the rest of the process.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		if(string == "Last 24 Hours") {
			cal.add(Calendar.DAY_OF_MONTH, -1);

		}else if(string == "Last Week") {
			cal.add(Calendar.DAY_OF_MONTH, -7);
		}else if(string == "Last Month") {
			cal.add(Calendar.DAY_OF_MONTH, -30);
		}else{
			cal.add(Calendar.DAY_OF_MONTH, -365);
		}
		Date date = cal.getTime();
        return new Timestamp(date.getTime());
	}

	/**
	 * Builds one counter that animates from 0 to a value taken from the playerInfo field, not from
	 * the local of the same name. Rank and reps are cast to Integer, so the DAO must store them as
	 * Integer. Delta and average are parsed from their text and scaled by 100, so an average of
	 * 0.82 shows as 82 with a percent sign. Any other key returns null.
	 */
	public AnimatedCounterLabel generateLabel(String string) {
		float targetFrom = 0f;
		float targetTo;
		Color digitColor = Color.BLACK;
		Color dotBackgroundColor = Color.BLACK;
		ActorCreator.Font font = MentalRep.isMobile() ? ActorCreator.Font.Large_Bold : ActorCreator.Font.Extra_Large_Bold;
		AnimatedCounterLabel playerInfo = null;
		boolean drawPercentSign;
		boolean startWithPlus;
		if(string.equalsIgnoreCase("Rank")) {
			targetTo = (Integer)this.playerInfo.get("rank");
			drawPercentSign = false;
			startWithPlus = false;
			playerInfo = new AnimatedCounterLabel(targetFrom, targetTo, digitColor, dotBackgroundColor, font, drawPercentSign, startWithPlus);
		}
		else if(string.equalsIgnoreCase("Improve")) {
			// Improvement gets a leading plus and a percent sign, so a delta of 0.05 displays as
			// +5%.
			targetTo = Float.valueOf((this.playerInfo.get("delta").toString())) * 100;
			drawPercentSign = true;
			startWithPlus = true;
			playerInfo = new AnimatedCounterLabel(targetFrom, targetTo, digitColor, dotBackgroundColor, font, drawPercentSign, startWithPlus);
		}
		else if(string.equalsIgnoreCase("Average")) {
			targetTo = Float.valueOf((this.playerInfo.get("average").toString())) *100;
			drawPercentSign = true;
			startWithPlus = true;
			playerInfo = new AnimatedCounterLabel(targetFrom, targetTo, digitColor, dotBackgroundColor, font, drawPercentSign, startWithPlus);
		}
		else if(string.equalsIgnoreCase("Reps")) {
			targetTo = (Integer)this.playerInfo.get("reps");
			drawPercentSign = false;
			startWithPlus = false;
			playerInfo = new AnimatedCounterLabel(targetFrom, targetTo, digitColor, dotBackgroundColor, font, drawPercentSign, startWithPlus);
		}
		return playerInfo;
	}
	
	/**
	 * Looks up the selected name in repSets. The overall entry maps to null and falls back to
	 * ALL_PRACPLANS_STRING; any other entry gives its UUID as a string.
	 */
	private String generateRepSetUUID() {
		String repSetString = ALL_PRACPLANS_STRING;
		UUID repSetUUID = repSets.get(RepSetSB.getSelected());
		if(nonNull(repSetUUID)){
			repSetString = repSetUUID.toString();
		}
		return repSetString;
	}
	
	/**
	 * Uses the same day offsets as getSqlDateTime, but both dates are java.sql.Date, whose
	 * toString gives only the day. The result is the average before today minus the average before
	 * the cutoff, so 0.80 and 0.75 give 0.05.
	 */
	public Float getAsgGradeDelta(String userId, String asgName, String repSetId) {
		String string = timeSB.getSelected();
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		Date current = c.getTime();
		java.sql.Date dateCurrent = new java.sql.Date(current.getTime());
		if(string.equals("Last 24 Hours")) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}else if(string.equals("Last Week")) {
			c.add(Calendar.DAY_OF_MONTH, -7);
		}else if(string.equals("Last Month")) {
			c.add(Calendar.DAY_OF_MONTH, -30);
		}else{
			c.add(Calendar.DAY_OF_MONTH, -365);
		}
		Date past = c.getTime();
		java.sql.Date datePast = new java.sql.Date(past.getTime());
		Float pastAvg = asgRepDAO.getAvgAsgGradeForUserAsgBeforeDateWithPracPlan(userId, dateCurrent.toString(), asgName, repSetId);
		Float currentAvg = asgRepDAO.getAvgAsgGradeForUserAsgBeforeDateWithPracPlan(userId, datePast.toString(), asgName, repSetId);
		Float result =  pastAvg - currentAvg;
		return result;
	}
	
	/**
	 * Turns the selected rep set into caption text: the overall entry stays as "Overall", and a
	 * named set "Blitz" gives "in Blitz".
	 */
	private String getRepSetText() {
		String repSetString = RepSetSB.getSelected();
		if(repSetString.equals("All")|repSetString.equals("Any")) {
			return "in All Rep Sets";
		}
		else if(repSetString.equals(ALL_PRACPLANS_STRING)) {
			return ALL_PRACPLANS_STRING;
		}
		else if(repSetString.equals("None")) {
			return "in No Rep Sets";
		}
		else{
			return "in "+repSetString;
		}
	}
	
	/**
	 * Loads every RepSet the ion store holds and puts each under its human name, so a later set
	 * with a duplicate name replaces the earlier one. The select box lists names in HashMap key
	 * order, not load order.
	 */
	private void createHeaderTable(Table table) {
		ArrayList2<IOObject> repSetList = new ArrayList2<IOObject>();
		Global.ion.getObjectsOfType(RepSet.class, repSetList);
		repSets = new HashMap<String,UUID>();
		repSets.put(ALL_PRACPLANS_STRING, null);
		for(IOObject iob: repSetList) {
			RepSet set = (RepSet)iob;
			repSets.put(set.getHumanName(), set.getUID());
		}
		String[] repSetNames = new String[repSets.size()];
		repSets.keySet().toArray(repSetNames);
		// These four labels are the only items timeSB ever gets, and getSqlDateTime and
		// getAsgGradeDelta branch on the same texts.
		String[] times = {"Last 24 Hours", "Last Week", "Last Month", "Last Year"};
		
		timeTbl = new Table();
	    Label timeTitle = ActorCreator.Label("Time Range:", ActorCreator.Font.Regular_Bold);
	    timeTbl.add(timeTitle);
	    // Both select boxes are static and made only once, so the time items and selection carry
	    // over when the screen is reopened. The rep set list is refilled from the rep sets loaded
	    // each time the header is built.
	    if(!nonNull(timeSB)) {
	    	timeSB = ActorCreator.SelectBox(ActorCreator.Font.Regular, "");
	    	timeSB.setItems(times);
	    }
	    
	    repSetTbl = new Table();
	    Label repTitle = ActorCreator.Label("Rep Set:", ActorCreator.Font.Regular_Bold);
	    repSetTbl.add(repTitle);
	    if(!nonNull(RepSetSB)) {
	    	RepSetSB = ActorCreator.SelectBox(ActorCreator.Font.Regular, "");
	    }
	    RepSetSB.setItems(repSetNames);
	    RepSetSB.setSelected(ALL_PRACPLANS_STRING);//Set to overall as the selected item on starting up.
	    // A new refresh control with its own listener is made on each header build; only the new
	    // one is added to the table.
	    if(!MentalRep.isMobile()) {
	    	set = ActorCreator.TextButton("Refresh Stats", ActorCreator.Font.Regular_Bold); 
	    }
	    else {
	    	set = new IconButton(GraphicsUtils.createImageButton("refresh"));
	    }
	    set.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				refreshGUI();
			}
		});
	    // Mobile sizes both select boxes to a fifth of the UI width with fixed 20-unit gaps.
	    // Desktop pads each group by a quarter of the "Time Range:" label width.
	    if(MentalRep.isMobile()) {
	    	table.add(timeTbl).padRight(20);
	    	table.add(timeSB).width(Global.ui.getWidth()/5).padRight(Global.ui.getWidth()/60);
	    	table.add(repSetTbl).padRight(20);
	    	table.add(RepSetSB).width(Global.ui.getWidth()/5).padRight(Global.ui.getWidth()/60);
	    	table.add(set).padLeft(20);
	    }else {
	    table.add(timeTbl).padLeft(timeTitle.getWidth()/4).padRight(timeTitle.getWidth()/4);
	    table.add(timeSB);
	    table.add(repSetTbl).padLeft(timeTitle.getWidth()/4).padRight(timeTitle.getWidth()/4);
	    table.add(RepSetSB);
	    table.add(set).padLeft(timeTitle.getWidth()/4).padRight(timeTitle.getWidth()/4);
	    }
	}
	
	/**
	 * Only the desktop tutorial is stopped, and only if it was built.
	 */
	@Override public void clearPlayers() {
		if(nonNull(tutorial))
			tutorial.terminate();

	}

	@Override public void clearAll() {
		if(nonNull(tutorial))
			tutorial.terminate();

	}

	@Override public Header getHeader() {
		return header;
	}

	/**
	 * Stops any running sequence and starts it again. On mobile the desktop tutorial is never
	 * built, so this returns null.
	 */
	@Override public TutorialSequencer runTutorial() {
		if(nonNull(tutorial)) {
			tutorial.terminate();
			tutorial.runTutorial();
		}
		return tutorial;
	}

	@Override public TutorialSequencer getTutorial() {
		return tutorial;
	}

	/**
	 * Builds a fresh screen for the same user. The static time select box keeps its selection,
	 * while the rep set returns to the overall entry.
	 */
	@Override public void reOpen() {
		new IndividualStatisticsView(userID);
		
	}
	
	/**
	 * Starts the four counters built in the latest refresh; the order of the calls does not change
	 * the display.
	 */
	private void startAnimation(){
		
		playerImprovement.start();
		playerReps.start();
		playerAverage.start();
		playerRank.start();
	}
	

	
}
