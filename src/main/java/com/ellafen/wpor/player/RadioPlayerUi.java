package com.ellafen.wpor.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrelix.aorPlayerAPI.AorPlayerAPI;
import com.elrelix.dataengine.MyMediaEngine;
import com.funkyandroid.openx.widget.OpenXWidget;
import com.ellafen.wpor.R;
import com.ellafen.wpor.manager.MynetworkChecker;
import com.ellafen.wpor.manager.PhoneCallManager;
import com.ellafen.wpor.manager.Player_Notification;
import com.ellafen.wpor.utils.DebugLog;
import com.ellafen.wpor.utils.ImageDownloader;
import com.ellafen.wpor.utils.MyTime;

public class RadioPlayerUi extends Activity implements
		AorPlayerAPI.StreamUrlStatusListener,
		AorPlayerAPI.PlayerStatusListener, 
		AorPlayerAPI.StreamingplayerListener,
		AorPlayerAPI.StreamingApiLicenceListener {

    static Thread myPlayerStatus = null;
    static String SongPlaying = "";
    static String SongArtist = "";
    static String curPlayingChannel = "";
    static String channelToPlay = "";
    static String StreamPlaying = "";
    static String channelType = "";

    static String StreamPreseek = "";
    static String StreamImgId = "";

    static boolean isActivityAlive = false;
    static boolean Player_Running = false;
    static boolean PlayerStopped=false;
    
    static Bitmap  StreamImage=null;
    static Drawable strmimg=null;

    
    static int seekpos=-1;
    static int seek=0;
    static String previousstrImgId = "";

    AorPlayerAPI obj_streamapi = null;
    Thread getObjThread = null;
    ImageDownloader objImgDown=null;

    SeekBar SKB_volume = null;
    SeekBar SongSeeker = null;
    
    RelativeLayout SongSeeklayout = null;
    
    ProgressBar myProgBar = null;
    
    TextView TV_CurrentSong = null;
    TextView TV_StreamArtist = null;

    ImageView IMV_volInc = null;
    ImageView IMV_volDec = null;
    ImageView Callbutton=null;
    String artist = "WPOR 101.9";
    String song = "";
    String currentsong = "";
      
    
    Handler myUiHand=new Handler();
    LinearLayout LL_Song=null;
    int songDuration=0;
    int songCurPosition=0;

    

    int VolumeNow=0;
    int MaxVolume=0;
    int curprogress=0;
    int preSeekTime=0;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_layout2);
		DebugLog.i("*** onCreate() ***", "onCreate() of RadioPlayer called");

		// set this flag to true so that the thread can be in loop
		isActivityAlive = true;
		PlayerStopped = false;
		
	        OpenXWidget zoneWidget1 = (OpenXWidget) findViewById(R.id.advert); //find the OpenX Widget
	  	zoneWidget1.setServer("adserv.radio.example/www/delivery"); // set the OpenX Server address
	  	zoneWidget1.setZoneId(1303); // set the zone ID to the zone I want to load

		Bundle myExtra = getIntent().getExtras();

		if (myExtra != null) {
			DebugLog.i("Extras Not NULL","Extras not null so get if to start player .... now $$$$$$$$$$$$$$$");
			// Concatenating with "" turns a missing extra into the text "null" rather than a null
			// reference.
			channelToPlay = ""+myExtra.getString("CHANNEL_URL");
			StreamPlaying = "" + myExtra.getString("CHANNEL_NAME");
			channelType = "" + myExtra.getString("CHANNEL_TYPE");

			StreamPreseek = "" + myExtra.getString("CHANNEL_PRESEEK");
			// This one is not concatenated, so StreamImgId can be null.
			StreamImgId = myExtra.getString("CHANNEL_IMG_ID");
		}//end of if myExtra is not null
		else {
			DebugLog.i("","$$$$$$$$$$$$$$$Extras  null so go with normal procedure.....");
		}//endof else

		 DebugLog.i("StreamPreseek", "[" + StreamPreseek + "]");
		 preSeekTime=MyTime.getTimeInMillisec(StreamPreseek);
		 DebugLog.i("PreeSeek", "Pree seek time ["+preSeekTime+"]");
		 objImgDown=new ImageDownloader();

		// initialise the wifi service
		try {
			// The wifi manager and lock are shared through DataStore and are created only once.
			if (DataStore.wifi_ManagerObj == null) {
				DataStore.wifi_ManagerObj = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// if the wifi service is on then create the lock for it
				if (DataStore.wifi_ManagerObj != null) {
					if (DataStore.wifi_ManagerObj.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
						// create the wifi lock only if wifi is on or enabled
						// from
						// mobile.
						String wifilockname = "bidartvradio_wifi";
						DataStore.my_Wifi_Lock = DataStore.wifi_ManagerObj.createWifiLock(wifilockname);
						// The wifi lock is reference counted, so get_Wifi_Lock acquires it only
						// while it is not held, and the one release in release_Wifi_Lock frees it.
						DataStore.my_Wifi_Lock.setReferenceCounted(true);

						DebugLog.i("WiFi AVAILABLE", "-------------------WiFi AVAILABLE--------------------");
					}// inner if
					else {
						DebugLog.i("WiFi AVAILABLE", "-------------------WiFi NOT AVAILABLE--------------------");
					}
				}//endof if WiFi manager obj is null
			}// endof if wifi manager null
		}// end of try
		catch (Exception we) {
			DebugLog.e(we);
		}//end of catch

		// initialize the media audio manger here..
		if (DataStore.arija_My_AudioManager == null) {
			DataStore.arija_My_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}//end of if

		// get the streaming API Object
		get_Object_StreamingApi();

		TV_CurrentSong = (TextView) findViewById(R.id.TV_songname);
		 TV_StreamArtist  = (TextView) findViewById(R.id.TV_artistname);
		DataStore.IMV_PP = (ImageView) findViewById(R.id.IMV_playpause);
		myProgBar=(ProgressBar)findViewById(R.id.PGB_myProgressbar);

		SKB_volume = (SeekBar) findViewById(R.id.SKB_volume);
		// For files, the stored image is kept when the image id is unchanged and cleared when the
		// id differs. Streams always clear it.
		if (channelType !=null && channelType.equals("FILE")){
			
			if (previousstrImgId !=null) {

				if (previousstrImgId.equals(StreamImgId)) {
					DebugLog.i("Old ID", "previousstrImgId ["
							+ previousstrImgId + "]");
					DebugLog.i("Old ID", "StreamImgId [" + StreamImgId + "]");
					if (StreamImage == null) {
						getStreamImageAndDisplay();
					}
				}
				else {
					// save the current image Id and it's bitmap
					DebugLog.i("New ID", "previousstrImgId ["
							+ previousstrImgId + "]");
					DebugLog.i("New ID", "StreamImgId [" + StreamImgId + "]");
					previousstrImgId = StreamImgId;
					StreamImage = null;
					strmimg = null;
					getStreamImageAndDisplay();

				}//endof else

			}//end of if prev id is not null
			
	
		}//end of if for file type
		else if (channelType!=null && channelType.equals("STREAM")){
			previousstrImgId ="";
			StreamImage = null;
			strmimg = null;
	
		}//endof else if for stream

		SKB_volume.setOnSeekBarChangeListener(myVolChngListener);

		MaxVolume = DataStore.arija_My_AudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		setVolumeLevel();

		
		
		DataStore.IMV_PP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartStopPlayer();
			}//end of on click
		});//end of button listener

		if (Player_Running) {
			DataStore.IMV_PP.setBackgroundResource(R.drawable.stopbtn);
		}
		else {
			DataStore.IMV_PP.setBackgroundResource(R.drawable.playbtn);
		}
		// If the API object is not ready yet, no progress state is posted here.
		if (obj_streamapi != null) {
			if (!obj_streamapi.get_StreamPlayerStatus().equals(MyMediaEngine.Player_State.PLAYING)) {
				myUiHand.post(Show_Progress_Bar_);
			}
			else {
				myUiHand.post(Cancel_Progress_Bar_);
			}
		}//end of if null
		
	
	}//endof onCreate

	@Override
	protected void onResume (){
		super.onResume();
	    DebugLog.i("RadioPlayerUi", "onResume()");
        
        isActivityAlive = true;

		if (channelType != null && channelType.equals("FILE")) {
			myUiHand.post(dspstreamImg);
			

		}//end of if file display image
		TV_CurrentSong = (TextView) findViewById(R.id.TV_songname);
      	  // The channel from the intent extras is replaced here by a fixed stream. The URL is
      	  // picked by device brand, board or product.
      	  channelType="STREAM";
          StreamPlaying = "radioveronica";
          if(Build.BRAND.matches("(?i)motorola")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if(Build.BRAND.matches("(?i)MOTOROLA")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if(Build.BRAND.matches("(?i)MOTO")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if (Build.DEVICE.matches("(?i)cdma_spyder")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if (Build.MODEL.matches("(?i)MB855")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if(Build.BOARD.matches("(?i)maserati")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if (Build.PRODUCT.matches("(?i)d2spr")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if (Build.PRODUCT.matches("(?i)d2att")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if (Build.PRODUCT.matches("(?i)d2vzw")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if (Build.PRODUCT.matches("(?i)d2usc")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else if (Build.DEVICE.matches("(?i)vigor")) {
        	  channelToPlay = "http://streams.radio.example/pls/ir/mp3/WPOR-FM.pls";
          } else {
        	  channelToPlay = "http://streams.radio.example/pls/ir/WPOR-FM.pls";
          }

		DebugLog.i("Channel Play", "StreamPlaying [" + StreamPlaying + "]");

		// This reads as (not running and not user-stopped) or channel changed. A new channel
		// always restarts playback, even after the user pressed stop.
		if (!Player_Running && !PlayerStopped ||  (!curPlayingChannel.equals(channelToPlay))) {
			
			// The old stream is stopped before curPlayingChannel is used to start the new one.
			if (!curPlayingChannel.equals(channelToPlay)){

				// stop the player and set according values.
				
				curPlayingChannel = channelToPlay;
				
				stopPlayer();
				
			}//end of if not match
			
			 DebugLog.i("RadioPlayer", "going to start player ****************************");
			 myUiHand.post(Show_Progress_Bar_);
			 ListenPhoneCall();
			 startRJ_service();
			 startPlayer(curPlayingChannel);

		}//end of if player
		else {
			 DebugLog.i("RadioPlayer java","Player already Running ... **** ");
			getPlayerStatus();
		}//end of else player already running

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		// From here on, poller loops and UI updates stop acting.
		isActivityAlive = false;
		
		outState.putString("CHANNEL_URL", channelToPlay);
		outState.putString("CHANNEL_NAME", StreamPlaying);
		outState.putString("CHANNEL_TYPE", channelType);
		outState.putString("CHANNEL_PRESEEK", StreamPreseek);
		outState.putString("CHANNEL_IMG_ID", StreamImgId);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This flag is set before stopping, so onResume does not start playback again on its own.
		PlayerStopped=true;
		// call the stop player
		stopPlayer();

		// un listen telephone calls
		unListenPhoneCall();

		// stop RJ service
		stopRJ_service();

		myUiHand.post(Cancel_Progress_Bar_);

	
		MynetworkChecker.StartPlayer = false;

		DebugLog.i("****** ", "KILL PLAYER;");

		songSeekBarUiupdate(true);

		// set this flag to false so that the thread can be stopped and the
		// listeners are not asign to the thread In display artist
		isActivityAlive = false;
		// Interrupting the poller ends its sleep at once instead of waiting for the loop check.
		if (myPlayerStatus != null) {
			myPlayerStatus.interrupt();
		}//end of if thread null
	
	}//end of on destroy

	// the hardware volume keys change the volume through the player's own levels
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// The player's volume path handles the key, and returning true keeps the system from
		// changing the volume a second time.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			changeVolume(false);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			changeVolume(true);
			return true;
		}
		return false;
	}//end of onKeyDown

	SeekBar.OnSeekBarChangeListener myVolChngListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			VolumeNow=progress;
			setRJPlayerVolume(VolumeNow);

		}// end of onProgressChange

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	SeekBar.OnSeekBarChangeListener mySongSeek = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			DebugLog.i("Song", "onProgressChanged [" + progress + "]");

			curprogress = progress;

		}// end of onProgressChange

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}// end of onStartTracking

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			DebugLog.i("Seek", "SeekPlayer [" + songDuration / 100 * curprogress + "]");

			if (channelType != null && channelType.equals("FILE")) {
				// Converts the seek bar percentage to a time in milliseconds. For example, a
				// 180000 ms track at progress 25 gives 45000, and a positive preSeekTime is then
				// added on top.
				seek = (int) (songDuration/100.0 * curprogress);
				seek=(preSeekTime > 0 ? preSeekTime  :0) + seek;
				
				DebugLog.i("Seek", "seekTime Final[" + seek + "]");
				songCurPosition=songCurPosition+ (seek > 0 ? seek : 0);
				myUiHand.post(SeekPlayer);

			}// end of if for FILE

		}// end of onStopTracking

	};// endof onSeekChangeListener

	

	
 	private Runnable SeekPlayer = new Runnable() {
		public void run() {
			try {
            myUiHand.post(Show_Progress_Bar_);
                
            if (channelType !=null && channelType.equals("FILE")) {
                if (channelToPlay != null && channelToPlay.contains(".mp3")) {
                    int totSize=obj_streamapi.get_StreamTotalSize();
                int seekBytes=0;
                        // Maps the seek percentage onto the byte size of the mp3. For example,
                        // 5,000,000 bytes at progress 25 gives 1,250,000. A total size of 0 or
                        // less leaves the offset at 0.
                        if (totSize > 0) { seekBytes=(int)((totSize)/100.0 * curprogress);}
                // Offsets under 100000 bytes are treated as the start of the file.
                if (seekBytes < 100000) {
                    seekBytes=0;
                }
                DebugLog.i("SEEEEEEK", "totSize [" +totSize+"] seekBytes[" +seekBytes+"]");

                // An offset at or past the end restarts from 0, and the time offset is cleared
                // with it.
                if  (seekBytes >= totSize)  {
                    DebugLog.i("SEEEEEEK", "Set Seek size to 0 and start");
                	 seekBytes=0;
                	 seek=0;
                }
    	
                    // seekpos takes the new time only when the engine accepts the byte seek.
                    if(obj_streamapi.seekMp3PlayerToPos(seekBytes)) {
                        seekpos=seek;
                    }
                    
                } else if (channelToPlay != null && channelToPlay.contains(".mp4")) {
                    seekpos=-1;
                     obj_streamapi.seekPlayerToPos(seek);
                }
              }//endof if for file type
			    Player_Running = true;
			    getPlayerStatus();

		} catch (Exception e) {
			DebugLog.e(e);

		}// endof catch

		}//end of run
	};//end of runnable SeekPlayer


	
	// shows the progress bar and the buffering text while the player is buffering
	final Runnable Show_Progress_Bar_ = new Runnable() {
		public void run() {
			progressDisplay(true);
			UpdatePlayerState("Buffering ...",false);
		}//end of run
	};//end of thread show progress

	final Runnable Cancel_Progress_Bar_ = new Runnable() {
		public void run() {
			progressDisplay(false);
			UpdatePlayerState("Playing ...",true);
		}//end of run
	};//end of thread cancel progress

	 private Runnable err_stop =new Runnable() {
			@Override
			public void run() {
				// stop the player
				errorStopPlayer();
			}
		};//end of runnable thread err_stop


	private Runnable dspstreamImg = new Runnable() {

		public void run() {
			dispStreamImage();

		}//end of thread
	};//end of thread dspstreamImg

	

	private void getStreamImageAndDisplay(){
	}//end of getStreamImageAndDisplay

	private void dispStreamImage(){
        // The drawable is built only while the activity is alive and a bitmap exists.
        if (isActivityAlive && StreamImage != null) {
            try {
				DebugLog.i("Stream Image",
						"Got the image from stream..");
				strmimg = new BitmapDrawable(StreamImage);
			} catch (Exception e) {
				DebugLog.e(e);

			}//* end of catch getting bitmap
        }//endof if not null

	}//end of dispStreamImage
	
	
    /**
     * Splits a title into two display lines. Titles of 36 to 69 characters break at the first
     * space found from index 30, with the break capped at index 35. Longer titles are cut at 70
     * and end with "..". Anything else, including exactly 70 characters, stays whole on the first
     * line.
     */
    private String[] SpilitMyString(String argStr) {
        String Resp[] ={"",""};
        try {
            int len=0;
            if (argStr != null) { len=argStr.length(); }
            if (len > 35 && len < 70) {
                // Example: a 50-character title whose first space after index 29 sits at index 32
                // gives line one of characters 0 to 31 and line two of the rest.
                int spPos= argStr.indexOf(" ",30);
                if (spPos <= 0) spPos=35;
                if (spPos > 35) spPos=35;

                Resp[0]=""+argStr.substring(0, spPos).trim();
                Resp[1]=""+argStr.substring(spPos, len).trim();
                
            } else if (len > 70) {
                int spPos= argStr.indexOf(" ",30);
                if (spPos <= 0) spPos=35;
                if (spPos > 35) spPos=35;
                Resp[0]=""+argStr.substring(0, spPos).trim();
                Resp[1]=argStr.substring(spPos, 70).trim()+"..";
            } else {
                Resp[0]=""+argStr;
                
            }

        } catch (Exception e) {
            DebugLog.e(e);
            
            Resp[0]=""+argStr;
        }//end of catch

        
        return Resp;
    }//end of SpilitMyString(String argStr)
    private void changeVolume(boolean Incr) {

		// The level is scaled up by 7 and then divided back down, so this moves the music stream
		// by exactly one level. For example, level 4 becomes 35 and then level 5. Going below 0 is
		// clamped to 0 by the guard in setRJPlayerVolume.
		int level = DataStore.arija_My_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (Incr) {
			// increase by 1
			setRJPlayerVolume((level + 1) * 7);
		}// end of if INCREASE
		else {
			// decrease by 1
			setRJPlayerVolume((level - 1) * 7);
		}// end of if decrease

		setVolumeLevel();
	}// end of change volume

	private void startRJ_service() {
		try {
			startService(new Intent(RadioPlayerUi.this,
					Player_Notification.class));
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}// end of startRJ_service()!

	private void stopRJ_service() {
		try {
			stopService(new Intent(RadioPlayerUi.this,
					Player_Notification.class));
		} catch (Exception e) {
			DebugLog.e(e);
		}

	}// end of stopRJ_service()!

	// function for start stop button
	private void StartStopPlayer() {

		// if the player is already runing then stop the player
		if (Player_Running) {
			
			// Marks a user stop so a later onResume does not restart playback unless the channel
			// has changed.
			PlayerStopped=true;
			// call the stop player
			stopPlayer();

			// un listen telephone calls
			unListenPhoneCall();

			// stop RJ service
			stopRJ_service();

			myUiHand.post(Cancel_Progress_Bar_);

			MynetworkChecker.StartPlayer = false;
			DebugLog.i("****** ", "RJ_MynetworkChecker.StartPlayer = false;");
			DebugLog.i(""," ============= [[[[[[[[[[[ MyMediaEngine.player_state_obj = Player_State.USRSTOPPED; ]]]]]]]]]] ===============================");
			songSeekBarUiupdate(true);

		}// end of if action!!
		else {
			// player is not running so add listener for telephone calls
			// and start the player
			ListenPhoneCall();

			// start RJ service
			startRJ_service();

			// curPlayingChannel is used here, so the button replays the last channel that was set.
			startPlayer(curPlayingChannel);

		}// end else play
	}// end of StartStopPlayer()!

	private void ListenPhoneCall() {
		try {
			// One shared call listener is registered, and it is created on first use.
			if (DataStore.myPhCallmgr == null) {
				DataStore.myPhCallmgr = new PhoneCallManager();

			}// end of if PhoneCallmger not null create a new one
			TelephonyManager TelManger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			TelManger.listen(DataStore.myPhCallmgr,PhoneStateListener.LISTEN_CALL_STATE);

		} catch (Exception e) {
			DebugLog.e(e);
		}
	}// end of ListenPhoneCall()!

	private void unListenPhoneCall() {
		try {
			if (DataStore.myPhCallmgr != null) {
				TelephonyManager TelManger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// LISTEN_NONE detaches the shared listener. Without it, calls would still reach it
				// after stopping.
				TelManger.listen(DataStore.myPhCallmgr,PhoneStateListener.LISTEN_NONE);
			}// end of if phone manager is not null
		} catch (Exception e) {
			DebugLog.e(e);
		}

	}// end of unListenPhoneCall()!

	 /**
	  * Stopping updates the button, releases the wifi lock, detaches the engine listeners and ends
	  * the poller. It also clears the song text, even when no API object exists yet.
	  */
	 private void stopPlayer() {
			DataStore.IMV_PP.setBackgroundResource(R.drawable.playbtn);
			Player_Running = false;
			release_Wifi_Lock();
			if (obj_streamapi !=null){
				DebugLog.i("BUTTON", "-------------STOP------------");
				obj_streamapi.stopStreamingPlayer();
				obj_streamapi.RemoveListeners();
				Player_Running=false;
				if (myPlayerStatus !=null) {
					myPlayerStatus.interrupt();
					myPlayerStatus =null;
				}
			}

			SongArtist = "";
			SongPlaying = "";
			songSeekBarUiupdate(true);
		}// end of stopPlayer()!

	private void startPlayer(String PlayUrl) {
		get_Wifi_Lock();
		DataStore.IMV_PP.setBackgroundResource(R.drawable.stopbtn);
		StartPlayerWithChannelPos(PlayUrl);
	}// end of startPlayer()!

	private void get_Object_StreamingApi() {

		// this thread is used to get the new object of AORPlayerapi
		Runnable getObj = new Runnable() {
			public void run() {

                AorPlayerAPI.requestArijaAorAPI(RadioPlayerUi.this);

				// call this once only for getting the new object of
				// streamingapi and passing context as parameter for
				// sharedpreferences
                obj_streamapi = AorPlayerAPI.GetStreamingApi(RadioPlayerUi.this, false);

			}// end of run
		};// end of getObj thread

		// obj_streamapi is assigned on this background thread. Code that runs right after this in
		// onCreate may still see it as null; a start waits for this thread first.
		getObjThread = new Thread(getObj);
		getObjThread.start();

	}// end of get_Object_StreamingApi

	@Override
	public void StreamApiLicenceOk() {
		DebugLog.i("StreamAPI", " LIcense OK Proceed........");
	}//end of LicenceOk

	private void StartPlayerWithChannelPos(final String chUrl) {

		Runnable startWithChannel = new Runnable() {
			@Override
			public void run() {

				DebugLog.i("START", "-------------PROCESS------------");

				// -1 marks that no seek has happened yet for this start.
				seekpos=-1;
				seek=-1;
				try { getObjThread.join(); } catch (InterruptedException e) { DebugLog.e(e); }
				if (obj_streamapi != null) {

					// set the STREAM URL and assign the listeners to it.
					
					obj_streamapi.setStreamURL(chUrl, channelType);
					// The channel is recorded as current only once the API object exists.
					curPlayingChannel = channelToPlay;

					obj_streamapi.setUrlStatusListener(RadioPlayerUi.this);
					obj_streamapi.setStreaming_Player_Listener(RadioPlayerUi.this);
					// Playback itself starts in streamUrlOkListener, after the engine reports the
					// URL as valid.
					Player_Running=true;

				}//end of if Api not Null...


			}// end of run
		};// end of startWithChannel thread

		new Thread(startWithChannel).start();

	}// end of StartPlayerWithChannelPos()!

	// listens for "URLs OK" command and "Start" player command
	@Override
	public void streamUrlErrorListener(String errr) {
		DebugLog.i("URL - ERROR", "*** **** **** **** **** *** **** **ERROR IN URL** **" + errr);

		MynetworkChecker.StartPlayer = true;
        myUiHand.post(err_stop);

	}//end of streamUrlErrorListener

	@Override
	public void streamUrlOkListener() {
		// Player_Running is dropped while the old poller is interrupted, then set again so the new
		// poller's loop condition holds.
		Player_Running=false;

		if (myPlayerStatus !=null) {
			try {
				myPlayerStatus.interrupt();
				myPlayerStatus =null;
			} catch (Exception e) {
				DebugLog.e(e);
			}
		}

		Player_Running=true;

		// get the current player status
		getPlayerStatus();

		DebugLog.i("URL - OK",
				"*** **** **** **** **** *** **** **URL OK** **** **** **** **** *** ");
		if (channelType !=null && channelType.equals("FILE")) {
			DebugLog.i("SeekPlayer", "to ["+preSeekTime+"]");
			if (obj_streamapi != null) {
				obj_streamapi.setPreeSeekTime(preSeekTime);	
			}		
			
		}//end of if seek to value
		else {
			DebugLog.i("Dont seek", " Stream or Obj Null");	
		}


		// start the player now that its listeners are set
		obj_streamapi.startStreamingPlayer(this,0);
	}//end of streamUrlOkListener
	// ---------------------------------------------------------------------------
	// Below is the thread to poll and show the player status
	// ---------------------------------------------------------------------------
	private void getPlayerStatus() {

		// Polls the engine once a second while the player runs and the activity is alive. Only one
		// poller is meant to run at a time, tracked in myPlayerStatus.
		Runnable plSt = new Runnable() {
			@Override
			public void run() {

				MyMediaEngine.Player_State PlayerState;


				// interrupt if already a thread running.
				if (myPlayerStatus != null) myPlayerStatus.interrupt();

				myPlayerStatus = Thread.currentThread();
				// try a sleep of 1 sec; a newer poller interrupting it here ends this one.
				try {	Thread.sleep(1000); } catch (InterruptedException e) {
					DebugLog.e(e);
					return;
				}

				while (Player_Running && isActivityAlive) {

					if (obj_streamapi != null) {
						PlayerState=obj_streamapi.get_StreamPlayerStatus();
						DebugLog.i("Player State :::", "[" + PlayerState+ "]");
						songDuration=obj_streamapi.get_PlayerDuration();
						songCurPosition=obj_streamapi.get_PlayercurrenPosition();

						// Shifts the engine position so the UI counts from the pre-seek point. For
						// mp3 files it then adds the seek time, because a byte seek does not shift
						// the reported position.
						songCurPosition=songCurPosition - (preSeekTime > 0 ? preSeekTime  :0);
						if (channelType !=null && channelType.equals("FILE")){

								if (channelToPlay !=null && channelToPlay.contains(".mp3")) {
									songCurPosition=songCurPosition + (seek > 0 ? seek  :0);	
								}		
						}//end of if not stream


						DebugLog.i("Player Duration :::", "[" + songDuration + "] and seekpos[" + seekpos);
						SongPlaying = obj_streamapi.get_currentSongName();
						DebugLog.i("Player SongPlaying :::", "[" + SongPlaying + "]");

						MyTime.getTimeIn_HMS_Format(songCurPosition);
						MyTime.getTimeIn_HMS_Format(songDuration);
						if (PlayerState !=null && !PlayerState.equals(MyMediaEngine.Player_State.PLAYING)) {
							myUiHand.post(Show_Progress_Bar_);
						}
						else {
							myUiHand.post(Cancel_Progress_Bar_);
						}
					}//end of if APi not null
					
					
					try {
                        // An interrupt ends the polling loop.
                        Thread.sleep(1000); } catch (InterruptedException e) { DebugLog.e(e); break;
				               }
                        }//end of while
				      // The poller clears its own reference on exit, unless a newer poller holds it.
				      if (myPlayerStatus == Thread.currentThread()) myPlayerStatus =null;
				DebugLog.i("getPlayerStatus()","Display of player state out of loop......");	
                      }//end of run
        };//end of plSt

		new Thread(plSt).start();

	}//end of getPlayerStatus!!

	@Override
	public void playerCompletedListener() {
		// Only files stop on completion. A stream finishing leaves the state unchanged.
		if (channelType !=null && channelType.equals("FILE")){
			DebugLog.i("OnCompletion", "Completed playing The podcast so stop the player...");	
			stopPlayer();
		}//end of if file type

	}

	@Override
	public void PlayerStatusErrorListener(String playerError) {

		DebugLog.i("PLAYER ERROR", "\n\n\n" + playerError + "\n\n\n");

	}

	@Override
	public void PlayerOkListener() {

		DebugLog.i("PLAYER OK", "\n\n\nPLAYER STARTED WAIT.....\n\n\n");

	}//end of PlayerOkListener


	@Override
	public void playerPreparedListener() {

		DebugLog.i("playerPreparedListener", "playerPreparedListener()");
		Player_Running=true;
		getPlayerStatus();

	}//end of player prepared listener


	@Override
	public void playerBufferUpdate(int arg_buffer) {

		DebugLog.i("BufferUpdate", "" + arg_buffer);

	}

	@Override
	public void playerErrorListener(int what, int extra) {
		DebugLog.i("PlayerError",
				"***********************PLAYER ERROR--what->[" + what + "]**extra->["
						+ extra + "]***********************");

		DebugLog.i("****** ", "RJ_MynetworkChecker.StartPlayer = true;");
		// seekpos and seek reset to -1, the same state StartPlayerWithChannelPos uses before a
		// fresh start.
		seekpos=-1;
		seek=-1;
		// Both error paths set MynetworkChecker.StartPlayer to true and stop the player on the UI
		// thread.
		MynetworkChecker.StartPlayer = true;
        myUiHand.post(err_stop);

	}

	private void errorStopPlayer() {
		DebugLog.i("Error", "occured so stop player and cancle all...");
		// call the stop player
		try {
			stopPlayer();

			// un listen telephone calls
			unListenPhoneCall();

			// stop RJ service
			stopRJ_service();

			myUiHand.post(Cancel_Progress_Bar_);

		} catch (Exception e) {
			DebugLog.e(e);
		}

	}

	@Override
	public void StreamApiLicenceError(String LicenceError) {
		DebugLog.i("ERROR LICENCE", "----DEMO COMPLETED--" + LicenceError);
	}// end of streamapilicence demo over!

	private void setRJPlayerVolume(int arglevel) {

		try {
			// Set the new volume for the player
			int volumelevel = 0;

			if ((arglevel > 0) && (MaxVolume > 0)) {
				// The volume seek bar runs at 7 steps per audio-manager level, so progress 35
				// becomes level 5. Zero or negative input, or an unknown maximum, sets the level
				// to 0.
				volumelevel = (int) (arglevel / 7.0);
			}//end of if Volumenow and max volume is >0


			if (DataStore.arija_My_AudioManager != null) {
				DataStore.arija_My_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumelevel,AudioManager.FLAG_PLAY_SOUND);
			}//end of if media manager not null
		} catch (Exception e) {
			DebugLog.e(e);
		}//end of try catch

	}			// end of setRJPlayerVolume(int arglevel)!

	private void setVolumeLevel() {
		try {

			// show the current volume on the seek bar
			VolumeNow = DataStore.arija_My_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// This is the reverse of the scale in setRJPlayerVolume: level 5 shows as progress 35.
			int curlevel=VolumeNow * 7;
			SKB_volume.setProgress(curlevel);

		} catch (Exception e) {
			DebugLog.e(e);
		}
	}

	private void UpdatePlayerState(String currentState,boolean Song){



		// Files show their title from the extras. Streams show the parsed metadata when Song is
		// true, and the state text otherwise.
		if (channelType !=null && channelType.equals("FILE")){

			try {
                LL_Song.setVisibility(View.VISIBLE);

                String FilePlaying[] = SpilitMyString(StreamPlaying);

                if (FilePlaying !=null && FilePlaying.length > 0) { TV_CurrentSong.setText(FilePlaying[0]); }

                if (FilePlaying !=null && FilePlaying.length > 1) {
                }
            } catch (Exception e) {
                DebugLog.e(e);
            }//end of catch
		} else if (channelType!=null && channelType.equals("STREAM")){

			if (TV_CurrentSong !=null) {
				try {

					if (Song) {
						if (SongPlaying != null) {

							// Quotes are removed before the metadata is split into artist and
							// song.
							SongPlaying = SongPlaying.replace("'", "");
							SongPlaying = SongPlaying.replace("\"", "");
							splitstring(SongPlaying);

							 TV_CurrentSong.setText(currentsong);
							 TV_StreamArtist.setText(artist);

						} else {
							TV_CurrentSong.setText(currentState);
							
						}//end of else song is null
					}//end of if current song
					else {
						TV_CurrentSong.setText(currentState);
						
					}

				} catch (Exception e) {
					DebugLog.e(e);
				}//end of catch

			}//end of if for NULL
		}//end of if STREAM
		
		songSeekBarUiupdate(false);

	}//end of UpdatePlayerState!!
	/**
	 * Expects "artist~song" and uses only the first two parts. With fewer than two parts, artist
	 * and currentsong keep their previous values.
	 */
	public void splitstring(String current_song) {

		String[] parts = current_song.split("~");
		if (parts.length >= 2) {
			String martist = null;
			String msong = null;
			for (int i = 0; i < parts.length; i++) {
				martist = parts[0];
				msong = parts[1];
			}
			String final_msong=msong.replace("%27", "'");
			martist=martist.replace("'", "");
			martist=martist.replace("%27", "'");
			
			final_msong=final_msong.replace("%60", "`");
			martist=martist.replace("%2E", ".");
			final_msong=final_msong.replace("%26", "&");
			martist=martist.replace("%26", "&");
			final_msong=final_msong.replace("%21", "!");
			martist=martist.replace("%21", "!");
			martist=martist.replace("%24", "$");
			martist=martist.replace("%2F", "/");
			final_msong=final_msong.replace("%2F", "/");
			final_msong=final_msong.replace("%2D", "-");
			final_msong=final_msong.replace("%2E", ".");
			final_msong=final_msong.replace("%2C", ",");
			martist=martist.replace("%2C", ",");
			martist=martist.replace("%28", "(");
			martist=martist.replace("%29", ")");
			final_msong=final_msong.replace("%28", "(");
			final_msong=final_msong.replace("%29", ")");
			// Break, ad and unknown-artist entries show the station name and slogan instead of the
			// metadata.
			if (martist.matches("(?i)Break"))  {
				artist="WPOR 101.9";
				currentsong = "Maine's #1 Country Station";
			} else if (martist.matches("(?i)TargetSpot")) {
				artist="WPOR 101.9";
				currentsong = "Maine's #1 Country Station";
			}else if (martist.matches("(?i)Artist_Unknown")) {
				artist="WPOR 101.9";
				currentsong = "Maine's #1 Country Station";
			}else if (final_msong.matches("(?i)Artist_Unknown")) {
				artist="WPOR 101.9";
				currentsong = "Maine's #1 Country Station";
			}
			else {
				artist = martist;
				currentsong = final_msong; 
			}


		} // end of if parts .!


	}//end of splitstring
	
	
	String cur="0:00:00";
    String tot="0:00:00";
	private void songSeekBarUiupdate(boolean Error) {
		
				// This reads as (known duration and not a stream) or Error. An error always clears
				// the song state, even for streams.
				if (songDuration > 0 && (!channelType.equals("STREAM"))
						|| Error) {
					// On error the song name and times are cleared, and the progress bar is
					// hidden.
					if (Error) {
						try {
							
							SongPlaying="";
						
							myUiHand.post(Cancel_Progress_Bar_);
							
							songDuration=0;
							songCurPosition=0;
							
						} catch (Exception e) {
							DebugLog.e(e);
						}

					}// end of if error
					else {

						try {
							// Percentage of the track played; for example 30000 ms of 120000 ms
							// gives 25. The caller only reaches this with songDuration above 0, so
							// the division is guarded.
							int Fillper=((songCurPosition*100) / songDuration); 
							
							DebugLog.i("Fill perecent", "songCurPosition [" +songCurPosition+"] songDuration["+songDuration+"]");
							DebugLog.i("Fill perecent", "[" +Fillper+"]");

							// Times are only formatted while the position is inside the track.
							if (songCurPosition < songDuration) {

								 cur=MyTime.getTimeIn_HMS_Format(songCurPosition);
								 tot=MyTime.getTimeIn_HMS_Format(songDuration);

							}
						
						}//end of try
						catch (Exception e) {
							DebugLog.e(e);

						}//end of catch

					}// end of else error

				}// end of if play...

		
	}//end of songSeekBarUiupdate

	private void progressDisplay(boolean show) {
		
		// Progress bar changes are skipped once the activity is no longer alive.
		if (myProgBar !=null && isActivityAlive) {
			try {
				if (show) { myProgBar.setVisibility(View.VISIBLE); }
				else { myProgBar.setVisibility(View.INVISIBLE); }
			} catch (Exception e) {
				DebugLog.e(e);
			}//end of catch
		}//end of if isactivity alive

	}//end of progressDisplay

	// ------------------------------------------------------------------------------
	// WIFI Locks *****
	private void get_Wifi_Lock() {

		try {
			if (DataStore.my_Wifi_Lock != null && !DataStore.my_Wifi_Lock.isHeld()) {
				DataStore.my_Wifi_Lock.acquire();
				DebugLog.i("WIFI","-------in---get_Wifi_Lock()-------WIFI LOCK AQUIRED---------------------------");
			}// end of if my wifi lock not null
		} catch (Exception e) {
			DebugLog.e(e);
		}//endof catch

	}//end of get_Wifi_Lock!!

	private void release_Wifi_Lock() {
		try {
			// Release the WiFi Lock here
			if (DataStore.my_Wifi_Lock != null) {
				if (DataStore.my_Wifi_Lock.isHeld()) {
					DebugLog.i("WIFI","--------------in---release_Wifi_Lock()-------WIFI AQUIRED---Going to release----------------------------");
					DataStore.my_Wifi_Lock.release();
				}// endof if held!
				else {
					DebugLog.i("WIFI","--------------in---release_Wifi_Lock()-------WIFI NOT AQUIRED---------------------------");
				}// endof else if Not held!!

			}// end of if myWIfiLock if not null
		} catch (Exception e) {
			DebugLog.e(e);
		}//endof catch
	}//endof release_Wifi_Lock!!

	
}//end of class RadioPlayerUi
