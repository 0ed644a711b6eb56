/*
 * Covers an actor with an opaque panel showing a lock image. The panel is added to Global.ui at
 * the actor's bounds, one z-index above it, and stays hidden until setLocked(true) is called.
 * Because the panel is touchable, it takes input in place of the item underneath while shown. A
 * non-blank message adds an instant tooltip, and setLockMessage swaps it. While visible, layout
 * re-copies the item's bounds so the cover follows it.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.raltanix.global.Global;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public class FeatureLock extends Table
{
	/**
	 * Not used by the constructors; a message has to be passed in to get this text.
	 */
	public static final String DEFAULT_MESSAGE = "Upgrade to a premium team account, to access this feature.";
	private final Actor lockedItem;
	private boolean isLocked;
	private Tooltip<Table> tooltip;
	private String toolTipText;

	public FeatureLock( final Actor lockedItem )
	{
		// An empty message means the lock is created without a tooltip.
		this( "", lockedItem );
	}

    public FeatureLock( final String message, final Actor lockedItem )
    {
		Utils.requireNonNull( lockedItem );

		this.toolTipText = message;
		this.lockedItem = lockedItem;
		// Enabled so that, once visible, the cover receives clicks instead of the item below.
		setTouchable( Touchable.enabled );
		initCover( lockedItem );
		initToolTip();

		// Starts hidden even though it is already on the stage.
		setVisible( false );
	}

    private void initToolTip()
    {
		// Null, empty or whitespace-only text leaves tooltip unset.
		if( StringUtils.isBlank( toolTipText ) )
		{
			return;
		}

		tooltip = ActorCreator.TextTooltip( toolTipText, ActorCreator.Font.Regular );
		tooltip.setInstant( true );
		addListener( tooltip );
	}

	private void initCover( final Actor lockedItem )
	{
		// Tables are packed first so their width and height reflect their content before the lock
		// image is sized from them.
		if( lockedItem instanceof Table )
		{
			Table.class.cast( lockedItem ).validate();
			Table.class.cast( lockedItem ).layout();
			Table.class.cast( lockedItem ).pack();
		}
		// Example: a 200 by 50 item gets a 40 by 40 lock image.
		final float imgSize = Math.min( this.lockedItem.getWidth(), this.lockedItem.getHeight() ) * 0.8f;
		setBackground( Helper.getBackGround( Pixmap.Format.RGBA8888, new Color( 255f, 255f, 255f, 0.99f ) ) );
		add( GraphicsUtils.createImage( "lock", imgSize, imgSize, Color.BLACK ) );
		// The bounds are copied in the item's own parent coordinates and applied within Global.ui.
		setBounds( this.lockedItem.getX(), this.lockedItem.getY(), this.lockedItem.getWidth(), this.lockedItem.getHeight() );

		Global.ui.addActor( this );

		setZIndex( lockedItem.getZIndex() + 1 );

	}

	@Override
	public void layout()
	{
		// Only a visible cover re-syncs to the item's bounds and z-order.
		if( this.isVisible() )
		{
			setBounds( this.lockedItem.getX(), this.lockedItem.getY(), this.lockedItem.getWidth(), this.lockedItem.getHeight() );
			setZIndex( lockedItem.getZIndex() + 1 );
		}
		super.layout();
	}

	@Override
	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
	}



	@Override
	public boolean remove()
	{
		return super.remove();
	}

	@Override
	public void draw( Batch batch, float parentAlpha )
	{
		super.draw( batch, parentAlpha );
	}

	public void setLockMessage( String message )
	{
		this.toolTipText = message;

		// The old listener is removed first so at most one tooltip stays attached; a blank new
		// message leaves none attached.
		if( Utils.nonNull( tooltip ) )
		{
			removeListener( tooltip );
		}
		initToolTip();
	}

	public void setLocked( boolean isLocked )
	{

		this.isLocked = isLocked;

		setVisible( isLocked );
	}

	/**
	 * Reports the cover's visibility.
	 */
	public boolean isLocked()
	{
		return isVisible();
	}

	public Tooltip<Table> geTooltip()
	{
		return tooltip;
	}
}
