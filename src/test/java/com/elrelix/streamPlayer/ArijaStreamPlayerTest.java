/*
 * Checks that the streaming API shows a stream title only after playback has passed the byte at
 * which the title's metadata arrived. The test sets MyMediaEngine's static fields and the player's
 * MediaPlayer directly. It then moves a Robolectric shadow player's position by hand to either
 * side of that point.
 */
package com.elrelix.streamPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.elrelix.aorPlayerAPI.AorPlayerAPI;
import com.elrelix.dataengine.MyMediaEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ArijaStreamPlayerTest {

	@Test
	public void aTitleIsShownOnceTheBytesBeforeItHavePlayed() {
		AorPlayerAPI api = AorPlayerAPI.GetStreamingApi(RuntimeEnvironment.getApplication(), false);
		MyMediaEngine.obj_myMetadata.set_Metadata(32000, "StreamTitle='Artist~Song';");
		MyMediaEngine.cur_Channel_BITRATE = "128";
		arijastreamPlayer.mMediaPlayer = new MediaPlayer();
		ShadowMediaPlayer player = shadowOf(arijastreamPlayer.mMediaPlayer);
		// The shadow player and the engine are both put in the playing state before the position
		// is read.
		player.setState(ShadowMediaPlayer.State.STARTED);
		MyMediaEngine.player_state_obj = MyMediaEngine.Player_State.PLAYING;

		// 128 kbit/s is 16000 bytes a second: the title at byte 32000 shows after 2 s
		player.setCurrentPosition(1999);
		assertEquals("", api.get_currentSongName());
		player.setCurrentPosition(2000);
		assertEquals("'Artist~Song'", api.get_currentSongName());
	}
}
