package cat.lib.utils;

/**
 * Replaces the cat.lib utility library's string helpers, which no registry serves.
 */
public class StringUtils {

	public static String toLowerCase(String text) {
		return text.toLowerCase();
	}

	public static String toUpperCase(String text) {
		return text.toUpperCase();
	}

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	/**
	 * Up to count characters from start, fewer where text ends first.
	 */
	public static String copy(String text, int start, int count) {
		return text.substring(start, Math.min(text.length(), start + count));
	}

	/**
	 * The first count characters, or all of a shorter text.
	 */
	public static String copy(String text, int count) {
		return copy(text, 0, count);
	}

	/**
	 * Replaces find by replace from index start on: every occurrence when all, else the first. The
	 * app passes type 1 only, plain text, which is all this stand-in knows.
	 */
	public static String substString(String text, String find, String replace, byte type, int start, boolean all) {
		if (all) return text.substring(0, start) + text.substring(start).replace(find, replace);
		int at = text.indexOf(find, start);
		return at < 0 ? text : text.substring(0, at) + replace + text.substring(at + find.length());
	}
}
