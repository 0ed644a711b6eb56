package com.raltanix.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.raltanix.global.RandomRetrievalException;
import com.raltanix.sharedCore.json.MentalRepJsonParser;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.Bag;

/**
 * General static helpers: null and equality tests, ranges, arrays and lists, JSON, reflection and
 * a few conversions.
 */
public class Utils {

	/** Created on first use, so classes that only test for null never build the JSON parser. */
	private static class Json {
		/**
		 * Class initialization rules create the parser exactly once, even when several threads
		 * call toJson first.
		 */
		static final MentalRepJsonParser PARSER = new MentalRepJsonParser();
	}

	//######## NULL AND EQUALITY ####################

	public static boolean isNull(Object object) {
		return object == null;
	}

	public static boolean nonNull(Object object) {
		return object != null;
	}

	/**
	 * @return the object itself
	 * @throws NullPointerException when it is null
	 */
	public static <T> T requireNonNull(T object) {
		if (object == null) {
			throw new NullPointerException();
		}
		return object;
	}

	/**
	 * @return the object itself
	 * @throws NullPointerException with the message when it is null
	 */
	public static <T> T requireNonNull(T object, String message) {
		if (object == null) {
			throw new NullPointerException(message);
		}
		return object;
	}

	/**
	 * Null-safe equals: two nulls are equal.
	 */
	public static boolean equals(Object a, Object b) {
		// a == b covers two nulls and the same instance; only a's equals is consulted.
		return a == b || (a != null && a.equals(b));
	}

	public static boolean equals(int a, int b) {
		return a == b;
	}

	public static boolean equals(long a, long b) {
		return a == b;
	}

	public static boolean equals(float a, float b) {
		// Plain ==, so NaN never equals itself and 0.0f equals -0.0f.
		return a == b;
	}

	/**
	 * True when toCompare equals any of the others (null-safe), e.g. equals(loc, Loc.L2, Loc.R2).
	 * An array passed as the second argument is read as the list of others.
	 */
	public static boolean equals(Object toCompare, Object... others) {
		// others itself must not be null; equals(x, (Object[]) null) throws NullPointerException.
		for (Object other : others) {
			if (equals(toCompare, other)) {
				return true;
			}
		}
		return false;
	}

	public static boolean notEquals(Object a, Object b) {
		return !equals(a, b);
	}

	public static boolean notEquals(int a, int b) {
		return a != b;
	}

	/**
	 * Equals that compares arrays element by element, nested arrays included.
	 */
	public static boolean deepEquals(Object a, Object b) {
		return Objects.deepEquals(a, b);
	}

	/**
	 * @return value, or defaultValue when value is null
	 */
	public static <T> T getValueOrDefault(T value, T defaultValue) {
		return value != null ? value : defaultValue;
	}

	//######## NUMBERS ####################

	/**
	 * False for NaN and the infinities.
	 */
	public static boolean isFinite(float value) {
		return !Float.isNaN(value) && !Float.isInfinite(value);
	}

	/**
	 * True when value lies between the two bounds, bounds included; the bounds may come in
	 * either order.
	 */
	public static boolean isBetween(float value, float bound1, float bound2) {
		// For example, isBetween(5, 10, 0) is true.
		return value >= Math.min(bound1, bound2) && value <= Math.max(bound1, bound2);
	}

	/**
	 * True when value is less than range away from center, e.g. a player's x within a radius of
	 * the ball's x.
	 */
	public static boolean isBetweenExclusive(float value, float center, float range) {
		// An open interval: with center 10 and range 2, both 8 and 12 are outside, while 9.5 is
		// inside.
		return value > center - range && value < center + range;
	}

	public static float abs(float value) {
		return Math.abs(value);
	}

	/**
	 * A random int from min to max, both included.
	 */
	public static int randInt(int min, int max) {
		// libGDX includes max here, unlike Random.nextInt.
		return MathUtils.random(min, max);
	}

	/**
	 * The last digits of value as an int, e.g. longToInt(1234567, 3) gives 567. Used to turn a
	 * millisecond clock into a small counter that can be subtracted.
	 */
	public static int longToInt(long value, int digits) {
		// For 3 digits the modulus is 1000, and 1234567 % 1000 = 567. Digits up to 9 keep the
		// result within int range.
		long modulus = 1;
		for (int i = 0; i < digits; i++) {
			modulus *= 10;
		}
		// A negative value gives a negative result, because % keeps the sign of the dividend.
		return (int) (value % modulus);
	}

	//######## ARRAYS AND COLLECTIONS ####################

	/**
	 * The elements of the list, in order, in a new array of the given type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] listToArray(Class<T> type, Collection<? extends T> list) {
		// The array is presized with the exact type, so its runtime type is T[] and not Object[].
		return list.toArray((T[]) Array.newInstance(type, list.size()));
	}

	/**
	 * @return a random element
	 * @throws RandomRetrievalException when the list is empty
	 */
	public static <T> T getRandomItem(List<T> list) {
		if (list.isEmpty()) {
			throw new RandomRetrievalException("There is nothing to pick from.");
		}
		// random(n) includes n, so size - 1 is the last valid index.
		return list.get(MathUtils.random(list.size() - 1));
	}

	/**
	 * @return a random element, or null when the array is empty
	 */
	public static <T> T getRandomItem(T[] array) {
		if (array.length == 0) {
			return null;
		}
		return array[MathUtils.random(array.length - 1)];
	}

	/**
	 * Removes repeated elements in place, keeping the first of each, and returns the same list.
	 */
	public static <T> ArrayList2<T> removeDuplicates(ArrayList2<T> list) {
		// The copy is taken before clearing, so no element is lost; the caller's list instance is
		// kept.
		LinkedHashSet<T> unique = new LinkedHashSet<>(list);
		list.clear();
		list.addAll(unique);
		return list;
	}

	/**
	 * Removes every element the filter accepts.
	 *
	 * @return true when something was removed
	 */
	public static <T> boolean removeIf(Collection<T> collection, Predicate2<? super T> filter) {
		boolean removed = false;
		// Removing through the iterator avoids ConcurrentModificationException; the collection's
		// iterator must support remove.
		for (Iterator<T> it = collection.iterator(); it.hasNext();) {
			if (filter.test(it.next())) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * @return the first element the filter accepts, or null
	 */
	public static <T> T getFirst(Collection<T> collection, Predicate2<? super T> filter) {
		for (T element : collection) {
			if (filter.test(element)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * True when some element of a is also in b.
	 */
	public static <T> boolean isDuplicates(T[] a, T[] b) {
		for (T element : a) {
			// The cast makes b the varargs array, instead of one Object compared as a whole.
			if (equals(element, (Object[]) b)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The elements of a that are also in b, in a's order, in an array of a's type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] getDuplicates(T[] a, T[] b) {
		List<T> found = new ArrayList<>();
		for (T element : a) {
			if (equals(element, (Object[]) b)) {
				found.add(element);
			}
		}
		// The result is typed by a's component type, so a String[] input gives a String[]; with no
		// match it has length zero.
		return found.toArray((T[]) Array.newInstance(a.getClass().getComponentType(), found.size()));
	}

	/**
	 * True when two elements of the array are equal.
	 */
	public static <T> boolean containDuplicates(T[] array) {
		List<T> seen = new ArrayList<>();
		for (T element : array) {
			// contains uses equals, so two nulls also count as a duplicate.
			if (seen.contains(element)) {
				return true;
			}
			seen.add(element);
		}
		return false;
	}

	/**
	 * Appends each distinct element of the bag to the list, ordered by how often the bag holds it
	 * (fewest first when ascending, most first otherwise), and returns the list.
	 */
	@SuppressWarnings("unchecked")
	public static <T, L extends List<T>> L sortOnOccurances(final Bag bag, final boolean ascending, L list) {
		// Each distinct element appears once; Collections.sort is stable, so equal counts keep the
		// order uniqueSet gave.
		List<T> unique = new ArrayList<T>(bag.uniqueSet());
		Collections.sort(unique, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				int byCount = Integer.compare(bag.getCount(a), bag.getCount(b));
				// Integer.compare gives only -1, 0 or 1, so negating it cannot overflow.
				return ascending ? byCount : -byCount;
			}
		});
		list.addAll(unique);
		return list;
	}

	/**
	 * Orders (scheme order, side, part) triplets by their scheme order, lowest first.
	 */
	public static <Y, Z> Comparator<Triplet<Integer, Y, Z>> schemeReportListOrderComparator() {
		return new Comparator<Triplet<Integer, Y, Z>>() {
			@Override
			public int compare(Triplet<Integer, Y, Z> a, Triplet<Integer, Y, Z> b) {
				// A null scheme order throws NullPointerException.
				return a.getX().compareTo(b.getX());
			}
		};
	}

	/**
	 * Reads a map written as "k1=v1, k2=v2", with or without the surrounding braces of
	 * Map.toString. Keys and values are trimmed.
	 *
	 * @throws StringIndexOutOfBoundsException when an entry has no '='
	 */
	public static Map<String, String> convertStringToMap(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		String body = text.trim();
		// Braces are stripped only when both are present.
		if (body.startsWith("{") && body.endsWith("}")) {
			body = body.substring(1, body.length() - 1);
		}
		// Entries are split on every comma, so a comma inside a key or value cuts it apart; empty
		// pieces such as ", ," are skipped.
		for (String entry : body.split(",")) {
			if (entry.trim().isEmpty()) {
				continue;
			}
			int split = entry.indexOf('=');
			// Splits at the first '=', so "a=b=c" maps a to "b=c"; a repeated key keeps its last
			// value.
			map.put(entry.substring(0, split).trim(), entry.substring(split + 1).trim());
		}
		return map;
	}

	//######## JSON ####################

	public static String toJson(Object object) {
		return Json.PARSER.toJson(object);
	}

	/**
	 * Parses with the project's JSON parser, so the server's exceptions come back as their own
	 * types.
	 */
	public static <T> T fromJson(Class<T> type, String json) {
		// The parser takes the JSON text first, the reverse of this method's order.
		return Json.PARSER.fromJson(json, type);
	}

	/**
	 * The claims of a JSON Web Token: its middle, base64url encoded part read as a JSON object.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseJWTToken(String token) {
		// Index 1 is the part between the first two dots; a token with no dot throws
		// ArrayIndexOutOfBoundsException.
		String payload = token.split("\\.")[1];
		// Commons Codec decodes the URL-safe alphabet and unpadded input that JWT parts use.
		return fromJson(Map.class, new String(Base64.decodeBase64(payload), StandardCharsets.UTF_8));
	}

	//######## REFLECTION ####################

	/**
	 * Reads a field of object declared in declaringClass, whatever its visibility.
	 */
	public static Object getField(String name, Object object, Class<?> declaringClass)
			throws NoSuchFieldException, IllegalAccessException {
		// Only fields declared in declaringClass itself are found, not inherited ones.
		Field field = declaringClass.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/**
	 * Writes a field of object declared in declaringClass, whatever its visibility.
	 */
	public static void setField(String name, Object object, Class<?> declaringClass, Object value)
			throws NoSuchFieldException, IllegalAccessException {
		Field field = declaringClass.getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}

	/**
	 * Reads a boolean field of object, declared in its class or any superclass, whatever its
	 * visibility.
	 */
	public static boolean getField_Boolean(String name, Object object)
			throws NoSuchFieldException, IllegalAccessException {
		// Walks up to Object; the first class declaring the name wins, so a subclass field hides
		// one of a superclass.
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				// getBoolean throws IllegalArgumentException when the field's type cannot be read
				// as a boolean.
				return field.getBoolean(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Makes Java serialization take suid as the serialVersionUID of the local class, so objects
	 * written by another build of the class can be read. Used where the runtime reports the UID
	 * that the stream holds.
	 */
	public static void setSUID(Class<?> type, long suid) {
		// type must be Serializable, since lookup returns null for other classes.
		ObjectStreamClass descriptor = ObjectStreamClass.lookup(type);
		// The field is "suid" on the JDK and "svUID" on the mobile runtimes' class library.
		for (String name : new String[] { "suid", "svUID" }) {
			try {
				Field field = ObjectStreamClass.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(descriptor, Long.valueOf(suid));
				return;
			} catch (NoSuchFieldException e) {
				// try the other name
			} catch (IllegalAccessException e) {
				// A field that is found but cannot be written ends the search instead of trying
				// the other name.
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("No serialVersionUID field in ObjectStreamClass");
	}

	//######## MISC ####################

	/**
	 * The number in E.164 form, e.g. "+12025550123"; numbers without a country code are read as
	 * US numbers.
	 *
	 * @return "" when the text is not a valid phone number
	 */
	public static String toValidPhoneNumber(String text) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			// "US" is only the default region; a leading + and country code take precedence.
			Phonenumber.PhoneNumber number = phoneUtil.parse(text, "US");
			// Parsing succeeds for many strings; isValidNumber also checks the digits against the
			// region's numbering plan.
			if (phoneUtil.isValidNumber(number)) {
				return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
			}
		} catch (NumberParseException e) {
			// not a number
		}
		return "";
	}

	/**
	 * Now minus the given number of days.
	 */
	public static Timestamp getPastDate(int days) {
		Calendar calendar = Calendar.getInstance();
		// Calendar rolls months and years back as needed, in the default time zone; for example,
		// 10 days before March 5 falls in February.
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return new Timestamp(calendar.getTimeInMillis());
	}

	/**
	 * Opens a file that ships with the program, for when libGDX's files are not available: first
	 * from the classpath, then relative to the working directory.
	 */
	public static InputStream getInternalFile(String path) throws IOException {
		// getResourceAsStream returns null when the resource is absent, which sends the lookup on
		// to the file system.
		InputStream input = Utils.class.getClassLoader().getResourceAsStream(path);
		if (input != null) {
			return input;
		}
		// Throws FileNotFoundException when neither place has the file; the caller owns and closes
		// the stream.
		return new FileInputStream(path);
	}

	/**
	 * Replaces what the dialog shows with the given table, then re-packs and re-centres it.
	 */
	public static void transitionDialogTable(Dialog2 dialog, Table table) {
		Table content = dialog.getContentTable();
		// clearChildren also drops the cells, so the new table starts from a fresh layout.
		content.clearChildren();
		content.add(table);
		// Called last, so the size and position follow the new content.
		dialog.refresh();
	}

	/**
	 * Sleeps, returning early without an exception when interrupted (the thread stays marked as
	 * interrupted).
	 */
	public static void quiteSleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restoring the flag lets code further up the stack still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
