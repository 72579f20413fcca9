/*
 * Wraps one AAC online-radio stream. The constructor gets a connector, opens the given URL and
 * builds a parser on the connector's input stream. The parser then seeks the first sync and reads
 * that frame's info. Callers then pull frames one at a time with getNext_AAC_Frame.
 * aac_CloseConnection releases the parser and then the connector.
 */
package com.elrelix.ProxyServer.ORadio.AAC.DS;

import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;

public class AAC_Frame
{
	MyOnlineRadioConnector_AAC obj_MyOnlineRadio = null;
	String url_ToTest = MyMediaEngine.aac_channel_To_Play;
	AAC_FrameParser obj_aparser = null;
	byte[] AAC_Frame_Data 	   = null;
	boolean ConnectionSuccess = false;

	public AAC_Frame(String urlToProcess)
	{
		 int error=0;
		 if(obj_aparser!=null)
			 obj_aparser.close_AAC_Connections();
		 
		 // The connector must be obtained and connected before aac_FrameParser runs, because the
		 // parser wraps the connector's input stream.
		 obj_MyOnlineRadio = MyOnlineRadioConnector_AAC.get_ConnectionObj();
		 ConnectionSuccess = Initiate_OnlineRadio_Stream_Connection(urlToProcess);
	     error = aac_FrameParser();
	     
	     MyDebug.i("ERROR", "--->["+ error +"]");
	}

	public boolean getConnectionState()
	{
		return ConnectionSuccess;
	}
	
	private boolean Initiate_OnlineRadio_Stream_Connection(final String chUrl)
	{
		// A null or empty URL reports failure without touching the connector.
		if(chUrl == null || chUrl.equals(""))
			return false;
		
		return obj_MyOnlineRadio.MakeconnectionandTest(chUrl);
	}
	
	public void aac_CloseConnection()
	{
		MyDebug.i("IN AAC_Frame.java", "---close connections aac_CloseConnection();");
		// The parser is closed before the connector. Both fields are nulled, so a repeat call
		// skips them and getNext_AAC_Frame returns null afterwards.
		if(obj_aparser!=null)
		{
			MyDebug.i("IN AAC_Frame.java", "---close connections obj_aparser;");
			obj_aparser.close_AAC_Connections();
			obj_aparser = null;
		}
		
		if(obj_MyOnlineRadio!=null)
		{		
			MyDebug.i("IN AAC_Frame.java", "---close connections obj_MyOnlineRadio;");
			obj_MyOnlineRadio.closeMOP();
			obj_MyOnlineRadio = null;
		}
	}
	
	
    public int aac_FrameParser()
    {
    	/*	Finds first Sync in stream if available.	*/
        	
        int syncloc = 0;
        int code = 0;

        // Cleared first so a flag left from an earlier stream does not abort this one at the check
        // below.
        MyMediaEngine.Stream_Ended = false;
    
        if( obj_MyOnlineRadio == null)
        {
        	return MyMediaEngine.STREAM_ERROR;
        }
        	
    	obj_aparser = new AAC_FrameParser( obj_MyOnlineRadio.GetInputStream() );
    	if(obj_aparser == null || MyMediaEngine.Stream_Ended)
    	{
    		MyDebug.i("SORRY", "*****************STREAM CLSED (CONNECTION) *******************");
    		return MyMediaEngine.STREAM_ERROR;
    	}
    	
    	// finds first sync
    	MyDebug.i("aacFrm", "going to call --AacSeekSyncWrap()\n");
    	// The sync must be located before the frame info is read from the stream.
    	syncloc = obj_aparser.AacSeekSyncWrap();
    	MyDebug.i("aacFrm", "syncloc["+syncloc+"]");

    	// reads info about the first frame seen
    	MyDebug.i("aacFrm", "going to call --GetAacFrameInfoWrap()\n");
    	obj_aparser.GetAacFrameInfoWrap();

    	 MyDebug.i("aacFrm", "ending --parse()\n");
    	 
    	 code = obj_aparser.get_LastSync();
    	if(1!=code)
    		MyDebug.i("SORRY", "*******STREAM CLOSED WHILE REDING ANOTHER 10 BYTES");
    	
    	return MyMediaEngine.STREAM_ERROR;
    }
    
    
    public byte[] getNext_AAC_Frame()
    {
       	int i=0, len_frame=0;
       	
    	if(obj_aparser != null)
    	{
    		AAC_Frame_Data = obj_aparser.get_Next_AAC_Frame_FromStream();
    	}
    	else
    	{
    		// the connection is closed: no more frames
    		AAC_Frame_Data = null;
    	}
    	
    	// The header checks read bytes 0 to 5, so a length above 6 keeps every index in range.
    	if( AAC_Frame_Data != null && AAC_Frame_Data.length>6)
    	{
    		// ADTS header test: the 12-bit 0xFFF sync word, and the two layer bits (bits 1-2 of
    		// byte 1) equal to zero.
    		if((0xFF &AAC_Frame_Data[0])==255 && ((0xF0 & AAC_Frame_Data[1])==0xF0)
    				&& (((0xFF & AAC_Frame_Data[1]) >> 1) & 3)==0)
    	    {
    	        // length of the aac frame
    	        len_frame = 0xFF & AAC_Frame_Data[3];
    	        // The 13-bit frame length is the low 2 bits of byte 3, then all of byte 4, then
    	        // the top 3 bits of byte 5. For example, bytes 0x01, 0x02, 0x40 give
    	        // (1<<11)|(2<<3)|2 = 2066.
    	        len_frame = len_frame & 3;
    	        len_frame <<= 11;
    	         i = 0xFF & AAC_Frame_Data[4];
    	        len_frame |= (i << 3);
    	         i = 0xFF & AAC_Frame_Data[5];
    	        int res = i >> 5;
    	        res = res & 7;
    	        len_frame |= res;
    	    }
    	}
    	else
    	{
    		MyDebug.i("aacFrm", "NEXT AAC FRAME--AAC_Frame = NULL--");
    	}
    	
    	// The data is returned whether or not the header matched. It is null when the parser is
    	// closed or yields no frame.
    	return AAC_Frame_Data;
    }
    
}
