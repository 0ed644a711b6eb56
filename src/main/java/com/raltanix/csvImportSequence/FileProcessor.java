/*
 * Loads a .csv (comma-separated) or .txt (tab-separated) file through Apache Commons CSV into an
 * in-memory list of records and derives column metadata from it. setFile validates the handle,
 * reads every record, rejects a file with no records, then runs update. update first marks which
 * columns are blank below the first row, then builds the display names and the name-to-index map.
 * The header flag can be changed later to rebuild the names, and every accessor reads the rows
 * cached by setFile, so setFile must succeed before any of them is used.
 */
package com.raltanix.csvImportSequence;

import com.badlogic.gdx.files.FileHandle;
import com.raltanix.book.Des;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("javadoc")
public class FileProcessor
{
	
	private CSVParser parser;
	private List<CSVRecord> rows;
	/**
	 * Display names in shown order, which after sorting can differ from field order.
	 */
	private List<String> columnNames = new ArrayList2<String>();
	/**
	 * Maps each display name back to its field position in a record.
	 */
	private Map<String, Integer> columnIndexMap = new HashMap2<String,Integer>();
	/**
	 * Field position to true when no row after the first has text there.
	 */
	private Map<Integer,Boolean> emptyColumns = new HashMap2<Integer,Boolean>();
	private boolean isFirstRowHeader = true; 
	

	
	
	public void setFile(FileHandle handle) throws FileNotFoundException, FileFormateException, EmptyFileException, IOException
	{
		try 
		{
			validateFile(handle);
			CSVFormat format  = null;
			if(handle.extension().endsWith("csv"))
			{
				format = CSVFormat.DEFAULT;
			}
			else if(handle.extension().endsWith("txt"))
			{
				format = CSVFormat.newFormat('\t');
			}
			else
			{
				throw new FileFormateException("The file formate is not accepted");
			}
			
			// No header is configured on the format, so the header-skip setting has no effect and
			// the first line stays in rows, where it is treated as the optional header row.
			format = format.withSkipHeaderRecord(true).withAllowMissingColumnNames(true).withIgnoreEmptyLines(true).withIgnoreSurroundingSpaces(true).withTrim(true).withAllowMissingColumnNames(true);
			
			parser = format.parse(handle.reader());
			rows = parser.getRecords();
			// getRecords has already consumed the parser, so the record number here is the count
			// of records read.
			validateParser(parser);
			update();
		}
		catch (Exception e) 
		{
			// Only EmptyFileException and IOException, including FileFormateException and
			// FileNotFoundException, are rethrown; any other exception is logged and setFile
			// returns normally.
			MentalRep.log(e);
			if(e instanceof EmptyFileException)
			{
				throw (EmptyFileException) e;
			}
			if(e instanceof IOException)
			{
				throw (IOException) e;
			}
		}
	
	}
	
	private void update()
	{
		// Must run before updateColumnNames, which reads the empty flag of the last column.
		updateEmptyColumens();
		updateColumnNames();
		
	}
	
	public List<CSVRecord> getRows(List<CSVRecord> list)
	{
		list.addAll(rows);
		return list;
	}
	
	
	
	public static void validateFile(FileHandle handle) throws FileNotFoundException, FileFormateException
	{	
		if(Utils.isNull(handle) || !handle.exists())
		{
			throw new FileNotFoundException("The file you have selected cannot be found. Please select an existing file.");
		}
		if(handle.isDirectory())
		{
			throw new FileFormateException("You have selected a folder. Please select a file.");
		}
		if(Utils.equals(handle.extension(),"txt" , "csv") == false)
		{
			throw new FileFormateException("You have selected a file that is of the wrong format. Please select a .txt or .csv file.");
		}
	}
	
	public static void validateParser(CSVParser parser) throws EmptyFileException
	{
		if(parser.getRecordNumber()<1)
		{
			throw new EmptyFileException("The file you have selected does not contain any entries. Please select a file with at least one entry.");
		}
	}


	public boolean isFirstRowHeader() 
	{
		return isFirstRowHeader;
	}
 
	/**
	 * Rebuilds names straight away, so rows must already be loaded by setFile.
	 */
	public void setFirstRowHeader(boolean isFirstRowHeader) {
		this.isFirstRowHeader = isFirstRowHeader;
		update();
	}

	public CSVRecord getFirstRow()
	{
		return rows.get(0);
	}
	
	private void updateEmptyColumens()
	{
		if(rows.isEmpty())
		{
			return;
		}
		// Every column starts as empty, then any non-blank cell in a later row clears its flag;
		// row 0 is skipped because it may be the header.
		for(int i = 0 ; i<rows.get(0).size();i++)
		{
			emptyColumns.put(i, true);
		}
		for(int i=1;i<rows.size();i++)
		{
			setRowFillStatus(rows.get(i));
		}
		
	}
	
	
	private void setRowFillStatus(CSVRecord record)
	{
		for(int i =0;i<record.size();i++)
		{
			if(StringUtils.isNotBlank(record.get(i)))
			{
				emptyColumns.put(i, false);
			}
		}
		
	}
	
	
	
	public void updateColumnNames()
	{
		columnNames.clear();
		columnIndexMap.clear();
		CSVRecord first = rows.get(0);
		for(int i=0;i<first.size();i++)
		{
			// A trailing column with no data is dropped, for example a first row of 4 fields whose
			// field 3 is blank in every later row yields names for fields 0 to 2 only.
			if(emptyColumns.get(first.size()-1).booleanValue() && i== first.size()-1)
			{
				break;
			}
	
			// Without a header, names come from the 1-based position; with one, the first row's
			// own cell text is used.
			String temp = !isFirstRowHeader() ? Des.ordinal2(i+1) + " Column":first.get(i);
			columnNames.add(temp);
			columnIndexMap.put(temp, i);
		}
		if(isFirstRowHeader())
		{
			// Only header names are sorted, alphabetically; the index map still holds each name's
			// real field position.
			Collections.sort(columnNames);
		}
	
	}
	
	
	
	 public String get(int rowIndex, int columnIndex)
	 {
			if(rowIndex>rows.size()-1 || rowIndex<0)
			{
				throw new IndexOutOfBoundsException("The specified row index must be between 0 and " + (rows.size()-1) + ". " + rowIndex + " was specified.");
			}
			if(columnIndex>columnNames.size()-1 || columnIndex<0)
			{
				throw new IndexOutOfBoundsException("The specified column index must be between 0 and " + (columnNames.size()-1) + ". " + columnIndex +  " was specified.");
			}
				
			
		
		// The column index is the record's field position, so columnIndex 0 reads the first field,
		// while the range check uses the columnNames size.
		return rows.get(rowIndex).get(columnIndex);
	}
	
	public List<String> getColumnNames()
	{
		List<String> list = new ArrayList2<String>();
		list.addAll(columnNames);
		return list;
	}
	
	
	
	public int getColumnIndex(String columnName)
	{
		// Returns -1 for a name not in the current map.
		Integer index =  columnIndexMap.get(columnName);
		if(Utils.isNull(index))
		{
			return -1;
		}
		return index;
	}
	
	
	public String getColumnName(int columnIndex)
	{
		// Linear reverse lookup over the map, giving null when no name maps to that field
		// position.
		for(Map.Entry<String, Integer> entry : columnIndexMap.entrySet())
		{
			if(columnIndex==entry.getValue())
			{
				return entry.getKey();
			}
		}
		return null;
	}
	
	
	
	public boolean isColumnEmpty(int columnIndex)
	{
	return emptyColumns.get(columnIndex).booleanValue();
	}
}
