package com.raltanix.graphics;

import com.raltanix.book.Des;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**Wraps the index of an eligible receiver so it reads as an ordinal when displayed.*/
public class EligibleIndex
{
	private int index;

	public EligibleIndex( int index )
	{
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

	@Override
	public String toString()
	{
		// Index 0 is shown as the first eligible receiver.
		return Des.ordinal2( index + 1 ) + " Eligible Receiver";
	}

	/**
	 * Builds one entry per index from 0 to size - 1; a size of zero or less gives an empty array.
	 */
	public static EligibleIndex[] getEligibleIndexArray( int size )
	{
		final List<EligibleIndex> indx = new ArrayList<>();

		for( int i = 0; i < size; i++ )
		{
			indx.add( new EligibleIndex( i ) );
		}

		return Utils.listToArray( EligibleIndex.class, indx );
	}

}
