/*
 * Acts as a non-instantiable holder of static state that the engine's classes share. It carries
 * the chosen channel and stream settings, URL and player state enums, user-facing error messages,
 * and references to the metadata store and the SDK URL list. It also holds AAC stream parameters
 * and a private m_metaint with accessors. Nothing here enforces an order: every field is public
 * and mutable, so values persist until some caller overwrites them.
 */
package com.elrelix.dataengine;

import com.elrelix.ProxyServer.ORadio.AAC.Server.AudioStream;

final public class MyMediaEngine {
	/**
	 * The private constructor blocks instances, so all access goes through the static members.
	 */
	private MyMediaEngine() {
	}

	public static myMetadata obj_myMetadata = null;
	public static int connection_Timeout = 10000; // 10sec
	public static int ChannelToProcess_val = -1;
	public static AudioStream obj_AudeoStream;
	public static String ChannelToProcess_Type ="";
	public static String ChannelpodcastLink ="";
	
	public static boolean StreamPlayer_Started = false;
	public static int url_BitRate = 0;
	public static String url_ContentType = new String("");
	public static int player_BufferPercent = 0;

	public static boolean flow_Process_Ok = false;
	/**
	 * Starts as NOTWORKING, so code reading it before any URL check sees a failure state.
	 */
	public static Url_State url_state_obj = Url_State.NOTWORKING;
	public static String playerFormatError = "Stream Format not supported in this version...";
	public static String playerFlowError = "ArijaStreamPlayer Error You Must Start The Player in streamUrlOkListener()";
	public static String url_error_Notfound = "URL value not to be NULL or Empty..";
	public static String url_error_NotWorking = "Given URL Not Working or Not Supported ";
	public static String format_NotSupport = "NOT SUPPORTED FORMAT";
	public static String parse_Error = "";
	public static String Licence_Error = "Demo Licence Expired..Contact sales@vendor.example for full version";
	
	public enum Url_State {
		SHOUTCAST, AACP,PODCAST, NOTWORKING, NO_URL, NOT_SHOUTCAST
	}

	public static final int download_FileSize = 15;

	public static int player_CurrentPos = 0;
	public static SdkEnabledUrls obj_common_SdkEnabledUrls = null;
	public static String current_Song = "";
	public static String browser_URL_Name = "";
	public static String browser_URL_Gener = "";
	public static String browser_URL_Brate = "";
	public static String Channel_Stream_Type = "";

	public static String cur_Channel_NAME;
	public static String cur_Channel_GENER;
	public static String cur_Channel_BITRATE = "0";
	public static String cur_Channel_SITEINFOURL;
	public static String channel_Url = "";
	public static String aac_channel_To_Play = "";
	public static int STREAM_ERROR = -1;
	/**
	 * Holds four entries, of which the last two are empty strings, so callers indexing past the
	 * first two get no text.
	 */
	public static String[] Error_CODE = { "Stream Connection Sucess Full",
			"Stream Closed or Bad Stream", "", "" };
	/**
	 * Begins as UNINITIALIZED; the enum below lists the other states a caller may assign.
	 */
	public static Player_State player_state_obj = Player_State.UNINITIALIZED;
	public static String default_Bitrate = "64";
	public static boolean Stream_Ended = false;
	public static int Stream_Sampling_Rate = 8000;
	public static int Stream_Channels = 0;
	public enum Player_State {
		UNINITIALIZED, INITILIZED, PREPARING, PREPARED, BUFFERING, PLAYING, PAUSE, STOPPED, ERROR, COMPLETED, USRSTOPPED
	}
	
	/**
	 * Stays -1 until a caller sets it, so readers can treat -1 as not yet known.
	 */
	private static int m_metaint = -1;

	public static void setM_metaint(int mMeta) {
			m_metaint = mMeta;
	}
	/**
	 * Assigns exactly as setM_metaint does; both overwrite the value with no checks.
	 */
	public static void ResetM_metaint(int mMeta) {
			m_metaint = mMeta;
	}
	public static int  getM_metaint() {
		return m_metaint;
	}
	
	 /**
	  * These AAC parameters start at the values shown and are only plain public fields, so any
	  * class may change them.
	  */
	 public static int samplingFrequencyIndex = 0;
	 public static int profile = 1;
	 public static int channel_configuration = 0;
	 public static int m_bandwidth = 0;
}
