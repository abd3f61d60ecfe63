package com.fennolor.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Requests the one permission in the extra "permission" for PermissionRequestProxy, hands the
 * result to it and finishes.
 */
public class PermissionRequestProxyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Exactly one permission is requested, taken from this extra.
		String permission = getIntent().getStringExtra("permission");
		ActivityCompat.requestPermissions(this, new String[]{permission}, PermissionRequestProxy.PROXY_REQUEST_CODE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionRequestProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Finishes after every result, granted or not. PermissionRequestProxy receives the outcome
		// first.
		finish();
	}
}
