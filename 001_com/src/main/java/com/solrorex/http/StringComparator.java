package com.solrorex.http;

import java.util.Comparator;

final class StringComparator implements Comparator {
	
	@Override
	public int compare(Object obj0, Object obj1) {
		return compareStrings((String) obj0, (String) obj1);
	}

	public int compareStrings(String s0, String s1) {
		return s0.compareTo(s1);
	}
	
}
