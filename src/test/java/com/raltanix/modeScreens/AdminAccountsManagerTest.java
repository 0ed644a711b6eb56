/*
 * Tests the roster screen end to end. The helpers create users directly through the private
 * account messenger and the local user table, open the roster, find a user's row by e-mail and
 * tick its checkbox. The tests then use the grid and the Actions menu and check the outcome in the
 * backend's attributes, the user DAO, the group filter or the notification table. Each address
 * carries a random UUID part so runs never share users, and signIn and home put every test between
 * a signed-in start and the welcome screen.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.FilterTextField;
import com.raltanix.csvModel.PlayerDetailsSpreadSheet;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.spreadSheet.Row;
import com.raltanix.spreadSheet.RowSelectCheckBox;
import com.raltanix.tables.AttributeType;
import com.raltanix.tutor.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The team roster ("Management -> Manage Accounts"): inline edits and
 * deactivation in the grid, and the Actions menu (edit permissions, reset passwords, re-send
 * welcome emails, user groups) on users the test adds to the coach's team.
 */
public class AdminAccountsManagerTest {

	/** Adds a player to the coach's team as "Add Single Account" does, and gives back its e-mail. */
	static String addPlayer(String first) throws Exception {
		// Role "0" with the single position group All is the plain player that most tests start
		// from.
		return addUser(first, "0", "[\"All\"]");
	}

	/** Adds a user of the role and position groups (JSON) to the coach's team, as "Add Single Account" does. */
	static String addUser(String first, String role, String groups) throws Exception {
		String email = first.toLowerCase() + "-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("email", email);
		attributes.put("name", first);
		attributes.put("family_name", "Tester");
		// given_name holds the signed-in identity's team id, not a given name.
		attributes.put("given_name", Global.ion.getIdentity().getTeamId());
		attributes.put("custom:role", role);
		attributes.put("custom:side", "Offense");
		attributes.put("custom:position_group", groups);
		// Every permission starts false, so a true value seen later can only come from the screen
		// under test.
		attributes.put("custom:permissions", "{\"edit_Permission\":false,\"create_Permission\":false,\"delete_Permission\":false}");
		CognitoResponse<LinkedHashMap<String, Object>> created = MentalRep.getGateways().getPrivateCognitoMessenger().adminCreateUser(attributes);
		// If the backend refuses the account, its message becomes the failure text.
		Assert.assertTrue(created.getMessage(), created.getStatus());
		// The created User map is turned into a local user row and inserted, so the DAO and the
		// roster have the user as well as the backend.
		created.generateUserPostUserAdd((Map) created.getOutput().get("User")).insert();
		return email;
	}

	static void openRoster() throws Exception {
		TestApp.clickText("Management");
		TestApp.clickText("Manage Accounts");
		// The menu clicks only start the switch, so the helper waits until the mode is an
		// AdminAccountsManager.
		TestApp.await(() -> CoachBucket.getMode() instanceof AdminAccountsManager, 30);
	}

	/** The roster row of the user, or null. */
	static Row listed(String email) {
		try {
			// Every PlayerDetailsSpreadSheet on the stage is searched, and rows are matched by
			// exact e-mail against the User kept as the row's key.
			return TestApp.onGL(() -> {
				for (PlayerDetailsSpreadSheet sheet : TestApp.findAll(PlayerDetailsSpreadSheet.class, s -> true)) {
					for (Row row : sheet.getSpreadSheetRows()) {
						if (email.equals(((User) row.getKey()).getEmail())) return row;
					}
				}
				return null;
			});
		} catch (Exception e) {
			// Any failure of the render-thread lookup counts as "not listed". This lets await keep
			// polling instead of stopping on a row that is being rebuilt.
			return null;
		}
	}

	/** Waits for the roster row of the user. */
	static Row row(String email) throws Exception {
		// The second lookup returns the row as it stands after the wait, not the object seen while
		// polling.
		TestApp.await(() -> listed(email) != null, 30);
		return listed(email);
	}

	static Actor cell(String email, AttributeType column) throws Exception {
		// Cells are keyed by the column's simple name, and callers cast the actor to a Label or a
		// TextField to suit the column.
		return row(email).getCell(column.getSimpleName()).getActor();
	}

	static void select(String email) throws Exception {
		Row row = row(email);
		// The checkbox is matched by identity with the row fetched just above, so it must be the
		// row shown now.
		TestApp.click(TestApp.onGL(() -> TestApp.findAll(RowSelectCheckBox.class, b -> b.getRow() == row).get(0)));
	}

	/** The user's account attributes as the backend keeps them. */
	static Map<String, String> account(String email) {
		CognitoResponse<LinkedHashMap<String, Object>> user = MentalRep.getGateways().getPrivateCognitoMessenger().adminGetUser(email);
		// The backend's user is flattened into string attributes, including Enabled and
		// UserStatus, which the tests read.
		return user.generateAttributesWithUser(user.getOutput());
	}

	@Before
	public void signIn() throws Exception {
		TestApp.signIn();
	}

	@After
	public void home() throws Exception {
		TestApp.goHome();
	}

	@Test
	public void rosterEditsANameAndDeactivatesAnAccount() throws Exception {
		String email = addPlayer("Rosie");
		openRoster();
		Label status = (Label) cell(email, AttributeType.ACCOUNT_STATUS);
		// A new account's status cell reads "Not yet activated". Waiting for that text also shows
		// that the row has loaded.
		TestApp.await(() -> status.getText().toString().equals("Not yet activated"), 30);

		// Typing adds to the existing text, so "Rosie" plus "lyn" gives "Rosielyn".
		TestApp.type((TextField) cell(email, AttributeType.FIRST_NAME), "lyn");
		TestApp.await(() -> "Rosielyn".equals(account(email).get("name")), 30);
		// The edit must reach both the backend attribute and the local user row.
		TestApp.await(() -> "Rosielyn".equals(MentalRep.getUserDAO().selectSpecificUser(email).getFirstName()), 30);

		// Clicking the Active cell turns the account off, so both stores must then report it as
		// disabled.
		TestApp.click(cell(email, AttributeType.ACTIVE));
		TestApp.await(() -> "false".equals(account(email).get("Enabled")), 30);
		TestApp.await(() -> !MentalRep.getUserDAO().selectSpecificUser(email).isEnabled(), 30);
	}

	/** Waits for the notice, and closes it with its Ok button. */
	static void closeNotice(String text, int seconds) throws Exception {
		TestApp.await(() -> TestApp.isShown(text), seconds);
		TestApp.clickText("Ok");
		// The helper also waits for the notice to go, so the next click does not land on it.
		TestApp.await(() -> !TestApp.isShown(text), 30);
	}

	/** Selects the user's row and opens the editing dialog from "Actions -> Edit User". */
	static void editUser(String email) throws Exception {
		openRoster();
		select(email);
		TestApp.clickText("Actions");
		TestApp.clickText("Edit User");
		// The dialog's title appearing shows that it is ready for input.
		TestApp.await(() -> TestApp.isShown("Account Groups and Permissions"), 30);
	}

	@Test
	public void editUserSavesPositionGroupAndPermissions() throws Exception {
		// Role "1" is the coach role, as CreateAccountDialogTest expects for a Coach.
		String email = addUser("Perry", "1", "[\"All\"]");
		editUser(email);
		TestApp.onGL(() -> {
			// QB is set directly on the render thread instead of through the drop-down list.
			TestApp.findAll(SelectBox.class, b -> "posGroupSel_SB".equals(b.getName())).get(0).setSelected(PositionalGroup.QB);
			return null;
		});
		// Edit is expected to grant edit_Permission, which the wait below checks, while
		// create_Permission stays false.
		TestApp.clickText("Edit");
		TestApp.clickText("Update");
		TestApp.await(() -> account(email).get("custom:permissions").contains("\"edit_Permission\":true"), 30);
		// Choosing QB replaces All, so the stored JSON list holds QB alone.
		Assert.assertEquals("[\"QB\"]", account(email).get("custom:position_group"));
		Assert.assertTrue(account(email).get("custom:permissions").contains("\"create_Permission\":false"));
	}

	@Test
	public void editUserKeepsTheSecondPositionGroup() throws Exception {
		// The user has two position groups, and pressing Update with no changes must store both in
		// the same order.
		String email = addUser("Duo", "0", "[\"QB\",\"WR\"]");
		editUser(email);
		TestApp.clickText("Update");
		TestApp.await(() -> !TestApp.isShown("Account Groups and Permissions"), 30);
		Assert.assertEquals("[\"QB\",\"WR\"]", account(email).get("custom:position_group"));
	}

	@Test
	public void resetPasswordAfterConfirmation() throws Exception {
		String email = addPlayer("Reese");
		openRoster();
		select(email);
		TestApp.clickText("Actions");
		// The first "Reset Password" is the menu item and the second is the confirmation, which
		// must be pressed before the reset happens.
		TestApp.clickText("Reset Password");
		TestApp.clickText("Reset Password");
		// After a confirmed reset, the backend reports RESET_REQUIRED.
		TestApp.await(() -> "RESET_REQUIRED".equals(account(email).get("UserStatus")), 30);
	}

	@Test
	public void theCoachCannotEditOrResetTheirOwnAccount() throws Exception {
		openRoster();
		// This selects the signed-in coach's own row.
		select(TestApp.COACH);
		TestApp.clickText("Actions");
		TestApp.clickText("Edit User");
		closeNotice("You cannot edit your own account permissions.", 30);
		TestApp.clickText("Actions");
		TestApp.clickText("Reset Password");
		closeNotice("You cannot reset your own password.", 30);
		// Both refusals must leave the coach's own status at CONFIRMED.
		Assert.assertEquals("CONFIRMED", account(TestApp.COACH).get("UserStatus"));
	}

	/** The welcome e-mails the stand-in backend has sent the address (it keeps every mail it would send). */
	static int welcomeMails(String email) throws Exception {
		// This opens the in-memory H2 database named stub in MySQL mode as user sa, where the
		// notification rows are counted.
		JdbcDataSource backend = new JdbcDataSource();
		backend.setURL("jdbc:h2:mem:stub;MODE=MySQL;DATABASE_TO_UPPER=FALSE");
		backend.setUser("sa");
		try (Connection connection = backend.getConnection();
				PreparedStatement query = connection.prepareStatement("SELECT COUNT(*) FROM notification WHERE recipient=? AND subject='Welcome'")) {
			query.setString(1, email);
			try (ResultSet result = query.executeQuery()) {
				// COUNT(*) always yields exactly one row, so the result of next() is not checked.
				result.next();
				return result.getInt(1);
			}
		}
	}

	@Test
	public void resendWelcomeEmailToTheSelectedUser() throws Exception {
		String email = addPlayer("Wendy");
		openRoster();
		select(email);
		TestApp.clickText("Actions");
		TestApp.clickText("Re-send Welcome Emails");
		TestApp.clickText("Re-send welcome email to the selected unregistered user");
		closeNotice("Messages Successfully Sent", 30);
		// The count of 2 expects the welcome mail sent at creation plus the one sent again.
		Assert.assertEquals(2, welcomeMails(email));
	}

	@Test
	public void manageUserGroupsAddsAGroupButNoPositionGroup() throws Exception {
		String email = addPlayer("Gus");
		// A four-character random suffix keeps the group name new on every run.
		String group = "Varsity" + UUID.randomUUID().toString().substring(0, 4);
		openRoster();
		select(email);
		TestApp.clickText("Actions");
		TestApp.clickText("Manage User Groups");
		TestApp.await(() -> TestApp.isShown("Edit User Group"), 30);
		TextField field = TestApp.onGL(() -> TestApp.findAll(FilterTextField.class, f -> true).get(0));
		TestApp.type(field, group);
		TestApp.clickText("Add Group");
		TestApp.onGL(() -> {
			// The filter field is cleared so "Offense" is not typed after the group name.
			field.setText("");
			return null;
		});
		TestApp.type(field, "Offense");
		TestApp.clickText("Add Group");
		// "Offense" is refused here because position groups cannot be changed from this menu, and
		// this warning is how the refusal shows.
		TestApp.await(() -> TestApp.isShown("You may not modify user position groups from this menu. You may changes the user's position groups from the main screen."), 30);
		TestApp.clickText("Save");
		TestApp.await(() -> Global.ion.getFilterManager().getUsersVisablity(Arrays.asList(email), new HashSet<>()).contains(group), 30);
		// Size 1 means the user gained only the new group, and the refused "Offense" was not
		// added.
		Assert.assertEquals(1, Global.ion.getFilterManager().getUsersVisablity(Arrays.asList(email), new HashSet<>()).size());
	}

	static void toggleShowDeactivatedAccounts() throws Exception {
		TestApp.clickText("Actions");
		TestApp.clickText("Settings");
		TestApp.clickText("Show Deactivated Accounts");
		TestApp.clickText("Close");
		// The test waits for the settings window to close before it checks the roster.
		TestApp.await(() -> !TestApp.isShown("Show Deactivated Accounts"), 30);
	}

	@Test
	public void deactivatedAccountsAreListedOnlyWhileTheSettingIsOn() throws Exception {
		String email = addPlayer("Dora");
		User user = MentalRep.getUserDAO().selectSpecificUser(email);
		user.setEnabled(false);
		// The user is disabled directly in the local table, not through the grid.
		MentalRep.getUserDAO().update(user);
		openRoster();
		// row() waits until the disabled user is listed, which is the state the setting starts in.
		row(email);
		try {
			toggleShowDeactivatedAccounts();
			// After one toggle, the disabled user's row must disappear.
			TestApp.await(() -> listed(email) == null, 30);
		} finally {
			// The setting is toggled back even on failure, so later tests see it as they found it.
			toggleShowDeactivatedAccounts();
		}
	}
}
