/*
 * Represents a folder in the real-rep file tree: it reports itself as a directory, copies itself
 * together with clones of its children, and gathers real reps by recursing into each child.
 */
package com.raltanix.realRep;

import com.raltanix.localFileChooser.FileHandler;

import java.util.Collection;

public class RealRepFolder extends RealRepFileHandler
{
	public RealRepFolder(final RealRepFileSystem fileSystem, final String name, final RealRepFileHandler parent)
	{
		super(fileSystem, name, parent);
	}

	@Override
	public RealRepFileHandler clone()
	{
		// The copy keeps the same parent, and each child is cloned and moved into the copy rather
		// than shared.
		RealRepFolder folderClone = new RealRepFolder(getFileSystem(), name(), (RealRepFileHandler)parent());
		for(FileHandler child: list())
		{
			((RealRepFileHandler)child).clone().moveTo(folderClone);
		}
		return folderClone;
	}

	@Override
	public boolean isDirectory()
	{
		return true;
	}

	@Override
	public <T extends Collection<Integer>> T getRealReps(final T realReps)
	{
		for(FileHandler fileHandle: list())
		{
			((RealRepFileHandler)fileHandle).getRealReps(realReps);
		}
		return realReps;
	}

}
