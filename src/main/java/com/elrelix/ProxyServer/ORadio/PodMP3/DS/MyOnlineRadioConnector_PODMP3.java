/*
 * Opens a raw socket connection to a stream URL and hands back its body. ParseUrls must run first:
 * it splits the URL into host, port and path, and ProperChannel.publish writes them into the
 * shared url, port and url_Extension fields. prepare_and_ConnectStream then builds an HTTP/1.0 GET
 * with PrepareConnectCMD, connects with a timeout and sends the request. It reads the response
 * headers line by line, taking the total size from Content-Length or Content-Range and the bitrate
 * from icy-br. GetInputStream then wraps the open input stream, and closeMOP closes the stream and
 * socket.
 */
package com.elrelix.ProxyServer.ORadio.PodMP3.DS;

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

public final class MyOnlineRadioConnector_PODMP3 {

	String										url				= "";
	int											port			= 0;
	String										url_Extension;
	Socket										player_requestSocket;
	OutputStream								out_Stream;
	InputStream									input_Stream;

	/**
	 * sb and c are reused for every header line; c keeps the last character read, so the loop can
	 * tell end of stream from end of line.
	 */
	StringBuffer								sb				= new StringBuffer();
	int											c				= 0;
	String										requestCmd;
	final String								KSCOKHeader			= "ICY 200 OK";
	final String								KSCOKHeader_200OK	= "200";
	final String								KSCOKHeader_206OK	= "206";
	final String								KSCContentTypeTag	= "content-type";
	final String								KSCMimeTypeAudioMpeg= "audio/mpeg";
	final String								KSCMimeTypeAudioAacp= "audio/aacp";
	final String								KSCMimeTypeAudioAac	= "audio/aac";
	final String								KSCIcyMetaintTag	= "icy-metaint";
	final String								KSCIcyNameTag		= "icy-name";
	final String								KSCIcyGenreTag		= "icy-genre";
	final String								KSCIcyBrTag			= "icy-br";
	/**
	 * -1 means no size is known yet; Content-Length fills it only while it is still negative, and
	 * Content-Range always overwrites it.
	 */
	int											CurStreamSize		= -1;
	final String								KSCContentLength	= "Content-Length";
	final String								KSCContentRange		= "Content-Range";

	// this is complicated way
	// Complitation is here,
	// Suppose I want to make
	// a partial content request by appending header to existing text
	// then i would have to separate the text. like KRequestHeader_1 and
	// KRequestHeader_2
	// and append the header in middle, so making is string is doing
	// dynamically.
	// so, for using this feature make usage of "prepare_and_ConnectStream"
	// with suitable argument.

	public class ProperChannel {
		/**
		 * Filled by ParseUrls; publish copies them into the enclosing connector's fields.
		 */
		public String	IpUri, KextStr;
		public String	Port;
		public String	QueryStr;

		public void publish() {
			MyDebug.i("IpUri", IpUri);
			MyDebug.i("Port", Port);
			MyDebug.i("KextStr", KextStr);
			url = IpUri;
			try {
				// A Port that is null or not numeric throws here, and the connector falls back to
				// port 80.
				port = Integer.parseInt(Port.trim());
			}
			catch (Exception e) {
				port = 80;// default
				MyDebug.e(e);
			}
			// A path "/live" with query "a=1" becomes "/live?a=1"; a null or empty query adds
			// nothing.
			url_Extension = KextStr
					+ ((QueryStr != null && QueryStr.length() > 0) ? ("?" + QueryStr) : "");
		}
	};

	public boolean OnlineRadioExample(String arg_url) {
		return ParseUrls(arg_url);
	}

	public boolean ParseUrls(final String Bigurl) {
		boolean result = false;
		if (Bigurl != null && !Bigurl.equals("")) {
			MyDebug.i("Uri", Bigurl);
			final ProperChannel pc = new ProperChannel();
			try {
				URI auri = new URI(Bigurl);
				pc.IpUri = auri.getHost();
				pc.KextStr = auri.getRawPath();
				pc.QueryStr = auri.getRawQuery();
				pc.Port = (auri.getPort() == -1) ? "80" : "" + auri.getPort();
			}
			catch (Exception e) {
				MyDebug.e(e);
				return false;
			}
			pc.publish();
			result = true;
		}
		return result;
	}

	/**
	 * A negative RanReqSze leaves out the Range header; 1000 adds "Range: bytes=1000-". A path
	 * that already starts with "/" is used as is, and any other path gets "/" in front. The port
	 * shows in Host only when it is not 80.
	 */
	public String PrepareConnectCMD(int RanReqSze) {
		String rangeHeader = "";
		String iPath = "/";
		if (RanReqSze >= 0)
			rangeHeader = "Range: bytes=" + RanReqSze + "-\r\n";
		if (url_Extension != null && url_Extension.startsWith("/"))
			iPath = "";
		iPath += url_Extension;
		String HttpRequest_String = "GET " + iPath + " HTTP/1.0\r\n";
		HttpRequest_String += "Host:" + url + (port != 80 ? ":" + port : "") + "\r\n";
		HttpRequest_String += "User-Agent:ExampleAndroidInternetRadio/2.0\r\n";
		HttpRequest_String += "Accept:*/*\r\n";
		HttpRequest_String += ("icy-metadata:0\r\n");// don't set it to other
														// than zero
		HttpRequest_String += (rangeHeader);
		HttpRequest_String += ("\r\n\r\n");
		return HttpRequest_String;

	}

	/**
	 * Returns false without connecting if the URL cannot be parsed.
	 */
	public boolean MakeconnectionandTest(String url_Play, int rangReqSize) {
		if (OnlineRadioExample(url_Play))
			return prepare_and_ConnectStream(rangReqSize);
		else
			return false;
	}

	public int getStreamSize() {
		return CurStreamSize;
	}

	public boolean prepare_and_ConnectStream(final int RangReqSize) {
		// Clears the shared metaint value before each new connection.
		MyMediaEngine.ResetM_metaint(-1);
		requestCmd = PrepareConnectCMD(RangReqSize);
		try {
			MyDebug.i("", "connecting to :" + url + " at " + port);
			InetSocketAddress myAddRess = new InetSocketAddress(url, port);
			player_requestSocket = new Socket();
			try {
				MyDebug.i("Try", "To connect in 5 sec");
				// Only a timeout is handled here by closing the socket; any other connect failure
				// goes to the outer handlers.
				player_requestSocket.connect(myAddRess, MyMediaEngine.connection_Timeout);
			}
			catch (SocketTimeoutException se) {
				MyDebug.e(se);
				player_requestSocket.close();
				player_requestSocket = null;
				return false;
			}
			if (player_requestSocket == null)
				return false;
			out_Stream = player_requestSocket.getOutputStream();
			input_Stream = player_requestSocket.getInputStream();
			out_Stream.write(requestCmd.getBytes());
			out_Stream.write("\r\n".getBytes());
			out_Stream.flush();
			// Reads one header line per pass. It returns at the blank line that ends the headers,
			// true when an OK status came before it, and returns false at end of stream.
			boolean status_Ok = false;
			while (true) {
				try {
					sb = new StringBuffer();
					input_Stream.available();
					// read one header line up to and excluding '\n'
					while (true) {
						if ((c = input_Stream.read()) == -1)
							break;
						else if (c == '\n')
							break;
						else
							sb.append((char) c);
					}
				}
				catch (Exception err) {
					MyDebug.e(err);
					return false;
				}
				// Puts the '\n' back, so a CRLF header line ends in "\r\n" and the blank line that
				// ends the headers becomes exactly "\r\n".
				sb.append((char) c);

				String sr = sb.toString().toLowerCase();

				// Lines are lowercased before matching. "HTTP/1.1 206 Partial Content\r\n" and
				// "ICY 200 OK\r\n" both set status_Ok.
				if ((sr.startsWith(KSCOKHeader.toLowerCase()))
						|| (sr.startsWith("http/") && ((sr.contains(KSCOKHeader_200OK))
						|| sr.contains(KSCOKHeader_206OK)))) {
					status_Ok = true;
					MyDebug.i("RESPONSE", "THE RESPONSE IS OK.");
				}

				if (sr.startsWith(KSCIcyMetaintTag.toLowerCase()))
				{
					// icy-metaint:0\r\n
				}
				if (sr.startsWith(KSCIcyNameTag.toLowerCase())) {
					// icy-name:[]\r\n
				}
				if (sr.startsWith(KSCContentLength.toLowerCase()))
				{
					// Content-Length: 274199\r\n
					int endofClIndex = sr.indexOf("\r\n");

					try {
						// The value starts one character past the name, skipping the colon, and
						// ends before CRLF: "content-length: 274199\r\n" gives 274199. A line
						// without "\r\n" makes indexOf return -1, and the substring exception is
						// caught and logged.
						int length = Integer.parseInt(sr.substring(KSCContentLength.length() + 1, endofClIndex).trim());
						MyDebug.i("", "Main length [" + length + "]");
						// the whole size unless a Content-Range already gave the total
						if (CurStreamSize < 0) CurStreamSize = length;
					}
					catch (Exception e) {
						MyDebug.e(e);
					}
					MyDebug.i("Stream Size :", "[" + CurStreamSize + "]");
				}

				if (sr.startsWith(KSCContentRange.toLowerCase()))
				{
					// Content-Range: bytes 0-274198/274199\r\n
					int endofClIndex = sr.indexOf("\r\n");
					String Range = "";

					try {
						// "content-range: bytes 0-274198/274199\r\n" gives Range "bytes
						// 0-274198/274199" and a size of 274199. A total of "*" fails to parse,
						// and the size is left unchanged.
						Range = sr.substring(KSCContentRange.length() + 1, endofClIndex).trim();
						if (Range != null && !Range.equals("") && Range.contains("/")) {
							String len = Range.substring(Range.indexOf("/") + 1, Range.length());
							CurStreamSize = len.length() > 0 ?
									Integer.parseInt(len.trim()) : CurStreamSize;
							MyDebug.i("Stream Range :", " in Total [" + CurStreamSize + "]");
						}
					}
					catch (Exception e) {
						MyDebug.e(e);
					}
					MyDebug.i("Stream Range :", "[" + Range + "]");
				}

				if (sr.startsWith(KSCIcyBrTag.toLowerCase()))
				{
					// icy-br:128\r\n
					int endofStrIndex = sr.indexOf("\r\n");
					// "icy-br:128\r\n" stores "128" as a string. This is not inside the inner try,
					// so a line without CRLF throws into the outer Exception handler, which closes
					// the streams and socket and returns false.
					MyMediaEngine.cur_Channel_BITRATE = sr.substring(KSCIcyBrTag.length() + 1, endofStrIndex);
					MyDebug.i("Bitrate :", MyMediaEngine.cur_Channel_BITRATE);
				}
				if (sr.startsWith(KSCIcyGenreTag.toLowerCase())) {

				}
				// The socket stays open here so the body can be read through GetInputStream.
				if (sr.equals("\r\n")) {
					MyDebug.i("", "End of Header---");
					return status_Ok;
					// We found the connection i can start the streaming
				}
				// End of stream before the blank line ends the loop, and the method returns false.
				if (c == -1) {
					break;
				}
			}
			MyDebug.i("", "OnlineRadio connectin error.");
		}
		catch (UnknownHostException ee) {
			MyDebug.e(ee);
		}
		catch (IOException ee) {
			MyDebug.e(ee);
		}
		catch (Exception ee) {
			try {
				if (input_Stream != null) {
					input_Stream.close();
				}
				if (out_Stream != null) {
					out_Stream.close();
				}
				if (player_requestSocket != null) {
					player_requestSocket.close();
				}
			}
			catch (Exception closeErr) {
				MyDebug.e(closeErr);
			}
		}
		return false;
	}

	public InputStream GetInputStream() {
		// Each call builds a new wrapper, and its constructor zeroes MyMediaEngine.m_bandwidth.
		// Returns null before a successful connect and after closeMOP.
		return (input_Stream != null) ? (new InputStreamWrap_PODMP3(input_Stream)) : null;
	}

	/**
	 * Closes the input stream, then the output stream, then the socket, nulling each. A failed
	 * close is logged, leaves that field set and does not stop the later closes.
	 */
	public void closeMOP() {
		MyDebug.i(this.getClass().getName(), "IN ONLINE MEDIA PLAYER---------------CLOSE---MOP");
		if (input_Stream != null) {
			try {
				input_Stream.close();
				input_Stream = null;
			}
			catch (IOException e) {
				MyDebug.e(e);
			}
		}
		if (out_Stream != null) {
			try {
				out_Stream.close();
				out_Stream = null;
			}
			catch (IOException e) {
				MyDebug.e(e);
			}
		}
		if (player_requestSocket != null) {
			try {
				player_requestSocket.close();
				player_requestSocket = null;
			}
			catch (IOException e) {
				MyDebug.e(e);
			}
		}
	}
}
