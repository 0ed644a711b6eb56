/*
 * Builds a scene2d table for remapping positions onto those of another personnel grouping on the
 * same side. The source is either one personnel grouping or a plain list of positions on one side.
 * The constructors store the source and create the header labels and the alternate-personnel
 * select box, then refreshMap rebuilds baseTable with one row per position, each holding a select
 * box of the alternate grouping's positions. Picking a value that another row already shows swaps
 * the two rows and writes both pairs into the shared PersonnelMap under
 * FormationManager.writeLock. Maps are read from the personnel's converter, or cached per UUID in
 * personnelMaps when only positions were given.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.Settings.Settings;
import com.raltanix.Settings.SideMismatchException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.ReferenceException;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMap;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.schematic.Sided;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

public class PersonnelRemapTable extends Table {
    private SelectBox<Personnel> alternatePersonnels;
    /**
     * Position a row box held when it was last clicked; the click listener sets it before the
     * change event fires, so the change listener can hand it to the row being displaced.
     */
    private Loc currentSelection;
    private Label defaultName;
    private Label newName;  
    /**
     * Cleared while refreshMap replaces the select box items so that the change event from
     * setItems does not call refreshMap again.
     */
    private boolean alternatePersonnelsListenToChanges = true;
    
    private List<Loc> positions;
    private DirID side;
    private Table baseTable;
    /**
     * Used only in position-list mode, keyed by the alternate personnel's UUID, so switching
     * groupings back and forth keeps earlier edits.
     */
    private Map<UUID, PersonnelMap> personnelMaps;
    private Personnel personnel;
    
    /**
     * Position-list mode: every position must lie on side, checked by validateSide. initGUI and
     * the select box must exist before refreshMap, which reads both.
     */
    public PersonnelRemapTable(Table baseTable, DirID side, List<Loc> positions){
        Utils.requireNonNull(baseTable);Utils.requireNonNull(positions);Utils.requireNonNull(side);
        validateSide(side, positions);
        this.positions = positions;
        this.side = side;
        this.baseTable = baseTable;
        this.personnelMaps = new HashMap2<>();
        initGUI();
        createAlternatePersonnelSelectBox();
        refreshMap();
    }
    
    /**
     * Personnel mode: side and positions stay null, so getSide reads the personnel's side and
     * getPersonnelMap uses its converter.
     */
    public PersonnelRemapTable(Table baseTable, Personnel personnel){
        Utils.requireNonNull(baseTable);Utils.requireNonNull(personnel);
        this.baseTable = baseTable;
        this.personnel = personnel;        
        initGUI();
        createAlternatePersonnelSelectBox();
        refreshMap();
    }
    /**
     * Throws IllegalArgumentException on an empty list, and SideMismatchException at the first
     * element whose side differs from side.
     */
    public static void validateSide(DirID side, List<? extends Sided> listSide){
        Utils.requireNonNull(side);Utils.requireNonNull(listSide);
        if(listSide.isEmpty()) throw new IllegalArgumentException("List is empty");
        for(Sided ss : listSide){
            if(Utils.notEquals(side, ss.getSide()))throw new SideMismatchException("Side " + ss + " and " + side + " do not have matching sides");
        }
    }
    public Personnel getPersonnel(){return this.personnel;}
    /**
     * The stored personnel's side wins; side is only read in position-list mode.
     */
    public DirID getSide(){return Utils.nonNull(getPersonnel()) ? getPersonnel().getSide() : side;}
    private void createAlternatePersonnelSelectBox(){
        alternatePersonnels = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Alternate " + Des.convertToSide(getSide()) +" personnel groupings to map to.","personnels_sb");
        alternatePersonnels.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(!alternatePersonnelsListenToChanges) return;
                refreshMap();
            }
            
        });
    }
    private void initGUI(){
        defaultName = ActorCreator.Label("General Position", ActorCreator.Font.Regular_Bold);
        newName = ActorCreator.Label("Display Name", ActorCreator.Font.Regular_Bold);
    }    
    /**
     * Rebuilds the whole editor for the currently selected alternate grouping; any exception is
     * logged and the table is left as far as it got.
     */
    private void refreshMap(){
        try{
            baseTable.clear();
            //get all personnels
            ArrayList2<Personnel> perss = Global.ion.getObjectsOfType(Personnel.class, getSide(), new ArrayList2<Personnel>());
            // Checked once the current personnel is removed, so a side holding only that
            // personnel has no other groups here.
            if(Utils.nonNull(getPersonnel())) perss.remove(getPersonnel());
            if(perss.isEmpty()){
                Dialog2.showError("", "There are no other "+Des.convertToSide(getSide())+" personnel groups. You must create another "+Des.convertToSide(getSide())+" personnel group before you can perform this action.");
                // baseTable was already cleared above, so the editor stays empty after the error
                // dialog.
                return;
            }
            baseTable.reset();
            
            // Stays false while the rows are built, so the setSelected calls in the row loop do
            // not trigger swaps; it is switched on at the end.
            AtomicBoolean sbChangeListener = new AtomicBoolean(false);
            Table rt = new Table();
            Table wrapperTable = new Table();
            Table startSeparator = new Table();
                    
            rt.add(ActorCreator.Label("Alternate Personnel: ", ActorCreator.Font.Regular_Bold)).pad(10,20,10,40);
            rt.add(alternatePersonnels).pad(10,0,10,20).row();             
            
            //update the alternate personnels select box. using a try finally to make sure that the
            //variable is properly set to TRUE
            alternatePersonnelsListenToChanges = false;
            try{
                alternatePersonnels.setItems(Utils.listToArray(Personnel.class, perss));  
            }finally{
                alternatePersonnelsListenToChanges = true;
            }
            // The grouping whose map is shown and edited; every row box lists its positions.
            Personnel ref = alternatePersonnels.getSelected();
            
            rt.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
            wrapperTable.setBackground(Helper.getBackGround(Color.BLACK));
            startSeparator.setBackground(Helper.getBackGround(Color.BLACK));
            
            //add column names to the table
            wrapperTable.add(rt);
            // The left header names the source grouping, or reads "Positions" in position-list
            // mode.
            defaultName.setText(Utils.nonNull(getPersonnel()) ? getPersonnel().getHumanName() : "Positions");
            newName.setText(ref.getHumanName());
            
            rt.add(defaultName).pad(10,20,10,40);
            rt.add(newName).pad(10,0,10,20).row();
            //add a line separator after the label
            rt.add(startSeparator).height(3).grow().colspan(rt.getColumns()).pad(0, 4, 10, 4).row();
 
            //build the map
            PersonnelMap pp = getPersonnelMap(ref.getUID());                
            // posMap goes from alternate position to source position; inverseMap holds the reverse
            // pairs, and its keys become the rows.
            HashMap2<Loc,Loc> posMap = pp.getMap(new HashMap2<>());
            HashMap2<Loc,Loc> inverseMap = pp.getInverseMap(new HashMap2<>());
            HashMap2<SelectBox,Loc> p2l = new HashMap2<>();
            
            // The posMap keys, gathered into referencePositions2, become the options shared by
            // every row box.
            ArrayList2<Map.Entry<Loc, Loc>> entries = new ArrayList2<>(posMap.entrySet());
            ArrayList2<Loc> referencePositions1 = new ArrayList2<>();
            ArrayList2<Loc> referencePositions2 = new ArrayList2<>();
            
            //separate them
            for(Map.Entry<Loc, Loc> entry : entries){
                Loc val = entry.getValue();
                Loc key = entry.getKey();
                referencePositions1.add(val);
                referencePositions2.add(key);
            }
            ArrayList2<SelectBox<SelectBoxItem<Loc>>> sbList = new ArrayList2<>();
            // One array of items is handed to every row box, so all boxes offer the same choices
            // in the same order.
            SelectBoxItem[] items = new SelectBoxItem[referencePositions2.size()]; 
            
            //sort the locs to get predictable results
            referencePositions2.sort(new Comparator<Loc>(){
                @Override
                public int compare(Loc o1, Loc o2) {
                    GenPos gp1 = o1.getGenPos();
                    GenPos gp2 = o2.getGenPos();
                    // Orders by GenPos first; two positions with equal GenPos fall back to short
                    // names in alphabetical order.
                    return Utils.equals(gp1, gp2) ? o1.getShortName().compareTo(o2.getShortName()) : gp1.compareTo(gp2);
                }
                
            });
            
            //set the items
            for(int j=0;j< referencePositions2.size();j++){
                // Option labels use the alternate grouping's dictionary names, with a generic
                // fallback from getRemapPlayerName.
                items[j] = new SelectBoxItem(getRemapPlayerName(ref, referencePositions2.get(j)), referencePositions2.get(j));
            }
            // Creates one row box and registers it in sbList, so each box's change listener can
            // find the box that shares its new value.
            Supplier2<SelectBox<SelectBoxItem<Loc>>> build = new Supplier2<SelectBox<SelectBoxItem<Loc>>>(){
                @Override
                public SelectBox<SelectBoxItem<Loc>> get() {
                    SelectBox toRet = ActorCreator.SelectBox(ActorCreator.Font.Regular, "");
                    
                    toRet.setItems(items);
                    sbList.add(toRet); //used to access other select boxes during the change event
                    
                    toRet.addListener(new ClickListener(){
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Records the value held before the change; the click comes before the
                            // pick, so this is the old value.
                            currentSelection = (Loc) ((SelectBoxItem)toRet.getSelected()).getItem();
                            DevLog.printError(currentSelection.name());
                        }
                    });
                    
                    toRet.addListener(new ChangeListener(){
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Swap example: row A shows X and row B shows Y. The user clicks A
                            // (currentSelection = X) and picks Y. B also shows Y, so B is set to
                            // X, and the map records Y for A's position and X for B's position.
                            if(sbChangeListener.get()){
                                for(SelectBox<SelectBoxItem<Loc>> sb : sbList) {
                                    if(!Utils.equals(sb, toRet) && Utils.equals((Object) SelectBoxItem.getSelected(sb), SelectBoxItem.getSelected(toRet) )){
                                        // Turned off while B is changed so B's own change event
                                        // does not start another swap.
                                        sbChangeListener.set(false);
                                        SelectBoxItem.setSelected(sb, currentSelection);
                                                                                
                                        //update the personnel map
                                        try {
                                            // The lock is held only for the two puts; the change
                                            // flag is raised after it is released.
                                            FormationManager.writeLock.lock();
                                            try{
                                                PersonnelMap activePersonnelMap = getPersonnelMap(ref.getUID());
                                                activePersonnelMap.putPlayer((Loc) SelectBoxItem.getSelected(toRet), p2l.get(toRet));
                                                activePersonnelMap.putPlayer(currentSelection, p2l.get(sb));
                                            }finally{FormationManager.writeLock.unlock();}
                                            
                                            Global.ion.setLockedResourceChanged();
                                        } catch (IODoesNotExistException | PersonnelMappingException | ReferenceException ex) {MentalRep.log(ex);}
                                        sbChangeListener.set(true);
                                        // Stops at the first other box with the same value.
                                        break;
                                    }
                                } 
                            }
                        }
                    });
                    
                    return toRet;
                }
            };
            //update the GUI to reflect the new map
            
            ArrayList2<Loc> refPos = new ArrayList2(inverseMap.keySet());
            // Rows use the same ordering as the options, so the layout is the same on every
            // rebuild.
            refPos.sort(new Comparator<Loc>(){
                @Override
                public int compare(Loc o1, Loc o2) {
                    GenPos gp1 = o1.getGenPos();
                    GenPos gp2 = o2.getGenPos();
                    return Utils.equals(gp1, gp2) ? o1.getShortName().compareTo(o2.getShortName()) : gp1.compareTo(gp2);
                }
                
            });
            for(int i=0;i < refPos.size();i++){
                Loc curPos = refPos.get(i);
                // In position-list mode getPersonnel() is null, so the row name always comes from
                // the generic fallback.
                Label curPositionName = ActorCreator.Label(getRemapPlayerName(getPersonnel(), curPos), ActorCreator.Font.Regular);
                
                //add a position name
                rt.add(curPositionName).padBottom(5).padRight(30);
                //add a player name, that has a listener attached to it
                SelectBox curPlayer = build.get();
                // Preselects the alternate position this source position maps to; no swap runs
                // because sbChangeListener is still false.
                SelectBoxItem.setSelected(curPlayer, inverseMap.get(curPos));
                // Links each box to its row position, which the change listener writes into the
                // map.
                p2l.put(curPlayer, curPos);
                rt.add(curPlayer).padRight(20).padBottom(5).row();
                // Separators go between rows only, not after the last one.
                if(i < refPos.size() -1){
                    Table separator = new Table();
                    separator.setBackground(Helper.getDrawble(Color.BLACK));
                    rt.add(separator).colspan(2).growX().height(3).row();
                }
            }
            
            wrapperTable.pack();
            rt.pack();
            
            // Sizes the wrapper from rt's preferred size plus 5 pixels so the black border shows
            // around it.
            baseTable.add(wrapperTable).width(rt.getPrefWidth()+5).height(rt.getPrefHeight()+5).padTop(10).padBottom(10);
            sbChangeListener.set(true);
        }catch(Exception e){MentalRep.log(e);}
    }
    
    
    /**
     * Personnel mode asks the converter for the map each time; position-list mode builds one map
     * per UUID on first request and returns the cached one after that.
     */
    public PersonnelMap getPersonnelMap(UUID uuid){
        if(Utils.nonNull(getPersonnel()))
            return getPersonnel().getConverter().getUpdatedPersonnelMap(uuid);
        else{
            PersonnelMap toRet = personnelMaps.get(uuid);
            if(Utils.isNull(toRet))
                personnelMaps.put(uuid, toRet = new PersonnelMap(uuid,positions));
            return toRet;
        }
    }
    
    public Personnel getAlternatePersonnel(){return alternatePersonnels.getSelected();}
    /**
     * Gives source position to alternate position pairs for the alternate grouping now selected.
     */
    public Map<Loc, Loc> getCurrentToAlternateMap(){
        PersonnelMap pp = getPersonnelMap(getAlternatePersonnel().getUID());
        return pp.getInverseMap(new HashMap2<>());         
    }
    
    /**
     * Uses the dictionary name when it is not blank (null, empty or whitespace). Otherwise it
     * falls back to a generic name, e.g. Loc.RT with no dictionary name gives "Right Tackle - RT".
     */
    private String getRemapPlayerName(Personnel pp, Loc pos){
        String playerName = "";
        if(Utils.nonNull(pp)){
            playerName =  pp.getDictionaryName(pos);
        }
        if(StringUtils.isBlank(playerName)){
            if(Utils.equals(pos.getType(),Type.OL)){
                
                if(Utils.equals(pos, Loc.RT))
                    return "Right Tackle" + " - " + pos.name();
                else if(Utils.equals(pos, Loc.LT))
                    return "Left Tackle" + " - " + pos.name();
                else if(Utils.equals(pos.getGenPos(),GenPos.EOL))
                    return "Extra O-Lineman" + " - " + pos.name();
                else
                    return pos.getSimpleName() +" - "+ pos.name();
            }
            else if(Utils.equals(pos.getType(),Type.STY, Type.DB))
                return Type.DB.getDescription() + " - " +pos.name();
            else
                return pos.getGenPos().getSimpleName() + " - " + pos.name();
        }
        else{
            return playerName + " - " + pos.name();
        } 
    }
}
