/*
 * Lists the mouse cursors, each with a hotspot offset and an image file. Cursors are built lazily:
 * getCursor calls loadImages, which creates one libGDX Cursor per constant other than Normal and
 * caches it in a shared EnumMap. Normal stands for the system arrow and gets no entry.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.EnumMap;

public enum CursorType{
    /**
     * Normal is skipped by loadImages, so getCursor on it returns null.
     */
    Normal( 0 , 0 , ""), //this holder is not an actual image.    
    Cross( 7 , 7 , "cross.png"),
    Target( 11 , 11 , "target.png"),
    SingleFinger( 3 , 0 , "singleFinger.png"),
    TextInput( 3 , 8 , "textInput.png"),
    ClosedHand( 7 , 7 , "closedHand.png"),
    OpenHand( 8 , 8 , "openHand.png"),
    
    Move( 8 , 8 , "move.png"),
    
    ResizeDualArrow_Horizontal( 8 , 6 , "resizeDualArrow_horizontal.png"),
    ResizeDualArrow_Vertical( 6 , 8 , "resizeDualArrow_vertical.png"),    
    ResizeDualArrowDivide_Horizontal( 9 , 8 , "resizeDualArrowDivided_horizontal.png"),  
    
    ResizeDualArrowDivide_Vertical( 8 , 9 , "resizeDualArrowDivided_vertical.png"),
    
    ResizeArrowDivide_Right( 0 , 8 , "resizeArrowDivided_right.png"),    
    ResizeArrowDivide_Left( 11 , 8 , "resizeArrowDivided_left.png"),    
    ResizeArrowDivide_Down( 8 , 0 , "resizeArrowDivided_down.png"),    
    ResizeArrowDivide_Up( 8 , 13 , "resizeArrowDivided_up.png");    

    private static final EnumMap< CursorType , Cursor > IMAGE_MAP = new EnumMap<>( CursorType.class );

    /**
     * The two offsets are passed to newCursor as the hotspot, the pixel of the image that marks
     * the pointer position.
     */
    public final int xOffSet;
    public final int yOffSet;
    public final String fileName;

    private CursorType( int xOff , int yOff , String file ){
       this.xOffSet = xOff;
       this.yOffSet = yOff;
       this.fileName = file;
    }

    public static void loadImages( ){
        // On mobile the map stays empty, so getCursor returns null for every constant.
        if( MentalRep.isMobile( ) ) return; //cursor doesnt work on mobile
        if( isImageMapSet( ) ) return;
        // This point is reached only when the map is not full, so it starts over from an empty
        // map.
        IMAGE_MAP.clear( );
        for( CursorType type : values( ) ){
            if( !type.isNormal( ) ){
                Pixmap pixmap = new Pixmap( Gdx.files.internal( "UI/general_images/cursors/" + type.fileName ) );
                Cursor cursor = Gdx.graphics.newCursor( pixmap , type.xOffSet , type.yOffSet  );

                // the cursor is kept in the map for later use, so only the pixmap is disposed
                IMAGE_MAP.put( type , cursor );
                pixmap.dispose( );
            }
        }

    }

    public static boolean isImageMapSet( ){
        // The map counts as loaded once it holds every constant except Normal: 16 constants, so 15
        // entries.
        return IMAGE_MAP.size( ) >= values( ).length - 1;
    }

    public Cursor getCursor( ){
        loadImages( );
        return IMAGE_MAP.get( this );
    }

    public boolean isNormal( ){
        return Utils.equals( this , Normal );
    }
}
