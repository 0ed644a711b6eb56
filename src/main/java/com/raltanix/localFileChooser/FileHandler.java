/*
 * Declares what a file handle must offer. child, sibling, parent and the list overloads return
 * further FileHandler values, so a directory tree can be walked through this one type. Contents
 * move as streams, readers, writers, byte arrays or strings, file() gives the backing
 * java.io.File, and type() reports the storage kind as a libGDX Files.FileType.
 */
package com.raltanix.localFileChooser;

import com.badlogic.gdx.Files;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public interface FileHandler{

	FileHandler child (String name);

	void copyTo (FileHandler dest);

	boolean delete ();

	boolean deleteDirectory ();

	void emptyDirectory ();

	void emptyDirectory (boolean preserveTree);

	/**
	 * An implementation that overrides equals must keep hashCode consistent with it, since equal
	 * handles have to hash alike in hash-based collections.
	 */
	boolean equals (Object obj);

	boolean exists ();

	String extension ();

	File file ();

	int hashCode ();

	boolean isDirectory ();

	long lastModified ();

	long length ();

	FileHandler[] list ();

	/**
	 * Passing a bare null to list is ambiguous between the FileFilter, FilenameFilter and String
	 * overloads, so it does not compile without a cast.
	 */
	FileHandler[] list (FileFilter filter);

	FileHandler[] list (FilenameFilter filter);

	FileHandler[] list (String suffix);

	void mkdirs ();

	void moveTo (FileHandler dest);

	String name ();

	String nameWithoutExtension ();

	FileHandler parent ();

	String path ();

	String pathWithoutExtension();

	BufferedInputStream read (int bufferSize);

	InputStream read ();

	int readBytes (byte[] bytes, int offset, int size);

	byte[] readBytes ();

	String readString ();

	/** @see #readString() */
	String readString (String charset);

	BufferedReader reader (int bufferSize);

	BufferedReader reader (int bufferSize, String charset);

	Reader reader ();

	Reader reader (String charset);

	FileHandler sibling (String name);

	String toString ();

	Files.FileType type ();

	OutputStream write (boolean append);

	OutputStream write (boolean append, int bufferSize);

	void write (InputStream input, boolean append);

	void writeBytes (byte[] bytes, int offset, int length, boolean append);

	void writeBytes (byte[] bytes, boolean append);

	void writeString (String string, boolean append, String charset);

	void writeString (String string, boolean append);

	Writer writer (boolean append);

	Writer writer (boolean append, String charset);

}
