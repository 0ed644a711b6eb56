/*
 * Covers the roster's Security button for a team without and with security in its product. Tests
 * sign in and open Manage Accounts through the UI. Saved filters are read straight from the
 * backend team config, and the filters shown are counted by their ItemLabel chips. The product
 * flag set by setProduct is reset after each test, so tests do not depend on each other's order.
 */
package com.raltanix.securitySettings;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ItemLabel;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.AdminAccountsManager;
import com.raltanix.sharedCore.security.IPFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * The roster's "Security" button: the coach adds an IP address filter to the team's
 * security settings and saves it, then opens them again, removes it and saves (a team whose product
 * has security); an unpaid team is refused with the upgrade message.
 */
public class SecuritySettingsButtonTest {

	/**
	 * isShown matches whole text, so this must equal the dialog's message exactly, line breaks
	 * included.
	 */
	static final String REFUSAL = "This feature gives you peace of mind as it enables you to have more control over your playbook"
			+ " security. Such as the ability to restrict access to your information based off of a user's geographic location.\n\n"
			+ "Please upgrade to a MentalRep Elite Team account to access this feature.";

	static List<IPFilter> savedFilters() {
		// Fetches the team config from the backend on every call, so polling sees each save.
		return MentalRep.getGateways().getMySQLMessenger().getTeamConfigMessenger().getTeamConfig().getOutput()
				.getSecurityConfig().getIpFilters(new ArrayList<>());
	}

	/** The filters the dialog lists. */
	static int chips() {
		// Gives -1 on failure, so the polled comparison stays false.
		try {
			return TestApp.onGL(() -> TestApp.findAll(ItemLabel.class, l -> true).size());
		} catch (Exception e) {
			return -1;
		}
	}

	static void manageAccounts() throws Exception {
		TestApp.signIn();
		TestApp.clickText("Management");
		TestApp.clickText("Manage Accounts");
		TestApp.await(() -> CoachBucket.getMode() instanceof AdminAccountsManager, 30);
	}

	static void openSecurity() throws Exception {
		TestApp.clickText("Security");
		TestApp.await(() -> TestApp.isShown("Security Settings"), 30);
	}

	static void addIP(String address) throws Exception {
		// Clears the field because typing appends. Prefix index 3 is what the saved filter's
		// prefix size of 3 is checked against.
		TextField field = TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> "ipTextField".equals(f.getName())).get(0));
		TestApp.onGL(() -> {
			field.setText("");
			TestApp.findAll(SelectBox.class, b -> "prefixSizeSelectBox".equals(b.getName())).get(0).setSelectedIndex(3);
			return null;
		});
		TestApp.type(field, address);
		TestApp.clickText("Add");
	}

	@After
	public void home() throws Exception {
		TestApp.goHome();
		// Resetting the product to an empty object makes later tests start as an unpaid team.
		TestApp.setProduct("{}");
	}

	@Test
	public void anUnpaidTeamIsRefused() throws Exception {
		manageAccounts();
		TestApp.clickText("Security");
		TestApp.await(() -> TestApp.isShown(REFUSAL), 30);
		Assert.assertFalse(TestApp.isShown("Security Settings"));
		TestApp.clickText("Close");
	}

	@Test
	public void addsAndRemovesAnIPFilter() throws Exception {
		TestApp.signIn();
		TestApp.setProduct("{\"isSecurityAccessable\":true}");
		manageAccounts();
		openSecurity();
		addIP("300.1.2.3");
		// An octet of 300 is out of range, so the address is refused with the IPv4 message.
		TestApp.await(() -> TestApp.isShown("The IP Address is invalid. Only a full IP Address that conforms to the IPv4 format is accepted."), 30);
		addIP("10.1.2.3");
		TestApp.clickText("Save");
		TestApp.await(() -> savedFilters().size() == 1, 30);
		Assert.assertEquals("10.1.2.3", savedFilters().get(0).getFullIPAddress());
		Assert.assertEquals(3, savedFilters().get(0).getNetworkPrefixSize());

		openSecurity();
		// The saved filter comes back as a single chip when the dialog reopens.
		TestApp.await(() -> chips() == 1, 30);
		// The remove button is the ImageButton inside the chip.
		TestApp.click(TestApp.onGL(() -> TestApp.findAll(ImageButton.class, b -> b.getParent() instanceof ItemLabel).get(0)));
		TestApp.clickText("Save");
		TestApp.await(() -> savedFilters().isEmpty(), 30);
	}
}
