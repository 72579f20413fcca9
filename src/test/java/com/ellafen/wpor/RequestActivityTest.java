/*
 * Opens the Requests tab through AppHost and checks that its WebView last loaded the bundled
 * requests.html asset. It then reads that asset and checks it holds a tel: link.
 */
package com.ellafen.wpor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ellafen.wpor.host.AppHost;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

	@Test
	public void theRequestsTabShowsTheRequestsPage() throws Exception {
		RequestActivity requests = AppHost.openTab("requests", RequestActivity.class).get();
		WebView page = requests.findViewById(R.id.webview);
		assertEquals("file:///android_asset/requests.html", shadowOf(page).getLastLoadedUrl());
		// try-with-resources closes the asset stream; readAllBytes needs Java 9 or later.
		try (InputStream asset = requests.getAssets().open("requests.html")) {
			assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("tel:5550100100"));
		}
	}
}
