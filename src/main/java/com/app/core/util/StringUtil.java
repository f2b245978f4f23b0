/*
 * Reports whether text is null, empty, or only whitespace after trimming.
 */
package com.app.core.util;

public class StringUtil {
	public static boolean isBlank(String str)
	{
		if(str == null || "".equals(str.trim()))
			return true;
		return false;
	}
}
