/*
 * Resolves a station or podcast URL to a working one and plays it on one shared arijastreamPlayer.
 * setStreamURL starts a thread that runs resolve_Url. That method checks streams against the
 * enabled-URL list and tells the licence listener, then asks Process_Get_Working_URL for a working
 * URL. It sets flow_Process_Ok and url_state_obj and calls the URL listener. Call
 * startStreamingPlayer only after streamUrlOkListener, since it refuses to play unless
 * flow_Process_Ok is set and Channel_Stream_Type is MP3, AAC or PODCAST. Most state lives in
 * MyMediaEngine's static fields, which every caller shares.
 */
package com.elrelix.aorPlayerAPI;

import android.content.Context;

import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;
import com.elrelix.dataengine.MyMediaEngine.Player_State;
import com.elrelix.dataengine.MyMediaEngine.Url_State;
import com.elrelix.dataengine.SdkEnabledUrls;
import com.elrelix.probeEngine.Process_Get_Working_URL;
import com.elrelix.streamPlayer.arijastreamPlayer;

/**
 * The library's front: resolves a station or podcast URL through the probe engine and plays it
 * with arijastreamPlayer. Only URLs among the library's enabled URLs are played as streams.
 */
public final class AorPlayerAPI {

	public interface StreamUrlStatusListener {
		void streamUrlErrorListener(String errr);
		void streamUrlOkListener();
	}

	public interface PlayerStatusListener {
		void PlayerStatusErrorListener(String playerError);
		void PlayerOkListener();
	}

	public interface StreamingplayerListener {
		void playerCompletedListener();
		void playerPreparedListener();
		void playerBufferUpdate(int arg_buffer);
		void playerErrorListener(int what, int extra);
	}

	public interface StreamingApiLicenceListener {
		void StreamApiLicenceError(String LicenceError);
		void StreamApiLicenceOk();
	}

	private static AorPlayerAPI obj_AorPlayerAPI = null;
	private static StreamingApiLicenceListener obj_LicenceListener = null;

	/**
	 * The resolving thread reads this listener while the caller's thread sets it. Volatile lets
	 * that thread see the latest value.
	 */
	private volatile StreamUrlStatusListener obj_UrlStatusListener = null;
	private StreamingplayerListener obj_StreamingplayerListener = null;
	private String url_ToPlay = "";
	/**
	 * Taken once in the constructor; every player call of this API goes to this object.
	 */
	private final arijastreamPlayer obj_arijaPlayer;

	private AorPlayerAPI() {
		obj_arijaPlayer = arijastreamPlayer.GetArijaStreamPlayer();
	}

	/**
	 * Keeps the listener that the licence result of each setStreamURL goes to.
	 */
	public static void requestArijaAorAPI(StreamingApiLicenceListener arg_LicenceListener) {
		obj_LicenceListener = arg_LicenceListener;
	}

	/**
	 * Returns the one shared API object at once. The context and flag are kept in the callers'
	 * signature; nothing here reads them.
	 */
	public static AorPlayerAPI GetStreamingApi(Context arg_Context, boolean arg_Flag) {
		if (obj_AorPlayerAPI == null) {
			obj_AorPlayerAPI = new AorPlayerAPI();
		}
		// Runs on every call, not just the first, so MyMediaEngine always holds the object
		// getUrlsDataObj returns now.
		MyMediaEngine.obj_common_SdkEnabledUrls = SdkEnabledUrls.getUrlsDataObj();
		return obj_AorPlayerAPI;
	}

	public void setUrlStatusListener(StreamUrlStatusListener arg_Listener) {
		obj_UrlStatusListener = arg_Listener;
	}

	public void setStreaming_Player_Listener(StreamingplayerListener arg_Listener) {
		obj_StreamingplayerListener = arg_Listener;
	}

	/**
	 * Resolves the URL on a thread of its own, then tells the URL listener. arg_Type is "STREAM"
	 * or "FILE".
	 */
	public void setStreamURL(final String arg_Url, final String arg_Type) {
		// Cleared before the thread starts. A startStreamingPlayer call made while resolving then
		// fails with playerFlowError instead of playing the previous URL.
		MyMediaEngine.flow_Process_Ok = false;
		new Thread(new Runnable() {
			public void run() {
				resolve_Url(arg_Url, arg_Type);
			}
		}).start();
	}

	private void resolve_Url(String arg_Url, String arg_Type) {
		// A null, empty or all-space URL gives NO_URL and the not-found error; the licence
		// listener is not told.
		if (arg_Url == null || arg_Url.trim().equals("")) {
			MyMediaEngine.url_state_obj = Url_State.NO_URL;
			url_Error(MyMediaEngine.url_error_Notfound);
			return;
		}
		// Any type other than "FILE", null included, takes the stream path.
		boolean isFile = "FILE".equals(arg_Type);
		int pos = -1;
		if (isFile) {
			MyMediaEngine.ChannelpodcastLink = arg_Url;
		}
		else {
			// A negative position means the stream is not among the enabled URLs. Both the licence
			// listener and the URL listener get an error, and url_state_obj is left unchanged.
			pos = MyMediaEngine.obj_common_SdkEnabledUrls.get_UrlPosition(arg_Url);
			if (pos < 0) {
				if (obj_LicenceListener != null) obj_LicenceListener.StreamApiLicenceError(MyMediaEngine.Licence_Error);
				url_Error(MyMediaEngine.url_error_NotWorking);
				return;
			}
			if (obj_LicenceListener != null) obj_LicenceListener.StreamApiLicenceOk();
			MyMediaEngine.ChannelToProcess_val = pos;
		}

		Process_Get_Working_URL obj_Processor = Process_Get_Working_URL.GetProcessor_url();
		// For files pos stays -1, and the link reaches the processor through ChannelpodcastLink
		// instead.
		obj_Processor.set_Url_Value(pos, arg_Type);
		String working_Url = obj_Processor.get_Url_Woking();
		// With no working URL, flow_Process_Ok stays false from setStreamURL, so
		// startStreamingPlayer will refuse.
		if (working_Url == null || working_Url.equals("")) {
			MyMediaEngine.url_state_obj = Url_State.NOTWORKING;
			url_Error(MyMediaEngine.url_error_NotWorking);
			return;
		}
		MyDebug.i("AorPlayerAPI", "working url [" + working_Url + "]");
		url_ToPlay = working_Url;
		MyMediaEngine.flow_Process_Ok = true;
		// The state is chosen by type. A file gives PODCAST, and Channel_Stream_Type is set to
		// match. A stream gives AACP when Channel_Stream_Type is "AAC" and SHOUTCAST otherwise, so
		// "MP3" gives SHOUTCAST.
		if (isFile) {
			MyMediaEngine.Channel_Stream_Type = "PODCAST";
			MyMediaEngine.url_state_obj = Url_State.PODCAST;
		}
		else if ("AAC".equals(MyMediaEngine.Channel_Stream_Type)) {
			MyMediaEngine.url_state_obj = Url_State.AACP;
		}
		else {
			MyMediaEngine.url_state_obj = Url_State.SHOUTCAST;
		}
		// Called last, after all state is set, so the listener may call startStreamingPlayer at
		// once; it runs on the resolving thread.
		if (obj_UrlStatusListener != null) obj_UrlStatusListener.streamUrlOkListener();
	}

	private void url_Error(String arg_Error) {
		if (obj_UrlStatusListener != null) obj_UrlStatusListener.streamUrlErrorListener(arg_Error);
	}

	/**
	 * Plays the resolved URL from startPos (a byte offset for podcasts). Call it from
	 * streamUrlOkListener().
	 */
	public void startStreamingPlayer(PlayerStatusListener arg_Listener, int startPos) {
		String type = MyMediaEngine.Channel_Stream_Type;
		// The flow check comes first, so an unresolved URL reports playerFlowError even when the
		// type is valid.
		if (!MyMediaEngine.flow_Process_Ok) {
			arg_Listener.PlayerStatusErrorListener(MyMediaEngine.playerFlowError);
		}
		else if (!"MP3".equals(type) && !"AAC".equals(type) && !"PODCAST".equals(type)) {
			arg_Listener.PlayerStatusErrorListener(MyMediaEngine.playerFormatError);
		}
		else {
			// The listener is handed over at each start. A listener set after this takes effect
			// only at the next start.
			obj_arijaPlayer.set_Player_Listenerobj(obj_StreamingplayerListener);
			obj_arijaPlayer.startArijaStreamingPlayer(url_ToPlay, startPos);
			MyMediaEngine.StreamPlayer_Started = true;
			arg_Listener.PlayerOkListener();
		}
	}

	public void stopStreamingPlayer() {
		obj_arijaPlayer.stopArijaStreamingPlayer();
	}

	/**
	 * The static licence listener is kept; only the URL listener, the player listener and the
	 * player's own listeners are dropped.
	 */
	public void RemoveListeners() {
		obj_UrlStatusListener = null;
		obj_StreamingplayerListener = null;
		obj_arijaPlayer.removePlayerListeners();
	}

	public Player_State get_StreamPlayerStatus() {
		return MyMediaEngine.player_state_obj;
	}

	public int get_PlayerDuration() {
		return obj_arijaPlayer.get_PlayerDuration();
	}

	public int get_PlayercurrenPosition() {
		return obj_arijaPlayer.get_PlayerCurrentPosition();
	}

	public void setPreeSeekTime(int arg_MilliSec) {
		obj_arijaPlayer.setPreSeekTime(arg_MilliSec);
	}

	public int get_StreamTotalSize() {
		return obj_arijaPlayer.getStreamSize();
	}

	public boolean seekMp3PlayerToPos(int arg_Bytes) {
		return obj_arijaPlayer.seekMp3Player(arg_Bytes);
	}

	public void seekPlayerToPos(int arg_MilliSec) {
		obj_arijaPlayer.seekPlayer(arg_MilliSec);
	}

	/**
	 * The ICY title that playback has reached; the last one stays current until the next.
	 */
	public String get_currentSongName() {
		// The title is looked up at the buffer position played so far. A null or empty result
		// keeps the last title, so titles "A" then "" both return "A".
		String song = MyMediaEngine.obj_myMetadata.get_Metadata(obj_arijaPlayer.get_playerBufferPlayed());
		if (song != null && !song.equals("")) {
			MyMediaEngine.current_Song = song;
		}
		return MyMediaEngine.current_Song;
	}
}
