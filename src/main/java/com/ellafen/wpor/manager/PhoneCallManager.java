/*
 * Phone-state listener that mutes the music stream during an incoming or active call and unmutes
 * it once the phone is idle again. It uses the AudioManager shared in
 * DataStore.arija_My_AudioManager. The static streamisMuted flag records that this class did the
 * mute, so idle only undoes its own mute and repeated states never mute twice. For example,
 * ringing while music plays mutes and sets the flag, offhook then does nothing, and idle unmutes
 * and clears the flag.
 */
package com.ellafen.wpor.manager;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elrelix.dataengine.MyDebug;
import com.ellafen.wpor.player.DataStore;

public class PhoneCallManager extends PhoneStateListener {

	String TAG					="myPhoneState";
	
	/**
	 * Static, so every listener instance shares one record of whether the stream is muted.
	 */
	static boolean streamisMuted=false;
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		super.onCallStateChanged(state, incomingNumber);
		
		
		
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				
				try{
					
					MyDebug.i(TAG, "idle  ****************************");
					MyDebug.i("PHONE CALL", "--- IDLE ---");
					// Only a mute that this listener made is undone.
					if (DataStore.arija_My_AudioManager!=null && streamisMuted)
					{
						MyDebug.i(TAG, "Un mute the music *******************************");
						DataStore.arija_My_AudioManager.setStreamMute (AudioManager.STREAM_MUSIC, false);
						streamisMuted=false;
					}
					
				}catch (Exception e) {

					MyDebug.e(e);
				}
				
				break;
				
			case TelephonyManager.CALL_STATE_OFFHOOK:
				
				try{
					MyDebug.i(TAG, "offhook ****************************");
					// Offhook mutes whether or not music is playing, so a call answered while
					// nothing played is still muted. The flag skips a second mute when ringing
					// already muted.
					if (!streamisMuted)
					{
						MyDebug.i(TAG, "Call in progress so stop music untill idle state ...");
						DataStore.arija_My_AudioManager.setStreamMute (AudioManager.STREAM_MUSIC, true);
						streamisMuted=true;
					}
					
					
				}catch (Exception e) {

					MyDebug.e(e);
					
				}
				break;
				
			case TelephonyManager.CALL_STATE_RINGING:
				
				try{
					MyDebug.i(TAG, "ringing ***********************");
					
					MyDebug.i("PHONE CALL", "--- ARRIVED ---");
					
					// The && order checks for null before isMusicActive is called; when no music
					// is playing the sound is left alone and the flag stays false.
					if (!streamisMuted && DataStore.arija_My_AudioManager!=null
							&& DataStore.arija_My_AudioManager.isMusicActive())
					{
						
						MyDebug.i(TAG, "Music active so mute the music now .....");
						DataStore.arija_My_AudioManager.setStreamMute (AudioManager.STREAM_MUSIC, true);
						streamisMuted=true;
					}else {
						
						MyDebug.i(TAG, "music not running so dont touch sound");
					}
				
				}catch (Exception e) {
					
					MyDebug.e(e);
				}
				
				break;

				
		}
		

	}

}
