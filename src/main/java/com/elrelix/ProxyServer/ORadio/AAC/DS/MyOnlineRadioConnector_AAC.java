/*
 * Opens a raw TCP connection to an internet radio URL and sends an HTTP/1.0 GET that asks for ICY
 * metadata. It reads the response headers one line at a time and copies the station name, bitrate,
 * info URL, genre and metadata interval into static fields of MyMediaEngine. It then hands out the
 * socket's input stream wrapped in InputStreamWrap_AAC. One shared instance keeps the parsed host,
 * port and path and the open streams in fields, so MakeconnectionandTest (or OnlineRadioExample
 * followed by prepare_and_ConnectStream) must succeed before GetInputStream returns a stream.
 * closeMOP releases the socket and its streams.
 */
package com.elrelix.ProxyServer.ORadio.AAC.DS;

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

public class MyOnlineRadioConnector_AAC {
    /**
     * Created on the first call to get_ConnectionObj and reused afterwards, so all callers share
     * one connection state.
     */
    private static MyOnlineRadioConnector_AAC obj_MyOnlineRadioPlayer =null;

    public static MyOnlineRadioConnector_AAC get_ConnectionObj(){
        if(obj_MyOnlineRadioPlayer==null) {
            obj_MyOnlineRadioPlayer = new MyOnlineRadioConnector_AAC();
        }
        return obj_MyOnlineRadioPlayer;
    }


    private MyOnlineRadioConnector_AAC(){
        url="";
        port=0;
        responseBuffer = new StringBuffer();
        lastChar=0;
    }

    /**
     * Opened by prepare_and_ConnectStream and nulled by closeMOP.
     */
    Socket player_requestSocket;
    /**
     * Streams and ICY header tags
     */
    InputStream input_Stream;
    OutputStream out_Stream;
    final String KSCOKHeader = "ICY 200 OK";
    final String KSCOKHeader_Http = "HTTP/1.0 200 OK";
    final String KSCOKHeader_Http_1 = "HTTP/1.1 200 OK";
    final String KSCContentTypeTag = "content-type";
    final String KSCMimeTypeAudioMpeg = "audio/mpeg";
    final String KSCMimeTypeAudioAacp = "audio/aacp";
    final String KSCMimeTypeAudioAac = "audio/aac";
    final String KSCIcyMetaintTag ="icy-metaint";
    final String KSCIcyNameTag = "icy-name";
    final String KSCIcyGenreTag = "icy-genre";
    final String KSCIcyBrTag = "icy-br";
    final String KSCIcyUrlTag = "icy-url";
    /**
     * Milliseconds, applied only to the connect call; no read timeout is set on the socket.
     */
    final int SOCKET_TIMEOUT = 5000;
    /////////////////////////////////////////

    /**
     * VARIABLES for ONLINE RADIO
     */
    String url = "";
    int port = 0;
    String url_Extension;
    String requestCommand;
    StringBuffer responseBuffer = new StringBuffer();
    /**
     * Last byte read while parsing the headers; -1 means the server closed the connection.
     */
    int lastChar = 0;
    /////////////////////////////////////////


    /**
     * Separates host, port and path out of the complete URL.
     */
    public boolean OnlineRadioExample(String totalUrl) {
        // On a parse failure the fields keep the values from the previous station, because only
        // publish writes them.
        if (!ParseUrls(totalUrl)){
            return false;
        }
        MyDebug.i("totalUrl url is :", totalUrl);
        MyDebug.i("url is :", url);
        MyDebug.i("port is: ", "" + port);
        MyDebug.i("Extra: ", url_Extension);

        return true;
    }


    /**
     * Function to parse URLs
     */
    public boolean ParseUrls(String Bigurl){
        boolean is_processed=false;

        // Rejects null, empty and javascript link strings before any parsing.
        if(Bigurl==null || Bigurl.contains("window.open") || Bigurl.contains("javascript:void") || Bigurl.equals("") ||  Bigurl.equals("")){
            return false;
        }
        else{
            MyDebug.i("Uri",""+Bigurl);
            ProperChannel pc = new ProperChannel();
            try {
                // A malformed string throws here and is caught below, so the method returns false.
                URI uri = new URI(Bigurl);
                pc.IpUri=uri.getHost();
                pc.KextStr=uri.getRawPath();
                pc.QueryStr=uri.getRawQuery();
                // getPort gives -1 when the URL names no port, so 80 is used; a URL with port
                // 8000, path /live and query x=1 yields port "8000", path "/live" and query "x=1".
                pc.Port= uri.getPort()==-1?"80":""+uri.getPort();
            } catch (Exception e) {
                MyDebug.e(e);
                return is_processed;
            }
            pc.publish();
            is_processed=true;
        }
        return is_processed;
    }

    /**
     * Inner class, so publish writes the parsed parts straight into the enclosing connector's url,
     * port and url_Extension fields.
     */
    public class ProperChannel{
        public String IpUri ;
        public String KextStr;
        public String Port;
        public String QueryStr;

        public void publish(){
            MyDebug.i("IpUri", IpUri);
            MyDebug.i("Port", Port);
            MyDebug.i("KextStr", KextStr);
            url = IpUri;
            try {
                // If the port text does not parse, it falls back to 80 rather than failing.
                port = Integer.parseInt(Port.trim());
            }catch (Exception e){
                port = 80;
                MyDebug.e(e);
            }
            // The query is appended only when present, for example "/live" plus "x=1" gives
            // "/live?x=1".
            url_Extension = KextStr +(QueryStr != null && QueryStr.length()>0?"?"+QueryStr:"");
        }
    }

    /**
     * Function to make the COmmand REquest TO BE Sent to The SERVER
     * @return String as a Complete Request
     */
    public String PrepareConnectCMD(){
        String HttpRequest_String ="";
        String iPath = "/";
        // A path that lacks a leading slash gets one; an empty path becomes "/".
        if(url_Extension!=null && url_Extension.startsWith("/"))
            iPath = "";
        iPath += url_Extension;
        MyDebug.i("mop_aac", "SendRequestToServerL:"+iPath);
        HttpRequest_String += "GET "+ iPath +" HTTP/1.0\r\n";
        // The port is omitted from Host for 80, so port 8000 gives "Host:h:8000".
        HttpRequest_String += "Host:"+ url +(port != 80 ? ":"+port : "")+"\r\n";
        HttpRequest_String += "User-Agent:ExampleAndroidInternetRadio/2.0\r\n";
        HttpRequest_String += "Accept:*/*\r\n";
        // Asks the server to interleave metadata; the icy-metaint reply header gives the interval,
        // which is parsed below.
        HttpRequest_String += "icy-metadata:1\r\n";
        HttpRequest_String += "\r\n\r\n";
        return  HttpRequest_String;
    }

    public boolean MakeconnectionandTest(String url_Play){
        if(!OnlineRadioExample(url_Play))
            return false;
        return prepare_and_ConnectStream();
    }


    /**
     * Connects to the stream, sends the request and reads the ICY response headers.
     */
    public boolean prepare_and_ConnectStream() {
        // Cleared first so that an interval from an earlier station is not reused when this reply
        // has no icy-metaint header.
        MyMediaEngine.ResetM_metaint(-1); 
        requestCommand = PrepareConnectCMD();
        try {
            MyDebug.i("mop_aac", "connecting to :" + url + " at " + port);
            InetSocketAddress myAddRess = new InetSocketAddress(url, port);
            /*
             * TEST FOR TIME_OUT SOCKET
			 */
            player_requestSocket = new Socket();
            try{
                MyDebug.i("Try", "To connect in "+SOCKET_TIMEOUT/1000 +" sec");
                // Waits at most five seconds; on a timeout the socket is closed and false is
                // returned, while other connect errors fall through to the catch blocks below.
                player_requestSocket.connect(myAddRess, SOCKET_TIMEOUT);
            }catch(SocketTimeoutException ste){
                MyDebug.i("SocketTimeoutException", "-----------"+ste.toString());
                if(player_requestSocket!=null){
                    player_requestSocket.close();
                    player_requestSocket=null;
                }
                return false;
            }
            if (player_requestSocket == null)
                return false;
		        /*END TEST FOR TIME_OUT SOCKET*/
            out_Stream = player_requestSocket.getOutputStream();
            input_Stream = player_requestSocket.getInputStream();
            out_Stream.write(requestCommand.getBytes());
            out_Stream.write("\r\n".getBytes());
            out_Stream.flush();
            // only a 200 answer is a stream
            boolean status_Ok = false;
            // Each pass reads one header line, ending at the blank line or at end of stream.
            while(true){
                responseBuffer = new StringBuffer();
                while(input_Stream.available() < 0);

                while(true){
                    // Byte 10 is LF; a CR before it stays in the buffer, so a line arrives as
                    // "icy-br:128\r".
                    if((lastChar = input_Stream.read()) == 10 || (lastChar == -1)){
                        break;
                    }
                    responseBuffer.append((char) lastChar);
                }
                // the line terminator is kept in the line
                responseBuffer.append((char) lastChar);
                String responseText =responseBuffer.toString();
                String responseStr = responseText.toLowerCase();
                MyDebug.i("RESPONSE", "--FROM-- SERVER-->"+responseStr);
                // Any of the three status lines is accepted, compared in lower case; once set, the
                // flag stays true.
                if(responseStr.startsWith(KSCOKHeader.toLowerCase()) || responseStr.startsWith(KSCOKHeader_Http.toLowerCase()) || responseStr.startsWith(KSCOKHeader_Http_1.toLowerCase()))
                    status_Ok = true;
                if(responseStr.startsWith(KSCIcyNameTag.toLowerCase())){
                    int endofStrIndex = responseStr.indexOf("\r\n");
                    // The value comes from the original-case text and starts right after the tag
                    // and colon, so "icy-name:Jazz FM\r\n" gives "Jazz FM"; a space after the
                    // colon is kept.
                    MyMediaEngine.cur_Channel_NAME = responseText.substring(KSCIcyNameTag.length()+1, endofStrIndex);
                    MyDebug.i("mop_aac", "Channel Name :"+MyMediaEngine.cur_Channel_NAME);
                }
                if(responseStr.startsWith(KSCIcyBrTag.toLowerCase())){
                    int endofStrIndex = responseStr.indexOf("\r\n");
                    // Taken from the lower-cased line, unlike the name, URL and genre.
                    MyMediaEngine.cur_Channel_BITRATE = responseStr.substring(KSCIcyBrTag.length()+1, endofStrIndex);
                    MyDebug.i("mop_aac", "Bitrate  :"+MyMediaEngine.cur_Channel_BITRATE);
                }

                if(responseStr.startsWith(KSCIcyUrlTag.toLowerCase())){
                    int endofStrIndex = responseStr.indexOf("\r\n");
                    MyMediaEngine.cur_Channel_SITEINFOURL = responseText.substring(KSCIcyUrlTag.length()+1, endofStrIndex);
                    MyDebug.i("mop_aac", "Server info URL :"+MyMediaEngine.cur_Channel_SITEINFOURL);
                }
                if(responseStr.startsWith(KSCIcyGenreTag.toLowerCase())){
                    int endofStrIndex = responseStr.indexOf("\r\n");
                    MyMediaEngine.cur_Channel_GENER = responseText.substring(KSCIcyGenreTag.length()+1, endofStrIndex);
                    MyDebug.i("mop_aac", "Gener Name :"+MyMediaEngine.cur_Channel_GENER);
                }
                if(responseStr.startsWith(KSCIcyMetaintTag.toLowerCase())){
                    int endofStrIndex = responseStr.indexOf("\r\n");
                    // For example "icy-metaint:16000\r\n" gives "16000" and then 16000; text that
                    // does not parse sets the interval to -1.
                    String number = responseStr.substring(KSCIcyMetaintTag.length()+1, endofStrIndex);
                    MyDebug.i("mop_aac","number:{"+number+"}" );
                    try {
                        String integerStr = number.trim();
                        int lm_metaInt = Integer.parseInt(integerStr.trim(), 10);
                        MyMediaEngine.setM_metaint(lm_metaInt);
                        MyDebug.i("number:", ""+integerStr);
                        MyDebug.i("lm_metaInt[**]: ", "" +lm_metaInt+"{**}");
                    }catch (Exception e) {
                        MyDebug.e(e);
                        MyMediaEngine.setM_metaint(-1);
                    }
                }
                // On success the socket stays open so that GetInputStream can return the stream
                // positioned at the first audio byte; a reply without a 200 status line is closed.
                if(responseStr.equals("\r\n")){
                    MyDebug.i("mop_aac", "End of Header---");
                    if(!status_Ok)
                        closeMOP();
                    return status_Ok;
                }
                // Returns false when the server closes the connection before the blank line.
                if(lastChar == -1){
                    MyDebug.i("mop_aac", "OnlineRadio connectin error.");
                    return false;
                }
            }
        } catch (UnknownHostException e2) {
            MyDebug.i("mop_aac", "You are trying to connect to an unknown host!");
            return false;
        } catch (IOException e3) {
            MyDebug.e(e3);
            closeMOP();
            return false;
        } catch (Exception e) {
            // Any other exception closes the socket and streams directly instead of through
            // closeMOP.
            try {

                if(player_requestSocket!=null)
                    player_requestSocket.close();
                if(input_Stream!=null)
                    input_Stream.close();
                if(out_Stream!=null)
                    out_Stream.close();
                if(player_requestSocket!=null)
                    player_requestSocket.close();
            } catch (IOException e1) {
                MyDebug.e(e1);
            }
            return false;
        }
    }

    /*
     *Function to return the INSTream to the  called function
     */
    public InputStream GetInputStream(){
        if(input_Stream ==null) return null;
        // Each call builds a new wrapper, which resets the bandwidth counter and starts a new
        // metadata reader, so it should be called once per connection.
        return new InputStreamWrap_AAC( input_Stream); 
    }
    
    /*
	 * Closing Current Streams
	 */
	public void closeMOP() {
		
		MyDebug.i("CLOSING PREVIOUS OPENED CONNECTION", "IN ONLINE MEDIA PLAYER---------------CLOSE---MOP");
	
		// Each resource is closed on its own, so a failure on one does not stop the others; a
		// field is nulled only when its close succeeds, and a later call then skips it.
		if(input_Stream != null) {
			try
			{
				MyDebug.i("CLOSING", "input_Stream");
				input_Stream.close();
				input_Stream = null;
			}
			catch(IOException ioException) {
			       MyDebug.e(ioException);
			}
		}
		
		if(out_Stream !=null) {
			try
			{
				MyDebug.i("CLOSING", "out_Stream");
				out_Stream.close();
				out_Stream = null;
			}
			catch(IOException ioException) {
			       MyDebug.e(ioException);
			}
		}
		
		if(player_requestSocket !=null) {
			try
			{
				MyDebug.i("CLOSING", "player_requestSocket");
				player_requestSocket.close();
				player_requestSocket = null;
			}
			catch(IOException ioException) {
			       MyDebug.e(ioException);
			}
		}
	}

}
