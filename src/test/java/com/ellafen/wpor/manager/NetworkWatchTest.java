/*
 * Checks that Network_Notification, once created from the Intent the app started it with, posts a
 * "Checking network" notification and sets DataStore.network_Connection_Alive from connectivity
 * broadcasts, and that once it is destroyed a broadcast no longer changes that flag.
 */
package com.ellafen.wpor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ellafen.wpor.MainRadioActivity;
import com.ellafen.wpor.R;
import com.ellafen.wpor.host.AppHost;
import com.ellafen.wpor.player.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NetworkWatchTest {

	@Test
	public void theNetworkWatchFollowsConnectivityBroadcasts() {
		MainRadioActivity app = Robolectric.buildActivity(MainRadioActivity.class).setup().get();
		Intent started = AppHost.startedService(app, Network_Notification.class);
		ServiceController<Network_Notification> watch = Robolectric.buildService(Network_Notification.class, started).create();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The R.string.myNetworkChecker resource id serves as the notification id.
		Notification checking = shadowOf(manager).getNotification(R.string.myNetworkChecker);
		assertEquals("Checking network", checking.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		connectivity(app, true);
		assertTrue(DataStore.network_Connection_Alive);
		connectivity(app, false);
		assertFalse(DataStore.network_Connection_Alive);

		watch.destroy();
		// The flag staying false after a connected broadcast shows that the receiver went away
		// with the service.
		connectivity(app, true);
		assertFalse(DataStore.network_Connection_Alive);
	}

	private static void connectivity(Context context, boolean alive) {
		Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("reason", "test");
		if (!alive) {
			// Without the noConnectivity extra, the broadcast reads as connected; with it set to
			// true, it reads as lost.
			broadcast.putExtra("noConnectivity", true);
		}
		context.sendBroadcast(broadcast);
		// Runs the main looper so the receiver has handled the broadcast before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
