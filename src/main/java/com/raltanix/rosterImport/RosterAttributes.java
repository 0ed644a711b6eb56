/*
 * Lists the roster columns an import can map. Each constant serves both as the CSV file attribute
 * and as the spreadsheet attribute. Each constant fixes whether the column is optional, its
 * display name and its value type. Email, both name fields and the primary position are required.
 */
package com.raltanix.rosterImport;

import com.raltanix.bearing.DirID;
import com.raltanix.csvImportSequence.CsvFileAttribute;
import com.raltanix.csvImportSequence.CsvImportConfig;
import com.raltanix.csvImportSequence.CsvSpreadSheetAttribute;
import com.raltanix.netUtils.PositionalGroup;

public enum RosterAttributes implements CsvFileAttribute,CsvSpreadSheetAttribute
{
Email(false,"Email",String.class),
First_Name(false,"First Name",String.class),
Last_Name(false,"Last Name",String.class),
Primary_Position(false,"Position",PositionalGroup.class),
Secondary_Position(true,"Secondary Position",PositionalGroup.class),
Is_Player(true,"Role",Boolean.class),
Phone_Number(true,"Mobile Number",String.class),
Jersey_Number(true,"Jersey Number",Integer.class);

/**
 * Fixed per constant, so isOptional and getType ignore their config argument.
 */
private final boolean IS_OPTIONAL;
private final String SIMPLE_NAME;
private final Class<?> TYPE;

private RosterAttributes(boolean isOptional,String simpleName, Class<?> type)
{
	IS_OPTIONAL = isOptional;
	SIMPLE_NAME = simpleName;
	TYPE = type;
}

@Override
public boolean isOptional(CsvImportConfig<? extends CsvFileAttribute> configFile) {return IS_OPTIONAL;}

/**
 * Every attribute reports the same side, DirID.Ball.
 */
@Override
public DirID getSide(CsvImportConfig<? extends CsvFileAttribute> configFile) {return DirID.Ball;}

@Override
public Class<?> getType(CsvImportConfig<? extends CsvFileAttribute> configFile) {return TYPE;}


/**
 * Returns the display name rather than the constant name. Spreadsheet cell keys are compared
 * against this text.
 */
@Override
public String toString() {return SIMPLE_NAME;}

@Override
public CsvFileAttribute toFileAttridute() {return this;}

@Override
public CsvSpreadSheetAttribute toSpreadSheetAttridute(CsvImportConfig<? extends CsvFileAttribute> config) {return this;}


}
