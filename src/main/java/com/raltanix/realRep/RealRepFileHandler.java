/*
 * Base node of an in-memory tree of folders and rep files, exposed through the FileHandler
 * interface. Each node caches its path, built from the names of its ancestors when it is
 * constructed and again when it is reparented, and equality and hashing use only that path.
 * Reading, writing and filtered listing throw UnsupportedOperationException. Listing, child
 * lookup, deletion, copying and moving work on the in-memory children list, and deletions and
 * moves are reported to the owning RealRepFileSystem through its listener methods.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.Files;
import com.raltanix.localFileChooser.FileHandler;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class RealRepFileHandler implements FileHandler,Cloneable {
    public static final String FILE_SEPARATOR = "/";
   private String name;
   private RealRepFileHandler parent;
   private ArrayList2<FileHandler> children;
   private RealRepFileSystem fileSystem;
   /**
    * The path is cached, and only setParent and updatePath recompute it.
    */
   private String path;
   

   public RealRepFileHandler(RealRepFileSystem fileSystem, String name,RealRepFileHandler parent) {
       this.name = name;
       this.parent = parent;
       this.children = new ArrayList2<FileHandler>();
       this.fileSystem = fileSystem;
       // This runs after parent and name are assigned, because pathBuilder reads both fields.
       this.path = pathBuilder(name);
   }

   /**
    * Every stubbed operation calls this. The return that follows such a call never runs; it is
    * there only to satisfy the method's return type.
    */
   public static void throwUnsupportedOpperation() {
       throw new UnsupportedOperationException("This operation is not supported for RealRepNode");
   }
   
   private String pathBuilder(String name) {
       // A root node's path is HOME_DIRECTORY/name. Below the root, the path joins the names of
       // all ancestors and then this node, without that prefix. For example, root "r" with child
       // "x" and grandchild "f" gives "r/x/f".
       if(Utils.nonNull(parent)) {
	   
	  String path = recursivePathBuilder("",parent)+FILE_SEPARATOR+this.name;
	  if(path.startsWith(FILE_SEPARATOR)) {
	      path = path.replaceFirst(FILE_SEPARATOR, "");
	  }
	  return path;
       }else {
	   return RealRepFileSystem.HOME_DIRECTORY+FILE_SEPARATOR+name;
       }
       
   }
   
   private String recursivePathBuilder(String path, RealRepFileHandler parent) {
       
       // The recursion reaches the root first and appends names on the way back, so the root's
       // name comes first. For parent "x" under root "r", the calls return "", then "/r" trimmed
       // to "r", then "r/x".
       if(Utils.isNull(parent)) {
	   return path;
       }else {
	   path = recursivePathBuilder(path,parent.parent);
	   if(path.startsWith(FILE_SEPARATOR)) {
	       path = path.replaceFirst(FILE_SEPARATOR, "");
	   }
	   return path+FILE_SEPARATOR+parent.name;
	   
       }
   }
   
   public String path() {       
       return this.path;
   }
   
   public void updatePath() {
       this.path = pathBuilder(this.name);
       // The whole subtree is recursed, since each descendant's path is built from the names of
       // its ancestors.
       for(FileHandler child: children) {
	   RealRepFileHandler rrfh = RealRepFileHandler.class.cast(child);
	   rrfh.updatePath();
       }
   }
   
   @Override
   public abstract boolean isDirectory();

   @Override
   public String name() {
       return name;
   }

   @Override
   public String nameWithoutExtension() {
       return this.name;
   }

   @Override
   public String pathWithoutExtension() {
       return path();
   }

   @Override
   public String extension() {
       return "";
   }

   @Override
   public Files.FileType type() {
       return Files.FileType.Absolute;
   }

   @Override
   public File file() {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public InputStream read() {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public BufferedInputStream read(int bufferSize) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public Reader reader() {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public Reader reader(String charset) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public BufferedReader reader(int bufferSize) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public BufferedReader reader(int bufferSize, String charset) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public String readString() {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public String readString(String charset) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public byte[] readBytes() {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public int readBytes(byte[] bytes, int offset, int size) {
       throwUnsupportedOpperation();
       return 0;
   }

   @Override
   public OutputStream write(boolean append) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public OutputStream write(boolean append, int bufferSize) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public void write(InputStream input, boolean append) {
       throwUnsupportedOpperation();
   }

   @Override
   public Writer writer(boolean append) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public Writer writer(boolean append, String charset) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public void writeString(String string, boolean append) {
       throwUnsupportedOpperation();       
   }

   @Override
   public void writeString(String string, boolean append, String charset) {
       throwUnsupportedOpperation();       
   }

   @Override
   public void writeBytes(byte[] bytes, boolean append) {
       throwUnsupportedOpperation(); 
   }

   @Override
   public void writeBytes(byte[] bytes, int offset, int length, boolean append) {
       throwUnsupportedOpperation();
   }

   @Override
   public FileHandler[] list() {
       return Utils.listToArray(FileHandler.class, children);
   }

   @Override
   public FileHandler[] list(FileFilter filter) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public FileHandler[] list(FilenameFilter filter) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public FileHandler[] list(String suffix) {
       throwUnsupportedOpperation();
       return null;
   }

   @Override
   public boolean exists() {
       return true;
   }

   @Override
   public FileHandler child(String name) {    
       // This is a linear search by exact name: the first match wins, and null means there is no
       // child with that name.
       for(FileHandler handler: children) {
	   if(handler.name().equals(name)) {
	       return handler;
	   }
       }
       return null;
   }

   @Override
   public FileHandler sibling(String name) {
       return parent.child(name);
   }

   @Override
   public FileHandler parent() {    
       return parent;
   }

   @Override
   public void mkdirs() {
       throwUnsupportedOpperation();
       
   }

   @Override
   public boolean delete() {
       // A non-empty directory is refused with false, and the listener is not told.
       if(isDirectory() && !children.isEmpty()) {
	   return false;
       }
       // This only notifies the file system; the node stays in its parent's children list.
       fileSystem.deletionListener(this);	
       return true;
   }

   @Override
   public boolean deleteDirectory() {
       // Children are removed first so that delete() passes its non-empty check. delete() already
       // reports this node, and the next line reports it again.
       emptyDirectory();
       delete();
       fileSystem.deletionListener(this);
       return true;
   }

   @Override
   public void emptyDirectory() {    
       // Each child deletes its own subtree, and the list is cleared after the loop rather than
       // during it.
       for(FileHandler child: children) {
	   child.deleteDirectory();
       }
       children.clear();
      
   }

   @Override
   public void emptyDirectory(boolean preserveTree) {
       // preserveTree is ignored, and the whole subtree is removed.
       emptyDirectory();
      
   }

   @Override
   public void copyTo(FileHandler dest) {
       if(!(dest instanceof RealRepFileHandler)) {
	   throwUnsupportedOpperation();
       } 
       final RealRepFileHandler destF = RealRepFileHandler.class.cast(dest);
       // The clone is attached instead of this node, so the original keeps its place and path.
       final RealRepFileHandler temp = RealRepFileHandler.class.cast(this.clone());  
       move(fileSystem,temp,destF);
       
   }
   
   private static void move(RealRepFileSystem fileSystem, RealRepFileHandler temp, RealRepFileHandler destF ) {
       
       // When the target is a directory, the node is attached as a child and reparented, which
       // recomputes its path, before it is reported. The listener therefore sees the new path.
       if(destF.isDirectory()) {
	   destF.children.add(temp);
	   temp.setParent(destF);
	   fileSystem.moveListener(temp);
       }else {
	   // When the target is a file, only a file may be moved, and its children are reparented into
	   // the target rather than the node itself.
	   if (temp.isDirectory() || destF.isDirectory()) {
	       
	       throw new IllegalArgumentException("You cannot copy a directory into a file");
	   }
	   
	   
	   for(FileHandler child:temp.children) {
	       RealRepFileHandler tempChild = RealRepFileHandler.class.cast(child);
	       tempChild.setParent(destF);	       
	       destF.children.add(tempChild);
	       fileSystem.moveListener(tempChild);
	   }
       }
   }

   /**
    * This recomputes only this node's own path; descendants keep their cached paths until
    * updatePath runs.
    */
   protected void setParent(RealRepFileHandler parent) {
       this.parent = parent;
       this.path = pathBuilder(this.name);
  }
   @Override
   public void moveTo(FileHandler dest) {
      if(!(dest instanceof RealRepFileHandler)) {
	  throwUnsupportedOpperation();
      } 
      final RealRepFileHandler destF = RealRepFileHandler.class.cast(dest);
      // The node is detached before move, because move reparents it and changes the path that
      // equals compares. For a file target, the node stays in its old parent's list.
      if(destF.isDirectory() && Utils.nonNull(parent)) {
	  parent.children.remove(this);
      }
      move(fileSystem,this,destF);
   }

   @Override
   public long length() {
       throwUnsupportedOpperation();
       return 0;
   }

   @Override
   public long lastModified() {
       return 0;
   }

  public RealRepFileSystem getFileSystem() {
     return fileSystem;
  }
  
   public abstract <T extends Collection<Integer> > T getRealReps(T realReps);

   @Override
   public String toString() {   
       return toStringBuilder(0);
   }
   
   /**
    * Each child's block gets this level's tabs on its first line only and is followed by an extra
    * newline. Root "r" with child "a" prints "r\n", then "a\n", then "\n".
    */
   private String toStringBuilder(int level) {
       String message = name();
       String indent = "";
       for(int index = 0; index<level; index++) {
	   indent= indent+"\t";
       }
       
       message = message+"\n";
       for(int index= 0; index<children.size(); index++) {
	   RealRepFileHandler child = RealRepFileHandler.class.cast(children.get(index));
	   String childName = child.toStringBuilder(level + 1);
	   message  = message+indent+childName;
	   message = message+"\n";
	   
       }
       return message;
   }

   @Override
   public int hashCode() {
       // Hash and equality use only the path, so a node's hash changes when it moves. Take the
       // node out of hash-based collections before moving it and add it back afterwards.
       HashCodeBuilder hcp = new HashCodeBuilder();
       hcp.append(path());
       return hcp.toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
       // A folder and a file with the same path compare equal.
       if(!(obj instanceof RealRepFileHandler)) {
	   return false;
       }
       RealRepFileHandler compare = RealRepFileHandler.class.cast(obj);
       EqualsBuilder eq = new EqualsBuilder();
       eq.append(path(), compare.path());
       return eq.isEquals(); 
   }
   
   public abstract RealRepFileHandler clone();
    
    
}
