/*
 * Rebuilds a drop-down menu table from its items, one TextButton per row, adding a shortcut label,
 * a submenu arrow and a disabled state where these apply. A click records selectedIndex and
 * selectedItem, fires a MenuListEvent, and for a MenuItem runs its action and may close the menus.
 * Hovering over a submenu container opens a child MenuList beside this list, or to its left if it
 * would run off the stage. It shares the inherited fields items, shortcuts, buttons,
 * openedMenuItem, openedSubMenu and tmp with MenuList, and ends by sizing itself from its measured
 * rows and columns.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.utils.Utils;

public class DropDownMenuList<T> extends MenuList<T>
{

	@SuppressWarnings( "unchecked" )
	@Override
	public void updateContents()
	{
		// Clear the actors and recreate them
		this.setSize( 0, 0 );
		// Clearing rows and buttons first keeps repeated calls from stacking duplicate entries.
		this.clearChildren();
		this.buttons.clear();

		// j is the item index used for shortcuts and selectedIndex; i is reused afterwards for the
		// column and row loops.
		int i = 0, j = 0;
		for( final Object item : this.items )
		{
			final TextButton item2Label;
			item2Label = new TextButton( item.toString(), this.style.textButtonStyle )
			{
				@Override
				public Actor hit( float x, float y, boolean touchable )
				{
					if( touchable && !this.isTouchable() )
					{
						return null;
					}
					// Only the inner 90% of the button reacts to hits
					if( x >= 0 && x < this.getWidth() * 0.9f && y >= 0 && y < this.getHeight() * 0.9f )
					{
						return this;
					}
					else
					{
						return null;
					}
				}

			};
			item2Label.getStyle().font = ActorCreator.font_Regular;
			item2Label.getLabel().setAlignment( Align.left );

			// one item per row
			if( this.getCells().size > 0 )
			{
				this.row();
			}
			item2Label.addListener( CursorUtils.createCursorChangeListener( item2Label, CursorType.SingleFinger, CursorType.Normal ) );
			this.add( item2Label )
					.left();

			// The shortcut at position j is shown only if the list is long enough, the entry is
			// non-null and a label style exists.
			if( j < this.shortcuts.size && this.shortcuts.get( j ) != null && this.style.labelStyle != null )
			{
				item2Label.add( new Label( this.shortcuts.get( j ), this.style.labelStyle ) )
						.padLeft( 5 );
			}

			// The MenuItem gets back-references to this list and its button before its disabled
			// state is applied.
			if( item instanceof MenuItem )
			{
				MenuItem menuItem = (MenuItem) item;
				menuItem.setMenuList( this );
				menuItem.setButtonReference( item2Label );

				if( menuItem.isSubMenuContainer() )
				{
					item2Label.add( new Image( GraphicsUtils.createDrawable( "play-button", 10, 10, Color.BLACK ) ) ).pad( 5, 10, 5, 3 );
				}

				Helper.deactivate(  item2Label,  menuItem.isDisabled());
				

			}
			// Captured as a final copy because the listener runs later, after j has advanced.
			final int index = j;

			item2Label.addListener( new ChangeListener()
			{
				@Override
				public void changed( ChangeEvent event, Actor actor )
				{
					// Selection is stored before the event fires, so listeners reading
					// selectedIndex or selectedItem see this row.
					DropDownMenuList.this.selectedIndex = index;
					DropDownMenuList.this.selectedItem = item;
					DropDownMenuList.this.fire( new MenuListEvent() );

					if( item instanceof MenuItem )
					{
						final MenuItem menuItem = (MenuItem) item;

						if( menuItem.isSubMenuContainer() )
						{
							// Just opens the sub menu
						}
						else
						{
							menuItem.action();
							if( menuItem.isCloseMenuOnClick() )
							{
								DropDownMenuList.this.hide();
								DropDownMenuList.this.hideAll();
							} // else just a button push

						}

					}

					// Unchecks the button with programmatic events off so the reset does not fire
					// another ChangeEvent into this listener and run the action twice; the button
					// acts as a push button.
					item2Label.setProgrammaticChangeEvents( false );
					item2Label.setChecked( false );
					item2Label.setProgrammaticChangeEvents( true );

				}
			} );

			// Only MenuItem rows react to hovering; other item types are skipped.
			final ClickListener clickListener = new ClickListener()
			{
				@Override
				public void enter( InputEvent event, float x, float y, int pointer, Actor fromActor )
				{
					if( !( item instanceof MenuItem ) )
					{
						return;
					}
					final MenuItem menuItem = (MenuItem) item;
					// Re-entering the same item does nothing; moving to a different item closes
					// any open submenu and opens a new one only for a submenu container.
					if( !Utils.equals( DropDownMenuList.this.openedMenuItem , menuItem ) )
					{
						DropDownMenuList.this.openedMenuItem = menuItem;
						if( DropDownMenuList.this.isSubMenuOpen() )
						{
							DropDownMenuList.this.hideSubMenu();
						}

						if( menuItem.isSubMenuContainer() )
						{
							DropDownMenuList.this.setOpenedSubMenu( new MenuList<>( DropDownMenuList.this ) );
							DropDownMenuList.this.openedSubMenu.setItems(menuItem.getSubMenuItems() );
							// localCoords and the vector passed to localToStageCoordinates are the
							// same tmp object; Java evaluates both arguments before set writes, so
							// the stage y is read intact.
							final Vector2 localCoords = DropDownMenuList.this.tmp;

							localCoords.setZero();
							// Example: list at x 300, width 150, submenu width 200, stage width
							// 600 gives 650 > 600, so the submenu opens at x 100; otherwise it
							// would open at x 450. Its y is the stage y of the hovered button's
							// top edge.
							if( DropDownMenuList.this.getX() + DropDownMenuList.this.getWidth() + DropDownMenuList.this.openedSubMenu.getWidth() > DropDownMenuList.this.getStage().getWidth() )
							{
								localCoords.set( DropDownMenuList.this.getX() - DropDownMenuList.this.openedSubMenu.getWidth(), item2Label.localToStageCoordinates( DropDownMenuList.this.tmp.set( 0, item2Label.getHeight() ) ).y );
							}
							else
							{
								localCoords.set( DropDownMenuList.this.getX() + DropDownMenuList.this.getWidth(), item2Label.localToStageCoordinates( DropDownMenuList.this.tmp.set( 0, item2Label.getHeight() ) ).y );
							}
							DropDownMenuList.this.openedSubMenu.show( localCoords, DropDownMenuList.this.getStage() );
						}
					}

				}

			};

			item2Label.addListener( clickListener );
			// A zero tap square cancels the tap state on any pointer movement; only the enter
			// hover callback is used here.
			clickListener.setTapSquareSize( 0 );

			// Buttons are added in item order, so position j in buttons matches the item index.
			this.buttons.add( item2Label );
			j++;
		}

		// Validation computes column widths and row heights before they are summed below.
		this.validate();

		float width = this.style.background.getLeftWidth() + this.style.background.getRightWidth();
		for( i = 0; i < this.getColumns(); i++ )
		{
			width += this.getColumnWidth( i );
		}
		float height = this.style.background.getLeftWidth() + this.style.background.getRightWidth();
		for( i = 0; i < this.getRows(); i++ )
		{
			height += this.getRowHeight( i );
		}
		// Cells are stretched after measuring, so every button spans the full menu width.
		for( final Cell childCell : this.getCells() )
		{
			childCell.growX();
		}
		this.setSize( width, height );

	}

}
