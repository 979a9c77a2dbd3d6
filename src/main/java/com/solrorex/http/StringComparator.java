/*
 * Orders Strings lexicographically. Non-String arguments throw ClassCastException, and a null
 * first argument throws NullPointerException.
 */
package com.solrorex.http;

import java.util.Comparator;

final class StringComparator implements Comparator {
	
	@Override
	public int compare(Object first, Object second) {
		return compareStrings((String) first, (String) second);
	}

	public int compareStrings(String first, String second) {
		return first.compareTo(second);
	}
	
}
