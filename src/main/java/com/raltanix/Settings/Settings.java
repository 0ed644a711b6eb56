package com.raltanix.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.raltanix.field.FieldDivision;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.UUID;

public class Settings {

	
	/**
	 * Mutable at runtime, unlike the final constants below.
	 */
	public static int shadowIter = 20;
	
		/** If set to true the will display a network traffic dialog that can be viewed by the User. */
		public static final boolean DISPLAY_NETWORK_ACTIVITY_PRINTOUT = false;
	/** The network timeout in milliseconds. */
	public static final int NETWORK_TIMEOUT = 10000;
	
	/** The amount of time that the User has to pick a play after the Play Calling period begins. */
	public static int timeOutTime = -1; //This is set in getTimeoutTime() in this class.
	/** The default timeout time if no user preference is set. */
	public static final int DEFUALT_TIME_OUT_TIME = 900;
	
    public static FieldDivision Field_Division = FieldDivision.CENTER;

    /** The number of yards on the right and left side of the field that Ball Setup positions are referenced from. */
    public static float Ball_Setup_Location = 40f;
    /** The default location the players are set up if not in ball setup (in yards from the left sideline). */
    public static float Average_Kickoff_Location = 20f;
    /** The maximum distance kickoffs can deviate from the Average Kickoff Location (in yards). */
    public static float Kickoff_Location_Bound = 10f;
 /** The amount of time that the break-away is set to after initial 
  * set-up.  Less than 0 will be instant break away. */
    public static long BreakAwayTime = 3;
    /** The speed of thrown football used for routes and passes.*/
    public static float Ball_Pass_Speed = 58.6668f;
    /** The max size of the little boxes that are drawn between the conditions of a play. */
    public static float DEFAULT_CONDITION_GAP_SIZE;
    /** The max distance between the condition X coordinate it snaps to. */
    public static final float DEFAULT_CONDITION_X_DIST = 2.0f;
    /** The max distance between the condition Y coordinate it snaps to. */
    public static final float DEFAULT_CONDITION_Y_DIST = 6.0f;
    /** The max distance between the condition X coordinate it snaps to when generating conditions. */
    public static final float DEFAULT_CONDITION_GEN_BOUND = 3.0f;
    /** The max distance between the condition X coordinate it snaps to. */
    public static final float DEFAULT_CONDITION_X_BOUND = 3f;
    /** The max distance between the condition Y coordinate it snaps to. */
    public static final float DEFAULT_CONDITION_Y_BOUND = 3f;
    /** The time in milliseconds that the condition generator will run before terminating. */
    public static final int DEFAULT_CONDITION_WAITTIME = 200;
    /** The max distance from a player where they would be within tackling distance. */
    public static final float DEFAULT_TACKLER_DISTANCE = 2.7f;
    /** The chance of a tackle succeeding if the player is with in the tackle distance. */
    public static final float DEFAULT_TACKLE_SUCCESS_CHANCE = 0.8f;
    /** The threshold for determining if a player is moving towards another player. */
    public static final float CORRECT_ASSIGNMENT_THRESHOLD = 0.7f;
    public static final float CORRECT_ASSIGNMENT_BOUND = 6.0f;
    /** The maximum distance players will target men (in yards). */
    public static final float DEFAULT_ASSIGNMENT_MAX_DIST_YARDS = 8.0f;
    /** Default WR targeting options. */
    public static final boolean DEFAULT_TARGETING_WR_BFBOX_SELECTION = false;
    public static final boolean DEFAULT_TARGETING_WR_CLOSE_FAR = false;
    public static final boolean DEFAULT_TARGETING_WR_OLBOX_SELECTION = true;
    /** The distance within which a player can be selected to throw to. */
    public static final float PLAYER_THROW_SELECTION_DISTANCE = 5.0f;
    /** The interval in milliseconds at which assignments are refreshed. */
    public static int Assignment_Refresh_Interval_Time = 100;
    /** The distance in feet that the user players will register move assignments. */
    public static float Default_Run_Assignment_Arrived_Feet = 3.0f;
    /** The distance in feet that the user player will register move assignments. */
    public static float Default_Gen_Run_Assignment_Arrived_Feet = 3.0f;

    /** Players will not target defenders that are only open for a certain number of yards. */
    public static float Default_Route_Open_Distance = Settings.radFeet + 5.0f;

    /** Number of yards to use in deciding which Left and Right boxes any player is located in. */
    public static float Box_Player_Reference_Buffer_Yards = 2.0f;
	/** The time period that runner will read hole unless he is a Mesh or Run & Shoot type. */
	public static int Defensive_ReadTime = 500;
    /**
     * Directions are signed unit values, 1 or -1, with weak and strength sides opposite by
     * default.
     */
    public static int Default_Formation_Weak_Direction = 1;
    public static int Default_Formation_Stength_Direction = -1;
    public static boolean KEY_WR_Count_Direction = true;
    public static boolean KEY_Backs_Count_Direction = true;
    public static int Default_Pass_Weak_Direction = 1;
    public static int Default_Pass_Strength_Direction = -1;
    public static int Default_Boundary_Direction = -1;
    public static int Default_Field_Direction = 1;
    public static int Default_Low_Tech_Direction = -1;
    /** Default formations and plays. */
    public static UUID Default_Defensive_Formation;
    public static UUID Default_Defensive_Play;
    public static UUID Default_Offensive_Formation;
    public static UUID Default_Offensive_Play;
    public static float Default_Pull_Run_Assignment_Arrived_Feet = 3.0f;
    public static float Default_Route_Assignment_Arrived_Feet = 3.0f;
    public static float Default_Transfer_Assignment_Arrived_Feet = 4.0f;
    /** The distance in feet that will cause user movement selections to be valid. */
    public static float Default_User_Targeting_Arrived_Feet = 3.0f;
    /** The number of feet the player must be within to do a run assignment. */
    public static float ASSIGNMENT_COMPLETION_DISTANCE;
    /** The default percentage of the force applied in auto nudge that the user can adjust in guided nudge movements. */
    public static float User_Guided_Steering_Amount = 0.5f;
    public static float Double_Team_Present_Distance_Feet = 4.5f;
    /** The distance in yards the player can be to the player with the ball before they always get the ball when thrown at. */
    public static float Max_Player_Distance_From_Ball_Cheat_Yards = 10;
    /** If a player is further from the player with the ball by this distance, the ball won't be magically sent to them. */
    public static float Max_Player_Cheat_Distance_Feet = 1;
	/** If true, player numbers will be displayed on the game table. */
	public static boolean draw_Player_Numbers = false;
	/** If true, player position names will be displayed on the game table. */
	public static boolean draw_Player_Position_Name = true;
	/** If true, offensive player assignments will be diplayed on the game table. */
	public static boolean draw_Offesensive_Assignments = true;
	/** If true, defensive player assignments will be diplayed on the game table. */
	public static boolean draw_Defensive_Assignments = true;
	/** If true, offensive and defensive first down line and scrimmage line will be drawn. */
	public static boolean Draw_Down_And_Distance_Lines = true;
	/** Length to count a player as a tacklable distance to the ball carrier. */
	public static float Tackle_Distance = DEFAULT_TACKLER_DISTANCE;
	/** Percentage of a tackle being successful when a tackler is near the selected player. */
	public static float Tackle_Success_Chance = DEFAULT_TACKLE_SUCCESS_CHANCE;
	/** The regular font file. */
	public static FileHandle regFontFile;
	/** The bold font file. */
	public static FileHandle boldFontFile;
	/** Minimum time (in millisecond) that a user player has to pick its next move.  If the player does not select
	 * its next assignment in this time frame a default assignment will be given. */
	public static long User_Set_Time = 1500;
    /** Time before player target should be updated when locked on a player they are following. */
    public static long PostSnap_Blocking_ReCalc_Time = 1500;
    /** The player radius in feet. */
    private static float radFeet;
	
	/**
	 * Final constants are fixed at compile time and cannot be changed through settings.
	 */
	public static final float DEFAULT_BAR_WIDTH = 44f;
    
	public final static float SECONDARY_LOCATION_DELAY = 100;
	/** The frequency in milliseconds that players will be moved when recalculating their nextMove. */
	public static int Recalc_Next_Move_Time = 50;
	/** The number of feet that will cause the user to momentarily snap to a vector or off-hand target if within that distance. */
	public final static float SNAP_TO_DISTANCE_FEET = 0.6f;
	/** The alpha that is given to a selected player. */
	public final static float SELECTED_PLAYER_ALPHA = 1.0f;
    /** If true all users have initial pre snap movement. */
    public static boolean Simulate_Presnap_Movement = true;
    /** If true defensive players who are within the open range of a target play where within certain distance windows of the column
     * they are assigned within a certain distance they will target that assignment over their key. */
    public static boolean Reassign_Man_Coverage_Outside_In = true;
    /** If true the camera is flipped automatically. */
    public static boolean Auto_Flip_Camra = true;
    /** If true the system will use an online mode that connects to the server otherwise the system is forced to work offline. */
    public static boolean Online_Mode = true;
    /** If true play calls on the defensive side will default to FIFO order. If false it will default to man/zone order. */
    public static boolean Defensive_Play_Call_Seqeunce_FIFO = true;
    /** If true play calls on the offensive side will default to FIFO order. If false it will default to formation order. */
    public static boolean Offensive_Play_Call_Seqeunce_FIFO = true;
    /** The amount the user of offensive table is allowed to zoom. */
    public static float Offensive_User_Mobile_Zoom = .8f;
    /** The amount the user of defensive table is allowed to zoom. */
    public static float Defensive_User_Mobile_Zoom = .6f;
    /** The amount of time that can pass between taps that will still register as a double click. */
    public static int Double_Click_Delta = 400;

	 // Default Colors
	public final static Color DEFAULT_SELECTED_PLAYER_COLOR = new Color(42f/255f,119f/255f,170f/255f, SELECTED_PLAYER_ALPHA);
	public final static Color DEFAULT_HIGHLIGHTED_DEF_PLAYER_COLOR = Color.RED;
	public final static Color DEFAULT_HIGHLIGHTED_OFF_PLAYER_COLOR = Color.LIGHT_GRAY;
	public final static Color DEFAULT_OFFENSIVE_PLAYER_COLOR = new Color(50f/255f,70f/255f,122f/255f, 1f);
	public final static Color DEFAULT_DEFENSIVE_PLAYER_COLOR = Color.FIREBRICK;
	public final static Color DEFAULT_OFF_PLAYER_COLOR = Color.DARK_GRAY;  // Gray Color
	public final static Color DEFAULT_OFFENSIVE_ASSIGNMENT_LINE_COLOR = Color.BLACK;
	public final static Color DEFAULT_DEFENSIVE_ASSIGNMENT_LINE_COLOR = Color.FIREBRICK;
	public final static Color DEFAULT_BALL_COLOR = Color.GOLDENROD;
	public final static Color DEFAULT_TABLE_BACKGROUND_COLOR = Color.WHITE; 
	public final static Color DEFAULT_DROPDOWN_BACKGROUND_COLOR = Color.LIGHT_GRAY; 
	public final static Color DEFAULT_FIRST_DOWN_LINE_COLOR = Color.YELLOW;
	public final static Color DEFAULT_LINE_OF_scrimmage_COLOR = Color.BLUE;
	public final static Color DEFAULT_ALIGNMENT_INDACATOR_COLOR = Color.GREEN;
	public final static Color DEFAULT_FONT_COLOR = Color.BLACK;
	public final static Color DEFAULT_BACKGROUND_COLOR = new Color(229f/255f,229f/255f,229f/255f, 1f);
	public final static Color DEFAULT_OPEN_COLOR = Color.LIME;
	public final static Color DEFAULT_BAR_COLOR = new Color(184f/255f,199f/255f,221f/255f, 1f);
	public final static Color HOVER_BAR_COLOR = new Color(216f/255f,225f/255f,247f/255f, 1f);
	public final static Color DEFAULT_ERROR_COLOR = new Color(239f/255f,134f/255f,134f/255f, 0.4f);
    public final static Color DEFAULT_WARNING_COLOR = new Color(1f,250f/255f,158f/255f, 0.4f);
	public final static Color DEFAULT_PRESNAP_COLOR = new Color(87f/255f,219f/255f,104f/255f, 0.8f);
    public final static Color DEFAULT_HOVER_COLOR = new Color(79f/255f,1,140f/255f, 1f);
    public final static Color DEFAULT_ICON_COLOR = Color.BLACK;
    public final static Color DEFAULT_PATH_COLOR = Color.LIGHT_GRAY;
    public final static Color DEFAULT_HIGHLIGHT_COLOR = Color.GREEN;
    public final static Color ALTERNATE_TABLE_BACKGROUND_COLOR = new Color(239f/255f,240f/255f,242f/255f, 1f);
	public final static Color ELIGIBILITY_INDICATOR_COLOR = Color.WHITE;
	public final static Color FLASH_COLOR = new Color(239f/255f,239f/255f,14f/255f, 1f);
	public final static Color FIELD_COLOR = new Color(242f/255f,1,242f/255f, 1f);
	public final static Color CLEAR_COLOR = new Color(0, 0, 0, 0);
	public final static Color BUTTON_BLUE = new Color(64f/255f,160f/255f,249f/255f, 1f);
	
	  // Current Colors
	public static Color selected_Player_Color = Color.BLUE;
	public static Color offensive_Player_Color = Color.BLACK;
	public static Color defensive_Player_Color = Color.FIREBRICK;
	public static Color off_Player_Color = Color.DARK_GRAY;
	public static Color offensive_Assignment_Line_Color = Color.BLACK;
	public static Color defensive_Assignment_Line_Color = Color.FIREBRICK;
	public static Color ball_Color = Color.GOLDENROD;
	public static Color table_Background_Color = Color.FIREBRICK;
	public static Color alignment_Indacator_Color = Color.GREEN;
	/** This is the text string that is used to mark eligible players. */
	public static String eligibilityIndicatorString = "E";
	/** The color that will be used for general and warning messages. */
	public static Color messageFontColor = Color.LIGHT_GRAY;
	/** Extra small font size. */
    public static int extrasmallFontSize = 6;
	/** Small font size. */
	public static int smallFontSize = 12;
	/** The normal font size. */
	public static int regularFontSize = 14;
	/** Large font size. */
	public static int largeFontSize = 24;
	/** Extra Large font size. */
	public static int extraLargeFontSize = 50;

	// Field and file dependent values are only set when the field and the file system are available.
	static {
		// This block runs once, on first use of the class; if Global.field is still null then,
		// radFeet, ASSIGNMENT_COMPLETION_DISTANCE and DEFAULT_CONDITION_GAP_SIZE stay 0 and are
		// never recomputed here.
		if (Global.field != null) {
			// Converts the player radius from field units to feet; for example a radius of 12 with
			// a foot length of 8 gives 1.5 feet.
			radFeet = Global.field.getRadius() / Global.field.getFootLength();
			// Half a foot plus the player radius, both in feet; with radFeet of 1.5 this gives
			// 0.5 + 1.5 = 2.
			ASSIGNMENT_COMPLETION_DISTANCE = 0.5f + radFeet;
			Default_Route_Open_Distance = radFeet + 5.0f;
			// Gap size is in field units, one and a half player radii; a radius of 12 gives 18.
			DEFAULT_CONDITION_GAP_SIZE = Global.field.getRadius() * 1.5f;
		}
		// Gdx.files is null until the libGDX backend has started, so font handles stay null if
		// this class is loaded before the application runs.
		if (Gdx.files != null) {
			regFontFile = Gdx.files.internal("font/Regular.ttf");
			boldFontFile = Gdx.files.internal("font/Bold.ttf");
		}
	}
	
	/**
	 * Resets only the current-color fields to their defaults; font sizes, draw flags and the other
	 * current colors such as messageFontColor are left as they are.
	 */
	public static void setGUIToDefault() {
		selected_Player_Color = DEFAULT_SELECTED_PLAYER_COLOR;
		offensive_Player_Color = DEFAULT_OFFENSIVE_PLAYER_COLOR;
		defensive_Player_Color = DEFAULT_DEFENSIVE_PLAYER_COLOR;
		off_Player_Color = DEFAULT_OFF_PLAYER_COLOR;
		offensive_Assignment_Line_Color = DEFAULT_OFFENSIVE_ASSIGNMENT_LINE_COLOR;
		defensive_Assignment_Line_Color = DEFAULT_DEFENSIVE_ASSIGNMENT_LINE_COLOR;
		ball_Color = DEFAULT_BALL_COLOR;
		// The current table background starts as FIREBRICK but is reset to WHITE here, so the
		// value seen depends on whether this method has run.
		table_Background_Color = DEFAULT_TABLE_BACKGROUND_COLOR;
		alignment_Indacator_Color = DEFAULT_ALIGNMENT_INDACATOR_COLOR;
	}
	
	public static int getTimeoutTime() {
		// Without an identity a fixed 60 is returned and nothing is cached, so the preference is
		// read only once an identity exists.
		if (Utils.isNull(Global.ion.getIdentity())) {
			return 60;
		}
		// A negative value means the preference has not been read yet; after the first read the
		// cached value is returned without asking the preferences again.
		if (timeOutTime < 0) {
			// Falls back to DEFUALT_TIME_OUT_TIME when the user has no lockout preference stored.
			timeOutTime = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.LOCKOUT_TIME, DEFUALT_TIME_OUT_TIME).intValue();
		}
		return timeOutTime;
	}
		
}
