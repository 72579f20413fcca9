/*
 * Checks that the player tab plays a StationStandIn station and shows "Buffering ..." until the
 * title arrives. The title is then split at "~", with the artist and the song shown in their own
 * views.
 */
package com.ellafen.wpor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ellafen.wpor.R;
import com.ellafen.wpor.host.AppHost;
import com.ellafen.wpor.host.DevicePlayer;
import com.ellafen.wpor.host.StationStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerUiTest {

	@Test
	public void playsTheStationAndShowsTheSongAndArtist() throws Exception {
		try (StationStandIn station = StationStandIn.station("Alan Jackson~Chattahoochee")) {
			DevicePlayer.install();
			ActivityController<RadioPlayerUi> player = AppHost.openTab("player", RadioPlayerUi.class);
			TextView song = player.get().findViewById(R.id.TV_songname);
			TextView artist = player.get().findViewById(R.id.TV_artistname);
			assertEquals("Buffering ...", song.getText().toString());

			// Waits for the song text; the artist is checked only afterwards, since both come from
			// the same title.
			assertTrue(DevicePlayer.playUntil(() -> "Chattahoochee".equals(song.getText().toString())));
			assertEquals("Alan Jackson", artist.getText().toString());
			assertTrue(DevicePlayer.sources.get(0).matches("http://127\\.0\\.0\\.1:\\d+/a2songdummy"));
			// While the station plays, the button shows the stop image.
			assertEquals(R.drawable.stopbtn,
					shadowOf(player.get().findViewById(R.id.IMV_playpause).getBackground()).getCreatedFromResId());
			player.destroy();
		}
	}
}
