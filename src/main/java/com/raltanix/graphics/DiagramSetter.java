/*
 * Sorts UI objects into offense and defense lists by their active player's side and colours their
 * assignment drawings. It then shows, hides, recolours, highlights or removes those drawings for
 * one side or both. The constructor fills both lists once, and every later call works on those
 * lists. Colours come from getColor, which prefers a playbook colour and falls back to a
 * translucent side colour.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.Collection;

public class DiagramSetter implements Clearable
{
	/**
	 * Side colours at 0.2 alpha, so assignment shapes draw translucent over the field.
	 */
	private static final Color DEF_ASG_COLOR = new Color( Settings.defensive_Player_Color.r, Settings.defensive_Player_Color.g, Settings.defensive_Player_Color.b, 0.2f );
	private static final Color OFF_ASG_COLOR = new Color( Settings.offensive_Player_Color.r, Settings.offensive_Player_Color.g, Settings.offensive_Player_Color.b, 0.2f );

	/**
	 * Filled only in the constructor; the draw, recolour and clear methods all act on these two
	 * lists.
	 */
	private ArrayList2<UIObject> def = new ArrayList2<>();
	private ArrayList2<UIObject> off = new ArrayList2<>();

	/**
	 * Applied only by setSelected; changing it through setSelectColor does not recolour a
	 * highlight already shown.
	 */
	private Color selectColor = Settings.selected_Player_Color;

	/**
	 * Each passed collection is walked in order. An object with no active player throws before the
	 * constructor finishes, but the drawers of objects handled before it have already been
	 * recoloured.
	 */
	@SafeVarargs
	public DiagramSetter( final Collection<UIObject> ...offSet )
	{
		final int len = offSet.length;
		for( int i = 0; i<len; i++ )
		{
			for( UIObject u : offSet[i] )
			{
				if( u.getActivePlayer() == null )
				{
					throw new RuntimeException( "No assignment set" );
				}
				// Anything whose side is not offense goes to the defense list.
				if( u.getActivePlayer().getSide().isOffense() )
				{
					off.add( u );
					u.getAssignmentDrawer().setColor( OFF_ASG_COLOR );
				}
				else
				{
					def.add( u );
					u.getAssignmentDrawer().setColor( DEF_ASG_COLOR );
				}
			}
		}
	}

	/**
	 * Offense or Defense toggles one list; any other id, including null, toggles both.
	 */
	public void drawSide( DirID id, final boolean isDraw )
	{
		if( DirID.Offense.equals( id ) )
		{
			draw( off, isDraw );
		}
		else if( DirID.Defense.equals( id ) )
		{
			draw( def, isDraw );
		}
		else
		{
			draw( def, isDraw );
			draw( off, isDraw );
		}
	}

	/**
	 * Only sets each object's flag; the drawing itself happens wherever that flag is read.
	 */
	private void draw( ArrayList2<UIObject> offDef, final boolean isDraw )
	{
		offDef.forEach( new Consumer2<UIObject>()
		{
			@Override
			public void accept( UIObject u )
			{
				u.setDrawAssignment( isDraw );
			}
		} );
	}

	/**
	 * Colours come from getColor, so a playbook colour replaces the side colour the constructor
	 * set; objects whose player is now null keep their current colour.
	 */
	public void resetColors()
	{
		def.forEach( new Consumer2<UIObject>()
		{
			@Override
			public void accept( UIObject u )
			{
				if( Utils.nonNull( u.getActivePlayer() ) )
				{
					u.getAssignmentDrawer().setColor( getColor( u.getActivePlayer() ) );
				}
			}
		} );
		off.forEach( new Consumer2<UIObject>()
		{
			@Override
			public void accept( UIObject u )
			{
				if( Utils.nonNull( u.getActivePlayer() ) )
				{
					u.getAssignmentDrawer().setColor( getColor( u.getActivePlayer() ) );
				}
			}
		} );
	}

	/**
	 * Resetting first removes the highlight from the previously selected object, so at most one
	 * listed object carries the select colour.
	 */
	public void setSelected( UIObject uio )
	{
		resetColors();
		uio.getAssignmentDrawer().setColor( selectColor );
	}

	public void setSelectColor( Color selectColor )
	{
		this.selectColor = selectColor;
	}

	/**
	 * Same effect as clearAll.
	 */
	@Override
	public void clearPlayers()
	{
		clearAll();
	}

	@Override
	public void clearAll()
	{
		clearSide( DirID.Offense );
		clearSide( DirID.Defense );
	}

	/**
	 * Removes the shape drawers but keeps the objects in both lists, so later drawSide and
	 * resetColors calls still reach them. Any side other than Offense or Defense clears both
	 * lists, and a null side throws at side.equals.
	 */
	public void clearSide( DirID side )
	{
		if( side.equals( DirID.Offense ) )
		{
			off.forEach( new Consumer2<UIObject>()
			{
				@Override
				public void accept( UIObject u )
				{
					u.getAssignmentDrawer().removeShapeDrawer();
				}
			} );
		}
		else if( side.equals( DirID.Defense ) )
		{
			def.forEach( new Consumer2<UIObject>()
			{
				@Override
				public void accept( UIObject u )
				{
					u.getAssignmentDrawer().removeShapeDrawer();
				}
			} );
		}
		else
		{
			off.forEach( new Consumer2<UIObject>()
			{
				@Override
				public void accept( UIObject u )
				{
					u.getAssignmentDrawer().removeShapeDrawer();
				}
			} );
			def.forEach( new Consumer2<UIObject>()
			{
				@Override
				public void accept( UIObject u )
				{
					u.getAssignmentDrawer().removeShapeDrawer();
				}
			} );
		}
	}

	/**
	 * A null PlaybookInfo falls back to the side colour; for example, an offensive player without
	 * playbook info gets OFF_ASG_COLOR.
	 */
	public static Color getColor( ActivePlayer player )
	{
		final PlaybookInfo info = player.getPlaybookInfo();

		return Utils.nonNull( info )
				? info.getAssignmentColor()
				: player.getSide().isOffense() ? OFF_ASG_COLOR : DEF_ASG_COLOR;
	}
}
