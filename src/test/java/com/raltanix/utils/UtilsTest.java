package com.raltanix.utils;

import com.raltanix.bearing.Loc;
import com.raltanix.enums.PrivilegesExceptionType;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sharedCore.Utils.InternalServerException;
import com.raltanix.sharedCore.Utils.MentalRepException;
import com.raltanix.sharedCore.security.GateKeeperAuthorizedException;
import com.raltanix.sharedCore.security.PrivilegesException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.bag.HashBag;
import org.junit.Assert;
import org.junit.Test;

/**
 * The rules of Utils that its callers rest on, checked the way the callers use them.
 */
public class UtilsTest {

	@Test
	public void equalsIsNullSafeAndTrueWhenTheFirstEqualsAnyOfTheOthers() {
		Object none = null;
		Assert.assertTrue(Utils.equals(none, none));
		Assert.assertFalse(Utils.equals(Loc.R2, none));
		Assert.assertFalse(Utils.equals(Loc.R2, null, Loc.L2));
		Assert.assertTrue(Utils.equals(Loc.R2, Loc.L2, Loc.R2));
		Assert.assertFalse(Utils.equals(Loc.L3, Loc.L2, Loc.R2));
		// An update status of null counts as one of the listed ones (ExplorerButton, MentalRep).
		Assert.assertTrue(Utils.equals(null, Loc.L2, null));
		// An array handed on as the others is read as the list (SequenceDrawer's excluded Locs).
		Loc[] exclude = { Loc.L4, Loc.R4 };
		Assert.assertTrue(Utils.equals(Loc.R4, exclude));
		Assert.assertFalse(Utils.equals(Loc.R2, new Loc[0]));
		Assert.assertTrue(Utils.notEquals(Loc.R2, null));
	}

	@Test
	public void isBetweenTakesItsBoundsInEitherOrderAndIsBetweenExclusiveIsAnOpenBand() {
		// GeneralGrader passes (high, low), Run passes the boundary first whichever side it is on.
		Assert.assertTrue(Utils.isBetween(5f, 10f, 0f));
		Assert.assertTrue(Utils.isBetween(10f, 0f, 10f));
		Assert.assertFalse(Utils.isBetween(10.1f, 10f, 0f));
		// (value, center, range): a player within a radius of the ball's x, edges left out.
		Assert.assertTrue(Utils.isBetweenExclusive(8.5f, 10f, 2f));
		Assert.assertTrue(Utils.isBetweenExclusive(11.5f, 10f, 2f));
		Assert.assertFalse(Utils.isBetweenExclusive(12f, 10f, 2f));
		Assert.assertFalse(Utils.isBetweenExclusive(7f, 10f, 2f));
	}

	@Test
	public void toValidPhoneNumberGivesE164OrBlank() {
		Assert.assertEquals("+16502530000", Utils.toValidPhoneNumber("(650) 253-0000"));
		// PhoneNumberConverter hands on digits only; the stored number is validated again on send.
		Assert.assertEquals("+16502530000", Utils.toValidPhoneNumber("16502530000"));
		Assert.assertEquals("+16502530000", Utils.toValidPhoneNumber("+16502530000"));
		Assert.assertEquals("", Utils.toValidPhoneNumber("12345"));
		Assert.assertEquals("", Utils.toValidPhoneNumber("call me"));
		Assert.assertEquals("", Utils.toValidPhoneNumber(null));
	}

	@Test
	public void convertStringToMapReadsOneViewLevelEntryOfTheServer() {
		// SQLSchema splits "[ID=1, teamID=t, name=Varsity&&...]" on "&&" and hands on each part.
		Map<String, String> level = Utils.convertStringToMap("ID=1, teamID=t1, name=Scout Team");
		Assert.assertEquals(Arrays.asList("ID", "teamID", "name"), new ArrayList2<>(level.keySet()));
		Assert.assertEquals("Scout Team", level.get("name"));
		Assert.assertEquals("b=c", Utils.convertStringToMap("{a=b=c}").get("a"));
		try {
			Utils.convertStringToMap("ID=1, broken");
			Assert.fail("an entry without '=' is refused, so SQLSchema drops that part");
		} catch (StringIndexOutOfBoundsException e) {
			// expected
		}
	}

	@Test
	public void duplicatesAreFoundByEquality() {
		UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID();
		// Condition: do the expected and the observed templates share one?
		Assert.assertTrue(Utils.isDuplicates(new UUID[] { a, b }, new UUID[] { new UUID(c.getMostSignificantBits(), c.getLeastSignificantBits()), b }));
		Assert.assertFalse(Utils.isDuplicates(new UUID[] { a }, new UUID[] { b, c }));
		// PlaySetup.equals: the shared ones in the first array's order, as a UUID[].
		UUID[] shared = Utils.getDuplicates(new UUID[] { c, a, b }, new UUID[] { b, c });
		Assert.assertArrayEquals(new UUID[] { c, b }, shared);
		// AbstractSpreadSheet refuses two headers of one name.
		Assert.assertTrue(Utils.containDuplicates(new String[] { "Name", "Email", "Name" }));
		Assert.assertFalse(Utils.containDuplicates(new String[] { "Name", "Email" }));
	}

	@Test
	public void sortOnOccurancesAndRemoveDuplicatesKeepTheListTheCallerGave() {
		HashBag bag = new HashBag();
		bag.add("b", 1);
		bag.add("a", 3);
		bag.add("c", 2);
		ArrayList2<String> list = new ArrayList2<>();
		Assert.assertSame(list, Utils.sortOnOccurances(bag, false, list));
		Assert.assertEquals(Arrays.asList("a", "c", "b"), list);
		Assert.assertEquals(Arrays.asList("b", "c", "a"), Utils.sortOnOccurances(bag, true, new ArrayList2<String>()));

		// Manager ignores the result, so the list itself must lose its repeats, first kept.
		ArrayList2<String> signature = new ArrayList2<>(Arrays.asList("b", "a", "b", "c", "a"));
		Assert.assertSame(signature, Utils.removeDuplicates(signature));
		Assert.assertEquals(Arrays.asList("b", "a", "c"), signature);
	}

	@Test
	public void longToIntKeepsTheLastDigitsSoTutorTimesSubtract() {
		Assert.assertEquals(567, Utils.longToInt(1234567L, 3));
		long clock = 1_700_000_123_456L;
		Assert.assertEquals(123456, Utils.longToInt(clock, 6));
		Assert.assertEquals(250, Utils.longToInt(clock + 250, 6) - Utils.longToInt(clock, 6));
	}

	@Test
	public void jsonRoundTripsTheValuesTheCallersStore() throws Exception {
		// IOObjectMap and CognitoResponse read the groups back by name.
		ArrayList2<PositionalGroup> groups = new ArrayList2<>(Arrays.asList(PositionalGroup.OL, PositionalGroup.Defense));
		ArrayList2<?> names = Utils.fromJson(ArrayList2.class, Utils.toJson(groups));
		Assert.assertEquals(Arrays.asList("OL", "Defense"), names);
		// PrefUtils keeps the tutorial map as JSON.
		HashMap2<String, Boolean> done = new HashMap2<>();
		done.put("intro", true);
		done.put("editor", false);
		Assert.assertEquals(done, Utils.fromJson(HashMap2.class, Utils.toJson(done)));
		// Account attributes arrive as bare text: jersey, enabled, and the birthdate
		// AccountFormHelper writes.
		Assert.assertEquals(Integer.valueOf(23), Utils.fromJson(Integer.class, "23"));
		Assert.assertEquals(Boolean.TRUE, Utils.fromJson(Boolean.class, "true"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Date birth = Utils.fromJson(Date.class, "1999-04-30");
		Assert.assertEquals("1999-04-30", day.format(birth));

		// GatewayResponse rebuilds the server's exception to tell sign-out from no-privilege.
		Assert.assertTrue(Utils.fromJson(Exception.class,
				"{\"TYPE\":\"UnauthorizedException\",\"DENIAL_CODE\":\"UNAUTHORIZED\",\"message\":\"m\"}") instanceof PrivilegesException);
		Assert.assertTrue(Utils.fromJson(Exception.class,
				"{\"TYPE\":\"UnauthorizedException\",\"DENIAL_CODE\":\"TOR\",\"message\":\"m\"}") instanceof GateKeeperAuthorizedException);
		Assert.assertTrue(Utils.fromJson(Exception.class, "{\"message\":\"m\"}") instanceof InternalServerException);
	}

	@Test
	public void jsonKeepsTheTypeOfAnException() {
		Exception privileges = Utils.fromJson(Exception.class, Utils.toJson(new PrivilegesException(PrivilegesExceptionType.UNAUTHORIZED)));
		Assert.assertTrue(privileges instanceof PrivilegesException);
		Exception typed = Utils.fromJson(Exception.class, Utils.toJson(new MentalRepException(MentalRepException.ExceptionType.MentalRepException, "m")));
		Assert.assertEquals(MentalRepException.class, typed.getClass());
	}

	@Test
	public void uniqueQueueHoldsEachElementOnceInArrivalOrder() {
		UniqueQueue<String> queue = new UniqueQueue<>();
		Assert.assertTrue(queue.add("a"));
		Assert.assertTrue(queue.offer("b"));
		Assert.assertFalse(queue.add("a"));
		Assert.assertEquals(2, queue.size());
		Assert.assertEquals("a", queue.poll());
		// Once taken out it may come in again, at the back.
		Assert.assertTrue(queue.add("a"));
		Assert.assertEquals("b", queue.poll());
		Assert.assertEquals("a", queue.poll());
		Assert.assertNull(queue.poll());
	}
}
