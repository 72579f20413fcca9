/*
 * Builds the app's three-tab screen and keeps the network-notification service running for as long
 * as this activity lives. The Player tab's intent carries the current channel's fields from
 * DataStore. The Requests and Contact tabs get plain intents to their activities. The service is
 * started in onCreate and stopped in onDestroy.
 */
package com.ellafen.wpor;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ellafen.wpor.manager.Network_Notification;
import com.ellafen.wpor.player.DataStore;
import com.ellafen.wpor.player.RadioPlayerUi;

/**
 * The app's start: the Player, Requests and Contact tabs, and the network watch while it lives.
 */
public class MainRadioActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHost tabHost = getTabHost();

		// the Player tab is handed the current channel
		Intent playerIntent = new Intent(this, RadioPlayerUi.class);
		// The extras hold the values DataStore has when onCreate runs. A channel chosen later
		// reaches this intent only when the activity is created again.
		playerIntent.putExtra("CHANNEL_URL", DataStore.cur_ChannelUrl);
		playerIntent.putExtra("CHANNEL_NAME", DataStore.cur_ChannelName);
		playerIntent.putExtra("CHANNEL_TYPE", DataStore.cur_ChannelType);
		playerIntent.putExtra("CHANNEL_PRESEEK", DataStore.cur_ChannelPreSeek);
		playerIntent.putExtra("CHANNEL_IMG_ID", DataStore.cur_ChannelImageId);

		// Tests and AppHost look the tabs up by these tags, so renaming one breaks them.
		tabHost.addTab(tabHost.newTabSpec("player").setIndicator("Player").setContent(playerIntent));
		tabHost.addTab(tabHost.newTabSpec("requests").setIndicator("Requests")
				.setContent(new Intent(this, RequestActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("contact").setIndicator("Contact")
				.setContent(new Intent(this, ContactActivity.class)));

		startService(new Intent(this, Network_Notification.class));
	}

	@Override
	protected void onDestroy() {
		// This pairs with the startService in onCreate, so the service stops with the activity.
		stopService(new Intent(this, Network_Notification.class));
		super.onDestroy();
	}
}
