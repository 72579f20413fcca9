package com.elrelix.ProxyServer.ORadio.AAC.Server;

import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class RTSP_Server 
{
	final String CRLF ="\r\n";
	
	
	//RTP variables
	//----------------
	DatagramSocket		RTPsocket;                   // RTP datagram socket
	byte[]				buf;                         // Buffer storing Audio to send with RTP
	DatagramPacket 		senddp;                      // UDP packet containing the audio frames
	int RTP_dest_port		= 0;                 // destination port for RTP packets
	InetAddress 		ClientIPAddr;                // Destination IP Addr

	//RTSP variables
	//----------------
	Socket RTSPsocket;           // socket used to send/receive RTSP messages
	//input and output stream filters
	BufferedReader 		RTSPBufferedReader 	= null;
	BufferedWriter 		RTSPBufferedWriter 	= null;
	OutputStream 		obj_outstream 		= null;
    static int 			curServerPort 		= 0;
	
	 long 		Cur_session_ID 	= 0;           // ID of the RTSP session (given by the RTSP Server)
	 
	int 	FRAME_PERIOD	= 100;
	
	

	 
	int 		RTSPSeqNb				 = 0;           // Sequence number of RTSP messages within the session
    int 	    request_type 			 = -1;          // request Type of the life cycle of RTSP Session 
    String 		RTP_ClientPorts 		 = "";          // Data Received From client_port
    int 		timestamp_base_t0 		 = -1;
	
	//-------------------------------------------------------------------------------------
    //Used for the Date header of the responses
    String[]	day_of_week  	        = {"Sun","Mon","Tue", "Wed", "Thu", "Fri","Sat"}; 
    Calendar 	obj_Calendar;
    //---------------------
    Timer 		my_Packet_SendingTimer;
   ServerSocket listenSocket 		= null;
	
	//--------------------------------
	//Constructor
	//--------------------------------
	private	RTSP_Server()
	{
		MyDebug.i("server", "constructor");
		
		obj_Calendar			 = Calendar.getInstance();
		my_Packet_SendingTimer	 = new Timer();
		timerTask 				 = new MyTimerTask();	
	}

	//------------------------------------
    class MyTimerTask extends TimerTask 
 	{
 		public void run() { action_SendFrame(); }
 	}
    MyTimerTask timerTask = null;

	public static void main(String argv[]) throws MyOwnException
	{
		String SerStreamType = null;

		// Set to 1 before the stream is opened; anything else after getMy_AudioStream is treated
		// as a bad stream or channel.
		MyMediaEngine.STREAM_ERROR = 1;
		
		if (argv.length < 3) 
		{
			MyDebug.i("", "Please Specify Content type Handler AAC or FLV or RTMP");
			System.exit(1);
		}
		
		SerStreamType  = argv[0];
		int portNo = Integer.parseInt(argv[1]); 
		String urlToPlay = argv[2];
		curServerPort = portNo;
		//-- Pass stream content type and return AAC/FLV/RTMP Object
		MyMediaEngine.obj_AudeoStream = AudioStream.getMy_AudioStream(SerStreamType, urlToPlay);
		if(MyMediaEngine.obj_AudeoStream == null)
		{
			MyDebug.i("Orrin Here", "AudioStream is null so don't start the server and return");
			return;
		}
		
		if(MyMediaEngine.STREAM_ERROR != 1)
		{
			throw new MyOwnException("Error In Stream or channel given to play....");
		}
		
		//-- when we start reading object from frames and read one frame at time
		RTSP_Consts.framenb         = 0;				  //number of the frame currently transmitted
		//create a RTSPServer object
		RTSP_Server aServer       = new RTSP_Server();

		aServer.Listen_Forever(portNo);
		
	}
	
	/**
	 * Closes each resource on its own so that one failure does not keep the rest open, and nulls
	 * the fields so a later call skips them.
	 */
	private void stop_Server()
	{
		if(listenSocket!= null)
		{
			
			try 
			{
				if(!listenSocket.isClosed())
					listenSocket.close();
				listenSocket = null;
			} 
			catch (Exception e) 
			{
				MyDebug.e(e); 
			}
		}
		
		if(RTSPBufferedReader != null)
		{
			try 
			{
				RTSPBufferedReader.close();
				RTSPBufferedReader = null;
			} catch (Exception e) {
				MyDebug.e(e);
			}
			
		}
		
		if(RTSPBufferedWriter != null)
		{
			try 
			{
				RTSPBufferedWriter.close();
				RTSPBufferedWriter = null;
			} catch (Exception e) {
				MyDebug.e(e);
			}
		}
		
		if(obj_outstream != null)
		{
			try 
			{
				obj_outstream.close();
				obj_outstream = null;
			} catch (Exception e) {
				MyDebug.e(e);
			}
		}
		
		if(MyMediaEngine.obj_AudeoStream != null)
		{
			MyDebug.i("Orrin","Server Stop AUDIO Connections");
			MyMediaEngine.obj_AudeoStream.Close_AudioStream();
		}
	}

	
	//------------------------------------
	//Accept a single client connection
	//------------------------------------
	private void Listen_Forever(final int PortServer)
	{
		//Runnable for server socket listening
		Runnable wait_request = new Runnable() 
		{
			public void run()
			{
				try 
				{
					// A socket from an earlier run on the same port is closed first, so the new
					// bind does not fail with the address in use.
					if(listenSocket!= null && listenSocket.isBound() )
					{
						listenSocket.close();
					}
					
					listenSocket = new ServerSocket(PortServer); //create socket to listen for client connections
					
					// Only one client is served: the listener is closed right after the first
					// accept.
					RTSPsocket = listenSocket.accept();
					if(listenSocket != null)
						listenSocket.close();
				    handle_RTSPRequest_Session();
					
				} catch (IOException e)
				{
					MyDebug.e(e);
				}
			}
		};
		
		new Thread(wait_request).start();
	}
	
	private void handle_RTSPRequest_Session()
	{
		Runnable init_Streams = new Runnable() 
		{
			public void run() 
			{
				try
				{
					//Get IP address of the client for RTP
					ClientIPAddr = RTSPsocket.getInetAddress();
	
					MyDebug.i("SERVER", "---------REQUEST CAME FROM----------" + ClientIPAddr);
					// Every connection starts in INIT, since RTSP_Consts.state is static and may
					// still hold an earlier session's value.
					RTSP_Consts.state = RTSP_Consts.INIT;
					
					RTSPBufferedReader  		= new BufferedReader(new InputStreamReader(RTSPsocket.getInputStream()));
					RTSPBufferedWriter  		= new BufferedWriter(new OutputStreamWriter(RTSPsocket.getOutputStream()));
					obj_outstream 				= RTSPsocket.getOutputStream();
					
				}
				catch(IOException e)
				{
					MyDebug.e(e);
				}
				
				process_TheRequest();
			}
		};
		
		new Thread(init_Streams).start();
	}

	
	private void process_TheRequest()
	{
		boolean done_Setup = false;
		// The first loop accepts OPTIONS and DESCRIBE any number of times and leaves only after
		// SETUP, or when the client closes the connection (-1).
		while(!done_Setup)
		{
	      //Parse RTSP request
		   MyDebug.i("rtspsrvr", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^CALLING PARSE REQUEST^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
		   request_type =  parse_RTSP_request();
		   if(request_type == RTSP_Consts.OPTIONS)
			{
			 	MyDebug.i("SERVER", "---------REQUEST == OPTIONS CALLED----------");
				send_RTSP_response();
				MyDebug.i("SERVER", "OK 1" + " " + " OPTIONS response completed" );
			}
		   
		   if(request_type == RTSP_Consts.DESCRIBE)
			{
			 	MyDebug.i("SERVER", "---------REQUEST == DESCRIBE CALLED----------");
				send_RTSP_response();
				MyDebug.i("SERVER", "OK 2" + " " + "DESCRIBE response completed" );
			}
		   
		   if(request_type == 0) // not implemented
			{
				send_RTSP_response();
			}
	    
         //-------------
         //SETUP
         //-------------
		   if (request_type == RTSP_Consts.SETUP)
		   {
	          //update RTSP state
	          done_Setup = true;	          
	          MyDebug.i("SERVER", "---------REQUEST == SETUP CALLED----------");
	          RTSP_Consts.state = RTSP_Consts.READY;
	          //init RTP socket; the reply gives its port
	          try 
	          {
					RTPsocket = new DatagramSocket();
	          } 
	          catch (Exception e) 
	          {
	        	  MyDebug.e(e);
	          }
	          //Send response
	          send_RTSP_response();
	          MyDebug.i("SERVER", "OK 3" + " " + "SETUP response completed" );
	       }  
		   if(-1 == request_type)
		   {
			  break; 
		   }
		}
		MyDebug.i("rtspsrvr", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!COMPLETED - 1 !!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		//-------------

		while(true)
        {
          //wait for the next request
        	
        	request_type =  parse_RTSP_request();
        	MyDebug.i("SERVER", "--Response from client  request_type::" + request_type);
          
          //-------------
          //PLAY
          //-------------
        	if ((request_type == RTSP_Consts.PLAY) && (RTSP_Consts.state == RTSP_Consts.READY))
		 	{
	          //send back response
        	  MyDebug.i("SERVER", "---------REQUEST == PLAY state = READY CALLED----------");
	          send_RTSP_response();
	          float new_time = 40;
				try
				{
					//duration of one AAC frame (1024 samples) in ms, minus 10 ms
					new_time = 1024000 / MyMediaEngine.Stream_Sampling_Rate - 10;
				} 
				catch (Exception e) 
				{
					MyDebug.e(e);
				}
				
				MyDebug.i("","Packet schedule time ["+(int)new_time+"]");
				
				// Sending faster than real time keeps the client buffer ahead. The period is at least
				// 1 ms, since Timer.schedule refuses zero (a 96 kHz stream gives 0). A TimerTask
				// can be scheduled only once, so each PLAY, as after a PAUSE, schedules a new one.
				timerTask = new MyTimerTask();
				my_Packet_SendingTimer.schedule(timerTask, 0, Math.max(1, (int)new_time));
	          //update state
	          RTSP_Consts.state = RTSP_Consts.PLAYING;
	          MyDebug.i("rtspsrvr", "New RTSP state: PLAYING");
		 	}
		 	else if ((request_type == RTSP_Consts.PAUSE) && (RTSP_Consts.state == RTSP_Consts.PLAYING))
		 	{
		 	  MyDebug.i("SERVER", "---------REQUEST == PAUSE state = PLAYING CALLED----------");
		 	  //send back response
		 	  send_RTSP_response();
		 	  //no more frames until the next PLAY
		 	  timerTask.cancel();
	          //update state
		 	  RTSP_Consts.state = RTSP_Consts.READY;
	          MyDebug.i("rtspsrvr", "New RTSP state: READY");
			}
		 	else if (request_type == 0) // not implemented
		 	{
		 		send_RTSP_response();
		 	}
		 	// -1 means the reader hit end of stream: the client has gone, so its session is closed
		 	// as on TEARDOWN, without a reply.
		 	else if (request_type == RTSP_Consts.TEARDOWN || -1 == request_type)
		 	{
		 		MyDebug.i("SERVER", "---------REQUEST == TEARDOWN CALLED----------");
		 		// The reply is written before stop_Server closes obj_outstream.
		 		send_RTSP_response();
		 		try
		 		{
			 		MyDebug.i("SERVER", "---------Cancel the timer()----------");
		 			// Once cancelled, this Timer cannot schedule again, so the session cannot
		 			// resume after TEARDOWN.
		 			my_Packet_SendingTimer.cancel();
		 			//Close the connections
		 			RTSPsocket.close();
		 			// none yet when the client went before SETUP
		 			if (RTPsocket != null) RTPsocket.close();
		 			MyDebug.i("Orrin","RTSP_Consts.TEARDOWN Server Stop AUDIO Connections");
		 			stop_Server();
		 		}
		 		catch(IOException e)
		 		{ 
		 			MyDebug.e(e);
		 		}
		 		break;
		 	}
			
		}
		MyDebug.i("SERVER", "--------- OUT OF LOOP process_TheRequest() Completed ----------");
	}
	  //------------------------
      //Handler for timer
      //------------------------

	private void action_SendFrame() 
	{
		// Truncating the clock to int gives the RTP timestamp base; it is taken only on the first
		// frame and reused afterwards, so every later timestamp is base plus frames sent times
		// 1024.
		int timestamp_base = (int)System.currentTimeMillis();

		if(-1 == timestamp_base_t0)
			timestamp_base_t0 = timestamp_base;
	    else
	   		timestamp_base = timestamp_base_t0;
		
		// 1024 is the number of samples in one AAC frame, so the RTP timestamp advances in sample
		// units. Example: frame 3 after base B carries B + 3072.
		FRAME_PERIOD = 1024;
		//update current framenb
		RTSP_Consts.framenb++;

		try 
		{ 
			if(MyMediaEngine.obj_AudeoStream != null)
				buf = MyMediaEngine.obj_AudeoStream.getnextframe();
			
			if(buf != null)
			{
				int frame_length = buf.length;
				
				//build an RTPpacket object containing the frame
				//Timestamp = base timestamp + 1024 samples per frame sent
				RTPpacket rtp_packet = new RTPpacket(RTSP_Consts.framenb*FRAME_PERIOD+timestamp_base, buf, frame_length);
				//get the whole RTP packet as array of bytes
				int packet_length = rtp_packet.getlength();
	           
				byte[] packet_bits = rtp_packet.getpacket(packet_length);
 
				//send the packet as a DatagramPacket over the UDP socket 
				senddp = new DatagramPacket(packet_bits, packet_length, ClientIPAddr, RTP_dest_port);				
				// After a teardown from either thread the socket may already be closed; sending on
				// it would throw.
				if(!RTPsocket.isClosed())
					RTPsocket.send(senddp);
			}
			else
			{
				if(buf == null)
				{
					MyDebug.i("RTSP SERVER", "in action_SendFrame() fun  buf == null while read next packet...");
				}
				//no more frames: tear the session down
				request_type =  RTSP_Consts.TEARDOWN;
		 		MyDebug.i("SERVER", "---------REQUEST == TEARDOWN CALLED----------");
		 		send_RTSP_response();

				try
		 		{
		 			my_Packet_SendingTimer.cancel();
		 			MyDebug.i("Orrin","buf NULL Server Stop AUDIO Connections");
		 			//Close the connections
		 			RTSPsocket.close();
		 			RTPsocket.close();
		 			stop_Server();
		 		}
		 		catch(IOException e)
		 		{ 
		 			MyDebug.e(e);
		 		}
			}
		}
		catch(Exception e) 
		{
			MyDebug.i("rtspsrvr", "Exception caught: ");
			MyDebug.e(e);
		}                          
	}
 
	/**
	 * Reads header lines until a blank line ends one request. The method keyword picks the type,
	 * and the CSeq and Transport client_port lines set the sequence number and RTP port as side
	 * effects. Returns 0 for a method it does not implement, and -1 on end of stream or when no
	 * request line was seen.
	 */
	private int parse_RTSP_request()
	{
		MyDebug.i("Request", "came from player " + "parse request");
		
		int request_type = -1;
        while(true)
        {
        	String RequestLine = null;
	        try
	        {
	        	if(RTSPBufferedReader != null)
	        		RequestLine = RTSPBufferedReader.readLine(); //read request line from buffer
	        	
	            if (RequestLine == null  ) 
	            {
	            	MyDebug.i("rtspsrvr", "request linu NULL");
	            	break;
	            }
				if (!RequestLine.equals("") && RequestLine.startsWith("OPTIONS")) 
				{
					MyDebug.i("rtspsrvr", "");
					request_type = RTSP_Consts.OPTIONS;
				}
				else if (!RequestLine.equals("") && RequestLine.startsWith("DESCRIBE")) 
				{
					request_type = RTSP_Consts.DESCRIBE;
				}
				else if (!RequestLine.equals("") && RequestLine.startsWith("SETUP")) 
				{
					request_type = RTSP_Consts.SETUP;
				}
				else if (!RequestLine.equals("") && RequestLine.startsWith("PLAY")) 
				{
					request_type = RTSP_Consts.PLAY;
				}
				else if (!RequestLine.equals("") && RequestLine.startsWith("PAUSE")) 
				{
					request_type = RTSP_Consts.PAUSE;
				}
				else if (!RequestLine.equals("") && RequestLine.startsWith("TEARDOWN")) 
				{
					request_type = RTSP_Consts.TEARDOWN;
				}
				else if (!RequestLine.equals("") && request_type == -1) 
				{
					request_type = 0; // a request line with a method this server does not implement
				}
				
				try
				{
	            	if (!RequestLine.equals("") && RequestLine.startsWith("CSeq")) 
	            	{
	            		// Everything after the first colon, trimmed, is the sequence number; a
	            		// non-numeric value is logged and the previous number is kept.
	            		RTSPSeqNb = Integer.parseInt(RequestLine.substring(RequestLine.indexOf(":") + 1, RequestLine.length()).trim());
	            		MyDebug.i("RTSPSeqNb", "["+RTSPSeqNb+"]");
	            	}
				}
				catch(Exception e)
				{
					MyDebug.e(e);
				}
				
				if (RequestLine!= null && !RequestLine.equals("") && RequestLine.startsWith("Transport:"))
				{   
				   if(RequestLine.contains("client_port"))
				   {
					   MyDebug.i("RequestLine ::::", RequestLine);
					   try 
					   {
						   RTP_ClientPorts = RequestLine.substring(RequestLine.indexOf("client_port"), RequestLine.length());
					   } 
					   catch (Exception e) 
					   {
						   MyDebug.e(e);
					   }
					   
					   MyDebug.i("RTP_Transport", "["+RTP_ClientPorts+"]");
					   try
					   {
						   //Get the first client port of the pair
						   String client_port = RTP_ClientPorts.substring(RTP_ClientPorts.indexOf("=") + 1, RTP_ClientPorts.indexOf("-"));
						   MyDebug.i("client_port", "  :client_port:=>" + client_port);
						   RTP_dest_port  = Integer.parseInt(client_port.trim());

						   MyDebug.i("client_port", "  :RTP_dest_port:=>" + RTP_dest_port);
					   }
					   catch (Exception e) 
					   {
						   MyDebug.e(e);
					   }
				   }
				}
	        }
	        catch(IOException e)
	        {
	        	MyDebug.e(e);
	        }
			MyDebug.i("Request", "--"+RequestLine);
			
			if (RequestLine == null) 
            {
				request_type = -1;
				break;
            }
            else if (RequestLine.equals("")) 
            {
            	MyDebug.i("Request", "Request completed");
            	break;
            }
        }
        MyDebug.i("return:", "request_type::" + request_type);

		return(request_type);
	}
	  
	//------------------------------------
	//Send RTSP Response
	//------------------------------------
	private void send_RTSP_response()
	{
		String Server_OK = "RTSP/1.0 200 OK";
		String Server_STR = "Velmora RTSP Media Server (Build/20.05.09; Platform/Win32; Release/Velmora; state/beta; )";
		// the time of this reply, in GMT like the date after it
		obj_Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int day_w = obj_Calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the name table.
		String day =  day_of_week[day_w - 1];
		String time = day + "," + obj_Calendar.getTime().toGMTString();
		// The session ID is made at SETUP, and the later replies carry the same one.
		if (request_type == RTSP_Consts.SETUP) Cur_session_ID = System.currentTimeMillis();
		try
		{
		if (request_type == RTSP_Consts.OPTIONS)
		{
			//send the response
			String describe_STR   = "DESCRIBE, SETUP, TEARDOWN, PLAY, PAUSE, OPTIONS, ANNOUNCE, RECORD";
			String resp_tosend_options = Server_OK + CRLF + "Server: " + Server_STR + CRLF + "Cseq: " + RTSPSeqNb + CRLF +"Public: " + describe_STR + CRLF + CRLF;
			
			if(obj_outstream != null)
			{
				obj_outstream.write(resp_tosend_options.getBytes());
				obj_outstream.flush();
			}
			MyDebug.i("SERVER RESPONSE -->", "RTSP Server - Sent response (OPTIONS) to Client.");
			MyDebug.i("rtspsrvr", resp_tosend_options);
		}
		
		if (request_type == RTSP_Consts.DESCRIBE)
		{
			String sample_rate = ""+ MyMediaEngine.Stream_Sampling_Rate;
			int profile = MyMediaEngine.profile;
			int sampling_index = MyMediaEngine.samplingFrequencyIndex;
			int channel_config = MyMediaEngine.channel_configuration;

			//AudioSpecificConfig: object type (5 bits), sampling index (4 bits), channel config (4 bits)
			int audio_obj_type = profile + 1;
			int config_byte_1, config_byte_2;

			// Packs the first AudioSpecificConfig byte: 5-bit object type in the top bits, then
			// the high 3 bits of the 4-bit sampling index. Example: profile 1 gives object type 2,
			// index 4 gives (2<<3)|(4>>1) = 0x12.
			config_byte_1 = (audio_obj_type<<3 )| (sampling_index >> 1);
			// Second byte: low bit of the sampling index at bit 7, channel config in bits 6..3,
			// low 3 bits zero. Example: index 4, channel config 2 gives (4<<7)|(2<<3) = 0x210,
			// masked to 0x10 below, so the config string is "1210".
			config_byte_2 = (sampling_index << 7) | (channel_config << 3);
			
			// The shifts can set bits above 7 (index<<7 always does when the index is at least 2),
			// so both values are cut back to one byte before hex encoding.
			config_byte_1 = config_byte_1 & 0xFF;
			config_byte_2 = config_byte_2 & 0xFF;

			String config_str ="";   

			// Each nibble is written as its own hex digit so the string is always exactly four
			// characters, keeping leading zeros that Integer.toHexString would drop for a whole
			// byte.
			config_str = config_str + Integer.toHexString((config_byte_1&0xF0)>>4);
			config_str = config_str + Integer.toHexString(config_byte_1&0xF);
			config_str = config_str + Integer.toHexString((config_byte_2&0xF0)>>4);
			config_str = config_str + Integer.toHexString((config_byte_2&0xF));
			
			String resp_tosend_describe_1  = 	"v=0" 																						     + 	CRLF	+ //version.
												"o=- 6681803132 1 IN IP4 192.168.1.101"														  	+ 	CRLF	+
											    "s=AAC Audio, streamed by the Quintor Media Server"														  		+ 	CRLF	+ //SessionName. 
											    "i=file_aac_sync.aac"																	+ 	CRLF	+
												"t=0 0" 																							+ 	CRLF	+
												"a=tool:Quintor Streaming Media Server v1.0"																	+ 	CRLF	+
												"a=type:broadcast"																	+ 	CRLF	+
                                                "a=control:*"    																	  	+ 	CRLF	+
                                                "a=range:npt=0-"                                   						 	+   CRLF 	+
											    "a=x-qt-text-nam:AAC Audio, streamed by the Velmora RTSP Media Server"									    +   CRLF	+
											    "a=x-qt-text-inf:file_aac_sync.aac"                      									+   CRLF 	+
											    "m=audio 0 RTP/AVP 96"                                                     	  				+   CRLF	+
											    "c=IN IP4 0.0.0.0"																				+ 	CRLF    +
											    "a=rtpmap:96 MPEG4-GENERIC/"+ sample_rate                                                       + 	CRLF 	+
												"a=fmtp:96 streamtype=5;profile-level-id=1;mode=AAC-hbr;sizelength=13;indexlength=3;"        + 	"indexdeltalength=3;config="+ config_str + CRLF+
												"a=control:track1" 																  + CRLF ; 
			
			// Content-length must count the bytes of the SDP body, not its characters, so it is
			// measured on getBytes() of exactly the text appended after the headers.
			int length_next_header = resp_tosend_describe_1.getBytes().length;
            // part 1.
			String resp_tosend_describe  = 	Server_OK + 
											CRLF+
											"Server: " +Server_STR +CRLF+ 
											"Cseq: " + RTSPSeqNb + CRLF + 															
											"Content-Base: rtsp://127.0.0.0:"+ curServerPort + "/file_aac_sync.aac/"+CRLF+ 
	                                        "Content-Type: application/sdp" +CRLF +
											"Content-length: " + length_next_header + CRLF +
											CRLF; 
											
			
			
			String response_tosend = resp_tosend_describe + resp_tosend_describe_1;
         
			MyDebug.i("ActualLength-->", ""+resp_tosend_describe_1.getBytes().length); 
			if(obj_outstream != null)
			{
				obj_outstream.write(response_tosend.getBytes());
				obj_outstream.flush();
			}
			MyDebug.i("SERVER RESPONSE -->", "Sent response of (DESCRIBE)");
			MyDebug.i("rtspsrvr", response_tosend);
		}

		if (request_type == RTSP_Consts.SETUP)
		{			
		   //send the response
			String resp_tosend_setup  = 	Server_OK + 
											CRLF+
											"Cseq: " + RTSPSeqNb + CRLF + 
											"Date: " + time + CRLF +
											"Session: " + Cur_session_ID+ CRLF +
											"Transport: RTP/AVP;unicast;destination=127.0.0.0;source=127.0.0.0;"+ RTP_ClientPorts+ ";server_port=" + RTPsocket.getLocalPort() + "-" + (RTPsocket.getLocalPort() + 1) + CRLF +
											CRLF;

			if(obj_outstream != null)
			{
				obj_outstream.write(resp_tosend_setup.getBytes());
				obj_outstream.flush();
			}
			MyDebug.i("SERVER RESPONSE -->", "Sent response of (SETUP)");
			MyDebug.i("rtspsrvr", resp_tosend_setup);
			MyDebug.i("Session ID", "--Sent-->" + Cur_session_ID);
		}

		if (request_type == RTSP_Consts.PLAY)
		{
			String resp_tosend_Play  =  Server_OK + 
										CRLF+
										"Cseq: " + RTSPSeqNb + CRLF +
										"Date: " + time + CRLF +
										"Session: " + Cur_session_ID+ CRLF +
										"RTP-Info: url=rtsp://127.0.0.0/file_aac_sync_now.aac/track1;seq=3000;"+CRLF+
										CRLF;
			
			if(obj_outstream != null)
			{
				obj_outstream.write(resp_tosend_Play.getBytes());
				obj_outstream.flush();
			}
			MyDebug.i("SERVER RESPONSE -->", "Sent response of (PLAY)");
			MyDebug.i("rtspsrvr", resp_tosend_Play);
		}

		if (request_type == RTSP_Consts.PAUSE)
		{
			String resp_tosend_Pause  =  Server_OK + 
										CRLF+
										"Cseq: " + RTSPSeqNb + CRLF +
										"Session: " + Cur_session_ID+ CRLF +
										CRLF;
			
			if(obj_outstream != null)
			{
				obj_outstream.write(resp_tosend_Pause.getBytes());
				obj_outstream.flush();
			}
			MyDebug.i("SERVER RESPONSE -->", "Sent response of (PAUSE)");
		}

		if (request_type == 0) // not implemented
		{
			String resp_tosend_Unknown = "RTSP/1.0 501 Not Implemented" + CRLF + "Cseq: " + RTSPSeqNb + CRLF + CRLF;
			
			if(obj_outstream != null)
			{
				obj_outstream.write(resp_tosend_Unknown.getBytes());
				obj_outstream.flush();
			}
			MyDebug.i("SERVER RESPONSE -->", "Sent response of (NOT IMPLEMENTED)");
		}

		 if (request_type == RTSP_Consts.TEARDOWN)
		{
			//send the response
			String resp_tosend_Teardown = Server_OK + 
										  CRLF+
										  "Server: " + Server_STR +CRLF +
										  "Cseq: " + RTSPSeqNb + CRLF +
										  "Session: " + Cur_session_ID+ CRLF +
										  "Connection: Close" +CRLF + 
									      CRLF;
			
			if(obj_outstream != null)
			{
				obj_outstream.write(resp_tosend_Teardown.getBytes());
				obj_outstream.flush();
			}
			MyDebug.i("SERVER RESPONSE -->", "Sent response of (TEARDOWN)");
			MyDebug.i("rtspsrvr", resp_tosend_Teardown);
		}
		}
		catch(Exception e)
		{
			MyDebug.e(e);
		}
	}

	
}
