/*
 * Runs a dialog-guided runtime permission flow for an activity on Android M and above. The
 * constructor keeps one ungranted permission per permission group and sets WRITE_SETTINGS and
 * SYSTEM_ALERT_WINDOW aside, because those are granted on system settings screens rather than
 * through the runtime prompt. startRequest opens a pre-request dialog. The host must forward the
 * system result into onRequestPermissionsResult, which refilters, may page through explanation
 * texts, and then picks the next dialog or finishes the activity. The dialogs and their button
 * listeners call each other, so mPermissions and mSpecailPermissions are the only record of what
 * is still missing.
 */
package com.fennolor.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionManager
{
	/**
	 * Used both for the runtime request and for the settings screen opened for a special
	 * permission; onRequestPermissionsResult ignores results with any other code.
	 */
	private final static int PERMISSION_REQUEST_CODE = 100;
	/**
	 * SharedPreferences file and key for the first-launch flag that isAppFirstLaunch reads and
	 * setAppLaunch clears; this store is separate from the one isFirstRun uses.
	 */
	public final static String SHARE_PERFERENCE_SETTINGS = "permission_sharepreference_settings";
	public final static String SHARE_PERFERENCE_KEY_FIRST_LAUNCH = "first_launch";
	/**
	 * Intent extra keys and action values that PermissionRequestHelper puts in the bundle it sends
	 * to PermissionRequestActivity.
	 */
	public final static String PERMISSIONS_TYPE = "permissions";
	public final static String PERMISSIONS_ACTION = "permision_action";
	public final static String PERMISSIONS_ACTION_DEFAULT = "default";
	public final static String PERMISSIONS_ACTION_SHOW_EXPLAIN = "show_explain";
	/**
	 * Results of getShowExplainType for the manifest meta-data values "none" or anything unknown,
	 * "all", "request" and "notrequest".
	 */
	public final static int PERMISSIONS_EXPLAIN_TYPE_NONE = -1;
	public final static int PERMISSIONS_EXPLAIN_TYPE_ALL = 0; 
	public final static int PERMISSIONS_EXPLAIN_TYPE_REQUEST = 1;
	public final static int PERMISSIONS_EXPLAIN_TYPE_NOTREQUEST = 2; 
	
	private Activity mActivity;
	/**
	 * Runtime permissions still to request, at most one per group; it is null, never empty, when
	 * nothing is left, and isNeedRequest and the dialog paths rely on that.
	 */
	private String[] mPermissions;
	/**
	 * Special permissions not yet granted; after genDeniedSpecailPermissions this is either null
	 * or a non-empty array.
	 */
	private String[] mSpecailPermissions;
	/**
	 * Time the last runtime request was sent; isCheckNotRequestAgain compares it with the time the
	 * answer arrived.
	 */
	private long mRequestTimestamp = 0;
	
	//dialog click listener
	private DialogInterface.OnClickListener _onClick_StartRequest = new DialogInterface.OnClickListener()
	{	
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			requestPermissions();
		}
	};
	
	private DialogInterface.OnClickListener _onClick_CancelRequest = new DialogInterface.OnClickListener()
	{	
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			onCancelRequest();
		}
	};
	
	/**
	 * The exit choice ends the flow here, and no further permission dialog follows.
	 */
	private DialogInterface.OnClickListener _onClick_ExitGame = new DialogInterface.OnClickListener()
	{	
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			JHActivityManager.getInstance().exit();
		}
	};
	
	private DialogInterface.OnClickListener _onClick_RequestAgain = new DialogInterface.OnClickListener()
	{	
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			requestPermissions();
		}
	};
	
	/**
	 * Shows the pre-request dialog before opening app settings, so the start-request dialog is
	 * already waiting when the user comes back and can re-send the runtime request.
	 */
	private DialogInterface.OnClickListener _onClick_GotoSetting = new DialogInterface.OnClickListener()
	{	
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			onPreRequest();
			gotoSetting();
		}
	};
	
	private DialogInterface.OnClickListener _onClick_RequestSpecailPermission = new DialogInterface.OnClickListener()
	{	
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			requestSpecailPermission();
		}
	};
	
	
	/**
	 * 初始化PermissionManager,默认会过滤已经获取到的权限,所有在此要判断isNeedRequest()
	 * @param activity 不能为null
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public PermissionManager(Activity activity,String[] permissions)
	{
		// Below M both lists stay null, so isNeedRequest returns false and no dialog path has
		// anything to request.
		mActivity = activity;
		//动态获取只有在M以上
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
		{
			// filterPermissions also fills mSpecailPermissions, which genDeniedSpecailPermissions
			// then narrows to the entries still ungranted; filterDeniedPermissions drops granted
			// entries and turns a fully granted list into null.
			mPermissions = filterPermissions(permissions);
			mPermissions = filterDeniedPermissions(mPermissions);
			genDeniedSpecailPermissions();
		}
	}
	
	/**
	 * True only while some runtime permission is ungranted; missing special permissions alone do
	 * not make it true.
	 */
	public boolean isNeedRequest()
	{
		return mPermissions != null;
	}
	
	/**
	 * 处理权限申请结果
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// The permissions array the system returns, not mPermissions, decides which explanation
		// texts are shown.
		if(requestCode == PERMISSION_REQUEST_CODE)
		{
			//保留仍被拒绝的权限
			mPermissions = filterDeniedPermissions(mPermissions);
			genDeniedSpecailPermissions();
			//判断是否需要提示介绍
			showExplainDialog(permissions);
		}
	}
	
	/**
	 * 开始申请权限
	 */
	public void startRequest()
	{
		onPreRequest();
	}
	
	/**
	 * 显示自定义的介绍对话框
	 */
	public void showCustomExplainDialog(String[] permissions,final OnExplainFinishCallback callback)
	{
		// The dialog appears only while the SHARE_PERFERENCE_SETTINGS first-launch flag is set.
		// Every other path, including when no explanation resource is found, calls
		// callback.onFinish at once, so callback must be non-null.
		if(permissions!=null && isAppFirstLaunch(mActivity))
		{
			ArrayList<String> explains = this.getPermissionExplains(permissions);
			if(explains == null)
			{
				callback.onFinish();
			}
			else
			{
				ExplainAlertDialog dialog = new ExplainAlertDialog(mActivity,this.getStringByName("permission_title"),
						this.getStringByName("permission_explain_finish"),
						this.getStringByName("permission_explain_next"),
						explains,callback);

				dialog.show();
				// The flag is cleared as soon as the dialog shows, so it appears at most once even
				// if the user closes it early.
				setAppLaunch(mActivity);
			}
		}
		else
		{
			callback.onFinish();
		}
	}
	
	/**
	 * Entry dialog, which the user cannot cancel: refusing leads to onCancelRequest and starting
	 * sends the runtime request. The dialog methods below follow the same pattern, with each text
	 * looked up by resource name.
	 */
	private void onPreRequest()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(this.getStringByName("permission_title"));
		builder.setMessage(this.getStringByName("permission_prerequest_info"));
		builder.setNegativeButton(this.getStringByName("permission_btn_refused"), _onClick_CancelRequest);
		builder.setPositiveButton(this.getStringByName("permission_btn_start_request"), _onClick_StartRequest);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * A second chance after a refusal: exit, or send the runtime request again.
	 */
	private void onCancelRequest()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(this.getStringByName("permission_title"));
		builder.setMessage(this.getStringByName("permission_requestcancel_info"));
		builder.setNegativeButton(this.getStringByName("permission_btn_exitgame"), _onClick_ExitGame);
		builder.setPositiveButton(this.getStringByName("permission_btn_request_again"), _onClick_RequestAgain);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Shown when denied runtime permissions remain and the quick-return check did not fire.
	 */
	private void onPermissionsRefused()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(this.getStringByName("permission_title"));
		builder.setMessage(this.getStringByName("permission_refused_info"));
		builder.setNegativeButton(this.getStringByName("permission_btn_refused"), _onClick_CancelRequest);
		builder.setPositiveButton(this.getStringByName("permission_btn_request_again"), _onClick_RequestAgain);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Shown when the denial came back too fast for a system prompt to have appeared. It offers the
	 * app settings page instead of another request that would be answered the same way.
	 */
	private void onCheckNotRequestAgain()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(this.getStringByName("permission_title"));
		builder.setMessage(this.getStringByName("permission_check_notshowagain_info"));
		builder.setNegativeButton(this.getStringByName("permission_btn_refused"), _onClick_CancelRequest);
		builder.setPositiveButton(this.getStringByName("permission_btn_goto_setting"), _onClick_GotoSetting);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Reached only when every runtime permission is granted but a special permission is still
	 * missing.
	 */
	private void onPreRequestSpecailPermission()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(this.getStringByName("permission_title"));
		builder.setMessage(this.getStringByName("permission_request_specail_permission_info"));
		builder.setNegativeButton(this.getStringByName("permission_btn_refused"), _onClick_CancelRequest);
		builder.setPositiveButton(this.getStringByName("permission_btn_goto_setting"), _onClick_RequestSpecailPermission);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * 过滤权限
	 * 过滤策略:
	 * 1.启动时先分析需要注册哪些权限
	 * 2.根据分析出来的权限,我们找到同一类别的权限,只去申请其中一个权限
	 * @return 需要申请的权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private String[] filterPermissions(String[] permissions)
	{
		// Holds the chosen permissions, the groups already covered and the set-aside special
		// permissions.
		ArrayList<String> requestPermission = new ArrayList<String>();
		ArrayList<String> requestPermissionGroup = new ArrayList<String>();
		ArrayList<String> specailPermission = new ArrayList<String>();
		
		if(permissions!=null)
		{
			for(String permission:permissions)
			{
				if(isSpecailPermission(permission))//特殊处理设置边权限和系统弹窗权限
				{
					specailPermission.add(permission);
				}
				else
				{
					try
					{
						// Permissions unknown to the package manager throw and are skipped, and so
						// are permissions with a null group. When two permissions report the same
						// group, only the first in input order is kept.
						String permissionGroup = mActivity.getPackageManager().getPermissionInfo(permission, 0).group;
						if(!requestPermissionGroup.contains(permissionGroup) && (permissionGroup!=null))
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
		}
		
		if(specailPermission != null)
		{
			// This always replaces mSpecailPermissions, possibly with an empty array that
			// genDeniedSpecailPermissions later turns into null.
			mSpecailPermissions = specailPermission.toArray(new String[specailPermission.size()]);
		}

		// Null rather than an empty array tells callers there is nothing to request.
		return requestPermission.size() == 0 ? null : requestPermission.toArray(new String[requestPermission.size()]);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private String[] filterDeniedPermissions(String[] permissions)
	{
		if(permissions == null)
		{
			return null;
		}
		ArrayList<String> deniedPermissions = new ArrayList<String>();
		for(String permission:permissions)
		{
			// An input in which every entry is granted yields null.
			if(mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			{
				deniedPermissions.add(permission);
			}
		}
		return deniedPermissions.size() == 0 ? null : deniedPermissions.toArray(new String[deniedPermissions.size()]);
	}
	
	/**
	 * Picks the next step after a request result. If nothing at all is left, the activity
	 * finishes. If only special permissions are left, the settings-screen dialog opens. Denied
	 * runtime permissions lead to one of two dialogs, chosen by the quick-return check.
	 */
	private void requestPermissionsInAll()
	{
		if(mPermissions==null)
		{
			if(mSpecailPermissions==null)
			{
				mActivity.finish();
			}
			else
			{
				onPreRequestSpecailPermission();
			}
		}
		else
		{
			boolean hasCheckNotShowAgain = isCheckNotRequestAgain();
			if(hasCheckNotShowAgain)
			{
				onCheckNotRequestAgain();
			}
			else
			{
				onPermissionsRefused();
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermissions()
	{
		// With nothing left to request, the activity is closed because the flow has no next step.
		if(mPermissions==null)
		{
			mActivity.finish();
		}
		else
		{
			// Stamped just before sending so isCheckNotRequestAgain can measure how fast the
			// answer came back.
			mRequestTimestamp = System.currentTimeMillis();
			ActivityCompat.requestPermissions(mActivity, mPermissions, PERMISSION_REQUEST_CODE);
		}	
	}
	
	private void requestSpecailPermission()
	{
		if(mSpecailPermissions==null)
		{
			mActivity.finish();
		}
		else
		{
			// Each call handles only the first missing special permission, and the package: URI
			// scopes the settings screen to this app.
			String permission = mSpecailPermissions[0];
			if(permission.equals(Manifest.permission.WRITE_SETTINGS))
			{
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,Uri.parse("package:"+mActivity.getPackageName()));
				mActivity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
			}
			else if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
			{
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:"+mActivity.getPackageName()));
				mActivity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void genDeniedSpecailPermissions()
	{
		// Special permissions are checked through their own Settings APIs rather than
		// checkSelfPermission; granted ones drop out, and an empty result becomes null.
		if(mSpecailPermissions!=null)
		{
			ArrayList<String> deniedPermissions = new ArrayList<String>();
			for(String permission : mSpecailPermissions)
			{
				if(permission.equals(Manifest.permission.WRITE_SETTINGS))
				{
					if(!Settings.System.canWrite(mActivity))
					{
						deniedPermissions.add(permission);
					}
				}
				if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
				{
					if(!Settings.canDrawOverlays(mActivity))
					{
						deniedPermissions.add(permission);
					}
				}
			}
			if(deniedPermissions.size()==0)
			{
				mSpecailPermissions = null;
			}
			else
			{
				mSpecailPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
			}
		}
	}

	/**
	 * 判断app是否第一次启动
	 */
	private boolean isFirstRun()
	{
		// The first call ever returns true and writes false, so every later call, in this run or a
		// later one, returns false.
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences("dfbb_first_run", 
				Context.MODE_PRIVATE);
	    boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
	    
	    if (isFirstRun)
	    {
	        SharedPreferences.Editor editor = sharedPreferences.edit();
	        editor.putBoolean("isFirstRun", false);
	        editor.commit();
	    }
	    
	    return isFirstRun;
	}
	
	/**
	 * Precondition: mPermissions is non-null, as requestPermissionsInAll ensures. It returns false
	 * the first time because isFirstRun is used up there. After that, an answer within 250 ms
	 * counts as given without a prompt: a request at 1000 and a result at 1200 gives 1250 > 1200,
	 * so true.
	 */
	private boolean isCheckNotRequestAgain()
	{
		boolean result = false;
		/*
		 * 初始的的时候也会打印这个弹窗,导致不必要的检查
		 */
		if (!isFirstRun())
		{
			// 申请后很快就返回结果,视为已勾选不再询问
			if((mRequestTimestamp + 250) > System.currentTimeMillis() && mPermissions.length > 0)
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Opens this app's details page in system settings; unlike the special-permission screens, no
	 * result is requested.
	 */
	private void gotoSetting()
	{
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+mActivity.getPackageName()));
		mActivity.startActivity(intent);
	}
	
	private int getResId(String name, String resType)
	{
		// getIdentifier returns 0 when no resource of this name and type exists in the package.
		return mActivity.getResources().getIdentifier(name,
			resType, mActivity.getPackageName());
	}
	
	private String getStringByName(String name)
	{
		int id = getResId(name, "string");
		// A missing string becomes null instead of throwing, and the dialogs pass that null along
		// as their text.
		return id == 0 ? null : mActivity.getResources().getString(id);
	}
	
	private boolean isSpecailPermission(String permission)
	{
		// Exactly these two permissions are special, since they are granted on system settings
		// screens rather than through the runtime prompt.
		return (permission.equals(Manifest.permission.WRITE_SETTINGS) || permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW));
	}
	
	private void showExplainDialog(String[] permissions)
	{
		// A null result array skips the explanations and goes straight to choosing the next step.
		if (permissions == null)
		{
			requestPermissionsInAll();
		}
		else
		{
			// 根据配置的介绍类型决定是否显示介绍说明
			int explain_type = getShowExplainType(mActivity);
			if (explain_type == PERMISSIONS_EXPLAIN_TYPE_ALL || explain_type == PERMISSIONS_EXPLAIN_TYPE_REQUEST)
			{
				ArrayList<String> explains = getPermissionExplains(permissions);
				if(explains==null)
				{
					requestPermissionsInAll();
				}
				else
				{
					ExplainAlertDialog dialog = new ExplainAlertDialog(mActivity,
							getStringByName("permission_title"),
							getStringByName("permission_explain_finish"),
							getStringByName("permission_explain_next"),
							explains, new OnExplainFinishCallback()
							{
								@Override
								public void onFinish()
								{
									// The next step waits until the explanation dialog is
									// dismissed, whichever button closed it.
									requestPermissionsInAll();
								}
							});

					dialog.show();
				}
			}
			else
			{
				requestPermissionsInAll();
			}
		}
	}
	
	/**
	 * Collects one text for each permission that has a group explanation resource and skips the
	 * rest. An empty list comes back as null, so ExplainAlertDialog is never built without pages.
	 */
	private ArrayList<String> getPermissionExplains(String[] permissions)
	{
		if(permissions!=null)
		{
			ArrayList<String> explains = new ArrayList<String>();
			for (String permission : permissions)
			{
				String explain = getPermissionExplainFromRes(permission);
				if (explain != null)
				{
					explains.add(explain);
				}
			}
			if(explains.size()==0)
			{
				explains = null;
			}
			return explains;
		}
		return null;
	}
	
	/**
	 * Shows the explanation texts one page at a time; the positive button moves to the next page
	 * and the negative button closes at once.
	 */
	class ExplainAlertDialog extends PermissionAlerDialog
	{
		protected ExplainAlertDialog(Context context,String title, String closeBtn, String nextBtn, ArrayList<String> permissionExplains,
				OnExplainFinishCallback callback)
		{
			super(context);
			_explains = permissionExplains;
			_callback = callback;
			_index = 0;
	        
			setTitle(title);
			// The list must be non-empty because the first page is shown immediately.
			setMessage(_explains.get(0));
	        setNegative(closeBtn);
	        setPositive(nextBtn);
	             
	        // Every way of closing, whether the last page or the close button, ends in the
	        // callback.
	        this.setOnDismiss(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					_callback.onFinish();
				} 
	        });
	           
	        this.setOnClickListener(DialogInterface.BUTTON_NEGATIVE, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog,int which)
				{
					dismiss();
				}
	        });
	           
	        this.setOnClickListener(DialogInterface.BUTTON_POSITIVE, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// With three texts, presses move _index from 0 to 1 to 2, and the third press
					// reaches 3, which equals the size and dismisses.
					_index ++;
					if(_index >= _explains.size()) 
					{   
						dismiss();
					}
					else
					{
						setMessage(_explains.get(_index));
					}   
				}  
	        });		
		}   
		   
		/**
		 * The constructor sets _index to 0 after this initializer runs.
		 */
		int _index = -1;
		ArrayList<String> _explains;
		OnExplainFinishCallback _callback;
	}
	
	/**
	 * 根据权限名,从资源中取出提示文本,主要用于android.permission-group的资源
	 */
	private String getPermissionExplainFromRes(String permission)
	{
		String explain = null;
		if(permission!=null)
		{
			String permissiongroup = null;
			try
			{
				permissiongroup = mActivity.getPackageManager().getPermissionInfo(permission, 0).group;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			// Only platform groups get explained. For a group "android.permission-group.X" the
			// text comes from the string resource "permissiongroup_explain_X", and a missing
			// resource gives null.
			if(permissiongroup!=null && permissiongroup.startsWith("android.permission-group."))
			{
				String name = permissiongroup.substring("android.permission-group.".length()); 
				explain = getStringByName("permissiongroup_explain_"+name);
			}			
		}
		return explain;
	}
	
	public static boolean isAppFirstLaunch(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SHARE_PERFERENCE_SETTINGS,Activity.MODE_PRIVATE);
		// Defaults to true until setAppLaunch writes false.
		boolean firstlaunch = sp.getBoolean(SHARE_PERFERENCE_KEY_FIRST_LAUNCH, true); 
		System.out.println("is first run:" + firstlaunch);
		return firstlaunch;
	}
	
	public static void setAppLaunch(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SHARE_PERFERENCE_SETTINGS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SHARE_PERFERENCE_KEY_FIRST_LAUNCH, false);
		editor.commit();
	}
	
	//从manifest的meta-data中读取介绍弹窗类型
	public static int getShowExplainType(Activity activity)
	{
		// A missing key, missing meta-data or any value other than the three known strings leaves
		// PERMISSIONS_EXPLAIN_TYPE_NONE.
		int explain_type = PERMISSIONS_EXPLAIN_TYPE_NONE;
		String permission_type = null;
		try
		{
			ApplicationInfo appinfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA);
			if(appinfo!=null && appinfo.metaData!=null)
			{
				permission_type = appinfo.metaData.getString("permission.action.explain.type");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if(permission_type!=null && !permission_type.equals("none"))
		{
			if(permission_type.equals("all"))
			{
				explain_type = PERMISSIONS_EXPLAIN_TYPE_ALL;
			}
			else if(permission_type.equals("request"))
			{
				explain_type = PERMISSIONS_EXPLAIN_TYPE_REQUEST;
			}
			else if(permission_type.equals("notrequest"))
			{
				explain_type = PERMISSIONS_EXPLAIN_TYPE_NOTREQUEST;
			}
		}
		return explain_type;
	}
}
