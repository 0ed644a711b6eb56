/*
 * Holds one CSV import of real reps: the chosen file, the CSV column that feeds each
 * RealRepImportAttribute, the side, the parsed rows and a timestamp. load returns a saved instance
 * per category from a shared repository. Only the file, mapping, side and timestamp are
 * serialized, and readObject rebuilds the rest and reloads the file.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.files.FileHandle;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.localFileChooser.FileChooserTree;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.repositories.BasicConfigRepository;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.joda.time.DateTime;

public class RealRepImportConfig implements Serializable
{
	/**
	 * Created by the first load call, so code that saves through it, such as the import dialogs,
	 * needs a load to have run first.
	 */
	public static BasicConfigRepository<RealRepImportConfig> repository;
	private static final long serialVersionUID = -2239835646634120060L;
	private transient FileProcessor csvProcessor = new FileProcessor();
	private transient FileHandle fileHandle;
	private transient FileChooserTree fileChooserTree;	
	/**
	 * Written by writeObject from the transient file handle, so the chosen file survives
	 * serialization.
	 */
	private File selectedFile;
	/**
	 * Holds one CSV column index per attribute, and mapping an attribute again replaces its index.
	 */
	private Map<RealRepImportAttribute, Integer>  attributeMap = new HashMap2<RealRepImportAttribute, Integer>();
	private DirID side;
	private transient List<RealRepData> importData = new ArrayList<RealRepData>();
	private DateTime timeStamp;
	
	/**
	 * The constructor is private, so outside deserialization instances come from here. A new
	 * config is saved at once so that later saves of the repository include it.
	 */
	public static RealRepImportConfig load(String category)
	{
		if(Utils.isNull(repository))
		{
			repository = new BasicConfigRepository<RealRepImportConfig>(PrefUtils.UserPrefKey.USER_REAL_REP_IMPORT_CONFIG);
		}
		RealRepImportConfig config = repository.loadReference(category);
		if(Utils.isNull(config))
		{
			config = new RealRepImportConfig();
			repository.saveReference(category, config);
		}
		return config;
	}
	private RealRepImportConfig()
	{
	}
	/**
	 * Falls back to the user's home directory when no file was chosen.
	 */
	public FileHandle getFileHandle()
	{
		if(Utils.isNull(fileHandle))
		{
			fileHandle = new FileHandle(System.getProperty("user.home"));
		}
		return fileHandle;
	}
	/**
	 * The handle is stored before the processor reads it, so if setFile throws, this config still
	 * points at the new file.
	 */
	public void setFileHandle(FileHandle fileHandle) throws FileNotFoundException, FileFormateException, EmptyFileException, IOException
	{
		this.fileHandle = fileHandle;
		csvProcessor.setFile(fileHandle);
	}
	public DirID getSide()
	{
		if(Utils.isNull(side))
		{
			side = Global.ion.getIdentity().getSideActual();
		}
		return side;
	}
	public void setSide(DirID side)
	{
		this.side = side;
	}
	public FileChooserTree getFileChooseTree()
	{
		return fileChooserTree;
	}
	public void setFileChooseTree(FileChooserTree fileChooseTree)
	{
		this.fileChooserTree = fileChooseTree;
		fileChooseTree.setSelected(getFileHandle());
	}
	
	public FileProcessor getCsvProcessor()
	{
		return csvProcessor;
	}
	
	public void mapAttribute(RealRepImportAttribute attribute, Integer columnIndex)
	{
		attributeMap.put(attribute, columnIndex);
	}
	public void removeAttribute(RealRepImportAttribute attribute)
	{
		attributeMap.remove(attribute);
	}
	public Integer getMappedAttribute(RealRepImportAttribute attribute)
	{
		return attributeMap.get(attribute);
	}
	public Integer getCSVAttributeIndex(String attributeName)
	{
		return csvProcessor.getColumnIndex(attributeName);
	}
	public String getCSVAttributeName(int columnIndex)
	{
		return csvProcessor.getColumnName(columnIndex);
	}
	
	public Map<RealRepImportAttribute, Integer>  getAttributeMap()
	{
		return attributeMap;
	}
	//***************** Serialization ***************************
	private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException 
	{
		// Transient fields are null after default reading, so the processor and row list must
		// exist before the file is reloaded.
		aInputStream.defaultReadObject();
		
		csvProcessor = new FileProcessor();
		importData = new ArrayList<RealRepData>();
		try
		{
	    	if(Utils.nonNull(selectedFile))
	    	{
				setFileHandle(new FileHandle(selectedFile));
	    	}
		}
		catch(Exception e)
		{
			// The saved column indexes referred to the file that failed to load, so the mapping is
			// dropped together with it.
			attributeMap.clear();
			selectedFile = null;
			MentalRep.log(e);
		}
	}
	
	private void writeObject(ObjectOutputStream aOutputStream) throws IOException
	{
		selectedFile = Utils.nonNull(getFileHandle())? getFileHandle().file() : null; 
		aOutputStream.defaultWriteObject();
	}
	
	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this,ToStringStyle.SHORT_PREFIX_STYLE, true);
	}

	/**
	 * Equality and the hash use only the side, the file handle and the mapping; the timestamp and
	 * the import rows do not count.
	 */
	@Override
	public int hashCode()
	{
		HashCodeBuilder hcb = new HashCodeBuilder();
		hcb.append(side);
		hcb.append(fileHandle);
		hcb.append(attributeMap);
		return hcb.hashCode();
	}

	@Override
	public boolean equals(Object o)
	{
		boolean equal = false;
		if(o instanceof RealRepImportConfig)
		{
			EqualsBuilder eb = new EqualsBuilder();
			RealRepImportConfig objRHS = (RealRepImportConfig)o;
			
			eb.append(side, objRHS.side);
			eb.append(fileHandle, objRHS.fileHandle);
			eb.append(attributeMap, objRHS.attributeMap);
			equal = eb.isEquals();
		}
		return equal;
	}
	public void clearImportDataRows()
	{
		importData.clear();
	}
	
	public void addImportDataRow(RealRepData importDataRow)
	{
		importData.add(importDataRow);
	}
	
	/**
	 * Returns a copy, and setImportData copies into the list this object owns.
	 */
	public List<RealRepData> getImportData()
	{
		return new ArrayList<RealRepData>(importData);
	}
	public void setImportData(List<RealRepData> importData)
	{
		this.importData.clear();
		this.importData.addAll(importData);
	}
	/**
	 * When no timestamp is set, each call returns the current time and nothing is stored.
	 */
	public DateTime getTimeStamp()
	{
		if(Utils.isNull(timeStamp))
		{
			return new DateTime();
		}
		return timeStamp;
	}
	public void setTimeStamp(DateTime timeStamp)
	{
		this.timeStamp = timeStamp;
	}
}
