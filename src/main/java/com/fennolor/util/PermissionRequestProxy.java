/*
 * A process-wide single instance that checks one permission at a time and, when asked, starts
 * PermissionRequestProxyActivity to request it. The caller's callback is kept, keyed by permission
 * name. The host must forward the result into onRequestPermissionsResult with PROXY_REQUEST_CODE,
 * which reports to the matching callback and then forgets it.
 */
package com.fennolor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestProxy
{
	/**
	 * The holder class loads on the first getInstance call, and the JVM's class initialization
	 * creates the instance exactly once.
	 */
	private static class SingletonHolder
	{
		private static PermissionRequestProxy instance = new PermissionRequestProxy();
	} 
	public static PermissionRequestProxy getInstance()
	{
		return SingletonHolder.instance;
	}
	
	private Map<String, CustomActionCallback> mListeners = new HashMap<String, CustomActionCallback>();
	public final static int PROXY_REQUEST_CODE = 0x12;
	
	public boolean checkPermission(Activity activity,String permission,boolean doRequest,CustomActionCallback callback)
	{
		boolean result = false;
		// A null activity or callback returns false and requests nothing.
		if(activity != null && callback!=null)
		{
			if(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			{
				result = true;
			}
			else
			{
				if(doRequest)
				{
					result = false;
					// A later request for the same permission replaces the stored callback. The
					// return value is false, and the real answer arrives through the callback.
					mListeners.put(permission, callback);
					Intent intent = new Intent(activity, PermissionRequestProxyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("permission", permission);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			}
		}
		return result;
	}
	
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if(requestCode == PROXY_REQUEST_CODE)
		{
			for(int i = 0;i<permissions.length;i++)
			{
				String permission = permissions[i];
				// Only the first permission in the result that has a stored callback is reported
				// and removed, and then the loop stops.
				if(mListeners.containsKey(permission))
				{
					boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
					CustomActionCallback listener = mListeners.get(permission);
					if(listener != null)
					{
						listener.onComplete(permission, granted);
					}
					mListeners.remove(permission);
					break;
				}
			}
		}
	}
	
	public void onActivityResult(int requestCode,int resultCode, Intent data)
	{
	}
}
