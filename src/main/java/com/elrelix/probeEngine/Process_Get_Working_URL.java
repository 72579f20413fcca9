/*
 * Holds one shared resolver and the last URL it produced. set_Url_Value clears the shared parsing
 * flags, asks MediaTypeProbe for a working URL and stores it. get_Url_Woking then returns that
 * stored value, which is null after a failed resolution.
 */
package com.elrelix.probeEngine;

public class Process_Get_Working_URL
{

	static MediaTypeProbe mediaProbe_obj = null ; 
	
	static String url_To_Process = new String("") ;
	
	static String url_To_Give 	 = new String("") ;
	
	private static Process_Get_Working_URL m_ProcessorOnlyGuy = null ; 
	

	private Process_Get_Working_URL()
	{
	}
	
	
	/**
	 * The first call creates the instance and binds MediaTypeProbe's shared instance; later calls
	 * return the same one.
	 */
	public static Process_Get_Working_URL GetProcessor_url()
	{
		if(  m_ProcessorOnlyGuy == null )
		{
			m_ProcessorOnlyGuy = new Process_Get_Working_URL() ; 
			url_To_Process =""	 ;
			url_To_Give = "";
			mediaProbe_obj = MediaTypeProbe.get_MediaTypeProbe();
		}
		
		return  m_ProcessorOnlyGuy ; 
	}
	
	
	/**
	 * Resolves a working url for the given position and content type and keeps it for get_Url_Woking().
	 */
	
	public void set_Url_Value( int arg_pos , String ContentType)
	{
		parsingError.Content_Type_IN_PLAIN_URL = "" ; 
		parsingError.parse_Error = "" ; 
		url_To_Give = mediaProbe_obj.getWorkingUrl(arg_pos , ContentType) ;
	}
	
	public String get_Url_Woking()
	{
		return url_To_Give ;   
	}

}
