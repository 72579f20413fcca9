/*
 * Checks the notification that Player_Notification posts when it is created from the Intent the
 * player tab started it with: its text and title, that it cannot be cleared, and that tapping it
 * opens MainRadioActivity. Destroying the service must remove it.
 */
package com.ellafen.wpor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ellafen.wpor.MainRadioActivity;
import com.ellafen.wpor.R;
import com.ellafen.wpor.host.AppHost;
import com.ellafen.wpor.player.RadioPlayerUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PlayerNotificationTest {

	@Test
	public void thePlayerPostsAClickToReturnNotificationThatOpensTheApp() {
		ActivityController<RadioPlayerUi> player = AppHost.openTab("player", RadioPlayerUi.class);
		Intent started = AppHost.startedService(player.get(), Player_Notification.class);
		ServiceController<Player_Notification> service = Robolectric.buildService(Player_Notification.class, started).create();

		NotificationManager manager = (NotificationManager) player.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// The R.string.notification_statred resource id serves as the notification id.
		Notification notification = shadowOf(manager).getNotification(R.string.notification_statred);
		assertEquals("Click to return", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("WPOR 101.9", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// FLAG_NO_CLEAR keeps the notification from being removed when the user clears all
		// notifications.
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		// The content intent must be a PendingIntent for an activity, and its saved Intent must
		// name MainRadioActivity.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
		assertEquals(MainRadioActivity.class.getName(), opens.getComponent().getClassName());

		service.destroy();
		// Once the service is destroyed, no notification is left under that id.
		assertNull(shadowOf(manager).getNotification(R.string.notification_statred));
		player.destroy();
	}
}
