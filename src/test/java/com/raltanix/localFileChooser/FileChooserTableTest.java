/*
 * Builds FileChooserTables over temporary folders on the GL thread and checks the chooser they
 * hold. The table helper passes a FileHandler proxy whose "file" method returns the given folder,
 * along with no-op choose and cancel actions. One test makes two load tables with different
 * extensions and checks the second one's filter. The other makes a save table and then a load
 * table, selects a file in the load folder and expects the choose button to be enabled.
 */
package com.raltanix.localFileChooser;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.raltanix.TestApp;
import com.raltanix.utils.Dialog2;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import net.dermetfan.gdx.scenes.scene2d.ui.FileChooser;

import org.junit.Assert;
import org.junit.Test;

/** The chooser tables share one tree chooser; each filters it by its own accepted extensions. */
public class FileChooserTableTest {

	@Test
	public void aLaterTableFiltersByItsOwnExtensions() throws Exception {
		TestApp.start();
		File folder = Files.createTempDirectory("chooser").toFile();
		FileChooser chooser = TestApp.onGL(() -> {
			// The first table sets "pdf" and is then dropped; only its effect on the shared
			// chooser matters.
			table(FileChooserStyle.LOAD_STYLE, folder).setFileAcceptedFileExtentions("pdf");
			FileChooserTable second = table(FileChooserStyle.LOAD_STYLE, folder);
			second.setFileAcceptedFileExtentions("csv");
			return (FileChooser) second.getChildren().first();
		});
		// The filter is read from the second table's chooser: "csv" passes and the earlier "pdf"
		// is refused.
		Assert.assertTrue(chooser.getFileFilter().accept(new File(folder, "roster.csv")));
		Assert.assertFalse(chooser.getFileFilter().accept(new File(folder, "plays.pdf")));
	}

	/** A load table made after a save table shows its own folder, and its files can be chosen. */
	@Test
	public void aLoadTableAfterASaveTableChoosesAFileOfItsFolder() throws Exception {
		TestApp.start();
		File saveFolder = Files.createTempDirectory("save").toFile();
		File roster = new File(Files.createTempDirectory("load").toFile(), "roster.csv");
		Assert.assertTrue(roster.createNewFile());
		FileChooserTree chooser = TestApp.onGL(() -> {
			table(FileChooserStyle.SAVE_STYLE, saveFolder);
			// The load table's first child is taken as its tree chooser, and the file made in the
			// load folder is selected in it.
			FileChooserTree tree = (FileChooserTree) table(FileChooserStyle.LOAD_STYLE, roster.getParentFile()).getChildren().first();
			tree.setSelected(new FileHandle(roster));
			return tree;
		});
		Assert.assertFalse(chooser.getChooseButton().isDisabled());
	}

	private static FileChooserTable table(int style, File folder) {
		// Every FileHandler method other than "file" returns null through the proxy.
		FileHandler directory = (FileHandler) Proxy.newProxyInstance(FileHandler.class.getClassLoader(),
				new Class<?>[] {FileHandler.class}, (proxy, method, args) -> "file".equals(method.getName()) ? folder : null);
		return new FileChooserTable(style, directory, new Dialog2("Chooser"), 600, 800) {
			@Override
			public void chooseAction(FileHandle fileHandle) {
			}

			@Override
			public void chooseAction(Array<FileHandle> fileHandles) {
			}

			@Override
			public void cancelAction() {
			}
		};
	}
}
