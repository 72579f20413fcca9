/*
 * Runs the whole app in one JUnit test. It starts a local station server on port 80 with four
 * titles and installs DevicePlayer, then builds MainRadioActivity and prints each tab label, the
 * Requests URL and the Contact text. Last it opens the Player tab and prints artist and song at
 * each change until about six real seconds pass.
 */
package com.ellafen.wpor;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.ellafen.wpor.host.AppHost;
import com.ellafen.wpor.host.DevicePlayer;
import com.ellafen.wpor.host.StationStandIn;
import com.ellafen.wpor.player.RadioPlayerUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts the app under Robolectric, its host here: opens each tab and prints what it shows, lets
 * the station (its local stand-in) play for a few seconds while printing the artist and song as
 * they change, then stops. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		try (StationStandIn station = StationStandIn.station("Alan Jackson~Chattahoochee",
				"Carrie Underwood~Jesus Take the Wheel", "Break~Station ID", "Brad Paisley~Mud on the Tires")) {
			// Must come before building the activity, since only players created after install are
			// handled.
			DevicePlayer.install();
			MainRadioActivity app = Robolectric.buildActivity(MainRadioActivity.class).setup().get();
			ShadowTabHost tabs = shadowOf(app.getTabHost());
			for (String tag : new String[] { "player", "requests", "contact" }) {
				ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
				System.out.println("Tab: " + spec.getIndicatorLabel());
			}

			// This overload reuses app, so no second MainRadioActivity is built.
			RequestActivity requests = AppHost.openTab(app, "requests", RequestActivity.class).get();
			System.out.println("Requests tab shows " + shadowOf((WebView) requests.findViewById(R.id.webview)).getLastLoadedUrl());
			ContactActivity contact = AppHost.openTab(app, "contact", ContactActivity.class).get();
			System.out.println("Contact tab shows:\n" + ((TextView) contact.findViewById(R.id.links)).getText());

			ActivityController<RadioPlayerUi> player = AppHost.openTab(app, "player", RadioPlayerUi.class);
			TextView artist = player.get().findViewById(R.id.TV_artistname);
			TextView song = player.get().findViewById(R.id.TV_songname);
			// At most 20 ms real time per round means about 300 rounds in six seconds. That lets
			// app time advance up to about 30 s at 100 ms a round.
			long end = System.currentTimeMillis() + 6000;
			// A one-element array, since the lambda can only capture effectively final locals; it
			// holds the last printed text.
			String[] shown = { "" };
			DevicePlayer.playUntil(() -> {
				String now = artist.getText() + " | " + song.getText();
				if (!now.equals(shown[0])) {
					System.out.println("Player tab: " + now);
					shown[0] = now;
				}
				// Returning true ends playUntil's loop; its result is ignored here.
				return System.currentTimeMillis() > end;
			});
			player.destroy();
			System.out.println("Player stopped");
		}
	}
}
