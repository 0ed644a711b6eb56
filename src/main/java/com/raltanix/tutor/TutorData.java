/*
 * Captures a snapshot of the current play for one player when constructed, then turns it into
 * database reports when publishTutorReports is called. The constructor records the side and
 * position, the offense and defense key bumps of the current scenario, and the own and opposing
 * formation, play and personnel IDs. It also records the rep set when one drives play generation.
 * setTutorAssignments must supply the graded assignments before publishing, because the play grade
 * is their average. Publishing inserts key bumps at once on the calling thread, then hands the
 * play, assignment and scheme report inserts to a background Task, and a static latch lets
 * awaitPublished block until all such tasks have finished.
 */
package com.raltanix.tutor;

import com.raltanix.assignment.AssignmentType;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.mySQLManagment.AssignmentReportDAO;
import com.raltanix.mySQLManagment.SQLKeyBump;
import com.raltanix.mySQLManagment.SchemeReportDAO;
import com.raltanix.netUtils.Authenticate;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.simple.JSONArray;

public class TutorData {
// STATIC FINAL/VOLATILE ///////////////////////////////////////////////////////////////////////////////////////////////
////STK //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static volatile boolean isTest=false;
	// Counts the plays whose reports are still being written; the next play's rep set count
	// waits for it to reach zero.
	private static final CountingLatch PUBLISH_LATCH=new CountingLatch();

// INSTANCE VARIABLES & INITIALIZATION /////////////////////////////////////////////////////////////////////////////////
//// INSTNAMSTK //////////////////////////////////////////////////////////////////////////////////////////////////////////
////// __ASSIGNMENT__ //////////////////////////////////////////////////////////////////////////////////////////////////////
	private volatile ArrayList2<KeyBump> defKeyBumps=new ArrayList2<KeyBump>();
	private volatile ArrayList2<KeyBump> offKeyBumps=new ArrayList2<KeyBump>();
	/**
	 * Scratch lists cleared at the start of each publish and refilled by createSchemeReps, which
	 * returns these same list objects.
	 */
	private ArrayList<SchemeReport> genOffSchemeRepHelper=new ArrayList<SchemeReport>();
	private ArrayList<SchemeReport> genDefSchemeRepHelper=new ArrayList<SchemeReport>();
	private volatile String currTime= new Date(0).toString();
	/**
	 * Field initializers read the identity from Global.ion before the constructor body runs.
	 */
	private volatile String playerID= stringCreator(Global.ion.getIdentity().getEmail());
	private volatile String playerFirstName= stringCreator(Global.ion.getIdentity().getFirstName());
	private volatile String playerLastName= stringCreator(Global.ion.getIdentity().getLastName());
	private volatile String teamID= stringCreator(Global.ion.getIdentity().getTeamId());
	private volatile String teamName= stringCreator(Global.ion.getIdentity().getTeamName());
	private volatile DirID side;
	private volatile AssignmentType type;
	private volatile java.sql.Date date;
	private volatile Loc positon;
	private volatile UUID ownForm; 
	private volatile UUID oppForm;
	private volatile UUID ownPlay;
	private volatile UUID oppPlay;
	private volatile UUID ownPers;
	private volatile UUID oppPers;
	/**
	 * Null unless a rep set exists and play generation is in RepSet mode.
	 */
	private volatile UUID repSet;
	/**
	 * Sum and then average of the assignment grades, written by publishTutorReports.
	 */
	private volatile float grade;
	private volatile ArrayList<TutorAssignment> tutorAssignments;
	private volatile boolean toGrade;

////// __CONSTRUCTION__ ////////////////////////////////////////////////////////////////////////////////////////////////////
	public TutorData(Tutor tutor) {
		this.side=tutor.getPlayer().getSide();
		this.type=AssignmentType.Play;
		Date date=new Date();
		this.date=new java.sql.Date(date.getTime());
		ScenarioKey scenKey=Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey<>(DirID.Offense));
		// The empty lists are passed to getPartialSignature, and its return value, cast to
		// ArrayList2, becomes the field.
		this.offKeyBumps =(ArrayList2<KeyBump>) scenKey.getPartialSignature(DirID.Offense,this.offKeyBumps);
		this.defKeyBumps=(ArrayList2<KeyBump>) scenKey.getPartialSignature(DirID.Defense,this.defKeyBumps);
		ArrayList2<UUID> uidList=new ArrayList2<UUID>(Global.manager.getCurrentSet_UIDList());
		this.positon=tutor.getPlayer().getPosition();
		// When several parts of the same kind share a side, the last one in the UID list wins; any
		// formation or play whose side does not match the player's is taken as the opponent's.
		for (UUID uid: uidList){
			IOObjectMap map=Global.ion.getPart(uid);
			if(map.isType(Formation.class)){
				if (Utils.equals(map.getSideActual(), this.side)) ownForm=uid;
				else oppForm=uid;
			}
			if(map.isType(Play.class)){
				if (Utils.equals(map.getSideActual(), this.side)) ownPlay=uid;
				else oppPlay=uid;
			}
		}
		ownPers=Global.manager.getScenarioManager().getPersonnel(side).getUID();
		oppPers=Global.manager.getScenarioManager().getPersonnel(side.getOpposite()).getUID();
		this.repSet=null;
		if(Utils.nonNull(Global.manager.getRepSet())&&Global.manager.playGenerationMode==PlayGenerationType.RepSet)
			repSet=Global.manager.getRepSet().getUID();
		this.grade=0.0f;
		this.tutorAssignments=null;
		this.toGrade=tutor.isToGrade();
	}
	
//// InitHelpers /////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * @param x - Object potentially NULL being referenced.
	 * @return x or null if x is NULL.
	 * Returns a new string from the original if the string is not null otherwise it returns null;
	 */
	private String stringCreator(String x){
		return Utils.nonNull(x)? new String(x) :null;
	}

//// METHODS /////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void publishTutorReports(){
		if(Utils.equals(null, playerID,side,this.positon,ownPers,ownForm,ownPlay,oppPers,oppForm,oppPlay,toGrade)){return;} // skip the report when required data is missing
		
		genOffSchemeRepHelper.clear();// reusable object
		genDefSchemeRepHelper.clear();// reusable object
		
		// Offense reports carry the offense flag true and defense reports carry false; each
		// report's index is its position in the key bump list.
		ArrayList<SchemeReport> offSchemeRep=createSchemeReps(DirID.Offense,genOffSchemeRepHelper);
		ArrayList<SchemeReport> defSchemeRep=createSchemeReps(DirID.Defense,genDefSchemeRepHelper);
		

		JSONArray offScemeKeyBumps=new JSONArray();
		JSONArray defScemeKeyBumps=new JSONArray();
		// Each scheme entry is rebuilt into a KeyBump and inserted at once on this thread, even in
		// test mode; the returned database IDs go into the JSON arrays in the same order as the
		// reports.
		for(SchemeReport off: offSchemeRep){
			KeyBump offBump=new KeyBump(UUID.fromString(off.getUUID()), off.getDirection());
			SQLKeyBump sqlOffBump=new SQLKeyBump(offBump);
			Integer offBumpID=sqlOffBump.insert();
			offScemeKeyBumps.add(offBumpID.intValue());
		}

		for(SchemeReport def: defSchemeRep){
			KeyBump defBump=new KeyBump(UUID.fromString(def.getUUID()), def.getDirection());
			SQLKeyBump sqlDefBump=new SQLKeyBump(defBump);
			Integer defBumpID=sqlDefBump.insert();
			defScemeKeyBumps.add(defBumpID.intValue());
		}
		// The play report starts with ID 0 and grade 0; the real ID comes from the insert in the
		// background task, and the grade is set below.
		final PlayReport playRep=new PlayReport(0, playerID, side, positon, repSet, 0.0f, this.toGrade);
		playRep.setOffScenario(offScemeKeyBumps);
		playRep.setDefScenario(defScemeKeyBumps);
		
		final ArrayList<AssignmentReport> asgReps=new ArrayList<AssignmentReport>();
		
		// tutorAssignments starts null and must be set first; each assignment adds one
		// AssignmentReport with play ID 0, which is filled in once the play row exists.
		for(TutorAssignment asg:this.tutorAssignments){
			final String type=asg.getAssignment().getSubAssignmentType().name();
			final float grade=asg.getGrade();
			asgReps.add(new AssignmentReport(0,0, type, grade));
			// Adds to whatever grade already holds, which is 0 right after construction.
			this.grade+=grade;
		}
		// Average of the assignment grades: for 1.0, 0.5 and 0.0 the sum 1.5 over 3 gives 0.5; an
		// empty list gives 0/0, which is NaN.
		this.grade/=this.tutorAssignments.size();
		playRep.setGrade(this.grade);
		
		if(!isTest){
			// The latch is raised before the task is created, so a caller of awaitPublished cannot
			// see zero while this play's reports are still pending.
			PUBLISH_LATCH.increment();
			new Task(MentalRep.getExecutor()){
	
				@Override
				public void action(){
					try {
						MentalRep.context.test();
						Authenticate.addUserIfNotThere(Global.ion.getIdentity());
						// The play row goes in first because its generated ID is stamped on every
						// assignment and scheme report before they are inserted.
						int playReportID=MentalRep.getPlayRepDAO().insertPlayRep(playRep);
						playRep.setPlayID(playReportID);
						AssignmentReportDAO asgRepDAO=MentalRep.getAsgRepDAO();
						for(AssignmentReport asgRep: asgReps){
							asgRep.setPlayID(playRep.getPlayID());
							asgRepDAO.insertAsgRep(asgRep);
						}
						SchemeReportDAO schemeDAO=MentalRep.getSchemeRepDAO();
						for(SchemeReport offSchemeR: offSchemeRep){
							offSchemeR.setPlayReportId(playRep.getPlayID());
							schemeDAO.insertSchemeReport(offSchemeR);
						}
	
						for(SchemeReport defSchemeR: defSchemeRep){
							defSchemeR.setPlayReportId(playRep.getPlayID());
							schemeDAO.insertSchemeReport(defSchemeR);
						}
	
					} catch (Exception e) {
						// Any exception ends the remaining inserts for this play and is logged,
						// not rethrown.
						MentalRep.log(e);
					}finally{
						// Decremented in finally so the count also returns to zero on failure;
						// otherwise awaitPublished would block forever.
						PUBLISH_LATCH.decrement();
					}
				}
			};
		}else{
			// Test mode writes no reports; it only prints the computed grade.
			DevLog.printError(this.positon+" got a grade of "+this.grade);
		}

	}
	
	/**
	 * Waits until the reports of the published plays are written, so a count read next includes
	 * them.
	 */
	public static void awaitPublished(){
		try {
			// An interrupt is logged, and the method returns without having waited for the latch
			// to reach zero.
			PUBLISH_LATCH.await();
		} catch (InterruptedException e) {
			MentalRep.log(e);
		}
	}

	private ArrayList<SchemeReport> createSchemeReps(DirID side,ArrayList<SchemeReport> schemeRep){
		// Any side other than Offense reads the defense bumps.
		if(side.equals(DirID.Offense))for(int offBump=0;offBump<offKeyBumps.size();offBump++){
			KeyBump curOffBump=offKeyBumps.get(offBump);
			schemeRep.add(new SchemeReport(offBump, curOffBump.getUuid().toString(), true, curOffBump.getDirection()));
		}
		else for(int defBump=0;defBump<defKeyBumps.size();defBump++){
			KeyBump curDefBump=defKeyBumps.get(defBump);
			schemeRep.add(new SchemeReport(defBump, curDefBump.getUuid().toString(), false, curDefBump.getDirection()));
		}
		return schemeRep;
	}

//// INSTACCESSORSTK /////////////////////////////////////////////////////////////////////////////////////////////////////
////// CurrTimeGetter & Setter /////////////////////////////////////////////////////////////////////////////////////////////
	public String getCurrTime() {
		return currTime;
	}
	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

////// PlayerIDGetter & Setter /////////////////////////////////////////////////////////////////////////////////////////////
	public String getPlayerID() {
		return playerID;
	}
	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

////// SideGetter & Setter /////////////////////////////////////////////////////////////////////////////////////////////////
	public DirID getSide() {
		return side;
	}
	public void setSide(DirID side) {
		this.side = side;
	}

////// OppPlayIDGetter & Setter ////////////////////////////////////////////////////////////////////////////////////////////
	public UUID getOppPlay() {
		return oppPlay;
	}
	public void setOppPlay(UUID assignmentID) {
		this.oppPlay = assignmentID;
	}
	
////// OwnPlayIDGetter & Setter ////////////////////////////////////////////////////////////////////////////////////////////
	public UUID getOwnPlay() {
		return ownPlay;
	}
	public void setOwnPlay(UUID assignmentID) {
		this.ownPlay = assignmentID;
	}

////// TotalSuccessRateGetter & Setter /////////////////////////////////////////////////////////////////////////////////////
	public float getTotalSuccessRate() {
		// Holds the average only after publishTutorReports has run; before that it is 0 unless set
		// here.
		return grade;
	}
	public void setTotalSuccessRate(float success) {
		this.grade = success;
	}

////// TutorAssignmentsGetter & Setter ////////////////////////////////////////////////////////////////////////////////////////////
	public ArrayList<TutorAssignment> getTutorAssignments() {
		return tutorAssignments;
	}
	public void setTutorAssignments(ArrayList<TutorAssignment> tutorAssignments) {
		// Copies the list, so later changes to the caller's list do not alter what gets published;
		// the getter returns this copy itself.
		this.tutorAssignments = new ArrayList<>(tutorAssignments);
	}

}
