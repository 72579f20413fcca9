/*
 * Opens the Contact tab through AppHost and checks its links view. The text must hold the requests
 * line and the staff names, and the view must use LinkMovementMethod so links respond to taps. The
 * first URL span must be a tel: link, the third a mailto: link and the last a web address.
 */
package com.ellafen.wpor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.ellafen.wpor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	@Test
	public void theContactTabShowsTappableLinks() {
		ContactActivity contact = AppHost.openTab("contact", ContactActivity.class).get();
		TextView links = contact.findViewById(R.id.links);
		assertTrue(links.getText().toString().contains("Requests - 555.010.0100"));
		assertTrue(links.getText().toString().contains("\nSam Taylor\nChris The Intern\nJamie Reed\n"));
		assertTrue(links.getMovementMethod() instanceof LinkMovementMethod);

		// This cast holds only while the view's text carries spans; plain String text would throw
		// ClassCastException here.
		Spanned text = (Spanned) links.getText();
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals("tel:5550100100", spans[0].getURL());
		assertEquals("mailto:alex@station.example", spans[2].getURL());
		assertEquals("https://www.facebook.com/examplestation", spans[spans.length - 1].getURL());
	}
}
