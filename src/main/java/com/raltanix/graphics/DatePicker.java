/*
 * Acts as a button that shows the selected date and opens a menu with month, day and year select
 * boxes. A change to the year or month rebuilds the day list for that month. A change to any box
 * refreshes the button text and passes the new date to the abstract dateChange. The date is always
 * rebuilt from the three current selections, so the boxes are the only place it is stored.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.book.Des;
import com.raltanix.modeScreens.ImageTextButton;
import com.raltanix.utils.Month;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class DatePicker extends ImageTextButton {
    /**
     * DAY prints the short weekday name; REGULAR prints a two-digit month, day and year separated
     * by slashes.
     */
    private static final DateTimeFormatter DAY = DateTimeFormat.forPattern( "EEE" );
    private static final DateTimeFormatter REGULAR = DateTimeFormat.forPattern( "MM/dd/yy" );

    private Table dateTable;
    private MenuList<Object> menu;

    private SelectBox<String> year;
    private SelectBox<Month> month;
    private SelectBox<String> day;

    public DatePicker( DateTime date , int startYear , int timeSpan ){
        this( startYear , timeSpan );
        // setDate runs after the boxes are filled. Selecting items can fire the change listeners,
        // so dateChange may already run during this constructor.
        setDate( date );
    }

    public DatePicker( int startYear , int timeSpan ){
        super( "calendar" , "" );
        if ( startYear < 0 ){
            throw new IllegalArgumentException( "StartingYear parameter must be >= Zero" );
        }
        if ( timeSpan < 0 ){
            throw new IllegalArgumentException( "TimeSpan parameter must be >= Zero" );
        }
        initGUI( startYear , timeSpan );
    }
    
   private void initGUI( int startingYear , int timeSpan ){
        year = ActorCreator.SelectBox(  ActorCreator.Font.Regular , "Select a Year" , "" );
        month = ActorCreator.SelectBox( ActorCreator.Font.Regular , "Select a Month" , "" );
        day = ActorCreator.SelectBox( ActorCreator.Font.Regular , "Select a Day" , "" );

        // The year and month boxes must have items before refreshDaySelectBox runs, because it
        // reads getYear and getMonth from their selections.
        setYearSelectBox( startingYear , timeSpan );
        setMonthSelectBox( );
        refreshDaySelectBox( );
        ChangeListener refreshDayListener = new ChangeListener( ){
            @Override
            public void changed( ChangeListener.ChangeEvent event , Actor actor ) {
                refreshDaySelectBox( );
            }
        };
        ChangeListener dateChangeListener = new ChangeListener( ){
            @Override
            public void changed( ChangeListener.ChangeEvent event , Actor actor) {
                refreshText( );
                dateChange( getDate( ) );
            }
        };
        
        // The day-refresh listener is added before the date listener on the year and month boxes,
        // so the day list is rebuilt before dateChange reads getDay.
        year.addListener( refreshDayListener );
        month.addListener( refreshDayListener );

        year.addListener( dateChangeListener );
        month.addListener( dateChangeListener );
        day.addListener( dateChangeListener );
        refreshText( );
        super.addListener( new ClickListener( ) {
            @Override
            public void clicked( InputEvent event , float x , float y ) {
                displayMenu( );
            }
        } );
        createMenu( );
    }

    private void displayMenu( ) {
        // The size is set again each time the menu opens.
        menu.setSize( 450 , 150 );
        menu.show( this );
    }
    
    private void createMenu( ) {
        // Builds the menu only once; later calls reuse it.
        if( Utils.nonNull( menu ) ) return;
        menu = new MenuList<>( );
        
        Label dialogLabel = ActorCreator.Label( "Select a date" , ActorCreator.Font.Regular );
        
        Label yearLabel = ActorCreator.Label( "Year" , ActorCreator.Font.Regular_Bold );
        Label monthLabel = ActorCreator.Label( "Month" ,   ActorCreator.Font.Regular_Bold );
        Label dayLabel = ActorCreator.Label( "Day" , ActorCreator.Font.Regular_Bold );

        Table yearTable = new Table( );
        Table monthTable = new Table( );
        Table dayTable = new Table( );
        dateTable = new Table();
        
        menu.add( dialogLabel ).top( ).colspan( 3 ).row( );
        yearTable.add( yearLabel ).row( );
        yearTable.add( year ).fillX( ).row( );
        monthTable.add( monthLabel ).row( );
        monthTable.add( month ).expandX( ).row( );
        dayTable.add( dayLabel ).row( );
        dayTable.add( day ).fillX( ).row( );
        
        dateTable.add( monthTable ).pad(10 , 0 ,0 , 15);
        dateTable.add( dayTable ).pad(10 , 0 ,0 , 15);
        dateTable.add( yearTable ).pad(10 , 0 ,0 , 0);
        menu.add( dateTable );
        
        // if the mouse is over a child, the child needs to block the menu from closing
        ClickListener mlistener = new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                menu.setOverChild( true );
            }
            @Override
            public void enter( InputEvent event, float x , float y , int pointer , Actor fromActor ){
                super.enter( event, x, y, pointer, fromActor);
                menu.setOverChild( true );        
            }
            @Override
            public void exit( InputEvent event , float x , float y , int pointer , Actor fromActor ){
                super.exit( event , x , y , pointer , fromActor );
                menu.setOverChild( false );
            }
        };
     
        // The listener goes on each box's dropdown scroll pane, because that pane is the part of
        // the box that appears over the menu.
        year.getScrollPane( ).addListener( mlistener );
        month.getScrollPane( ).addListener( mlistener );
        day.getScrollPane( ).addListener( mlistener );
        
    }
    
    private void refreshText( ) {
        setText( REGULAR.print( getDate( ) ) );
    }

    //watch out, SelectBox#getSelected() returns null when nothing is selected
    public int getYear( ){
        // The year items are strings, so they are parsed here; a null selection makes this throw.
        return Integer.parseInt( year.getSelected( ) );
    }

    public int getMonth( ) {
        // getDate passes this value as the month of year, which Joda accepts only from 1 to 12.
        return month.getSelected( ).getIndex( );
    }

    public int getDay( ) {
        // The day list starts at the 1st, so index 0 is day 1.
        return day.getSelectedIndex( ) + 1;
    }

    public void setToToday( ) {
        setDate( new DateTime( ) );
    }

    public void setToTomorrow( ) {
        setDate( new DateTime( ).plusDays( 1 ) );
    }

    public void setToYesterday( ) {
        setDate( new DateTime( ).minusDays( 1 ) );
    }

    public void setDate( DateTime date ) {
        Integer dYear = date.getYear( );

        // The year and month are set before the day. Each of those changes rebuilds the day list,
        // so the day index is then applied to the list for the new month.
        year.setSelected( Integer.toString( dYear ) );
        month.setSelected( Month.valueOf( date.getMonthOfYear( ) ) );
        day.setSelectedIndex( date.getDayOfMonth( ) - 1 );
    }

    public DateTime getDate( ) {
        // Midnight in the default time zone.
        return new DateTime( getYear( ) , getMonth( ) , getDay( ) , 0 , 0 , 0 , 0 );
    }

    private void refreshDaySelectBox( ){
        // Keeps the previous day index; -1, meaning nothing is selected, becomes 0.
        int lastDay = Math.max( 0 , day.getSelectedIndex( ) );
        int Year = getYear( );
        int Month = getMonth( );

        // Builds a time mid-month at noon to read the month's length. At midnight, a
        // daylight-saving change can make the local time not exist, and Joda then throws.
        int numDays = new DateTime( Year , Month , 14 , 12 , 0 , 0 , 0 ).dayOfMonth( ).getMaximumValue( );
        String[] days = new String[ numDays ];
        DateTime curDay = new DateTime( Year , Month , 1 , 12 , 0 , 0 , 0 );
        for( int i = 0 ; i < days.length ; i++ ){
            // Each entry is the short weekday name followed by Des.ordinal2 of the day number in
            // parentheses.
            days[ i ] = DAY.print( curDay.plusDays( i ) ) + " (" + Des.ordinal2( i + 1 ) + ")";
        }

        day.setItems( days );
        // Clamps the old index to the new list. Example: the 31st (index 30) becomes index 27 when
        // switching to a 28-day month.
        day.setSelectedIndex( Math.min( lastDay , day.getItems( ).size - 1 ));
    }

    private void setMonthSelectBox( ) {
        month.setItems( Month.values( ) );
    }

    private void setYearSelectBox( Integer startyear , Integer timespan ) {    
        // Makes the span inclusive: start S with span 2 gives S, S+1 and S+2. The constructor
        // rejects negatives, so the result is at least 1 unless the increment overflowed.
        timespan++;
        String[] years = new String[ Math.max( 1 , timespan ) ];

        if( timespan < 1 ){
            years[ 0 ] = startyear.toString( );
        } else {
            for( int i = 0 ; i < timespan ; i++ ){
                Integer current = startyear + i;
                years[ i ] = "" + current;
            }
        }
        
        // Reversing puts the latest year at the top of the list.
        ArrayUtils.reverse( years );
        year.setItems(  years  );       
    }
    
    public Table getDateTable(){
        return dateTable;
    }

    /**
     * Called after any box changes, with the button text already updated.
     */
    public abstract void dateChange( DateTime date );
    
}
