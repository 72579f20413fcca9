/*
 * Logging hooks that the utility classes call with a tag and message, or with a caught exception.
 */
package com.ellafen.wpor.utils;

public class DebugLog {

    public static void i(String tag, String msg)
    {
    }    

	public static void e(Exception e)
	{
	}
	
}
