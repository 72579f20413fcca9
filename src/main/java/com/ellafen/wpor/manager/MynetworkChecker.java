/*
 * Broadcast receiver that keeps the shared static flag DataStore.network_Connection_Alive in step
 * with connectivity-change broadcasts. Network_Notification registers it while that service runs.
 * Each broadcast sets the flag from the "noConnectivity" extra, logs the media engine's player
 * state when connected, and logs the "extraInfo" extra.
 */
package com.ellafen.wpor.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.elrelix.dataengine.MyDebug;
import com.elrelix.dataengine.MyMediaEngine;
import com.ellafen.wpor.player.DataStore;

public class MynetworkChecker extends BroadcastReceiver {
	
	public static boolean	StartPlayer=false;
	
    
	 

	@Override
	public void onReceive(Context context, Intent intent) {

		MyDebug.i("MynetworkChecker", "************* MynetworkChecker *********************");
		
		// Only connectivity-change broadcasts are handled; any other action leaves the flag
		// untouched.
		if ( intent.getAction().equals( ConnectivityManager.CONNECTIVITY_ACTION ) )
		{
			MyDebug.i("MynetworkChecker", "**********************CONNECTIVITY_ACTION****************************");
			
			Bundle mYextras	=intent.getExtras();
			if (mYextras!=null)
			{
			MyDebug.i("", "---------------------------------------BUNDLE OK not NULL---------------------------------------------------");
			MyDebug.i("", "INFO--noConnectivity-->"+mYextras.getBoolean("noConnectivity"));
			MyDebug.i("","REASON---"+mYextras.getString("reason"));
			
			// getBoolean returns false for a missing key, so a bundle without "noConnectivity" is
			// treated as connected and sets the flag to true.
			if (mYextras.getBoolean("noConnectivity"))
				{
					DataStore.network_Connection_Alive=false;
				}else {
					DataStore.network_Connection_Alive=true;	
					
					
					
					// The try keeps an exception from reading or printing the engine's static
					// player state from escaping onReceive; it is logged instead.
					try{
					
					MyDebug.i("****** CurrentState ****** ", "["+MyMediaEngine.player_state_obj+"]");
				
					
					}catch (Exception e) {
							MyDebug.e(e);
					}
					
		                
				}
			}else {
				
				MyDebug.i("", "---------------------------------------BUNDLE NOT OK---------------------------------------------------");
			}
			
			
			// extraInfo is read only for logging, and a missing value is logged as null rather
			// than treated as an error.
			String myParcel = intent.getStringExtra( "extraInfo" );
			if (myParcel!=null)
			{
				MyDebug.i("myParcel", "-myParcel- NOT NULL"+myParcel);
			}else {
				MyDebug.i("myParcel", "-myParcel- IS NULL");
			}
			
			
		}
	} 

}
