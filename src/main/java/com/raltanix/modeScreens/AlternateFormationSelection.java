package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.autoComplete.ValidationFrame;
import com.raltanix.bearing.Loc;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * This dialog is used to pick another formation that can be used to complete the current formation
 * with the 11 personnel needed.
 * 
 *
 */
public class AlternateFormationSelection extends Dialog2{

	/**
	 * Reassigned in result() to the freshly loaded copy before its default scenario key is edited.
	 */
	private Formation formation;
	private IOObjectTextField otherFormations;
	
	/**
	 * Creates a dialog that will result in the given formation to get a defualt scenario key.
	 * @param formation
	 */
	public AlternateFormationSelection(Formation formation)
	{
		super("");
		this.formation=formation;
		Label explain = ActorCreator.Label("The formation \""+formation.getHumanName()+"\" does not contain 11 alignments. Please "
				+ "specify one or more formation(s) to align the players without alignments.", Font.Regular);
		TextButton cancel = ActorCreator.TextButton("Cancel",Font.Regular_Bold);
		TextButton continues = ActorCreator.TextButton("Continue",Font.Regular_Bold);
		cancel.setWidth(continues.getWidth());
		otherFormations = createAlternateFormationsTextField(formation);
		ValidationFrame<IOObjectTextField> validate= createValidationFrame(Graphics.getViewportWidth()*.25f, otherFormations, formation);
		otherFormations.addImmediateListener(new AutoCompletionTextFieldListener() {

			@Override
			public void action(boolean modified)
			{
				//Dirty wether new selection is made from the list or not (dirty regardless of if its the same selection, although same selection should be errament presence in text field).
				new Task(){
					@Override
					public void action() {
						refresh();
					}
				};
			}
		});
		validate.addListener(new Consumer2<Boolean>(){
			@Override
			public void accept(Boolean t)
			{
				// Continue is enabled only while validation passes; it starts disabled below,
				// before any validation has run.
				Helper.deactivate(continues, !t);
			}
		});

		explain.setWrap(true);
		Helper.deactivate(continues, true);
		
		super.getContentTable().add(explain).width(Graphics.getViewportWidth()*.3f).row();
		super.getContentTable().add(validate).width(Graphics.getViewportWidth()*.25f).pad(10);
		super.button(continues, true);
		super.button(cancel, false);
		Helper.addCloseButton(this);
	}

	/**
	 * Creates other formation text field.
	 * @param formation
	 * @return
	 */
	public static IOObjectTextField createAlternateFormationsTextField(Formation formation)
	{
		IOObjectTextField otherFormations = new IOObjectTextField("Parent Formations", formation.getSide(), Formation.class);
		// The filter matches the formation's own UID, so the formation being completed is kept out
		// of its own list of candidates.
		otherFormations.setFilter(new Predicate2<IOObjectMap>(){ //The formation for default scenario should not be able to select its self!
			@Override
			public boolean test(IOObjectMap t) {
				return Utils.equals(formation.getUID(), t.getObjectIDActual());
			}
		});
		return otherFormations;
	}
	
	/**
	 * Creates missing players valid frame.
	 * @param width
	 * @param field
	 * @param formation
	 * @return
	 */
	public static ValidationFrame<IOObjectTextField> createValidationFrame(Float width, IOObjectTextField field, Formation formation)
	{
		return new ValidationFrame<IOObjectTextField>(width, field) {
			@Override
			public String getValidationResponse(IOObjectTextField t) {
				// Positions go into a set, so a position covered by both the formation and a
				// selected schematic counts once toward the 11.
				HashSet<Loc> formationPositions = new HashSet<Loc>();
				HashSet<IOObjectMap> selectedMaps = new HashSet<IOObjectMap>();
				formation.getAlignedPlayers(formationPositions);
				t.getSelectedMaps(selectedMaps);
				getAllPositions(selectedMaps, formationPositions);
				return getMissingString(formationPositions);
			}
		};
	}
	
	/**
	 * Get the missing string from the formation positions.
	 * @param positions
	 * @return
	 */
	public static String getMissingString(Set<Loc> positions)
	{
		// Fewer than 11 distinct positions gives a message such as 8 positions giving "Missing 3
		// players"; 11 or more gives the empty string.
		if(positions.size()<11)
		{
			int missing = 11-positions.size();
			return "Missing "+missing+(missing>1?" players":" player");
		}
		return "";
	}
	
	/**
	 * Updates a hash set of positions. 
	 * @param locations
	 * @param startSet
	 * @return
	 */
	public static Set<Loc> getAllPositions(Collection<IOObjectMap> locations,Set<Loc> startSet)
	{
		for(IOObjectMap location:locations)
		{
			// A cached schematic that already has assigned players is read from the cache;
			// otherwise it is loaded by ID. Non-schematic entries are skipped.
			if(location.isType(Schematic.class) 
					&& location.isCacheSetup()
					&& location.getCacheActual().getAssignedPlayersCount()>0)
			{
				location.getCacheActual().getAlignedPlayers(startSet);
				continue;
			}
			if(location.isType(Schematic.class))
			{
				((Schematic)Global.load(location.getObjectIDActual())).getAlignedPlayers(startSet);
			}
		}
		return startSet;
	}
	
	@Override
	public void result(Object obj)
	{
		boolean continues = (boolean)obj;
		if(continues)
		{
			// The formation is reloaded by UID so the key is added to the current stored copy.
			formation = (Formation)Global.load(formation.getUID());
			DefaultScenarioKey key=formation.getDefaultScenario();
			otherFormations.iterateSelectedItem(new Function<KeyBump, KeyBump>() {
				@Override
				public KeyBump apply(KeyBump t)
				{
					// Each selected item is added to the default scenario key, and the reloaded
					// formation is opened afterwards.
					key.addItem(true, t);
					return t;
				}
			}, new ArrayList2<KeyBump>(), IOObjectTextField.EMPTY_CLASS_ARRY);
			
			finishingAction();
		}
	}
	
	public void finishingAction()
	{
		DropDownMenuItems.openItem(formation);
	}

}
