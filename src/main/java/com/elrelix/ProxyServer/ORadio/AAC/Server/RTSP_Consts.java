package com.elrelix.ProxyServer.ORadio.AAC.Server;

/*
 * RTSP Constants
 */
public class RTSP_Consts
{

	/**
	 * Values 0 to 2 are session states; 3 to 8 are request types.
	 */
	static final int INIT = 0;
	static final int READY = 1;
	static final int PLAYING = 2;
	static final int SETUP = 3;
	static final int PLAY = 4;
	static final int PAUSE = 5;
	static final int TEARDOWN = 6;
	static final int OPTIONS = 7;
	static final int DESCRIBE = 8;
	static int state;
	// RTP variables:
	// ----------------
	static int framenb = 0; // number of the frame currently transmitted

}
