/*
 * Shows a bundled HTML page from the app's assets in a WebView with JavaScript enabled, a
 * transparent background and no scroll bars.
 */
package com.ellafen.wpor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class RequestActivity extends Activity {
    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.requests_layout);
        
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/requests.html");
        webview.getSettings().setJavaScriptEnabled(true);
        // 0x00000000 is a fully transparent ARGB colour, so the layout behind the WebView shows
        // through the page.
        webview.setBackgroundColor(0x00000000);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        

        
    }     
}
