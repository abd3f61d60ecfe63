/*
 * Static entry points for starting the permission flow from any activity. requestPermission packs
 * a list into Intent extras under PermissionManager's keys and starts PermissionRequestActivity.
 * getPermissionForRequest builds such a list from the manifest. checkPermission answers for one
 * permission and delegates to PermissionRequestProxy on M and above.
 */
package com.fennolor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionRequestHelper
{
	public static void requestPermission(Activity activity,String[] Permissions)
	{
		// A null activity or a null or empty list does nothing.
		if(activity != null && Permissions != null && Permissions.length!=0)
		{
		    // Below M there is no runtime request, so the activity is started only to show
		    // explanations, and only when the manifest type is "all" or "notrequest".
		    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
		    {
		    	//根据配置的介绍类型决定是否显示介绍说明
		    	int explain_type = PermissionManager.getShowExplainType(activity);
		    	if(explain_type == PermissionManager.PERMISSIONS_EXPLAIN_TYPE_ALL || explain_type == PermissionManager.PERMISSIONS_EXPLAIN_TYPE_NOTREQUEST)
		    	{
					Bundle bundle = new Bundle();	
					bundle.putStringArray(PermissionManager.PERMISSIONS_TYPE, Permissions);
					bundle.putString(PermissionManager.PERMISSIONS_ACTION,PermissionManager.PERMISSIONS_ACTION_SHOW_EXPLAIN);
					Intent intent = new Intent(activity, PermissionRequestActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);	
		    	}
			}
		    else
		    {
				Bundle bundle = new Bundle();	
				bundle.putStringArray(PermissionManager.PERMISSIONS_TYPE, Permissions);
				bundle.putString(PermissionManager.PERMISSIONS_ACTION,PermissionManager.PERMISSIONS_ACTION_DEFAULT);
				
				Intent intent = new Intent(activity, PermissionRequestActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);	
		    }
		}
	}
	
	/**
	 * 从manifest中获取需要的权限列表
	 * (过滤策略:每类权限只请求一个)
	 */
	public static String[] getPermissionForRequest(Context context)
	{
		String[] permissionsRequest = null;
		if(context != null)
		{
			ArrayList<String> requestPermission = new ArrayList<String>();
			ArrayList<String> requestPermissionGroup = new ArrayList<String>();
			
			String[] permissions = null;
			try
			{
				PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
				// requestedPermissions is null when the manifest declares none, which leaves the
				// result null.
				permissions = packageinfo.requestedPermissions;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			
			if(permissions != null)
			{
				for(String permission:permissions)
				{
					try
					{
						// This follows the same one-per-group rule as filterPermissions, but
						// WRITE_SETTINGS and SYSTEM_ALERT_WINDOW are not set aside here; unknown
						// or ungrouped permissions are dropped.
						String permissionGroup = context.getPackageManager().getPermissionInfo(permission, 0).group;
						if(!requestPermissionGroup.contains(permissionGroup) && permissionGroup != null)
						{
							requestPermissionGroup.add(permissionGroup);
							requestPermission.add(permission);
						}
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			if(requestPermission.size()!=0)
			{
				permissionsRequest = requestPermission.toArray(new String[requestPermission.size()]);
			}
		}
		
		return permissionsRequest;	
	}
	
	/**
	 * 检查对应的权限是否允许
	 */
	public static boolean checkPermission(Activity activity,String permission,boolean doRequest,CustomActionCallback callback)
	{
		boolean result = false;
		// Below M permissions are granted at install time, so true is returned without any check.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
		{
			result = true;
		}
		else
		{
			result = PermissionRequestProxy.getInstance().checkPermission(activity, permission, doRequest, callback);
		}
		return result;
	}
}
