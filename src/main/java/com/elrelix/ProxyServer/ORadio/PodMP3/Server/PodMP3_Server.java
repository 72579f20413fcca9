package com.elrelix.ProxyServer.ORadio.PodMP3.Server;

import com.elrelix.ProxyServer.ORadio.Mp3.Server.Mp3_Server;
import com.elrelix.ProxyServer.ORadio.PodMP3.DS.MyOnlineRadioConnector_PODMP3;
import com.elrelix.dataengine.MyDebug;

import java.net.ServerSocket;

/*
 * Local HTTP proxy that hands an MP3 podcast to the player from a byte offset
 */
public class PodMP3_Server
{
	/**
	 * Separate from Mp3_Server's listener; each StopMainLocalServer closes only its own.
	 */
	static ServerSocket listenSocket = null;

	/**
	 * Total size in bytes of the file last connected, as its server gives it; byte seeks use it.
	 */
	public static int StreamSize = -1;

	/**
	 * args: file URL, port, byte offset. Returns the port it listens on, or a negative number
	 * when the file does not answer.
	 */
	public static int main(String[] args)
	{
		final MyOnlineRadioConnector_PODMP3 obj_Connector = new MyOnlineRadioConnector_PODMP3();
		// args[2] is the byte offset; a value that is not a number throws before any connection is
		// made.
		if (!obj_Connector.MakeconnectionandTest(args[0], Integer.parseInt(args[2])))
		{
			MyDebug.i("PodMP3_Server", "file not reachable [" + args[0] + "]");
			obj_Connector.closeMOP();
			return -1;
		}
		// Set only after a successful connect; after a failed main it keeps the previous file's
		// size, or -1 if none was connected.
		StreamSize = obj_Connector.getStreamSize();
		listenSocket = Mp3_Server.Serve_Player(Integer.parseInt(args[1]), obj_Connector.GetInputStream(), new Runnable()
		{
			public void run() { obj_Connector.closeMOP(); }
		});
		return (listenSocket != null) ? listenSocket.getLocalPort() : -1;
	}

	/**
	 * Closes the listening socket only; a player already connected goes on streaming.
	 */
	public static void StopMainLocalServer()
	{
		listenSocket = Mp3_Server.Close_Listener(listenSocket);
	}
}
