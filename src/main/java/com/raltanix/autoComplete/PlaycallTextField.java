package com.raltanix.autoComplete;

import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.CachedData;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.Helper;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.MissingOffensiveAlignmentInformationException;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchematicFlume;
import com.raltanix.schematic.SchematicMetadata;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Text field for a play call; on change it can rebuild the scenario from its own and an alternate
 * field's selections.
 */
public class PlaycallTextField extends IOObjectTextField
{
	private PlaycallTextField alternateTextField;
	private AutoCompletionTextFieldListener changeScenarioListener;
	private boolean isAutomaticScenarioChange;
	
	private boolean qualifyScenarios= false;
	
	//TODO: Remove.  Not sure if this should be done.
	{
		isAutomaticScenarioChange= true;
	}
	
	//TODO: Use suggestion engine with permutation size 1. as that is likely faster.
	
	/* Temps */
	private Set<KeyBump> setItem_TempDefautlSet= new HashSet<>();
	private List<AutoCompletionTextFieldElement<KeyBump>> setItem_TempTokenList= new ArrayList2<>();
	
	private ArrayList2<SchematicMetadata<PlaybookInfo>> changeScenarioListener_Temp= new ArrayList2<>();
	
	private List<Token<AutoCompletionTextFieldElement<KeyBump>>> getPersonnel_Temp= new ArrayList2<>();
	private List<Token<AutoCompletionTextFieldElement<KeyBump>>> getPlayCall_Temp= new ArrayList2<>();
	private List<KeyBump> getPlayCall_TempKeyBump= new ArrayList2<>();
	 
	public PlaycallTextField(DirID acceptedSide, String objectTypeName) {
		super(objectTypeName, acceptedSide, Schematic.class, Personnel.class);
		
		// Called once here, so the delayed listener is registered once per field.
		this.createChangeScenarioListener();
		
		//TODO: Not sure if a delay of 1.2 seconds is a good idea.
		this.setListenerDelay(1200);
	}
	
	/**
	 * @return the isAutomaticScenarioChange
	 */
	public boolean isAutomaticScenarioChange() {
		return isAutomaticScenarioChange;
	}

	/**
	 * @param isAutomaticScenarioChange the isAutomaticScenarioChange to set
	 */
	public void setAutomaticScenarioChange(boolean isAutomaticScenarioChange) {
		this.isAutomaticScenarioChange = isAutomaticScenarioChange;
	}

	
	public void setAutomaticScenarioAlternateTextField(PlaycallTextField alternateTextField){
		this.alternateTextField= alternateTextField;
	}
	
	/**
	 * TODO: Need to check if all play call slots have been filled or not. If not all items are set, an exception should 
	 * be thrown and some method of user notification should be displayed.
	 */
	private void createChangeScenarioListener(){
		
		this.changeScenarioListener= new AutoCompletionTextFieldListener(){
		
			@Override
			public void action(boolean changed) {
				
				if(changed && isAutomaticScenarioChange()){
					
					updateScenario();
				}
			}
		};
		
		this.addDelayedListener(changeScenarioListener);
	}
	
	public void updateScenario(){
		
		// TODO: for now, returning a boolean about the validity of the play call might be okay. 
		// Later something more detailed is needed so a message can be provided to the user.
		if(!scenarioValidator(this))
			return;
		
		// Shared buffer; this field and then the alternate field append to it before the scenario
		// is set up.
		this.changeScenarioListener_Temp.clear();
		this.getPlayCall(this.changeScenarioListener_Temp);
		
		if(Utils.nonNull(this.alternateTextField)){
			
			// If the alternate field fails validation, no scenario is set up at all.
			if(!this.alternateTextField.scenarioValidator(this.alternateTextField))
				return;
			
			this.alternateTextField.getPlayCall(this.changeScenarioListener_Temp);
		}
		
		try{
			// Dialog display is switched off only around setup and always switched back on in
			// finally, even when setup throws.
			MissingOffensiveAlignmentInformationException.displayDialogWhenCreated(false);
			Global.manager.getScenarioArbiter().setupAndIntializeScenario(this.changeScenarioListener_Temp, Settings.Offensive_Play_Call_Seqeunce_FIFO, Settings.Defensive_Play_Call_Seqeunce_FIFO);
		}catch(Exception e){
			
			// TODO: introduce toaster and perhaps present to user.
			if(e instanceof MissingOffensiveAlignmentInformationException){
				MentalRep.log(e);
			}else{
				MentalRep.log(e);
			}
			
		}finally{
			MissingOffensiveAlignmentInformationException.displayDialogWhenCreated(true);
		}
	}
	
	/**
	 * TODO: Consider seldom used problems here! What if the 
	 * has the given player. Which one gets chosen?
	 */
	public <T extends Collection<SchematicMetadata<PlaybookInfo>>> T getPlayCall(T playcallHolder){
		
		this.getPlayCall_Temp.clear();
		this.getPlayCall_TempKeyBump.clear();
		
		this.getSelectedTokens(this.getPlayCall_Temp);
		
		UUID offensivePersonnel= this.getPersonnel(DirID.Offense);
		UUID defensvePersonnel= this.getPersonnel(DirID.Defense);
	
		for(Token<AutoCompletionTextFieldElement<KeyBump>> token: this.getPlayCall_Temp){
			
			KeyBump keyBump= token.getValue().getElement();
			getPlayCall_TempKeyBump.add(keyBump);
		}
		
		if( this.isQualifyScenarios() ){
			
			// Only done when qualification is on; it can change the key list before names and
			// personnel are matched.
			ScenarioKeyUtils.reconstituteWithAlignments(this.getAcceptedSide(), getPlayCall_TempKeyBump);
		}

		for(KeyBump k : getPlayCall_TempKeyBump){
			
			// Uses the selected token's text when one matches, else the directional name.
			String name= this.getDisplayName(k);
			
			if(k.exists() && !k.isPersonnel()){
				
				UUID personnel= (k.getSide().isOffense())? offensivePersonnel: defensvePersonnel;

				if(Utils.nonNull(personnel)){
					
					playcallHolder.add(new SchematicMetadata<PlaybookInfo>(k.getUuid(), personnel, name, k.getDirection()));
					
				}
			}
		}
		return playcallHolder;
	}
	
	/**
	 * Depends on getPlayCall_Temp being filled by getPlayCall first.
	 */
	private String getDisplayName(KeyBump key){
		
		for(Token<AutoCompletionTextFieldElement<KeyBump>> token: this.getPlayCall_Temp){
			
			if(Utils.equals(key, token.getValue().getElement())){
				return token.getValue().toString();
			}
		}
		
		return AutoCompletionTextFieldUtils.getDirectionalName(key.getDirection(), key.getUuid());
	}
	
	public void setLockedScheme(SchematicMetadata<PlaybookInfo>... directionalElements){
		
		@SuppressWarnings("unchecked")
		Token<AutoCompletionTextFieldElement<KeyBump>>[] lockedTokens= new Token[directionalElements.length];

		for(int i=0; i<lockedTokens.length; i++){
			
			SchematicMetadata<PlaybookInfo> pt= directionalElements[i];
			lockedTokens[i]= this.createToken(this.createElement(pt.getSystematicUUID(), pt.getDirection(), pt.getName()));
		}

		this.setLockdedTokens(lockedTokens);
	}
	
	public void setLockedScheme(KeyBump... directionalElements){
		
		@SuppressWarnings("unchecked")
		Token<AutoCompletionTextFieldElement<KeyBump>>[] lockedTokens= new Token[directionalElements.length];

		for(int i=0; i<lockedTokens.length; i++){
			
			KeyBump pt= directionalElements[i];
			
			// Uses the first directional name for the direction, or the object name if there is
			// none.
			IOObjectMap iomap= Global.ion.getPart(pt.getUuid());
			

			List<String> resolvedNamesTemp= iomap.getCacheActual().getNameable().getDirectionalName(pt.getDirection(), new ArrayList<>());
			String schematicName= resolvedNamesTemp.isEmpty()? iomap.getObjectName(): resolvedNamesTemp.get(0);
			
			Token<AutoCompletionTextFieldElement<KeyBump>> t= this.createToken(this.createElement(pt.getUuid(), pt.getDirection(), schematicName));
	
			lockedTokens[i]= t;
		}

		this.setLockdedTokens(lockedTokens);
	}
	
	
	/**
	 * TODO: There may be additional nuances, such as single player permissions, etc that are overlooked on this method.
	 * @param directionalElements
	 */
	public void setLockedScheme(Schematic<?>... directionalElements){
		
		@SuppressWarnings("unchecked")
		Token<AutoCompletionTextFieldElement<KeyBump>>[] lockedTokens= new Token[directionalElements.length];

		for(int i=0; i<lockedTokens.length; i++){
			
			Schematic<?> pt= directionalElements[i];
			lockedTokens[i]= this.createToken(this.createElement(pt.getUID(), pt.getDirectional().getRuntimeDirection(), pt.getName()));
		}

		this.setLockdedTokens(lockedTokens);
	}
	
	/**
	 * Replaces the selection with the item's default scenario keys plus the item itself. Throws if
	 * the map is not a Schematic or no side can be found.
	 */
	public void setItem(DirID side, IOObjectMap nxItem){
		
		if(!nxItem.isType(Schematic.class)){
			throw new IllegalArgumentException("IOObjectMap is expected be an instance of Schematic. Instead its "+nxItem.getObjectTypeActual().getSimpleName());
		}
		
		//TODO: You need to see if the approved list contains the string. 
		//If it does, then you pull out the relavent information.
		//TODO: In addition, the name has to contain the UUID of the item too, as well as the position.
		//Finally, assuming you use the NxMultiReference as a Key, you should  use setStringToKeyFunction
		//to pull out the key. 
		setItem_TempDefautlSet.clear();
		setItem_TempTokenList.clear();
		
		Schematic<?> schematic= (Schematic<?>) Global.ion.load(nxItem.getObjectIDActual());
				
		CachedData cdata= nxItem.getCacheActual();
		
		ScenarioKey<PlaybookInfo> t= new ScenarioKey<>(nxItem.getSide());
		t.setAs(schematic.getDefaultScenario());
		
		// A given side wins; otherwise the cached default direction is used.
		if(Utils.nonNull(side)){
			schematic.getNameable().getKeyFromDirection(side, t);
		}else if(Utils.isNull(side) && Utils.nonNull(cdata) && cdata.isSetup() && Utils.nonNull(cdata.getNameable())){
			side= cdata.getNameable().getDefaultDirection();
		}
		
		// No side value or cache data was set so we have no way to determine the actual side to be set.
		if(Utils.isNull(side)){
			throw new IllegalStateException("The direction went un-set, for Object: "+nxItem.getObjectID()+" is set.");
		}
		
		t.getFullSignature(setItem_TempDefautlSet);
		
		setItem_TempDefautlSet.add(new KeyBump(nxItem.getObjectIDActual(), side));
		
		// Keys that do not exist are skipped, so they get no token.
		for(KeyBump k: setItem_TempDefautlSet ){
			
			if(!k.exists())
				continue;
			
			if(Utils.equals(k.getUuid(), nxItem.getObjectIDActual())){ 
				
				schematic.getNameable().getDirectionalName(side, new ArrayList2<>());
			}
			
			String name = SchematicFlume.getName(Global.ion.getPart( k.getUuid()));
			
			AutoCompletionTextFieldElement<KeyBump> element= this.createElement(k.getUuid(), k.getDirection(), name);
			setItem_TempTokenList.add(element);
		}
		
	
		this.setSelected(setItem_TempTokenList);
		
		//TODO: Put back in the offense/defense check.
	}
	
	/**
	 *	Gives the Personnel which goverens this scenario key.  If 
	 *	two or more Personnel are contained in the key then the first
	 *	unambiguously 
	 */
	public UUID getPersonnel(DirID side){
		
		Helper.testSide(side);
		
		getPersonnel_Temp.clear();
		this.getSelectedTokens(getPersonnel_Temp);
		
		UUID p=null;
		
		for(Token<AutoCompletionTextFieldElement<KeyBump>> token: getPersonnel_Temp){
				
			KeyBump key= token.getValue().getElement();
			
			if(key.exists() && Utils.equals(key.getSide(), side)){
				
				if(key.isPersonnel()){
					return key.getUuid();
				}
				
				CachedData cd= Global.ion.getPart(key.getUuid()).getCacheActual();
				
				// Rule: Pick the first one in the list.
				if(Utils.isNull(p)){  
					
					if(Utils.nonNull(cd)){
						p= cd.getPersonnel();
					}
					
					if(!Utils.nonNull(p) ){
						
						p= ((Schematic<?>) Global.ion.load(key.getUuid())).getPersonnelHolder().getPersonnel();
					}
				}
			}
		}
		
		return p;
	}
	
	public ScenarioKey<PlaybookInfo> getScenarioKey(ScenarioKey<PlaybookInfo> buffer){
		
		// Adds only this field's side to the given buffer, so two fields can fill one key.
		ArrayList2<KeyBump> temp= new ArrayList2<>();
		this.getSelectedKeyBumps(temp);
		
		buffer.addPartialSignature(this.getAcceptedSide(), temp);
		
		return buffer;
	}
	
	public boolean isQualifyScenarios() {
		return qualifyScenarios;
	}

	/**
	 * Turns on/off the qualification of ScenarioKey construction.
	 * @param qualifyScenarios
	 */
	public void setQualifyScenarios(boolean qualifyScenarios) {
		this.qualifyScenarios = qualifyScenarios;
	}

	
	/**
	 * Every field currently passes.
	 */
	public boolean scenarioValidator(PlaycallTextField source){
		
		return true;
	}
}
