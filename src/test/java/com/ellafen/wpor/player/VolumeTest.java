/*
 * Checks that the volume SeekBar and the volume keys keep the music stream volume and the bar's
 * progress in step, with seven bar steps to each volume level.
 */
package com.ellafen.wpor.player;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.ellafen.wpor.R;
import com.ellafen.wpor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

	@Test
	public void theBarSetsSevenStepsALevelAndTheKeysMoveOneLevel() {
		ActivityController<RadioPlayerUi> player = AppHost.openTab("player", RadioPlayerUi.class);
		AudioManager audio = (AudioManager) player.get().getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = player.get().findViewById(R.id.SKB_volume);
		// 105 steps make 15 levels of 7 steps each.
		assertEquals(105, volume.getMax());

		volume.setProgress(35);
		// 35 / 7 gives level 5.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		player.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Volume up moves the stream to level 6, and the bar follows to 6 * 7 = 42.
		assertEquals(42, volume.getProgress());

		player.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(35, volume.getProgress());

		volume.setProgress(0);
		// Progress 0 gives level 0, so the bar can silence the stream completely.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.destroy();
	}
}
