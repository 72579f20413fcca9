/*
 * Plays a channel through a local proxy server using one static Android MediaPlayer held by a
 * lazily created singleton. Depending on MyMediaEngine.Channel_Stream_Type, playmyStreamingAudio
 * starts an MP3 HTTP server, a podcast MP3 HTTP server with a byte range, or an RTSP server for
 * AAC, on a port from GetAvailPort. It then points the MediaPlayer at the loopback URL and
 * prepares it asynchronously. Player state lives in the shared MyMediaEngine.player_state_obj,
 * which the control methods check before touching the player. The MediaPlayer callbacks update
 * that state and forward events to the optional StreamingplayerListener.
 */
package com.elrelix.streamPlayer;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.elrelix.ProxyServer.ORadio.AAC.Server.RTSP_Server;
import com.elrelix.ProxyServer.ORadio.Mp3.Server.Mp3_Server;
import com.elrelix.ProxyServer.ORadio.PodMP3.Server.PodMP3_Server;
import com.elrelix.aorPlayerAPI.AorPlayerAPI.StreamingplayerListener;
import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;
import com.elrelix.dataengine.MyMediaEngine.Player_State;
import com.elrelix.dataengine.myMetadata;

public final class arijastreamPlayer implements OnPreparedListener ,
								   OnBufferingUpdateListener ,
								   OnCompletionListener ,
								   OnErrorListener {

	/**
	 * Shared player, null whenever no playback exists; created in playmyStreamingAudio and
	 * released in stopArijaPlayer, onCompletion, or onPrepared when no listener is set.
	 */
	static MediaPlayer mMediaPlayer;
	/**
	 * Created on the first GetArijaStreamPlayer call and returned on every later call.
	 */
	private static arijastreamPlayer m_arijaStreamPlayerOnlyGuy=null;
	
	private String path;
	private String shoutCast_Url = new String("");
	private String url_ply="";
	int PortNumber = 0;
	GetAvailPort obj_getAvailPort=null;
	int streamSize=-1;
	/**
	 * Milliseconds to seek to once prepared; only values above zero are applied, and the value
	 * stays set for later prepares until setPreSeekTime changes it.
	 */
	int preSeekTime=-1;
	
	/**
	 * When this is null at prepare time, onPrepared releases the player instead of starting it.
	 */
	private StreamingplayerListener obj_StreamingplayerListener=null;	
	
	
	public static arijastreamPlayer GetArijaStreamPlayer() {
		if( m_arijaStreamPlayerOnlyGuy == null ){
			m_arijaStreamPlayerOnlyGuy = new arijastreamPlayer();	
		}
		return m_arijaStreamPlayerOnlyGuy;
	}
	
	private arijastreamPlayer() {
		// Binds the shared metadata store so stopArijaPlayer can clear it on every stop.
		MyMediaEngine.obj_myMetadata= myMetadata.get_MetadataStoreObj();
	}
	
	public void set_Player_Listenerobj( StreamingplayerListener arg_StreamingplayerListener ){
		obj_StreamingplayerListener = arg_StreamingplayerListener ;
	}
	
	public void removePlayerListeners(){
		MyDebug.i("Removed" , "by setting obj_StreamingplayerListener = null;");
		obj_StreamingplayerListener = null ;
	}
	
	public void startArijaStreamingPlayer(String argUrl, int StartPos){
		MyDebug.i("IN","-------------startArijaStreamingPlayer()------------" );
		
		// Playback proceeds only when this lookup for the current channel returns non-null;
		// otherwise the call does nothing.
		shoutCast_Url = MyMediaEngine.obj_common_SdkEnabledUrls.get_sdkUrlEnabled(MyMediaEngine.ChannelToProcess_val);
		MyDebug.i("shoutCast_Url", "-------------shoutCast_Url===>" + shoutCast_Url);
		
		if(shoutCast_Url != null ){
			url_ply =argUrl;
			// A playing or preparing player is torn down first, so only one MediaPlayer exists at
			// a time.
			if(( MyMediaEngine.player_state_obj == Player_State.PLAYING ) ||
					(MyMediaEngine.player_state_obj == Player_State.PREPARING )) {
				stopArijaPlayer();
			}
			
			MyDebug.i("Before","-------------startArijaPlayer_Inner()------------" );
			// StartPos reaches the podcast MP3 server as its byte range; the other stream types
			// ignore it.
			startArijaPlayer_Inner( StartPos);
		}
	
	}
	
	private void stopMyMp3HttpServer() {
				
		MyDebug.i("" , "\n===stopMyLocalHttpServer() called\n");
		try {
			// Both servers are stopped whichever one was started; one exception is logged and
			// skips the second stop.
			Mp3_Server.StopMainLocalServer();
			PodMP3_Server.StopMainLocalServer();
		}
		catch (Exception e) {
			MyDebug.e(e);
		}
	}
	
	/**
	 * Returns the port the podcast server reports, or -999 if it throws; Range goes to it as the
	 * start byte.
	 */
	private int startMyMp3PodcastHttpServer( int argPortNo, int Range ) {
		MyDebug.i("Player","\n PodMP3_Server()   called \n");
        int main =-999;
        String[] args = { url_ply , "" + argPortNo, "" + Range };
        try {
            main = PodMP3_Server.main(args);
        }
        catch (Exception e) {
        	MyDebug.e(e);
        }
        return main;
	}
	
	/**
	 * Returns the port the MP3 server reports, or -999 if it throws, which the caller treats as a
	 * failed start.
	 */
	private int startMyMp3HttpServer( int argPortNo ) {
		MyDebug.i("Player","\n Mp3server()   called \n");
        int main=-999;
        String[] args = { url_ply , "" + argPortNo };
        try {
            main = Mp3_Server.main(args);
        }
        catch (Exception e) {
        	MyDebug.e(e);
        }
        return main;
        
	}
	
	/**
	 * The RTSP server returns no port, so the caller builds the rtsp URL from argPortNo directly.
	 */
	private void startMyRTSP_Server( String SerType, int argPortNo ) {
		String[] args_tosend = { SerType, "" + argPortNo , url_ply };
        try{
    		RTSP_Server.main(args_tosend);
        }
        catch (Exception e) {
        	MyDebug.e(e);
        }
	}
	
	private void startArijaPlayer_Inner( int stPos) {
		MyDebug.i("In","-------------startArijaPlayer_Inner()------------" );
		
		if(( mMediaPlayer == null ) || (MyMediaEngine.player_state_obj != Player_State.PLAYING )) {
			MyDebug.i("Before","-------------playmyStreamingAudio()------------" );
			playmyStreamingAudio( stPos );
			
			MyDebug.i("PLAYER","---------------------------PLAYER----START--------------------" );
		}
		
	}
	
	public void stopArijaStreamingPlayer() {
		
			// Stops when a player exists and is playing or preparing, or when the state is PAUSE
			// even without a player.
			if(( mMediaPlayer != null && ((MyMediaEngine.player_state_obj == Player_State.PLAYING) ||
					(MyMediaEngine.player_state_obj == Player_State.PREPARING) )) ||
					(MyMediaEngine.player_state_obj == Player_State.PAUSE)) { 
				stopArijaPlayer();		
				stopMyMp3HttpServer();
				
				MyDebug.i("PLAYER","---------------------------PLAYER-----STOPPING-------------------" );	
			}
		
	}
	
	private void playmyStreamingAudio(final int RangeValue){
		
		try {
				MyDebug.i("IN","-------------playmyStreamingAudio()------------" );
				path="";
				GetAvailPort objavailPort  = new GetAvailPort();
				int portavail = objavailPort.getAvailServerPort();
				int curPort=-999;
				MyDebug.i("", "FoundedAvailable port [" + portavail +  "]");
				// No free port was found, so nothing is started and no state changes.
				if( portavail==0 || -999==portavail){
					
				}
				else {
					if( MyMediaEngine.Channel_Stream_Type !=null && MyMediaEngine.Channel_Stream_Type.equals("MP3")){
						MyDebug.i("Calling" , "mp3 srv strt");
						curPort = startMyMp3HttpServer(portavail);
						// On a failed proxy start the method returns before any MediaPlayer
						// exists, leaving the state as it was.
						if(curPort < 0) {
							// local proxy server did not start
							return;
						}
						else {
							path = "http://127.0.0.1:" + curPort + "/a2songdummy";
							
							MyDebug.i("PlayPath","path[" + path + "]");
						}
						
					}
					else if( MyMediaEngine.Channel_Stream_Type !=null &&  MyMediaEngine.Channel_Stream_Type.equals("AAC")){
						MyMediaEngine.channel_Url = shoutCast_Url;
						startMyRTSP_Server( MyMediaEngine.Channel_Stream_Type , portavail ) ;
						// The file name in this URL is part of the request sent to the local RTSP
						// server.
						path = "rtsp://127.0.0.1:"+portavail + "/file_aac_sync.aac";
						
						MyDebug.i("PlayPath","path[" + path + "]");
					}
					else if( MyMediaEngine.Channel_Stream_Type !=null &&  MyMediaEngine.Channel_Stream_Type.equals("PODCAST")){
						
						// An .mp3 URL is checked before .mp4; a URL with neither leaves path
						// empty, and that empty path still goes to setDataSource.
						if( url_ply != null && url_ply.contains(".mp3")) {
							
								curPort = startMyMp3PodcastHttpServer(portavail, RangeValue);
							
								if(curPort < 0) {
									return;
								}
								else {
									path = "http://127.0.0.1:" + curPort + "/a2songdummy";
								}
						}
						else if( url_ply != null && url_ply.contains(".mp4") ) {
								path=url_ply.trim();
						}
						MyDebug.i("PlayPath","path[" + path + "]");
					}
					else {
						// unknown or missing stream type
						return;
					}
				
					
					// PREPARING is set before prepareAsync, so a stop that arrives before
					// onPrepared resets and releases the player instead of stopping it.
					MyMediaEngine.player_state_obj = Player_State.UNINITIALIZED ;
					mMediaPlayer = new MediaPlayer();
					MyMediaEngine.player_state_obj = Player_State.PREPARING ;
					if( mMediaPlayer != null ) mMediaPlayer.setDataSource(path);
					if( mMediaPlayer != null ) mMediaPlayer.setOnPreparedListener(this);		
					if( mMediaPlayer != null ) mMediaPlayer.setOnBufferingUpdateListener(this);
					if( mMediaPlayer != null ) mMediaPlayer.setOnCompletionListener(this);
					if( mMediaPlayer != null ) mMediaPlayer.setOnErrorListener(this);
					// prepareAsync returns at once; playback continues in onPrepared, or in
					// onError if preparation fails.
					if( mMediaPlayer != null ) mMediaPlayer.prepareAsync();
				}

			}
		catch(Exception e) {
			MyDebug.e(e);
			// a player that could not be set up is reported and released like one that failed
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
			 
	}
	
	private void stopArijaPlayer(){
		if(mMediaPlayer!=null && (MyMediaEngine.player_state_obj == Player_State.PLAYING  ||
				MyMediaEngine.player_state_obj == Player_State.PREPARING) ) {
			
		}
		
		// A preparing MediaPlayer, or one in the error state, must not be stopped, so it is reset and
		// released instead; both paths clear the channel and mark STOPPED.
		if(mMediaPlayer!=null && (MyMediaEngine.player_state_obj != Player_State.PREPARING)
				&& (MyMediaEngine.player_state_obj != Player_State.ERROR)) {
			MyDebug.i("PLAYING", "stopPlayer *********************************************=Player Stopping===============)");
			mMediaPlayer.stop();
		    mMediaPlayer.release();
		    mMediaPlayer = null;
		    MyMediaEngine.ChannelToProcess_val = -1;
		    MyMediaEngine.player_state_obj= Player_State.STOPPED;
		}
		else {
			if (MyMediaEngine.player_state_obj == Player_State.PREPARING || MyMediaEngine.player_state_obj == Player_State.ERROR) {
				if( mMediaPlayer != null ) {
					MyDebug.i("PREPARING", "stopPlayer *****************************=Player Preparing===============)");
					
					mMediaPlayer.reset();
					mMediaPlayer.release();
				    mMediaPlayer = null;
				    MyMediaEngine.ChannelToProcess_val = -1;
				    MyMediaEngine.player_state_obj= Player_State.STOPPED;
				    
				}
			}
		}
		// Metadata is cleared on every call, even when there was no player to stop.
		MyMediaEngine.obj_myMetadata.clear_Metadata();
	}
	
	public void setPreSeekTime( int preeSeek ) {
		preSeekTime = preeSeek ;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Preparation completes here: an optional seek, then start or release, then the proxy
		// servers are stopped and the state becomes PLAYING.
		MyMediaEngine.player_state_obj = Player_State.PREPARED ;
		MyDebug.i("PREPARED","onPrepared(==========================Player Prepared==================================)");
    	
		if( preSeekTime >0 ){	MyDebug.i("PREE SEEK"," preSeekTime[" + preSeekTime + "]");
    			try {
    				if( mMediaPlayer != null )
    					mMediaPlayer.seekTo( preSeekTime );
			}
    			catch(Exception ex) {
				MyDebug.e(ex);
			}
		}
		else	MyDebug.i("NO PREE SEEK"," preSeekTime[" + preSeekTime + "] dont SEEK");
		
		// Without a listener the player is stopped and released, yet the state below still becomes
		// PLAYING with mMediaPlayer null, so the getters then return -1 or 0.
		if(mMediaPlayer!=null && (obj_StreamingplayerListener!=null))  mMediaPlayer.start();
		else if( obj_StreamingplayerListener==null && mMediaPlayer!=null ) {
			try {
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer=null;
			}
			catch(Exception ex) {
				MyDebug.e(ex);
			}
		}
		
		// Runs after every prepare, whatever the stream type.
		stopMyMp3HttpServer();
		
		MyMediaEngine.player_state_obj = Player_State.PLAYING ;
		
		if (obj_StreamingplayerListener!=null ) {
			obj_StreamingplayerListener.playerPreparedListener();
		}
	
	}

	/**
	 * Returns the bytes played: seconds played times the bitrate in kbit/s times 1000 / 8, the unit
	 * of the metadata positions; for example 30000 ms at bitrate 128 gives 30*128*1000/8 = 480000.
	 * An unparsable channel bitrate falls back to default_Bitrate, which throws if that is also
	 * unparsable.
	 */
	public int get_playerBufferPlayed(){
		int url_Bit_Rate=0;
		int player_buffer_played=0;
		try { 
			url_Bit_Rate=(Integer.parseInt(MyMediaEngine.cur_Channel_BITRATE.trim()));
		}
		catch( Exception e ) {
			MyDebug.e(e);
			url_Bit_Rate=(Integer.parseInt(MyMediaEngine.default_Bitrate.trim()));
		}
			try {
					// Dividing by 1000 first keeps only whole seconds: 30999 ms counts as 30 s,
					// giving 30*128*1000/8 = 480000 at bitrate 128, the same as 30000 ms.
					if( MyMediaEngine.player_state_obj == Player_State.PLAYING && mMediaPlayer!=null && mMediaPlayer.isPlaying() )
						player_buffer_played = ((mMediaPlayer.getCurrentPosition()/1000)*url_Bit_Rate*1000/8);
			}
			catch( Exception e){ MyDebug.e( e );	}
		
		return player_buffer_played;
	}	
	public int get_player_BufferDownloaded(){
		// Returns the shared bandwidth value unchanged; this class never writes it.
		return MyMediaEngine.m_bandwidth ;
	}
	
	/**
	 * Returns -1 unless the state is PLAYING and a player exists; a paused player also gives -1.
	 */
	public int get_PlayerCurrentPosition() {
		int player_curPos =-1;
		try {
				if( MyMediaEngine.player_state_obj == Player_State.PLAYING && mMediaPlayer!=null)
						player_curPos = mMediaPlayer.getCurrentPosition();
		}
		catch( Exception me ) {
			MyDebug.e(me);
		}
		return player_curPos;
	}
	
	/**
	 * Requires isPlaying, so a paused player reports -1 rather than its duration.
	 */
	public int get_PlayerDuration() {
		try {
				if( MyMediaEngine.player_state_obj == Player_State.PLAYING && mMediaPlayer!=null && mMediaPlayer.isPlaying() )
						return  mMediaPlayer.getDuration();
		}
		catch( Exception me ) {
			MyDebug.e(me);
		}
		return -1;
	}
	
	public int getStreamSize() {
		// Read from the podcast server, so it reflects the last podcast stream that server
		// handled.
		return PodMP3_Server.StreamSize;
	}
	
	/**
	 * Seeks only while actually playing; calls made while paused or preparing are ignored without
	 * notice.
	 */
	public void seekPlayer( int MilliSec ) {
		try {
				if( MyMediaEngine.player_state_obj == Player_State.PLAYING && mMediaPlayer!=null && mMediaPlayer.isPlaying() )
						mMediaPlayer.seekTo( MilliSec );
		}
		catch( Exception me ) {
			MyDebug.e(me);
		}
	}
	
	/**
	 * Returns true only when the player was actually paused, which moves the state to PAUSE for
	 * Start_pausedPlayer.
	 */
	public boolean pausePlayer(  ) {
		try {
				if( MyMediaEngine.player_state_obj == Player_State.PLAYING && mMediaPlayer!=null  && mMediaPlayer.isPlaying() ) {
					mMediaPlayer.pause();
					MyMediaEngine.player_state_obj = Player_State.PAUSE;
					return true;
				}
		}
		catch( Exception me ) {
			MyDebug.e(me);
		}
		return false;
	}
	
	/**
	 * Resumes only from PAUSE; it returns false in any other state.
	 */
	public boolean Start_pausedPlayer() {
		try {
				if( MyMediaEngine.player_state_obj == Player_State.PAUSE && mMediaPlayer!=null ) {
					
					mMediaPlayer.start();
					MyMediaEngine.player_state_obj = Player_State.PLAYING;
					return true;
				}
		}
		catch( Exception me ) {
			MyDebug.e(me);
		}
		return false;
	}
	
	/**
	 * Seeks by restarting the whole pipeline with Size as the byte offset for the podcast server.
	 * The result is true whenever the restart was attempted, because playmyStreamingAudio handles
	 * its own failures.
	 */
	public boolean seekMp3Player( int Size ) {
		try {
				if( MyMediaEngine.player_state_obj == Player_State.PLAYING || 
						MyMediaEngine.player_state_obj == Player_State.PREPARING || 
							MyMediaEngine.player_state_obj == Player_State.BUFFERING ) {
						
					if( MyMediaEngine.player_state_obj == Player_State.PLAYING || 
							MyMediaEngine.player_state_obj == Player_State.PREPARING || 
								MyMediaEngine.player_state_obj == Player_State.BUFFERING ) {
							
							stopArijaPlayer();
					}
					MyDebug.i("SeekPlayerTo " , "Size bytes seekSize[" + Size + "]" );
					playmyStreamingAudio( Size );
					return true;
				}
		}
		catch( Exception me ) {
			MyDebug.e(me);
		}
		return false;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Stored for shared reads before the listener is notified.
		MyMediaEngine.player_BufferPercent = percent;
		if( obj_StreamingplayerListener != null ) obj_StreamingplayerListener.playerBufferUpdate(percent);
	}
	
	
	@Override
    public void onCompletion(MediaPlayer mp)
    {
		MyDebug.i("onCompletion","============onCompletion-->");
		

		// The state moves to COMPLETED, then to STOPPED once a player is released, so the ERROR
		// check below passes whenever a player existed.
		MyMediaEngine.player_state_obj =Player_State.COMPLETED;
		
		if(mMediaPlayer!=null){
			mMediaPlayer.stop();
		    mMediaPlayer.release();
		    mMediaPlayer = null;
		    MyMediaEngine.player_state_obj= Player_State.STOPPED;
		}
		
		
		// live streams are restarted when they end; podcasts report completion instead
		if( MyMediaEngine.player_state_obj != Player_State.ERROR )
		{
			if( MyMediaEngine.Channel_Stream_Type != null ){
				if( !MyMediaEngine.Channel_Stream_Type.equals("PODCAST") ){
						// With the player already null, this only clears metadata; the live stream
						// then restarts at byte 0.
						stopArijaPlayer();
						playmyStreamingAudio(0);
				}
			}
			
		}
		
		// Only podcasts report completion to the listener; live streams restart without telling
		// it.
		if (obj_StreamingplayerListener!=null && MyMediaEngine.Channel_Stream_Type!=null && MyMediaEngine.Channel_Stream_Type.equals("PODCAST") ) {
			obj_StreamingplayerListener.playerCompletedListener();
		}
    }


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		MyDebug.i("IN MEDIAPLAYER","-----------------------onError()---------------------what-["+ what +"]--extra[" + extra +"]") ;
		// ERROR is set before stopping so stopArijaPlayer resets and releases the player, which
		// cannot be stopped in the error state.
		MyMediaEngine.player_state_obj = Player_State.ERROR;
		stopArijaPlayer();
		if( obj_StreamingplayerListener != null ) {
			obj_StreamingplayerListener.playerErrorListener(what, extra);
		}
		
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called
		// for this failure.
		return true;
	}

}
