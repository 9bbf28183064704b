package cat.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Replaces the cat.lib utility library's parsing, which no registry serves.
 */
public class StringToNumber {

	public static int intValue(String text) {
		return intValue(text, 0);
	}

	/**
	 * defaultValue when text is no whole number.
	 */
	public static int intValue(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * null when text doesn't parse with pattern.
	 */
	public static Date dateValue(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}
}
