/*
 * Checks the play/pause button of RadioPlayerUi. While playing, a click stops the engine, shows
 * the play image and stops Player_Notification. A second click shows the stop image, starts the
 * notification again and replays the same channel from a new source.
 */
package com.ellafen.wpor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elrelix.dataengine.MyMediaEngine;
import com.elrelix.dataengine.SdkEnabledUrls;
import com.ellafen.wpor.R;
import com.ellafen.wpor.host.AppHost;
import com.ellafen.wpor.host.DevicePlayer;
import com.ellafen.wpor.host.StationStandIn;
import com.ellafen.wpor.manager.Player_Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayButtonTest {

	@Test
	public void stopsThePlayerAndPlaysTheLastChannelAgain() throws Exception {
		try (StationStandIn station = StationStandIn.station()) {
			DevicePlayer.install();
			ActivityController<RadioPlayerUi> player = AppHost.openTab("player", RadioPlayerUi.class);
			View button = player.get().findViewById(R.id.IMV_playpause);
			assertTrue(DevicePlayer.playUntil(() -> MyMediaEngine.player_state_obj == MyMediaEngine.Player_State.PLAYING));
			// Playing has already started the notification service.
			assertNotNull(AppHost.startedService(player.get(), Player_Notification.class));

			button.performClick();
			assertEquals(R.drawable.playbtn, shadowOf(button.getBackground()).getCreatedFromResId());
			assertEquals(MyMediaEngine.Player_State.STOPPED, MyMediaEngine.player_state_obj);
			// The next service recorded as stopped for the activity must be Player_Notification.
			assertEquals(Player_Notification.class.getName(),
					shadowOf(player.get()).getNextStoppedService().getComponent().getClassName());

			button.performClick();
			assertEquals(R.drawable.stopbtn, shadowOf(button.getBackground()).getCreatedFromResId());
			assertNotNull(AppHost.startedService(player.get(), Player_Notification.class));
			// A second entry in DevicePlayer.sources means the player was given a new source for
			// the replay.
			assertTrue(DevicePlayer.playUntil(() -> DevicePlayer.sources.size() == 2));
			// The channel to process must be the station's position in the enabled URL list, that
			// is, the channel that was playing before the stop.
			assertEquals(SdkEnabledUrls.getUrlsDataObj().get_UrlPosition("http://streams.radio.example" + StationStandIn.STATION_PLS),
					MyMediaEngine.ChannelToProcess_val);
			player.destroy();
		}
	}
}
