/*
 * Does the host's part of opening a tab: Robolectric's TabHost keeps each tab's intent but starts
 * no activity, so the tab's activity is built here from the intent that MainRadioActivity gave it.
 */
package com.ellafen.wpor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellafen.wpor.MainRadioActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

public final class AppHost {

	/** Opens the app and the tab with that tag ("player", "requests" or "contact"). */
	public static <T extends Activity> ActivityController<T> openTab(String tag, Class<T> activity) {
		// Every call builds a new MainRadioActivity, which starts the network service again.
		MainRadioActivity main = Robolectric.buildActivity(MainRadioActivity.class).setup().get();
		return openTab(main, tag, activity);
	}

	public static <T extends Activity> ActivityController<T> openTab(MainRadioActivity main, String tag, Class<T> activity) {
		ShadowTabHost tabs = Shadow.extract(main.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
		Intent intent = spec.getContentAsIntent();
		// Built from the tab's own intent, so the activity sees the extras MainRadioActivity put
		// on it.
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** The next service the app started of that class, or null. */
	public static Intent startedService(Activity activity, Class<?> service) {
		Intent intent;
		// Each start polled is consumed, including those of other classes skipped on the way.
		while ((intent = shadowOf(activity).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		return null;
	}
}
