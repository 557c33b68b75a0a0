/*
 * A single debug helper that writes a message to standard output.
 */
package util;

public class Util {

	/**
	 * 调试输出
	 */
	public static void print(String msg) {
		System.out.println(msg);
	}
}
