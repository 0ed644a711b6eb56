/*
 * Marks players on the post-snap field for an ID system by highlighting the point player and
 * numbering the players the system lists on the right and left. resetAll clears the text and
 * colors of players on the side opposite the system's side. updateDiagram always starts with
 * resetAll and then applies the point color and numbers according to the three draw flags. Each
 * setter reruns updateDiagram. setupDiagrammer registers a MentalRep listener that redraws at most
 * every 250 ms, and terminateDigrammer removes it and clears the marks.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.global.Global;
import com.raltanix.graphics.UIObject;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.id.IDSystem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

public class IDSystemDiagrammer 
{
	private IDSystem system; 

	private UpdateListener renderListener;

	boolean draw; 
	boolean drawNumbers; 
	boolean drawPoint; 

	private Color pointColor;

	private ArrayList2<Player> right; 
	private ArrayList2<Player> left;

	public IDSystemDiagrammer(IDSystem system)
	{
		this.system = system;
		// On construction, the system's working scheme is set to the highest offensive Play item
		// from the scenario manager.
		this.system.setWorkingScheme(Global.manager.getScenarioManager().getHighestItem(DirID.Offense,Play.class));

		this.draw = true; 
		this.drawNumbers = true; 
		this.drawPoint = true; 

		this.pointColor = Color.YELLOW; 
		this.right = new ArrayList2<Player>();
		this.left  = new ArrayList2<Player>();
	}

	public void updateDiagram()
	{ 
		this.resetAll();

		if(this.isDraw())
		{
			if(this.isDrawPoint())
			{
				this.setPoint(this.getPointColor());
			}

			if(this.isDrawNumbers())
			{
				// The same lists are reused on every redraw, so they are emptied before being
				// passed in to be filled.
				this.right.clear();
				this.left.clear();

				this.setNumbers(DirID.Right, this.system.getRightArray(this.right));
				this.setNumbers(DirID.Left,this.system.getLeftArray(this.left));
			}
		} 
	}

	public void setupDiagrammer()
	{
		// Removes any earlier listener first, so repeated setup calls do not stack redraw
		// listeners.
		MentalRep.removeUpdateListener(this.renderListener);

		// redraws the diagram at most every 250 ms
		this.renderListener = new UpdateListener() 
		{
			Long time = 0l; 

			@Override
			public void update(int type) 
			{
				// Only type 0 updates count. After each redraw, the next one is deferred 250 ms.
				if(type == 0 && Global.clock.hasPast(this.time))
				{
					IDSystemDiagrammer.this.updateDiagram();
					this.time = Global.clock.futureTimeMilli(250); 
				}
			}
		};

		MentalRep.addUpdateListener(IDSystemDiagrammer.class, this.renderListener);
	}

	public void terminateDigrammer()
	{
		MentalRep.removeUpdateListener(this.renderListener);
		this.resetAll(); 
	}

	public void resetAll()
	{
		this.resetColors();

		if(this.system.getSide().isOffense())
		{
			this.setNumbers(null, Global.manager.postSnapMng.getPlayers(DirID.Defense,new ArrayList2<>()));
		}
		else
		{
			this.setNumbers(null, Global.manager.postSnapMng.getPlayers(DirID.Offense, new ArrayList2<>()));
		}
	}

	/**
	 * A null dirID clears all four texts on each player. Otherwise the first counted player gets a
	 * centre "0", and later ones get right or left text. For a right array of three players that
	 * have UI objects, the labels are centre "0", right "1" and right "2". Players without a UI
	 * object are skipped and do not advance the count.
	 */
	private <T extends Player> void setNumbers(DirID dirID,ArrayList2<T> array)
	{	
		int number = 0; 

		for(T player : array)
		{
			// The UI object comes from the post-snap player at the same position, not from the
			// passed player itself.
			UIObject uiObject = Global.manager.postSnapMng.getPlayer(player.getPosition()).getUiObject();

			if(Utils.nonNull(uiObject))
			{
				if(dirID == null)
				{
					uiObject.setText("", "", "","");
				}
				else
				{
					if(number == 0)
					{
						uiObject.setCenterText("0");
					}
					else if(DirID.Right.equals(dirID))
					{
						uiObject.setRightText(Integer.toString(number));
					}
					else if(DirID.Left.equals(dirID))
					{
						uiObject.setLeftText(Integer.toString(number));
					}
				}

				number++;
			}
		}
	}

	private void setPoint(Color color)
	{
		ActivePlayer actPlayer = this.getPoint();

		if(actPlayer != null && Utils.nonNull(actPlayer.getUiObject()))
		{
			actPlayer.getUiObject().setMainTextColor(Color.BLACK);
			actPlayer.getUiObject().setColor(color);
		}
	}

	private ActivePlayer getPoint()
	{
		ActivePlayer actPlayer = null; 

		//attempt to get the point
		try 
		{
			Player player = this.system.getPoint(true);

			if(Utils.nonNull(player))
			{
				actPlayer = Global.manager.postSnapMng.getPlayer(player.getPosition());
			} 
		} 
		catch (Exception e) 
		{ 
			new LegaceyExceptionDialog("ID System Error", e.getMessage());
			MentalRep.log(e);
		}

		return actPlayer;
	}

	private void resetColors()
	{
		ArrayList2<Player> unPoint = this.system.getSide().isOffense() ? Global.manager.postSnapMng.getPlayers(DirID.Defense, new ArrayList2<>()) : Global.manager.postSnapMng.getPlayers(DirID.Offense, new ArrayList2<>());

		for(Player player : unPoint)
		{
			// Each player from postSnapMng is cast to ActivePlayer. Colors are restored from the
			// player's own side, with white text.
			ActivePlayer actPlayer = (ActivePlayer) player;

			if(Utils.nonNull(actPlayer.getUiObject()))
			{
				if(actPlayer.getSide().isOffense())
				{
					actPlayer.getUiObject().setColor(Settings.offensive_Player_Color);
					actPlayer.getUiObject().setMainTextColor(Color.WHITE);
				}
				else
				{
					actPlayer.getUiObject().setColor(Settings.defensive_Player_Color);
					actPlayer.getUiObject().setMainTextColor(Color.WHITE);
				}
			}
		}
	}

	public IDSystem getSystem()
	{
		return this.system;		
	}

	public void setSystem(IDSystem system)
	{
		this.system = system;
		this.updateDiagram();
	}

	public Color getPointColor()
	{
		return this.pointColor;
	}

	public void setPointColor(Color pointColor)
	{
		this.pointColor = pointColor;
		this.updateDiagram();
	}

	public boolean isDraw()
	{
		return this.draw;
	}

	public void setDraw(boolean draw)
	{
		this.draw = draw;
		this.updateDiagram();
	}

	public boolean isDrawPoint()
	{
		return this.drawPoint;
	}

	public void setDrawPoint(boolean drawPoint)
	{
		this.drawPoint = drawPoint;
		this.updateDiagram();
	}

	public boolean isDrawNumbers()
	{
		return this.drawNumbers;
	}

	public void setDrawNumbers(boolean drawNumbers)
	{
		this.drawNumbers = drawNumbers;
		this.updateDiagram();
	}
}
