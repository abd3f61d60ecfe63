package com.fennolor.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts the PermissionManager flow for the permissions in the extras; PermissionManager finishes
 * this activity once everything is granted.
 */
public class PermissionRequestActivity extends Activity
{
	/**
	 * Set in onCreate. The result callbacks use it without a null check.
	 */
	private PermissionManager mPermissionManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// May be null. PermissionManager then finds nothing to request, and the activity finishes.
		String[] permissions = getIntent().getStringArrayExtra(PermissionManager.PERMISSIONS_TYPE);
		String action = getIntent().getStringExtra(PermissionManager.PERMISSIONS_ACTION);
		mPermissionManager = new PermissionManager(this, permissions);
		
		if(PermissionManager.PERMISSIONS_ACTION_SHOW_EXPLAIN.equals(action))
		{
			// Nothing is requested with this action, only explained.
			mPermissionManager.showCustomExplainDialog(permissions, new OnExplainFinishCallback()
			{
				@Override
				public void onFinish()
				{
					finish();
				}
			});
		}
		else if(mPermissionManager.isNeedRequest())
		{
			// On the first launch the explanation of the asked groups comes before the pre-request
			// dialog, when the meta-data type explains requests.
			int explainType = PermissionManager.getShowExplainType(this);
			boolean explain = explainType == PermissionManager.PERMISSIONS_EXPLAIN_TYPE_ALL || explainType == PermissionManager.PERMISSIONS_EXPLAIN_TYPE_REQUEST;
			// Passing null skips the explanation, and the callback starts the request at once.
			mPermissionManager.showCustomExplainDialog(explain ? permissions : null, new OnExplainFinishCallback()
			{
				@Override
				public void onFinish()
				{
					mPermissionManager.startRequest();
				}
			});
		}
		else
		{
			finish();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The manager's flow continues only through this forwarding.
		mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Back from a special-permission settings screen: the manager checks again what is still
	 * denied, with no explanation, and goes on or finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The activity's own request code is passed on. The manager acts only on
		// PERMISSION_REQUEST_CODE, and the null arrays mean no explanation is shown.
		mPermissionManager.onRequestPermissionsResult(requestCode, null, null);
	}
}
