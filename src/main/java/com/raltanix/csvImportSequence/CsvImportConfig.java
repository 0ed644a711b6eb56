/*
 * Holds the state of one CSV import that every step of the sequence shares: the chosen file, its
 * parsed content through FileProcessor, the side, the attribute-to-column-index mapping and the
 * imported rows. load reads a saved config by reference name from a lazily created repository, and
 * the dialogs save that repository whenever they move between steps. Only the side, mapping, file
 * path and timestamp are serialized; readObject rebuilds the processor and row list and reloads
 * the saved file.
 */
package com.raltanix.csvImportSequence;

import com.badlogic.gdx.files.FileHandle;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.localFileChooser.FileChooserTree;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.repositories.BasicConfigRepository;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Supplier2;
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

public class CsvImportConfig<K extends CsvFileAttribute> implements Serializable
	{
	/*
	* ********************************************************************
	*
	*						MEMBERS
	*
	* ********************************************************************
	*/
	public static BasicConfigRepository<CsvImportConfig<?>> repository;
	/**
	 * The parsed processor, handle, chooser tree and rows are transient; writeObject copies the
	 * file path into selectedFile so readObject can reload the file.
	 */
	private static final long serialVersionUID = -2239835646634120060L;


    private transient FileHandle fileHandle;

	private transient FileProcessor csvProcessor = new FileProcessor();

	private transient FileChooserTree fileChooserTree;

	private DirID side;
	
	private Map<K, Integer> attributeMap = new HashMap2<K, Integer>();

	private transient List<CsvDataRow> importData = new ArrayList<>();

	private File selectedFile;

	private DateTime timeStamp;
	

	/*
	 * ********************************************************************
	 *
	 *						Static Methods
	 *
	 * ********************************************************************
	 */

    @SuppressWarnings("unchecked")
    public static <K extends CsvFileAttribute, R extends CsvImportConfig<K>> R load(PrefUtils.UserPrefKey userPrefKey, String referanceName, Class<R> type, Supplier2<R> supplier)
        {
        // The repository is created on the first load and its key comes from the first caller;
        // goToNext and goToPrior use it without a null check, so load must run before any dialog
        // navigates.
        if(Utils.isNull(repository))
            {
            repository = new BasicConfigRepository<>(userPrefKey);
            }

        R toRet;

        try
            {
            // A missing reference, a failed read or a stored object of the wrong class all end
            // with a new config from the supplier, which is saved under the same name at once.
            toRet = type.cast(repository.loadReference(referanceName));

            if(Utils.isNull(toRet))
                {
                toRet = supplier.get();

                repository.saveReference(referanceName, toRet);
                }
            }
        catch(Exception e)
            {
            MentalRep.log(e);

            toRet = supplier.get();

            repository.saveReference(referanceName, toRet);
            }
        return toRet;
        }

	/*
	 * ********************************************************************
	 *
	 *						Accessor Methods
	 *
	 * ********************************************************************
	 */
	
	public FileHandle getFileHandle()
		{
		if(Utils.isNull(fileHandle))
			{
			// When no file is set, the handle defaults to the user's home directory and is cached,
			// so this getter never returns null.
			return fileHandle = new FileHandle(System.getProperty("user.home"));
			}

		return fileHandle;
		}

	public void setFileHandle(FileHandle fileHandle) throws FileNotFoundException, FileFormateException, IOException, EmptyFileException
		{
		// The handle is set before parsing, so if the processor throws, the config still points at
		// the new file while the processor state is left to FileProcessor.
		this.fileHandle = fileHandle;

		csvProcessor.setFile(fileHandle);
		}

	// Accessor Methods

	public DirID getSide()
		{
		if(Utils.isNull(side))
			{
			// An unset side falls back to the current identity's actual side and is cached.
			return side = Global.ion.getIdentity().getSideActual();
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

	public void setFileChooseTree(FileChooserTree fileChooserTree)
		{
		this.fileChooserTree = fileChooserTree;
		this.fileChooserTree.setSelected(getFileHandle());
		}

	public FileProcessor getCsvProcessor()
		{
		return csvProcessor;
		}


	public void mapAttribute(K field, Integer value)
		{
		attributeMap.put(field, value);
		}

	public void removeAttribute(K field)
        {
        attributeMap.remove(field);
        }


	/**
	 * Returns null for an attribute that has not been mapped.
	 */
	public Integer getMappedAttribute(K field)
		{
		return attributeMap.get(field);
		}

	public Integer getCSVAttributeIndex(String name)
        {
        return csvProcessor.getColumnIndex(name);
        }

    public String getCSVAttributeName(int index)
        {
        return csvProcessor.getColumnName(index);
        }

	public Map<K, Integer> getAttributeMap()
		{
		return attributeMap;
		}

	/*
	 * ********************************************************************
	 *
	 *						Serialization Overrides
	 *
	 * ********************************************************************
	 */

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();

		// Transient fields are null after default deserialization, so the processor and row list
		// are recreated before the file is reloaded.
		csvProcessor = new FileProcessor();
		importData = new ArrayList<>();

		try
			{
			if(Utils.nonNull(selectedFile))
				{
				setFileHandle(new FileHandle(selectedFile));
				}
			}
		catch (Exception e)
			{
			// If the saved file can no longer be loaded, the stored indices have no columns to
			// point to, so the mapping and path are dropped.
			attributeMap.clear(); // clear so we can start over
			selectedFile = null;
			MentalRep.log(e);
			}
	}

	// save file
	private void writeObject(ObjectOutputStream out) throws IOException
		{
		// The getter never returns null, so the saved path is the current handle's file, or the
		// home directory if none was chosen.
		selectedFile = Utils.nonNull(getFileHandle()) ? getFileHandle().file() : null;

		out.defaultWriteObject();
		}

	/*
	 * ********************************************************************
	 *
	 *                    Overrides
	 *
	 * ********************************************************************
	 */
	@Override
	public String toString()
		{
		// The third argument includes transient fields, so the output also shows the handle,
		// processor and rows.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE, true);
		}

	@Override
	public int hashCode()
		{
        // Equality and hash both use the side, the handle field and the mapping, read directly
        // rather than through the lazily defaulting getters.
        HashCodeBuilder b = new HashCodeBuilder();
        b.append(side);
        b.append(fileHandle);
        b.append(attributeMap);
        return b.hashCode();
		}


	@Override
	public boolean equals(Object obj)
		{
        if(obj instanceof CsvImportConfig<?>)
			{
			EqualsBuilder b = new EqualsBuilder();
			b.append(side,((CsvImportConfig<?>)obj).side);
			b.append(fileHandle,((CsvImportConfig<?>)obj).fileHandle);
			b.append(attributeMap,((CsvImportConfig<?>)obj).attributeMap);
			return b.isEquals();
			}
		
			return false;
		}

	/*
	 * ********************************************************************
	 *
	 *                    			Import Process
	 *
	 * ********************************************************************
	 */
	public void clearImportDataRows()
		{
		importData.clear();
		}
	
	public void addImportDataRow(CsvDataRow dataRow)
		{
		importData.add(dataRow);
		}
	
	public List<CsvDataRow> getImportData()
		{
		// A copy is returned, so callers must use addImportDataRow or setImportData to change the
		// stored rows.
		return new ArrayList<>(importData);
		}
	public void setImportData(List<CsvDataRow> data)
		{
		importData.clear();
		importData.addAll(data);
		}

	/*
	 * ****************************************************************************************************
	 *
	 *
	 *
	 * 						History Methods
	 *
	 *
	 *
	 * ****************************************************************************************************
	 */

	public DateTime getTimeStamp()
		{
		if(Utils.isNull(timeStamp))
			{
			// An unset timestamp is not stored, so each call returns the current time until
			// setTimeStamp is called.
			return new DateTime();
			}

		return timeStamp;
		}

	public void setTimeStamp(DateTime dateTime)
		{
		timeStamp = dateTime;
		}
	}
