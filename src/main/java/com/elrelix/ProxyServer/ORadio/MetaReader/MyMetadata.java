/*
 * Keeps one shared list that pairs byte positions in the audio stream with song titles parsed from
 * ICY metadata, so that a playback position can be mapped to the title playing at that point.
 * set_Metadata appends a position and a title to two parallel vectors, get_Metadata scans the
 * positions in order to find the title for a given position, and clear_Metadata empties both. The
 * lookup is only correct while positions are appended in ascending order.
 */
package com.elrelix.ProxyServer.ORadio.MetaReader;

import com.elrelix.dataengine.MyDebug;

import java.util.Vector;

public class MyMetadata 
{
	
	/**
	 * Lazily created on the first get_MetadataStoreObj call and then returned to every caller.
	 */
	private static MyMetadata obj_myMetadataStr = null;
	
	String 
	s_title_head = "StreamTitle=",
	s_url_head = "StreamUrl=";
	
	/**
	 * Entry i is the title whose block was seen at audio byte count bufferLoc[i]; one call to
	 * set_Metadata adds to both lists together.
	 */
	public Vector<String> metaData = new Vector<String>();
	public Vector<Integer> bufferLoc = new Vector<Integer>();
	
	private MyMetadata()
	{}

	public static MyMetadata get_MetadataStoreObj()
	{		
		if (obj_myMetadataStr == null)
		{
			obj_myMetadataStr = new MyMetadata();		
		}
		return obj_myMetadataStr;
	}
	
	public void set_Metadata(Integer buf_value, String metadata) 
	{
		if(metadata==null || metadata.trim().equals(""))
			return;
		
		MyDebug.i("set_Metadata", " at buff ["+buf_value+"] and song [" + metadata + "]");
		
		String song_name = "";
		try
		{	
			if(metadata.contains(s_title_head) && metadata.contains(s_url_head))
				song_name = metadata.substring( (metadata.indexOf(s_title_head) + s_title_head.length()) , (metadata.indexOf(s_url_head)-1) );
		
			else if(metadata.contains(s_title_head))
				song_name = metadata.substring( (metadata.indexOf(s_title_head) + s_title_head.length()) , (metadata.length()-1) );
			
		}
		catch (Exception e) { MyDebug.e(e); song_name = "";}
		
		if(bufferLoc!=null)
			bufferLoc.add(buf_value);
		
		if(metaData!=null)
			metaData.add(song_name);
	}

	public String get_Metadata(int player_buf)
	{
		String Song="";
		
		try
		{	
			if(bufferLoc==null || metaData==null)
				return Song;
			
			int i=0;
			// Stops at the first position greater than player_buf. With positions [0, 5000, 12000]
			// and player_buf 7000, i ends at 2 and the title at index 1 is returned; a player_buf
			// below the first position leaves i at 0 and returns "".
			for(i=0; i < bufferLoc.size() && player_buf >= bufferLoc.elementAt(i); i++) {}
			
			if(i-1 >=0)
				Song = metaData.elementAt( i-1 );	
		}
		catch (Exception e) { Song = ""; MyDebug.e(e); }
		
		return Song;		
	}
	
	public void clear_Metadata()
	{
		if(bufferLoc==null || metaData==null)
			return;
		
		try
		{	
			bufferLoc.clear();
			metaData.clear();
		}
		catch (Exception e) { MyDebug.e(e); }
	}
	
	
	
	
}
