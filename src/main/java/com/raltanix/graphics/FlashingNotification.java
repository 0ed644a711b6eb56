/*
 * Red wrapped text stacked over a yellow panel, used as an attention notice. Showing it fades the
 * text in and flashes the panel three times; hiding it fades the text out and hides the panel at
 * once. updateNotification clears any running animations, sets the text and shows the notice only
 * when the text is not blank. A blank initial text starts with both parts hidden.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import org.apache.commons.lang3.StringUtils;

public class FlashingNotification extends Table
{
	private Label selectionNotification;
	private Table selectionNotificationTable;

	public FlashingNotification( String text)
	{
		selectionNotification = ActorCreator.Label( text, ActorCreator.Font.Regular, Color.RED );
		selectionNotification.setWrap( true );
		selectionNotification.setAlignment( Align.left );
		selectionNotificationTable = new Table();
		selectionNotificationTable.setBackground(Helper.getDrawble( Color.YELLOW ) );
		// The stack draws the label over the panel, so the panel acts as a flashing background.
		stack( selectionNotificationTable, selectionNotification ).growX().row();

		if(StringUtils.isBlank(text))
		{
			selectionNotification.setVisible( false );
			selectionNotificationTable.setVisible( false );
		}
	}
	
	public void setText(String t)
	{
		this.selectionNotification.setText(t);
	}
	
	public com.badlogic.gdx.utils.StringBuilder getText()
	{
		return selectionNotification.getText();
	}
	
	public void showSelectionNotification( boolean show )
	{
		if( show )
		{
			selectionNotification.addAction( Actions.sequence( Actions.show(), Actions.fadeIn( 0.5f ) ) );
			// Each flash takes 0.2 s in, 0.1 s held and 0.2 s out, so the three flashes last 1.5 s
			// and leave the panel hidden while the text stays shown.
			selectionNotificationTable.addAction( Actions.repeat( 3, Actions.sequence(
					Actions.show(),
					Actions.fadeIn( 0.2f ),
					Actions.delay( 0.1f ),
					Actions.fadeOut( 0.2f ),
					Actions.hide() ) ) );
		}
		else
		{
			selectionNotification.addAction( Actions.sequence( Actions.fadeOut( 0.5f ), Actions.hide() ) );
			selectionNotificationTable.setVisible( false );
		}
	}

	public void updateNotification( String text )
	{
		// Clearing first stops a half-finished fade from an earlier call from conflicting with the
		// new one.
		selectionNotification.clearActions();
		selectionNotificationTable.clearActions();

		setText( text );
		showSelectionNotification( StringUtils.isNotBlank( text ) );

	}
}
