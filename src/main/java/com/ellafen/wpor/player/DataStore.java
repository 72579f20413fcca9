/*
 * Process-wide static state for the player: system service handles, a phone call manager, a Wi-Fi
 * lock, a network-alive flag, and the current channel's name, type, URL, pre-seek and image id,
 * which start out pointing at one stream.
 */
package com.ellafen.wpor.player;

import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.ellafen.wpor.manager.PhoneCallManager;

public class DataStore {

	public static AudioManager arija_My_AudioManager = null;
	public static PhoneCallManager myPhCallmgr = null;
	public static WifiManager.WifiLock my_Wifi_Lock = null;
	public static boolean network_Connection_Alive = false;

	public static WifiManager wifi_ManagerObj = null;

	/**
	 * Package-private, so only classes in the player package can reach this view.
	 */
	static ImageView IMV_PP = null;

	public static String cur_ChannelName = "WPOR";
	public static String cur_ChannelType = "STREAM";
	public static String cur_ChannelUrl = "http://media.example/pls/ir/WPOR-FM.pls";
	public static String cur_ChannelPreSeek = "";
	public static String cur_ChannelImageId = "";
}
