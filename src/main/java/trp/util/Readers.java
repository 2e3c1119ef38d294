/*
 * Prints tagged info and warning lines to standard output for console logging.
 */
package trp.util;

/**
 * Console messages.
 */
public class Readers {

	public static void info(String msg) {
		System.out.println("[INFO] " + msg);
	}

	public static void warn(String msg) {
		System.out.println("[WARN] " + msg);
	}
}
