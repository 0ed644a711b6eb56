/*
 * Static helpers for the token text fields. They join the text of selected tokens, turn key bumps
 * or a scenario's play call into selected field elements, and resolve a side-specific display name
 * for a stored object. They also fan an object's names out into items through a factory, and check
 * that offense and defense play-call fields hold a play or formation. Stored objects are reached
 * by UUID through Global.ion, and cached data is tried before a full load. Several methods share
 * static scratch buffers that each call clears and then refills.
 */
package com.raltanix.autoComplete;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.netUtils.CachedData;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.DirectionScenarioKeyPair;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.Nameable;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchematicMetadata;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class AutoCompletionTextFieldUtils
{
    /**
     * Reused by every call to getSelectedTokenString, which resets its length to zero before
     * appending.
     */
    private static StringBuilder getSelectedTokenString_StringBuilder = new StringBuilder();
    /**
     * Appends each token's text followed by one space, then trims the trailing space. For example,
     * tokens "Gun" and "Trips" give "Gun Trips", and an empty list gives an empty string.
     */
    public static<V> String getSelectedTokenString(List<Token<V>> tokens)
    {
        Token<V> token;
        
        getSelectedTokenString_StringBuilder.setLength(0);
        for(int i=0,t=tokens.size();i<t;i++)
        {
            token = tokens.get(i);
            getSelectedTokenString_StringBuilder.append(token.getText());
            getSelectedTokenString_StringBuilder.append(" ");
        }
        
        String s = getSelectedTokenString_StringBuilder.toString();
        return s.trim();
    }
    
    /**
     * Returns true when the formations selected in the field align more than ten distinct player
     * locations. Formations whose key bump does not exist, or whose cache is not set up, are
     * skipped. The first formation whose personnel loads fixes the reference personnel. Later
     * formations under a different personnel have their locations mapped through that personnel's
     * converter before they are added, so all locations are counted in one frame.
     */
    public static boolean containsElevenAlignedPlayer(DirID side, IOObjectTextField textEdit)
    {
        Set<KeyBump> selectedFormations = new HashSet<>();
        // The returned set is used from here on, not the one passed in.
        selectedFormations = textEdit.getSelectedKeyBumps(selectedFormations, Formation.class);
        Set<Loc> alignedPlayers = new HashSet<>();
        Personnel personnel = null;
        if(selectedFormations.isEmpty())
        {
            return false;
        }
        for(KeyBump bump : selectedFormations)
        {
            if(!bump.exists())
            {
                continue;
            }
            IOObjectMap obj = Global.ion.getPart(bump.getUuid());
            if(!obj.isCacheSetup())
            {
                continue;
            }
            // Checked once the cache is set up, so a single formation with eleven or more aligned
            // players returns true at once.
            if(obj.getCacheActual().getAlignedPlayersCount() > 10)
            {
                return true;
            }
            UUID personnelID = obj.getCacheActual().getPersonnel();
            if(Utils.isNull(personnelID))
            {
                continue;
            }
            // If the load throws, personnel stays null and this formation is skipped, so the next
            // formation with a personnel id tries again.
            if(Utils.isNull(personnel))
            {
                try {
                    personnel = (Personnel)Global.ion.load(personnelID);
                } catch (IODoesNotExistException ex) {
                    continue;
                }
                alignedPlayers.addAll(obj.getCacheActual().getAlignedPlayers(new ArrayList<>()));
            }
            else if(Utils.notEquals(personnel.getUID(), personnelID))
            {
                List<Loc> playerLocs = obj.getCacheActual().getAlignedPlayers(new ArrayList<>());
                for(Loc l : playerLocs)
                {
                    alignedPlayers.add(personnel.getConverter().fromAlternate(personnelID, l));
                }
            }
            else // personnel == personnelID
            {
                alignedPlayers.addAll(obj.getCacheActual().getAlignedPlayers(new ArrayList<>()));
            }
        }
        // Locations are kept in a set, so overlaps count once. For example, 6 locations plus 5 new
        // ones gives 11 and returns true, but if 3 of those 5 repeat, the count is 8 and the
        // result is false.
        return !(alignedPlayers.size() <= 10);
    }
    
    /**
     * Removes the first literal occurrence of the joined selected-token text from the field's
     * text; Pattern.quote keeps regex characters from taking effect. For example, "Gun Trips Ri"
     * with "Gun Trips" selected gives "Ri".
     */
    public static<V> String getUnselectedString(AutoCompletionTextField<V> field)
    {
        String text = field.getText();
        String selectedString = AutoCompletionTextFieldUtils.getSelectedTokenString(field.getSelectedTokens());
        text = StringUtils.removeFirst(text, Pattern.quote(selectedString));
        text = text.trim();
        return text;
    }
    
    
    
    /**
     * Scratch lists shared by the scenario and key-bump setters, and cleared at the start of each
     * of them.
     */
    private static List<SchematicMetadata<PlaybookInfo>> setWithCurrentScenario_TempMetaDataList = new ArrayList2<>();
    private static List<AutoCompletionTextFieldElement<KeyBump>> setWithCurrentScenario_TempTokenList = new ArrayList2<>();
    /**
     * Uses the field's accepted side, which must be non-null or requireNonNull fails.
     */
    public static void setPlayCallTextFieldWithScenario(DescriptiveScenarioKey scenario, IOObjectTextField playCallTextField)
    {
        Utils.requireNonNull(playCallTextField.getAcceptedSide(), "The text field must have a side");
        setPlayCallTextFieldWithScenario(playCallTextField.getAcceptedSide(), scenario, playCallTextField);
    }
    
    /**
     * The scenario fills the metadata list for the given side. Only entries whose stored object
     * type the field accepts become elements, each labelled with the metadata name. The field's
     * selection is then replaced with those elements in metadata order.
     */
    public static void setPlayCallTextFieldWithScenario(DirID side, DescriptiveScenarioKey scenario, IOObjectTextField playCallTextField)
    {
        Utils.requireNonNull(side);
        Utils.requireNonNull(scenario);
        Utils.requireNonNull(playCallTextField);
        
        setWithCurrentScenario_TempMetaDataList.clear();
        setWithCurrentScenario_TempTokenList.clear();
        scenario.getPlayCall(side, setWithCurrentScenario_TempMetaDataList);
        
        for(SchematicMetadata<PlaybookInfo> metadata : setWithCurrentScenario_TempMetaDataList)
        {
            IOObjectMap obj = Global.ion.getPart(metadata.getSystematicUUID());
            
            if(playCallTextField.isAcceptableClass(obj.getObjectTypeActual()))
            {
                AutoCompletionTextFieldElement<KeyBump> token = playCallTextField.createElement(metadata.getSystematicUUID(), metadata.getDirection(), metadata.getName());
                setWithCurrentScenario_TempTokenList.add(token);
            }
        }
        playCallTextField.setSelected(setWithCurrentScenario_TempTokenList);
    }
    
    public static void setWithKeyBumps(IOObjectTextField textField,  KeyBump... keybumps)
    {
        setWithKeyBumps(new ArrayList2(keybumps), textField);
    }
    /**
     * Each key bump becomes an element labelled by getDirectionalName for its own side. A bump
     * whose id is not in the network store makes that call throw, so the exception leaves before
     * setSelected runs and the field's selection is left unchanged.
     */
    public static void setWithKeyBumps(Collection<KeyBump> keyBumps, IOObjectTextField textField)
    {
        Utils.requireNonNull(keyBumps);
        Utils.requireNonNull(textField);
        setWithCurrentScenario_TempTokenList.clear();
        for(KeyBump key : keyBumps)
        {
            DirID side = key.getDirection();
            UUID id = key.getUuid();
            AutoCompletionTextFieldElement<KeyBump> token = textField.createElement(id, side, getDirectionalName(side, id));
            setWithCurrentScenario_TempTokenList.add(token);
        }
        textField.setSelected(setWithCurrentScenario_TempTokenList);
    }
    
    
    /**
     * Non-schematic objects return their object name. For a schematic, the first directional name
     * for the side is taken from the cached nameable; failing that, from the fully loaded
     * schematic's nameable; and failing both, the object name is returned.
     */
    public static String getDirectionalName(DirID side, UUID id) throws IODoesNotExistException
    {
        if(!Global.ion.NET.exists(id))
        {
            throw new IODoesNotExistException();
        }
        IOObjectMap obj = Global.ion.getPart(id);
        if(!obj.isType(Schematic.class))
        {
            return obj.getObjectName();
        }
        List<String> directionalNames = new ArrayList2<>();
        if(obj.isCacheSetup())
        {
            Nameable nameable = obj.getCacheActual().getNameable();
            if(Utils.nonNull(nameable))
            {
                if(!nameable.getDirectionalName(side, directionalNames).isEmpty())
                {
                    return directionalNames.get(0);
                }
            }
        }
        // A full load happens only when the cache is missing or yields no name for this side.
        Schematic schem = Schematic.class.cast(Global.load(id));
        if(!schem.getNameable().getDirectionalName(side, directionalNames).isEmpty())
        {
            return directionalNames.get(0);
        }
        else
        {
            return obj.getObjectName();
        }
    }
    
    /**
     * Joins the directional name of each bump with single spaces and trims the result; an unknown
     * id propagates IODoesNotExistException.
     */
    public static String toString(Collection<KeyBump> keyBumps)
    {
        StringBuffer sb = new StringBuffer();
        for(KeyBump bump : keyBumps)
        {
            String name = getDirectionalName(bump.getDirection(), bump.getUuid());
            sb.append(name + " ");
        }
        return sb.toString().trim();
    }
    
    
    /**
     * Scratch map of name to direction/scenario pair, reused by each addNamedItem call.
     */
    private static HashMap2<String, DirectionScenarioKeyPair> indexSource_namesTemp = new HashMap2<>();
    /**
     * The factory always receives {object, second value, name}. When a nameable exists, one item
     * is added per map entry and the second value is a DirectionScenarioKeyPair. Otherwise a
     * single item is added whose second value is a DirID and whose name is the object name, so the
     * factory must handle both types in that slot.
     */
    public static<T, C extends Collection<T>> C addNamedItem(IOObjectMap gamePlayMO, C collection, Function<Object [], T> factoryNamableNodeFunction)
    {
        Utils.requireNonNull(gamePlayMO);
        Utils.requireNonNull(collection);
        Utils.requireNonNull(factoryNamableNodeFunction);
        
        indexSource_namesTemp.clear();
        // Only used for the fallback item built when no nameable is available.
        DirID side = DirID.Right;
        CachedData cache = gamePlayMO.getCacheActual();
        Nameable nameable = null;
        if(Utils.nonNull(cache))
        {
            nameable  = cache.getNameable();
        }
        if(Utils.nonNull(nameable))
        {
            nameable.getNamesToDirMap(indexSource_namesTemp);
            for(Map.Entry<String, DirectionScenarioKeyPair> entry : indexSource_namesTemp.entrySet())
            {
                collection.add(factoryNamableNodeFunction.apply(new Object[]{gamePlayMO, entry.getValue(), entry.getKey()}));
            }
        }
        else
        { // Use default name of underlying object.
            collection.add(factoryNamableNodeFunction.apply(new Object[]{gamePlayMO, side, gamePlayMO.getObjectName()}));
        }
        return collection;
    }
    
    
    public static PlayCallTextFieldValidationParameter validatePlayCalls(PlaycallTextField textFieldA, PlaycallTextField textFieldB)
    {
        // If textFieldA's accepted side is not offense, textFieldB is taken as offense and
        // textFieldA as defense. textFieldA must have a non-null accepted side.
        PlaycallTextField text_field_offense = textFieldA.getAcceptedSide().isOffense() ? textFieldA : textFieldB;
        PlaycallTextField text_field_defense = text_field_offense == textFieldA ? textFieldB : textFieldA;
        
        boolean is_offense_valid = isPlayCallTextFieldValid(text_field_offense);
        boolean is_defense_valid = isPlayCallTextFieldValid(text_field_defense);
        
        // Check if the Play Call is valid.
        if(!is_offense_valid && is_defense_valid)
        {
            return PlayCallTextFieldValidationParameter.Missing_Offensive_Items;
        }
        if(is_offense_valid && !is_defense_valid)
        {
            return PlayCallTextFieldValidationParameter.Missing_Defensive_Items;
        }
        if(!is_offense_valid && !is_defense_valid)
        {
            return PlayCallTextFieldValidationParameter.Missing_Both_Items;
        }
        return PlayCallTextFieldValidationParameter.Valid;
    }
    
    /**
     * A field is valid only when it has at least one selected item and holds a Play or a
     * Formation.
     */
    private static boolean isPlayCallTextFieldValid(PlaycallTextField field)
    {
        if(field.getNumberOfSelectedItems() == 0)
        {
            return false;
        }
        if((field.contains(Play.class) || field.contains(Formation.class)))
        {
            return true;
        }
        return false;
    }
    
    
    /**
     * Scratch list handed to getTokens on each conversion.
     */
    private static ArrayList<Token<AutoCompletionTextFieldElement<KeyBump>>> convertToKeyBumpList_TempList = new ArrayList<>();
    /**
     * Appends the KeyBump behind each token to the caller's list in token order, without clearing
     * it first, and returns that same list.
     */
    public static List<KeyBump> convertToKeyBumpList(Permutation<AutoCompletionTextFieldElement<KeyBump>> permutation, List<KeyBump> playCallsToPopulate)
    {
        List<Token<AutoCompletionTextFieldElement<KeyBump>>> tokens = permutation.getTokens(convertToKeyBumpList_TempList);
        for(int i=0,t=tokens.size();i<t;i++)
        {
            playCallsToPopulate.add(tokens.get(i).getValue().getElement());
        }
        return playCallsToPopulate;
    }
    
}
