/*
 * Serves AAC frames from one URL. The constructor opens an AAC_Frame source, and the overrides
 * check its connection, pull frames and close it.
 */
package com.elrelix.ProxyServer.ORadio.AAC.Server;

import com.elrelix.ProxyServer.ORadio.AAC.DS.AAC_Frame;

/*
 * Wrapper class to handle AAC audio frames
 */
public class AudioStream_AAC extends AudioStream
{
	AAC_Frame obj_AAC_FRAME = null;

	public AudioStream_AAC(String argChUrl)
	{

		obj_AAC_FRAME = new AAC_Frame(argChUrl);
	}

	@Override
	public boolean isStreamSuccess()
	{

		return (obj_AAC_FRAME != null) ? obj_AAC_FRAME.getConnectionState()
				: false;
	}

	@Override
	public void Close_AudioStream()
	{
		if (obj_AAC_FRAME != null)
			obj_AAC_FRAME.aac_CloseConnection();

	}

	/**
	 * Returns null when no source exists.
	 */
	@Override
	public byte[] getnextframe()
	{
		byte[] frame = null;
		if (obj_AAC_FRAME != null)
			frame = obj_AAC_FRAME.getNext_AAC_Frame();

		return frame;
	}

}
