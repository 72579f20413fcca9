/*
 * Probes a stream link by sending one HTTP/1.0 GET that asks for ICY metadata and reading only the
 * response header, to tell whether the link answers as an audio stream, a redirect or a playlist.
 * parsr_url drives the whole probe. ParseUrls splits the link with java.net.URI, and
 * ProperChannel.publish copies host, port and path into url_connect, port and url_Extension.
 * PrepareConnectCMD and plain_url_parser read those fields, so ParseUrls must succeed before they
 * run. While reading the header, plain_url_parser counts success lines in ok_Count and redirect
 * status lines in url_Redirect, stores the redirect target and playlist kind in parsingError, and
 * writes name, genre, bitrate and stream type into MyMediaEngine statics. parsr_url turns the two
 * counters into its result and resets them for the next probe.
 */
package com.elrelix.probeEngine;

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

public class plainUrlParser {
	//==================================
	String url_connect = "";
	String url_Extension;
	String connectCmd;
	//==================================
	InputStream in;
	OutputStream out;
	Socket requestSocket;
	//==================================
	StringBuffer line=new StringBuffer();
	int lastChar = 0;
	int port = 0;
	//==================================
	final String KSCOKHeader = "ICY 200 OK";
	final String KSCOKHeader_200 = "200 OK";

	final String KSCOKHeader_Http = "HTTP/1.0 200 OK";
	final String KSCOKHeader_Http_1 = "HTTP/1.1 200 OK";
	
	final String KSCContentTypeTag = "content-type";
	final String KSCMimeTypeAudioMpeg = "audio/mpeg";
	final String KSCMimeTypeAudioAacp = "audio/aacp";
	final String KSCMimeTypeAudioAac = "audio/aac";
	final String KSCMimeTypeAudioMP4 = "audio/mp4";
	
	final String KSCIcyMetaintTag = "icy-metaint";
	final String KSCIcyNameTag = "icy-name";
	final String KSCIcyGenreTag = "icy-genre";
	final String KSCIcyBrTag = "icy-br";


	final String KSCMimeType_PLS_1 = "audio/x-scpls";
	final String KSCMimeType_PLS_2 = "audio/scpls";

	final String KSCMimeType_M3U = "audio/playlist";
	final String KSCMimeType_M3U_1 = "audio/x-mpegurl";
	
	
	final String KSCOKHeader_Http_Redirect = "HTTP/1.0 302";
	final String KSCOKHeader_Http_Redirect_1 = "HTTP/1.1 302";
	
	final String KSCOKHeader_Http_movedPerment = "HTTP/1.0 301";
	final String KSCOKHeader_Http_movedPerment_1 = "HTTP/1.1 301";
	
	final String KSCRdirectLocationTag = "Location";

	//====================================================
	int ok_Count = 0;
	int url_Redirect = 0;
	public String PrepareConnectCMD(){
		String HttpReq = "";
		String iPath = "/";
		// A single leading slash is ensured: "live" becomes "/live", "/live" stays "/live", and an
		// empty path gives "/".
		if(url_Extension!=null){
			if(url_Extension.startsWith("/"))
				iPath = "";
		}
		iPath = iPath + url_Extension;
		HttpReq = "GET " + iPath + " HTTP/1.0" + "\r\n";
		// Port 80 is left out of the Host value; any other port is appended, as in
		// "Host:host:8000".
		HttpReq = HttpReq + "Host:" + url_connect + (port != 80 ? ":" + port : "") + "\r\n";
		HttpReq = HttpReq + "User-Agent:ExampleAndroidRadio/2.0" + "\r\n";
		HttpReq = HttpReq + "Accept:*/*" + "\r\n";
		HttpReq = HttpReq + "icy-metadata:1" + "\r\n";
		HttpReq = HttpReq + "\r\n";
		HttpReq = HttpReq + "\r\n";
		return HttpReq;
	}
	/**
	 * Returns null when the link is null, is a JavaScript popup link, fails to parse, or the
	 * header matched neither outcome. A redirect is checked second, so "URL_REDIRECT" wins over
	 * "SHOUTCAST" when both apply.
	 */
	public String parsr_url(String HyperLink){
		String ParserResponse = null;
		if(HyperLink!=null){
			if(!HyperLink.contains("window.open") && !HyperLink.contains("javascript:void")){
				if(ParseUrls(HyperLink)){
					ParserResponse = null;
					// Results of the previous probe are cleared before connecting, so a stale
					// redirect, playlist type or name is not reported for this link.
					parsingError.RedirectUrl_founded = "";
					parsingError.Content_Type_IN_PLAIN_URL = "";
					browser_local_url_Name = browser_local_url_Gener = browser_local_url_Bitrate = "";
					plain_url_parser();
					// Only an exact count of 2 counts as a stream; a header that matches three
					// times gives 3 and yields null.
					if(ok_Count==2){
						ParserResponse = "SHOUTCAST";
					}
					if(url_Redirect>=1){
						ParserResponse = "URL_REDIRECT";
					}
					ok_Count = 0;
					url_Redirect = 0;
				}
			}
		}
		return ParserResponse;
	}
	
	final int SOCKET_TIMEOUT = 10000;
	/**
	 * Connects, sends the request, then reads header lines until a blank line, end of stream or a
	 * read error. Every exception is caught and logged, and the finally block closes whatever
	 * streams and socket are still open.
	 */
	public void plain_url_parser()
	{
	        
	        // Built from the fields set by ProperChannel.publish, so a probe without a prior
	        // successful ParseUrls uses stale or default values.
	        connectCmd = PrepareConnectCMD();
			try
			{
				// a link without a host throws here and is treated as not working
				InetSocketAddress myAddRess = new InetSocketAddress(url_connect,port);
				MyDebug.i("connecting to :" + url_connect+"]"," at port ["+port+"]");
				
				requestSocket = new Socket();
				
				try{
					MyDebug.i("Try", "To connect in "+(SOCKET_TIMEOUT/1000)+" sec");
					// Waits up to SOCKET_TIMEOUT ms (10000, so 10 sec); on timeout the socket is
					// closed and nulled, which sends control to the "NOT WORKING" branch below.
					// Each read of the header waits as long, then ends the header.
					requestSocket.connect(myAddRess, SOCKET_TIMEOUT);
					requestSocket.setSoTimeout(SOCKET_TIMEOUT);
				}catch (SocketTimeoutException e) {
					MyDebug.e(e);
					requestSocket.close();
					requestSocket = null;
				}
				
				if(requestSocket!=null){
				if (requestSocket == null) MyDebug.i("SOCKET","Socket connection ---NOT--- established.");
				out = requestSocket.getOutputStream();
				in = requestSocket.getInputStream();

				// The request is followed by one more CRLF and flushed so the whole request is
				// sent before the first read blocks.
				out.write(connectCmd.getBytes());
				out.write("\r\n".getBytes());
				out.flush();
				
				// read the response header line by line until the empty line
				while(true)
				{
					try
					{
						// A fresh buffer is used for each line. Bytes are read one at a time up to
						// LF (10), and each byte becomes one char.
						line = new StringBuffer();
						in.available();
						while (((lastChar = in.read()) != 10) && (lastChar != -1)) {
							line.append((char)lastChar);
						}
					}
					catch(Exception e)
					{
						// A read timeout or I/O error ends the header loop, and whatever was
						// counted up to that point still decides the result.
						MyDebug.e(e);
						break;
					}
					// The LF is appended back so a complete line ends in "\r\n", which the indexOf
					// calls below and the blank-line test rely on. At end of stream, (char)-1 is
					// appended instead.
					line.append((char)lastChar);

					String sr = line.toString();
					String sr_lowercase = sr.toLowerCase();
					//---------------------------------------------------------------
					if (sr_lowercase.contains(KSCOKHeader_200.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http_1.toLowerCase())) ok_Count++;	
					//---------------------------------------------------------------
					
					if(sr_lowercase.startsWith(KSCOKHeader_Http_Redirect.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http_Redirect_1.toLowerCase())){
						MyDebug.i("FOUND", "KSCOKHeader_Http_Redirect or KSCOKHeader_Http_Redirect_1");
						url_Redirect++;
					}
					if(sr_lowercase.startsWith(KSCOKHeader_Http_movedPerment.toLowerCase()) || sr_lowercase.startsWith(KSCOKHeader_Http_movedPerment_1.toLowerCase())){
						MyDebug.i("FOUND", "KSCOKHeader_Http_movedPerment or KSCOKHeader_Http_movedPerment_1");
						url_Redirect++;
					}
					if(sr_lowercase.startsWith(KSCRdirectLocationTag.toLowerCase())){
						int endofStrIndex = sr.indexOf("\r\n");
						String RedirectLink = sr.substring(KSCRdirectLocationTag.length()+1, endofStrIndex);
						MyDebug.i("Redirection URL ", "Redirect URL founded here ::: ->->->->->->->->->->->->->->->->->->["+RedirectLink+"]");
						parsingError.RedirectUrl_founded=RedirectLink.trim();
					}
					if(sr_lowercase.startsWith(KSCIcyNameTag.toLowerCase())){
						int endofStrIndex = sr.indexOf("\r\n");
						// The name is kept with its leading space; for example, "icy-name:
						// Jazz\r\n" gives " Jazz".
						String ChannelName = sr.substring(KSCIcyNameTag.length()+1, endofStrIndex);
						browser_local_url_Name = ChannelName;
					}
					if(sr_lowercase.startsWith(KSCIcyGenreTag.toLowerCase())){
						int endofStrIndex = sr.indexOf("\r\n");
						String ChannelGener = sr.substring(KSCIcyGenreTag.length()+1, endofStrIndex);
						browser_local_url_Gener = ChannelGener;
					}
					if(sr_lowercase.startsWith(KSCIcyBrTag.toLowerCase())){
						int endofStrIndex = sr.indexOf("\r\n");
						String ChannelBitrate = sr.substring(KSCIcyBrTag.length()+1, endofStrIndex);
						browser_local_url_Bitrate = ChannelBitrate;
						
						// The bitrate is also written to MyMediaEngine at once, even if the probe
						// later fails.
						MyMediaEngine.browser_URL_Brate = ChannelBitrate;
					}
					
					if(sr_lowercase.startsWith(KSCContentTypeTag.toLowerCase())){
						int endofStrIndex = sr.indexOf("\r\n");
						// The value and the MIME checks below use the lowercased line, so any case
						// matches.
						String ContentTypeStr = sr_lowercase.substring(KSCContentTypeTag.length()+1, endofStrIndex);
						MyDebug.i("ContentTypeStr", ContentTypeStr);
						// The playlist checks run on the whole lowercased line, so "Content-Type:
						// audio/x-scpls" marks an inner PLS.
						if(sr_lowercase.contains(KSCMimeType_PLS_1)){
							parsingError.Content_Type_IN_PLAIN_URL="Inner_Pls";
							MyDebug.i("ContentTypeStr", "PLS FOUND IN PLAIN LINK #################################");
						}else if(sr_lowercase.contains(KSCMimeType_PLS_2)){
							parsingError.Content_Type_IN_PLAIN_URL="Inner_Pls";
							MyDebug.i("ContentTypeStr", "PLS FOUND IN PLAIN LINK ###################################");
						}else if(sr_lowercase.contains(KSCMimeType_M3U) || sr_lowercase.contains(KSCMimeType_M3U_1) ){
							parsingError.Content_Type_IN_PLAIN_URL="Inner_M3u";
							MyDebug.i("ContentTypeStr", "M3U FOUND IN PLAIN LINK ###################################");
						}
						//---------------
						boolean streamAAC = sr_lowercase.contains(KSCMimeTypeAudioAac);
						boolean streamACCP = sr_lowercase.contains(KSCMimeTypeAudioAacp);
						boolean streamMPEG = sr_lowercase.contains(KSCMimeTypeAudioMpeg);
						boolean streamMP4 = sr_lowercase.contains(KSCMimeTypeAudioMP4);
						
						if(streamAAC || streamACCP){
							MyMediaEngine.Channel_Stream_Type = "AAC";
						}else if(streamMPEG){
							MyMediaEngine.Channel_Stream_Type = "MP3";
						}else if(streamMP4){
							MyMediaEngine.Channel_Stream_Type = "MP4";
						}else{
							MyMediaEngine.Channel_Stream_Type = "NULL";
						}
						//---------------
						if(streamAAC || streamACCP || streamMPEG || streamMP4) ok_Count++;	
					}
					// A line that is exactly "\r\n" is the blank line that ends the header.
					if (sr.equals("\r\n")) {
						MyDebug.i("plainParse", "End of Header---");
						break;
					}
					if (lastChar == -1) {
						MyDebug.i("plainParse", "OnlineRadio connectin error.");
						break;
					}
				}
				
				// On success, the name falls back to the host, the genre is left empty when
				// absent, and the bitrate falls back to MyMediaEngine.default_Bitrate.
				if(ok_Count==2){
					MyMediaEngine.browser_URL_Name = "";
					MyMediaEngine.browser_URL_Gener = "";
					MyDebug.i("Response", "OK---URL WORKING::ok_count["+ok_Count+"]");
					if(!browser_local_url_Name.equals("")){
						MyMediaEngine.browser_URL_Name = browser_local_url_Name;
					}else{
						MyMediaEngine.browser_URL_Name = url_connect;
					}
					if(!browser_local_url_Gener.equals("")){
						MyMediaEngine.browser_URL_Gener = browser_local_url_Gener;
					}
					if(!browser_local_url_Bitrate.equals("")){
						MyMediaEngine.browser_URL_Brate = browser_local_url_Bitrate;
					}else{
						MyMediaEngine.browser_URL_Brate = MyMediaEngine.default_Bitrate;	
					}
				}else{
					MyDebug.i("Response", "NOT--OK"+ok_Count);
				}
				MyDebug.i("Response", "Data=====================================END");
				}else{
					MyDebug.i("NOT WORKING", "=====================NOT WORKING=======================");
				}
			}
			//__________________________________
			catch(UnknownHostException e) {
				MyDebug.e(e);
			} catch (IOException e) {
				MyDebug.e(e);
			}catch(Exception e){
				// Unexpected exceptions close the streams here. Each reference is nulled, so the
				// finally block below skips anything already closed.
				try{
					if (in != null) { in.close(); in = null;}
					if (out != null) { out.close(); out = null;}
					if (requestSocket != null) { requestSocket.close(); requestSocket = null; }
	            }
				catch(IOException e1) {
					MyDebug.e(e1);
	            }
				MyDebug.e(e);
			}
			finally
			{
				// Runs on every path and nulls each reference, so the next probe starts without
				// open streams.
				try
				{
					MyDebug.i("ChannelChecking", "============COMPLETED CLOSING CONNECTIONS==========");
					if (in != null) { in.close(); in = null;}
					if (out != null) { out.close(); out = null;}
					if (requestSocket != null) { requestSocket.close(); requestSocket = null; }
				}
				catch(IOException e) {
					MyDebug.e(e);
				}
			}
	}
	/**
	 * Returns true only when the link is non-empty and URI parsing succeeds. The host can still be
	 * null for a link without a scheme, and the connection then fails. A link with no explicit
	 * port is given "80".
	 */
	public boolean ParseUrls(String Bigurl){

		boolean parseCompleted = false;
		if(Bigurl!=null){
			if(!Bigurl.contains("window.open") && !Bigurl.contains("javascript:void")){
				if(!Bigurl.equals("")){
					MyDebug.i("Uri", Bigurl);
					ProperChannel pc = new ProperChannel();
					try{
						URI auri = new URI(Bigurl);
						pc.IpUri = auri.getHost();
						pc.KextStr = auri.getRawPath();
						pc.QueryStr = auri.getRawQuery();
						pc.Port = auri.getPort() == -1 ? "80" : ""+auri.getPort();
					}
					catch(Exception e){
						MyDebug.e(e);
						return parseCompleted;
					}
					// hand the parsed parts over to the connection fields
					pc.publish();	
					parseCompleted = true;
				}	
			}
		}
		return parseCompleted;
	}
	/**
	 * Inner, non-static class, so publish writes the enclosing parser's fields directly.
	 */
	public class ProperChannel{
		public String IpUri;
		public String KextStr;
		public String QueryStr;
		public String Port;

		public void publish()
		{
			MyDebug.i("IpUri", IpUri);
			MyDebug.i("Port", Port);
			MyDebug.i("KextStr", KextStr);
			url_connect = IpUri;

			try{
				// A port string that does not parse falls back to 80.
				port = Integer.parseInt(Port.trim());
			}catch(Exception e){
				port = 80;
			}
			// Path "/live" with query "sid=2" gives "/live?sid=2"; a null or empty query leaves
			// "/live".
			url_Extension = KextStr + ((QueryStr != null && QueryStr.length() > 0)? "?" + QueryStr : "");

			MyDebug.i("In urlparse publish()", "url_connect["+url_connect+"]port["+port+"]"+"url_Extension["+url_Extension+"]");
		}

	}
	//==================================================================================================================================
	String browser_local_url_Name = "";
	String browser_local_url_Gener = "";
	String browser_local_url_Bitrate = "";
	
	boolean change = false;
	String channel_Name = "";
}
