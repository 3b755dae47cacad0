/*
 * Parses loose boolean strings without regard to case: true, on, yes and 1 give true; false, off,
 * no and 0 give false; anything else gives the default.
 */
package com.valvilia.sexy;

public class BooleanParser {
	
	
	/**
	 * Example: "YES" returns true and "maybe" returns defaultValue. A null string throws
	 * NullPointerException.
	 */
	static boolean parseBoolean(String s, boolean defaultValue) {
		if (s.compareToIgnoreCase("true") == 0) {
			return true;
		}
		if (s.compareToIgnoreCase("on") == 0) {
			return true;
		}
		if (s.compareToIgnoreCase("yes") == 0) {
			return true;
		}
		if (s.compareToIgnoreCase("1") == 0) {
			return true;
		}
		if (s.compareToIgnoreCase("false") == 0) {
			return false;
		}
		if (s.compareToIgnoreCase("off") == 0) {
			return false;
		}
		if (s.compareToIgnoreCase("no") == 0) {
			return false;
		}
		if (s.compareToIgnoreCase("0") == 0) {
			return false;
		}
		return defaultValue;
	}
	
	
	static boolean parseBooleanOrFalse(String s) {
		return parseBoolean(s, false);
	}

}
