/*
 * Static fields the probe classes use to pass parse results, such as a redirect target, between
 * calls.
 */
package com.elrelix.probeEngine;

public class parsingError
{
	public static String format_NotSupport = "NOT SUPPORTED FORMAT" ;
	
	public static String RedirectUrl_founded ;

	
	public static String parse_Error 	   = "" ;
	
	public static String Content_Type_IN_PLAIN_URL = "" ; 
}
