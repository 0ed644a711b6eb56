/*
 * Dialog that links a path node to a direction and a field gap or line, so the node's horizontal
 * position follows that location during the play. Set stores the chosen direction and gap together
 * with the y distance from the node's point to the line of scrimmage or first-down line; that
 * distance is NaN for gap values. Remove clears the link, and Cancel just closes the dialog. When
 * a link already exists, the dialog preselects it and adds the remove button.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.FieldLines;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

public class DynamicRouteSelectionDialog extends Dialog2
{
	private PlayerPoint point;
	private PathDrawer.PathNode pathNode;
	private SelectBox<DirID> directionSB;
	private SelectBox<Enum<?>> gapsSB;

	public DynamicRouteSelectionDialog( PathDrawer.PathNode pathNode )
	{
		super( "" );
		// The point is captured once here, so the distance stored on Set uses the node's position
		// at the time the dialog opened.
		point = (PlayerPoint) pathNode.getFeildPosition( new PlayerPoint() );
		this.pathNode = pathNode;

		Label title = ActorCreator.Label( "Select a Dynamic Location", ActorCreator.Font.Regular_Bold );

		Label description = ActorCreator.Label( "By associating this point to a field location, point's horizontal location will change in reference to the linked field location's position during the play.", ActorCreator.Font.Regular );
		description.setWrap( true );

		directionSB = ActorCreator.SelectBox( ActorCreator.Font.Regular, "" );
		directionSB.setItems( new DirID[]
		{ DirID.O_PS, DirID.O_BS, DirID.Formational_Weak, DirID.Formational_Strong,
				DirID.Field, DirID.Boundary, DirID.Right, DirID.Left } );

		gapsSB = ActorCreator.SelectBox( ActorCreator.Font.Regular, "" );
		// Mixes FID gaps with FieldLines values; only the last two produce a numeric distance in
		// getLOSYDist.
		gapsSB.setItems( new Enum<?>[]
		{ FID.A, FID.B, FID.C, FID.D, FID.E, FID.END, FieldLines.FIRST_DOWN, FieldLines.LOS } );

		getContentTable().add( title ).pad( 20, 0, 40, 0 ).row();
		getContentTable().add( description ).width( Graphics.getViewportWidth() * 0.3f )
				.pad( 0, 20, 20, 20 ).row();
		Table t = new Table();
		t.add( directionSB ).padRight( 20 );
		t.add( gapsSB ).padRight( 20 );

		getContentTable().add( t ).pad( 0, 20, 20, 20 );

		// The result codes "s", "r" and "c" are the values result() compares against.
		button( "Set", "s", Settings.BUTTON_BLUE );
		// Remove is offered only when a dynamic location already exists.
		if( this.pathNode.isDynamicLocationSet() )
		{
			button( "remove", "r" );
			directionSB.setSelected( this.pathNode.getDynamicDirection() );
			gapsSB.setSelected( this.pathNode.getDynamicGap() );

		}
		button( "Cancel", "c" );
	}

	/**
	 * Returns the y distance from pointY to the given field line, or NaN if gap is not a supported FieldLines value.
	 */
	public static float getLOSYDist( Enum<?> gap, float pointY )
	{
		// Null and every FID value return NaN.
		if( Utils.isNull( gap ) || !( gap instanceof FieldLines ) )
		{
			return Float.NaN;
		}

		FieldLines ld = (FieldLines) gap;
		switch( ld )
		{
			case FIRST_DOWN:
				// Example: first-down marker y 40 and point y 25 give 15; a point past the line
				// gives a negative distance.
				return Global.manager.yardMarker.getFirstDownMarkerY() - pointY;
			case LOS:
				return Global.manager.yardMarker.getLOSY() - pointY;
			default:
				return Float.NaN;
		}
	}

	@Override
	protected void result( Object object )
	{
		if( object.equals( "s" ) )
		{
			this.pathNode.setDynamicLocation( directionSB.getSelected(), gapsSB.getSelected(), DynamicRouteSelectionDialog.getLOSYDist( gapsSB.getSelected(), point.y ) );
		}
		if( object.equals( "r" ) )
		{
			// Passing three nulls clears the link.
			this.pathNode.setDynamicLocation( null, null, null );
		}

		// Passed on for every code, including "c", so Dialog2 does its normal result handling.
		super.result( object );
	}
}
