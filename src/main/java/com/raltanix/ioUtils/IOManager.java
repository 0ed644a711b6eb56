/*
 * Keeps a storage tree under "<working dir>/biblio": the constructor creates the base and its
 * subfolders, then builds the file index (fsys) and keeps the MemoryManager cache. Saving writes
 * through IOBasic, saves changed referenced objects, registers the written file with fsys and
 * refreshes the index. Loading by UUID tries the memory cache first, otherwise resolves the path
 * through fsys, deserializes the object and caches it. The static base directory is set by the
 * constructor, and cnstrPath reads it, so an IOManager must exist before any path is built.
 */
package com.raltanix.ioUtils;

import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.ArrayList2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.logging.Level;

public class IOManager {
	/**
	 * Static, so a later IOManager replaces the base path used by every cnstrPath call.
	 */
	private static Path directory;
	private static final String tag = "IO Manager: ";
	/**
	 * Folder suffixes that populateDir creates under the base, in the order they were added.
	 */
	private ArrayList2<String> folderList = new ArrayList2<String>();

	private String bib = "/biblio";
	private String data = "/data";
	private String user;
	private String io;
	private String rec;
	private String updt;
	private String set;
	public final IOFileSystem fsys;
	public final MemoryManager memMan;

	/**
	 * Order matters: folderList is filled and directory is set before populateDir, because
	 * populateDir walks the list and cnstrPath reads directory. For example, working dir /home/app
	 * gives /home/app/biblio/user.
	 */
	public IOManager(MemoryManager memMan) throws IOException {
		folderList.add(data);
		user = "/user";
		folderList.add(user);
		io = "/io";
		folderList.add(io);
		rec = "/recovery";
		folderList.add(rec);
		updt = "/updates";
		folderList.add(updt);

		set = "/settings";
		folderList.add(set);

		directory = Paths.get(Paths.get("").toAbsolutePath().normalize().toString() + bib);
		populateDir();
		fsys = new IOFileSystem();
		this.memMan = memMan;
	}

	/**
	 * Dispatches on a code. 0 reports and clears recovery when checkForRecovery allows it. 1
	 * refreshes the index and evicts by time. 2 clears a non-empty recovery folder. Other values
	 * do nothing. IOExceptions are logged, not rethrown.
	 */
	public void run(int i) {
		if (i == 0) {
			if (checkForRecovery()) {
				try {
					prefromRecovery();
				} catch (IOException e) {
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
				}
			}
		} else if (i == 1) {
			fsys.updateMap("");
			memMan.updateMemory(MemoryManager.CacheUpdateType.TIME_EVICTION);
		} else if (i == 2) {
			if (!getFilesOfDir(cnstrPath(IOTag.RECOV.getFolder())).isEmpty()) {
				System.out.println(tag + " Recovery Cleared");
				try {
					clearDirectory(IOTag.RECOV.getFolder());
				} catch (IOException e) {
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
				}
			}
		}

	}

	public ArrayList2<String> getFilesOfDir(Path path) {
		return fsys.getFilesOf(path);
	}

	public void update() {
		fsys.updateMap("");
		memMan.updateMemory(MemoryManager.CacheUpdateType.TIME_EVICTION);
	}

	/**
	 * When userCalled is true, recovery is gated by checkForRecovery; when false, it always runs.
	 * IOException is rethrown wrapped in a RuntimeException.
	 */
	public void prefromRecovery(boolean userCalled) {
		try {
			if (userCalled) {
				if (checkForRecovery()) {
					prefromRecovery();
				}
			} else {
				prefromRecovery();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reports the recovery files that are newer than or missing from the user
	 * directory, then clears the recovery directory.
	 * 
	 * @throws IOException 
	 */
	protected void prefromRecovery() throws IOException {
		// Reset after each recovery file; set only when a same-named user file has an older
		// timestamp.
		boolean inUserDir = false;
		ArrayList2<File> recovery = fsys.directoryCrawler(cnstrPath(IOTag.RECOV.getFolder()).toAbsolutePath().normalize().toString());
		
		ArrayList2<File> user = fsys.directoryCrawler(cnstrPath(IOTag.USER.getFolder()).toAbsolutePath().normalize().toString());

		// Matches files by name only, across every recovery/user pair. A recovery file whose
		// same-named user file is equal or newer leaves inUserDir false, so it is also reported as
		// missing.
		for (File rec : recovery) {
			for (File us : user) {
				//If the names are equals
				if(rec.getName().equals(us.getName())) {
					//if the recovery version is newer
					if(rec.lastModified()>us.lastModified()) {
						System.out.println(tag+"RECOVERY-> older version : "+us.getName());
						inUserDir=true;
						
					}
				}
			}
			if(!inUserDir) {
				System.out.println(tag+"RECOVERY-> missing file: "+rec.getName());
			}
			inUserDir=false;
		}
		
		// Runs after reporting in every case; no recovery file is copied into the user folder.
		clearDirectory(IOTag.RECOV.getFolder());
	}

	/**
	 * Exact string comparison against the names fsys lists for the recovery folder.
	 */
	protected boolean isInRecovery(String locationOf) {
		ArrayList2<String> allFiles = fsys.getFilesOf(cnstrPath(IOTag.RECOV.getFolder()));
		for (String string1 : allFiles) {
			if (string1.equals(locationOf))
				return true;
		}
		return false;
	}

	/**
	 * Appends each suffix to the normalized absolute base as plain text, so suffixes need a
	 * leading "/", e.g. "/user" gives <base>/user. A null array returns the normalized base; zero
	 * arguments return directory as is.
	 */
	protected static Path cnstrPath(String... strings) {
		if (strings == null) {
			return Paths.get(directory.toAbsolutePath().normalize().toString());
		}
		Path temp = directory;
		for (String string : strings) {
			temp = Paths.get(temp.toAbsolutePath().normalize().toString() + string);
		}
		return temp;
	}

	/**
	 * The default update for memory.
	 */
	public void updateMemory() {
		memMan.updateMemory(MemoryManager.CacheUpdateType.TIME_EVICTION);
	}

	/**
	 * Files.createDirectories does not fail on folders that already exist, so repeated startups
	 * reuse the tree.
	 */
	private void populateDir() throws IOException {
		System.out.println(tag + "Populating directory");
		Files.createDirectories(directory);
		Iterator<String> i = folderList.iterator();
		while (i.hasNext()) {
			String str1 = i.next();
			Files.createDirectories(cnstrPath(str1));
		}
	}

	public boolean isDir(Path p, LinkOption... options) {
		return Files.isDirectory(p, options);
	}

	/**
	 * Writes an object to the disk and in the mapping.
	 * 
	 * @param dir target directory.
	 * @param obj the object to save.
	 */
	public void save(IOTag dir, IOObject obj) {
		// A recovery save puts the object into the memory cache and skips reference saving. Any
		// other save clears the changed flag, writes the object and then its changed references.
		try {
			if (!dir.equals(IOTag.RECOV)) {
				obj.setChanged(false);
				IOBasic.save(dir, obj);
				saveRefs(dir, obj);
				O.r(tag + "Saved " + obj.getHumanName() + "  " + obj.getUID());
			} else {
				memMan.addToMem(obj);
				IOBasic.save(dir, obj);
				O.r(tag + "Saved " + obj.getHumanName() + "  " + obj.getUID());
			}
			String filePathUser = null;
			String descrip = null;
			String filePathDir = null;
			// For recovery, the directory comes from getPath with null class and object.
			if (dir.equals(IOTag.RECOV)) {
				filePathUser = IOBasic.getPath(IOTag.USER, obj.getObject().getClass(), obj).toFile()
						.getAbsolutePath();
				filePathDir = IOBasic.getPath(dir, null, null).toFile().getAbsolutePath();
			} else {
				filePathDir = IOBasic.getPath(dir, obj.getObject().getClass(), obj).toFile().getAbsolutePath();
			}
			// File name layout is UUID string, side code, human name, "." and lower-cased tag,
			// e.g. "<uuid>1Trips.user". getSide relies on this layout.
			descrip = obj.getUID().toString() + IOBasic.convertDirIDToInt(obj.getSide()) + obj.getHumanName() + "."
					+ dir.toString().toLowerCase();
			File savedFile = new File(filePathDir, "/" + descrip);
			addFile(savedFile);
			fsys.updateMap("");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Considers only referenced objects currently in memory. Each changed one is saved through its
	 * own save, then its references are walked recursively.
	 */
	private void saveRefs(IOTag dir, IOObject obj) throws IOException {
		// For all the loaded refrences iterate through saving all that have changed.
		ConcurrentSkipListSet<UUID> refs = obj.getRefrences();
		if (refs != null) {
			for (UUID uuid : refs) {
				IOObject file = memMan.getMemFile(uuid);

				if (file != null) {
					if (file.isChanged()) {
						file.save(dir);
						saveRefs(dir, file);
					}
				}
			}
		}
	}

	protected void updateMap(String file) {
		fsys.updateMap(file);
	}

	public boolean fileSysContains(String key) {
		return fsys.contains(key);
	}

	public void addFile(File file) {
		fsys.addFile(file);
	}

	/**
	 * A ClassNotFoundException from deserialization is rethrown as IOLoadingException.
	 */
	protected IOObject load(Path path) throws IOLoadingException, IOException {
		try {
			return IOBasic.load(path);
		} catch (ClassNotFoundException e) {
			throw new IOLoadingException(e);
		}
	}

	/**
	 * Loads the object with the specified UUID, from memory if it is cached.
	 * 
	 * @param uid
	 * @return the loaded object, or null if the UUID is null
	 */
	public IOObject load(UUID uid) {
		if(uid==null) {
			return null;
		}
		// A cache hit returns the cached instance without touching disk.
		if (memMan.isFileInMem(uid)) {
			IOObject file = memMan.getMemFile(uid);
			System.out.println(tag + "Memory load file:" + uid + " - " + file.getClass().getSimpleName());
			return file;
		}
		IOObject loaded;
		try {
			// An unknown UUID or a read failure surfaces as a RuntimeException.
			loaded = load(fsys.getFileWithUUID(uid).path);
		} catch (IOLoadingException | IOException | IODoesNotExistException e) {
			throw new RuntimeException(e);
		}
		System.out.println(tag + "Harddrive load file:" + uid + " - " + loaded.getClass().getSimpleName());
		// Cached so the next load of this UUID is a memory hit.
		memMan.addToMem(loaded);
		return loaded;
	}

	public boolean isObjectInMemory(UUID uid) {
		return memMan.isFileInMem(uid);
	}

	public IOObject load(IOIndex obj) throws IOLoadingException, IOException, IODoesNotExistException {
		// Resolves the index to a UUID first, so this also uses the cache.
		return load(fsys.getUUID(obj));
	}

	public ArrayList2<IOIndex> getPartialPrefix(String statusPrefix) {
		return fsys.getPartialPrefix(statusPrefix);
	}

	/**
	 * Deletes each listed file in dir, then removes its fsys entry using the UUID found for its
	 * name.
	 */
	public void clearDirectory(String dir) throws IOException {
		ArrayList2<String> v = fsys.getFilesOf(dir);
		Iterator<String> i = v.iterator();
		while (i.hasNext()) {
			String str = i.next();
			IOBasic.delete(cnstrPath(dir + "/" + str));
			fsys.remove(fsys.getUUID(str).toString(),false);
		}
	}

	/**
	 * True when the recovery folder lists no files; otherwise true only while Global.recovery is
	 * false.
	 */
	public boolean checkForRecovery() {
		ArrayList2<String> recJournals = fsys.getFilesOf(rec);
		if (recJournals.isEmpty()) {
			return true;
		}
		return !Global.recovery;
	}

	public void deletefile(UUID key,final boolean delete) {
		try {
			fsys.remove(key.toString(),delete);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public UUID getUUID(final IOIndex loc) {
		return fsys.getUUID(loc);
	}

	public String getString(IOIndex loc) {
		return fsys.getString(loc);
	}

	public DirID getSide(IOIndex loc) {
		DirID dir = null;
		// Paths containing "recovery" return null.
		if (loc.file.contains("recovery")) {
			return dir;
		}
		// Index 36 is the first character after the 36-character UUID string, which is where save
		// places the side code.
		dir = IOBasic.convertIntToDirID(loc.file.charAt(36));
		return dir;
	}

	public String getFileType(UUID uid) {
		// Loads the full object, possibly from disk, only to read its type name.
		IOObject obj = load(uid);
		return obj.getObject().getClass().getSimpleName();
	}

	public <T extends IOObject> ArrayList2<T> getObjectsOfType(Class<T> objectClass) {
		ArrayList2<IOIndex> files = fsys.getFilesOfType(objectClass);
		ArrayList2<T> results = new ArrayList2<T>();
		for (IOIndex objectIndex : files) {
			IOObject loaded;
			try {
				loaded = load(objectIndex);
			} catch (IOLoadingException | IOException | IODoesNotExistException e) {
				throw new RuntimeException(e);
			}
			// cast throws ClassCastException if an indexed object is not a T.
			results.add(objectClass.cast(loaded));
		}
		return results;
	}
}
