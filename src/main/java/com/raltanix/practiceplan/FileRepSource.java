/*
 * Rep source whose items are the schematics stored as files in one file-system folder, identified
 * by UUID. The folder node is cached in a transient field; that field is set when the ID is
 * assigned and again after deserialization, because it is not serialized. update rebuilds the item
 * set from the folder's children and skips subfolders. On mobile the existence check always passes
 * and update returns without loading anything.
 */
package com.raltanix.practiceplan;

import com.raltanix.bearing.DirID;
import com.raltanix.fileSystem.File;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemDNEException;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.Folder;
import com.raltanix.fileSystem.Node;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class FileRepSource extends AbstractRepSource{
	private static final long serialVersionUID = -5731034141082639161L;
	private transient Folder file;
	private UUID fileID;
	
	// CONST
	public FileRepSource(DirID side, UUID fileID,
					Class<? extends Schematic<?>>... acceptedClasses){
		super(side, acceptedClasses);
		setFileID(fileID);}
	
	// MASTER SOURCE METHODS
	@Override public void update() throws RepSourceDNEException, RepSourceUpdateException{
		this.checkSourceExists();
		// On mobile, update stops here and leaves the current items unchanged.
		if(MentalRep.isMobile()){return;}
		// Reloads the cached folder only when it is missing, for example after an earlier lookup
		// failed.
		if(Utils.isNull(this.file)){this.updateCachedFile();}
		this.getAllItemsInternal().clear();
		try {this.file.forEachChild(new Consumer2<UUID>(){
			@Override public void accept(UUID object) {
				Node node = FileOperator.getNode(object);
				if(node instanceof Folder){return;}
				File file = (File)node;
				try {RepSourceUtils.addSchematic(file.getMap(), FileRepSource.this);}
				catch(FileSystemDNEException | LockOwnershipException | FileSystemUpdateException e){
					MentalRep.log(e);}}});}
		catch(FileSystemUpdateException fsue){throw new RepSourceUpdateException(fsue);}}

	// UTILITY METHODS
	public UUID getFileID() {
		return fileID;}

	public void setFileID(UUID fileID) {
		Utils.requireNonNull(fileID);
		Node file = FileOperator.getNode(fileID);
		// Only a Folder node is accepted; an ID with no node, or with a non-folder node, throws
		// IllegalArgumentException.
		if(!(file instanceof Folder)){
			throw new IllegalArgumentException("The ID specified must be associated to a File");}
		this.fileID = fileID;
		this.updateCachedFile();}
	
	@Override public void checkSourceExists()throws RepSourceDNEException{
		// On mobile the source always counts as existing; elsewhere its ID must still resolve to a
		// node.
		if(!MentalRep.isMobile() 
				&& (Utils.isNull(this.fileID) || Utils.isNull(FileOperator.getNode(this.fileID)))){
			throw new RepSourceDNEException("The file that this FileRepSource is associated to does not exist");}}
	
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		this.updateCachedFile();}
	
	private void updateCachedFile(){
		// Logs instead of throwing, so a missing folder leaves the previous cached value, or null,
		// in place.
		try{this.checkSourceExists();
			this.file = (Folder)FileOperator.getNode(this.fileID);}
		catch(RepSourceDNEException rdne){MentalRep.log(rdne);}}
	
	// OVERIDES
	@Override public int hashCode(){
		return HashCodeBuilder.reflectionHashCode(this, false);}
	
	@Override public boolean equals(Object o){
		if(Utils.nonNull(o) && o instanceof AbstractRepSource){
			return EqualsBuilder.reflectionEquals(this, o, false) 
					&& super.equals(o);}
		else{return false;}}
	
	@Override public String toString(){
		try {this.checkSourceExists();}
		catch(RepSourceDNEException rdne){return "FOLDER DOES NOT EXIST";}
		try{return FileOperator.getNode(this.fileID).getName();}
		catch(FileSystemUpdateException e){
			MentalRep.log(e); return "ERROR";}}}
