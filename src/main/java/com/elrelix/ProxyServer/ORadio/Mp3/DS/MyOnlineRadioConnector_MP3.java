/*
 * Connects to an internet radio stream over HTTP/ICY and hands back its body as a
 * metadata-filtering stream. ParseUrls splits a URL into host, port and path plus query, and
 * ProperChannel.publish copies them into this object's fields. prepare_and_ConnectStream builds a
 * GET request asking for metadata, sends it, and reads the response header line by line, storing
 * icy-metaint and icy-br in MyMediaEngine. It reports whether a 200 status line came before the
 * blank line. GetInputStream wraps the connected input stream, so it needs a prior successful
 * connect, and closeMOP releases the streams and the socket.
 */
package com.elrelix.ProxyServer.ORadio.Mp3.DS;

import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;

public final class MyOnlineRadioConnector_MP3
{
	/**
	 * An inner, non-static class, so publish can write the url, port and url_Extension fields of
	 * the enclosing connector.
	 */
	public class ProperChannel
	{
		public String IpUri;
		public String Port;
		public String KextStr;
		public String QueryStr;

		public void publish()
		{         
			MyDebug.i("IpUri", IpUri);
			MyDebug.i("Port", Port );
			MyDebug.i("KextStr", KextStr);
			url = IpUri;
			try
			{
				port = Integer.parseInt( Port.trim() );
			} 
			catch (Exception e) 
			{
				// Port text that does not parse as an integer falls back to 80.
				port = 80;  //Default.
				MyDebug.e(e);
			}	
			// Path "/stream" with query "type=mp3" becomes "/stream?type=mp3"; a null or empty
			// query adds nothing.
			url_Extension = KextStr + ( (QueryStr!=null && QueryStr.length() > 0) ? ("?"+QueryStr) : ""); 
		}   
	};

	String url = "";
	String url_Extension;
	int port = 0;
	String str;     

	StringBuffer sb = new StringBuffer();
	int c = 0;

	OutputStream out_Stream;

	InputStream input_Stream;

	Socket player_requestSocket;

	final String KSCOKHeader = "ICY 200 OK";
	final String KSCOKHeader_Http = "HTTP/1.0 200 OK";
	final String KSCOKHeader_Http_1 = "HTTP/1.1 200 OK";
	final String KSCContentTypeTag = "content-type";
	final String KSCMimeTypeAudioMpeg = "audio/mpeg";
	final String KSCMimeTypeAudioAacp = "audio/aacp";
	final String KSCMimeTypeAudioAac = "audio/aac";
	final String KSCIcyMetaintTag = "icy-metaint";
	final String KSCIcyNameTag = "icy-name";
	final String KSCIcyGenreTag = "icy-genre";
	final String KSCIcyBrTag = "icy-br";


	public boolean OnlineRadioExample(String arg_url) 
	{		 
		return ParseUrls(arg_url);      
	}

	/**
	 * Parses the URL with java.net.URI and publishes host, port, path and query.
	 * 
	 * When no port is given, 80 is used.
	 * 
	 * @param Bigurl
	 * @return false for null, empty, javascript links or unparsable URLs, else true
	 */
	public boolean ParseUrls( String Bigurl)
	{
		// Links containing script calls are rejected before URI parsing.
		if( Bigurl == null || Bigurl.contains("window.open") || Bigurl.contains("javascript:void") || Bigurl.equals("") )
		{ return false; }

		MyDebug.i("Uri", Bigurl);
		ProperChannel pc = new ProperChannel();

		try
		{
			URI auri =  new URI(Bigurl);


			pc.IpUri = auri.getHost();//IP of the Player

			pc.KextStr = auri.getRawPath(); //The Extension String, still encoded

			pc.QueryStr = auri.getRawQuery(); //The Query String, still encoded


			// getPort returns -1 when the URL has no port, which is turned into "80".
			pc.Port = auri.getPort() == -1? "80"                              // If Port == -1 [Not Detected] The default port is : 80
			: ""+ auri.getPort();
		} 
		catch (Exception e) 
		{
			MyDebug.e(e);
			return false;
		}
		pc.publish();

		return true;
	}

	public String PrepareConnectCMD()
	{ 
		String iPath = "/";

		// Makes the request path start with '/': "/live" is kept as is, while "live" becomes
		// "/live".
		if(url_Extension != null && url_Extension.startsWith("/"))
		{     iPath = "";
		}

		iPath +=url_Extension;


		String HttpRequest_String = "GET "+ iPath               //PATH >> GET /stream  > HTTP/1.0
		+" HTTP/1.0"+"\r\n";

		// The port is appended only when it is not 80, so host example.org on 8000 gives
		// "Host:example.org:8000".
		HttpRequest_String+="Host:"+url+(port != 80 ? ":"+port : "")+"\r\n";

		HttpRequest_String+="User-Agent:ExampleAndroidInternetRadio/2.0"+"\r\n"

		+"Accept:*/*"+"\r\n" // Content-Type accepted!

		;

		// icy-metadata:1 asks the server to interleave title blocks into the audio, which
		// InputStreamWrap_MP3 later removes. The blank lines end the request header.
		HttpRequest_String +=
		"icy-metadata:1"+"\r\n" //Try Intercepting MetaData
		+"\r\n\r\n"
		;
		return HttpRequest_String;
	}


	public boolean MakeconnectionandTest(String url_Play) {

		if( !OnlineRadioExample(url_Play) ) {
			return false;
		}

		return prepare_and_ConnectStream();
	}	
	
	public boolean prepare_and_ConnectStream()
	{

		// Clears any interval left from an earlier stream, so it stays -1 unless this response
		// sends icy-metaint.
		MyMediaEngine.ResetM_metaint(-1); 

		str = PrepareConnectCMD(); 

		try
		{
			MyDebug.i("", "connecting to :" + url+" at " +port);			

			InetSocketAddress myAddRess =  new InetSocketAddress(url, port);  //TCP COnnection																	

			player_requestSocket = new Socket();

			try
			{
				MyDebug.i("Try", "To connect in 5 sec");
				// A timeout closes the socket and reports failure.
				player_requestSocket.connect(myAddRess, MyMediaEngine.connection_Timeout);
			}
			catch (SocketTimeoutException se)
			{
				MyDebug.e(se);
				player_requestSocket.close();
				player_requestSocket = null;
				return false;

			}

			if(player_requestSocket == null)
				return false;           

			out_Stream = player_requestSocket.getOutputStream();
			input_Stream = player_requestSocket.getInputStream();


			out_Stream.write( str.getBytes() );
			out_Stream.write( "\r\n".getBytes() ); //CRLF

			out_Stream.flush();

			// Read the response header line by line until the empty line or end of stream; only a
			// 200 answer is a stream.
			boolean status_Ok = false;
			while(true)
			{
				try	
				{             
					sb = new StringBuffer();
					input_Stream.available();

					// Reads one header line byte by byte up to '\n' or end of stream, taking each
					// byte as one char.
					while ((c = input_Stream.read()) != '\n' && c!=-1)
					{
						sb.append( (char) c );
					}
				}
				catch (Exception err)
				{	
					MyDebug.e(err);   
					return false;
				}

				// Appends the terminator, so a complete line ends in "\r\n" for the indexOf and
				// blank-line checks below. At end of stream it appends (char)-1 instead.
				sb.append ( (char) c);  
				// Lowercased so that status and header names match regardless of case.
				String sr = sb.toString().toLowerCase();
				MyDebug.i("RESPONSE", "--FROM-- SERVER-->"+ sr );


				if( sr.startsWith( KSCOKHeader.toLowerCase() ) || sr.startsWith( KSCOKHeader_Http.toLowerCase() ) || sr.startsWith( KSCOKHeader_Http_1.toLowerCase() ) )
				{
					status_Ok = true;
					MyDebug.i("RESPONSE", "\n\n  THE RESPONSE IS OK.\n\n");
				}

				else if( sr.startsWith( KSCIcyMetaintTag.toLowerCase() ) )
				{  
					int endofStrIndex = sr.indexOf("\r\n");

					// Takes the text between "icy-metaint:" and the CRLF. "icy-metaint: 16000\r\n"
					// gives " 16000", which trims to 16000; unparsable text stores -1.
					String metainvalStr = sr.substring(KSCIcyMetaintTag.length()+1, endofStrIndex );
					MyDebug.i("", "number:{"+metainvalStr+"}");

					try
					{
						metainvalStr = metainvalStr.trim();
						int lm_metaInt = Integer.parseInt(metainvalStr.trim(), 10);  

						MyMediaEngine.setM_metaint(lm_metaInt);            
						MyDebug.i("number:", metainvalStr);
						MyDebug.i("lm_metaInt[**]: ", lm_metaInt+ "{**}");
					} 
					catch (Exception e) 
					{ 
						MyDebug.e(e);
						MyMediaEngine.setM_metaint(-1);
					}
				}
				else if( sr.startsWith( KSCIcyNameTag.toLowerCase() ) )
				{
					//Reserved for channel information
				}
				else if( sr.startsWith( KSCIcyBrTag.toLowerCase() ) )
				{
					int endofStrIndex = sr.indexOf("\r\n");
					// The bitrate is kept as text, so "icy-br:128\r\n" stores "128".
					MyMediaEngine.cur_Channel_BITRATE = sr.substring(KSCIcyBrTag.length()+1, endofStrIndex);
					MyDebug.i("Bitrate :", MyMediaEngine.cur_Channel_BITRATE   );
				}
				else if( sr.startsWith( KSCIcyGenreTag.toLowerCase() ) )
				{
					//Reserved for channel information
				}         
				else if( sr.equals( "\r\n" ) ) 
				{
					MyDebug.i("", "End of Header---");
					return status_Ok;  
				}

				// Checked after the line is handled, so a final line without a newline is still
				// parsed before failing.
				if( c == -1 ) //The stream ended before the header was complete.
				{
					MyDebug.i("", "OnlineRadio connectin error.");
					return false;   
				}
			}   
		}
		catch (UnknownHostException uhe) 
		{   	
			MyDebug.e(uhe);
			return false;
		}
		catch (IOException ie)
		{
			MyDebug.e(ie);
			return false;
		}
		catch(Exception e)	
		{ 
			try
			{
				player_requestSocket.close();
				input_Stream.close();
				out_Stream.close();
				player_requestSocket.close();
			}
			catch (Exception ee) { MyDebug.e(ee); } 
			return false;
		}    
	}

	public InputStream GetInputStream()
	{
		// Each call builds a new wrapper, which restarts the byte counter and the metadata
		// interval count.
		return (input_Stream!=null)? new InputStreamWrap_MP3(input_Stream) : null;
	}


	/**
	 * Each resource is closed in its own try, so one failure does not stop the others. A field is
	 * set to null only when its close succeeds.
	 */
	public void closeMOP()
	{
		MyDebug.i(this.getClass().getName() , "IN ONLINE MEDIA PLAYER---------------CLOSE---MOP");

		if(input_Stream!=null)
		{
			try {   
				input_Stream.close();
				input_Stream=null;
			} catch (IOException e){ MyDebug.e(e); }
		}
		if(out_Stream!=null)
		{
			try {   
				out_Stream.close();
				out_Stream=null;
			} catch (IOException e){ MyDebug.e(e); }
		}
		if(player_requestSocket!=null)
		{
			try {   
				player_requestSocket.close();
				player_requestSocket=null;
			} catch (IOException e){ MyDebug.e(e); }
		}
	}
}
