/*
 * Named game plan that maps each situation to a weighted list of play setups for one side. Weights
 * act as percentages. The rescaling helpers keep a list summing to 100, holding setups marked
 * altered fixed while the others absorb the difference, and exitEditGamePlan clears those marks.
 * selectPlaytoSetup picks a situation, then draws setups until one is accepted with chance
 * weight/100. Along the way it removes setups whose parts no longer exist.
 */
package com.raltanix.practiceplan;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Descriptive;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

public class GamePlan extends IOObject implements Descriptive, Serializable{
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;
	private DirID side;
	/**
	 * Keys may be missing. getPlaysFromSit answers those with a fresh list, while addPlay creates
	 * one and stores it.
	 */
	private Map<Situation,ArrayList2<PlaySetup>> plays;

	public GamePlan(String name, Map<Situation,ArrayList2<PlaySetup>> plays, DirID side){
		super();
		super.setHumanName(name);
		this.side = side;
		// A null map becomes an empty one; a given map is kept as the same object, so the caller's
		// later edits show through.
		if(plays == null){
			this.plays = new HashMap<Situation,ArrayList2<PlaySetup>>();}
		else{this.plays = plays;}}

	// simple Getters and Setters --------------------------------------------
	public String getName() {
		return super.getHumanName();}

	public void setName(String name) {
		super.setHumanName(name);
		// Renaming marks the plan as changed.
		super.setChanged(true);}

	public Map<Situation,ArrayList2<PlaySetup>> getPlays(){
		return plays;}

	public void setPlays(Map<Situation,ArrayList2<PlaySetup>> plays){
		this.plays = plays;
		super.setChanged(true);}

	public ArrayList2<PlaySetup> getPlaysFromSit(Situation sit){
		// The new list for a missing situation is not stored, so adding to it leaves the plan
		// unchanged.
		if(this.getPlays().get(sit) == null){
			return new ArrayList2<PlaySetup>();}
		else{return this.getPlays().get(sit);}}

	public void addPlay(Situation sit, PlaySetup play){
		ArrayList2<PlaySetup> list = this.getPlays().get(sit);
		if(list == null){
			list = new ArrayList2<PlaySetup>();
			this.getPlays().put(sit, list);}
		list.add(play);
		super.setChanged(true);}

	// ----------------------------------------------------------------------
	
	public static PlaySetup getPlaySetup(GamePlan plan, Situation sit, ArrayList2<UUID> info){
		// Returns the setup whose play info equals info, or creates and stores a new setup for
		// those parts when none matches.
		PlaySetup base = new PlaySetup("", 0f, info, plan.getSide());
		ArrayList2<PlaySetup> sitPlays = plan.getPlays().get(sit);
		// A situation with no list gets a new list stored in the plan.
		if(sitPlays == null || sitPlays.isEmpty()){
			plan.addPlay(sit, base);
			return base;}
		for(PlaySetup setup : sitPlays){
			if(setup.getPlayInformation().equals(info)){
				return setup;}}
		plan.getPlaysFromSit(sit).add(base);
		return base;}

	public static PlaySetup selectPlaytoSetup(GamePlan plan){
		// If the chosen situation has no setups, the first non-empty list in the map's iteration
		// order is used, and null is returned if there is none.
		Situation s = Situation.selectSituation();
		ArrayList2<PlaySetup> list = plan.getPlays().get(s);
		if(list == null || list.isEmpty()){
			list = getListOfPlaysFromRandSituation(plan);}
		if(Utils.isNull(list)){return null;}
		PlaySetup setup = null;
		while(setup == null){
			// Picks a uniform index from 0 to size-1. For example, with size 3 the value
			// floor(r*3) can be 0, 1 or 2.
			int i = (int)(Math.random()*list.size());
			setup = list.get(i);
			// A setup whose parts are gone, or whose weight is zero, is dropped, and the rest are
			// rescaled to 100 before the next draw.
			if(!doesPlayExist(setup) | setup.getProbability() == 0){
				list.remove(setup);
				setProbabilitiesOutOf100(list);
				plan.setChanged(true);
				if(list.isEmpty()){return null;}
				// a removed play must not be picked
				setup = null;
				continue;}
			// Rejection sampling: a setup with weight 25 is kept one time in four and otherwise
			// the loop draws again, so over many draws each setup's share follows its weight.
			if(!MathUtils.randomBoolean(setup.getProbability()/100)){
				setup = null;}}
		return setup;}

	private static ArrayList2<PlaySetup> getListOfPlaysFromRandSituation(GamePlan plan){
		Map<Situation,ArrayList2<PlaySetup>> plays = plan.getPlays();
		Iterator<Situation> itr = plays.keySet().iterator();
		Situation situChecked;
		ArrayList2<PlaySetup> list = null;
		while(itr.hasNext()){
			situChecked = itr.next();
			list = plays.get(situChecked); 
			if(!list.isEmpty()){
				return list;}}
		return null;}
	
	public static boolean doesPlayExist(PlaySetup setup){
		ArrayList2<UUID> info = setup.getPlayInformation();
		Global.ion.updateParts();
		for(UUID part : info){
			if(Global.ion.getPart(part) == null){
				return false;}}
		return true;}

	// calculate probabilities -----------------------------------------------
	public boolean checkIfImplementable(GamePlan plan){
		Map<Situation,ArrayList2<PlaySetup>> plays = plan.getPlays();
		boolean implementable = true;
		// Every situation's weights must sum to 100, within 1.
		for(Situation situ : Situation.values()){
			float contribution;
			float probCount = 0;
			ArrayList2<PlaySetup> setups = plays.get(situ);
			for(PlaySetup setup : setups){
				contribution = setup.getProbability();
				probCount += contribution;}
			if(Math.abs(probCount - 100) >= 1){implementable = false;}}
		return implementable;}

	/**
	 * Same test as checkIfImplementable, but it collects each failing situation instead of
	 * returning one flag.
	 */
	public ArrayList2<Situation> getAllSituationswithBadProbabilities(GamePlan plan){
		ArrayList2<Situation> situations = new ArrayList2<Situation>();
		Map<Situation,ArrayList2<PlaySetup>> plays = plan.getPlays();
		for(Situation situ : Situation.values()){
			float contribution;
			float probCount = 0;
			ArrayList2<PlaySetup> setups = plays.get(situ);
			for(PlaySetup setup : setups){
				contribution = setup.getProbability();
				probCount += contribution;}
			if(Math.abs(probCount - 100) >= 1){situations.add(situ);}}
		return situations;}

	/**
	 * Setups are matched by identity. Trace: weights 50 and 50; setting the first to 70 marks it
	 * altered, and the second normalize then turns the other into 30.
	 */
	public static void updateProbabilities(ArrayList2<PlaySetup> plays, PlaySetup playChanged, float newPR){
		plays = setProbabilitiesOutOf100(plays);
		for(PlaySetup setup : plays){
			if(setup == playChanged){
				setup.setProbability(newPR);
				setup.setAltered(true);}}
		setProbabilitiesOutOf100(plays);}

	public static ArrayList2<PlaySetup> setProbabilitiesOutOf100(ArrayList2<PlaySetup> plays){
		float status = getTotalPR(plays);
		// Unaltered weights fill whatever the altered ones leave. With altered 70 and unaltered 20
		// and 30, the total is 120 and the unaltered sum is 50, so they become 20/50*30=12 and
		// 30/50*30=18. An unaltered sum of zero leaves them as they are.
		if(status != 100){
			float alteredPR = status-getAllAlteredProbabilities(plays);
			for(PlaySetup setup : plays){
				if(!setup.isAltered() && alteredPR != 0){
					setup.setProbability((setup.getProbability()/alteredPR)*(100-getAllAlteredProbabilities(plays)));}}}
		float addedPR = getTotalPR(plays);
		// Unless the total ends up just below 100 or is zero, every weight is rescaled
		// proportionally so that the sum is 100.
		if(!(addedPR > 99 && addedPR < 100) && addedPR != 0){
			forcePRto100(plays);}
		return plays;}

	public static void setProbabilities(ArrayList2<PlaySetup> plays){
		// Uses the same unaltered rescaling as setProbabilitiesOutOf100, but with no final
		// proportional pass.
		float sum = getTotalPR(plays);
		float aPR = sum-getAllAlteredProbabilities(plays);
		for(PlaySetup setup : plays){
			if(!setup.isAltered()){
				setup.setProbability((setup.getProbability()/aPR)*(100-getAllAlteredProbabilities(plays)));}}}

	private static void forcePRto100(ArrayList2<PlaySetup> plays){
		// Proportional rescale to 100: weights 1 and 3, summing to 4, become 25 and 75.
		float sum = getTotalPR(plays);
		for(PlaySetup setup : plays){
			setup.setProbability((setup.getProbability()/sum)*100);}}

	// map building ----------------------------------------------------------
	public static HashMap<Situation,ArrayList2<PlaySetup>> makeEmptyPlayMap(){
		// Gives every situation its own empty list, so per-situation lookups always find one.
		HashMap<Situation,ArrayList2<PlaySetup>> map = new HashMap<Situation,ArrayList2<PlaySetup>>();
		for(Situation situ : Situation.values()){
			map.put(situ, new ArrayList2<PlaySetup>());}
		return map;}

	// misc. -----------------------------------------------------------------
	public static float getTotalPR(ArrayList2<PlaySetup> plays){
		float sum = 0;
		for(PlaySetup setup : plays){
			sum += setup.getProbability();}
		return sum;}

	public static void exitEditGamePlan(GamePlan plan){
		// Clears every altered mark, so later rescaling treats all setups as adjustable again.
		Map<Situation,ArrayList2<PlaySetup>> plays = plan.getPlays();
		for(Situation situ : plays.keySet()){
			ArrayList2<PlaySetup> playList = plays.get(situ);
			for(PlaySetup setup : playList){
				setup.setAltered(false);}}}
public static float getAllAlteredProbabilities(ArrayList2<PlaySetup> plays){
	float alteredPR = 0;
	for(PlaySetup setup : plays){
		if(setup.isAltered()){
			alteredPR += setup.getProbability();}}
	return alteredPR;}



/**
 * Only marks the plan changed; the text is not stored, and getDescription returns null.
 */
@Override public void setDescription(String description){
	super.setChanged(true);}

@Override public void delete(){
}

@Override public String generateDescription(boolean standardSentance){
	return null;}

@Override public Object getObject(){
	return this;}

@Override public String getSimpleObjectName(){
	return "Game Plan";}

@Override public String getDescription(){
	return null;	
}

public DirID getSide(){
	return side;}

@Override public String toString(){
	return getHumanName();}

public void setSide(DirID side){
	this.side = side;}

/**
 * Copies each non-final field declared on copy's runtime class onto t, sharing references, so t
 * and copy then use the same plays map. It then copies the IOObject parameters and name, keeps t's
 * own UID, and sets the changed flag on this plan.
 */
public void setAs(GamePlan t, GamePlan copy){
	for(Field f : copy.getClass().getDeclaredFields()){
		try{if(!Modifier.isFinal(f.getModifiers())){
				f.set(t, f.get(copy));}}
		catch(IllegalArgumentException | IllegalAccessException e){
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			throw new RuntimeException(e);}}
	// Reads t's own UID so that t keeps its identity.
	UUID uuid = t.getUID();
	t.copyIOObjectParams(copy);
	t.setUID(uuid);
	t.setHumanName(copy.getHumanName());
	this.setChanged(true);}

@Override public DefaultStructureLevel getDefaultStructureLevel(){
		return DefaultStructureLevel.NONE;
}}
