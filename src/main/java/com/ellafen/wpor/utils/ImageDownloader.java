/*
 * Downloads an image over HTTP and decodes it into a Bitmap. It returns null when the URL is null
 * or empty, or when any step of building the request, fetching or decoding throws.
 */
package com.ellafen.wpor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader {
	public Bitmap GetBitmap(String bmp_Url)
	{
		Bitmap myDummyImg = null;
		InputStream is = null;
		
		if(bmp_Url != null && !bmp_Url.equals(""))
		{
			// A new client is built on each call, and its connection manager is shut down in the
			// finally block, so no connection outlives the call.
			HttpClient httpclient = new DefaultHttpClient();
			try {
				URL aURL;
				try {
					aURL = new URL(bmp_Url);
					HttpGet httpRequest = new HttpGet(aURL.toURI());
					HttpResponse response = httpclient.execute
					(httpRequest);
					
					HttpEntity entity = response.getEntity();
					// Buffering the entity reads the body into memory before decoding starts.
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
					is = bufHttpEntity.getContent();
					// decodeStream yields null for data it cannot decode, and that null is
					// returned unchanged.
					myDummyImg = BitmapFactory.decodeStream(is);
				} catch (Exception e) {
					DebugLog.e(e);
				}
			} finally {
				try {
					if(is != null)
					{
						is.close();	
					}
					// the client's connections are released along with the stream
					httpclient.getConnectionManager().shutdown();
					System.gc();
				} catch (Exception e) {
					DebugLog.e(e);
				}
			}
		}
		return(myDummyImg);
	}
}
