/*
 * Splash screen that initialises the Efun SDK, opens a pop-up web page and, when that page
 * finishes, checks external-storage write permission before starting the main game screen through
 * an implicit intent action. If the permission is already held it moves on at once; otherwise it
 * registers a static ZLPermission callback and asks ZLPermission to request the permission with
 * three sets of dialog text. A grant starts the main screen, while a denial finishes this activity
 * and exits the process.
 */
package com.fennolor.unisdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talnora.sdk.callback.EfunWebviewCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity.EfunWebPageType;
import com.unisdk.samplecommon.R;
import com.fennolor.sdk.ZLPermission;
import com.fennolor.sdk.ZLPermission.AlterDialogStr;
import com.fennolor.sdk.ZLPermission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class UniSplashActivity extends Activity {
	/**
	 * Action string the platform resolves to the main game activity, which therefore needs a
	 * matching intent filter.
	 */
	private final String INTENT_MAIN = "efun.google.intent.action.MAIN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//打开App启动界面
		EfunWebPageEntity webPageEntity = EfunWebPageEntity.getWebPageEntityWithType(
				EfunWebPageType.POP_WINDOW,
				null, null, null,
				new EfunWebviewCallback() {

					@Override
					public void onFinish() {
						ZLPermission m_permissionMgr = new ZLPermission(UniSplashActivity.this);
						boolean isGranted = m_permissionMgr.CheckSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
						if (isGranted) {
							Intent i = new Intent(INTENT_MAIN);
							startActivity(i);
							finish();
							System.out.println("UniSplashActivity.this.finish();");
						} else {
							// The callback is static and is set before the request so that the
							// result forwarded from onRequestPermissionsResult can reach it;
							// results for other permissions are only logged.
							ZLPermission.SetPermissionCallback(new PermissionCallback() {
								@Override
								public void onResult(String permission, boolean bGranted) {
									Log.i("onResult", "permission: " + permission + " bGranted:" + bGranted);
									if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
										if (bGranted) {
											Intent i = new Intent(INTENT_MAIN);
											startActivity(i);
											finish();
											System.out.println("UniSplashActivity.this.finish();");
											//权限都获取到了才走这里
											ZLPermission.SetPermissionCallback(null);
										} else {
											//SDK使用的权限被拒了，就退出游戏	
											finish();
											System.exit(0);
										}
									}
								}
							});

							// Each entry holds a title, a message, a continue button and an
							// exit-game button; by their resource names they cover the first
							// explanation, the don't-ask-again case that sends the user to
							// settings, and a cancelled request, in that order.
							List<AlterDialogStr> alterDialogStrList = new ArrayList<AlterDialogStr>();
							alterDialogStrList.add(new AlterDialogStr(getString(R.string.permission_title), getString(R.string.permission_prerequest_info), getString(R.string.permission_btn_start_request), getString(R.string.permission_btn_exitgame)));
							alterDialogStrList.add(new AlterDialogStr(getString(R.string.permission_title), getString(R.string.permission_check_notshowagain_info), getString(R.string.permission_btn_goto_setting), getString(R.string.permission_btn_exitgame)));
							alterDialogStrList.add(new AlterDialogStr(getString(R.string.permission_title), getString(R.string.permission_requestcancel_info), getString(R.string.permission_btn_request_again), getString(R.string.permission_btn_exitgame)));
							m_permissionMgr.GetPermission(false, "android.permission.WRITE_EXTERNAL_STORAGE", true, alterDialogStrList);				
						}
					}
				});

		// The SDK is initialised before the web page is opened, and the page's onFinish callback
		// drives everything after it.
		EfunSDK.getInstance().initial(this);
		EfunSDK.getInstance().efunOpenWebPage(this, webPageEntity);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// ZLPermission is notified without arguments, so the request code and grant results are
		// not passed on from here.
		ZLPermission.OnRequestPermissionsResult();
	}
}
