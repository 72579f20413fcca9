/*
 * Service that keeps a status-bar notification and a connectivity receiver active for as long as
 * it runs. onCreate builds a new MynetworkChecker, gets the NotificationManager, then registers
 * the receiver and posts a notification keyed by R.string.myNetworkChecker. onDestroy cancels that
 * same id and unregisters the receiver. onBind hands same-process clients a LocalBinder that
 * returns this service instance.
 */
package com.ellafen.wpor.manager;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.elrelix.dataengine.MyDebug;
import com.ellafen.wpor.R;

public class Network_Notification extends Service{

	
	
	
	/**
	 * Static, and replaced by a new receiver on every onCreate; onDestroy unregisters whichever
	 * instance is held at that moment, so registering and unregistering must act on the same
	 * object.
	 */
	static MynetworkChecker	myNetCheckBR=null;
	@Override
	public void onCreate() {
	
		 myNetCheckBR	=new MynetworkChecker();
		 // The manager must be set before showNetworkNotification posts through it and before
		 // onDestroy cancels through it.
		 obj_myNotification_Manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		 showNetworkNotification();
	}

	
	@Override
	public void onDestroy() {
		
		MyDebug.i("onDestroy() of ", "Network_Notification   -> onDestroy() called");
		
		// Cancelling needs the same id that notify used, or the notification stays in the status
		// bar.
		obj_myNotification_Manager.cancel(R.string.myNetworkChecker);
		
		UnregisterNetworkChecker();
		
		
	}

	

	@Override
	public IBinder onBind(Intent intent) {
		
		return mBinder;
	}

	
	private NotificationManager obj_myNotification_Manager;
	private void showNetworkNotification()
	{
		
		// The receiver is registered first, so a failure while building the notification still
		// leaves it registered; any exception is logged, not rethrown.
		try{
			registerNetworkChecker(); 
		CharSequence status_text = "Checking network";
		// Set the icon, scrolling text and timestamp
		Notification notification = new Notification(R.drawable.staticon, status_text, System.currentTimeMillis());
		
		// The PendingIntent to launch our activity if the user selects this notification
		Intent myDiaIntent = new Intent(this, myDia.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, myDiaIntent,  0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(this, getText(R.string.Lable),status_text, contentIntent);



		obj_myNotification_Manager.notify(R.string.myNetworkChecker, notification);
		
		}catch (Exception e) {
			
			MyDebug.e(e);
		}
		
		
	}
	
	
	public class LocalBinder extends Binder {
		/**
		 * Clients in the same process cast the IBinder from onBind to LocalBinder and call this to
		 * reach the running service.
		 */
		Network_Notification getService() {
            return Network_Notification.this;
        }
    }
	
	private final IBinder mBinder = new LocalBinder();
	
	
	
	/* DUMMY DIA CLASS */
	
	class myDia extends Dialog {

		public myDia(Context context) {
			super(context);
			
		}
		
		
		
		
		
	}
	
	private void registerNetworkChecker()
	{
		
		try{
		IntentFilter	my_filter=new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION );
		
		
		if (myNetCheckBR!=null)
		{	
			MyDebug.i("Register Receiver", "______________Register Receiver_______________");
		registerReceiver(myNetCheckBR, my_filter);
		}
		}catch (Exception e) {
			
			MyDebug.e(e);
		}
		
	}
	
	private void UnregisterNetworkChecker()
	{
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch logs that instead of letting it escape onDestroy.
		try{
			if (myNetCheckBR!=null)
			{
				MyDebug.i("UNRegister Receiver", "______________ UN Register Receiver_______________");
				unregisterReceiver(myNetCheckBR);
			}
		}catch (Exception e) {
			
			MyDebug.e(e);
		}
		
	}
	

}
