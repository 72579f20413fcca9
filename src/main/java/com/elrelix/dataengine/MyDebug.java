/*
 * Holds static hooks that callers pass a tag and message or an exception to, both with empty
 * bodies, plus a helper that turns an exception's stack trace into text.
 */
package com.elrelix.dataengine;

import java.io.PrintWriter;
import java.io.StringWriter;

final public class MyDebug {
	public static String developerID = "";
	public static String packageName = "";

	public static void i(String TAG, String msg) {
	}
	public static void e( Exception e)
	{
	}
	 /**
	  * Prints the trace into an in-memory writer and returns that text; null comes back only if
	  * the printing itself throws.
	  */
	 static String readStackTrace(Exception e) {
		String stackTrace = null;
			try {
				StringWriter errors = new StringWriter();
				PrintWriter pw = new PrintWriter(errors);
				e.printStackTrace(pw);
				stackTrace = errors.toString();
			} catch (Exception e1) { }
		return stackTrace;
	}
}
