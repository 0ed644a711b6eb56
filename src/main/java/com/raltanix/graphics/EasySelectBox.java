package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.utils.Array;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Select box that holds values of T plus extra entries of other types, each mapped back to a T by
 * getSelected2.
 */
public class EasySelectBox<T> extends SelectBox<Object>
{
	Array2<Object> array;
	Map<Object, T> nonTypeMap;
	Class<T> type;

	@SafeVarargs
	public EasySelectBox( final Class<T> type, final boolean addEmptyStart, T... data )
	{
		// The two constructors use different skins: the varargs one takes ActorCreator's regular
		// style, the list one the base skin.
		super( ActorCreator.selectBox_Regular );
		final ArrayList2<T> items = new ArrayList2<>( Arrays.asList( data ) );
		nonTypeMap = new HashMap<>();
		this.type = type;
		construct( addEmptyStart, items );
	}

	public EasySelectBox( final Class<T> type, final boolean addEmptyStart, final ArrayList2<T> items )
	{
		super( CoachBucket.baseSkin );
		nonTypeMap = new HashMap<>();
		this.type = type;
		construct( addEmptyStart, items );
	}

	public void setItems( boolean addEmptyStart, T... items )
	{
		construct( addEmptyStart, new ArrayList2<>( Arrays.asList( items ) ) );
	}

	public void setItems( boolean addEmptyStart, ArrayList2<T> items )
	{
		construct( addEmptyStart, items );
	}

	/**
	 * Both inherited setItems overloads throw, so items can only be set through construct, which
	 * keeps the backing array in sync.
	 */
	@Override
	public void setItems( Object... objects )
	{
		throw new RejectedExecutionException( "Use SetItem(boolean addEmptyStart, ArrayList2<T> items) or SetItem(boolean addEmptyStart, T ... items) to set items" );
	}

	@Override
	public void setItems( Array<Object> array )
	{
		throw new RejectedExecutionException( "Use SetItem(boolean addEmptyStart, ArrayList2<T> items) or SetItem(boolean addEmptyStart, T ... items) to set items" );
	}

	/**
	 * Builds a fresh array each time, so entries added through addNonType disappear, while their
	 * map entries stay.
	 */
	private void construct( boolean addEmptyStart, ArrayList2<T> items )
	{
		array = new Array2<>();

		final ArrayList2<Object> list = new ArrayList2<>();
		items.forEach( new Consumer2<T>()
		{
			@Override
			public void accept( T t )
			{
				list.add( t );
			}
		} );

		// The blank choice goes at the end of the list, not the start.
		if( addEmptyStart )
		{
			list.add( new String( "" ) );
		}

		list.forEach( new Consumer2<Object>()
		{
			@Override
			public void accept( Object t )
			{
				array.add( t );
			}
		} );
		super.setItems( array );
	}

	/**
	 * Inserts at size - 1, which puts the entry just before the last one.
	 */
	public void addNonType( Object code, T nonType )
	{
		addNonType( array.size - 1, code, nonType );

	}

	/**
	 * Inserts an entry whose type differs from T and maps it to a value of T, returned by getSelected2() when it is selected.
	 * @param index position in the list
	 * @param code the entry shown in the list, used as map key
	 * @param nonType the value returned for this entry
	 */
	public void addNonType( int index, Object code, T nonType )
	{
		nonTypeMap.put( code, nonType );
		array.insert( index, code );
		super.setItems( array );
	}

	@SuppressWarnings( "unchecked" )
	public T getSelected2()
	{
		Object t = super.getSelected();
		if( nonTypeMap.containsKey( t ) )
		{
			return nonTypeMap.get( t );
		}
		// Needs an exact class match, so subclasses of type give null. An empty selection gives
		// null.
		if( t != null && type.equals( t.getClass() ) )
		{
			return (T) t;
		}

		return null;

	}
}
