/*
 * Holds the cursor types a play editor shows when the pointer is over or pressed on a player,
 * split by whether the player is on the editor's working side or the opposite one. Defaults are
 * stored apart from the current values, and setToDefault copies them over. Until
 * setDefaultCursorType is called, the defaults and so any reset are null.
 */
package com.raltanix.modeScreens;

import com.raltanix.graphics.CursorType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

public class PlayEditorCursorManager
{

	private PlayEditor2 playEditor;

	private CursorType downWorkingSideCursorType;
	private CursorType overOppositeSideCursorType;
	
	private CursorType overWorkingSideCursorType;
	private CursorType downOppositeSideCursorType;
	
	
	private CursorType downWorkingSideCursorType_default;
	private CursorType overOppositeSideCursorType_default;
	
	private CursorType overWorkingSideCursorType_default;
	private CursorType downOppositeSideCursorType_default;
	
	/**
	 * The editor is kept only to read its working side when a cursor is chosen.
	 */
	public PlayEditorCursorManager(PlayEditor2 playEditor)
	{
		Utils.requireNonNull(playEditor);
		this.playEditor = playEditor;
	}
	
	
	/**
	 * The parameter order is over-working, down-working, over-opposite, down-opposite, which
	 * differs from the field declaration order, so callers must pass arguments in this order.
	 */
	public void setDefaultCursorType(
		          CursorType overWorkingSideCursorType_default, 
		          CursorType downWorkingSideCursorType_default, 
		          CursorType overOppositeSideCursorType_default,
		          CursorType downOppositeSideCursorType_default
	)
	{ 
		this.downWorkingSideCursorType_default             = downWorkingSideCursorType_default;
		this.overWorkingSideCursorType_default             = overWorkingSideCursorType_default;
		this.downOppositeSideCursorType_default    = downOppositeSideCursorType_default;
		this.overOppositeSideCursorType_default    = overOppositeSideCursorType_default;
	}
	
	/**
	 * Defaults are copied by reference into the current slots. Later calls to setDefaultCursorType
	 * do not change the current cursors until this runs again.
	 */
	public void setToDefault()
	{
		setDownWorkingSideCursorType(downWorkingSideCursorType_default);
		setOverWorkingSideCursorType(overWorkingSideCursorType_default);
		setDownOppositeSideCursorType(downOppositeSideCursorType_default);
		setOverOppositeSideCursorType(overOppositeSideCursorType_default);
	}
	
	/**
	 * It uses the same argument order as setDefaultCursorType and replaces all four current
	 * cursors at once.
	 */
	public void setCursorType(
		          CursorType overWorkingSideCursorType,
		          CursorType downWorkingSideCursorType, 
		          CursorType overOppositeSideCursorType, 
		          CursorType downOppositeSideCursorType
	)
	{ 
		setDownWorkingSideCursorType(downWorkingSideCursorType);
		setOverWorkingSideCursorType(overWorkingSideCursorType);
		setDownOppositeSideCursorType(downOppositeSideCursorType);
		setOverOppositeSideCursorType(overOppositeSideCursorType);
	}
	
	
	



	public CursorType getOverWorkingSideCursorType()
	{
		return overWorkingSideCursorType;
	}

	public void setOverWorkingSideCursorType(CursorType overWorkingSideCursorType)
	{
		this.overWorkingSideCursorType = overWorkingSideCursorType;
	}

	public CursorType getOverOppositeSideCursorType()
	{
		return overOppositeSideCursorType;
	}

	public void setOverOppositeSideCursorType(CursorType overOppositeSideCursorType)
	{
		this.overOppositeSideCursorType = overOppositeSideCursorType;
	}
	
	
	
	public CursorType getDownWorkingSideCursorType()
	{
		return downWorkingSideCursorType;
	}

	public void setDownWorkingSideCursorType(CursorType downWorkingSideCursorType)
	{
		this.downWorkingSideCursorType = downWorkingSideCursorType;
	}


	public CursorType getDownOppositeSideCursorType()
	{
		return downOppositeSideCursorType;
	}

	public void setDownOppositeSideCursorType(CursorType downOppositeSideCursorType)
	{
		this.downOppositeSideCursorType = downOppositeSideCursorType;
	}

	
	
	
	
	/**
	 * A player whose side matches the editor's working side, as judged by Utils.equals, gets the
	 * working-side pressed cursor. Any other player, including one whose side differs only through
	 * a null, gets the opposite-side cursor.
	 */
	public CursorType getDownCursorType(ActivePlayer player)
	{
		return (Utils.equals(player.getSide(),playEditor.getWorkingSide()) ? getDownWorkingSideCursorType() : getDownOppositeSideCursorType());
	}
	
	
	/**
	 * This uses the same side test as getDownCursorType but picks from the hover cursors.
	 */
	public CursorType getOverCursorType(ActivePlayer player)
	{
		return (Utils.equals(player.getSide(),playEditor.getWorkingSide()) ? getOverWorkingSideCursorType() : getOverOppositeSideCursorType());
	}
}
