/*
 * Checks the Playbook's PDF button against the product flags set through TestApp.setProduct. With
 * an empty product the dialog shows one lock and no Export. With isPDFPrintable the play is
 * exported into a fresh temporary folder, first as a detailed PDF and then as a Multi PDF, and the
 * screen's header and play-call fields must come back afterwards. A third test puts two scenarios
 * on the field one after the other and reads the dialog's play calls through playCallsOn each
 * time, so a dialog that kept the earlier play's calls would fail. The @After method empties the
 * product again so that no test starts out paid.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.autoComplete.PlaycallTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.PlayPDFButton;
import com.raltanix.play.Play;
import com.raltanix.popUpDialogModifiers.PDFSelectionDialog;
import com.raltanix.sudoLambda.ArrayList2;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/** The Playbook's PDF button exports the shown play as a detailed PDF, then as a Multi PDF, into a chosen folder. */
public class PlaySimulatorPdfTest {

	/**
	 * Runs after every test, so isPDFPrintable set by one test never reaches the next one;
	 * anUnpaidTeamSeesTheLock depends on this whatever order the tests run in.
	 */
	@After
	public void unpaid() throws Exception {
		TestApp.setProduct("{}");
	}

	@Test
	public void anUnpaidTeamSeesTheLock() throws Exception {
		PracticeSetup.ensure();
		TestApp.clickText("Playbook");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		// The scene graph is searched on the GL thread; the first PlayPDFButton found is clicked,
		// and get(0) throws if the header has none.
		TestApp.click(TestApp.onGL(() -> TestApp.findAll(PlayPDFButton.class, b -> true).get(0)));
		PDFSelectionDialog dialog = TestApp.find(PDFSelectionDialog.class);
		// Waiting for "Close" inside the dialog makes sure the dialog is built before its locks
		// are counted.
		TestApp.findText("Close", dialog);
		// With the empty product exactly one lock is expected, and the Export button must be
		// absent.
		Assert.assertEquals(1, TestApp.locks());
		Assert.assertFalse(TestApp.isShown("Export"));
		TestApp.clickText("Close", dialog);
		// The dialog counts as closed once it has no stage; waiting for that keeps goHome from
		// running underneath it.
		TestApp.await(() -> dialog.getStage() == null, 10);
		TestApp.goHome();
	}

	@Test
	public void playIsExportedToAPdfFile() throws Exception {
		PracticeSetup.ensure();
		TestApp.setProduct("{\"isPDFPrintable\":true}");
		// The folder starts empty, so its file count tells how many PDFs have been written: 1
		// after the detailed export, 2 after the Multi one.
		File folder = Files.createTempDirectory("prpdf").toFile();
		TestApp.clickText("Playbook");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		TestApp.click(TestApp.onGL(() -> TestApp.findAll(PlayPDFButton.class, b -> true).get(0)));
		PracticeSetup.typeAtEnd(PracticeSetup.field("name configuration"), "PrPlays");
		PracticeSetup.typeAtEnd(PracticeSetup.field("Select a location to save your file"), folder.getPath());
		TestApp.clickText("Export");
		// Waits for a file with at least one byte, because a file can appear before its contents
		// are written.
		TestApp.await(() -> folder.listFiles().length > 0 && folder.listFiles()[0].length() > 0, 60);
		// The extra second gives the writer time to finish before the header is read.
		Thread.sleep(1000);
		File pdf = folder.listFiles()[0];
		Assert.assertTrue(pdf.getName().endsWith(".pdf"));
		// Only the first four bytes are decoded (as US-ASCII) and compared with the PDF signature;
		// a file shorter than four bytes makes the String constructor throw instead of failing the
		// assertion.
		Assert.assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "US-ASCII"));
		// Multi takes a picture for each opposing play call: the screen's, then the defense's play alone
		TestApp.clickText("Multi");
		TestApp.clickText("Add");
		// Takes the first "Type a playcall" field that is still empty, which is the row just
		// added; the name typed there is then clicked as a suggestion.
		PracticeSetup.typeAtEnd(TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> "Type a playcall".equals(f.getMessageText()) && f.getText().isEmpty()).get(0)), PracticeSetup.defPlay.getHumanName());
		TestApp.clickText(PracticeSetup.defPlay.getHumanName());
		TestApp.clickText("Add");
		PracticeSetup.typeAtEnd(PracticeSetup.field("Select a location to save your file"), folder.getPath());
		TestApp.clickText("Export");
		// Two files means the Multi PDF was written next to the first one.
		TestApp.await(() -> folder.listFiles().length == 2, 60);
		// after the pictures the screen is given back: the header with the PDF icon and both play-call fields
		TestApp.await(() -> TestApp.isShown("Opponent's play call: "), 30);
		// Exactly one PDF icon and two play-call fields show that the screen was restored once,
		// with nothing duplicated or missing.
		Assert.assertEquals(1, TestApp.onGL(() -> TestApp.findAll(PlayPDFButton.class, b -> true)).size());
		Assert.assertEquals(2, TestApp.onGL(() -> TestApp.findAll(PlaycallTextField.class, f -> true)).size());
		TestApp.clickText("Cancel");
		TestApp.goHome();
	}

	@Test
	public void eachOpeningHoldsOnlyThePlayCallOnTheField() throws Exception {
		PracticeSetup.ensure();
		TestApp.setProduct("{\"isPDFPrintable\":true}");
		TestApp.clickText("Playbook");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		// Opening first on Starter Dive leaves its play calls in any dialog state that survives;
		// this first result is discarded on purpose.
		playCallsOn(TestApp.onGL(() -> Global.ion.getObjectsOfType(Play.class, DirID.Offense, new ArrayList2<Play>()).stream().filter(p -> "Starter Dive".equals(p.getHumanName())).findFirst().get()));
		// opened again on this setup's play, it holds that play call alone, none of Starter Dive's
		Assert.assertEquals(Arrays.asList("PrFormOffense" + PracticeSetup.tag + " " + PracticeSetup.offPlay.getHumanName(), "PrFormDefense" + PracticeSetup.tag + " " + PracticeSetup.defPlay.getHumanName()),
				playCallsOn(PracticeSetup.offPlay));
		// Runs only after the assertion passes, so a failed check leaves the app where it failed.
		TestApp.goHome();
	}

	/** Puts the play's scenario on the field, opens the PDF dialog, reads its offensive and defensive play calls (their names in order) and cancels. */
	private static List<String> playCallsOn(Play play) throws Exception {
		// Sets the scenario on the GL thread; the lambda returns null only because onGL expects a
		// value.
		TestApp.onGL(() -> {
			Global.manager.getScenarioArbiter().setScenarioWithKey(play.getDefaultScenario());
			return null;
		});
		// Same lookup as in the tests: the first PlayPDFButton in the scene.
		TestApp.click(TestApp.onGL(() -> TestApp.findAll(PlayPDFButton.class, b -> true).get(0)));
		PDFSelectionDialog dialog = TestApp.find(PDFSelectionDialog.class);
		// Reads every field hinted "Type playcall" (not the Multi rows' "Type a playcall"), splits
		// each text on spaces, sorts the words and joins them again; "B A" becomes "A B", so the
		// expected strings must be written in that same sorted word order.
		List<String> calls = TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> "Type playcall".equals(f.getMessageText())).stream().map(f -> Arrays.stream(f.getText().split(" ")).sorted().collect(Collectors.joining(" "))).collect(Collectors.toList()));
		TestApp.clickText("Cancel", dialog);
		// Waiting until the dialog leaves the stage means the next call's TestApp.find gets a
		// fresh dialog, not this one.
		TestApp.await(() -> dialog.getStage() == null, 10);
		return calls;
	}
}
