/*
 * Builds timed flash alerts that draw attention to a scene2d table's background, the field
 * underlay, a button, or a set of players' UI objects. A static factory picks the target and fixes
 * the AlertType. action() then calls attach, which builds a fading Action from flashActor, a
 * completion processor that restores the original look, and a click listener, and then adds the
 * Action to the target. The Action pulses alpha from 1 down to 0 and back on a one-second cycle
 * until the alert time runs out. A touch on the UI stage, or a click on the button, stops the
 * flash early, and terminate() undoes it from outside.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.UIObject;
import com.raltanix.mentalrep.Task;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

import java.util.Map;

public class Alert
{
   /**
    * Chooses which branch attach, action, getTable and terminate take.
    */
   public enum AlertType
   { Table, Field, Button, Player
   }

   private Supplier2<Button> buttonSupplier;
   private Supplier2<Table> tableSupplier;
   public final static int DEFAULT_FLASH_TIME_SEC= 3;
   private Function<ArrayList2<ActivePlayer>,ArrayList2<ActivePlayer>> playerSupplier;
   private DirID side;
   private Action action;
   private ClickListener clickListener;
   private Color flashColor;
   /**
    * Used only by player alerts. It maps each flashed UI object to its own flash action and
    * pre-flash color, and only the two player constructors create it.
    */
   private HashMap2<UIObject,PlayerCard> playerMap;
   /**
    * Pre-flash button color, copied in attach. It is assigned only in the Button case, so for a
    * table alert it stays null and the table branches restore the saved background.
    */
   private Color baseColor;
   /**
    * Seconds the flash runs. Zero ends the action at once, and a negative or NaN value is turned
    * into Float.MAX_VALUE by flashTime.
    */
   private float alertTime;
   private final AlertType type;
   /**
    * Set in attach to the processor that restores the target; it is run by the click listener and
    * again by terminate.
    */
   private Processor alertCompletionProcessor;
   /**
    * Table background saved in attach before the first flash frame replaces it.
    */
   private Drawable orginalBkg;

   public static Alert TableAlert(Supplier2<Table> tableSupplier, float alertTime, Color alertColor){
      return new Alert(tableSupplier, alertTime, alertColor);
      }

   /**
    * Checks the table with Utils.requireNonNull, then wraps it in a supplier that returns the same
    * table on every get().
    */
   public static Alert TableAlert(Table table, float alertTime, Color alertColor){
      Utils.requireNonNull(table);
      return new Alert(new Supplier2<Table>(){
              @Override
        public Table get() {
              return table;
             }
         }, alertTime, alertColor);
   }

   public static Alert FieldAlert(float alertTime)
   { return new Alert(alertTime);
   }

   public static Alert PlayerAlert(DirID side, float alertTime)
   { 
      return new Alert(side,alertTime);
   }

   /**
    * The function receives an empty list and returns the players to flash. It is called once, in
    * attach, and is used ahead of a side.
    */
   public static Alert PlayerAlert(Function<ArrayList2<ActivePlayer>,ArrayList2<ActivePlayer>> side, float alertTime)
   { 
      return new Alert(side,alertTime);
   }

   public static Alert ButtonAlert(Button byutton, float alertTime)
   { return new Alert(byutton,alertTime);
   }

   /**
    * A Button gets a button alert; any other actor is cast to Table, so an actor that is neither
    * throws ClassCastException.
    */
   public static Alert createAlert(Actor actor, float alertTime){
      if(actor instanceof Button)
       {return new Alert((Button)actor,alertTime);
       }
       return Alert.TableAlert((Table) actor, alertTime, Color.CLEAR);
   }

   public static Alert ButtonAlert(Supplier2<Button> buttonSupplier, float alertTime)
   { return new Alert(buttonSupplier,alertTime);
   }

   private Alert(Supplier2<Table> tableSupplier, float alertTime, Color alertColor)
   { this.tableSupplier=tableSupplier;
     // A private copy, because attach writes its alpha on every frame and must not change the
     // shared setting.
     this.flashColor=new Color(Settings.FLASH_COLOR);
     this.alertTime=alertTime;
     type=AlertType.Table;
   }
   
   
   /**Tell this alert to initialize for execution.*/
   public void attach(AlertType type){
      // Switches on the parameter, not the field; action() passes this.type.
      switch(type)
      { case Table: 
          if(Utils.isNull(this.tableSupplier.get())) break;
          orginalBkg=tableSupplier.get().getBackground();
          this.action= flashActor(this.alertTime, new Consumer2<Float>(){
           @Override
           public void accept(Float alpha) {
              flashColor.a=alpha;
               // Each frame builds a new background from flashColor at the current alpha and also
               // sets the table's own alpha.
               tableSupplier.get().setBackground(Helper.getBackGround(Pixmap.Format.RGBA8888,flashColor));
               tableSupplier.get().getColor().a=alpha;
               
             }
          }, this.alertCompletionProcessor=new Processor(){

          	@Override
          	public void process()
          	{
            	  // A reference comparison; with baseColor null for table alerts, this takes the
            	  // branch that restores the saved background.
            	  if(baseColor != Color.CLEAR) {
            		  tableSupplier.get().setBackground(orginalBkg);
            	  }
            	  else {
            		  tableSupplier.get().setBackground(Helper.getClearBackGround());
            	  }
          		// Undoes the alpha that the flash frames lowered.
          		tableSupplier.get().getColor().a=1;
          	}

          });
          // The listener sits on the whole UI stage, so a touch down anywhere ends the flash
          // early.
          Global.ui.addListener(clickListener=new ClickListener(){

         	@Override
         	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
         	{
         		tableSupplier.get().removeAction(action);
         		if(baseColor != Color.CLEAR) {
           		  tableSupplier.get().setBackground(orginalBkg);
           	  }
           	  else {
           		  tableSupplier.get().setBackground(Helper.getClearBackGround());
           	  }
         		new Task(){
         			
         			@Override
           		public void action()
         			{
                     Global.ui.removeListener(clickListener);	
         			}
         					
           	};
         		alertCompletionProcessor.process();
         		// Returning false leaves the touch unhandled, so other listeners still see it.
         		return false;
         	}

         });
          break;
       case Field:
          this.action= flashActor(alertTime, new Consumer2<Float>(){
             @Override
             public void accept(Float alpha) {
                flashColor.a=alpha;
                // Tints the global field underlay; resetUnderLayColor in the processor and in the
                // listener undoes it.
                Global.graphics.getFieldUnderLay().setColor(flashColor);
               }
            }, this.alertCompletionProcessor=new Processor(){

           	@Override
           	public void process()
           	{
           		Global.graphics.resetUnderLayColor();
           	}

           });
          Global.ui.addListener(clickListener=new ClickListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
            	Global.graphics.resetUnderLayColor();
            	Global.graphics.getFieldUnderLay().removeAction(action);
            	new Task(){
            			
            			@Override
              		public void action()
            			{
            				
                     Global.ui.removeListener(clickListener);	
            			}
            					
              	};
         		alertCompletionProcessor.process();
            	return false;
            }

          });
          break;
       case Button:
    	  if(Utils.isNull(this.buttonSupplier.get()) ) break;
    	  // A copy is needed because setColor overwrites the button's own color object while
    	  // flashing.
    	  baseColor=new Color(this.buttonSupplier.get().getColor());
    	     
          this.action= flashActor(alertTime, new Consumer2<Float>(){
             @Override
             public void accept(Float alpha) {
                flashColor.a=alpha;
                buttonSupplier.get().setColor(flashColor);
               }
            }, this.alertCompletionProcessor=new Processor(){

           	@Override
           	public void process()
           	{
           		buttonSupplier.get().setColor(baseColor);
           	}

           });
          // Unlike the other cases, this listener sits on the button itself and reacts to a full
          // click rather than any touch down.
          this.buttonSupplier.get().addListener(clickListener=new ClickListener(){

			@Override
         	public void clicked(InputEvent event, float x, float y)
         	{
             	buttonSupplier.get().removeAction(action);
             	buttonSupplier.get().setColor(baseColor);
             	new Task(){
        			
        			@Override
          		public void action()
        			{       				
        				buttonSupplier.get().removeListener(clickListener);		
        			}
        					
          	};
         		alertCompletionProcessor.process();

         	}}
          );
          break;
       case Player: 
           // Starts empty, so an alert with neither a supplier nor a side flashes no one.
           ArrayList2<ActivePlayer> targets=new ArrayList2<>();
          if(Utils.nonNull(playerSupplier)){
              targets=playerSupplier.apply(targets);
           }
           else if(Utils.nonNull(this.side)){
                 targets=Global.manager.postSnapMng.getPlayers(side,targets);
           }
           // Each target gets its own action, but all of them write the shared flashColor, so
           // every target shows the same alpha.
           for(final ActivePlayer p: targets)
           { final UIObject uiObj=p.getUiObject();
             // This is a copy of the actor's color taken before flashing. card.color keeps a
             // separate copy, and resetPlayers() restores from that copy.
             final Color baseColor=new Color(uiObj.getColor());
        	 PlayerCard card=new PlayerCard();
             card.color=new Color(baseColor);	     
        	 // alertCompletionProcessor is reassigned for each target, so after the loop it
        	 // restores only the last one; resetPlayers is what restores every card.
        	 card.action= flashActor(alertTime, new Consumer2<Float>(){
                 @Override
                 public void accept(Float alpha) {
                    flashColor.a=alpha;
                    uiObj.setColor(flashColor);
                   }
                }, alertCompletionProcessor=new Processor(){

               	@Override
               	public void process()
               	{
               		uiObj.setColor(baseColor);
               	}

               });
        	// Keyed by UI object, so a UI object that appears twice keeps only the later card.
        	playerMap.put(uiObj, card);
           }
          Global.ui.addListener(clickListener=new ClickListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
               resetPlayers();
               new Task()
               {
                   @Override
                   public void action()
               {
                    Global.ui.removeListener(clickListener);
                  }
               };
               alertCompletionProcessor.process();
               return false;
               }

          });
          break;
        }
    }

  /**
   * Stops each card's action and puts back the color that was copied before flashing.
   */
  private void resetPlayers()
  { for(Map.Entry<UIObject, PlayerCard> e:this.playerMap.entrySet())
     { PlayerCard pc=e.getValue();
       e.getKey().removeAction(pc.action);
       e.getKey().setColor(pc.color);
      }
   }
   public AlertType getType() { return type; }

   /**
    * Button extends Table in scene2d, so a button alert can return its button; field and player
    * alerts have no table.
    */
   protected Table getTable()
   {
      switch(type)
      {
         case Table:
            return this.tableSupplier.get();
         case Field:
            return null;
         case Button:
            return this.buttonSupplier.get();
         case Player:
            return null;
      }
      return null;
   }

   /**
    * The fill-parent table is created once per supplier and returned on each get(); the Field
    * branch of attach tints the underlay and does not read it.
    */
   private Alert(float alertTime){
	  tableSupplier = new Supplier2<Table>(){
		  Table table = new Table();
		    @Override
            public Table get(){
		    	table.setFillParent(true);
	     	    return table;
    	    }
      };
     this.flashColor=new Color(Settings.FLASH_COLOR);
     this.alertTime=alertTime;
     this.type=AlertType.Field;
   }
   
   private Alert(Function<ArrayList2<ActivePlayer>,ArrayList2<ActivePlayer>>  playerSupplier, float alertTime){
		  tableSupplier = new Supplier2<Table>(){
			  Table table = new Table();
			    @Override
	            public Table get(){
			    	table.setFillParent(true);
		     	    return table;
	    	    }
	      };
	     this.flashColor=new Color(Settings.FLASH_COLOR);
	     this.alertTime=alertTime;
		 this.playerMap=new HashMap2<>();
		 this.playerSupplier=playerSupplier;
	 	 this.type=AlertType.Player;
	   }
 
   private Alert(DirID side, float alertTime){
	  tableSupplier = new Supplier2<Table>(){
		  Table table = new Table();
		    @Override
            public Table get(){
		    	table.setFillParent(true);
	     	    return table;
    	    }
     };
    this.flashColor=new Color(Settings.FLASH_COLOR);
    this.alertTime=alertTime;
	this.playerMap=new HashMap2<>();
	 this.side=side;
	 this.type=AlertType.Player;
   }
   
   private Alert(final Button button, float alertTime )
   { this(new Supplier2<Button>()
     {
        @Override
        public Button get()
        {
           return button;
        }
     }, alertTime );
   }

   private Alert(Supplier2<Button> buttonSupplier,float alertTime)
   { this.buttonSupplier = buttonSupplier;
     this.flashColor=new Color(Settings.FLASH_COLOR);
     this.alertTime=alertTime;
     this.type=AlertType.Button;
   }

   /**
    * Returns an Action whose act() returns false while flashing and true when done, after calling
    * setToBase. An interval clock runs from 0 to 1 s: up to 0.5 s alpha falls from 1 to 0, then it
    * rises back to 1. For example, time 0.25 gives (0.5-0.25)/0.5 = 0.5, and time 0.75 gives
    * 0.75/0.5-1 = 0.5.
    */
   private Action flashActor(final float runTime, final Consumer2<Float> colorChanger, final Processor setToBase){
		return new Action(){
		    private float time;
              private final float flashInterval=1F;
			  private float totalTime=0F;
              private float intervalTime=0F;
              private float halfMax=.5F;
              private final float runtime2;
              {runtime2=flashTime(runTime);}
              
	          public boolean act(float delta){
	        	// A zero run time finishes on the first frame without calling setToBase or
	        	// touching any color.
	        	if(runtime2==0) return true;
                // totalTime is checked before delta is added, so the last flashing frame can
                // overrun runtime2 by up to one delta.
                if(totalTime < runtime2)
                  {totalTime+=delta;
                   intervalTime+=delta;
                   time=intervalTime;
                   // Once the interval clock reaches 1 s, that frame only zeroes the clock, drops
                   // any excess time and leaves the color unchanged.
                   if(time < 1)
                    {   
               	     if(time <= halfMax) {
               	    	 colorChanger.accept(MathUtils.clamp((  (halfMax - time) / halfMax ), 0F, 1F)	);
                         } 
               	     else if(time<=1F){ 
               	    	   colorChanger.accept(MathUtils.clamp(   (time/halfMax) - 1F , 0F, 1F)	);
                         }
                       }
                    else
                      { intervalTime=0;
                       }  
                   return false;
                  }
               else{
                  setToBase.process();
                  return true;
                  }
               }

	          // Clears only the interval clock, not totalTime, so a restarted action keeps the run
	          // time it has left.
	          public void restart(){
                  intervalTime=0F;
				  setToBase.process();
			  }
	    };
	 }
   
   /**
    * NaN and negative times become Float.MAX_VALUE, so the flash lasts until it is removed or
    * clicked away; -1 gives MAX_VALUE, while 3 stays 3.
    */
   private float flashTime(float time)
   { if(Float.isNaN(time)) return Float.MAX_VALUE;
     if(time < 0 ) return Float.MAX_VALUE;
     
     return time;
   }

   /**
    * Undoes each type's change and removes its listener, then runs the completion processor, which
    * for a table alert also resets its alpha to 1.
    */
   public void terminate(){
	Button button;
	switch(type){
		case Table:
          if(Utils.nonNull(this.tableSupplier.get())){
			this.tableSupplier.get().removeAction(this.action);
			if(this.baseColor != Color.CLEAR) {
          		  tableSupplier.get().setBackground(orginalBkg);
          	  }
          	  else {
          		  tableSupplier.get().setBackground(Helper.getClearBackGround());
          	  }
          	  			
          	if(Utils.nonNull(this.clickListener)) Global.ui.removeListener(this.clickListener);
           }
			break;
		case Field:	
			Global.graphics.resetUnderLayColor();
    	   	Global.graphics.getFieldUnderLay().removeAction(this.action);
        	if(Utils.nonNull(this.clickListener)) Global.ui.removeListener(this.clickListener);
          
			break;
		case Button:
		    	button=this.buttonSupplier.get();
		    	if(Utils.nonNull(button)){
			    	button.removeAction(this.action);
		    	    // baseColor is still null if attach has not run for this button.
		    	    if(Utils.nonNull(this.baseColor)){
			    	      button.setColor(this.baseColor);
			    	  }
			    	if(Utils.nonNull(this.clickListener)) button.removeListener(this.clickListener);
		    	  }
			break;
		case Player:
			  this.resetPlayers();
			  if(Utils.nonNull(this.clickListener)) Global.ui.removeListener(this.clickListener);
			break;
		}
	// For player alerts this is only the last target's processor; resetPlayers above has already
	// restored all of them.
	if(Utils.nonNull(this.alertCompletionProcessor)) this.alertCompletionProcessor.process();
   }
   
   /**
    * attach must run first because it builds the action that the switch below adds; player alerts
    * add each card's action to that card's UI object.
    */
   protected void action(){
		this.attach(this.type);
		switch(this.type){
		case Table:
			if(Utils.nonNull(this.tableSupplier.get())) this.tableSupplier.get().addAction(this.action);
			break;
		case Field:
			Global.graphics.getFieldUnderLay().addAction(this.action);
			break;
		case Button:
			// This checks get() on the supplier for null, like the Table case above it.
			if(Utils.nonNull(this.buttonSupplier.get())) this.buttonSupplier.get().addAction(this.action);
			break;
		case Player:
			for(Map.Entry<UIObject, PlayerCard> e:this.playerMap.entrySet()){
				PlayerCard pc=e.getValue();
                  e.getKey().addAction(pc.action);
				}
			break;
		}
   }
   
   /**
    * Per-player state: the running flash action and the color to restore.
    */
   private class PlayerCard
   {
      public Action action;
      public Color color;
   }

/**
 * Null unless the alert was built with a DirID side.
 */
public DirID getPlayerSide()
{
	return this.side;
}
}
