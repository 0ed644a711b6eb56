/*
 * A scene2d table of select boxes that edits one TemplatePlayer and drives a PlayerIndexDiagrammer
 * that draws the player's index. The constructor taking only a direction and an index builds the
 * eligible form, with direction and eligible-index boxes. The other constructors build the typed
 * form, which adds a reference-landmark box and a positional-type key box. Each ChangeListener
 * writes its box's value into the current player, tells the registered listeners whether the
 * change came from a click on that box, updates the diagrammer, marks Global.ion changed and calls
 * the changeEvent hook. The diagrammer gets its players from a supplier that fitDiagrammerToType
 * installs; it reads a shared scratch list under FormationManager.writeLock.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Array;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.EligibleIndex;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.listenerPool.LegacyListenerPool;
import com.raltanix.listenerPool.Listener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;

public class TemplatePlayerCreator extends Table implements Disableable{
	/**
	 * Offense adds O_PS, O_BS, Low_Tech and High_Tech, defense adds D_PS and D_BS, and both share
	 * the last eight directions in the same order.
	 */
	private static final DirID [] defDirArray = new DirID []{DirID.D_PS, DirID.D_BS, DirID.Formational_Strong, DirID.Formational_Weak, DirID.Pass_Strong, 
		DirID.Pass_Weak, DirID.Boundary, DirID.Field, DirID.Right, DirID.Left}, 
		offDirArray = new DirID []{DirID.O_PS, DirID.O_BS, DirID.Low_Tech, DirID.High_Tech, DirID.Formational_Strong, DirID.Formational_Weak, 
		DirID.Pass_Strong, DirID.Pass_Weak, DirID.Boundary, DirID.Field, DirID.Right, DirID.Left};
	private boolean disabled;
	/**
	 * The box whose ClickListener fired last. ChangeListeners compare it to their own box to
	 * report a click-driven change, then reset it to null, so a later change made from code
	 * reports false.
	 */
	private Actor touchKey;
	/**
	 * The third origin item, at index 2, with a null item; a null origin means indexing starts
	 * from the ball. lockOriginAsActor selects it by identity.
	 */
	private final SelectBoxItem<TemplatePlayer.TempPlayer_Origin_Type> ACTOR_ITEM = new SelectBoxItem<TemplatePlayer.TempPlayer_Origin_Type>("Ball", null);
	/**
	 * A scratch list that the player supplier reuses. It is cleared and refilled inside the write
	 * lock on every call.
	 */
	private ArrayList2<Player> tempList_fitDiagrammerToType = new ArrayList2<Player> ();
	private Table directionTbl, indexTbl;
	/**
	 * Set to true only by the eligible constructor. It decides how the index is read and which
	 * TemplatePlayer constructor createPlayer uses; that form never builds the origin or key
	 * boxes.
	 */
	private boolean isElibleInput;
	private TemplatePlayer player;
	private LegacyListenerPool changeListeners;
	/**
	 * The opposite of the constructor's side; getParentSchematic falls back to the highest play
	 * for this side.
	 */
	private DirID workingSide;
	private SelectBox<DirID> dirIDSelector;
	private SelectBox<Object> indexSelector;
	private Label dirLbl, indexLbl;
	private PlayerIndexDiagrammer diagrammer;
	private Table keyTbl, typeTbl;
	private SelectBox<SelectBoxItem<Object>> keySelector;//key = positional type
	private Label originType;
	private SelectBox<SelectBoxItem<TemplatePlayer.TempPlayer_Origin_Type>> originSelector;
	private Label keyLbl;
	private Schematic<PlaybookInfo> parentSchematic;
	
	public TemplatePlayerCreator(String dirText, String indexText, DirID side, final TemplatePlayer player){
		super();
		// Runs on the argument before this.player is assigned; a null player is ignored here and
		// replaced by createPlayer below.
		this.convertPlayer(player);
		directionTbl = new Table(); indexTbl = new Table();
		this.isElibleInput = true;
		this.player = player;
		changeListeners = new LegacyListenerPool();
		workingSide = side.getOpposite();
		if(side.isOffense()) dirIDSelector = GraphicsUtils.createSelectBox(offDirArray);
		else dirIDSelector = GraphicsUtils.createSelectBox(defDirArray);
		dirIDSelector.addListener(ActorCreator.TextTooltip("The direction the player is in reference to the ball.",
				ActorCreator.Font.Regular));
		indexSelector = ActorCreator.SelectBox(ActorCreator.Font.Regular, "The order of the player.", "indexSel_SB");
		// Six eligible indexes; assertPlayer looks up the same six-entry array, so a player's
		// index must be 0 to 5 in this form.
		indexSelector.setItems(EligibleIndex.getEligibleIndexArray(6));
		dirLbl = ActorCreator.Label(dirText, ActorCreator.Font.Regular_Bold);
		indexLbl = ActorCreator.Label(indexText, ActorCreator.Font.Regular_Bold);
		// Selections are restored before any ChangeListener is attached, so restoring does not
		// write back to the player or notify anyone.
		if(player != null) {
			dirIDSelector.setSelected(player.getDirection());
			indexSelector.setSelectedIndex(player.getIndex());
		} else this.createPlayer();
		
		directionTbl.add(dirLbl).left().row();
		directionTbl.add(dirIDSelector).left().fill().expand().row();
		
		super.add(directionTbl).fill().expand().row();
		
		indexTbl.add(indexLbl).left().row();
		indexTbl.add(indexSelector).fill().expand().row();
		
		super.add(indexTbl).fill().expand().row();
		
		dirIDSelector.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				touchKey = dirIDSelector;
			}
		});
		indexSelector.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				touchKey = indexSelector;
			}
		});
		dirIDSelector.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// Goes through the outer this rather than the final parameter, so the listener
				// edits whichever player createPlayer or assertPlayer installed last.
				TemplatePlayerCreator.this.player.setDirection(dirIDSelector.getSelected());
				changeListeners.forEachListener(new Consumer2<Listener<Object>> (){
					@Override
					public void accept(Listener<Object> listener) {tellMessage(listener, touchKey == dirIDSelector);}});
				// The diagrammer is assigned only at the end of the constructor, so a change
				// before then skips it.
				if(Utils.nonNull(diagrammer)) diagrammer.setDirection(dirIDSelector.getSelected());
				Global.ion.setLockedResourceChanged();
				touchKey = null;
				changeEvent();
			}
		});
		indexSelector.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) { 
				// The eligible form stores the EligibleIndex value of the selected item; the typed
				// form stores the item's list position.
				if(isElibleInput) TemplatePlayerCreator.this.player.setIndex(((EligibleIndex)indexSelector.getSelected()).getIndex());
				else TemplatePlayerCreator.this.player.setIndex(indexSelector.getSelectedIndex()); 
				changeListeners.forEachListener(new Consumer2<Listener<Object>> (){
					@Override
					public void accept(Listener<Object> listener) {tellMessage(listener, touchKey == indexSelector);}});
				Global.ion.setLockedResourceChanged();
				touchKey = null;
				changeEvent();
			}
		});
		
		// The anonymous subclass is built after every field it touches is set; parentSchematic is
		// still null here, since this constructor takes no schematic.
		this.diagrammer = new PlayerIndexDiagrammer(parentSchematic, DirID.Offense, dirIDSelector.getSelected(), true){
			public boolean excludeFromColorReset(ActivePlayer ply) {return TemplatePlayerCreator.this.excludeFromColorReset(ply);}
			public boolean excludeFromTextReset(ActivePlayer ply) {return TemplatePlayerCreator.this.excludeFromTextReset(ply);}
		}; this.diagrammer.setEligiblity(true);
	}
	public TemplatePlayerCreator(String dirText, String keyText, String indexText, DirID side, DirID typeSide, final TemplatePlayer player,
			Schematic<PlaybookInfo> parentSchematic){
		super();
		// Assigned first so that createPlayer, through getParentSchematic, sees it.
		this.parentSchematic = parentSchematic;
		this.convertPlayer(player);
		directionTbl = new Table(); keyTbl = new Table(); indexTbl = new Table(); typeTbl = new Table();
		this.isElibleInput = false;
		this.player = player;
		changeListeners = new LegacyListenerPool();
		workingSide = side.getOpposite();
		if(side.isOffense()) dirIDSelector = GraphicsUtils.createSelectBox(offDirArray);
		else dirIDSelector = GraphicsUtils.createSelectBox(defDirArray);
		// One key item per Type of typeSide, each wrapping the Type itself.
		keySelector = GraphicsUtils.createSelectBox(this.getSelection(typeSide));
		indexSelector = ActorCreator.SelectBox(ActorCreator.Font.Regular, "indexSel_SB");
		indexSelector.setItems(Des.Numbered_Indexes);
		originType = ActorCreator.Label("Reference Landmark: ", ActorCreator.Font.Regular_Bold, "The landmark location that " +
				"the player indexing will originate from.");
		originSelector = ActorCreator.SelectBox(ActorCreator.Font.Regular, originType.getText().toString());
		// Order matters: PS_Box is index 0, BS_Box is 1 and the ball item is 2; the restore code
		// below selects by these positions.
		originSelector.setItems( new SelectBoxItem <TemplatePlayer.TempPlayer_Origin_Type>(TemplatePlayer.TempPlayer_Origin_Type.PS_Box), 
				new SelectBoxItem <TemplatePlayer.TempPlayer_Origin_Type>(TemplatePlayer.TempPlayer_Origin_Type.BS_Box), ACTOR_ITEM);
		dirLbl = ActorCreator.Label(dirText, ActorCreator.Font.Regular_Bold);
		keyLbl = ActorCreator.Label(keyText, ActorCreator.Font.Regular_Bold);
		indexLbl = ActorCreator.Label(indexText, ActorCreator.Font.Regular_Bold);
		if(player != null) {
			dirIDSelector.setSelected(player.getDirection());
			// Falls back to the first key item when the player's positional value matches none.
			this.setPositionalSelected(player.getGenPosOrType());
			indexSelector.setSelectedIndex(player.getIndex());
			// Only GenPos_Org players restore an origin. A null origin selects the ball item,
			// PS_Box selects 0 and any other origin selects 1, so BS_Box ends at index 1; every
			// other player type gets the ball.
			if((Utils.equals(player.getTempPlayerType(), TemplatePlayer.TempPlayerType.GenPos_Org)))
			{	if(!Utils.isNull(player.getOriginType())) 
				{	if(Utils.equals((player.getOriginType()), TemplatePlayer.TempPlayer_Origin_Type.PS_Box)) originSelector.setSelectedIndex(0);
					else originSelector.setSelectedIndex(1);
				} else originSelector.setSelectedIndex(2);
				// Disables the direction box when a box landmark is chosen, because the supplier
				// then takes direction from the play.
				Helper.deactivate(dirIDSelector, Utils.nonNull(originSelector.getSelected().getItem()));
			} else originSelector.setSelectedIndex(2);
		} else {
			// A new player is built after the origin defaults to the ball, so createPlayer passes
			// a null origin.
			originSelector.setSelectedIndex(2);
			this.createPlayer();
		}
		
		typeTbl.add(originType).left().row();
		typeTbl.add(originSelector).fill().expand().row();
		
		super.add(typeTbl).fill().expand().row();
		
		directionTbl.add(dirLbl).left().row();
		directionTbl.add(dirIDSelector).left().fill().expand().row();
		
		super.add(directionTbl).fill().expand().row();
		dirIDSelector.addListener(ActorCreator.TextTooltip("The direction the player is in reference to the ball.",
				ActorCreator.Font.Regular));
		
		keyTbl.add(keyLbl).left().row();
		keyTbl.add(keySelector).fill().expand().row();
		
		super.add(keyTbl).fill().expand().row();
		
		keySelector.addListener(ActorCreator.TextTooltip("The positional type that the player is.",
				ActorCreator.Font.Regular));
		
		indexTbl.add(indexLbl).left().row();
		indexTbl.add(indexSelector).fill().expand().row();
		super.add(indexTbl).fill().expand().row();
		indexSelector.addListener(ActorCreator.TextTooltip("The order of the player. The first being the player of the specified type" +
				" closest to the ball to the specified direction.",
				ActorCreator.Font.Regular));
		
		dirIDSelector.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				touchKey = dirIDSelector;
			}
		});
		keySelector.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				touchKey = keySelector;
			}
		});
		indexSelector.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				touchKey = indexSelector;
			}
		});
		originSelector.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// Changing the origin reinstalls the supplier, which also upgrades GenPos_Dir
				// players. It does not notify changeListeners or reset touchKey.
				TemplatePlayerCreator.this.player.setOriginType(originSelector.getSelected().getItem()); 
				fitDiagrammerToType();
				Global.ion.setLockedResourceChanged(); changeEvent();
			}
		});
		
		dirIDSelector.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				TemplatePlayerCreator.this.player.setDirection(dirIDSelector.getSelected());
				changeListeners.forEachListener(new Consumer2<Listener<Object>> (){
					@Override
					public void accept(Listener<Object> listener) {tellMessage(listener, touchKey == dirIDSelector);}});
				if(Utils.nonNull(diagrammer)) diagrammer.setDirection(dirIDSelector.getSelected());
				Global.ion.setLockedResourceChanged();
				touchKey = null;
				changeEvent();
			}
		});
		keySelector.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// Stores the wrapped item, a Type or GenPos, and not the SelectBoxItem.
				TemplatePlayerCreator.this.player.setGenPosOrType(keySelector.getSelected().getItem());
				changeListeners.forEachListener(new Consumer2<Listener<Object>> (){
					@Override
					public void accept(Listener<Object> listener) {tellMessage(listener, touchKey == keySelector);}});
				if(Utils.nonNull(diagrammer)) {
					// Chooses the diagrammer setter by the runtime class of the selected item.
					if(keySelector.getSelected().getItem() instanceof GenPos) diagrammer.setGenPos((GenPos)keySelector.getSelected().getItem());
					else diagrammer.setType((Type)keySelector.getSelected().getItem());
				}
				Global.ion.setLockedResourceChanged();
				touchKey = null;
				changeEvent();
			}
		});
		indexSelector.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// Stores the list position; assertPlayer maps it back through
				// Des.Numbered_Indexes[index], so position and index must stay equal.
				TemplatePlayerCreator.this.player.setIndex(indexSelector.getSelectedIndex());
				changeListeners.forEachListener(new Consumer2<Listener<Object>> (){
					@Override
					public void accept(Listener<Object> listener) {tellMessage(listener, touchKey == indexSelector);}});
				Global.ion.setLockedResourceChanged();
				touchKey = null;
				changeEvent();
			}
		});
		
		// parentSchematic is already set at this point when a schematic is given, because it is
		// assigned before the player and diagrammer are built.
		this.diagrammer = new PlayerIndexDiagrammer(parentSchematic, typeSide, dirIDSelector.getSelected(), false){
			public boolean excludeFromColorReset(ActivePlayer ply) {return TemplatePlayerCreator.this.excludeFromColorReset(ply);}
			public boolean excludeFromTextReset(ActivePlayer ply) {return TemplatePlayerCreator.this.excludeFromTextReset(ply);}
			// With the ball as origin the bound is always the ball. Otherwise a direction matching
			// Right gives RBound, one matching Left gives LBound, and any other direction gives
			// null.
			public Loc getBound(DirID dirID){
				if(Utils.isNull(originSelector.getSelected().getItem())) return Loc.Ball;
				else if(Location.isSameDirection(dirID, DirID.Right)) return Loc.RBound;
				else if(Location.isSameDirection(dirID, DirID.Left)) return Loc.LBound;
				return null;
			}
		};
		// Seeds the diagrammer with the current key before the supplier exists, because the key
		// listener only updates it on later changes.
		if(keySelector.getSelected().getItem() instanceof GenPos) diagrammer.setGenPos((GenPos)keySelector.getSelected().getItem());
		else diagrammer.setType((Type)keySelector.getSelected().getItem());
		this.fitDiagrammerToType();
	}
	
	public TemplatePlayerCreator(String dirText, String keyText, String indexText, DirID side, DirID typeSide, final TemplatePlayer player){
		this(dirText, keyText, indexText, side, typeSide, player, null);
	}
	/**
	 * Only the selection depends on lock. Deactivation runs either way, so passing false
	 * re-enables the box and keeps the ball selected.
	 */
	public void lockOriginAsActor(boolean lock){
		if(lock) originSelector.setSelected(ACTOR_ITEM); Helper.deactivate(originSelector, lock);
	}
	
	private void fitDiagrammerToType() {
		// A GenPos_Dir player is switched to GenPos_Org before the supplier is installed.
		if(Utils.equals(player.getTempPlayerType(), TemplatePlayer.TempPlayerType.GenPos_Dir)) player.setTempPlayerType(TemplatePlayer.TempPlayerType.GenPos_Org);
		// supplies the working list of players and the direction the indexing runs in
		diagrammer.setPlayerSupplier(new Supplier2 <Object []> (){ public Object [] get() { 
				ArrayList2 alignment;
				try {
					// The lock covers only clearing and refilling the shared scratch list.
					FormationManager.writeLock.lock();
					try {
						tempList_fitDiagrammerToType.clear();
						alignment = (player).getGenPos_Org_WorkingList(tempList_fitDiagrammerToType);
					} finally {
						FormationManager.writeLock.unlock();
					}
				} catch(NullPointerException | DoesNotExistException | YardOutOfBoundsException | PlayerOutOfBoundsException
						| AlignmentDNEException | InfoException ex) {alignment = new ArrayList2 <Object>(); MentalRep.log(ex);}
				// With a box landmark, direction comes from the work play's play direction; BS_Box
				// flips it with getOpposite, while PS_Box keeps it.
				if(Utils.nonNull(originSelector.getSelected().getItem())) {
					DirID playLook = Global.manager.getScenarioManager().getWorkPlay().getPlayDirection();
					if(Utils.equals(originSelector.getSelected().getItem(), TemplatePlayer.TempPlayer_Origin_Type.BS_Box)) playLook = playLook.getOpposite();
					// The direction box is updated on every supply call: disabled while a box
					// landmark is chosen, enabled for the ball.
					Helper.deactivate(dirIDSelector, Utils.nonNull(originSelector.getSelected().getItem()));
					return new Object [] {alignment, playLook};
				}
				Helper.deactivate(dirIDSelector, Utils.nonNull(originSelector.getSelected().getItem()));
				return new Object [] {alignment, dirIDSelector.getSelected()};
			}
		});
	}
	
	/**
	 * Labels come from each Type's toString; Utils.listToArray builds the typed array.
	 */
	private SelectBoxItem <Object> [] getSelection(DirID dirID) {
		ArrayList <SelectBoxItem <Object>> selects = new ArrayList <SelectBoxItem <Object>>();
		for(Type type : Type.getAllOfSide(dirID)) selects.add(new SelectBoxItem <Object>(type.toString(), type));
		return Utils.listToArray(SelectBoxItem.class, selects);
	}
	
	/**
	 * The last item whose wrapped value matches wins; with no match the first item stays selected.
	 */
	private void setPositionalSelected(Object positional){Array <SelectBoxItem <Object>> items = keySelector.getItems();
		SelectBoxItem <Object> defaultItem = items.get(0);
		for(SelectBoxItem <Object> item : items) 
			if(Utils.equals(item.getItem(), positional)) defaultItem = item;
		keySelector.setSelected(defaultItem);
	}
	
	public SelectBox <DirID> getDirectionBox() {return dirIDSelector;}
	public Table getDirectionTbl() {return directionTbl;}
	public Table getKeyTbl() {return keyTbl;}
	public Table getIndexTbl() {return indexTbl;}
	
	/**
	 * The listener first receives the click flag, then processes, in that order.
	 */
	private void tellMessage(Listener<?> listener, boolean touchKey){
		listener.receive(touchKey);
		listener.process();}
	public TemplatePlayer getPlayer(){return player;}
	/**
	 * Replaces this.player. The typed form casts the key item to Type and takes the origin
	 * straight from the origin box, so the ball item yields a null origin.
	 */
	public TemplatePlayer createPlayer() {
		if(isElibleInput) return (player = new TemplatePlayer(dirIDSelector.getSelected(), ((EligibleIndex)indexSelector.getSelected()).
				getIndex(), this.getParentSchematic()));
		else return (player = new TemplatePlayer(indexSelector.getSelectedIndex(), dirIDSelector.getSelected(), 
				originSelector.getSelected().getItem(), (Type)keySelector.getSelected().getItem(), this.getParentSchematic()));
	}
	/**
	 * Types that fail the Utils.equals check against Eligible, GenPos_Org and Type_Dir are
	 * rewritten to GenPos_Org; null is ignored.
	 */
	public void convertPlayer(TemplatePlayer player){
			if(Utils.nonNull(player))
				if(!Utils.equals(player.getTempPlayerType(), TemplatePlayer.TempPlayerType.Eligible, TemplatePlayer.TempPlayerType.GenPos_Org, 
						TemplatePlayer.TempPlayerType.Type_Dir)) player.setTempPlayerType(TemplatePlayer.TempPlayerType.GenPos_Org);
	}
	/**
	 * Converts the outgoing player, not the incoming one, then swaps and syncs the boxes and
	 * diagrammer. The listeners are attached by now, so selection changes here can run them and
	 * write back into the new player with a false click flag.
	 */
	public TemplatePlayer assertPlayer(TemplatePlayer player){
		this.convertPlayer(this.player);
		this.player = player;
		diagrammer.setDirection(player.getDirection());
		if(!isElibleInput) {
			// The player's index must be a valid position in Des.Numbered_Indexes.
			indexSelector.setSelected(Des.Numbered_Indexes[player.getIndex()]);
			this.setPositionalSelected(player.getGenPosOrType());
			if(keySelector.getSelected().getItem() instanceof GenPos)
				diagrammer.setGenPos((GenPos)keySelector.getSelected().getItem());
			else diagrammer.setType((Type)keySelector.getSelected().getItem());
		} else indexSelector.setSelected(EligibleIndex.getEligibleIndexArray(6)[player.getIndex()]);
		// Direction is set last, after the index and key.
		dirIDSelector.setSelected(player.getDirection());
		return this.player;
	}
	
	public boolean addChangeListener(Listener <Object> listener){
		return changeListeners.addListener(listener);
	}
	public boolean removeChangeListener(Object listener){
		return changeListeners.removeListener(listener);
	}
	@Override
	public boolean isDisabled() { return disabled;}
	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		// Toggles all four boxes together and keeps the flag for isDisabled.
		Helper.deactivate(originSelector, disabled); Helper.deactivate(dirIDSelector, disabled); Helper.deactivate(keySelector, disabled); 
		Helper.deactivate(indexSelector, disabled);	}
	public void drawIndexes(boolean sbxDraw) { if(Utils.nonNull(diagrammer)) diagrammer.setDraw(sbxDraw);}
	/**
	 * Reports false when no diagrammer exists.
	 */
	public boolean isDrawIndexes() {if(Utils.nonNull(diagrammer)) return diagrammer.isDraw(); return false;}
	public void resetDiagrammer() {if(Utils.nonNull(diagrammer)) diagrammer.reset();}
	public PlayerIndexDiagrammer getDiagrammer() {return diagrammer;}
	/**
	 * Hooks that return false by default; both diagrammer forms call them through their overrides.
	 */
	public boolean excludeFromColorReset(ActivePlayer ply){return false;}
	public  boolean excludeFromTextReset(ActivePlayer ply){return false;}
	/**
	 * A set parentSchematic wins. Otherwise the work play is used, and if it is null, the highest
	 * play for workingSide. Both lookups run even when parentSchematic is set.
	 */
	public Schematic <PlaybookInfo> getParentSchematic() { 
		Schematic <PlaybookInfo> schematic = Global.manager.getScenarioManager().getWorkPlay();
		if(!Utils.nonNull(schematic)) schematic = Global.manager.getScenarioManager().getHighestPlay(workingSide);
		return Utils.nonNull(parentSchematic) ? parentSchematic : schematic; }
	public void setParentSchematic(Schematic <PlaybookInfo> schematic) {parentSchematic = schematic;}
	/**
	 * Empty hook, called at the end of every direction, key, index and origin change so a subclass
	 * can react.
	 */
	public void changeEvent(){}
}
