/*
 * Converts millisecond counts to H:MM:SS strings and back, and maps day names to indexes 0
 * (Monday) through 6 (Sunday) and back. It also reorders the tokens of a space-separated date
 * string. Parse failures are caught, and the methods then return -1 or the original input.
 */
package com.ellafen.wpor.utils;

public class MyTime {

	public static String getTimeIn_HMS_Format(int MilliSec)
	{
		String Time = "";
		try {
			long timeinsec = MilliSec;
			// Builds the pattern %02d for minutes and seconds; the hour pattern %01d adds no
			// padding.
			String format = String.format("%%0%dd", 2);
			String Hformat = String.format("%%0%dd", 1);
			timeinsec = timeinsec / 1000;
	
			// Example: 3725000 ms is 3725 s, which gives sec 05, min 02 and hour 1, so the result
			// is "1:02:05".
			String sec = String.format(format, timeinsec % 60);
			String min = String.format(format, (timeinsec % 3600) / 60);
			String hour = String.format(Hformat, timeinsec / 3600);
	
			Time = hour + ":" + min + ":" + sec;
			DebugLog.i("Time", "Time [" + Time + "]");
		} catch (Exception e) {
			DebugLog.e(e);
		}
		return(Time);
	}

	public static int getIdOfDay(String Day)
	{
		// Stays -1 for null, empty or unmatched input; only a case-insensitive three-letter prefix
		// is checked.
		int Id = -1;
		
		if(Day != null && !Day.equals(""))
		{
			if(Day.toLowerCase().startsWith("mon"))
			{
				Id = 0;
			}else if(Day.toLowerCase().startsWith("tue"))
			{
				Id = 1;
			}else if(Day.toLowerCase().startsWith("wed"))
			{
				Id = 2;
			}else if(Day.toLowerCase().startsWith("thu"))
			{
				Id = 3;
			}else if(Day.toLowerCase().startsWith("fri"))
			{
				Id = 4;
			}else if(Day.toLowerCase().startsWith("sat"))
			{
				Id = 5;
			}else if(Day.toLowerCase().startsWith("sun"))
			{
				Id = 6;
			}
		}
		return(Id);
	}

	public static String getDayOfId(int Id)
	{
		// Any id outside 0..6 gives an empty string.
		String Day = Id == 0 ? "Monday" : 
					 Id == 1 ? "Tuesday" :
					 Id == 2 ? "Wednesday" :
					 Id == 3 ? "Thursday" :
					 Id == 4 ? "Friday" :
					 Id == 5 ? "Saturday" :
					 Id == 6 ? "Sunday" : "";
		
		return(Day);
	}

	public static int getTimeInMillisec(String timeArg)
	{
		int MilliSec = -1;
		try {
			if(timeArg != null && !timeArg.equals("") && !timeArg.equals("null"))
			{
				String[] Args = timeArg.split(":");
				int len = Args.length;
				// Fields fill from the right: one part is seconds, two parts are minutes and
				// seconds, and three parts add hours, so "1:30" gives 90000. A non-numeric part
				// throws, and the method then returns -1.
				if(len > 3)
					return(MilliSec);
				DebugLog.i("len","[" + len + "]");
				String Hs = (len == 3 ? Args[0] : "");
				String Ms = (len == 3 ? Args[1] : len == 2 ? Args[0] : "");
				String Ss = (len == 3 ? Args[2] : len == 2 ? Args[1] : len == 1 ? Args[0] : "");
				int H = Hs != null && !Hs.equals("") ? Integer.parseInt(Hs) : 0;
				int M = Ms != null && !Ms.equals("") ? Integer.parseInt(Ms) : 0;
				int S = Ss != null && !Ss.equals("") ? Integer.parseInt(Ss) : 0;
				
				MilliSec = (H * 60 * 60 + M * 60 + S)*1000;
				DebugLog.i("Time", "In Milli Sec [" + MilliSec + "]");
			}
		} catch (Exception e) {
			DebugLog.e(e);
		}
		return(MilliSec);
	}

	public static String getMDYFormat(String argDate)
	{
		try {
			if(argDate != null && !argDate.equals(""))
			{
				String[] res_str = argDate.split(" ");
				String Return = "";
				// Needs more than four tokens. The output is token 2, then token 1, a comma and
				// token 3; any shorter input is returned unchanged.
				if(res_str != null && res_str.length > 4)
				{
					Return += res_str[2];
					Return += " " + res_str[1];
					Return += ", " + res_str[3];
					return(Return);
				}
			}
		} catch (Exception e) {
			DebugLog.e(e);
		}
		return(argDate);
	}
}
