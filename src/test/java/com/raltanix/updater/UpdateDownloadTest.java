/*
 * Inserts a 99.0.2 version row and writes a fixed random build for it. It then swaps Gdx.app for a
 * proxy that records exit instead of running it, and presses Update in the updater popup. Once
 * exit is called, it checks that the download popup is shown, that its progress bar is full and
 * that the installer's copy matches the build byte for byte. The finally block restores the app,
 * IS_ACTIVE and the row, and deletes both files and the popups.
 */
package com.raltanix.updater;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.raltanix.TestApp;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.MentalRepVersion;
import com.raltanix.netUtils.Context_API;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import stubs.desktop.Installer;

/**
 * Updating: "Update" downloads the newest build the backend names through the desktop
 * installer, shows the download's progress and then ends the program (Gdx.app.exit, which here
 * only ends the render loop: the test takes that call so the shared program runs on).
 */
public class UpdateDownloadTest {

	@Before
	public void signedIn() throws Exception {
		TestApp.signIn();
	}

	@Test
	public void updateDownloadsTheNewerBuildAndEndsTheProgram() throws Exception {
		MentalRepVersion newer = new MentalRepVersion("99.0.2", 99, 0, 2);
		Assert.assertTrue(MentalRep.getVersionTableDAO().insert(newer));
		// the build the backend stand-in serves
		byte[] build = new byte[3 << 20];
		new Random(1).nextBytes(build);
		// The file is named by the version string, under a stub-builds folder in the temp
		// directory.
		Path served = Path.of(System.getProperty("java.io.tmpdir"), "stub-builds", "99.0.2");
		Files.createDirectories(served.getParent());
		Files.write(served, build);
		File kept = new File(Installer.DIR, "99.0.2");
		// Removes any copy left from an earlier run so the byte comparison can only see this
		// download.
		kept.delete();
		// Saves both the value and whether the user set it, so the finally block can restore both.
		boolean active = MentalRep.IS_ACTIVE.get(), userSet = MentalRep.IS_ACTIVE.isUserSet();
		Application app = Gdx.app;
		CountDownLatch exited = new CountDownLatch(1);
		// Every Application call except exit is forwarded to the real app; exit only releases the
		// latch and returns null, so the render loop keeps running.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class}, (proxy, method, args) -> {
			if (!"exit".equals(method.getName())) return method.invoke(app, args);
			exited.countDown();
			return null;
		});
		try {
			MentalRep.showUpdateDialog(Context_API.UpdateStatus.AVAILABLE);
			// The click is limited to the updater popup so no other "Update" text can take it.
			TestApp.clickText("Update", TestApp.find(UpdaterPopUp.class));
			Assert.assertTrue(exited.await(30, TimeUnit.SECONDS));
			DownLoadPopUp popUp = TestApp.find(DownLoadPopUp.class);
			Assert.assertTrue(TestApp.isShown("Downloading Updates"));
			// A delta of 0 requires the bar inside this popup to be exactly 1.
			Assert.assertEquals(1f, TestApp.onGL(() -> TestApp.findAll(ProgressBar.class, b -> b.isDescendantOf(popUp)).get(0).getValue()), 0f);
			Assert.assertArrayEquals(build, Files.readAllBytes(kept.toPath()));
		} finally {
			// The real app is restored first, so later steps and tests never run through the
			// proxy.
			Gdx.app = app;
			MentalRep.IS_ACTIVE.set(active, userSet);
			MentalRep.getVersionTableDAO().delete(newer);
			Files.delete(served);
			kept.delete();
			TestApp.onGL(() -> {
				for (DownLoadPopUp popUp : TestApp.findAll(DownLoadPopUp.class, p -> true)) popUp.remove();
				return null;
			});
		}
	}
}
