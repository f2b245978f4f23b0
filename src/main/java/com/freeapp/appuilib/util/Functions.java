/*
 * A generic one-method callback that takes one value and returns one, used as a listener type.
 */
package com.freeapp.appuilib.util;

public class Functions {
	public interface Func<P, R> {
		R apply(P params);
	}
}
