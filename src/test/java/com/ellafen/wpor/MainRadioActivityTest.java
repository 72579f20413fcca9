/*
 * Builds MainRadioActivity under Robolectric and checks each tab's tag, label and target activity.
 * It also checks the Player intent's channel extras and that the network service starts on setup
 * and stops on destroy.
 */
package com.ellafen.wpor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.ellafen.wpor.manager.Network_Notification;
import com.ellafen.wpor.player.DataStore;
import com.ellafen.wpor.player.RadioPlayerUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainRadioActivityTest {

	@Test
	public void opensThreeTabsAndStartsTheNetworkWatch() {
		// setup() runs create, start and resume, so onCreate's tabs and started service exist
		// before the checks.
		ActivityController<MainRadioActivity> controller = Robolectric.buildActivity(MainRadioActivity.class).setup();
		MainRadioActivity activity = controller.get();

		ShadowTabHost tabs = shadowOf(activity.getTabHost());
		String[][] expected = { { "player", "Player", RadioPlayerUi.class.getName() },
				{ "requests", "Requests", RequestActivity.class.getName() },
				{ "contact", "Contact", ContactActivity.class.getName() } };
		for (String[] tab : expected) {
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tab[0]));
			assertEquals(tab[1], spec.getIndicatorLabel());
			assertEquals(tab[2], spec.getContentAsIntent().getComponent().getClassName());
		}
		// The expected values come from the same static DataStore fields, so the check holds for
		// whatever channel is current.
		Intent player = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag("player"))).getContentAsIntent();
		assertEquals(DataStore.cur_ChannelUrl, player.getStringExtra("CHANNEL_URL"));
		assertEquals(DataStore.cur_ChannelType, player.getStringExtra("CHANNEL_TYPE"));

		// This takes the first service started from the shadow's queue, which onCreate's
		// startService is expected to supply.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(Network_Notification.class.getName(), started.getComponent().getClassName());
		// destroy() runs onDestroy, whose stopService is what the next line reads back.
		controller.destroy();
		assertEquals(Network_Notification.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}
}
