/*
 * Service that shows a persistent status-bar notification for as long as it runs; tapping the
 * notification returns to MainRadioActivity. onCreate gets the NotificationManager and posts the
 * notification under the id R.string.notification_statred, and onDestroy cancels that same id.
 * onBind returns a LocalBinder through which same-process clients reach this instance.
 */
package com.ellafen.wpor.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ellafen.wpor.MainRadioActivity;
import com.ellafen.wpor.R;

public class Player_Notification extends Service{

	
	



	
	
	@Override
	public void onCreate() {
	
		
		 // The manager is set before showMyRadioNotification, which posts through it, and
		 // onDestroy later cancels through it.
		 obj_myNotification_Manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		 showMyRadioNotification();
	}

	
	@Override
	public void onDestroy() {
		
		obj_myNotification_Manager.cancel(R.string.notification_statred);
		
		
	}

	

	@Override
	public IBinder onBind(Intent intent) {
		
		return mBinder;
	}

	
	private NotificationManager obj_myNotification_Manager;
	private void showMyRadioNotification()
	{

		CharSequence status_text = "Click to return";
		// Set the icon, scrolling text and timestamp
		Notification notification = new Notification(R.drawable.staticon, status_text, System.currentTimeMillis());

		// FLAG_NO_CLEAR keeps the notification through the user's clear-all, so only the cancel in
		// onDestroy removes it. Plain assignment replaces any flags set earlier.
		notification.flags = Notification.FLAG_NO_CLEAR;
		
		// The PendingIntent to launch our activity if the user selects this notification
		
		Intent myPlayerIntent = new Intent(this, MainRadioActivity.class);
		myPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		myPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// CLEAR_TOP with SINGLE_TOP finishes any activities above an existing MainRadioActivity
		// and delivers the intent to that instance instead of creating a new one.
		myPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, myPlayerIntent,  0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(this, getText(R.string.Lable),status_text, contentIntent);



		obj_myNotification_Manager.notify(R.string.notification_statred, notification);
	}
	
	
	public class LocalBinder extends Binder {
		Player_Notification getService() {
            return Player_Notification.this;
        }
    }
	
	
	private final IBinder mBinder = new LocalBinder();
	
	
}
