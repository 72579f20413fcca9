/*
 * Shows a fixed contact screen: it inflates the contact layout, fills its links text view with
 * HTML listing phone, email and website links, and makes those links tappable.
 */
package com.ellafen.wpor;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class ContactActivity extends Activity {
    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.contact_layout);
        
        // findViewById only finds the view after setContentView has inflated the layout, so these
        // two steps must stay in this order.
        TextView links = (TextView) findViewById(R.id.links);
        
        // Html.fromHtml is case-insensitive about tags, so mixed <BR>/<br> and <A>/<a> render
        // alike.
        links.setText(Html.fromHtml("<B>Phone</B>" +
        		"<BR>Requests - <A href=\"tel:5550100100\">555.010.0100</A>" +
        		"<BR>Front Desk - <A href=\"tel:5550100200\">555.010.0200</A>" +
          		"<BR><BR><B>Email</B>" +
          		"<BR><a href=\"mailto:alex@station.example\">Alex Morgan</A>" +
          		"<BR><A href=\"mailto:sam@station.example\">Sam Taylor</A><BR>" +
          		"<A href=\"mailto:chris@station.example\">Chris The Intern</A><BR>" +
          		"<a href=\"mailto:jamie@station.example\">Jamie Reed</A>" +
        		"<BR><a href=\"mailto:pat@station.example\">Pat Lee</A>" +
         		"<BR><a href=\"mailto:info@station.example\">General Email</A>" +
        		"<BR><BR><B>Website Links</B>" +
         		"<br><a href=\"http://www.station.example\">www.station.example</a>" +
        		"<BR><a href=\"https://www.facebook.com/examplestation\">Station on Facebook</A>"));
        // Without LinkMovementMethod the spans from Html.fromHtml are drawn but taps on them do
        // nothing; with it, tel:, mailto: and http links go to whatever app handles that scheme.
        links.setMovementMethod(LinkMovementMethod.getInstance());
        
    }
}
