/*
 * Looks up the running processes through ActivityManager to find this process's name by its pid,
 * or to end the app by finishing the activity, killing the process named after the package and
 * calling System.exit. Both public methods share listRunningProcess, which returns null rather
 * than an empty iterator, so callers only need a null check.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AppUtil {

	/**
	 * 获取当前进程名 
	 * @param context 上下文
	 * @return 进程名，找不到时为null
	 */
	public static String getCurrentProcessName(Context context) 
	{
		// Stays null when no listed process carries this process's pid.
		String retval = null;
		Iterator<RunningAppProcessInfo> itr = listRunningProcess(context);
		
		if(itr != null)
		{
			int myPid = android.os.Process.myPid();
			RunningAppProcessInfo appProcess = null;
			
			while(itr.hasNext()) 
			{
				appProcess = itr.next();
				
				if(appProcess.pid == myPid)
				{
					retval = appProcess.processName;
					break;
				}
			}
		}
		
		return retval;
	}
	
	/**
	 * 退出游戏,退出进程 
	 * @param activity	activity实例
	 */
	public static void exitGameProcess(Activity activity)
	{
		try {
			Iterator<RunningAppProcessInfo> itr = listRunningProcess(activity);
			
			int pid = 0;
			if(itr != null)
			{
				String packageName = activity.getPackageName();
				RunningAppProcessInfo appProcess = null;
				
				while(itr.hasNext()) 
				{
					appProcess = itr.next();
					
					if(appProcess.processName.equals(packageName))
					{
						pid = appProcess.pid;
						break;
					}
				}
			}
			
			if(!activity.isFinishing())
			{
				activity.finish();
			}
			
			// A pid of 0 means no process named after the package was found, so System.exit alone
			// ends the process.
			if(pid != 0)
			{
				android.os.Process.killProcess(pid);
			}
			System.exit(0);
		}
		catch(Exception e)
		{
		}
	}
	
	private static Iterator<RunningAppProcessInfo> listRunningProcess(Context context)
	{
		Iterator<RunningAppProcessInfo> retval = null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = manager.getRunningAppProcesses();
		
		if(list != null && !list.isEmpty())
		{
			retval = list.iterator();
		}
		
		return retval;
	}
}
