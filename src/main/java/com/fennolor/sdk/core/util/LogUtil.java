package com.fennolor.sdk.core.util;

import android.util.Log;

/**
 * Log wrapper of the UniSDK layer; debug lines are written only after CInterface.SetDebug(true).
 */
public class LogUtil
{
	/**
	 * Off by default, so d() writes nothing until setDebug(true). i() and e() always write.
	 */
	private static boolean debug = false;

	public static void setDebug(boolean _debug)
	{
		debug = _debug;
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg)
	{
		if (debug)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}
}
