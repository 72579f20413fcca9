package com.elrelix.ProxyServer.ORadio.Mp3.Server;

import com.elrelix.ProxyServer.ORadio.Mp3.DS.MyOnlineRadioConnector_MP3;
import com.elrelix.dataengine.MyDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/*
 * Local HTTP proxy that hands an MP3 station to the player, with the ICY metadata taken out
 */
public class Mp3_Server
{
	/**
	 * Holds the listener from the last main call; StopMainLocalServer closes only that one.
	 */
	static ServerSocket listenSocket = null;

	/**
	 * args: stream URL, port. Returns the port it listens on, or a negative number when the
	 * station does not answer.
	 */
	public static int main(String[] args)
	{
		final MyOnlineRadioConnector_MP3 obj_Connector = new MyOnlineRadioConnector_MP3();
		// When the test fails no serve thread exists to close the connector, so it is closed here.
		if (!obj_Connector.MakeconnectionandTest(args[0]))
		{
			MyDebug.i("Mp3_Server", "station not reachable [" + args[0] + "]");
			obj_Connector.closeMOP();
			return -1;
		}
		// The close runnable runs when the player's session ends or, if the port cannot be bound,
		// before Serve_Player returns.
		listenSocket = Serve_Player(Integer.parseInt(args[1]), obj_Connector.GetInputStream(), new Runnable()
		{
			public void run() { obj_Connector.closeMOP(); }
		});
		// getLocalPort gives the bound port, so a port argument of 0 lets the system pick a free
		// one and the caller learns it here.
		return (listenSocket != null) ? listenSocket.getLocalPort() : -1;
	}

	/**
	 * Closes the listening socket only; a player already connected goes on streaming.
	 */
	public static void StopMainLocalServer()
	{
		listenSocket = Close_Listener(listenSocket);
	}

	public static ServerSocket Close_Listener(ServerSocket arg_Listener)
	{
		try
		{
			if (arg_Listener != null)
				arg_Listener.close();
		}
		catch (IOException e)
		{
			MyDebug.e(e);
		}
		// Returns null so a caller clears its field in the same assignment.
		return null;
	}

	/**
	 * Listens on the port; a thread of its own accepts the player, reads its request, answers
	 * with an HTTP 200 header for audio/mpeg and copies the stream to it until either side ends,
	 * then runs arg_Close. Returns null, after arg_Close, when the port cannot be bound.
	 */
	public static ServerSocket Serve_Player(int PortServer, final InputStream arg_Audio, final Runnable arg_Close)
	{
		final ServerSocket obj_Listener;
		try
		{
			obj_Listener = new ServerSocket(PortServer);
		}
		catch (IOException e)
		{
			MyDebug.e(e);
			arg_Close.run();
			return null;
		}

		Runnable serve_Player = new Runnable()
		{
			public void run()
			{
				Socket playerSocket = null;
				try
				{
					// accept is called once: a single player is served, and a later connection is
					// never answered.
					playerSocket = obj_Listener.accept();
					InputStream request = playerSocket.getInputStream();
					// the request header ends with an empty line
					int c, lineLen = 0;
					// The request is read and dropped. Counting non-CR characters per line finds
					// the empty line whether lines end in CRLF or a bare LF; if the player closes
					// first, the answer is still written.
					while ((c = request.read()) != -1)
					{
						if (c == '\n')
						{
							if (lineLen == 0) break;
							lineLen = 0;
						}
						else if (c != '\r')
						{
							lineLen++;
						}
					}
					OutputStream out = playerSocket.getOutputStream();
					// HTTP/1.0 with no Content-Length: the body runs until the socket closes.
					out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n\r\n".getBytes());
					byte[] buf = new byte[4096];
					int read;
					// Ends at the station's end of stream, or when a write to a player that has
					// gone throws.
					while ((read = arg_Audio.read(buf, 0, buf.length)) != -1)
					{
						out.write(buf, 0, read);
					}
				}
				catch (IOException e)
				{
					MyDebug.e(e);
				}
				finally
				{
					try
					{
						if (playerSocket != null)
							playerSocket.close();
					}
					catch (IOException e)
					{
						MyDebug.e(e);
					}
					// In finally, so the connector is closed whether the copy ended or failed.
					arg_Close.run();
				}
			}
		};
		new Thread(serve_Player).start();
		return obj_Listener;
	}
}
