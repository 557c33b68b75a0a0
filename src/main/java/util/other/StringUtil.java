/*
 * One null-tolerant check; trim strips characters up to U+0020, so a string of only tabs and
 * newlines counts as blank.
 */
package util.other;

public class StringUtil {

	/**
	 * null、空串或只含空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
