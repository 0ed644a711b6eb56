package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.raltanix.TestApp;
import com.raltanix.autoComplete.AutoCompletionTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.SchemaDAO;
import com.raltanix.play.Play;
import com.raltanix.practiceplan.CatagoryRepSorce;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetRep;
import com.raltanix.practiceplan.Situation;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * A new Rep Set is named, created and filed in Home; a row with both play calls becomes a
 * rep the backend keeps, a row with the offense alone is marked invalid.
 */
public class RepSetEditorTest {

	@Before
	public void createRepSet() throws Exception {
		PracticeSetup.ensure();
		TestApp.clickText("Edit");
		TestApp.clickText("New Rep Set");
		TestApp.await(() -> CoachBucket.getMode() instanceof RepSetEditor, 60);
		TestApp.type(PracticeSetup.field("Input RepSet Name"), "PrRepSet" + System.nanoTime());
		TestApp.clickText("Create");
		// the window opens where the file explorer was left
		ServerFiles.clickHome(TestApp.find(FileSystemMiniWindow.class));
		TestApp.clickText("Save in Home");
		TestApp.await(() -> !TestApp.isShown("Save in Home"), 30);
		PracticeSetup.typeAtEnd(PracticeSetup.field("Offensive Play Call"), PracticeSetup.offPlay.getHumanName());
		pick(PracticeSetup.offPlay.getHumanName());
	}

	/** Clicks the suggestion once the list stands still: a search in the background that ends builds it anew. */
	private static void pick(String name) throws Exception {
		Actor label = TestApp.findText(name, null);
		Thread.sleep(1000);
		if (TestApp.onGL(() -> label.getStage() == null)) pick(name);
		else TestApp.click(label);
	}

	@Test
	public void repOfBothPlayCallsIsSaved() throws Exception {
		PracticeSetup.typeAtEnd(PracticeSetup.field("Defensive Play Call"), PracticeSetup.defPlay.getHumanName());
		pick(PracticeSetup.defPlay.getHumanName());
		RepSet set = ((RepSetEditor) CoachBucket.getMode()).getRepSet();
		TestApp.await(() -> TestApp.isShown("All changes have been saved"), 30);
		ArrayList2<RepSetRep> reps = ((RepSet) Global.ion.NET.loadFromServer(set.getUID())).getReps(new ArrayList2<>());
		Assert.assertEquals(1, reps.size());
		Assert.assertTrue(reps.get(0).getScenarioKey().contains(PracticeSetup.offPlay.getUID()));
		Assert.assertTrue(reps.get(0).getScenarioKey().contains(PracticeSetup.defPlay.getUID()));
		TestApp.await(() -> new ServerFiles().filesOf(set.getUID()).equals(List.of("Home")), 30);
		TestApp.goHome();
	}

	/** Deleting the rep leaves the editor with the one blank row that was already under it. */
	@Test
	public void deletingARepLeavesOneEmptyRow() throws Exception {
		PracticeSetup.typeAtEnd(PracticeSetup.field("Defensive Play Call"), PracticeSetup.defPlay.getHumanName());
		pick(PracticeSetup.defPlay.getHumanName());
		RepSetEditor editor = (RepSetEditor) CoachBucket.getMode();
		TestApp.await(() -> editor.getRows().size() == 2, 30);
		TestApp.click(TestApp.onGL(() -> TestApp.findAll(ImageButton.class, b -> b.isDescendantOf(editor.getRows().get(0))).get(0)));
		TestApp.await(() -> editor.getRepSet().getReps(new ArrayList2<>()).isEmpty(), 30);
		Assert.assertEquals(1, (int) TestApp.onGL(() -> editor.getRows().size()));
		TestApp.goHome();
	}

	/** The down and distance chosen on a row before its second play is the one its rep keeps. */
	@Test
	public void downAndDistanceChosenBeforeTheRepIsMadeIsKept() throws Exception {
		RepSetEditor editor = (RepSetEditor) CoachBucket.getMode();
		TestApp.onGL(() -> {
			TestApp.findAll(SelectBox.class, b -> "downAndDistSB".equals(b.getName()) && b.isDescendantOf(editor.getRows().get(0))).get(0).setSelected(Situation.thirdShort);
			return null;
		});
		PracticeSetup.typeAtEnd(PracticeSetup.field("Defensive Play Call"), PracticeSetup.defPlay.getHumanName());
		pick(PracticeSetup.defPlay.getHumanName());
		TestApp.await(() -> editor.getRepSet().getReps(new ArrayList2<>()).size() == 1, 30);
		Assert.assertEquals(Situation.thirdShort, editor.getRepSet().getReps(new ArrayList2<>()).get(0).getSituation());
		TestApp.goHome();
	}

	@Test
	public void rowWithoutADefensivePlayIsInvalid() throws Exception {
		TestApp.await(() -> TestApp.isShown("One or more reps in this Rep Set are invalid. Please make sure the rows that are colored red have "
				+ "at least one play for both Offense and Defense."), 30);
		Assert.assertTrue(((RepSetEditor) CoachBucket.getMode()).getRepSet().getReps(new ArrayList2<>()).isEmpty());
		TestApp.goHome();
	}

	/** A play taken out of a category drops out of the category's import source when it updates again. */
	@Test
	public void categorySourceDropsAPlayTakenOutOfIt() throws Exception {
		String category = "PrCat" + System.nanoTime();
		SchemaDAO schemas = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa();
		Integer play = schemas.getSchema(PracticeSetup.offPlay.getUID().toString()).getSchemaID();
		schemas.setSchemesCategroies(List.of(category), List.of(play));
		CatagoryRepSorce source = new CatagoryRepSorce(DirID.Offense, category, Play.class);
		source.update();
		Assert.assertEquals(1, source.getTotalItems());
		schemas.setSchemesCategroies(List.of(), List.of(play));
		source.update();
		Assert.assertEquals(0, source.getTotalItems());
		TestApp.goHome();
	}

	/** The index is rebuilt (the file system changed) while the typed text stays: the suggestions come back. */
	@Test
	public void suggestionsComeBackAfterTheIndexIsUpdated() throws Exception {
		AutoCompletionTextField<?> field = (AutoCompletionTextField<?>) PracticeSetup.field("Defensive Play Call");
		PracticeSetup.typeAtEnd(field, PracticeSetup.defPlay.getHumanName());
		TestApp.findText(PracticeSetup.defPlay.getHumanName(), null);
		TestApp.onGL(() -> {
			field.updateIndex();
			return null;
		});
		TestApp.await(() -> !field.getSuggestions(new ArrayList2<>()).isEmpty(), 30);
		TestApp.goHome();
	}
}
