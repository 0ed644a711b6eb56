/*
 * Drives the bulk roster import screen end to end. The choose method writes csv text to a temp
 * file, opens the import as the coach and types the file path. The openAndMap method then maps the
 * csv headers onto the named select boxes and waits for the validation labels. Tests read the
 * results through label counts (shown) and through Cognito account lookups (account), which they
 * poll while accounts are created in the background.
 */
package com.raltanix.rosterImport;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.AdminAccountsManager;
import com.raltanix.spreadSheet.RowSelectCheckBox;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * "Add User -> Bulk Roster Import" in the roster: the coach picks a .csv of the roster,
 * maps its columns and imports its rows as accounts.
 */
public class RosterImportTest {

	/**
	 * Sets the mapping box with this actor name to a csv header text. Only the first box found
	 * with that name is used.
	 */
	static void select(String box, String column) throws Exception {
		TestApp.onGL(() -> {
			TestApp.findAll(SelectBox.class, b -> box.equals(b.getName())).get(0).setSelected(column);
			return null;
		});
	}

	/** How many labels show the text. */
	static int shown(String text) {
		// Any failure gives -1, which never equals a wanted count, so await keeps polling instead
		// of throwing.
		try {
			return TestApp.onGL(() -> TestApp.findAll(Label.class, l -> l.getText().toString().equals(text)).size());
		} catch (Exception e) {
			return -1;
		}
	}

	static Map<String, String> account(String email) {
		CognitoResponse<LinkedHashMap<String, Object>> user = MentalRep.getGateways().getPrivateCognitoMessenger().adminGetUser(email);
		// Null means the lookup status was false, which the tests treat as the account not
		// existing yet.
		return user.getStatus() ? user.generateAttributesWithUser(user.getOutput()) : null;
	}

	/** Opens the bulk roster import as the coach and types the path of a .csv holding this text into its file field. */
	static void choose(String text) throws Exception {
		// A new temp directory for each call keeps each run's roster.csv separate.
		File csv = new File(Files.createTempDirectory("roster").toFile(), "roster.csv");
		Files.writeString(csv.toPath(), text);
		TestApp.signIn();
		TestApp.clickText("Management");
		TestApp.clickText("Manage Accounts");
		TestApp.await(() -> CoachBucket.getMode() instanceof AdminAccountsManager, 30);
		TestApp.clickText("Add User");
		TestApp.clickText("Bulk Roster Import");

		TextField location = TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> "location selector".equals(f.getName())).get(0));
		TestApp.onGL(() -> {
			// Clearing the field first means the typed text becomes the whole path instead of
			// being added to what the field already held.
			location.setText("");
			return null;
		});
		TestApp.type(location, csv.getPath());
	}

	/** Picks a .csv of these rows through the file field, maps its columns, and waits until the given rows are validated. */
	static void openAndMap(String rows, String status, int count) throws Exception {
		// This header row supplies the column names that select maps onto the Email, First_Name,
		// Last_Name and Primary_Position boxes.
		choose("Email,First,Last,Position\n" + rows);
		TestApp.clickText("Next");

		select("Email", "Email");
		select("First_Name", "First");
		select("Last_Name", "Last");
		select("Primary_Position", "Position");
		TestApp.clickText("Next");
		// Waits until exactly count labels show the status. For example, two good rows must give
		// two "Valid" labels.
		TestApp.await(() -> shown(status) == count, 60);
	}

	@After
	public void home() throws Exception {
		TestApp.goHome();
	}

	@Test
	public void importsTheRowsOfACsvRoster() throws Exception {
		// Random eight-character suffixes give every run email addresses that have no account yet.
		String ann = "ann-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		String bob = "bob-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		openAndMap(ann + ",ann,importer,QB\n" + bob + ",bob,importer,Defensive Line\n", "Valid", 2);
		TestApp.clickText("Import");

		TestApp.await(() -> account(ann) != null && account(bob) != null, 60);
		// The lowercase csv name "ann" is expected to be stored capitalized, and "Defensive Line"
		// is expected to be stored as the group code DL.
		Assert.assertEquals("Ann", account(ann).get("name"));
		Assert.assertEquals("[\"QB\"]", account(ann).get("custom:position_group"));
		Assert.assertEquals("[\"DL\"]", account(bob).get("custom:position_group"));
		Assert.assertEquals("Importer", MentalRep.getUserDAO().selectSpecificUser(bob).getLastName());
		TestApp.await(() -> shown(ann) == 1, 30);
	}

	@Test
	public void invalidRowsAreNotImported() throws Exception {
		String cy = "cy-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		String twice = "twice-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		// Only the first of the four rows is valid: "no-address" is not an email, and the last two
		// rows share an email, so both of them are flagged as duplicates.
		openAndMap(cy + ",cy,valid,QB\nno-address,no,mail,QB\n" + twice + ",di,one,QB\n" + twice + ",di,two,QB\n", "Valid", 1);
		Assert.assertEquals(1, shown("Invalid Email Format"));
		Assert.assertEquals(2, shown("Duplicate Email"));
		TestApp.clickText("Import");

		TestApp.await(() -> account(cy) != null, 60);
		// The pause gives a wrongly imported duplicate time to appear before the test asserts it
		// is absent.
		Thread.sleep(1000);
		Assert.assertNull(account(twice));
	}

	/** A valid row the coach unchecked stays unchecked when the sheet is sorted. */
	@Test
	public void sortingKeepsAValidRowUnchecked() throws Exception {
		String ed = "ed-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		String fay = "fay-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		openAndMap(ed + ",ed,sorted,QB\n" + fay + ",fay,sorted,QB\n", "Valid", 2);
		// The checkbox is found by the email of its row, so the test does not depend on the order
		// of the rows.
		RowSelectCheckBox box = TestApp.onGL(() -> TestApp.findAll(RowSelectCheckBox.class, b -> b.getRow() != null && b.getRow().getKey() instanceof PlayerRosterRow && fay.equals(((PlayerRosterRow) b.getRow().getKey()).getEmail())).get(0));
		TestApp.click(box);
		// Clicking the validity column heading sorts the sheet; the row unchecked above must stay
		// unchecked afterward.
		TestApp.clickText(RosterImportSpreadSheet.IS_VALID);
		Assert.assertFalse(TestApp.onGL(() -> ((PlayerRosterRow) box.getRow().getKey()).isSelected()));
	}

	@Test
	public void editingALastNameValidatesItsRowAgain() throws Exception {
		String one = "one-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		String two = "two-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		// Both rows share the first and last names, so each is flagged as a duplicate player.
		openAndMap(one + ",di,same,QB\n" + two + ",di,same,QB\n", "Duplicate Player", 2);
		TextField last = TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> "same".equalsIgnoreCase(f.getText())).get(0));
		// Typing "r" onto one "same" makes the two last names differ, and the wait expects a
		// single "Valid" label afterward.
		TestApp.type(last, "r");
		TestApp.await(() -> shown("Valid") == 1, 30);
	}

	@Test
	public void theChosenColumnsStayWhenTheHeaderSettingChanges() throws Exception {
		choose("Email,First,Last,Position\nx@example.com,x,y,QB\n");
		TestApp.clickText("Next");
		select("First_Name", "First");
		TestApp.clickText("First Row in file is header");
		// Two clicks turn the header setting off and then on again; the First_Name mapping must
		// survive both changes.
		TestApp.clickText("First Row in file is header");
		Assert.assertEquals("First", TestApp.onGL(() -> TestApp.findAll(SelectBox.class, b -> "First_Name".equals(b.getName())).get(0).getSelected()));
	}

	@Test
	public void anEmptyCsvIsRefusedWithItsMessage() throws Exception {
		choose("");
		// The empty-file message is expected right after the path is typed, before any Next click.
		TestApp.await(() -> shown("The file you have selected does not contain any entries. Please select a file with at least one entry.") == 1, 30);
	}
}
