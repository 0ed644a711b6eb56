package stubs.desktop;

import com.raltanix.updater.ProgressUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Plain stand-in for the desktop installer, the host program that downloads and installs a newer
 * build: it only downloads the build the stand-in backend serves at
 * {mentalrep.api.url}/builds/{versionID} into its folder (DIR), reporting the fraction done to the
 * updater, then null when the file is complete or ERROR when the download fails. It installs nothing.
 */
public final class Installer {

	/** Where the downloaded builds are kept, each under its version. */
	public static final File DIR = new File(System.getProperty("java.io.tmpdir"), "mentalrep-installer");

	private Installer() {
	}

	/** Downloads the build of this version on a thread of its own. */
	public static void download(String versionID, ProgressUpdater updater) {
		Thread thread = new Thread(() -> {
			try {
				URLConnection connection = new URL(System.getProperty("mentalrep.api.url") + "/builds/" + versionID).openConnection();
				long size = connection.getContentLengthLong();
				DIR.mkdirs();
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(DIR, versionID))) {
					byte[] buffer = new byte[64 * 1024];
					long done = 0;
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						done += n;
						updater.setPercentageComplete((float) done / size);
					}
				}
				updater.setState(null);
			} catch (Exception e) {
				e.printStackTrace();
				updater.setState(ProgressUpdater.Status.ERROR);
			}
		}, "Installer");
		thread.setDaemon(true);
		thread.start();
	}
}
