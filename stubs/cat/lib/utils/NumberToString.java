package cat.lib.utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Replaces the cat.lib utility library's number and date formatting, which no registry serves.
 */
public class NumberToString {

	public static String toString(int value) {
		return String.valueOf(value);
	}

	/**
	 * Zero-padded to at least digits digits: toString(5, 2) is "05".
	 */
	public static String toString(int value, int digits) {
		return String.format(Locale.ROOT, "%0" + digits + "d", value);
	}

	/**
	 * "" for a null date.
	 */
	public static String toString(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Grouped by thousands as the current locale writes them: 1234567 is "1,234,567" in English.
	 */
	public static String toNumber(int value) {
		return NumberFormat.getIntegerInstance().format(value);
	}
}
