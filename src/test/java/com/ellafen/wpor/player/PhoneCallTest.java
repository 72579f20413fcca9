/*
 * Checks how the player reacts to phone call states while a StationStandIn station plays. A
 * ringing or off-hook call mutes the music stream only while music is active, and an idle call
 * state unmutes it.
 */
package com.ellafen.wpor.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.elrelix.dataengine.MyMediaEngine;
import com.ellafen.wpor.host.AppHost;
import com.ellafen.wpor.host.DevicePlayer;
import com.ellafen.wpor.host.StationStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

	@Test
	public void callsMuteTheMusicAndIdleUnmutesIt() throws Exception {
		// Try-with-resources closes the station even when an assertion fails.
		try (StationStandIn station = StationStandIn.station()) {
			DevicePlayer.install();
			ActivityController<RadioPlayerUi> player = AppHost.openTab("player", RadioPlayerUi.class);
			// Call states are sent only after the engine reports PLAYING.
			assertTrue(DevicePlayer.playUntil(() -> MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING));
			AudioManager audio = (AudioManager) player.get().getSystemService(Context.AUDIO_SERVICE);
			ShadowTelephonyManager phone = shadowOf((TelephonyManager) player.get().getSystemService(Context.TELEPHONY_SERVICE));

			// a ringing phone leaves a silent device alone
			phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
			assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

			// From here on music counts as active, so the same ringing state now mutes the stream.
			shadowOf(audio).setIsMusicActive(true);
			phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
			assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
			phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
			assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

			// An off-hook call, answered or outgoing, mutes the stream too, and idle unmutes it
			// again.
			phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
			assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
			phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
			assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
			// Destroys the activity before the station closes.
			player.destroy();
		}
	}
}
