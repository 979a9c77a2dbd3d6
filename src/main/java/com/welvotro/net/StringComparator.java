/*
 * Orders two objects by casting them to String and comparing them lexicographically; a non-String
 * argument throws ClassCastException.
 */
package com.welvotro.net;

import java.util.Comparator;

final class StringComparator
implements Comparator
{
	@Override
	public final int compare(Object left, Object right)
	{
		return ((String)left).compareTo((String)right);
	}
}
