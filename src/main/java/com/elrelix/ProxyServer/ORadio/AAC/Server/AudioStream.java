/*
 * Picks an audio source by stream type. The static factory builds the AAC variant from a URL and
 * keeps it only if it reports a live connection. The base methods forward to an AAC delegate only
 * while the shared type is "AAC".
 */
package com.elrelix.ProxyServer.ORadio.AAC.Server;

import com.elrelix.dataengine.MyDebug;

public class AudioStream
{

	/**
	 * Static, so it is shared by every instance: the last non-null type passed to the factory,
	 * checked by each base method before it delegates.
	 */
	static String curSertype = null;
	AudioStream_AAC myAudioStream_aac = null;

	/**
	 * Holds the factory's last result; a non-null type other than "AAC" leaves the previous value
	 * in place.
	 */
	static AudioStream objMy_AudioStream = null;

	/*
	 * Returns the audio stream for the given stream type and URL
	 */
	public static AudioStream getMy_AudioStream(String Type, String argUrl)
	{

		if (Type != null)
		{
			AudioStream.curSertype = Type;
			if (Type.equals("AAC"))
			{
				objMy_AudioStream = new AudioStream_AAC(argUrl);
			}

			// A stream whose connection failed to start is dropped, so callers get null instead of
			// a dead stream.
			if (objMy_AudioStream != null
					&& objMy_AudioStream.isStreamSuccess() == false)
			{
				objMy_AudioStream = null;
			}

		}
		return objMy_AudioStream;
	}

	public void Close_AudioStream()
	{
		MyDebug.i("AudioStream_RTMP",
				"Close_AudioStream() in AudioStream CALLED &&&& ******** $$$$$$ @@@@@@@@@ ");
		if (myAudioStream_aac != null && curSertype != null
				&& curSertype.equals("AAC"))
		{
			MyDebug.i("", "Close AAC");
			myAudioStream_aac.Close_AudioStream();
			myAudioStream_aac = null;
		}
	}

	/**
	 * Gets the next AAC frame
	 */
	public byte[] getnextframe()
	{
		// Returns null when no delegate is set or the shared type is not "AAC".
		if (myAudioStream_aac != null && curSertype != null
				&& curSertype.equals("AAC"))
			return myAudioStream_aac.getnextframe();
		else
			return null;
	}

	/*
	 * Returns whether the stream is successfully started or not
	 */
	public boolean isStreamSuccess()
	{
		if (myAudioStream_aac != null && curSertype != null
				&& curSertype.equals("AAC"))
			return myAudioStream_aac.isStreamSuccess();

		return false;
	}

}
