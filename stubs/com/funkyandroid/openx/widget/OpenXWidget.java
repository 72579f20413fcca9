/*
 * Stand-in for the OpenX ad banner widget. The ad service is not rebuilt here: this is a plain,
 * empty View that a layout can inflate, with the two setters the app calls. It shows no ad.
 */
package com.funkyandroid.openx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OpenXWidget extends View {

	public OpenXWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setServer(String server) {
	}

	public void setZoneId(int zoneId) {
	}
}
