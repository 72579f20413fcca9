/*
 * Splits an ADTS-framed AAC byte stream into frames. The constructor buffers up to 2048 bytes in
 * m_aacStream. AacSeekSyncWrap then finds the first offset there (m_syncloc) holding an ADIF tag
 * or two back-to-back ADTS headers; GetAacFrameInfoWrap and get_LastSync both start from that
 * offset, so it must run first. GetAacFrameInfoWrap publishes header fields to MyMediaEngine.
 * get_LastSync discards the rest of the frame that straddles the end of the buffer, leaving the
 * stream at a frame boundary, after which get_Next_AAC_Frame_FromStream reads one frame per call;
 * end of stream is reported through MyMediaEngine.Stream_Ended and STREAM_ERROR.
 */
package com.elrelix.ProxyServer.ORadio.AAC.DS;

import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

public class AAC_FrameParser
{
	/**
	 * Copied into TAudioFrameInfo.iBitRate by GetAacFrameInfo; nothing in this class assigns it,
	 * so it stays 0.
	 */
	int 	iBitRate = 0;
    
    /**
     * Only the first m_aacStreamLen bytes are stream data; the constructor fills at most 2048 of
     * its 10240 bytes and get_Bytes_ToSkip_IN_Buf may append 10 more after them.
     */
    byte[]	m_aacStream = null;
    int		m_aacStreamLen 	= 0;
    int		m_aacStreamCur 	= 0;
    /**
     * Offset in m_aacStream of the last ADTS header accepted by get_Bytes_ToSkip_IN_Buf; it starts
     * at 0 and keeps its value between calls.
     */
    int 	last_sync_loc =0;
    
    /**
     * Result of get_Bytes_ToSkip_IN_Buf: bytes of the last buffered frame still unread in the
     * stream, or -1 when no usable frame length was found.
     */
    int bytes_To_Skip = -1;
    /**
     * Length of the last accepted frame, header included; -1 marks none or a rejected length,
     * which makes get_Bytes_ToSkip_IN_Buf return -1.
     */
    int last_Frame_Length = -1;
    
    InputStream 	obj_InputStream = null;
    
    /**
     * The 7-byte header of the frame last read by get_Next_AAC_Frame_FromStream, or null once the
     * stream ended while reading it.
     */
    byte [] test_Data = null;
    /**
     * Body of that frame without its header; replaced on each call and null when no whole frame
     * could be read.
     */
    byte[] m_aacFrame = null;
    
    /**
     * Offset of the first sync in m_aacStream, set by AacSeekSyncWrap; 0 until then.
     */
    int		m_syncloc = 0;
    
    /**
     * Reads until 2048 bytes are buffered or the stream ends; read may return fewer bytes than
     * asked, so the loop asks again for the remainder. A null stream or an IOException leaves
     * m_aacStreamLen at 0, since it is set only after the loop completes.
     */
    public AAC_FrameParser(InputStream obj_in_stream_toparse)
    {
    	this.obj_InputStream = obj_in_stream_toparse;
    	
    	m_aacStream 	= new byte [20* 512];
    	
    	if( obj_InputStream != null )
        {
		    try
		    {
	            int st_pos 					= 0;
	            int req_sz					= 512 * 4;
	            int bytes_toRead            = 512 *4;
	            int read_cnt				= 0;
	            
	            while ( read_cnt < bytes_toRead )
	            {
	            	int read_now = 0;
	                	                	
	            	if (this.obj_InputStream!=null){
	            		read_now = obj_InputStream.read(m_aacStream, st_pos, req_sz);
	            	}
	            	
		            if ( -1 == read_now )
		            {
		            	MyDebug.i("aacFrameparser", "end of stream");
		            	// End of stream is published through MyMediaEngine static flags rather
		            	// than thrown; the bytes read so far stay buffered.
		            	MyMediaEngine.Stream_Ended = true;
						MyMediaEngine.STREAM_ERROR    = 2; // end of stream
		            	break;
		            }
		            
		            read_cnt 					+= read_now;
		            st_pos   					+= read_now;
		            req_sz   					 = bytes_toRead - read_cnt;
		        }

				m_aacStreamLen = read_cnt;
	            MyDebug.i("aacFrameparser", "reading done--->"+m_aacStreamLen+"\n");
		    }
		    catch(IOException e)
		    {MyDebug.e(e);}
		}
    }
    public int AacSeekSyncWrap()
    {
    	m_syncloc = AacSeekSync(m_aacStream, m_aacStreamLen );
    	MyDebug.i("aacFrameparser", "AacSeekSync()-->result:"+m_syncloc+"\n");
    	return m_syncloc;
    }
    
    /**
     * Returns the first offset that IsValidAacFrame accepts; with no match it returns aLength-4,
     * or 0 when aLength is 4 or less. Each candidate is passed the count of bytes left after it,
     * so its frame length is checked against what is actually buffered.
     */
    public int AacSeekSync(byte[] aBuf, int aLength)
    {
        int seekLen = 0;
        
        while( ( seekLen < (aLength-4) ) && !IsValidAacFrame (aBuf, seekLen , (aLength-seekLen) ) )
        {
            seekLen++;
        }
        return seekLen;
    }
    
    /**
     * Walks the buffer frame by frame from m_syncloc, then reads and discards the bytes by which
     * the last frame runs past the buffered data. Returns the new STREAM_ERROR: 1 after a complete
     * skip, 2 when the stream ended, the skip count was -1, the stream is null or the skip failed.
     * Example: last frame at 1900 of length 371 with 2048 buffered gives 1900+371-2048 = 223 bytes
     * to discard.
     */
    public int get_LastSync()
    {		
    		int skip_Bytes;
    		int seekLen = m_syncloc;
    		
    		// When the sync search ran to the end of the buffer nothing is discarded, and a skip
    		// of 0 still takes the success path below.
    		if(seekLen == m_aacStreamLen ){
    			MyDebug.i("HERE"," seekLen == m_aacStreamLen So no need to check skip bytes");
    			skip_Bytes = 0;   
    		}else{
    				skip_Bytes = get_Bytes_ToSkip_IN_Buf(m_aacStream , seekLen , m_aacStreamLen);	
    		}
    		
    	   
    		// A skip count of -1 means no frame length could be trusted, so nothing is read and
    		// end of stream is reported.
    		if( -1 != skip_Bytes && obj_InputStream != null)
    	    {
    	    	try{
    				MyDebug.i("Going to skip", "--bytes-->"+skip_Bytes);
    				byte [] skpbytes = new byte [skip_Bytes];
    				int skped_byts   = 0;
    				int strPos       = 0;
    				int reqSkp       = skip_Bytes;
    				
    				// read may return fewer bytes than requested, so it repeats with the remaining
    				// count until all are consumed or the stream ends.
    				while(skped_byts < skip_Bytes){
    					
    					int read_now = 0;
    					
    					if(obj_InputStream!=null )
    						read_now = this.obj_InputStream.read(skpbytes, strPos, reqSkp);
		            	
    					if(-1 == read_now){
    						
    						MyMediaEngine.Stream_Ended = true;
    						MyMediaEngine.STREAM_ERROR    = 2; // end of stream
    		            	break;    						
    					}
    					
    					skped_byts += read_now;     	
    		            strPos     += read_now;
    		            reqSkp     -= read_now;
    				}
    				
    	    		MyDebug.i("SKIP","\n\n\n\n");
    				MyDebug.i("SKIP", "--DONE-BY READING -bytes["+skped_byts+"]");
    	    		MyDebug.i("SKIP","\n\n\n\n");
    				
    			}catch(Exception e){
    				MyDebug.e(e);
    				// a negative skip count or a read error leaves the stream unaligned
    				MyMediaEngine.STREAM_ERROR    = 2;
    				return MyMediaEngine.STREAM_ERROR;
    			}
    				
    			// all right, unless the stream ended while the bytes were skipped
    			if(!MyMediaEngine.Stream_Ended)
    				MyMediaEngine.STREAM_ERROR    = 1;
    			return MyMediaEngine.STREAM_ERROR;
    		 }else{
	    		MyDebug.i("Stream Ended","--->Skip Bytes is -1");
	    		MyMediaEngine.STREAM_ERROR    = 2; // end of stream
    			return MyMediaEngine.STREAM_ERROR;
	    	}
	}
    
    /**
     * Reads and discards noOfbytes bytes from argIs, flagging end of stream in MyMediaEngine if it
     * ends early; a null stream or negative count does nothing, and read errors are only logged.
     */
    void skipTheBytesFromStream(InputStream argIs, int noOfbytes){
    	
    	if(argIs!=null && noOfbytes>=0){
			try{
				byte [] skpb  = new byte [noOfbytes];
				
				int totSkiped=0;
				int stpos = 0;
				int reqskp = noOfbytes;
				
				while(totSkiped < noOfbytes){
					
					int read_now = 0;
					
					if(argIs!=null )
					read_now = argIs.read(skpb,stpos,reqskp);
	                	
					if(-1 == read_now){
						
						MyMediaEngine.Stream_Ended = true;
						MyMediaEngine.STREAM_ERROR    = 2; // end of stream
		            	break;    						
					}
					
					totSkiped += read_now;     	
		            stpos     += read_now;
		            reqskp    -= read_now;
		            
				}
				
			    	MyDebug.i("SKIP","\n\n\n\n");
					MyDebug.i("SKIP", "--DONE-BY READING -bytes["+totSkiped+"]");
			    	MyDebug.i("SKIP","\n\n\n\n");
			}catch(Exception e){
				MyDebug.e(e);
			}
    	}
    	
    }
    
    /**
     * Reads the 7-byte header into test_Data, then the rest of the frame, sized by the header's
     * 13-bit length, into a new m_aacFrame that is returned without the header. Returns null when
     * the stream is null or ends, the sync or layer test fails, or the length is under 7. Example:
     * header FF F1 50 80 2E 7F FC gives (0x80 & 3) << 11 = 0, 0x2E << 3 = 368 and 0x7F >> 5 = 3,
     * so 371 bytes and a 364-byte body.
     */
    public byte[]	get_Next_AAC_Frame_FromStream(){

    	int HeadBytesCnt   = 7;
    	test_Data  = new byte[HeadBytesCnt];

    	int readcnt			= 0;
    	int FrameLen = -1;

		if (obj_InputStream!=null){

			int stpos = 0;
			int reqesz = HeadBytesCnt;
			while ( readcnt < HeadBytesCnt ){

				int readnow = 0;

				try {
					if (obj_InputStream!=null){
						readnow = obj_InputStream.read(test_Data, stpos, reqesz);
					}

					if ( -1 == readnow ){
						MyDebug.i("END","-OF STREAM-$$$$$$$$$$$$$$$$$$$ FOUND $$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
						// A null test_Data tells the code below that no complete header was read.
						test_Data = null;
						break;
					}

					readcnt   += readnow;
					stpos     += readnow;
					reqesz     = HeadBytesCnt - readcnt;
				
		        } catch (Exception e) {
		        	MyDebug.e(e);
		        	break;
		        }
			}

			if(test_Data!=null){

				// Sync test: twelve one-bits across bytes 0 and 1, and the two layer bits (bits 1
				// and 2 of byte 1) must be 0; the protection bit is not read, so when a CRC
				// follows the header its 2 bytes lead the returned body.
				if ( (((test_Data[0] &  0xFF) == 0xFF) && ((test_Data[1]&  0xF0 ) == 0xF0))
						&& (((((test_Data[1] &  0xFF) >> 1)& 0x3) == 0)))
				{

					int len_frame  	= 0x00000000;
					     // The low 2 bits of byte 3 become bits 11-12, byte 4 bits 3-10 and the
					     // top 3 bits of byte 5 bits 0-2; the masks keep the result within
					     // 0..8191.
					     len_frame |= ( ((test_Data[3] &  0xFF) & 0x3)  << 11);
					     len_frame |= ( (test_Data[4] &  0xFF) << 3);
					     len_frame |= ( (((test_Data[5] &  0xFF) >> 5) & 7 ));
					     
					     FrameLen = len_frame;
					     
					     if(FrameLen < 0){
								MyDebug.i("AAC Frame ","caliculation Frame length ["+FrameLen+"]");
					    	    	for(int t = 0; t<test_Data.length; t++ ){
					    	    		MyDebug.i("Frame","test_Data["+t+"]["+String.format("%x", test_Data[t])+"]");
					    	    		
					    	    	}
					    }
				}else{FrameLen =-1;}
			}
		}
		int readbytecnt = 0;
		
		
		// A full header and a length covering at least that header are both needed; a length of
		// exactly 7 yields an empty body array.
		if(FrameLen >= HeadBytesCnt && readcnt == HeadBytesCnt){
			
			int curframeLen    = FrameLen - readcnt;
			try{
				
				m_aacFrame = new byte[curframeLen];
	    	    
				int start_pos = 0;
				int requiresz = curframeLen;
				
				while(readbytecnt < curframeLen){
				
					int readcntnow = 0;			
					if(obj_InputStream!=null){
						readcntnow = obj_InputStream.read(m_aacFrame, start_pos, requiresz);
		        	}
					
	                // A stream that ends inside the body drops the partial frame, so callers get
	                // null rather than a short array.
	                if ( -1 == readcntnow ){
	                    m_aacFrame 	= null;
	                    break;
	    			}
	                
	                readbytecnt+=readcntnow;
	            	start_pos+=readcntnow;
	            	requiresz=curframeLen-readbytecnt;
				}
				
	    	}catch(Exception e){
	    		MyDebug.i("","cur_Frame_Length = ["+FrameLen+"] readcnt = ["+readcnt+"]");
	    		MyDebug.e(e);
	    		// a frame cut short by a read error is no frame
	    		m_aacFrame = null;
	    	}
		}else{
			
			// The header bytes were already consumed from the stream, so after this null result
			// the next call starts reading just after them.
			MyDebug.i("AAC Frame", "Frame length ["+FrameLen+"]");
			try{
			if(test_Data!=null){
		    	for(int t = 0; t<test_Data.length; t++ ){
		    		MyDebug.i("Frame","test_Data["+t+"]["+String.format("%x", test_Data[t])+"]");
		    		
		    	}
			}
			}catch(Exception e){MyDebug.e(e);}
			m_aacFrame = null;
		}

		return m_aacFrame;

		
	}

//  returns no Of bytes tobe Skiped and also update Last Sync Location 
    public int get_Bytes_ToSkip_IN_Buf(byte[] arg_aPtr,int startPos, int aBufferLen) 
    {
        // Walks from startPos: at a sync it jumps by the frame length and records last_sync_loc
        // and last_Frame_Length, otherwise it advances one byte, stopping 4 bytes before
        // aBufferLen. A length of 0 or above aBufferLen-4 sets last_Frame_Length to -1 and ends
        // the walk.
        int pos = startPos;
        int frameLen    = 0;
        
        
        while(pos < (aBufferLen-4) ){
        	
        	if ( (((arg_aPtr[pos + 0] &  0xFF) == 0xFF) && ((arg_aPtr[pos + 1]&  0xF0 ) == 0xF0))
        		  && (((((arg_aPtr[pos + 1] &  0xFF) >> 1)& 0x3) == 0)))
        	{
        		MyDebug.i("aacFrameparser", "MY OWN PARSER sync reached:"+pos+"\n");
        		 
        		    frameLen    = 0x00000000;
            	    frameLen |= ( ((arg_aPtr[pos + 3] &  0xFF) & 0x3)  << 11);
            	    frameLen |= ( (arg_aPtr[pos + 4] &  0xFF) << 3);
            	    frameLen |= ( (((arg_aPtr[pos + 5] &  0xFF) >> 5) & 7 ));
            	    MyDebug.i("aacFrameparser", "MY OWN PARSER frameLen()-->frameLen:"+frameLen+"\n");
            	    
            	    last_Frame_Length = frameLen;
            	    
            	    if ( 0 == frameLen || frameLen > (aBufferLen-4) ) {
            	    	MyDebug.i("IN ","get_Last_Sync_IN_Buf ( 0 == frameLen || frameLen > (aBufLen-4) ) so return -1");
            	    	last_Frame_Length = -1;
            	    	break;
            	    }
            	    
        		    int nextFramePos = (pos + last_Frame_Length );
        		    
        		    last_sync_loc  = pos;
            	    pos            = nextFramePos;
            	    
        		    
        	    MyDebug.i("last_sync_loc","="+last_sync_loc);
        	    MyDebug.i("startPos     ","="+pos);
        	    
        	}
        	else{
        		// no sync here, keep searching
        		pos++;
        	}
        
        }
        
        
        MyDebug.i("Completed","--Finding syncs-->");
		MyDebug.i("Completed","--last_sync_loc-->"+last_sync_loc);
		
		// Measured against m_aacStreamLen rather than aBufferLen; the caller in this class passes
		// m_aacStreamLen, so both agree.
		bytes_To_Skip = (last_sync_loc + last_Frame_Length) - m_aacStreamLen;
			
		MyDebug.i("last_sync_loc","["+last_sync_loc+"]");
        MyDebug.i("last_Frame_Length","["+last_Frame_Length+"]");
        MyDebug.i("m_aacStreamLen","["+m_aacStreamLen+"]");
        MyDebug.i("bytes_To_Skip","["+bytes_To_Skip+"]");
    	    
	    int pos_ToStart = (last_sync_loc + last_Frame_Length);
	    
        // A negative count means the last accepted frame ends inside the buffer, so the next
        // header may start there with too few bytes to test. Ten more bytes are appended, the
        // header at that end offset is checked, and if it has the sync its frame becomes the last
        // one. Example: frame at 1700 of length 346 with 2048 buffered gives -2; after the read
        // 2058 are buffered, and a frame of length 371 at 2046 gives 2046+371-2058 = 359.
        if ( -1 != last_Frame_Length && bytes_To_Skip < 0){
        	
        	MyDebug.i("Buffer","---END AND SOME SYNC BITS ARE WITH FIRST BUFFER---****************************");
    		MyDebug.i("SO","  Read some 10 bytes data and caliculate the skip bytes..........");
    		
    		int remainBytes = -1 * bytes_To_Skip;
    		MyDebug.i("remainBytes","==>"+remainBytes);
    		
    		try{
        		int st_st_pos = m_aacStreamLen;
    	        int read_cnt = 10;
    	        
    	        int read_total = 0;
    	        
    	        // Loops until exactly 10 bytes arrive, each read asking only for the bytes still
    	        // missing; end of stream here returns -1 at once.
    	        while(read_total < 10 ){

    		        int red = obj_InputStream.read(m_aacStream,st_st_pos,read_cnt);
    	        	
    		        if(-1 == red){
    		        	MyDebug.i("END OF","STREAM WHILE READING ::::ENDED THE STREAM:::: MORE BYTES FOR FRAME CHECK");
    		        	MyMediaEngine.Stream_Ended = true;
    		        	MyMediaEngine.STREAM_ERROR    = 2; // end of stream
    		        	return -1;
    		        	
    		        }
    		        
    		        read_cnt-=red;
    		        read_total+=red;
    		        
    		        st_st_pos+=red;
    	        }
    	        
    	        MyDebug.i("My New 10 Reader","Reading completed");
    	        
    	        // The appended bytes now count as buffered, so the skip count below is measured
    	        // from the new end.
    	        m_aacStreamLen    = m_aacStreamLen + read_total;
    	         
    	        MyDebug.i("read_count", "==>"+read_total);
    	        
    	        if ( (((m_aacStream[pos_ToStart + 0] &  0xFF) == 0xFF) && ((m_aacStream[pos_ToStart + 1]&  0xF0 ) == 0xF0))
      		          && (((((m_aacStream[pos_ToStart + 1] &  0xFF) >> 1)& 0x3) == 0)))
      	        	{
      	        		MyDebug.i("aacFrameparser", "MY OWN PARSER sync reached:"+pos_ToStart+"\n");
      	        		 
      	        		    frameLen    = 0x00000000;
      	            	    frameLen |= ( ((m_aacStream[pos_ToStart + 3] &  0xFF) & 0x3)  << 11);
      	            	    frameLen |= ( (m_aacStream[pos_ToStart + 4] &  0xFF) << 3);
      	            	    frameLen |= ( (((m_aacStream[pos_ToStart + 5] &  0xFF) >> 5) & 7 ));
      	            	    MyDebug.i("aacFrameparser", "MY OWN PARSER frameLen()-->frameLen:"+frameLen+"\n");
      	            	    
      	            	    last_Frame_Length = frameLen;
      	            	    
      	            	    // The length is still checked against the original aBufferLen; a
      	            	    // rejected length leaves last_Frame_Length -1, so -1 is returned.
      	            	    if ( 0 == frameLen || frameLen > (aBufferLen-4) )
                    	    {
      	            	    	MyDebug.i("IN ","get_Last_Sync_IN_Buf ( 0 == frameLen || frameLen > (aBufLen-4) ) so return -1");
      	            	    	last_Frame_Length = -1;
                    	    }
      	            	    
      	        		    int nextFramePos = (pos_ToStart + last_Frame_Length );
      	        		    
      	        		    last_sync_loc  = pos_ToStart;
      	            	    pos            = nextFramePos;
      	            	    
      	        		    
      	            	    MyDebug.i("last_sync_loc","="+last_sync_loc);
      	              	    MyDebug.i("startPos     ","="+pos);
      	        	
      	      	        }
    	        
    		}catch(IOException e){MyDebug.e(e);}
    	}
        
    		// Recomputed because the extra read may have changed last_sync_loc, last_Frame_Length
    		// and m_aacStreamLen; if the header at the end offset lacks the sync, the earlier
    		// frame stays last and the count stays negative.
    		if ( -1 != last_Frame_Length ){
    			bytes_To_Skip = (last_sync_loc + last_Frame_Length) - m_aacStreamLen;
    		}else{
    			bytes_To_Skip = -1;
    		}
    		
    	    return bytes_To_Skip;
       
    }
    
    /**
     * Accepts stPos when the bytes there spell ADIF, or when an ADTS header there has a frame
     * length from 1 to aBufLen-4 and another ADTS sync starts that many bytes later; aBufLen
     * counts the bytes from stPos on. Example: at stPos 0 with 2048 bytes and length 371, byte 371
     * must start a header.
     */
    boolean IsValidAacFrame(byte[] aPtr, int stPos,int aBufLen)
    {
        boolean result = true;
        
        byte b = (byte)255;
        
    	if ( stPos < 20 ){
        
        	if ( (byte)255  == (byte)0xFF ){
             
        		MyDebug.i("aacFrameparser", "\nstpoas-->"+stPos+"values->"+aPtr[stPos + 0]+":"+aPtr[stPos + 1]+":"+b+"\n");
        	}else{
        		MyDebug.i("aacFrameparser","\n(255)b ==  0xFF:FALSE");
        	}
    	}
        
        if ( (aPtr[stPos + 0] == 'A') && (aPtr[stPos + 1] == 'D') && (aPtr[stPos +2] == 'I')  && (aPtr[stPos + 3] == 'F'))
            return result;
        
        try
        {
            	// Needs at least 5 bytes from stPos and applies the same sync and layer test as
            	// get_Next_AAC_Frame_FromStream; an exception raised inside this check yields
            	// false.
            	if ( 5 <= aBufLen && (((aPtr[stPos + 0] &  0xFF) == 0xFF) && ((aPtr[stPos + 1]&  0xF0 ) == 0xF0))
            		  && (((((aPtr[stPos + 1] &  0xFF) >> 1)& 0x3) == 0)))
            	{
            		MyDebug.i("aacFrameparser", "AacSeekSync()-->1 sync reached:"+stPos+"\n");
            		 
            		    int frameLen    = 0x00000000;
                	    frameLen |= ( ((aPtr[stPos + 3] &  0xFF) & 0x3)  << 11);
                	    frameLen |= ( (aPtr[stPos + 4] &  0xFF) << 3);
                	    frameLen |= ( (((aPtr[stPos + 5] &  0xFF) >> 5) & 7 ));
                	    MyDebug.i("aacFrameparser", "frameLen()-->frameLen:"+frameLen+"\n");
                	    
                	    if ( 0 == frameLen || frameLen > (aBufLen-4) )
                	        return false;
                	    else{
                	    	
                	    	MyDebug.i("aacFrameparser", "frameLen()-->frameLen:"+frameLen+"\n");
                	        int nextFramePos = (stPos + frameLen );
                	        
                	        MyDebug.i("aacFrameparser", "nextFramePos --->"+nextFramePos);
                	        if ( (((aPtr[nextFramePos + 0] &  0xFF) == 0xFF) && ((aPtr[nextFramePos + 1]&  0xF0 ) == 0xF0))
                		          && (((((aPtr[nextFramePos + 1] &  0xFF) >> 1)& 0x3) == 0)))
                	        {
                	        	MyDebug.i("aacFrameparser", "We found 2 syncs... happy parsing..sofar...\n");
                	        	return true;
                	        }
                	        else
                	        {
                	        	MyDebug.i("aacFrameparser", "We Don't found 2 sync... BAD parsing..sofar...\n");
                	        	return false;
                	        }
                	        
                	    }
            	}
            	else{
            		return false;
            	}
        }catch( Exception e ){
        	result = false;
        }
        return result;
    }
    
    /**
     * Parses the header at m_syncloc only for its effects on MyMediaEngine; the filled
     * TAudioFrameInfo and the returned length are discarded.
     */
    public void GetAacFrameInfoWrap()
    {
    	TAudioFrameInfo aInfo = new TAudioFrameInfo();
    	
    	GetAacFrameInfo(m_aacStream,m_syncloc,(m_aacStreamLen-m_syncloc),aInfo);
    }

    /**
     * Decodes the ADTS header at stPos into aInfo and MyMediaEngine fields and returns its 13-bit
     * frame length, or 0 when fewer than 7 bytes remain or the sync is absent. aInfo.iFrameSize is
     * set only when sampling index, channel count and length per raw data block were all
     * supported, but the length is returned either way.
     */
    long      GetAacFrameInfo(byte[]  aBuf, int stPos,int  aBufLen,TAudioFrameInfo aInfo)
    {
        long iFrameLength   = 0;
        
        final int KAacHeaderSize = 7;
              
        long lUnSupported = 0;
        
        if ( aBufLen < KAacHeaderSize )
            return iFrameLength;

        // Bytes 0-3 are packed big-endian; a byte of 0x80 or more shifted by 24 gives a negative
        // int that widens with its sign, which the mask after each later shift removes.
        long lTemp1  = ( (aBuf[stPos+0]&0xFF)) << 24;
        lTemp1 |=    ( (aBuf[stPos+1]&0xFF)) << 16;
        lTemp1 |=    ( (aBuf[stPos+2]&0xFF)) <<  8;
        lTemp1 |=    ( (aBuf[stPos+3]&0xFF));

        long lTemp = ((lTemp1) >> 20) & 0x00000FFF;

        // we have the syncword (0xFFF):
        if ( (lTemp & 0x00000FFF) == 0xFFF )
        {
        	
        	MyDebug.i("aacFrameparser", "Got entry into HDR parsing----->>>>>>>>\n");
        	
            // MPEG stream ID:
            lTemp = ((lTemp1) >> 19) & 0x00000001;
            aInfo.iId = (int)lTemp;

            // sampling frequency index:
            lTemp = ((lTemp1) >> 10) & 0x0000000F;
            // Indexes above 11 are flagged unsupported, and aInfo.iSamplingRate keeps its default
            // of 0.
            if ( lTemp > 11  )   // reserverd values
            {
                lUnSupported = 1;
            }
            else
            {
            	MyDebug.i("aacFrameparser", "SAMPLING RATE"+KAacSamplingFrequencyTable[(int)lTemp]);
                // save the sampling frequency:
                aInfo.iSamplingRate = (int)KAacSamplingFrequencyTable[(int)lTemp];
                MyDebug.i("aacFrameparser", "\nGot aInfo.iSamplingRate ----->>>>>>>>"+aInfo.iSamplingRate);
            }
  
            // FOR DEBUGGIN PURPOSE
            long  myCaliculation=0;
            myCaliculation = ((lTemp1) >> 19) & 0x00000001;
            MyDebug.i("aacFrameparser"," - ID->>"+myCaliculation);
            
            myCaliculation = ((lTemp1) >> 17) & 0x00000003;
            MyDebug.i("aacFrameparser"," - layer->>"+myCaliculation);
            
            myCaliculation = ((lTemp1) >> 16) & 0x00000001;
            MyDebug.i("aacFrameparser"," - protection_absent->>"+myCaliculation);
            
            myCaliculation = ((lTemp1) >> 14) & 0x00000003;
            MyDebug.i("aacFrameparser"," - profile->>"+myCaliculation);
            
            myCaliculation = ((lTemp1) >> 10) & 0x0000000F;
            MyDebug.i("aacFrameparser"," - sampling_frequency_index->>"+myCaliculation);
            
            myCaliculation = ((lTemp1) >> 9) & 0x0000001;
            MyDebug.i("aacFrameparser"," - private_bit->>"+myCaliculation);
            
            myCaliculation = ((lTemp1) >> 6) & 0x00000007;
            MyDebug.i("aacFrameparser"," - channel_configuration->>"+myCaliculation);
            
            myCaliculation = ((lTemp1) >> 5) & 0x0000001;
            MyDebug.i("aacFrameparser"," - original/copy ->>"+myCaliculation);
            
           
            // The same fields are read again straight from bytes 2 and 3 and published to
            // MyMediaEngine; the masks drop the byte's sign extension. Example: byte 2 of 0x50
            // gives profile 1 and index 4, which the table maps to 44100.
            int Pofile_val = ((aBuf[stPos+2]) & 0xC0)  >> 6 ;
            MyDebug.i("MyByteParse","---::>profile=["+Pofile_val+"]");
            MyMediaEngine.profile = Pofile_val;
            
            int samplingFrequencyIndex = ((aBuf[stPos+2]) & 0x3C)  >> 2 ;
            MyDebug.i("MyByteParse","---::>sampling_frequency_index=["+samplingFrequencyIndex+"]");
            MyMediaEngine.samplingFrequencyIndex = samplingFrequencyIndex; 
            
            // This index is not range-tested, but the 16-entry table covers every 4-bit value.
            MyMediaEngine.Stream_Sampling_Rate = (int) KAacSamplingFrequencyTable[samplingFrequencyIndex];

            // 3. channel_configuration: 0b00xxx000 & 0b00000xxx
            
            int channel_configuration = ((aBuf[stPos+2]) & 0x01  ) << 2  ;
            // The configuration spans the low bit of byte 2 and the top two bits of byte 3; byte 3
            // of 0x80 with a clear low bit in byte 2 gives 2.
            channel_configuration |= ((aBuf[stPos+3]) & 0xC0) >> 6 ;
            MyDebug.i("MyByteParse","---::>channel_configuration=["+channel_configuration+"]");
            MyMediaEngine.channel_configuration = channel_configuration;
            
            // 6. frame_length: 0bxxx00000 & Oxffffffff & 0b00000xxx
            
            aInfo.iBitRate = iBitRate;
            
            lTemp = ((lTemp1) >> 6) & 0x00000007;
            // Configurations above 2 are flagged unsupported but still stored, and 0 is treated as
            // 2 channels.
            if ( lTemp > 2 )
            {
                lUnSupported = 1;
                aInfo.iChannels=(int)lTemp;
            }
            else if ( lTemp == 0 )
            {
                aInfo.iChannels = 2;
            }
            else
                aInfo.iChannels = (int)lTemp;
            
            MyMediaEngine.Stream_Channels = aInfo.iChannels;
            MyDebug.i("aacFrameparser", "\nGot aInfo.iChannels----->>>>>>>>"+aInfo.iChannels);

            // The low 2 bits of byte 3 become bits 11-12, then bytes 4-6 are repacked so that byte
            // 4 and the top 3 bits of byte 5 supply bits 0-10.
            iFrameLength = ((lTemp1) << 11) & 0x00001800;
            
            lTemp1  = ( (aBuf[stPos+4]&0xFF)) << 24;
            lTemp1 |= ( (aBuf[stPos+5]&0xFF)) << 16;
            lTemp1 |= ( (aBuf[stPos+6]&0xFF)) << 8;
            lTemp = (lTemp1 >> 21) & 0x000007FF;
            iFrameLength |= lTemp;
            
            // at most 1536 bytes per raw data block in the ADTS frame
            
            long numberOfRawDataBlks = ((lTemp1 >> 8) & 0x00000003)+1;
            
            // The low 2 bits of byte 6 hold the raw data block count minus one; a frame longer
            // than 1536 bytes per block is flagged unsupported, while 371 bytes with 1 block
            // passes.
            if(iFrameLength > 1536 * numberOfRawDataBlks){
            	lUnSupported = 1;
            	MyDebug.i("aacFrameparser","\n lUnSupported = 1;"+"1536 bytes per raw datablock in the ADTS frame");
            }

            if ( 0 == lUnSupported )
            {
                // save the frame length:
                aInfo.iFrameSize         = (int)iFrameLength;
                iFrameLength             = aInfo.iFrameSize;
            }
            
            MyDebug.i("aacFrameparser", "Got aInfo.iFrameSize ----->>>>>>>>"+aInfo.iFrameSize);
        }
        else
            iFrameLength = 0;   // sync search failed

        return iFrameLength;
    }
    
    final long [] KAacSamplingFrequencyTable_old =
    {
        96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 0, 0, 0, 0,
    };
    
    /**
     * Maps the 4-bit sampling frequency index to Hz; indexes 13 to 15 give 0.
     */
    final long [] KAacSamplingFrequencyTable =
    {
        96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, 0, 0, 0,
    };
    
    final int KAacFrameHeaderSize = 7;
    
    /**
     * Result holder filled by GetAacFrameInfo, which sets only iId, iSamplingRate, iChannels,
     * iBitRate and iFrameSize; as an inner class it needs an enclosing parser instance.
     */
    class TAudioFrameInfo
    {
        public int iBitRate;            // only for compressed bitstreams. 0 For uncompressed bitstreams
        public int iSamplingRate;       // samples per second in this audio frame
        public int iFrameSize;          // if compressed, this is the number of bytes
                                        // if uncompressed, this is the number total samples/frame (iChannels samples/channel)
        public int iChannels;           // number of channels
        public int iChannelsOut;        // number of channels when decoded
        public int iFrameSamples;       // number of samples for all channels, ie, total number of samples in this audio frame
        public int iFrameSamplesOut;    // number of samples for all channels when decoded
        public int iSamplingRateOut;    // output sampling rate per second when decoded
        public int iId;                 // MPEG Version ID (0: MPEG-4, 1: MPEG-2)
        public int iPadding;            // no of padding bytes in this frame
        public int iMode;
        
    }
    
    
    /**
     * Closes the stream and drops the reference, after which get_Next_AAC_Frame_FromStream returns
     * null; if close throws, the reference is kept.
     */
    public void close_AAC_Connections() {
		MyDebug.i("CLOSING AAC CONNECTIONS ","close aac connection");
		
		if(obj_InputStream!=null){
			try{
	    		
				obj_InputStream.close();
				obj_InputStream = null;
	    		
			}catch(IOException e){
				MyDebug.e(e);
			}
		}
	}
	
		
}
